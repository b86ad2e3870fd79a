-- TOP_COMM of the app-server stand-in (stubs/standin): the departments and users, in the layout
-- of the device's own TOP_COMM (LocalDBLogin, LocalDBService read the same columns).
-- TOP_DEP.S08: server,database,database kind + 1 (1: MS-SQL),module key,owner; the module key's
-- database is stubs/sql/<module key>.sql, and its catalog is the database named here.
-- TOP_USR.S09 and S08 hold the password and the job level as the device keeps them
-- (SecurityLib.encrypt with the key "key008"): here pw1234 and A1 for kim; test1234, read1234 and
-- guest1234 and A1 for the store's users 82tester, 82reader and 82guest (the store login sends the
-- country code before the id).
CREATE TABLE TOP_DEP (S01 VARCHAR(10) PRIMARY KEY, S02 NVARCHAR(50), S08 VARCHAR(200));
CREATE TABLE TOP_ENV (S01 VARCHAR(10) PRIMARY KEY, S03 VARCHAR(10), S04 VARCHAR(100));
CREATE TABLE TOP_USR (S00 VARCHAR(10), S01 NVARCHAR(20) PRIMARY KEY, S02 NVARCHAR(50), S03 VARCHAR(10),
	S04 NVARCHAR(50), S05 VARCHAR(10), S06 NVARCHAR(50), S07 VARCHAR(10), S08 VARCHAR(50), S09 VARCHAR(50),
	S12 VARCHAR(20), S13 VARCHAR(100));

INSERT INTO TOP_DEP VALUES ('D100', '영업부', 'localhost,SALESDB,1,SALES,dbo');
INSERT INTO TOP_ENV VALUES ('D100', '2026', '2');
INSERT INTO TOP_USR VALUES ('D100', 'kim', '김영업', 'G1', '영업1팀', '1', '사원', '1', 'J4', '{r(#"-', '', '');
INSERT INTO TOP_USR VALUES ('D100', '82tester', '김테스트', 'G1', '영업1팀', '1', '사원', '1', 'J4', CHAR(127) || '`je' || CHAR(16) || '+81', '', '');
INSERT INTO TOP_USR VALUES ('D100', '82reader', '이독자', 'G1', '영업1팀', '1', '사원', '1', 'J4', 'y`xu' || CHAR(16) || '+81', '', '');
INSERT INTO TOP_USR VALUES ('D100', '82guest', '박손님', 'G1', '영업1팀', '1', '사원', '1', 'J4', 'lp|be(96-', '', '');
