/*
 * Runs Sashipa2Melba in a child JVM on a hand-written contacts file and on copies edited by string
 * replacement. It then checks either fragments of the generated Java sources or the exit code and
 * the single error line. Before each test, a fresh temporary folder gets the project's resources,
 * and the file's text is read again from the class path beside this class, so edits made by one
 * test never reach another.
 */
package dalrotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** contacts-handwritten.xml uses what Database2Sashipa never writes. */
class HandwrittenSashipaTest {

	@TempDir
	Path dir;

	private String xml;

	@BeforeEach
	void copyTheFile() throws Exception {
		// The resource name is relative, so it is looked up in this class's package; the bytes are
		// decoded as UTF-8, and Files.writeString later writes them back with its UTF-8 default.
		try (InputStream in = getClass().getResourceAsStream("contacts-handwritten.xml")) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		ChildJvm.copyResources(dir);
	}

	/**
	 * Checks each part separately and uses the part as the failure message, so a failure names the
	 * first fragment that is missing.
	 */
	private static void assertContains(String code, String... parts) {
		for (String part : parts) {
			assertTrue(code.contains(part), part);
		}
	}

	@Test
	void everyHandWrittenFeatureGenerates() throws Exception {
		Files.writeString(dir.resolve("contacts.xml"), xml);

		// The file name is resolved against dir, which is the child's working folder.
		ChildJvm run = ChildJvm.run(dir, "dalrotro.Sashipa2Melba", "contacts.xml");

		// The child's standard error is the message, so a failed run shows its own report.
		assertEquals(0, run.exitCode, run.err);
		String gui = Files.readString(dir.resolve("GuiContacts.java"), StandardCharsets.ISO_8859_1);
		// print reports, their distributions, record printers, data sources and draw figures
		assertContains(gui, "private PrintManager createPrintReportContactList()",
				"listFLContact.addLaunchablePopupMenuItem(createPrintReportContactLabels());",
				"new PagePrintable(PageFormat.LANDSCAPE)", "new PageHeader();", "new PageFoot();",
				"new ListDistribution(dataRecordPrinter)", "new SingleRecordDistribution(staticRecordPrinter)",
				"new MailingLabelDistribution(dataRecordPrinter, 280, 100)", "new PrintDataSource(500)",
				"new SelectQueryLoader(merger, selectQuery)", "new SeriesDrawFigure(", "new SwitchDrawFigure(",
				"new SpecialTextDrawFigure(\"No email\"", "SpecialTextDrawFigure.PREDEFINEDTYPE_PAGENUMERO_ON_COUNT",
				"new LineDrawFigure(", "new GapDrawFigure(",
				"addAttachedText(TextDrawFigure.ATTACHEDTEXT_REPLACE, \"none\", TextDrawFigure.CONDITION_EQUAL, \"-\")");
		// computed table, its where and having statements, manual column and criteria
		assertContains(gui, "new VirtualTable(selectQuerysalaryByCompany, \"Salary by company\", \"Salaries by company\")",
				"t.addPkComputedColumn(column, scolumnTblCompany_Name)",
				"new SelectQuery(dbDbDemocontact, true, \"Salaries\", selectStmt, fromStmt, bCriteria, bCriteria2, orderbyStmt",
				"Criteria.createManualCriteria(\"{0} IS NOT NULL\"",
				"createManualColumn(\"FIRST_NAME || ' ' || LAST_NAME\"",
				"\"upper(\" + ((Column) scolumnTblContact_LastName.getDefaultColumn()).getDbSchemaName()");
		// default parameters and external commands
		assertContains(gui, "externalCommandUrl.addExternalCommand(\"firefox\", \"firefox \", null);",
				"externalCommandEmail.addExternalCommand(\"mail\", \"mailto:\", null);");
		// dialog boxes and language strings
		assertContains(gui, "new UpdSimpleResponseBox(", "PrintManager.DIALOG_ERROR",
				"PrintPreview.BUTTON_LABEL_PRINT, \"Print\"");
		// The servlet source is checked too, for a server language string.
		assertContains(Files.readString(dir.resolve("ContactsServlet.java"), StandardCharsets.ISO_8859_1),
				"DatabaseCommunication.MSGPART_RECORD_DELETED_OK_START, \"Deleted: \"");
	}

	@Test
	void optionalPartsLeftOutAndOtherResearchModesGenerate() throws Exception {
		// Each search text must appear verbatim in the resource, or its replace does nothing. The
		// edit removes the first button location, switches the research criteria builder to or
		// mode with other empty actions, and renames the client language string set. With (?s)
		// letting . cross line ends, it also removes the whole server language string set.
		Files.writeString(dir.resolve("contacts.xml"), xml.replace("<firstButtonLocation x='100' y='150' />", "")
				.replace("<researchFormCriteriaBuilder mode='and' emptyAction='stuck' defaultSubEmptyAction='ignore'>",
						"<researchFormCriteriaBuilder mode='or' emptyAction='ignore' defaultSubEmptyAction='accepte'>")
				.replace("clientLanguageStringSet>", "languageStringSet>").replaceAll("(?s)<serverLanguageStringSet>.*</serverLanguageStringSet>", ""));

		ChildJvm run = ChildJvm.run(dir, "dalrotro.Sashipa2Melba", "contacts.xml");

		assertEquals(0, run.exitCode, run.err);
		String gui = Files.readString(dir.resolve("GuiContacts.java"), StandardCharsets.ISO_8859_1);
		// Passing gui as the message prints the whole class on failure; with firstButtonLocation
		// removed, no setFirstButtonLocation call may appear.
		assertTrue(gui.contains("criteria.setModeOr();") && !gui.contains("setFirstButtonLocation("), gui);
		assertContains(gui, ".whereStatementCreateCriteriaBuilder(false);",
				"criteria.setDefaultResearchUnitNullMode(CriteriaResearchUnit.NULL_ACCEPTE);");
		assertTrue(Files.exists(dir.resolve("ContactsServlet.java")));
	}

	@Test
	void modifiersInIgnoreModeKeepTheListsSelectAndFrom() throws Exception {
		Files.writeString(dir.resolve("contacts.xml"), xml.replace("<selectStatementModifier modifier='addAfter'>",
				"<selectStatementModifier modifier='ignore'>").replace("<fromStatementModifier modifier='join'>",
						"<fromStatementModifier modifier='ignore'>"));

		ChildJvm run = ChildJvm.run(dir, "dalrotro.Sashipa2Melba", "contacts.xml");

		assertEquals(0, run.exitCode, run.err);
		String gui = Files.readString(dir.resolve("GuiContacts.java"), StandardCharsets.ISO_8859_1);
		// The expected text holds a line end and four spaces, so the two merger calls must be
		// generated on consecutive lines with that indent.
		assertContains(gui, "new SelectQuery(dbDbDemocontact, false, \"Labels\", null, null,",
				"merger.setModeMergeSelect(SelectQueryMerger.MODE_ONLY_QUERY_2);\n"
						+ "    merger.setModeMergeFrom(SelectQueryMerger.MODE_ONLY_QUERY_2,");
	}

	@Test
	void aBrokenReaderRuleEndsWithOneLine() throws Exception {
		// Only the db attribute of the salaryByCompany query is removed.
		Files.writeString(dir.resolve("contacts.xml"),
				xml.replace("<selectQuery name='salaryByCompany' db='dbDemocontact'", "<selectQuery name='salaryByCompany'"));

		ChildJvm run = ChildJvm.run(dir, "dalrotro.Sashipa2Melba", "contacts.xml");

		assertEquals(1, run.exitCode);
		// strip drops the trailing line end, so the count is of output lines; the one line gives
		// the element path, with a single backslash, and the missing attribute.
		assertEquals(1, run.err.strip().lines().count(), run.err);
		assertTrue(run.err.contains("computedTable\\selectQuery: ") && run.err.contains("the attribute 'db' is not found"), run.err);
	}
}
