-- J7 sample: model 1, entities Group > North > NorthA and Group > South; templates 500-502;
-- period 31, version 41, data type 51, business model 61; data locks on (audit trail 71).
INSERT INTO t_epm_model (fid, fnumber, fname, freporttype) VALUES (1, 'M1', 'Budget', '1');
INSERT INTO t_epm_dimension (fid, fmodel, fnumber, fname) VALUES (10, 1, 'Entity', 'Entity');
INSERT INTO t_epm_entitymembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (100, 1, 10, NULL, 'Group', 'Group', 'Group', FALSE), (101, 1, 10, 100, 'North', 'North', 'Group!North', FALSE),
    (102, 1, 10, 101, 'NorthA', 'NorthA', 'Group!North!NorthA', TRUE), (103, 1, 10, 100, 'South', 'South', 'Group!South', TRUE);
INSERT INTO t_eb_controlparam (fmodel, ftreetype, fnumber, fvalue) VALUES
    (1, 'bgmreportcontrol', 'datalockswitch', 'true'), (1, 'bgmreportcontrol', 'audittrail', '{"id":71}');
INSERT INTO t_eb_approvebill (fid, fbillstatus, fmodelid, feborgid, fbizmodel, fyearperiod, fversion, fdatatype, fview,
    ftemplates, fcommittype, fselectorg) VALUES
    (1, 'A', 1, 101, 61, 31, 41, 51, 0, '500,501', '2', '101'), (2, 'A', 1, 102, 61, 31, 41, 51, 0, '500', '2', '102'),
    (3, 'A', 1, 103, 61, 31, 41, 51, 0, '500', '1', NULL), (4, 'A', 1, 103, 61, 31, 41, 51, 0, '502', '1', NULL);
-- Bill 3 has been through the workflow already.
INSERT INTO t_eb_approverecord (fid, fbillid) VALUES (1, 3);
INSERT INTO t_eb_reportprocess (fid, fmodel, fentity, ftemplate, fperiod, fdatatype, fversion, fstatus) VALUES
    (11, 1, 102, 500, 31, 51, 41, '1'), (12, 1, 101, 500, 31, 51, 41, '1'), (13, 1, 101, 501, 31, 51, 41, '1'),
    (14, 1, 103, 500, 31, 51, 41, '1'), (15, 1, 100, 502, 31, 51, 41, '3');
