-- Tables of the project's own data that 001_common reads and writes (H2).
-- One section per area; each statement ends with a semicolon.

-- == ORM rows ==
CREATE TABLE t_eb_bizruleset (fid BIGINT PRIMARY KEY, fmodel BIGINT, fnumber VARCHAR(100),
    fname VARCHAR(50), faccountid BIGINT, fusescope VARCHAR, fformulastring VARCHAR,
    fstatus VARCHAR(1), fcreater BIGINT, fmodifier BIGINT, fcreatedate BIGINT, fmodifydate BIGINT,
    fformulashow VARCHAR, fmetricid BIGINT, fexecuterange VARCHAR(10), fmdxleft VARCHAR,
    fmdxright VARCHAR, fperiodoffset VARCHAR(2000), fapplicationscenario BIGINT, fbroadflag VARCHAR(1),
    fbroadcase BIGINT, fdatasetid BIGINT, fruletype VARCHAR(1), foptimize VARCHAR(1),
    fsuccessors VARCHAR, foffsetsuccessors VARCHAR, fgroupid BIGINT, fbizctrlrangeid BIGINT,
    findex VARCHAR(10), fleftmemberid BIGINT, fmaindimensionid BIGINT, fbizmodels VARCHAR,
    fdescription VARCHAR(300), fgroupnum VARCHAR(255), fformulastringforparse VARCHAR,
    fsyncstatus VARCHAR(50), fsyncdate BIGINT);

-- == OLAP data sources ==
CREATE TABLE IF NOT EXISTS t_epm_datasource (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100), fname VARCHAR(200),
    fserveraddress VARCHAR(200), fport VARCHAR(10), fusername VARCHAR(200), fpassword VARCHAR(200));

-- == Model, dimensions, member trees, views, datasets (model cache) ==
-- epm_model: freporttype is ApplicationTypeEnum's index (1 EB, 2 BGMD).
CREATE TABLE t_epm_model (fid BIGINT PRIMARY KEY, fnumber VARCHAR, fname VARCHAR, freporttype VARCHAR,
    fdatasource BIGINT REFERENCES t_epm_datasource(fid));
CREATE TABLE t_epm_dimension (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid), fnumber VARCHAR,
    fname VARCHAR);
-- eb_dataset: one cube each, of a business model. eb_datasetdimension: a dimension the dataset uses and the
-- view it shows of it (0: the whole member tree).
CREATE TABLE t_eb_dataset (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid), fnumber VARCHAR,
    fbusmodel BIGINT);
CREATE TABLE t_eb_datasetdimension (fid BIGINT PRIMARY KEY, fdataset BIGINT REFERENCES t_eb_dataset(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fview BIGINT DEFAULT 0);
-- Member trees, one per system dimension and one for all custom dimensions. A root has no parent;
-- flongnumber is the numbers from the root down joined by "!".
CREATE TABLE t_epm_entitymembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_entitymembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR, fsimplename VARCHAR);
CREATE TABLE t_epm_accountmembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_accountmembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR, fsimplename VARCHAR,
    fdataset BIGINT REFERENCES t_eb_dataset(fid));
CREATE TABLE t_epm_periodmembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_periodmembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR);
CREATE TABLE t_epm_versionmembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_versionmembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR);
CREATE TABLE t_epm_datatypemembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_datatypemembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR);
CREATE TABLE t_epm_metricmembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_metricmembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR, fdatatype VARCHAR);
CREATE TABLE t_epm_currencymembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_currencymembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR);
CREATE TABLE t_epm_changetypemembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_changetypemembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR);
CREATE TABLE t_epm_audittrailmembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_audittrailmembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR);
CREATE TABLE t_epm_userdefinedmembertree (fid BIGINT PRIMARY KEY, fmodel BIGINT REFERENCES t_epm_model(fid),
    fdimension BIGINT REFERENCES t_epm_dimension(fid), fparent BIGINT REFERENCES t_epm_userdefinedmembertree(fid), fnumber VARCHAR,
    fname VARCHAR, flongnumber VARCHAR, fisleaf BOOLEAN, fstatus CHAR, fenable CHAR,
    faggoprt VARCHAR, fsimplename VARCHAR);
CREATE TABLE t_epm_memberproperty (fid BIGINT PRIMARY KEY);
CREATE TABLE t_epm_propertyvalue (fid BIGINT PRIMARY KEY, fproperty BIGINT REFERENCES t_epm_memberproperty(fid));
CREATE TABLE t_epm_entitymembertree_propertyentry (fentryid BIGINT PRIMARY KEY, fid BIGINT,
    fpropertyvalue BIGINT REFERENCES t_epm_propertyvalue(fid));
CREATE TABLE t_epm_userdefinedmembertree_propertyentry (fentryid BIGINT PRIMARY KEY, fid BIGINT,
    fpropertyvalue BIGINT REFERENCES t_epm_propertyvalue(fid));
CREATE TABLE t_epm_metricmembertree_enumentryentity (fentryid BIGINT PRIMARY KEY, fid BIGINT, fenumname VARCHAR);
-- A view of a dimension: its members (fmemberid, a member-tree id) under their view parents (fparentid, 0 for
-- a root), with the names the view shows.
CREATE TABLE t_eb_viewmember (fid BIGINT PRIMARY KEY, fview BIGINT, fmodel BIGINT, fdimension BIGINT, fmemberid BIGINT,
    fparentid BIGINT DEFAULT 0, fname VARCHAR, fsimplename VARCHAR);

-- == Member property cache versions ==
-- The version of the cached values of a member property in a model; raised when members change them.
CREATE TABLE t_eb_mempropversion (fmodel BIGINT, fproperty BIGINT, fversion BIGINT, PRIMARY KEY (fmodel, fproperty));

-- == Report process, approval bills, data locks, control parameters ==
-- eb_approvebill: bill status A saved, B in approval, C sent back, E audited. The submit dimensions:
-- ftemplates = template ids "11,12"; fcommittype "2" takes data locks on fselectorg = entity ids "101,102".
CREATE TABLE t_eb_approvebill (fid BIGINT PRIMARY KEY, fbillstatus VARCHAR(1) DEFAULT 'A',
    fmodelid BIGINT REFERENCES t_epm_model(fid), feborgid BIGINT REFERENCES t_epm_entitymembertree(fid),
    fbizmodel BIGINT, fyearperiod BIGINT, fversion BIGINT, fdatatype BIGINT, fview BIGINT, ftemplates VARCHAR(1000), fcommittype VARCHAR(10), fselectorg VARCHAR(1000));
-- Approval records the workflow wrote for a bill.
CREATE TABLE t_eb_approverecord (fid BIGINT PRIMARY KEY, fbillid BIGINT);
-- eb_reportprocess: the report of a template for an entity, period, data type and version; fstatus is
-- BgTaskStateEnum's number (1 TEMPSAVE, 2 UNDERWAY, 3 COMPLETED), fapprovebill the bill it is in (0 none).
CREATE TABLE t_eb_reportprocess (fid BIGINT PRIMARY KEY, fmodel BIGINT, fentity BIGINT, ftemplate BIGINT,
    fperiod BIGINT, fdatatype BIGINT, fversion BIGINT, fstatus VARCHAR(10), fapprovebill BIGINT DEFAULT 0);
-- Data locks: one row per locked entity member; data of the model with these entity, period, version,
-- data type and audit-trail members (member ids) may not be changed while the row exists.
CREATE TABLE t_eb_datalock (fid BIGINT AUTO_INCREMENT PRIMARY KEY, fmodel BIGINT, fbizmodel BIGINT,
    fentity BIGINT, fperiod BIGINT, fversion BIGINT, fdatatype BIGINT, faudittrail BIGINT, fview BIGINT,
    fuser BIGINT);
-- Control parameters of a model by parameter tree; fvalue is JSON (true, {"id":9}, ...).
CREATE TABLE t_eb_controlparam (fid BIGINT AUTO_INCREMENT PRIMARY KEY, fmodel BIGINT, ftreetype VARCHAR(50),
    fnumber VARCHAR(50), fvalue VARCHAR(1000));

-- == Member quotes ==
-- eb_memberquote: in model fmodel and scheme fscheme, source fsourceid (of type fsourcetype, 1 a template) uses
-- target ftargetid (of type ftargettype, 1 a member) of dimension fdimension (its number).
CREATE TABLE t_eb_memberquote (fid BIGINT AUTO_INCREMENT PRIMARY KEY, fmodel BIGINT, fscheme BIGINT, fsourcetype INT,
    fsourceid BIGINT, fdimension VARCHAR(100), ftargettype INT, ftargetid BIGINT);
