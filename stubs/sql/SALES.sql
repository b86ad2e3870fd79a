-- The database of the department D100's module key SALES (catalog SALESDB, schema dbo; see
-- TOP_COMM.sql). Its forms' own tables go here, as plain CREATE TABLE and INSERT statements.

-- Orders of the sales forms: a form's inquiry, its browse list and its save
CREATE TABLE T_ORDER (ORD_NO VARCHAR(10) PRIMARY KEY, ITEM NVARCHAR(20), QTY INT);
INSERT INTO T_ORDER VALUES ('O001', N'사과', 3);
INSERT INTO T_ORDER VALUES ('O002', N'배', 5);
INSERT INTO T_ORDER VALUES ('O003', N'감', 2);
INSERT INTO T_ORDER VALUES ('O004', N'귤', 7);
INSERT INTO T_ORDER VALUES ('O005', N'포도', 1);
