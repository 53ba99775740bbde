-- Tables of the project's own data that 001_common reads and writes (H2).
-- One section per area; each statement ends with a semicolon.

-- == ORM rows (J2) ==

-- == OLAP data sources (J1) ==

-- == Model, dimensions, member trees, views, datasets (model cache) ==

-- == Report process, approval bills, data locks, control parameters (J7) ==

-- == Import: templates, export-file log, permissions, schemes, tasks (J8) ==

-- == Member quotes (J9) ==
