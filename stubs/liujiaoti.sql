-- Stand-in schema of the maker's MySQL server (database liujiaoti at db.example:3306), loaded into
-- a local MariaDB by stubs/start-mariadb.sh. It holds only the tables and columns that the app reads
-- (LoginActivity: programloadtable; GlobalBean and SoftUpdateActivity: appversion; ProgramActivity:
-- test_project_configuration and seka_comfige, read under the account's 类别 appended to the name,
-- so tests create suffixed copies with CREATE TABLE ... LIKE), and the three accounts that the code
-- connects with. No rows: tests and runs insert their own. Safe to load again on a running server.
-- Tests connect as DB_USER, which may also create, drop, lock and change tables in liujiaoti, and
-- see every account's connections (to check that the app closes its own).

SET NAMES utf8mb4;
CREATE DATABASE IF NOT EXISTS liujiaoti CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
USE liujiaoti;

-- 升级程序 login: account, password and the program class (类别) it may download
CREATE TABLE IF NOT EXISTS programloadtable (
	账号 VARCHAR(64) NOT NULL,
	密码 VARCHAR(64) NOT NULL,
	类别 VARCHAR(32) NOT NULL
) CHARACTER SET utf8mb4;

-- the newest app version; the last row read wins
CREATE TABLE IF NOT EXISTS appversion (
	version INT NOT NULL,
	versionName VARCHAR(32) NOT NULL,
	downloadpath VARCHAR(512) NOT NULL
) CHARACTER SET utf8mb4;

-- 渗滤化学显色卡 items (ProgramActivity.changeToShenlv)
CREATE TABLE IF NOT EXISTS test_project_configuration (
	ID INT AUTO_INCREMENT PRIMARY KEY,
	检测项目 VARCHAR(64),
	K VARCHAR(32), B VARCHAR(32), R VARCHAR(32),
	单位 VARCHAR(32),
	说明 VARCHAR(255),
	A_ VARCHAR(32), B_ VARCHAR(32), C_ VARCHAR(32), D_ VARCHAR(32), E_ VARCHAR(32),
	MODE VARCHAR(32),
	限量值 VARCHAR(32),
	依据标准 VARCHAR(64),
	PANDUAN VARCHAR(32),
	添加时间 VARCHAR(32),
	SWITCH1 INT, GRAY1 VARCHAR(32), CONTENT1 VARCHAR(32),
	SWITCH2 INT, GRAY2 VARCHAR(32), CONTENT2 VARCHAR(32),
	SWITCH3 INT, GRAY3 VARCHAR(32), CONTENT3 VARCHAR(32),
	SWITCH4 INT, GRAY4 VARCHAR(32), CONTENT4 VARCHAR(32),
	SWITCH5 INT, GRAY5 VARCHAR(32), CONTENT5 VARCHAR(32),
	SWITCH6 INT, GRAY6 VARCHAR(32), CONTENT6 VARCHAR(32)
) CHARACTER SET utf8mb4;

-- 金标色卡 items (ProgramActivity.changeToJinbiao)
CREATE TABLE IF NOT EXISTS seka_comfige (
	ID INT AUTO_INCREMENT PRIMARY KEY,
	检测项目 VARCHAR(64),
	门限 VARCHAR(32),
	单位 VARCHAR(32),
	合格显示 VARCHAR(32),
	添加时间 VARCHAR(32),
	说明 VARCHAR(255)
) CHARACTER SET utf8mb4;

-- GlobalBean and LoginActivity; also the tests' account
CREATE USER IF NOT EXISTS 'DB_USER'@'%' IDENTIFIED BY 'DB_PASSWORD';
GRANT SELECT, INSERT, UPDATE, DELETE, CREATE, DROP, LOCK TABLES ON liujiaoti.* TO 'DB_USER'@'%';
GRANT PROCESS ON *.* TO 'DB_USER'@'%';
-- SoftUpdateActivity
CREATE USER IF NOT EXISTS 'YOUR_DB_USER'@'%' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT SELECT ON liujiaoti.* TO 'YOUR_DB_USER'@'%';
-- ProgramActivity
CREATE USER IF NOT EXISTS 'DB_USER_PLACEHOLDER'@'%' IDENTIFIED BY 'DB_PASSWORD_PLACEHOLDER';
GRANT SELECT ON liujiaoti.* TO 'DB_USER_PLACEHOLDER'@'%';
