/*
 * Builds the connection bar of the reverse-engineering screen and passes its inputs to a shared
 * GuDatabase. Whenever a text field loses focus, all four values go into the GuDatabase's
 * DsDatabase, and any integrity error is shown while focus returns to that field. Scanner passes
 * the fields and the chosen database type to GuDatabase.manageScan and enables Create, which asks
 * GuDatabase to write the output and reports the outcome. The getters expose trimmed field values
 * and a numeric code for the chosen type.
 */
package ellalia.guidatastructure;

import ellalia.datastructure.DsDatabase;
import ellalia.datastructure.DsDbms;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DatabaseInfoPanel {
	//panel mère
	private JPanel panel;
	
        private JButton bScan, bGenerate;
	private JTextField tDataBase;
	private JTextField tConn;
	private JTextField tUsr;
	private JTextField tPwd;
	private JComboBox cType;
        
        private GuDatabase gudb;
        /**
         * Fetched once in the constructor, so focus changes always update the object getDsDatabase
         * returned at that time.
         */
        private DsDatabase dsDatabase;
        
	/**
	 * The buttons must exist before createJPanel adds them to the panel, and Create starts
	 * disabled so generation cannot run before a scan.
	 */
	public DatabaseInfoPanel(GuDatabase i_gudb) {
            gudb = i_gudb;
            dsDatabase = gudb.getDsDatabase();
		//on initialise puis on cree
                bScan= new JButton("Scanner");
                bScan.setBackground(AffichePanel.BACK_COLOR2);
                bGenerate = new JButton("Create");
                bGenerate.setEnabled(false);
                bGenerate.setBackground(AffichePanel.BACK_COLOR2);
		this.createJPanel();

                bScan.addActionListener(new ManageButton());
	}

	//simple lecture de la variable panel préalablement créée 
	public JPanel getPanel(){
		return this.panel;
	}

	
	private void createJPanel(){
		
		//contient les comboBox et les TextField
		this.panel = new JPanel();
		this.panel.setBackground(AffichePanel.BACK_COLOR);
		this.panel.setPreferredSize(new Dimension(900,75));
                
                this.tDataBase=new JTextField("DemoContact",10);
                this.tDataBase.addFocusListener(new ManageField());
                this.tUsr=new JTextField("SYSDBA",10);
                this.tUsr.addFocusListener(new ManageField());
                this.tPwd=new JTextField("masterkey",10);
                this.tPwd.addFocusListener(new ManageField());
                this.tConn=new JTextField("//localhost/c:/env/borland/interbase/bin/DemoContact.gdb",20);
                this.tConn.addFocusListener(new ManageField());
		
		this.createComboBox();

		//ajout dans le panel

		this.panel.add(this.tDataBase);
		this.panel.add(this.cType);
		this.panel.add(this.tUsr);
		this.panel.add(this.tPwd);
		this.panel.add(this.tConn);

		this.panel.add(bScan);
                this.panel.add(bScan);
                this.panel.add(bGenerate);


	}

        private class ManageField implements FocusListener{
            public void focusGained(FocusEvent e){

            }

            /**
             * All four fields are stored, trimmed, on every focus loss, not only the one that lost
             * focus, so the integrity check always sees the whole set.
             */
            public void focusLost(FocusEvent e){
                JComponent tf;

                try {
                    System.out.println("debut");
                    tf = (JTextField) e.getSource();

                    String curErrorMessage;

                    dsDatabase.setPhysicalName(tDataBase.getText().trim());
                    dsDatabase.setUser(tUsr.getText().trim());
                    dsDatabase.setPassword(tPwd.getText().trim());
                    dsDatabase.setConnection(tConn.getText().trim());

                    curErrorMessage = dsDatabase.getIntegrityError();
                    if (curErrorMessage != null) {
                        GuiToolkit.showUserErrorDialog(curErrorMessage, panel);
                        tf.requestFocus();
                    }
                    System.out.println("fin");
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }


	private void createComboBox(){
		this.cType=new JComboBox();
		// Being editable, the combo can return typed text from getSelectedItem instead of one of
		// these items.
		this.cType.setEditable(true);
		this.cType.addItem("Interbase");
                this.cType.addItem("Firebird");
		this.cType.addItem("PostGreSQL");
		this.cType.addItem("Oracle");
                this.cType.addItem("HSQLDB");
                this.cType.addItem("MsSQLServer");
	}

        private class ManageButton implements ActionListener{
            /**
             * Scanner is disabled here, so this runs once and the Create handler is attached only
             * once. Values reach manageScan untrimmed, unlike the getters.
             */
            public void actionPerformed(ActionEvent e){
                bScan.setEnabled(false);
                bGenerate.setEnabled(true);
                bGenerate.addActionListener(new ManageBGenerate());
                gudb.manageScan(tDataBase.getText(), (String)cType.getSelectedItem(), tUsr.getText(), tPwd.getText(), tConn.getText());
            }
        }

        private class ManageBGenerate implements ActionListener{
            public void actionPerformed(ActionEvent e){
                // A null message means success, and any other value is shown as the reason for
                // failure.
                String errorMessage = gudb.generateSashipa();
                if (errorMessage == null)
                    JOptionPane.showMessageDialog(panel, "File created !");
                else
                    JOptionPane.showMessageDialog(panel, "ERROR: "+errorMessage, "File not created !", JOptionPane.ERROR_MESSAGE);
            }
        }

        public String getDatabaseName() {
            return tDataBase.getText().trim();
        }

        public String getConnectionString() {
            return tConn.getText().trim();
        }

        public String getUserName() {
            return tUsr.getText().trim();
        }

        public String getPassword() {
            return tPwd.getText().trim();
        }

        /**
         * Compares the selected text, ignoring case, with fixed labels and returns that label's
         * code; the third item added by createComboBox gives 8. Two of the tested labels are not
         * among the combo's items and are reached only by typing them into the editable combo, and
         * any other text gives -1.
         */
        public int getDataStructureDbmsType() {
            String dbms = (String)cType.getSelectedItem();
            if (dbms.equalsIgnoreCase("interbase"))
                return DsDbms.TYPE_INTERBASE;
            if (dbms.equalsIgnoreCase("firebird"))
                return DsDbms.TYPE_FIREBIRD;
            if (dbms.equalsIgnoreCase("postgresql"))
                return DsDbms.TYPE_POSTGRESQL;
            if (dbms.equalsIgnoreCase("Oracle"))
                return DsDbms.TYPE_ORACLE;
            if (dbms.equalsIgnoreCase("MySQL"))
                return DsDbms.TYPE_MYSQL;
            if (dbms.equalsIgnoreCase("MSAcces"))
                return DsDbms.TYPE_MSACCESS;
            if (dbms.equalsIgnoreCase("HSQLDB"))
                return DsDbms.TYPE_HSQLDB;
            if (dbms.equalsIgnoreCase("MsSQLServer"))
                return DsDbms.TYPE_MSSQLSERVER;
            // Default.
            return -1;
        }
}
