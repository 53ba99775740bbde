-- J6 sample. User name and password of the OLAP data source are AES-encrypted with the key
-- "j1-sample-key" (run with EPM_AES_KEY=j1-sample-key), as in j1.sql.
INSERT INTO t_epm_datasource (fid, fnumber, fname, fserveraddress, fport, fusername, fpassword) VALUES
    (9601, 'DS_J6', 'Local OLAP', '127.0.0.1', '8086', 'yReVRva3spty+5Abg2RgyN2/6CPg3cyyDQRoInFuzWVdoOmAtg==',
     'uBdFstKZHLLorKd4bZ9dThZeC1k8Sa1syjAostIB+bbNDX7T1Q==');
-- M_BG6 (reporttype 2): custom dimension Product, used by two datasets with its whole tree.
-- M_EB6 (reporttype 1): dimension Entity, used by its dataset; an EB model has one cube, named M_EB6.
INSERT INTO t_epm_model (fid, fnumber, fname, freporttype, fdatasource) VALUES
    (9610, 'M_BG6', 'Budget model', '2', 9601), (9620, 'M_EB6', 'EB model', '1', 9601);
INSERT INTO t_epm_dimension (fid, fmodel, fnumber, fname) VALUES (9612, 9610, 'Product', 'Product'),
    (9621, 9620, 'Entity', 'Organisation');
INSERT INTO t_eb_dataset (fid, fmodel, fnumber) VALUES (9631, 9610, 'DS_SALES6'), (9632, 9610, 'DS_COST6'),
    (9633, 9620, 'DS_ORG6');
INSERT INTO t_eb_datasetdimension (fid, fdataset, fdimension, fview) VALUES (9641, 9631, 9612, 0), (9642, 9632, 9612, 0),
    (9643, 9633, 9621, 0);
INSERT INTO t_epm_userdefinedmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf, faggoprt, fstatus, fenable) VALUES
    (9701, 9610, 9612, NULL, 'Product', 'All products', 'Product', FALSE, '+', 'C', '1'),
    (9702, 9610, 9612, 9701, 'P01', 'Tea', 'Product!P01', TRUE, '+', 'C', '1'),
    (9703, 9610, 9612, 9701, 'P02', 'Coffee', 'Product!P02', TRUE, '+', 'C', '1');
-- P02 has value 9721 of property 9711.
INSERT INTO t_epm_memberproperty (fid) VALUES (9711);
INSERT INTO t_epm_propertyvalue (fid, fproperty) VALUES (9721, 9711);
INSERT INTO t_epm_userdefinedmembertree_propertyentry (fentryid, fid, fpropertyvalue) VALUES (9741, 9703, 9721);
INSERT INTO t_epm_entitymembertree (fid, fmodel, fdimension, fparent, fnumber, fname, fsimplename, flongnumber, fisleaf, faggoprt, fstatus, fenable) VALUES
    (9801, 9620, 9621, NULL, 'Entity', 'All entities', 'All', 'Entity', FALSE, '+', 'C', '1'),
    (9802, 9620, 9621, 9801, 'E01', 'North', 'N', 'Entity!E01', TRUE, '+', 'C', '1');
-- Views 9651 of Product and 9851 of Entity show members under their own names.
INSERT INTO t_eb_viewmember (fid, fview, fmodel, fdimension, fmemberid, fparentid, fname, fsimplename) VALUES
    (9661, 9651, 9610, 9612, 9701, 0, 'All products', NULL), (9662, 9651, 9610, 9612, 9703, 9701, 'Coffee', NULL),
    (9861, 9851, 9620, 9621, 9802, 0, 'North', 'N');
