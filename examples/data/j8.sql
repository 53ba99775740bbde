-- J8 sample (J8Example): model M_J8 with Entity, Account, BudgetPeriod, Version, DataType and Metric,
-- one dataset (business model 8061), the fixed template T01, a read-only copy T02, the dynamic T03 and
-- the fixed T04, whose two rows float over the accounts under AG.
-- The OLAP user and password are encrypted as in j1.sql (run with EPM_AES_KEY=j1-sample-key).
INSERT INTO t_epm_datasource (fid, fnumber, fname, fserveraddress, fport, fusername, fpassword) VALUES
    (8001, 'OLAP_J8', 'Local OLAP', '127.0.0.1', '8088', 'yReVRva3spty+5Abg2RgyN2/6CPg3cyyDQRoInFuzWVdoOmAtg==',
     'uBdFstKZHLLorKd4bZ9dThZeC1k8Sa1syjAostIB+bbNDX7T1Q==');
INSERT INTO t_epm_model (fid, fnumber, fname, freporttype, fdatasource) VALUES (8010, 'M_J8', 'Budget 2026', '1', 8001);
INSERT INTO t_epm_dimension (fid, fmodel, fnumber, fname) VALUES (8011, 8010, 'Entity', 'Organisation'),
    (8012, 8010, 'Account', 'Account'), (8013, 8010, 'BudgetPeriod', 'Period'), (8014, 8010, 'Version', 'Version'),
    (8015, 8010, 'DataType', 'Data type'), (8016, 8010, 'Metric', 'Metric');
INSERT INTO t_eb_dataset (fid, fmodel, fnumber, fbusmodel) VALUES (8031, 8010, 'DS_J8', 8061);
INSERT INTO t_eb_datasetdimension (fid, fdataset, fdimension, fview) VALUES (8041, 8031, 8011, 0), (8042, 8031, 8012, 0),
    (8043, 8031, 8013, 0), (8044, 8031, 8014, 0), (8045, 8031, 8015, 0), (8046, 8031, 8016, 0);
INSERT INTO t_epm_entitymembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (8101, 8010, 8011, NULL, 'Entity', 'All', 'Entity', FALSE), (8102, 8010, 8011, 8101, 'E01', 'North', 'Entity!E01', FALSE),
    (8103, 8010, 8011, 8102, 'E0101', 'Shop 1', 'Entity!E01!E0101', TRUE),
    (8104, 8010, 8011, 8102, 'E0102', 'Shop 2', 'Entity!E01!E0102', TRUE),
    (8106, 8010, 8011, 8102, 'E0103', 'Shop 3', 'Entity!E01!E0103', TRUE), (8105, 8010, 8011, 8101, 'E02', 'South', 'Entity!E02', TRUE);
INSERT INTO t_epm_accountmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (8201, 8010, 8012, NULL, 'Account', 'All', 'Account', FALSE), (8202, 8010, 8012, 8201, 'A01', 'Revenue', 'Account!A01', TRUE),
    (8205, 8010, 8012, 8201, 'AG', 'Costs', 'Account!AG', FALSE), (8203, 8010, 8012, 8205, 'A02', 'Cost', 'Account!AG!A02', TRUE),
    (8204, 8010, 8012, 8205, 'A03', 'Tax', 'Account!AG!A03', TRUE);
INSERT INTO t_epm_periodmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (8301, 8010, 8013, NULL, 'Period', 'All', 'Period', FALSE), (8302, 8010, 8013, 8301, 'FY2026', '2026', 'Period!FY2026', TRUE);
INSERT INTO t_epm_versionmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (8401, 8010, 8014, NULL, 'Version', 'All', 'Version', FALSE), (8402, 8010, 8014, 8401, 'V01', 'Plan', 'Version!V01', TRUE),
    (8403, 8010, 8014, 8401, 'V02', 'Forecast', 'Version!V02', TRUE), (8404, 8010, 8014, 8401, 'V03', 'Draft', 'Version!V03', TRUE);
INSERT INTO t_epm_datatypemembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (8501, 8010, 8015, NULL, 'DataType', 'All', 'DataType', FALSE), (8502, 8010, 8015, 8501, 'Budget', 'Budget', 'DataType!Budget', TRUE);
-- Metric data types (MetricDataTypeEnum): 1 currency, 4 date, 5 enum; Level takes High or Low.
INSERT INTO t_epm_metricmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf, fdatatype) VALUES
    (8601, 8010, 8016, NULL, 'Metric', 'All', 'Metric', FALSE, NULL), (8602, 8010, 8016, 8601, 'Amount', 'Amount', 'Metric!Amount', TRUE, '1'),
    (8603, 8010, 8016, 8601, 'StartDate', 'Start', 'Metric!StartDate', TRUE, '4'), (8604, 8010, 8016, 8601, 'Level', 'Level', 'Metric!Level', TRUE, '5');
INSERT INTO t_epm_metricmembertree_enumentryentity (fentryid, fid, fenumname) VALUES (8611, 8604, 'High'), (8612, 8604, 'Low');
-- Templates (type 2 fixed, 1 dynamic). Sheet layout: see the README.
INSERT INTO t_eb_templateentity (fid, fmodel, fnumber, fname, ftemplatetype, fdataunit, fdataset, fisreadonly, fdata) VALUES
    (8701, 8010, 'T01', 'Sales plan', '2', '0', 8031, FALSE, '{"page":["Entity","BudgetPeriod","Version","DataType"],"areas":[{"range":"A1:D3","rowDims":["Account"],"colDims":["Metric"],"rows":[["A01"],["A02"]],"cols":[["Amount"],["StartDate"],["Level"]]}]}'),
    (8702, 8010, 'T02', 'Sales plan (locked)', '2', '0', 8031, TRUE, '{"page":["Entity","BudgetPeriod","Version","DataType"],"areas":[]}'),
    (8703, 8010, 'T03', 'Taxes', '1', '0', 8031, FALSE, '{"page":["Entity","BudgetPeriod","Version","DataType"],"partition":{"startposition":"A1","rowDims":["Account"],"colDims":["Metric"],"rows":[["A03"]],"cols":[["Amount"]]}}'),
    (8704, 8010, 'T04', 'Cost lines', '2', '0', 8031, FALSE, '{"page":["Entity","BudgetPeriod","Version","DataType"],"areas":[{"range":"A1:B3","rowDims":["Account"],"colDims":["Metric"],"rows":[[""],[""]],"cols":[["Amount"]],"floatDim":"Account","floatScope":"AG","floatRange":3}]}');
-- Reports of Shop 1 (T01, T03), Shop 3 (T04) and Shop 2 (T01, submitted: status 2) for FY2026, V01, Budget.
INSERT INTO t_eb_reportprocess (fid, fmodel, fentity, ftemplate, fperiod, fdatatype, fversion, fstatus) VALUES
    (8801, 8010, 8103, 8701, 8302, 8502, 8402, '0'), (8802, 8010, 8104, 8701, 8302, 8502, 8402, '2'),
    (8803, 8010, 8103, 8703, 8302, 8502, 8402, '0'), (8804, 8010, 8106, 8704, 8302, 8502, 8402, '0');
-- User 8900 may write the versions V01 and V03 only.
INSERT INTO t_eb_memberperm (fid, fmodel, fbusmodel, fuser, fdimension, fmember, fpermtype) VALUES
    (8901, 8010, 8061, 8900, 'Version', 8402, 'WRITE'), (8902, 8010, 8061, 8900, 'Version', 8404, 'WRITE');
-- Report scheme 8950 holds North and its shops; T01, T03 and T04 are given to North and its descendants (range 4).
INSERT INTO t_eb_schemeentity (fid, fmodel, fscheme, fbizrange, fentity) VALUES
    (8951, 8010, 8950, 0, 8102), (8952, 8010, 8950, 0, 8103), (8953, 8010, 8950, 0, 8104), (8954, 8010, 8950, 0, 8106);
INSERT INTO t_eb_schemetemplate (fid, fmodel, fscheme, ftemplate, fentity, frange) VALUES
    (8961, 8010, 8950, 8701, 8102, 4), (8962, 8010, 8950, 8703, 8102, 4), (8963, 8010, 8950, 8704, 8102, 4);
-- Task 8971 of package 8970 asks North for T01, T03 and T04 (the task flow, processtype other than report).
INSERT INTO t_eb_taskprocess (fid, fmodel, ftaskpackage, ftask, fentity, ftemplate) VALUES
    (8981, 8010, 8970, 8971, 8102, 8701), (8982, 8010, 8970, 8971, 8102, 8703), (8983, 8010, 8970, 8971, 8102, 8704);
