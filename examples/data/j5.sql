-- J5 sample: control rules of budget model 501 (control business model 77) for bill entity
-- bill_expense. Rule R1 is open-ended, R2 runs through 2026, R3 starts in 2027, R4 ended in 2025.
-- Model 502 has no rule. Try: J5Example j5.sql bill_expense 2026-06-30 501 77
INSERT INTO t_eb_dimmaterule (fid, fmodelid) VALUES (511, 501);
INSERT INTO t_eb_dimmateruleapp (fentryid, fid) VALUES (521, 511);
INSERT INTO t_eb_structofbill (fid, fnumber) VALUES (531, 'bill_expense'), (532, 'bill_purchase');
INSERT INTO t_eb_dimmaterulebill (fdetailid, fentryid, fbillid, fnumber, fbussmodelid, feffectivetime, finvalidtime,
    fentryfieldid, faccountfieldid, fyearfieldid, fmetricfield, fentrydimsionmapid, fuserdefined1fieldid,
    fuserdefineddimid1, fqfilter, fpriority) VALUES
    (541, 521, 531, 'R1', 77, '2026-01-01', NULL, 'org', 'expenseitem', 'bizdate', 'amount', 601, NULL, NULL, NULL, 2),
    (542, 521, 531, 'R2', 77, '2026-01-01', '2026-12-31', 'org', 'expenseitem', 'bizdate', 'amount', 601, 'project', 701,
     'status = ''C''', 1),
    (543, 521, 531, 'R3', 77, '2027-01-01', NULL, 'org', 'expenseitem', 'bizdate', 'amount', NULL, NULL, NULL, NULL, 0),
    (544, 521, 531, 'R4', 77, '2025-01-01', '2025-12-31', 'org', 'expenseitem', 'bizdate', 'amount', NULL, NULL, NULL, NULL, 3),
    (545, 521, 532, 'R5', 77, '2026-01-01', NULL, 'org', 'material', 'bizdate', 'qty', NULL, NULL, NULL, NULL, 0),
    (546, 521, 531, 'R6', 0, '2026-01-01', NULL, 'dept', 'expenseitem', 'bizdate', 'amount', NULL, NULL, NULL, NULL, 0);
