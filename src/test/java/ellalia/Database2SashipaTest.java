/*
 * Builds small schemas, runs Database2Sashipa in this JVM against them, and checks the written
 * Sashipa XML by substring or regular expression. Most tests use in-memory HSQLDB databases; three
 * need a PostgreSQL or MySQL-protocol server running on the local machine. Several give a dbms
 * type other than HsqlDb while the connection text still opens HSQLDB, so that type's reader, type
 * mapping and naming run on HSQLDB metadata. Each test drops what it created, either before its
 * checks or in a finally block. Command-line errors run in a child JVM and are judged by exit code
 * and standard error.
 */
package ellalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import dalrotro.ChildJvm;

class Database2SashipaTest {

	@TempDir
	Path dir;

	/** Runs the command-line pipeline in this JVM and returns the written Sashipa file. */
	private String write(String dbmsType, String connection, String login, String schemas) throws Exception {
		Path out = dir.resolve("out.xml");
		Database2Sashipa.runDefault("demo", dbmsType, connection, login, "", schemas, out.toString(), "en", null);
		return Files.readString(out, StandardCharsets.UTF_8);
	}

	private static void assertColumn(String xml, String name, String type) {
		// The name attribute must come before type in the same tag; [^>]* allows other attributes
		// between them but stops at the tag's end. The name goes into the pattern unescaped, which
		// works for the letters, digits and underscores passed here.
		assertTrue(Pattern.compile("<schemaColumn name='" + name + "'[^>]* type='" + type + "'").matcher(xml).find(),
				name + " should be " + type + " in\n" + xml);
	}

	/** The CONTACT table of each test: one column of each mapped kind and a key to COMPANY. */
	private static void assertContactColumnsAndKey(String xml) {
		// Expected names join table and column in camel case, so table CONTACT with column ID
		// gives tblContact_Id; the key name joins the source and target table names.
		assertColumn(xml, "tblContact_Id", "integer");
		assertColumn(xml, "tblContact_Salary", "float");
		assertColumn(xml, "tblContact_Name", "text");
		assertColumn(xml, "tblContact_Born", "date");
		assertColumn(xml, "tblContact_Seen", "dateTime");
		assertTrue(xml.contains("<schemaFk name='fk_tblContact_tblCompany' sourceSchemaTable='tblContact' targetSchemaTable='tblCompany'>"), xml);
	}

	private static void execute(Connection c, String... statements) throws Exception {
		// One Statement runs the texts in order; the first that fails throws, and the rest are not
		// run.
		try (Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.execute(statement);
			}
		}
	}

	@Test
	void hsqldbDatabaseGivesEveryScreenOfItsTables() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:cli", "SA", "")) {
			execute(c, "CREATE TABLE COMPANY (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL)",
					"CREATE TABLE CONTACT (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL, SALARY DECIMAL(10,2),"
							+ " BORN DATE, SEEN TIMESTAMP, COMPANY_ID INTEGER NOT NULL REFERENCES COMPANY(ID))");

			String xml = write("HsqlDb", "mem:cli", "SA", null);
			// Dropped before the checks, so a failing assertion does not leave tables in the named
			// in-memory database.
			execute(c, "DROP SCHEMA PUBLIC CASCADE");

			assertContactColumnsAndKey(xml);
			// Screen names put SM, SR, SL or SC before the table name; the menu captions show that
			// SR opens the research screen and SC the card for a new record.
			assertTrue(xml.contains("<screen name='SMtblContact'>"), xml);
			assertTrue(xml.contains("<menuButton screen='SRtblContact'>Search for Contact</menuButton>"), xml);
			assertTrue(xml.contains("<menuButton screen='SCtblContact'>Add new Contact</menuButton>"), xml);
			assertTrue(xml.contains("<screen name='SLtblContact'>"), xml);
			assertTrue(xml.contains("<title>List all Contact</title>"), xml);
			assertTrue(xml.contains("<screen name='SCtblContact'>"), xml);
			assertTrue(xml.contains("<screen name='SRtblContact'>"), xml);
			// instanceFk is the foreign-key filter that a dependent list reference writes, here on
			// the key from contact to company.
			assertTrue(xml.contains("<instanceFk schemaFk='fk_tblContact_tblCompany' />"), xml);
		}
	}

	@Test
	void keyOnTwoColumnsOfAnUnmappedTypeIsDroppedWithThem() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:bin", "SA", "")) {
			// Both key columns are VARBINARY, which the generator does not map, so the columns and
			// the two-column key are expected to be left out together.
			execute(c, "CREATE TABLE PART (A VARBINARY(4), B VARBINARY(4), PRIMARY KEY (A, B))",
					"CREATE TABLE CONTACT (ID INTEGER PRIMARY KEY, A VARBINARY(4), B VARBINARY(4),"
							+ " FOREIGN KEY (A, B) REFERENCES PART(A, B))");

			String xml = write("HsqlDb", "mem:bin", "SA", null);
			execute(c, "DROP SCHEMA PUBLIC CASCADE");

			assertColumn(xml, "tblContact_Id", "integer");
			assertFalse(xml.contains("tblContact_A") || xml.contains("tblContact_B") || xml.contains("<schemaFk "), xml);
		}
	}

	@Test
	void postgresqlSchemaIsReadOnItsOwn() throws Exception {
		// Needs a running PostgreSQL server on the local machine with a test database; the
		// connection throws otherwise.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "")) {
			// Dropping first clears a schema left by an interrupted run, so CREATE SCHEMA cannot
			// fail on it.
			execute(c, "DROP SCHEMA IF EXISTS sashipa_test CASCADE", "CREATE SCHEMA sashipa_test",
					"CREATE TABLE sashipa_test.company (id integer PRIMARY KEY, name varchar(40) NOT NULL)",
					"CREATE TABLE sashipa_test.contact (id integer PRIMARY KEY, name varchar(40) NOT NULL,"
							+ " salary numeric(10,2), born date, seen timestamp,"
							+ " company_id integer NOT NULL REFERENCES sashipa_test.company(id))");
			try {
				// The schema is named both in the connection text and as the schemas argument, and
				// only its tables are expected in the output.
				String xml = write("PostGreSQL", "//127.0.0.1:5432/test?currentSchema=sashipa_test", "postgres", "sashipa_test");

				assertContactColumnsAndKey(xml);
				assertTrue(xml.contains("<dbConnectionString>//127.0.0.1:5432/test?currentSchema=sashipa_test</dbConnectionString>"), xml);
			} finally {
				// The finally block drops the schema even when a check fails.
				execute(c, "DROP SCHEMA sashipa_test CASCADE");
			}
		}
	}

	@Test
	void keyIntoASchemaThatIsNotReadIsLeftOut() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "")) {
			// The contact table's key points into sashipa_other, which is not in the schemas
			// argument.
			execute(c, "DROP SCHEMA IF EXISTS sashipa_other CASCADE", "DROP SCHEMA IF EXISTS sashipa_test CASCADE",
					"CREATE SCHEMA sashipa_other", "CREATE SCHEMA sashipa_test",
					"CREATE TABLE sashipa_other.company (id integer PRIMARY KEY)",
					"CREATE TABLE sashipa_test.contact (id integer PRIMARY KEY,"
							+ " company_id integer REFERENCES sashipa_other.company(id))");
			try {
				String xml = write("PostGreSQL", "//127.0.0.1:5432/test?currentSchema=sashipa_test", "postgres", "sashipa_test");

				// Column company_id of table contact gives tblContact_CompanyId, which stays a
				// plain integer column even though its key is left out.
				assertColumn(xml, "tblContact_CompanyId", "integer");
				assertFalse(xml.contains("<schemaFk "), xml);
			} finally {
				execute(c, "DROP SCHEMA sashipa_test CASCADE", "DROP SCHEMA sashipa_other CASCADE");
			}
		}
	}

	@Test
	void mariadbDatabaseIsReadThroughConnectorJ() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
			execute(c, "DROP DATABASE IF EXISTS sashipa_test", "CREATE DATABASE sashipa_test",
					"CREATE TABLE sashipa_test.company (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL) ENGINE=InnoDB",
					"CREATE TABLE sashipa_test.contact (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL,"
							+ " salary DECIMAL(10,2), born DATE, seen DATETIME, company_id INT NOT NULL,"
							+ " FOREIGN KEY (company_id) REFERENCES sashipa_test.company(id)) ENGINE=InnoDB");
			try {
				// No schemas argument here; the database named in the connection text holds the
				// tables.
				String xml = write("MySQL", "//127.0.0.1:3306/sashipa_test?nullDatabaseMeansCurrent=true", "root", null);

				assertContactColumnsAndKey(xml);
			} finally {
				execute(c, "DROP DATABASE sashipa_test");
			}
		}
	}

	@Test
	void oracleStandInRunsTheOracleReaderOnHsqldb() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:ora", "SA", "")) {
			// Connected to HSQLDB, but the given dbms type selects another reader: table names
			// gain the schema, as in tblPublicCompany; CLOB maps to clob; DATE and TIMESTAMP both
			// map to dateTime; and VARCHAR columns are dropped.
			execute(c, "CREATE TABLE COMPANY (ID INTEGER PRIMARY KEY, NOTES CLOB, FOUNDED DATE, SEEN TIMESTAMP, NAME VARCHAR(40))",
					"CREATE TABLE CONTACT (ID INTEGER PRIMARY KEY, COMPANY_ID INTEGER REFERENCES COMPANY(ID))");

			String xml = write("Oracle", "mem:ora", "SA", null);
			execute(c, "DROP SCHEMA PUBLIC CASCADE");

			assertColumn(xml, "tblPublicCompany_Id", "integer");
			assertColumn(xml, "tblPublicCompany_Notes", "clob");
			assertColumn(xml, "tblPublicCompany_Founded", "dateTime");
			assertColumn(xml, "tblPublicCompany_Seen", "dateTime");
			assertFalse(xml.contains("tblPublicCompany_Name"), "VARCHAR is not an Oracle type");
			assertTrue(xml.contains("<physicalName>PUBLIC.CONTACT</physicalName>"), xml);
			assertTrue(xml.contains("<schemaFk name='fk_tblPublicContact_tblPublicCompany'"), xml);
		}
	}

	@Test
	void msSqlServerStandInReadsForeignKeysOnBracketedColumnNames() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:mss", "SA", "")) {
			// Under this reader BIGINT maps to integer, DECIMAL to float, and TIMESTAMP is
			// dropped; the quoted column names with spaces must still yield the foreign key, and
			// they are written in square brackets.
			execute(c, "CREATE TABLE COMPANY (ID BIGINT PRIMARY KEY, NAME VARCHAR(40) NOT NULL, CAPITAL DECIMAL(12,2), SEEN TIMESTAMP)",
					"CREATE TABLE CONTACT (ID BIGINT PRIMARY KEY, \"CONTACT NAME\" VARCHAR(40) UNIQUE,"
							+ " \"COMPANY ID\" BIGINT REFERENCES COMPANY(ID))");

			String xml = write("MsSqlServer", "mem:mss", "SA", null);
			execute(c, "DROP SCHEMA PUBLIC CASCADE");

			assertColumn(xml, "tblPublicCompany_Id", "integer");
			assertColumn(xml, "tblPublicCompany_Name", "text");
			assertColumn(xml, "tblPublicCompany_Capital", "float");
			assertFalse(xml.contains("tblPublicCompany_Seen"), "an MsSqlServer timestamp is a row version");
			assertTrue(xml.contains("<physicalName>[COMPANY ID]</physicalName>"), xml);
			assertTrue(xml.contains("<schemaFk name='fk_tblPublicContact_tblPublicCompany'"), xml);
		}
	}

	/**
	 * Each dbms type gets its own in-memory database name, so the two runs share no tables.
	 */
	@ParameterizedTest
	@CsvSource({ "Interbase, ib", "Firebird, fb" })
	void interbaseStandInRunsTheInterbaseReaderOnHsqldb(String dbmsType, String database) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:" + database, "SA", "")) {
			execute(c, "CREATE TABLE COMPANY (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL)",
					"CREATE TABLE CONTACT (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL, SALARY DECIMAL(10,2),"
							+ " BORN DATE, SEEN TIMESTAMP, ACTIVE SMALLINT, COMPANY_ID INTEGER NOT NULL REFERENCES COMPANY(ID))",
					"INSERT INTO COMPANY VALUES (1, 'Acme')", "INSERT INTO CONTACT VALUES (1, 'Martin', 10.5, NULL, NULL, 1, 1)");

			String xml = write(dbmsType, "mem:" + database, "SA", null);
			execute(c, "DROP SCHEMA PUBLIC CASCADE");

			assertContactColumnsAndKey(xml);
			// The SMALLINT column maps to boolean under this reader, in addition to the columns
			// that assertContactColumnsAndKey checks.
			assertColumn(xml, "tblContact_Active", "boolean");
			// The dbmsType attribute keeps the type given to runDefault.
			assertTrue(xml.contains("dbmsType='" + dbmsType + "'"), xml);
		}
	}

	/**
	 * The delimiter is | because the expected messages contain commas; the arguments are split on
	 * single spaces into the child's argument list.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"-s Foo -db d -u SA -cn mem:x -f x.xml -l en | Error: Error, Unknown dbms type: Foo",
			"-s HsqlDb -db d -u SA -cn mem:x -f x.xml -l xx | Error: Unknown language: xx",
			"-s HsqlDb -u SA -cn mem:x -f x.xml -l en | Error: Missing value for database name" })
	void userErrorsExitWithOneLine(String arguments, String message) throws Exception {
		ChildJvm run = ChildJvm.run(dir, "ellalia.Database2Sashipa", arguments.split(" "));

		assertEquals(1, run.exitCode);
		assertEquals(message, run.err.strip(), run.err);
		// No output file is written when the arguments are rejected.
		assertFalse(Files.exists(dir.resolve("x.xml")));
	}

	@Test
	void optionGivenLastWithoutItsValuePrintsTheHelp() throws Exception {
		// -sc is the last argument, with no value after it.
		ChildJvm run = ChildJvm.run(dir, "ellalia.Database2Sashipa", "-s", "HsqlDb", "-f", "x.xml", "-l", "en", "-sc");

		assertEquals(1, run.exitCode, run.err);
		// Standard error starts with the usage text and includes the missing-value message that
		// names the option.
		assertTrue(run.err.startsWith("Usage: "), run.err);
		assertTrue(run.err.contains("The value is missing for parameter '-sc'."), run.err);
	}
}
