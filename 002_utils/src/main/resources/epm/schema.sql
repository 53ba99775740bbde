-- Tables of the control schemes that 002_utils reads (H2).

CREATE TABLE IF NOT EXISTS t_eb_dimmaterule (fid BIGINT PRIMARY KEY, fmodelid BIGINT);
CREATE TABLE IF NOT EXISTS t_eb_dimmateruleapp (fentryid BIGINT PRIMARY KEY, fid BIGINT);
CREATE TABLE IF NOT EXISTS t_eb_structofbill (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_eb_dimmaterulebill (fdetailid BIGINT PRIMARY KEY, fentryid BIGINT, fbillid BIGINT,
    fnumber VARCHAR(100), fbussmodelid BIGINT, feffectivetime TIMESTAMP, finvalidtime TIMESTAMP,
    fentryfieldid VARCHAR(100), faccountfieldid VARCHAR(100), fyearfieldid VARCHAR(100),
    fcurrencyfieldid VARCHAR(100), fchangetypefield VARCHAR(100), fmetricfield VARCHAR(100),
    fuserdefined1fieldid VARCHAR(100), fuserdefined2fieldid VARCHAR(100), fuserdefined3fieldid VARCHAR(100),
    fuserdefined4fieldid VARCHAR(100), fuserdefined5fieldid VARCHAR(100), fuserdefined6fieldid VARCHAR(100),
    fentryfieldextid VARCHAR(100), faccountfieldextid VARCHAR(100), fcurrencyfieldextid VARCHAR(100),
    fchangetypefieldextid VARCHAR(100), fuserdefined1fieldextid VARCHAR(100),
    fuserdefined2fieldextid VARCHAR(100), fuserdefined3fieldextid VARCHAR(100),
    fuserdefined4fieldextid VARCHAR(100), fuserdefined5fieldextid VARCHAR(100),
    fuserdefined6fieldextid VARCHAR(100), fentrydimsionmapid BIGINT, faccountdimsionmapid BIGINT,
    fcurrencydimsionmapid BIGINT, fchangetypedimsionmapid BIGINT, fuserdefined1dimsionmapid BIGINT,
    fuserdefined2dimsionmapid BIGINT, fuserdefined3dimsionmapid BIGINT, fuserdefined4dimsionmapid BIGINT,
    fuserdefined5dimsionmapid BIGINT, fuserdefined6dimsionmapid BIGINT, fuserdefineddimid1 BIGINT,
    fuserdefineddimid2 BIGINT, fuserdefineddimid3 BIGINT, fuserdefineddimid4 BIGINT,
    fuserdefineddimid5 BIGINT, fuserdefineddimid6 BIGINT, fqfilter VARCHAR(2000), fpriority INT);
