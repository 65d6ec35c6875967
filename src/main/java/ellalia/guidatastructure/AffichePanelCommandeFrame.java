/*
 * Builds a form with an input bar and column headers on top, a column of table buttons on the
 * west, a grid of editable column properties in the centre and a record count at the bottom. The
 * constructor sizes laFrame, and putUpPanel then builds every panel with zero tables and hidden
 * west and centre, wires the Scanner button and shows the frame. A click on Scanner runs
 * salvageValue and, when it passes, creates the table buttons, attaches their handlers and
 * rebuilds the west panel visible. A table button rebuilds the centre and bottom panels from local
 * sample values. Every change ends in displayFrame, which puts the latest panels back into their
 * BorderLayout regions of laFrame.
 */
package ellalia.guidatastructure;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AffichePanelCommandeFrame extends JFrame{
    
    //setting the size of displaying of the frame
        public static final int WIDTH=800;
        public static final int HEIGHT=500;
        
        //the content panel of the frame
        private JFrame laFrame=new JFrame();
        private Container contentPane;
        
        //concerning all the overall top bar
        private JPanel tableauBordTotal;
        private JPanel tableauBordTop;
        private JPanel tableauBordBottom;
        
        //West panel
        private JPanel panelTable;
        
        //central panel
        private JPanel panelCenter;
        
        //the bottom bar
        private JPanel panelBottom;
        
        //the most important item to get the entry element from the user
        private JButton bScan;
        
        private JTextField tDataBase;
        private JTextField tConn;
        private JTextField tUsr;
        private JTextField tPwd;
        
        //the result of the scan
        //number of array to display
        private int nbDisplay;
        /**
         * Filled by createButtonList and read by putUpPanelWest and controlButton, so it must be
         * created before either of them indexes it.
         */
        private JButton [] buttonList;
        private String  [] singName;
        private String  [] plurName;
        private int     [] size;
        private int     [] type;
        private boolean [] possibleNull;
        private boolean [] isPk;
        
        //result attribute of the complement treatment
        
        private JTextField     []  tSingName;
        private JTextField     []  tPlurName;
        private JTextField     []  tSize;
        private JCheckBox      []  cPossibleNull;
        private JCheckBox      []  cIsPk;
        private JComboBox       []  cType;
        
	/**
	 * Sizing must come before putUpPanel, whose last step shows laFrame.
	 */
	public AffichePanelCommandeFrame(){
            //we first defined the size of the window
            laFrame.setSize(WIDTH,HEIGHT);
            
            //we put the tableau
            putUpPanel();
        }
        
        //Cette méthode va créér puis afficher le panel que l'on souhaite
        // il est ici composée de la création de tout les panneaux puis de l'affichage
        // l'affichage ne peut se faire qu'après la création bien sur
        private void putUpPanel(){
            //the first thing to do is to create them all !!
            putUpPanelHaut();
            // Zero tables and hidden panels still create the west and centre panels as empty
            // placeholders, so displayFrame has a component for every region.
            int nbTable=0;
            boolean isDisplayed=false;
            putUpPanelWest(nbTable, isDisplayed);
            
            //pour le centre
            putUpPanelCenter(nbTable, isDisplayed);
            
            //pour le bas
            nbTable=0;
            putUpPanelBas(nbTable);
            
            // The listener can only be attached after putUpPanelHaut has created bScan.
            actionButton();
            
            //displaying the frame after everything is set
            displayFrame();
        }
        
        //mother method to create the panel
        //the one which indeed put up them
        private void putUpPanelHaut(){
            
            tableauBordTotal=new JPanel();
            // Two rows of equal height, the input bar above and the column headers below, in an
            // 800 by 100 slot.
            tableauBordTotal.setLayout(new GridLayout(2,1));
            tableauBordTotal.setPreferredSize(new Dimension(800,100));
            
            //then depending on what actually is display here
            displayTableauBordTop();
            displayTableauBordBottom();
            tableauBordTotal.add(tableauBordTop);
            tableauBordTotal.add(tableauBordBottom);
        }

        /**
         * Builds a fresh bar on each call, so the count shown is the last value passed, for
         * example 0 at start and 120 after a table button is clicked.
         */
        private void putUpPanelBas(int nbTable){
            //first creation 
            panelBottom=new JPanel();
            panelBottom.setBackground(Color.ORANGE);
            //adding a jlabel with number of table compose on the base below in each case 
            panelBottom.add(new JLabel("Enregistrements : "+String.valueOf(nbTable)));
        }
        
        //put up the tab panel on the left
        private void putUpPanelWest(int nbTable, boolean isDisplayed){
            panelTable=new JPanel();
            panelTable.setPreferredSize(new Dimension(88,500));
            panelTable.setVisible(isDisplayed);
            // With zero tables no layout or buttons are set, leaving an empty placeholder;
            // otherwise there is one row per table, filled with buttons 0 to nbTable-1, so
            // buttonList must already hold at least nbTable entries.
            if (nbTable>0){
                panelTable.setLayout(new GridLayout(nbTable,1));
                //adding the button to panelTable after they are created for sure
                for (int i=1; i<=nbTable;i++){
                    panelTable.add(buttonList[i-1]);
                }
            }
        }
        
        /**
         * Always replaces panelCenter with a new panel, so the rows shown are exactly the ones
         * built by the latest call.
         */
        private void putUpPanelCenter(int nbTable, boolean isDisplayed){
            panelCenter=new JPanel();
            panelCenter.setVisible(isDisplayed);
            
            
            //for test purpose
            String [] tSingName = {"nom1","nom2","nom3","nom4","nom5"};
            String [] tPlurName = {"noms1","noms2","noms3","noms4","noms5"};
            int [] tSize = {1,10,20,30,40,60};
            boolean [] tPossibleNull = {true,false,true,true,false};
            boolean [] tIsPk = {false,false,false,true,false};
            int [] tType = {1,2,3,4,5};
            
            // GridLayout keeps the given row count and derives the columns from the component
            // count: 5 rows of 6 components each give (30+4)/5 = 6 columns, not the 5 declared.
            if (nbTable>0){
                panelCenter.setLayout(new GridLayout(nbTable,5,2,2));
                panelCenter.setBackground(Color.ORANGE);
                // in the first place, we reserve some space for managing the
                //futurs display TextField
                this.tSingName=new JTextField[nbTable];
                this.tPlurName=new JTextField[nbTable];
                this.tSize=new JTextField[nbTable];
                this.cPossibleNull=new JCheckBox[nbTable];
                this.cIsPk=new JCheckBox[nbTable];
                this.cType=new JComboBox[nbTable];
                
                // Indexing the local sample arrays by i requires nbTable to be at most their
                // shortest length, 5.
                for (int i=0; i<nbTable;i++){
                    this.tSingName[i]=new JTextField(tSingName[i]);
                    this.tPlurName[i]=new JTextField(tPlurName[i]);
                    this.tSize[i]=new JTextField(""+ tSize[i]);
                    // The type combo starts empty, because no items are added to it here.
                    this.cType[i]=new JComboBox();
                    this.cPossibleNull[i]=new JCheckBox();
                    this.cIsPk[i]=new JCheckBox();
                    
                    //preselecting the check boxes from the test values
                    if (tPossibleNull[i])
                        this.cPossibleNull[i].setSelected(true);
                    
                    if (tIsPk[i])
                        this.cIsPk[i].setSelected(true);
                    
                    //adding the element to the jPanel
                    panelCenter.add(this.tSingName[i]);
                    panelCenter.add(this.tPlurName[i]);
                    panelCenter.add(this.cType[i]);
                    panelCenter.add(this.tSize[i]);
                    panelCenter.add(this.cPossibleNull[i]);
                    panelCenter.add(this.cIsPk[i]);
                }
                    
            }
        }
        
        
        //method called in putUpPanelHaut
        //to display the first element of the table bystep
        private void displayTableauBordTop(){
            tableauBordTop=new JPanel();
            tableauBordTop.setBackground(Color.ORANGE);
            
            //adding the element to the tableau
            JLabel label=new JLabel("Base : ");
            // These fields are read by salvageValue when Scanner is clicked.
            tDataBase=new JTextField(10);
            
            JLabel label2=new JLabel("Connexion  : ");
            tUsr=new JTextField("usr",10);
            tPwd=new JTextField("pwd",10);
            tConn=new JTextField("chaine de connexion",20);
            bScan=new JButton("Scanner");
            bScan.setBackground(Color.CYAN);
            
            
            tableauBordTop.add(label);
            tableauBordTop.add(tDataBase);
            tableauBordTop.add(label2);
            tableauBordTop.add(tUsr);
            tableauBordTop.add(tPwd);
            tableauBordTop.add(tConn);
            tableauBordTop.add(bScan);
        }
        
        /**
         * Called from putUpPanel after bScan exists, so the scan handler is attached exactly once
         * per frame.
         */
        private void actionButton(){
            bScan.addActionListener(new GereBouton());
        }
        
        //method called in putUpPanelHaut
        //to display the column headers
        private void displayTableauBordBottom(){
            tableauBordBottom=new JPanel();
            tableauBordBottom.setBackground(Color.ORANGE);
            // GridLayout keeps the single row, so the seven labels added below lay out as
            // (7+1-1)/1 = 7 columns rather than the 6 declared.
            tableauBordBottom.setLayout(new GridLayout(1,6));
            tableauBordBottom.add(new JLabel("TABLES"));
            tableauBordBottom.add(new JLabel("NOM"));
            tableauBordBottom.add(new JLabel("NOMS"));
            tableauBordBottom.add(new JLabel("TYPE"));
            tableauBordBottom.add(new JLabel("LONGUEUR"));
            tableauBordBottom.add(new JLabel("NUL ?"));
            tableauBordBottom.add(new JLabel("CLE PRIMAIRE ?"));
        }
        
        //creation de cette methode pour gérer les TextField
        private class GereBouton implements ActionListener{
            /**
             * When the check passes, the buttons are created before listeners are attached and
             * before the west panel reads them, and the west panel is rebuilt visible with 10
             * rows. Both branches end in displayFrame, so any rebuilt panel takes its region.
             */
            public void actionPerformed(ActionEvent e){
                //first we want to get the value 
                //get value call salvageValue and take in account the return value
                //then we call manageerror to initiate the processing for the result of the
                //scanned
                int nbTable=0;
                if (salvageValue()){
                    //we decide that this is a true file
                    
                    //we first create the array button List
                    //present in the left of the screen
                    createButtonList();
                    //puis on instancie chaque tableau aposable dessus
                    controlButton();
                    nbTable=10;
                    boolean alreadyDisplayed=true;
                    putUpPanelWest(nbTable,alreadyDisplayed);
                }
                else{
                    //ici il nous faudra un bout de code pour enlever complétement
                    //l'affichage sur la fenêtre le cas échéant 
                    
                    manageError();
                }
                
                //then we display
                displayFrame();
            }
        }
        
        //method called by the actionPerformer once the button has been instance
        //it is called after the input verification
        private void manageError() {
            //now procedure to implement according 
            //to the actual pannel displayed
            //solution, rebuild them if existing
            System.out.println("erreur");
        }
        
        /**
         * Only the database field decides the result: true when its text equals the fixed literal
         * exactly, case-sensitive and untrimmed. The other reads only overwrite laSource and do
         * not affect what is returned.
         */
        private boolean salvageValue(){
        //method to analyse the constituant of the jTextField in order
        //to take the adequate action afterward
        String laSource=tDataBase.getText();
        laSource=tConn.getText();
        laSource=tPwd.getText();
        laSource=tUsr.getText();
        
        if (tDataBase.getText().equals("babar"))
                return true;
        
        //pour le moment je veux bien simuler un resultat
        return false;
    }
        
        /**
         * Attaches a GereButtonList to the first 10 entries, so createButtonList must have run and
         * made at least 10 buttons; entries 10 and 11 get no handler.
         */
        public void controlButton(){
            int i=0;
            int maxSize=10;
            for (i=0; i<maxSize;i++){
                buttonList[i].addActionListener(new GereButtonList(i));
            }
        }
        
        //creation de cette methode pour gérer les TextField
        private class GereButtonList implements ActionListener{
            
            //la variable i est passer en parametre pour ce constructeur
            public GereButtonList(int i){
                // The index is held only in this local variable, so every table button runs the
                // same handler steps.
                int maxI=i;
            }
            
            /**
             * Rebuilds the centre with 5 visible rows and the bottom bar with a count of 120, then
             * displayFrame puts both into their regions.
             */
            public void actionPerformed(ActionEvent e){
                //actionPerformer when the local button on the left are click
                //with this command, we first want to display the TextField in panel center 
                //with the 5 items
                //----> Remettre les bon attributs
                boolean displayed=true;
                int nbTable=5;
                //displaying the element of the table that we have select
                putUpPanelCenter(nbTable,displayed);
                
                //putting the number of the table
                nbTable=120;
                putUpPanelBas(nbTable);
                displayFrame();
            }
        }
        
        //create the button that allows visualing the differents table
        private void createButtonList(){
            //fixed number of tables for now
            int  nbScan = 12;
            
            buttonList=new JButton[nbScan];
            for (int i=0;i<nbScan;i++){
                buttonList[i]=new JButton("table "+String.valueOf(i));
                //set the color of the background a priori no need 
                //to implemente conditional variable
                //because the state display will be manage 
                //when we select the table with the actionPerformer method then
                buttonList[i].setBackground(Color.ORANGE);
            }
        }
        
        /**
         * Clears the content pane and re-adds all four current panels on each call, so rebuilt
         * panels take the place of older ones. Every panel must exist first, which putUpPanel
         * ensures before the first call.
         */
        private void displayFrame(){
            //displaying the element comprise in contentpane 
            laFrame.getContentPane().removeAll();
            laFrame.getContentPane().add(tableauBordTotal,BorderLayout.NORTH);
            laFrame.getContentPane().add(panelTable,BorderLayout.WEST);
            laFrame.getContentPane().add(panelCenter,BorderLayout.CENTER);
            laFrame.getContentPane().add(panelBottom, BorderLayout.SOUTH);
            laFrame.getContentPane().validate();
            laFrame.getContentPane().repaint();
            laFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            laFrame.show();
        }
        
}
