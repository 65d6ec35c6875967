/*
 * Generates Sashipa files from the example database with Database2Sashipa in this JVM, turns them
 * into a client-server stage, then runs Sashipa2Melba in a child JVM working in the same folder.
 * The tests check the generated GUI class, manifest and servlet in three languages, and the
 * read-only argument. They also check the one-line report for a file the DTD rejects, and that a
 * connection string holding & and < comes through into the generated code.
 */
package dalrotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import ellalia.Database2Sashipa;

class Sashipa2MelbaTest {

	/** The README example database, opened as the README opens it. */
	static final String EXAMPLE = "file:" + Path.of("example", "democontact").toAbsolutePath() + ";readonly=true";

	@TempDir
	Path dir;

	/** Writes democontact.xml with Database2Sashipa, turned into a client-servlet-database stage. */
	private Path writeServletStageFile(Path folder, String language) throws Exception {
		Path file = folder.resolve("democontact.xml");
		Database2Sashipa.runDefault("democontact", "HsqlDb", EXAMPLE, "SA", "", null, file.toString(), language, null);
		String xml = Files.readString(file, StandardCharsets.ISO_8859_1);
		// The architecture attribute is swapped and a specificToServer block is inserted right
		// after that tag; the checks expect the servlet source under its serverResourceName,
		// ContactServlet.java.
		xml = xml.replace("architecture='clientDatabase'>", "architecture='clientServerDatabase'>"
				+ "<specificToServer><serverResourceName>ContactServlet</serverResourceName>"
				+ "<serverConnectionString>http://localhost/contact</serverConnectionString></specificToServer>");
		Files.writeString(file, xml, StandardCharsets.ISO_8859_1);
		// copyResources throws on files it already copied, so each folder gets only one stage
		// file.
		ChildJvm.copyResources(folder);
		return file;
	}

	private static String read(Path file) throws Exception {
		return Files.readString(file, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Each row gives the language passed to Database2Sashipa and the card title expected in the
	 * generated GUI class.
	 */
	@ParameterizedTest
	@CsvSource({ "en, Card Contact", "fr, Fiche Contact", "de, Karte Contact" })
	void generatesTheGuiClassManifestAndServletOfAFileDatabase2SashipaWrote(String language, String cardTitle) throws Exception {
		writeServletStageFile(dir, language);

		ChildJvm run = ChildJvm.run(dir, "dalrotro.Sashipa2Melba", "democontact.xml");

		assertEquals(0, run.exitCode, run.err);
		assertTrue(read(dir.resolve("GuiDemocontact.java")).contains("public class GuiDemocontact"));
		assertTrue(read(dir.resolve("GuiDemocontact.java")).contains(cardTitle));
		assertTrue(read(dir.resolve("GuiManifest.mf")).contains("Main-Class: GuiDemocontact"));
		assertTrue(read(dir.resolve("ContactServlet.java")).contains("public class ContactServlet extends MelbaServlet"));
	}

	@Test
	void readonlyGeneratesNoInsertUpdateOrDeleteCode() throws Exception {
		// Separate folders, since both runs write the same file names; only the second run gets
		// the readonly argument.
		Path normal = Files.createDirectories(dir.resolve("normal"));
		Path readonly = Files.createDirectories(dir.resolve("readonly"));
		writeServletStageFile(normal, "en");
		writeServletStageFile(readonly, "en");

		assertEquals(0, ChildJvm.run(normal, "dalrotro.Sashipa2Melba", "democontact.xml").exitCode);
		assertEquals(0, ChildJvm.run(readonly, "dalrotro.Sashipa2Melba", "democontact.xml", "readonly").exitCode);

		String gui = read(normal.resolve("GuiDemocontact.java"));
		assertTrue(gui.contains("new InsertQueryBuilder(") && gui.contains("new UpdateQueryBuilder(")
				&& gui.contains("new DeleteQueryBuilder("), gui);
		String readonlyGui = read(readonly.resolve("GuiDemocontact.java"));
		assertFalse(readonlyGui.contains("new InsertQueryBuilder("));
		assertFalse(readonlyGui.contains("new UpdateQueryBuilder("));
		assertFalse(readonlyGui.contains("new DeleteQueryBuilder("));
		assertTrue(read(readonly.resolve("ContactServlet.java")).contains("\"Mode is read-only.\""));
	}

	@Test
	void aFileThatBreaksTheDtdEndsWithOneLineNamingTheLine() throws Exception {
		Path file = writeServletStageFile(dir, "en");
		String xml = read(file);
		int line = xml.substring(0, xml.indexOf("<environment>")).split("\n", -1).length;
		Files.writeString(file, xml.replace("<environment>", "<environment><undeclaredElement/>"), StandardCharsets.ISO_8859_1);

		ChildJvm run = ChildJvm.run(dir, "dalrotro.Sashipa2Melba", "democontact.xml");

		assertEquals(1, run.exitCode);
		assertEquals(1, run.err.strip().lines().count(), run.err);
		assertTrue(run.err.contains("Line=" + line + ":") && run.err.contains("undeclaredElement"), run.err);
		// Nothing is generated once the DTD check fails.
		assertFalse(Files.exists(dir.resolve("GuiDemocontact.java")));
	}

	@Test
	void textWithAmpersandAndLessThanIsWrittenSoTheReaderAcceptsIt() throws Exception {
		// The in-memory database name holds &, < and >, and so does the connection text written
		// into rd.xml; the schema is dropped before the connection closes, so nothing is left for
		// later tests in this JVM.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:r&d<1>", "SA", "")) {
			c.createStatement().execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME VARCHAR(10))");
			Database2Sashipa.runDefault("rd", "HsqlDb", "mem:r&d<1>", "SA", "", null, dir.resolve("rd.xml").toString(), "en", null);
			c.createStatement().execute("DROP SCHEMA PUBLIC CASCADE");
		}
		ChildJvm.copyResources(dir);

		ChildJvm run = ChildJvm.run(dir, "dalrotro.Sashipa2Melba", "rd.xml");

		assertEquals(0, run.exitCode, run.err);
		// The connection text comes back unescaped inside a Java string literal.
		assertTrue(read(dir.resolve("GuiRd.java")).contains("\"mem:r&d<1>\""));
	}
}
