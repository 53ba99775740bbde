-- J1 sample: two OLAP data sources and three models. User names and passwords are stored
-- AES-encrypted with the key "j1-sample-key" (run with EPM_AES_KEY=j1-sample-key); make your own
-- values with: bash examples/run.sh J1Example encrypt <text>
-- DS_MAIN is good; DS_NOUSER has a blank user, so it tests false and cannot be opened.
INSERT INTO t_epm_datasource (fid, fnumber, fname, fserveraddress, fport, fusername, fpassword) VALUES
    (9101, 'DS_MAIN', 'Main OLAP', '127.0.0.1', '8081', 'yReVRva3spty+5Abg2RgyN2/6CPg3cyyDQRoInFuzWVdoOmAtg==',
     'uBdFstKZHLLorKd4bZ9dThZeC1k8Sa1syjAostIB+bbNDX7T1Q=='),
    (9102, 'DS_NOUSER', 'OLAP without user', '127.0.0.1', '8082', '', 'uBdFstKZHLLorKd4bZ9dThZeC1k8Sa1syjAostIB+bbNDX7T1Q==');
-- reporttype 1: EB model (one cube named by the model); 2: one cube per dataset.
INSERT INTO t_epm_model (fid, fnumber, fname, freporttype, fdatasource) VALUES
    (9201, 'M_EB', 'EB model', '1', 9101), (9202, 'M_BG', 'Model with datasets', '2', 9101),
    (9203, 'M_NOUSER', 'Model on DS_NOUSER', '1', 9102);
INSERT INTO t_eb_dataset (fid, fmodel, fnumber) VALUES (9301, 9202, 'DS_SALES'), (9302, 9202, 'DS_COST');
