
-- == Lock and style controllers of the report (J8) ==
-- fmembers names cells by "dim=number" pairs joined by ";" (e.g. "Entity=E1;Account=A2"); a row
-- covers every cell that has all of its pairs.
-- eb_dimrelation: member combinations that the dimension relations of a model exclude.
CREATE TABLE t_eb_dimrelation (fid BIGINT PRIMARY KEY, fmodel BIGINT, fmembers VARCHAR(1000) NOT NULL);
-- eb_adjustrecord: cells that budget adjustments or decompositions have set.
CREATE TABLE t_eb_adjustrecord (fid BIGINT PRIMARY KEY, fmodel BIGINT, fmembers VARCHAR(1000) NOT NULL);
-- eb_actualchange: cells that actual changes have filled.
CREATE TABLE t_eb_actualchange (fid BIGINT PRIMARY KEY, fmodel BIGINT, fmembers VARCHAR(1000) NOT NULL);
