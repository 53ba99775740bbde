INSERT INTO t_epm_datasource (fid, fnumber, fserveraddress, fport, fusername, fpassword) VALUES (300009, 'H3DS', 'h3host', '8090', 'u', 'p');
INSERT INTO t_epm_model (fid, fnumber, freporttype, fdatasource) VALUES (300001, 'H3M', '2', 300009), (300002, 'H3EB', '1', 300009);
INSERT INTO t_epm_dimension (fid, fmodel, fnumber, fname) VALUES (300011, 300001, 'Entity', 'Org'), (300012, 300001, 'Account', 'Acc'),
    (300014, 300001, 'Product', 'Prod');
INSERT INTO t_eb_dataset (fid, fmodel, fnumber, fbusmodel) VALUES (300031, 300001, 'H3DS1', 300061), (300032, 300001, 'H3DS2', 300062);
INSERT INTO t_eb_datasetdimension (fid, fdataset, fdimension, fview) VALUES (300041, 300031, 300011, 300051),
    (300042, 300031, 300012, 0), (300043, 300032, 300011, 0), (300044, 300032, 300014, 0);
INSERT INTO t_epm_entitymembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf, faggoprt) VALUES
    (300101, 300001, 300011, NULL, 'Entity', 'All', 'Entity', FALSE, '+'),
    (300102, 300001, 300011, 300101, 'E01', 'North', 'Entity!E01', FALSE, '+'),
    (300103, 300001, 300011, 300102, 'E0101', 'Shop 1', 'Entity!E01!E0101', TRUE, '+'),
    (300104, 300001, 300011, 300102, 'E0102', 'Shop 2', 'Entity!E01!E0102', TRUE, '-'),
    (300105, 300001, 300011, 300101, 'E02', 'South', 'Entity!E02', TRUE, '+');
INSERT INTO t_epm_accountmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf, fdataset) VALUES
    (300201, 300001, 300012, NULL, 'Account', 'All', 'Account', FALSE, NULL),
    (300202, 300001, 300012, 300201, 'A01', 'Revenue', 'Account!A01', TRUE, 300031);
INSERT INTO t_epm_userdefinedmembertree (fid, fmodel, fdimension, fparent, fnumber, fname, flongnumber, fisleaf) VALUES
    (300401, 300001, 300014, NULL, 'Product', 'All', 'Product', FALSE), (300402, 300001, 300014, 300401, 'P01', 'Tea', 'Product!P01', TRUE);
INSERT INTO t_eb_viewmember (fid, fview, fmodel, fdimension, fmemberid, fparentid, fname) VALUES
    (300052, 300051, 300001, 300011, 300102, 0, 'North region'), (300053, 300051, 300001, 300011, 300103, 300102, NULL);
