-- J9/J10 sample: a BGMD model with dimensions Entity, Account and the custom Product, a view of
-- Entity that dataset DS01 shows, and DS02. Credentials are AES-encrypted as in j1.sql.
INSERT INTO t_epm_datasource (fid, fnumber, fname, fserveraddress, fport, fusername, fpassword) VALUES
    (9, 'OLAP01', 'Local OLAP', '127.0.0.1', '8080', 'yReVRva3spty+5Abg2RgyN2/6CPg3cyyDQRoInFuzWVdoOmAtg==',
     'uBdFstKZHLLorKd4bZ9dThZeC1k8Sa1syjAostIB+bbNDX7T1Q==');
INSERT INTO t_epm_model (fid, fnumber, fname, freporttype, fdatasource) VALUES (1, 'M01', 'Budget 2026', '2', 9);
INSERT INTO t_epm_dimension (fid, fmodel, fnumber, fname) VALUES (11, 1, 'Entity', 'Organisation'), (12, 1, 'Account', 'Account'),
    (14, 1, 'Product', 'Product line');
INSERT INTO t_eb_dataset (fid, fmodel, fnumber, fbusmodel) VALUES (31, 1, 'DS01', 61), (32, 1, 'DS02', 62);
INSERT INTO t_eb_datasetdimension (fid, fdataset, fdimension, fview) VALUES (41, 31, 11, 51), (42, 31, 12, 0),
    (44, 32, 11, 0), (45, 32, 12, 0), (46, 32, 14, 0);
INSERT INTO t_epm_entitymembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf, faggoprt) VALUES
    (101, 1, 11, NULL, 'Entity', 'All entities', 'Entity', FALSE, '+'),
    (102, 1, 11, 101, 'E01', 'North', 'Entity!E01', FALSE, '+'),
    (103, 1, 11, 102, 'E0101', 'North shop 1', 'Entity!E01!E0101', TRUE, '+'),
    (104, 1, 11, 102, 'E0102', 'North shop 2', 'Entity!E01!E0102', TRUE, '+'),
    (105, 1, 11, 101, 'E02', 'South', 'Entity!E02', TRUE, '+');
INSERT INTO t_epm_accountmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf, faggoprt, fdataset) VALUES
    (201, 1, 12, NULL, 'Account', 'All accounts', 'Account', FALSE, '+', NULL),
    (202, 1, 12, 201, 'A01', 'Revenue', 'Account!A01', TRUE, '+', 31),
    (203, 1, 12, 201, 'A02', 'Cost', 'Account!A02', TRUE, '-', 32);
INSERT INTO t_epm_userdefinedmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (401, 1, 14, NULL, 'Product', 'All products', 'Product', FALSE), (402, 1, 14, 401, 'P01', 'Tea', 'Product!P01', TRUE);
-- View 51 of Entity: North as the root, with only its first shop.
INSERT INTO t_eb_viewmember (fid, fview, fmodel, fdimension, fmemberid, fparentid, fname) VALUES
    (52, 51, 1, 11, 102, 0, 'North region'), (53, 51, 1, 11, 103, 102, 'Shop 1');
