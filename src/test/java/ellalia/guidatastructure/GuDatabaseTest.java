/*
 * Runs GuDatabase's panel end to end against an in-memory HSQLDB table. Static helpers walk the
 * container tree to find components, and they type a value by firing focus-lost so that code
 * listening to a field sees it. They also find column rows by their shape. The test builds and
 * edits the window on the event thread, drops the schema, and presses Create from a later event.
 * Meanwhile the test thread polls for the modal result and then checks the written XML.
 */
package ellalia.guidatastructure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives GuDatabase's panel as the -gui window does: needs a display (xvfb-run). */
class GuDatabaseTest {

	@TempDir
	Path dir;

	/**
	 * The walk is depth first and adds each match before its own descendants, so list order
	 * follows layout order. The test relies on this when it takes fields by index.
	 */
	private static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	private static AbstractButton button(Container container, String text) {
		// Takes the first button whose text equals the given text. orElseThrow fails the test when
		// no such button is shown.
		return all(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	/** Types a value, then leaves the field, as a user does. */
	private static void type(JTextField field, String text) {
		field.setText(text);
		// setText alone fires no focus listeners, so each focusLost is called by hand, as it would
		// be when a user leaves the field.
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	/** The row of a column in the shown table: its panel holds the column's own fields first. */
	private static JPanel columnRow(JPanel tablePanel, String physicalName) {
		// A row is a panel with exactly 11 children whose first child is a text field holding the
		// name. With "" this finds the first empty row in walk order, which is the row New Col has
		// just added.
		return all(tablePanel, JPanel.class).stream()
				.filter(p -> p.getComponentCount() == 11 && p.getComponent(0) instanceof JTextField
						&& physicalName.equals(((JTextField) p.getComponent(0)).getText()))
				.findFirst().orElseThrow();
	}

	private static JTextField field(JPanel row, int index) {
		return (JTextField) row.getComponent(index);
	}

	/** Presses "New Col", then gives the new row its names. */
	private static JPanel addColumn(JPanel tablePanel, String physical, String singular, String shortName) {
		button(tablePanel, "New Col").doClick();
		JPanel row = columnRow(tablePanel, "");
		type(field(row, 0), physical);
		type(field(row, 1), singular);
		type(field(row, 2), shortName);
		return row;
	}

	private static JPanel addIntegerColumn(JPanel tablePanel, String physical, String singular, String shortName) {
		JPanel row = addColumn(tablePanel, physical, singular, shortName);
		((JComboBox<?>) row.getComponent(4)).setSelectedItem("integer");
		return row;
	}

	private static JPanel shownTable(JPanel mainPanel) {
		return all(mainPanel, JPanel.class).stream()
				.filter(p -> p.getBackground().equals(AffichePanel.BACK_COLOR2)).reduce((a, b) -> b).orElseThrow();
	}

	@AfterEach
	void closeWindows() {
		// Disposes every window, so a dialog or frame left open cannot carry over into another
		// test.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	@Test
	void scanEditAndCreateWriteTheEditedModel() throws Exception {
		Path out = dir.resolve("gui.xml");
		StringBuilder shown = new StringBuilder();
		// The database name mem:gui is typed into the panel below, so the scan reaches this same
		// database while this connection keeps it alive.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:gui", "SA", "")) {
			c.createStatement().execute("CREATE TABLE CONTACT (ID INTEGER PRIMARY KEY, NAME VARCHAR(40) NOT NULL,"
					+ " EMAIL VARCHAR(60), PHONE VARCHAR(20))");
			// A one-element array lets the lambda run on the event thread hand the instance back
			// to the test thread.
			GuDatabase[] gudb = new GuDatabase[1];
			SwingUtilities.invokeAndWait(() -> {
				gudb[0] = new GuDatabase("en", out.toString());
				JPanel main = gudb[0].getPanel();
				// Fields 0, 2, 3 and 4 in walk order receive the name, the user, an empty password
				// and the database; field 1 is left alone.
				List<JTextField> info = all(main, JTextField.class);
				type(info.get(0), "demo");
				@SuppressWarnings("rawtypes")
				JComboBox dbmsType = all(main, JComboBox.class).get(0);
				dbmsType.setSelectedItem("HSQLDB");
				type(info.get(2), "SA");
				type(info.get(3), "");
				type(info.get(4), "mem:gui");
				button(main, "Scanner").doClick();

				// the scanned table: its names, one column edited, one removed, one added
				button(main, "CONTACT").doClick();
				JPanel table = shownTable(main);
				List<JTextField> tableFields = all(table, JTextField.class);
				type(tableFields.get(0), "PERSON");
				type(tableFields.get(2), "Person");
				type(tableFields.get(3), "People");
				JPanel email = columnRow(table, "EMAIL");
				type(field(email, 0), "MAIL");
				type(field(email, 1), "Mail");
				((AbstractButton) email.getComponent(6)).doClick(); // Not null
				((AbstractButton) email.getComponent(7)).doClick(); // PK
				((AbstractButton) columnRow(table, "PHONE").getComponent(10)).doClick(); // X
				addIntegerColumn(table, "AGE", "Age", "Age");
				// a new column left on the type and boxes its row shows
				JPanel active = addColumn(table, "ACTIVE", "Active", "Active");
				shown.append(field(active, 3).getText()).append(' ').append(((JComboBox<?>) active.getComponent(4)).getSelectedItem());
				for (int box = 6; box <= 9; box++) {
					shown.append(((AbstractButton) active.getComponent(box)).isSelected() ? " x" : " -");
				}

				// a new table with one column
				button(main, "NEW TABLE").doClick();
				// Presses the first button in walk order whose text is null or empty. The last
				// table panel shown afterwards is then edited as the new table.
				all(main, AbstractButton.class).stream().filter(b -> b.getText() == null || b.getText().isEmpty()).findFirst().orElseThrow().doClick();
				JPanel tag = shownTable(main);
				List<JTextField> tagFields = all(tag, JTextField.class);
				type(tagFields.get(0), "TAG");
				type(tagFields.get(2), "Tag");
				type(tagFields.get(3), "Tags");
				((AbstractButton) addIntegerColumn(tag, "TAG_ID", "Tag id", "Id").getComponent(7)).doClick(); // PK
			});
			// After this drop the database holds no tables, so what Create writes must come from
			// the model the panel holds.
			c.createStatement().execute("DROP SCHEMA PUBLIC CASCADE");

			// Create shows a modal message once the file is written
			SwingUtilities.invokeLater(() -> button(gudb[0].getPanel(), "Create").doClick());
			Object message = null;
			// Polls every 50 ms for at most 200 tries, about 10 seconds, for a success or failure
			// dialog. On timeout message stays null and the assertion fails.
			for (int i = 0; i < 200 && message == null; i++) {
				Thread.sleep(50);
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()
							&& ((JDialog) window).getTitle().matches("Message|File not created !")) {
						message = all((JDialog) window, JOptionPane.class).get(0).getMessage();
					}
				}
			}
			assertEquals("File created !", message);
			assertTrue(gudb[0].isOutputFileGenerated());
		}

		String xml = Files.readString(out, StandardCharsets.UTF_8);
		// These checks match exact newlines and 8- or 10-space indents, so any change in the
		// writer's layout fails them.
		assertTrue(xml.contains("<physicalName>PERSON</physicalName>\n        <singularName>Person</singularName>\n"
				+ "        <pluralName>People</pluralName>"), xml);
		assertFalse(xml.contains("CONTACT"), xml);
		assertTrue(xml.contains("pk='yes' type='text' maxCharacters='60' notNull='yes'>\n"
				+ "          <physicalName>MAIL</physicalName>\n          <singularName>Mail</singularName>"), xml);
		assertFalse(xml.contains("PHONE"), xml);
		assertTrue(xml.contains("type='integer' notNull='yes'>\n          <physicalName>AGE</physicalName>"), xml);
		// letter count, type, then Not null, PK, Desc, Visible
		assertEquals("4 boolean x - - x", shown.toString());
		assertTrue(xml.contains("type='boolean' notNull='yes'>\n          <physicalName>ACTIVE</physicalName>\n"
				+ "          <singularName>Active</singularName>\n          <guiConfigSchemaColumn letterCount='4' sort='asc' />"), xml);
		assertTrue(xml.contains("<physicalName>TAG</physicalName>"), xml);
		assertTrue(xml.contains("pk='yes' type='integer' notNull='yes'>\n          <physicalName>TAG_ID</physicalName>"), xml);
	}
}
