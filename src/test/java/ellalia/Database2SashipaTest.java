package ellalia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Database2SashipaTest {

	@TempDir
	Path dir;

	@Test
	void writesTheScreensOfEachTableFromAnHsqldbDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:cli", "SA", "");
		     Statement s = c.createStatement()) {
			s.execute("CREATE TABLE COMPANY (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL)");
			s.execute("CREATE TABLE CONTACT (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL,"
					+ " COMPANY_ID INTEGER NOT NULL REFERENCES COMPANY(ID))");
			Path out = dir.resolve("out.xml");

			Database2Sashipa.runDefault("demo", "HsqlDb", "mem:cli", "SA", "", null, out.toString(), "en", null);

			String xml = Files.readString(out, StandardCharsets.UTF_8);
			assertTrue(xml.contains("<screen name='SMtblContact'>"), xml);
			assertTrue(xml.contains("<menuButton screen='SRtblContact'>Search for Contact</menuButton>"), xml);
			assertTrue(xml.contains("<menuButton screen='SCtblContact'>Add new Contact</menuButton>"), xml);
			assertTrue(xml.contains("<screen name='SLtblContact'>"), xml);
			assertTrue(xml.contains("<title>List all Contact</title>"), xml);
			assertTrue(xml.contains("<screen name='SCtblContact'>"), xml);
			assertTrue(xml.contains("<screen name='SRtblContact'>"), xml);
			assertTrue(xml.contains("<listFormRef listForm='FLtblContact'>"), xml);
			assertTrue(xml.contains("<instanceFk schemaFk='fk_tblContact_tblCompany' />"), xml);
			s.execute("DROP SCHEMA PUBLIC CASCADE");
		}
	}
}
