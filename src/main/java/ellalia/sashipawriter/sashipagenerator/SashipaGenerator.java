/*
 * Builds the single XML document for a whole application from a DsEnvironment and keeps it as an
 * XcFile that can be printed to the console or written to disk. The constructor does all the work
 * through analyse, so the static encoding must be set with setLanguageCustomization before any
 * instance is created, otherwise construction fails with a FatalException. SgApplication supplies
 * the root element, and analyse adds a DOCTYPE block and a generation comment and stores the
 * result as the only entry of lstFile. createPhysicalFiles and printCode then read that list
 * without changing it.
 */
package ellalia.sashipawriter.sashipagenerator;

import ellalia.datastructure.DsEnvironment;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.application.SgApplication;
import ellalia.sashipawriter.xmlcode.XcFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This object creates other objects to generates SASHIPAs.
 * It writes the created SASHIPAs in files.
 *
 */
public class SashipaGenerator {

	/**
	 * The environment.
	 */
	private DsEnvironment env;

	/**
	 * The filename.
	 */
	private String filename;

	/**
	 * The application.
	 */
	private SgApplication appli;

	/**
	 * The list of generated files.
	 */
	private List lstFile;

	/**
	 * The encoding used for the generated files.
	 */
	private static String languageCustomEncoding;

	/**
	 * The constructor.
	 * @param p_Environment the environment.
	 * @param p_asFilename the filename.
	 */
	public SashipaGenerator(DsEnvironment p_Environment, String p_asFilename) throws FatalException {
		this.env = p_Environment;
		this.filename = p_asFilename;
		// analyse must run here because getApplicationName, getListFile and both output methods
		// dereference appli or lstFile, which are only assigned there.
		analyse();
	}

	/**
	 * Returns the name of the application.
	 */
	public String getApplicationName() throws FatalException {
		return this.appli.getXmlName();
	}

	/**
	 * Return the list of files.
	 */
	public List getListFile() throws FatalException {
		return this.lstFile;
	}

	/**
	 * Creates or replace physical files, using the filenames and the code of each XcFile.
	 */
	public void createPhysicalFiles() throws FatalException {
		// Files are written in list order, and the first failing write throws, so any later files
		// are left unwritten.
		for (int liPos = 0; liPos < this.lstFile.size(); liPos++) {
			XcFile lFile = (XcFile) this.lstFile.get(liPos);
			// display this file
			System.out.println("Create or replace " + lFile.getFilename() + "...");

			// physically create or replace the file
			writeFile(lFile.getFilename(), lFile.getFileCode());
		}
	}

	/**
	 * Prints the code of each XcFile.
	 */
	public void printCode() throws FatalException {
		StringBuffer lsb = new StringBuffer();

		lsb.append("=========================================\n");
		for (int liPos = 0; liPos < this.lstFile.size(); liPos++) {
			// The star block is a separator placed only between two files, so one file gives just
			// its code between two rows of equal signs, and an empty list gives only those two
			// rows.
			if (liPos != 0) {
				lsb.append("\n\n\n\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("*******************************************************\n");
				lsb.append("\n\n");

			}
			lsb.append(((XcFile) this.lstFile.get(liPos)).getFileCode());
		}
		lsb.append("=========================================\n");
		System.out.println(lsb.toString());
	}

	/**
	 * Creates the application, then creates the sashipa by putting the xmlElement into a XcFile.
	 */
	private void analyse() throws FatalException {
		this.appli = new SgApplication(this.env);

		// Writes the xml-code in a new file
		XcFile lfic = new XcFile(this.filename, this.appli.getXmlElement(), "1.0", getLanguageCustomizationEncoding());

		// References to other .dtd and .xml
		lfic.appendLineOnTop("<!DOCTYPE application SYSTEM 'resources/sashipa.dtd' [");
		lfic.appendLineOnTop("  <!ENTITY br '&#xA;'>");
		lfic.appendLineOnTop("  <!ENTITY nbsp '&#x20;'>");
		lfic.appendLineOnTop("  <!ENTITY frenchDefinition SYSTEM 'resources/SashipaFrench.xml'>");
		lfic.appendLineOnTop("  <!ENTITY englishDefinition SYSTEM 'resources/SashipaEnglish.xml'>");
		lfic.appendLineOnTop("  <!ENTITY germanDefinition SYSTEM 'resources/SashipaGerman.xml'>");
		lfic.appendLineOnTop("]>");
		lfic.appendLineOnTop();

		// The timestamp uses the default locale's date-time format, so the comment text differs
		// between runs and machines.
		lfic.appendLineOnTopComment("Auto-generated by Database2Sashipa on " + DateFormat.getDateTimeInstance().format(new Date()));

		this.lstFile = new ArrayList();
		this.lstFile.add(lfic);
	}

	/**
	 * Physically create a file, using filename and the code.
	 * @param p_csFullFilename the full filename (including path).
	 * @param p_csCode the code.
	 */
	private void writeFile(String p_csFullFilename, String p_csCode) throws FatalException {
		PrintStream lps;
		try {
			FileOutputStream lfos = new FileOutputStream(p_csFullFilename);
			try {
				// Autoflush is on, and an unknown encoding name raises
				// UnsupportedEncodingException, an IOException, which is reported below as a
				// creation error.
				lps = new PrintStream(lfos, true, getLanguageCustomizationEncoding());
			} catch (NoSuchMethodError e) {
				// fallback when the encoding-aware constructor is not available
				lps = new PrintStream(lfos, true);
			} catch (IOException e) {
				lfos.close();
				throw e;
			}
			// The stream is closed in finally whether printing succeeds or not, and a failing
			// close is only logged to standard error.
			try {
				lps.print(p_csCode);
				if (lps.checkError()) {
					throw new IOException("Error when writing into " + p_csFullFilename);
				}
			} catch (Throwable t) {
				throw new FatalException(FatalException.USER_ERROR, this, "Error when writing into " + p_csFullFilename, t);
			} finally {
				try {
					lps.close();
				} catch (Throwable t) {
					System.err.println("Error when closing " + p_csFullFilename);
				}
			}
		} catch (IOException e) {
			throw new FatalException(FatalException.USER_ERROR, this, "Error when creating " + p_csFullFilename, e);
		} catch (Throwable t) {
			throw new FatalException(FatalException.USER_ERROR, this, "Error when working with " + p_csFullFilename, t);
		}
	}

	/**
	 * @see #languageCustomEncoding
	 */
	public static void setLanguageCustomization(final String p_csLanguageCustomEncoding) throws FatalException {
		languageCustomEncoding = p_csLanguageCustomEncoding;
	}

	/**
	 * @see #languageCustomEncoding
	 */
	public static String getLanguageCustomizationEncoding() throws FatalException {
		// Null means setLanguageCustomization was never called, and there is no default encoding.
		if (languageCustomEncoding == null) {
			throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "languageCustomEncoding should be initialised");
		}
		return languageCustomEncoding;
	}
}
