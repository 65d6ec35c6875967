/*
 * Produces the "architecture" element: one dbAccessStage per database, followed by a
 * languageDefinitionSet. The list of SgDbAccessStage objects is built once in the constructor from
 * the environment's databases, so databases added to the environment later do not appear. The main
 * language name is static state shared by every instance and must be set through
 * setLanguageCustomization before getXmlElement is called, otherwise it throws a FatalException.
 */
package ellalia.sashipawriter.sashipagenerator.architecture;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgDatabase;
import ellalia.sashipawriter.sashipagenerator.environment.SgEnvironment;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This generates the architecture part of the sashipa-application.
 */
public class SgArchitecture implements XmlGenerator {
	/**
	 * The environment.
	 */
	private SgEnvironment environment;

	/**
	 * The list of SgDbAccessStage object to generate the dbAccessStage elements.
	 */
	private List lstDbAccessStage;

	/**
	 * The name of the main language definition.
	 */
	private static String languageCustomMainLanguageDefinitionName;

	/**
	 * This is constructor.
	 * @param p_Environment the environment.
	 */
	public SgArchitecture(SgEnvironment p_Environment) throws FatalException {
		this.environment = p_Environment;
		this.lstDbAccessStage = new ArrayList();

		// creates the dbAccessStage by adding the created SgDatabase to the lstDbAccessStage
		Iterator liDatabaseIterator = p_Environment.getDatabases().listIterator();
		SgDatabase ld;
		while (liDatabaseIterator.hasNext()) {
			ld = (SgDatabase) liDatabaseIterator.next();
			this.lstDbAccessStage.add(new SgDbAccessStage(ld));
		}
	}

	/**
	 * Returns the "architecture" element.
	 */
	public XcXmlElement getXmlElement() throws FatalException {
		// LanguageDefinition
		XcXmlElement lled = new XcXmlElement("languageDefinitionSet");
		// The static name is read on every call, so changing it between calls changes later
		// output.
		lled.addAttribute("mainLanguageDefinition", getLanguageCustomizationMainLanguageDefinitionName());
		// These are entity references, resolved by whatever parses the file against the DOCTYPE
		// that SashipaGenerator writes, and they are emitted as pcData text, not as child
		// elements.
		lled.appendXmlCode("&frenchDefinition; &englishDefinition; &germanDefinition;");

		// Architecture
		XcXmlElement larc = new XcXmlElement("architecture");
		larc.addAttribute("guiType", "application");

		// Adding the list of DbAccessStage
		Iterator liDbAccessStageIterator = this.lstDbAccessStage.listIterator();
		SgDbAccessStage ldas;
		while (liDbAccessStageIterator.hasNext()) {
			ldas = (SgDbAccessStage) liDbAccessStageIterator.next();
			larc.addXmlElement(ldas.getXmlElement());
		}

		// Adding to the architecture the languageDefinition
		larc.addXmlElement(lled);

		// Returning the entiere architecture
		return larc;
	}

	/**
	 * @see #languageCustomMainLanguageDefinitionName
	 */
	public static void setLanguageCustomization(final String p_csLanguageCustomMainLanguageDefinitionName) throws FatalException {
		languageCustomMainLanguageDefinitionName = p_csLanguageCustomMainLanguageDefinitionName;
	}

	/**
	 * @see #languageCustomMainLanguageDefinitionName
	 */
	public static String getLanguageCustomizationMainLanguageDefinitionName() throws FatalException {
		// There is no default, so null means setLanguageCustomization was never called.
		if (languageCustomMainLanguageDefinitionName == null) {
			throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "languageCustomMainLanguageDefinitionName should be initialised");
		}
		return languageCustomMainLanguageDefinitionName;
	}
}
