/*
 * Provides one editable row of controls for a single DsColumn: text fields for the names, letter
 * count and text size, a type combo box, four check boxes and a remove button. The constructor
 * builds the widgets first and then copies the column's current values into them, so the row
 * always opens showing the model. Edits flow back through two listeners: ManageField writes text
 * fields on focus loss and runs the column's integrity check, and ManageCheck turns type, check
 * box and button events into setter calls. getTitleBar supplies a matching header row for a list
 * of these rows.
 */
package ellalia.guidatastructure;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsColumn;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GuColumn {
	private DsColumn dsColumn;
	private JPanel panelColumn;
	private JTextField tPhysicalName;
	private JTextField tSingularName;
	private JTextField tShortName;
	private JCheckBox cIsNotNull;
	private JCheckBox cIsPartOfPk;
	private JCheckBox cVisible;
	private JCheckBox cDesc;
	private JComboBox cType;
	private JTextField tTextsize;
	private JButton bCancel;
	private JTextField tLetterCountList;

	interface Marker1 {
	}

	/**
	 * Widgets must exist before instancePanel fills them, hence this order; a
	 * DataStructureException during filling is only printed, leaving a partly filled row.
	 */
	public GuColumn(DsColumn dsColumn) {
		this.dsColumn = dsColumn;
		panelColumn = createPanelStructure();
		try {
			instancePanel();
		} catch (DataStructureException e) {
			e.printStackTrace();
		}
		// The row's handlers are registered once it shows the model, so filling it fires none of
		// them, and a new column that the filling stops on still gets them.
		ManageCheck manageCheck = new ManageCheck();
		cType.addActionListener(manageCheck);
		cIsNotNull.addActionListener(manageCheck);
		cIsPartOfPk.addActionListener(manageCheck);
		cDesc.addActionListener(manageCheck);
		cVisible.addActionListener(manageCheck);
		bCancel.addActionListener(manageCheck);
	}

	public JPanel getPanelColumn() {
		return panelColumn;
	}

	/**
	 * Header labels are spaced by fixed struts in the same order the row adds its controls, so
	 * headings sit roughly above their fields; changing either order misaligns them.
	 */
	public static Box getTitleBar() {
		Box b = Box.createHorizontalBox();;
		b.add(new JLabel("Physical"));
		b.add(Box.createHorizontalStrut(60));
		b.add(new JLabel("Singular"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("Short Name"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("Letter count list"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("Type"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("Text size"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("Not null"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("PK"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("Desc"));
		b.add(Box.createHorizontalStrut(30));
		b.add(new JLabel("Visible"));
		return b;
	}

	/**
	 * Pushes a text field's content into the column when it loses focus; each source check matches
	 * one field by identity.
	 */
	private class ManageField implements FocusListener {
		public void focusGained(FocusEvent e) {
		}
		public void focusLost(FocusEvent e) {
			try {
				// A source that is not a JTextField throws ClassCastException here, which the
				// Throwable catch below only prints.
				JTextField textField = (JTextField) e.getSource();
				if (e.getSource() == tPhysicalName) {
					dsColumn.setPhysicalName(tPhysicalName.getText().trim());
				}
				if (e.getSource() == tSingularName) {
					dsColumn.setSingularName(tSingularName.getText().trim());
				}
				if (e.getSource() == tShortName) {
					dsColumn.setShortName(tShortName.getText().trim());
				}
				if (e.getSource() == tLetterCountList) {
					try {
						// On bad input such as "abc" the parse fails, an error dialog appears and
						// the field is reset to the column's stored count, so the model keeps its
						// last valid value.
						int letter = Integer.parseInt(tLetterCountList.getText().trim());
						dsColumn.setDefaultLetterCountInList( new Integer( letter).intValue());
					}
					catch (NumberFormatException nfex) {
						System.err.println("Invalid number: " + tLetterCountList.getText());
						GuiToolkit.showUserErrorDialog("Invalid number: ", panelColumn);
						tLetterCountList.setText(""+dsColumn.getDefaultLetterCountInList());
					}
				}
				if (e.getSource() == tTextsize) {
					try {
						int textSize = Integer.parseInt(tTextsize.getText().trim());
						dsColumn.setTextSize(textSize);
					}
					catch (NumberFormatException nfex) {
						GuiToolkit.showUserErrorDialog("Invalid number: ", panelColumn);
						tTextsize.setText(""+dsColumn.getTextSize());
					}
				}
				// After any field update the whole column is validated; on error the dialog is
				// shown and focus is pulled back to the edited field so the user stays on it.
				String sError = dsColumn.getIntegrityError();
				if (sError != null) {
					GuiToolkit.showUserErrorDialog(sError, panelColumn);
					textField.requestFocus();
				}
			}
			catch(Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * Maps combo box, check box and button events to column setters; flags are stored as 1 for
	 * selected and 2 for cleared.
	 */
	private class ManageCheck implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {				
				if (e.getSource() == cType) {
					// Changing the type also resets the text size handling, with bInitialise false
					// so a text type gets the default size.
					dsColumn.setType(getSelectedType());
					manageTextSize(false);
				}
				if (e.getSource() == cVisible) {
					if (cVisible.isSelected()) {
						dsColumn.setVisible(DsColumn.OPTBOOLEAN_TRUE);
					} else {
						dsColumn.setVisible(DsColumn.OPTBOOLEAN_FALSE);
					}
				}
				if (e.getSource() == cIsNotNull) {
					dsColumn.setNotNull(cIsNotNull.isSelected());
				}
				if (e.getSource() == cIsPartOfPk) {
					dsColumn.setPartOfPk(cIsPartOfPk.isSelected());
				}
				if (e.getSource() == cDesc) {
					if (cDesc.isSelected()) {
						dsColumn.setDefaultSortDesc(DsColumn.OPTBOOLEAN_TRUE);
					} else {
						dsColumn.setDefaultSortDesc(DsColumn.OPTBOOLEAN_FALSE);
					}					
				}
				// Removing the row hides and empties its panel and clears the column's content
				// through removeAll, then revalidates so the layout closes the gap.
				if (e.getSource() == bCancel) { 
					panelColumn.setVisible(false);
					panelColumn.removeAll();
					dsColumn.removeAll();
					panelColumn.validate();
				}
			} catch (DataStructureException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private JTextField createTextField(int size) {
		JTextField textField = new JTextField(size);
		textField.setPreferredSize(new Dimension(250, 20));
		textField.validate();
		textField.addFocusListener(new ManageField());
		return textField;
	}

	/**
	 * The add order here fixes the on-screen column order and must match getTitleBar.
	 */
	private JPanel createPanelStructure() {

		tPhysicalName = createTextField(10);
		tSingularName = createTextField(10);
		tShortName = createTextField(10);
		tLetterCountList = createTextField(3);
		tTextsize = createTextField(3);
		createComboBox();
		cIsNotNull = new JCheckBox();
		cIsNotNull.setOpaque(false);
		cIsPartOfPk = new JCheckBox();
		cIsPartOfPk.setOpaque(false);
		cDesc = new JCheckBox();
		cDesc.setOpaque(false);
		cVisible = new JCheckBox();
		cVisible.setOpaque(false);
		bCancel = new JButton("X");
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
		panel.add(tPhysicalName);
		panel.add(tSingularName);
		panel.add(tShortName);
		panel.add(tLetterCountList);
		panel.add(cType);
		panel.add(tTextsize);
		panel.add(cIsNotNull);
		panel.add(cIsPartOfPk);
		panel.add(cDesc);
		panel.add(cVisible);
		panel.add(bCancel);
		panel.setVisible(true);
		panel.setBackground(AffichePanel.BACK_COLOR);
		// Capping the maximum size at the preferred size stops box-style parents from stretching
		// the row.
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}

	private void instancePanel() throws DataStructureException {
		
		tPhysicalName.setText(dsColumn.getPhysicalName());
		tSingularName.setText(dsColumn.getSingularName());
		tShortName.setText(dsColumn.getShortName());
		tLetterCountList.setText(Integer.toString(dsColumn.getDefaultLetterCountInList()));
		
		// The text size field starts disabled; manageTextSize enables it only for the text type.
		tTextsize.setEnabled(false);
		manageTextSize(true);
		if (dsColumn.isVisible()) {
			cVisible.setSelected(true);
		}
		cDesc.setOpaque(false);
		if (dsColumn.isDefaultSortDesc()) {
			cDesc.setSelected(true);
		}
		cIsNotNull.setOpaque(false);
		if (dsColumn.isNotNull()) {
			cIsNotNull.setSelected(true);
		}
		
		cIsPartOfPk.setOpaque(false);
		if (dsColumn.isPartOfPk()) {
			cIsPartOfPk.setSelected(true);
		}

		selectCType();
	}

	// type 2 is the text type, the only one with a text size
	private void manageTextSize(boolean bInitialise) throws DataStructureException {
		if (bInitialise) {
			if (dsColumn.getType() == DsColumn.SASHIPA_TYPE_STRING) {
				tTextsize.setText(Integer.toString(dsColumn.getTextSize()));
				tTextsize.setEnabled(true);
			}
		}
		else {
			// The type code is derived from the selected type name, so "text" in any case gives 2,
			// which enables the field, writes 255 to it and stores 255 in the column.
			int selectedType = getSelectedType();
			if (selectedType == DsColumn.SASHIPA_TYPE_STRING) {
				tTextsize.setVisible(true);
				tTextsize.setEnabled(true);
				tTextsize.setText("255");
				dsColumn.setTextSize(255);
			}
			else {
				tTextsize.setVisible(false);
			}
			
		}
	}

	/**
	 * Converts the selected type name to its numeric code, ignoring case, so "DateTime" gives 5;
	 * since the combo box is editable, any other text returns -1.
	 */
	private int getSelectedType() throws DataStructureException {
		 String item = (String) cType.getSelectedItem();
		 if (item.equalsIgnoreCase("text")) return DsColumn.SASHIPA_TYPE_STRING;
		 if (item.equalsIgnoreCase("clob")) return DsColumn.SASHIPA_TYPE_CLOB;
		 if (item.equalsIgnoreCase("date")) return DsColumn.SASHIPA_TYPE_DATE;
		 if (item.equalsIgnoreCase("time")) return DsColumn.SASHIPA_TYPE_TIME;
		 if (item.equalsIgnoreCase("datetime")) return DsColumn.SASHIPA_TYPE_DATETIME;
		 if (item.equalsIgnoreCase("float")) return DsColumn.SASHIPA_TYPE_FLOAT;
		 if (item.equalsIgnoreCase("boolean")) return DsColumn.SASHIPA_TYPE_BOOLEAN;
		 if (item.equalsIgnoreCase("integer")) return DsColumn.SASHIPA_TYPE_INTEGER;
		 if (item.equalsIgnoreCase("-ignored-")) return DsColumn.SASHIPA_TYPE_IGNORED;
		return -1;
	}

	/**
	 * Selects the combo item for the column's stored type code; a code outside 1 to 9 leaves the
	 * current selection unchanged.
	 */
	private void selectCType() throws DataStructureException {
		switch (dsColumn.getType()) {
			case DsColumn.SASHIPA_TYPE_BOOLEAN:	
				cType.setSelectedItem("boolean");
				break;
			case DsColumn.SASHIPA_TYPE_STRING:	
				cType.setSelectedItem("text");
				break;
			case DsColumn.SASHIPA_TYPE_DATE:	
				cType.setSelectedItem("date");
				break;
			case DsColumn.SASHIPA_TYPE_TIME:	
				cType.setSelectedItem("time");
				break;
			case DsColumn.SASHIPA_TYPE_DATETIME:	
				cType.setSelectedItem("datetime");
				break;
			case DsColumn.SASHIPA_TYPE_FLOAT:	
				cType.setSelectedItem("float");
				break;
			case DsColumn.SASHIPA_TYPE_INTEGER:	
				cType.setSelectedItem("integer");
				break;
			case DsColumn.SASHIPA_TYPE_CLOB:	
				cType.setSelectedItem("clob");
				break;
			case DsColumn.SASHIPA_TYPE_IGNORED:	
				cType.setSelectedItem("-ignored-");
				break;
		}
	}

	/**
	 * The box is editable, so getSelectedItem can return typed text that matches no item.
	 */
	private void createComboBox() {
		cType = new JComboBox();
		cType.setEditable(true);
		cType.setPreferredSize(new Dimension(92, 20));
		cType.validate();
		cType.addItem("boolean");
		cType.addItem("text");
		cType.addItem("date");
		cType.addItem("time");
		cType.addItem("datetime");
		cType.addItem("integer");
		cType.addItem("float");
		cType.addItem("clob");
		cType.addItem("-ignored-");
	}

}
