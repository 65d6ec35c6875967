/*
 * Builds the Swing panel that edits one DsTable: a header with the physical name, row count
 * estimation, satellite checkbox, a new-column button and a remove button, a second line with the
 * singular and plural names, the column title bar, and below them one GuColumn panel per column.
 * Edits are written back to the DsTable as they happen, when a field loses focus or a checkbox or
 * button fires. Physical name changes are also pushed to the owning GuDatabase. The constructor
 * must store the table and the GuDatabase first, because building the panel and every listener
 * reads both.
 */
package ellalia.guidatastructure;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsColumn;
import ellalia.datastructure.DsTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel d'edition d'une table : proprietes de la table et panel de chaque colonne
 * (callPanel(DsColumn) pour créer le panel d'une colonne).
 */
public class GuTable 
{
	interface Placeholder { } 
	/**
	 * Both fields are assigned before creerPanelField runs, since building the panel reads dsTable
	 * and the remove button later calls back into guDatabase.
	 */
	public GuTable(DsTable table, GuDatabase GuDatabase) 
	{
		dsTable = table;
	    guDatabase= GuDatabase;	// The database GUI to which this table belongs  
		creerPanelField();
	}
	
	/**
	 * boxColumn is created before the loop because callPanel appends to it; existing columns get
	 * panels in list order, then createPanel fills NORTH and the column box goes in CENTER. If a
	 * DataStructureException is thrown, the trace is printed and the panel stays partly built, for
	 * example without the column box added.
	 */
	private void creerPanelField() 
	{	  
		panelField = new JPanel();
		panelField.setVisible(true);
		panelField.setLayout(new BorderLayout());
		panelField.setBackground(AffichePanel.BACK_COLOR2);
		try 
		{
			listColumn = new ArrayList();
			boxColumn  = Box.createVerticalBox();
			Iterator column = dsTable.getColumns().listIterator();
			while ( column.hasNext()	) { callPanel((DsColumn)column.next()); }
			createPanel();
			panelField.add(boxColumn,BorderLayout.CENTER);	
		}
		catch (DataStructureException e) { e.printStackTrace(); }   	
	}
	
	/**
	 * Returns the literal "error" instead of throwing, so callers always receive a string.
	 */
	public String getPhysicalName() 
	{
		try { return dsTable.getPhysicalName(); }
		catch (DataStructureException e) {e.printStackTrace(); return "error";}
	}
	
	
	//La classe interne qui gere les champs de saisies des noms physiques 
	//, singuliers et pluriels.
	private class ManageField implements FocusListener
	{
		public void focusGained(FocusEvent e) {}
		/**
		 * One listener class serves all three name fields, so losing focus on any of them writes
		 * all three back. The physical name is set first, and the GuDatabase is refreshed with the
		 * value read back from dsTable rather than the raw field text. Any Throwable is printed,
		 * so a setter that fails skips the setters after it.
		 */
		public void focusLost(FocusEvent e) 
		{
			try
			{
				dsTable.setPhysicalName(tPhysicalName.getText().trim());
				guDatabase.refreshTablePhysicalName(dsTable.getPhysicalName(), GuTable.this);
				
				dsTable.setPluralName(tPluralName.getText().trim());
				dsTable.setSingularName(tSingularName.getText().trim());
				
				String err = dsTable.getIntegrityError();
				if (err != null)
				{
					System.err.println( err);
					GuiToolkit.showUserErrorDialog(err, panelField);
				}
			} catch (Throwable ex) { ex.printStackTrace(); }

		}
	}
	
	//On cree le panel du haut.
	private void createPanel() throws DataStructureException
	{
		JLabel labelPhysicalName  = new JLabel("Physical Name");
	    // The maximum size caps the width inside the horizontal Box, which would otherwise stretch
	    // the field across the row.
	    tPhysicalName = new JTextField(10);
		tPhysicalName.setMaximumSize(new Dimension(150,25));
		tPhysicalName.validate();
		tPhysicalName.setText(
				dsTable.getPhysicalName());
		tPhysicalName.addFocusListener(new ManageField());

		JLabel labelSingularName  = new JLabel("Singular Name");
		tSingularName = new JTextField(10);
		tSingularName.setMaximumSize(new Dimension(100,25));
		tSingularName.validate();
		tSingularName.setText(
				dsTable.getSingularName());
		tSingularName.addFocusListener(new ManageField());

		JLabel labelPluralName  = new JLabel("Plural Name");
		tPluralName = new JTextField(10);
		tPluralName.setMaximumSize(new Dimension(100,25));
		tPluralName.validate();
		tPluralName.setText(
				dsTable.getPluralName());
		tPluralName.addFocusListener(new ManageField());

		JLabel labelRowCount  = new JLabel("Row count estimation");
		tRowCount = new JTextField(5);
		tRowCount.setMaximumSize(new Dimension(10,25));
		tRowCount.validate();
		tRowCount.setText(
				Integer.toString(dsTable.getRowCountEstimation()));
		// A blank field stores -1 and a valid number is stored as is. A negative number, for
		// example "-3", shows a dialog, puts back the stored value and returns early. Text such as
		// "abc" is logged and the stored value is put back.
		tRowCount.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e){};
			public void focusLost(FocusEvent e) 
			{
				try
				{
					try
					{
						// An empty field means no estimation (-1).
						int newValue = -1;
						if ( tRowCount.getText().trim().length() != 0 ) 
						{
							newValue = Integer.parseInt(tRowCount.getText().trim() );
							if ( newValue < 0 )
							{
								GuiToolkit.showUserErrorDialog(
										"row count estimation cannot be negative",panelField);
								tRowCount.setText( String.valueOf(dsTable.getRowCountEstimation()) );
								return;
							}
						}
						dsTable.setRowCountEstimation( newValue );
					}
					catch (NumberFormatException nfex) 
					{
						System.err.println("Invalid number: " + tRowCount.getText());
						tRowCount.setText( String.valueOf(dsTable.getRowCountEstimation()) );
					}

					// The integrity check runs after a stored value and after rejected text, but
					// not after a negative number, which has already returned. On error, focus is
					// sent to the singular name field.
					String err = dsTable.getIntegrityError();
					if ( err != null )
					{
						System.err.println( err);
						GuiToolkit.showUserErrorDialog(err, panelField);
						tSingularName.requestFocus();
					}	
				} catch (Throwable ex) { ex.printStackTrace(); }		
			}
		});

		JLabel labelSatellite = new JLabel("Satellite");
		cSatellite = new JCheckBox();
		cSatellite.setOpaque(false);
		// The checkbox starts from the table's state; only its action listener writes the state
		// back.
		if (dsTable.isSatelliteTable()) { cSatellite.setSelected(true); }
		cSatellite.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// 1 = satellite, 2 = not satellite
					if (cSatellite.isSelected()) { dsTable.setSatelliteTable(DsTable.OPTBOOLEAN_TRUE); }
					else                  { dsTable.setSatelliteTable(DsTable.OPTBOOLEAN_FALSE); }
				} catch (DataStructureException ex) {ex.printStackTrace(); }			
			}
		});

		bAddNewColumn = new JButton("New Col");
		bAddNewColumn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try 
				{ 
					// The new column gets its panel at the end of the column box, after all
					// existing columns. It takes the type its type box first shows, so the row
					// is filled from a typed column.
					DsColumn newCol = new DsColumn(dsTable) ;
					newCol.setType(DsColumn.SASHIPA_TYPE_BOOLEAN);
					dsTable.addColumn(newCol);
					callPanel(newCol);
				} catch (DataStructureException ex) { ex.printStackTrace(); }
			}
		});

		bCancel = new JButton("X");
		bCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
		    	// The panel is cleared and hidden, then unregistered from the GuDatabase, then the
		    	// DsTable is emptied. A failure in removeAll is printed and does not undo the
		    	// earlier steps.
		    	panelField.removeAll();
				panelField.setVisible(false);
				guDatabase.removeTable(GuTable.this);
				try { dsTable.removeAll(); } catch (Throwable tx) { tx.printStackTrace(); }
				
				panelField.validate();
			}
		});
		
		Box boxUpLine = Box.createHorizontalBox();
		boxUpLine.add(labelPhysicalName);
		boxUpLine.add(Box.createHorizontalStrut(5));
		boxUpLine.add(tPhysicalName);
		
		boxUpLine.add(Box.createHorizontalStrut(10));
		boxUpLine.add(labelRowCount );
		boxUpLine.add(Box.createHorizontalStrut(5));
		boxUpLine.add(tRowCount);
		boxUpLine.add(Box.createHorizontalStrut(5));
		boxUpLine.add(labelSatellite);
		boxUpLine.add(Box.createHorizontalStrut(10));
		boxUpLine.add(cSatellite);
		boxUpLine.add(Box.createHorizontalStrut(10));
		boxUpLine.add(bAddNewColumn);
		boxUpLine.add(Box.createHorizontalStrut(10));
		boxUpLine.add(bCancel);
		boxUpLine.add(Box.createHorizontalStrut(10));
	
		/* ligne 2 ajout des champs 
		 * singularName et pluralName*/
	    Box boxDownLine = Box.createHorizontalBox();
	    boxDownLine.add(Box.createHorizontalStrut(5));
	    boxDownLine.add(labelSingularName);
	    boxDownLine.add(Box.createHorizontalStrut(10));
	    boxDownLine.add(tSingularName);
	    boxDownLine.add(Box.createHorizontalStrut(5));
	    boxDownLine.add(labelPluralName);
	    boxDownLine.add(Box.createHorizontalStrut(10));
	    boxDownLine.add(tPluralName);
	    

	    
		// The header lines are stacked with 10-pixel gaps and end with the shared column title
		// bar, so the headings sit just above boxColumn in CENTER.
		Box n = Box.createVerticalBox();		
		n.add(Box.createVerticalStrut(10));
	    n.add(boxUpLine);
	    n.add(Box.createVerticalStrut(10));
	    n.add(boxDownLine);
		n.add(Box.createVerticalStrut(10));
		n.add(GuColumn.getTitleBar());
		panelField.add(n,BorderLayout.NORTH);
			
	}
	/**
	 * Adds a 6-pixel gap and then the column's panel, and revalidates so the row appears at once.
	 * boxColumn must already exist, which holds after creerPanelField has created it, for both the
	 * initial columns and the New Col button.
	 */
	final void callPanel(DsColumn newColumn)
	{  		
	    GuColumn column = new GuColumn(newColumn);
		boxColumn.add(Box.createVerticalStrut(6));
		boxColumn.add(column.getPanelColumn());
		boxColumn.validate(); 	
	}	
    private Box boxColumn;       //The panel with all the columns.
    JPanel panelField;   //The panel with the table properties and its columns.
    public JPanel getPanelField(){ return panelField; }
    GuDatabase guDatabase;//The databaseGUI to which this table belongs. 
    private JButton bAddNewColumn;
    private JButton bCancel;
    DsTable dsTable;      //The edited table.
    private ArrayList listColumn;
    private JTextField tPhysicalName;
    JTextField tSingularName;
    private JTextField tPluralName;
    JTextField tRowCount;
    JCheckBox cSatellite;
    
}
