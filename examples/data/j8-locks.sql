-- Locks for the J8 sample (run after j8.sql; J8LockExample): Shop 2's FY2026/V01/Budget data is locked,
-- costs have no level, an adjustment set Shop 1's revenue amount, and taxes come from actual changes.
INSERT INTO t_eb_datalock (fmodel, fbizmodel, fentity, fperiod, fversion, fdatatype, faudittrail, fview, fuser) VALUES
    (8010, 8061, 8104, 8302, 8402, 8502, 0, 0, 8900);
INSERT INTO t_eb_dimrelation (fid, fmodel, fmembers) VALUES (8771, 8010, 'Account=A02;Metric=Level');
INSERT INTO t_eb_adjustrecord (fid, fmodel, fmembers) VALUES (8772, 8010, 'Entity=E0101;Account=A01;Metric=Amount');
INSERT INTO t_eb_actualchange (fid, fmodel, fmembers) VALUES (8773, 8010, 'Account=A03');
