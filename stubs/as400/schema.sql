-- Stand-in for the AS/400 database (not to be had here): the libraries and files that the
-- plug-ins' queries read, in an H2 database that the as400stub driver opens in DB2 mode.
-- Columns that a UNION branch pairs with '' are character columns, as they are on the AS/400.

CREATE SCHEMA IF NOT EXISTS AFDTA;
CREATE SCHEMA IF NOT EXISTS CMDTA;

-- DB2's INT(expr) and DATE(text).
CREATE ALIAS IF NOT EXISTS "INT" FOR 'java.lang.Math.toIntExact(long)';
CREATE ALIAS IF NOT EXISTS "DATE" FOR 'java.sql.Date.valueOf(java.lang.String)';

-- Oficinas: code and name.
CREATE TABLE CMDTA.CM01F1 (CMBA INT, CMCA VARCHAR(30));
-- Empresas: RUT, check digit, razon social.
CREATE TABLE CMDTA.CM02F1 (CMNA INT, CMOA CHAR(1), CMPA VARCHAR(60));
-- Empresas by oficina and sucursal: razon social (AX).
CREATE TABLE CMDTA.CM03F1 (CMBA INT, CMNA INT, CM13A INT, CMIA VARCHAR(60));
-- Sucursales: name.
CREATE TABLE CMDTA.CM03A1 (CMBA INT, CMNA INT, CM13A INT, CM14A VARCHAR(30));

-- AX: anexos, cotizaciones by anexo and period, and their detail lines.
CREATE TABLE AFDTA.AF01F1 (CMBA INT, CMNA INT, CM1WA INT, CM13A INT, SE5FAXQ VARCHAR(40));
CREATE TABLE AFDTA.AF18F1 (AF4YA INT, CMBA INT, CMNA INT, CM13A INT, CM1WA INT,
                           AFCTA INT, AFCRA INT);
CREATE TABLE AFDTA.AF17F1 (AF4YA INT, CMBA INT, CMNA INT, CM1WA INT, SE5FAJC INT,
                           AFADA VARCHAR(60), AFC7A INT, AFCCA INT, AFCBA INT, AFCDA INT,
                           AF94A CHAR(1));

-- Autorizaciones (autasfam): one row per causante (AF12WA = '') and one summary row per
-- afiliado (AF12WA = tipo de pago).
CREATE TABLE AFDTA.AFPA01F1 (AF4YA INT, AF8A INT, SE5FBH3 CHAR(1), AF12TA VARCHAR(60),
                             AF7A INT, CMOA CHAR(1), CMPA VARCHAR(60), CMCA VARCHAR(30),
                             CM14A VARCHAR(30), AF2OA INT, AF4VA INT, SE5FAXQ VARCHAR(40),
                             AF12WA VARCHAR(10), AFMONTORET INT, AF12XA INT, AF2KA INT,
                             AFMONTOMES INT, AFBEA INT,
                             AFGLOAUT VARCHAR(60), AF8HA INT, AF8IA CHAR(1), AF12UA VARCHAR(10),
                             AF8JA DATE, AFCAUGLO VARCHAR(20), AF8XA DATE, AF8YA DATE, AF90A INT);

-- Informe (inf): reintegros by afiliado and causante; afiliados, causantes, afiliaciones.
CREATE TABLE AFDTA.AF10F1 (CMBA INT, CMNA INT, CM1WA INT, AF8ZA DATE, SE5FAJC INT, AF8DA INT,
                           AF2HA INT, AF92A CHAR(1), AF8XA DATE, AF8YA DATE,
                           AF90A DECIMAL(11, 2));
CREATE TABLE AFDTA.AF02F1 (SE5FAJC INT, SE5FBH3 CHAR(1), SE5FBIM VARCHAR(30),
                           SE5FBIK VARCHAR(30), SE5FBIO VARCHAR(30));
CREATE TABLE AFDTA.AF03F1 (CMBA INT, CMNA INT, SE5FAJC INT, CM13A INT, SE5FAR9 VARCHAR(5));
CREATE TABLE AFDTA.AF05F1 (SE5FAJC INT, AF8DA INT, AF8HA INT, AF8IA CHAR(1), AF8EA VARCHAR(30),
                           AF8FA VARCHAR(30), AF8GA VARCHAR(30), AF8RA DATE, AF8JA DATE,
                           AF8KA CHAR(1));

-- Modificaciones (modifasfam): autorizados (01), suspendidos (02) and pendientes (03).
CREATE TABLE AFDTA.AFCA01F1 (PERIOD01F1 INT, MESTIT01F1 VARCHAR(12), ANOTIT01F1 VARCHAR(4),
                             RUTEMP01F1 INT, DIGEMP01F1 CHAR(1), NOMEMP01F1 VARCHAR(60),
                             OFICIN01F1 VARCHAR(30), SUCURS01F1 VARCHAR(30),
                             RUTAFI01F1 INT, DIGAFI01F1 CHAR(1), NOMAFI01F1 VARCHAR(60),
                             TRAMO01F1 VARCHAR(2), AFVIG01F1 VARCHAR(3), MONTOM01F1 VARCHAR(11),
                             MONTOR01F1 VARCHAR(11), MONTOT01F1 VARCHAR(11));
CREATE TABLE AFDTA.AFCA02F1 (PERIOD02F1 INT, MESTIT02F1 VARCHAR(12), ANOTIT02F1 VARCHAR(4),
                             RUTEMP02F1 INT, DIGEMP02F1 CHAR(1), NOMEMP02F1 VARCHAR(60),
                             OFICIN02F1 VARCHAR(30), SUCURS02F1 VARCHAR(30),
                             RUTAFI02F1 INT, DIGAFI02F1 CHAR(1), NOMAFI02F1 VARCHAR(60),
                             AFVIG02F1 VARCHAR(3), NOMCAU02F1 VARCHAR(60), MOTIVO02F1 VARCHAR(60));
CREATE TABLE AFDTA.AFCA03F1 (PERIOD03F1 INT, MESTIT03F1 VARCHAR(12), ANOTIT03F1 VARCHAR(4),
                             RUTEMP03F1 INT, DIGEMP03F1 CHAR(1), NOMEMP03F1 VARCHAR(60),
                             OFICIN03F1 VARCHAR(30), SUCURS03F1 VARCHAR(30),
                             RUTAFI03F1 INT, DIGAFI03F1 CHAR(1), NOMAFI03F1 VARCHAR(60),
                             CAUSA103F1 VARCHAR(60), CAUSA203F1 VARCHAR(60));
