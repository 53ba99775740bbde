-- Business rules of two models (J2Example).
INSERT INTO t_eb_bizruleset (fid, fmodel, fnumber, fname, fstatus, fformulastring, fdatasetid) VALUES
    (1, 10, 'BR001', 'Sales total', '1', '[Account].[Sales] = [Account].[Qty] * [Account].[Price]', 100),
    (2, 10, 'BR002', 'Cost share', '0', '[Account].[Cost] = [Account].[Total] * 0.3', 100),
    (3, 10, 'BR003', 'Margin', '1', '[Account].[Margin] = [Account].[Sales] - [Account].[Cost]', 101),
    (4, 20, 'BR004', 'Headcount', '1', '[Account].[Staff] = 12', 200);
