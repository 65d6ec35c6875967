/*
 * Turns a live database's metadata into generated application files, either from the command line
 * or through a graphical front end. main registers the accepted options with a ParametersAnalyser,
 * parses the arguments and picks runGui or runDefault. runDefault sets the language-specific
 * labels and encoding, reads metadata through a DataReader chosen by DBMS type, builds the
 * DsDbms/DsDatabase structure and hands it to SashipaGenerator. The language setters write static
 * values on the generator classes, so they are set once per run, before generation. Checked
 * failures become FatalException, which main maps to a process exit code.
 */
package ellalia;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsDatabase;
import ellalia.datastructure.DsDbms;
import ellalia.datastructure.DsEnvironment;
import ellalia.guidatastructure.AffichePanel;
import ellalia.metadatareader.DataReader;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.DataReaderProvider;
import ellalia.metadatareader.metadata.MdDatabase;
import ellalia.metadatareader.metadata.MetaDataException;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGenerator;
import ellalia.sashipawriter.sashipagenerator.architecture.SgArchitecture;
import ellalia.sashipawriter.sashipagenerator.gui.SgGraphicalUserInterface;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgCardForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgListForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgListFormRef;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgMenuForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgResearchForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgSelectRecordForm;

import java.util.StringTokenizer;

import javax.swing.JFrame;

/*
 * Main program file
 *
 */
public class Database2Sashipa {

	/**
	 * Exit codes: 0 for a finished command-line run, 1 for bad parameters or user errors, 2 for
	 * internal or unexpected errors.
	 */
	public static void main(String[] args) {
	
		ParametersAnalyser pa = createParametersAnalyser();
		pa.setParametersString(args);
		// A parse error makes every getValue return null, so the process must stop here rather
		// than run with empty options.
		if(pa.getErrorMessage() != null) {
			System.err.println(pa.getHelp("java -cp . Database2Sashipa"));
			System.err.println("Error in parameters:");
			System.err.println(pa.getErrorMessage());
			System.exit(1);
		} 

		// "--gui" is the long name of the option registered as "-gui", and the lookup ignores
		// case, so "-gui", "--gui" and "--GUI" all give the value "present" and make this true.
		boolean isGUI = pa.containsValue("--gui");
		String dbName = pa.getValue("-db");
		String dbmsName = pa.getValue("-s");
		String login = pa.getValue("-u");
		// Never null after a clean parse, because "-p" is registered with the default value "", so
		// an omitted password becomes the empty string.
		String pwd = pa.getValue("-p");
		String conString = pa.getValue("-cn");
		String lstSchema = pa.getValue("-sc");
		String filename = pa.getValue("-f");
		String language = pa.getValue("-l");
		String encoding = pa.getValue("-e");

		try {
			// Both paths get the same raw values. runDefault rejects nulls itself, while the GUI
			// path receives whatever was given, nulls included.
			if(isGUI) {
				runGui(null, dbName, dbmsName, conString, login, pwd, lstSchema, filename, language, encoding);
			} else {
				runDefault(dbName, dbmsName, conString, login, pwd, lstSchema, filename, language, encoding);
			}
		} catch(FatalException e) {
			// isUserError separates wrong input, reported in one line with exit 1, from internal
			// failures, which also print a stack trace and exit 2.
			if(e.isUserError()) {
				System.err.println("Error: " + getUserErrorMessage(e));
				System.exit(1);
			} else {
				System.err.println("Internal error: " + e.getMessage());
				e.printStackTrace();
				System.exit(2);
			}
		} catch(Throwable e) {
			System.err.println("Unknown error: " + e.getMessage());
			e.printStackTrace();
			System.exit(2);
		}
		// In GUI mode no exit is forced, so the process keeps running while anything started by
		// runGui is still active.
		if(!isGUI) {
			System.exit(0);
		}
	}
	
	/**
	 * Command-line pipeline: check the inputs, set language labels, connect and read metadata,
	 * build the data structure, then write the output file. The steps depend on each other in this
	 * order.
	 */
	public static void runDefault(String dbName, String dbmsName, String conString, String login, String pwd, String lstSchema, String outputFile, String language, String encoding) throws FatalException {
		// Several options are registered as optional so the GUI can start without them. In this
		// mode they are required, and the checks here enforce that. lstSchema and encoding may
		// stay null.
		if(dbName == null) {
			// The first argument follows the split used in the catch blocks below: 2 where the
			// cause is the user's input, 1 for internal failures.
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for database name");
		}
		if(dbmsName == null) {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for dbms name");
		}
		if(login == null) {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for user login");
		}
		if(pwd == null) {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for user password");
		}
		if(conString == null) {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for connection string");
		}
		if(language == null) {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for language");
		}
		if(outputFile == null) {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Missing value for output filename");
		}
		try {
			// Runs first so the static labels and the output encoding are set before any generator
			// object is created. An unknown language fails here, before any database connection is
			// opened.
			languageCustomizations(language, encoding);
			DataReader dataReader = DataReaderProvider.getDataReader(dbmsName);
			
			dataReader.setConnectionInfo(conString, login, pwd, dbName);
			if(lstSchema != null) {
				// Splits on commas and trims each name, so "SCHEMA1, SCHEMA2" yields "SCHEMA1" and
				// "SCHEMA2". StringTokenizer skips empty tokens, so "A,,B" adds only A and B.
				// Names keep their case.
				StringTokenizer st = new StringTokenizer(lstSchema, ",");
				while(st.hasMoreTokens()) {
					dataReader.addSchemaToExtract(st.nextToken().trim());
				}
			}
			// The reader opens its connection with the details and schema list given above, so
			// both must be set before this call.
			MdDatabase mdDatabase = dataReader.getMdDatabase();
			
			DsDbms dsDbms = new DsDbms(mdDatabase.getDataStructureDbmsType());
			DsEnvironment dsEnvironment = new DsEnvironment(dsDbms);
			// The database is built against the same DsDbms that the environment wraps, then
			// attached to it. cleanIgnoredContent runs only after the attach, so it works on the
			// full content.
			DsDatabase dsDatabase = DsDatabase.createFromMetadata(dsDbms, mdDatabase);
			dsDbms.addDatabase(dsDatabase);
			dsDbms.cleanIgnoredContent();
			SashipaGenerator Generator = new SashipaGenerator(dsEnvironment, outputFile);
			Generator.createPhysicalFiles();
		} catch(DataReaderException e) {
			if(e.isUserError()) {
				throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, e);
			} else {
				throw FatalException.createFromStaticMethod(FatalException.INTERNAL, e);
			}
		} catch(MetaDataException e) {
			throw FatalException.createFromStaticMethod(FatalException.INTERNAL, e);
		} catch(DataStructureException e) {
			if(e.isUserError()) {
				throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, e);
			} else {
				throw FatalException.createFromStaticMethod(FatalException.INTERNAL, e);
			}
		}
	}
	
	/**
	 * Delegates entirely to AffichePanel. The parent frame may be null, as main passes it, and any
	 * of the values may be null and left for the GUI to fill in.
	 */
	public static boolean runGui(JFrame parent, String dbName, String dbmsName, String conString, String login, String pwd, String lstSchema, String outputFile, String language, String encoding) throws FatalException {
		return AffichePanel.runGui(parent, dbName, login, pwd, conString, dbmsName, lstSchema, outputFile, language, encoding);
	}
	
	/**
	 * The text a user error was raised with, on one line. A wrapped reader or data structure
	 * exception gives its own text.
	 */
	private static String getUserErrorMessage(FatalException e) {
		String message = e.getOriginalMessage();
		if(message == null && e.getExceptionOrigine() instanceof DataReaderException) {
			message = ((DataReaderException) e.getExceptionOrigine()).getOriginalMessage();
		} else if(message == null && e.getExceptionOrigine() instanceof DataStructureException) {
			message = ((DataStructureException) e.getExceptionOrigine()).getOriginalMessage();
		}
		return String.valueOf(message).trim().replace('\n', ' ');
	}
	
	private static ParametersAnalyser createParametersAnalyser() {
		ParametersAnalyser pa = new ParametersAnalyser();
		
		// Registered with an empty example value, so the usage line shows "[-gui ]".
		pa.addAuthorizedParameter("-gui", "--gui", ParametersAnalyser.MODE_NOVALUE, null, "", "To run the gui...");
		
		// The options marked [R] use MODE_IMPLIED, so the parser accepts them missing. Only
		// runDefault enforces them, letting the GUI start without them.
		pa.addAuthorizedParameter("-s", "--dbmstype", ParametersAnalyser.MODE_IMPLIED, null, "TheDbmsType", "[R] The type of dbms (" + DataReaderProvider.getListAvailableDbmsType() + ")");
		pa.addAuthorizedParameter("-db", "--database", ParametersAnalyser.MODE_IMPLIED, null, "DbName", "[R] The database name");
		pa.addAuthorizedParameter("-u", "--user", ParametersAnalyser.MODE_IMPLIED, null, "TheUser", "[R] The login for connecting to the database");
		pa.addAuthorizedParameter("-p", "--password", ParametersAnalyser.MODE_DEFAULTVALUE, "", "ThePwd", "The password for connecting to the database");
		pa.addAuthorizedParameter("-cn", "--connection", ParametersAnalyser.MODE_IMPLIED, null, "TheConnectionString", "[R] The connection string. This parameter is specific to each jdbc or odbc driver. Example: \"//localhost/DbName\"");
		pa.addAuthorizedParameter("-sc", "--schema", ParametersAnalyser.MODE_IMPLIED, null, "TheSchemas", "The list of schemas to inspect into the database. Can be case sensitive ! Example: SCHEMA1,SCHEMA2");
		// MODE_REQUIRED, so the filename and language must be given even in GUI mode, or parsing
		// fails with a "missing" message.
		pa.addAuthorizedParameter("-f", "--filename", ParametersAnalyser.MODE_REQUIRED, null, "TheFilename", "The output file name");
		pa.addAuthorizedParameter("-l", "--language", ParametersAnalyser.MODE_REQUIRED, null, "TheLanguage", "The language for the generated application (" + getListAvailableLanguages() + ")");
		pa.addAuthorizedParameter("-e", "--encoding", ParametersAnalyser.MODE_IMPLIED, null, "Encoding", "The encoding format the generated XML file. Default value is dependent of \'--language\' parameter.");
		pa.addFootNotes("[R] : Required parameters in bash mode (when \'-gui\' is not used).");
		return pa;
	}
	
	/**
	 * Must stay in step with the branches of languageCustomizations. It only feeds the help text,
	 * and the accepted codes come from those branches.
	 */
	private static String getListAvailableLanguages() {
		return "en, fr, de";		
	}
	
	/**
	 * Matches "fr", "en" or "de" ignoring case, so "FR" works. Any other value, including the
	 * empty string, throws a user error (code 2). The language must not be null; runDefault checks
	 * this before calling.
	 */
	public static void languageCustomizations(String language, String encoding) throws FatalException {
		if(language.equalsIgnoreCase("fr")) {
			languageCustomizationsFrench(encoding);
		} else if(language.equalsIgnoreCase("en")) {
			languageCustomizationsEnglish(encoding);
		} else if(language.equalsIgnoreCase("de")) {
			languageCustomizationsGerman(encoding);
		} else {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Unknown language: " + language);
		}
	}
	
	private static void languageCustomizationsFrench(String encoding) throws FatalException {
		SgCardForm.setElementName("Fiche ");
		SgListForm.setElementName("");
		SgListForm.SgAgregatInstanceColumn.setElementName("Nb ");
		SgListFormRef.setTitleAll_Prefix("Liste de tous les ");
		SgMenuForm.setElementName("Entrée ");
		SgMenuForm.setButtonLabelAdd("Ajout de ");
		SgResearchForm.setElementName("Recherche de ");
		SgSelectRecordForm.setElementName("Sélection d\'un ");
		
		SgGraphicalUserInterface.setLanguageCustomization("Base", "Menu général", "Administration");
		
		// Without "-e", French output uses ISO-8859-1, as does German. English defaults to UTF-8.
		if(encoding == null) {
			encoding = "ISO-8859-1";
		}
		SashipaGenerator.setLanguageCustomization(encoding);
		
		SgArchitecture.setLanguageCustomization("french");
	}
	
	private static void languageCustomizationsEnglish(String encoding) throws FatalException {
		SgCardForm.setElementName("Card ");
		SgListForm.setElementName("");
		SgListForm.SgAgregatInstanceColumn.setElementName("Nb ");
		SgListFormRef.setTitleAll_Prefix("List all ");
		SgMenuForm.setElementName("Entry ");
		SgMenuForm.setButtonLabelAdd("Add new ");
		SgResearchForm.setElementName("Search for ");
		SgSelectRecordForm.setElementName("Select a ");
		
		SgGraphicalUserInterface.setLanguageCustomization("Database", "Main menu", "Administration");
		
		if(encoding == null) {
			encoding = "UTF-8";
		}
		SashipaGenerator.setLanguageCustomization(encoding);
		
		SgArchitecture.setLanguageCustomization("english");
	}
	
	private static void languageCustomizationsGerman(String encoding) throws FatalException {
		SgCardForm.setElementName("Karte ");
		SgListForm.setElementName("");
		SgListForm.SgAgregatInstanceColumn.setElementName("Zahl ");
		SgListFormRef.setTitleAll_Prefix("Liste aller ");
		SgMenuForm.setElementName("Eingang ");
		SgMenuForm.setButtonLabelAdd("Zusatz ");
		SgResearchForm.setElementName("Suchen ");
		SgSelectRecordForm.setElementName("Auswahl ");
		
		SgGraphicalUserInterface.setLanguageCustomization("Landesbasis", "Allgemeines menu", "Verwaltung");
		
		if(encoding == null) {
			encoding = "ISO-8859-1";
		}
		SashipaGenerator.setLanguageCustomization(encoding);
		
		SgArchitecture.setLanguageCustomization("german");
	}
}
