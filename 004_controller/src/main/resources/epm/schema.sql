-- == Import: templates, export-file log, permissions, schemes, tasks ==
-- eb_templateentity: a report template; ftemplatetype is BgTemplateTypeEnum's number (2 fixed, any other
-- dynamic), fdataunit the power of ten its amounts are entered in, fdata its layout as JSON.
CREATE TABLE t_eb_templateentity (fid BIGINT PRIMARY KEY, fmodel BIGINT, fnumber VARCHAR(100), fname VARCHAR(200),
    ftemplatetype VARCHAR(10), fdataunit VARCHAR(10), ftemplatecatalog BIGINT, fdataset BIGINT,
    fisrelation BOOLEAN DEFAULT FALSE, fdimrelationinfo VARCHAR(4000), fdimrelationinfo2 VARCHAR(4000),
    fdata VARCHAR(1000000), fisreadonly BOOLEAN DEFAULT FALSE, fvarbaseforeb VARCHAR(1000));
-- eb_exportfilelist: the log row of an import; fstatus is ExportFileStatusEnum's index (4 running, 5 done,
-- 6 failed), furl the error workbook's URL.
CREATE TABLE t_eb_exportfilelist (fid BIGINT PRIMARY KEY, fmodel BIGINT, ffilename VARCHAR(200), fcreater BIGINT,
    fcreatedate TIMESTAMP, fdownloadcount INT DEFAULT 0, fstatus VARCHAR(10), ffiletype VARCHAR(10), fmodifier BIGINT,
    fmodifydate TIMESTAMP, ferrormsg VARCHAR(4000), furl VARCHAR(1000));
-- eb_memberperm: the members (fmember, a member-tree id) of a dimension (fdimension, its number) that a user
-- may write in a model and business model, with their descendants; fpermtype is DimMembPermType's name.
-- A dimension without rows for the user is not restricted.
CREATE TABLE t_eb_memberperm (fid BIGINT PRIMARY KEY, fmodel BIGINT, fbusmodel BIGINT, fuser BIGINT,
    fdimension VARCHAR(100), fmember BIGINT, fpermtype VARCHAR(10));
-- eb_schemeentity: the organisations (entity member ids) of a report scheme, by business range.
CREATE TABLE t_eb_schemeentity (fid BIGINT PRIMARY KEY, fmodel BIGINT, fscheme BIGINT, fbizrange BIGINT, fentity BIGINT);
-- eb_schemetemplate: a template given to an organisation in a scheme; frange is a range code of
-- IModelCacheHelper (0 the organisation only, 4 it and its descendants, ...).
CREATE TABLE t_eb_schemetemplate (fid BIGINT PRIMARY KEY, fmodel BIGINT, fscheme BIGINT, ftemplate BIGINT,
    fentity BIGINT, frange INT DEFAULT 0);
-- eb_taskprocess: a report (organisation, template) that a task of a task package asks for.
CREATE TABLE t_eb_taskprocess (fid BIGINT PRIMARY KEY, fmodel BIGINT, ftaskpackage BIGINT, ftask BIGINT,
    fentity BIGINT, ftemplate BIGINT);

-- == Lock and style controllers of the report ==
-- fmembers names cells by "dim=number" pairs joined by ";" (e.g. "Entity=E1;Account=A2"); a row
-- covers every cell that has all of its pairs.
-- eb_dimrelation: member combinations that the dimension relations of a model exclude.
CREATE TABLE t_eb_dimrelation (fid BIGINT PRIMARY KEY, fmodel BIGINT, fmembers VARCHAR(1000) NOT NULL);
-- eb_adjustrecord: cells that budget adjustments or decompositions have set.
CREATE TABLE t_eb_adjustrecord (fid BIGINT PRIMARY KEY, fmodel BIGINT, fmembers VARCHAR(1000) NOT NULL);
-- eb_actualchange: cells that actual changes have filled.
CREATE TABLE t_eb_actualchange (fid BIGINT PRIMARY KEY, fmodel BIGINT, fmembers VARCHAR(1000) NOT NULL);
