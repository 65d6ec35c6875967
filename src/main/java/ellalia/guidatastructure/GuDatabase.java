/*
 * Builds the main editing screen for one database: an info panel at the top, a scrollable column
 * of table buttons on the left, and the chosen table's editor in the centre. manageScan reads
 * metadata through a DataReader into the shared dsDatabase and creates one button and GuTable per
 * table; TablePanelManager maps each button to its GuTable and swaps the centre panel on click.
 * generateSashipa later wraps the same dsDatabase in a new DsDbms of the selected type and writes
 * the output file.
 */
package ellalia.guidatastructure;

import ellalia.Database2Sashipa;
import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsDatabase;
import ellalia.datastructure.DsDbms;
import ellalia.datastructure.DsEnvironment;
import ellalia.datastructure.DsTable;
import ellalia.metadatareader.DataReader;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.DataReaderProvider;
import ellalia.metadatareader.metadata.MdDatabase;
import ellalia.sashipawriter.sashipagenerator.SashipaGenerator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GuDatabase
{
	private String suggestedLanguage;
	private String outputFilename;
	private DsDbms dsDbms;
	private DsEnvironment env;
	DsDatabase dsDatabase;
	interface Marker2 {}
	
	/**
	 * infoPanel must be created before createMainPanel, which places its panel at the top; any
	 * DataStructureException is only printed.
	 */
	public GuDatabase(String suggestedLanguage, String outputFilename)
	{
		this.suggestedLanguage = suggestedLanguage;
		this.outputFilename = outputFilename;
		
		try
		{
			dsDbms = new DsDbms();
			dsDatabase = new DsDatabase(dsDbms);
			dsDbms.addDatabase(dsDatabase);
			env = new DsEnvironment(dsDbms);
			infoPanel = new DatabaseInfoPanel(this);
			createMainPanel();		
		}
		catch (DataStructureException dseException)
		{
			dseException.printStackTrace();
		}
	}
	
	public JPanel getPanel() {
		return mainPanel;
	}
	
	/**
	 * Returns null on success and the exception message on any failure, recording the outcome in
	 * bOutputFileGenerated; the edited dsDatabase is reused under a fresh DsDbms built from the
	 * info panel's DBMS type.
	 */
	public String generateSashipa()
	{			
		String databaseName = infoPanel.getDatabaseName();
		String fullFileName = outputFilename;
		
		try
		{			
			Database2Sashipa.languageCustomizations(suggestedLanguage, null);
			DsDbms newDsDbms = new DsDbms(infoPanel.getDataStructureDbmsType());
			DsEnvironment newEnv = new DsEnvironment(newDsDbms);
			newDsDbms.addDatabase(dsDatabase);
			SashipaGenerator sg = new SashipaGenerator(newEnv, fullFileName);
			sg.createPhysicalFiles();
			bOutputFileGenerated = true;
			return null;
		}
		catch(Throwable e)
		{
			bOutputFileGenerated = false;
			e.printStackTrace();
			return e.getMessage();
		}
	}

	private boolean bOutputFileGenerated = false;
	public boolean isOutputFileGenerated() {
		return bOutputFileGenerated;
	}
	public DsDatabase getDsDatabase() {
		return dsDatabase;
	}
	
	/**
	 * Delegates to manageTableButton, which is set only by manageScan, so this must not be called
	 * before a scan.
	 */
	public void refreshTablePhysicalName(String sPhysicalName, GuTable table) {				
		manageTableButton.refreshTablePhysicalName(sPhysicalName, table);
	}
	public void removeTable(GuTable table) {				
		manageTableButton.removeTable(table);
	}

	/**
	 * Loads metadata, then rebuilds the button list: a new TablePanelManager replaces any earlier
	 * mapping, a "NEW TABLE" button goes first, then one button per table.
	 */
	void manageScan(String instance, String dbmsType, String username, String password, String host)
	{
		try {
			// Errors in fillDsDatabase are reported to the user and not rethrown, so the loop
			// below may find no tables.
			fillDsDatabase(instance, dbmsType, username, password, host);	
			manageTableButton = new TablePanelManager();
			
			Iterator iter = dsDatabase.getTables().listIterator();
			final JButton b = new JButton("NEW TABLE");
			b.setPreferredSize(new Dimension(120, 25));
			b.setBackground(AffichePanel.BACK_COLOR);
			b.setMaximumSize(b.getPreferredSize());
			buttonBox.add(b);
		    b.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(ActionEvent e)
		        {
		        	try {
		        		// Each click creates an empty DsTable in this database and gives it its
		        		// own button and editor.
		        		DsTable dsTable = new DsTable(dsDatabase);
		        		dsDatabase.addTable(dsTable);
		        		createButton(dsTable);
					} catch (DataStructureException e1) {
						e1.printStackTrace();
					}		        			        	
		        }
		    });
			while (iter.hasNext()) {
				DsTable dsTable = (DsTable) iter.next();
				createButton(dsTable);
			}			
			mainPanel.validate();
		} catch (DataStructureException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Creates the table's editor, registers its button with the manager, and appends it to the
	 * left column after a 10-pixel gap.
	 */
	final void createButton(DsTable dsTable) throws DataStructureException {
		GuTable guTable = new GuTable(dsTable,this);
		final JButton b = new JButton(dsTable.getPhysicalName());
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setPreferredSize(new Dimension(120, 25));
		b.setBackground(AffichePanel.BACK_COLOR2);
		b.setMaximumSize(b.getPreferredSize());
		manageTableButton.addJButton(b, guTable);
		buttonBox.add(Box.createVerticalStrut(10));
		buttonBox.add(b);
		buttonBox.validate();
		listTable.add(guTable);
	}

	private  void fillDsDatabase(String instance, String dbmsType, String username, String password, String host)
	{
		try
		{
			DataReader dr = DataReaderProvider.getDataReader(dbmsType);
			dr.setConnectionInfo(host, username, password, instance);
			MdDatabase mdDatabase = dr.getMdDatabase();
			// The DBMS type is taken from the metadata, the database is filled, then its ignored
			// content is cleaned, as the command line does.
			dsDbms.setDbmsType(mdDatabase.getDataStructureDbmsType());
			dsDatabase.fillFromMetadata(mdDatabase);
			dsDbms.cleanIgnoredContent();

		}
		catch (DataReaderException e)
		{
			if (e.isUserError())
			{
				e.printStackTrace();
			}
			else
			{
				e.printStackTrace();
			}
			JOptionPane.showMessageDialog(mainPanel, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch(Throwable th)
		{
			th.printStackTrace();
			JOptionPane.showMessageDialog(mainPanel, th.toString(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	private List listTable = new ArrayList();
	private List listButton = new ArrayList();
	private Box buttonBox;  // contains the button that calls the panels
	private DatabaseInfoPanel infoPanel;
	private JPanel mainPanel;
	private TablePanelManager manageTableButton;
	private JButton bAddNewColumn;
	private String name;
	
	/**
	 * Tracks which GuTable belongs to which button and shows the clicked table's editor in the
	 * centre.
	 */
	private class TablePanelManager implements ActionListener {

		private int numberTable;
		private Component previousComponent;
		public void actionPerformed(ActionEvent ev) {

			lastButton = (JButton) ev.getSource();
			// The previous centre component must be removed explicitly; adding another component
			// at CENTER does not take the old one out of the panel.
			if (previousComponent != null) {
				mainPanel.remove(previousComponent);
			}
			if (ev.getSource() == bAddNewColumn) {
				new JScrollPane(previousTable.getPanelField()).setBorder(BorderFactory.createRaisedBevelBorder());
			}
			else {
				pane = getTablePanel((JButton)ev.getSource());
			}
			
			mainPanel.add(pane, BorderLayout.CENTER);
			mainPanel.validate();
			previousComponent = pane;
		}
		public void addJButton(JButton b, GuTable gut) {
			this.gut = gut;
			mapTable.put(b, gut);
			b.addActionListener(this);
		}
		public void refreshTablePhysicalName(String sPhysicalName, GuTable table) { 
			// Finds the button by identity comparison with its GuTable; only the first match is
			// renamed.
			for (Iterator iter = mapTable.keySet().iterator(); iter.hasNext();) {
				final JButton b = (JButton) iter.next();
				if (mapTable.get(b) == table) {
					b.setText(sPhysicalName);
					break;
				}
			}
		}
		public void removeTable(GuTable table) {
			for (Iterator iter = mapTable.keySet().iterator(); iter.hasNext();) {
				final JButton b = (JButton) iter.next();
				if (mapTable.get(b) == table) {						
					buttonBox.setVisible(false);
					buttonBox.remove(b);
					buttonBox.setVisible(true);
					System.out.println("XXXXXXXXXXXXX");
				    buttonBox.validate();
				    
					break;
				}
			}
		}
		
		/**
		 * Each click wraps the table's panel in a new bordered scroll pane and records that table
		 * as previousTable.
		 */
		private Component getTablePanel(JButton b) {			
			GuTable gut = (GuTable)mapTable.get(b);						
			previousTable = gut;
			JScrollPane pane = new JScrollPane(gut.getPanelField());

			pane.setBorder(BorderFactory.createRaisedBevelBorder());
			return pane;
		}

		/**
		 * Keys are JButtons, which compare by identity, so each button maps to exactly one
		 * GuTable.
		 */
		private HashMap mapTable = new HashMap();
		private GuTable gut;
		private GuTable previousTable;
		private Component pane;
		private JButton lastButton;
		private String name;

	}

	
	private void createMainPanel() {

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(AffichePanel.BACK_COLOR);
		
		buttonBox = Box.createVerticalBox();
		JComponent scrollbar1 = new JScrollPane(buttonBox);		
		
		// The 124-pixel width leaves room for the 120-pixel buttons; the small height is ignored
		// because the WEST region stretches vertically.
		scrollbar1.setPreferredSize(new Dimension(124, 10));
		scrollbar1.setBorder(BorderFactory.createRaisedBevelBorder());

		mainPanel.add(scrollbar1, BorderLayout.WEST);
		mainPanel.add(infoPanel.getPanel(), BorderLayout.NORTH);
	}

	
}
