/*
 * Assembles the root "application" element of the generated document from three parts built over
 * the same SgEnvironment. The constructor wraps the DsEnvironment once and hands that single
 * SgEnvironment to the GUI and architecture builders, so all three parts see the same database
 * list. getXmlElement asks each part for a new element on every call and nests them under one
 * root.
 */
package ellalia.sashipawriter.sashipagenerator.application;

import ellalia.datastructure.DsEnvironment;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.architecture.SgArchitecture;
import ellalia.sashipawriter.sashipagenerator.environment.SgDatabase;
import ellalia.sashipawriter.sashipagenerator.environment.SgEnvironment;
import ellalia.sashipawriter.sashipagenerator.gui.SgGraphicalUserInterface;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

/**
 * This object regroup all information to create a sashipa-application.
 */
public class SgApplication implements XmlGenerator {

	/**
	 * The name of the application.
	 */
	private String xmlName;

	/**
	 * The environment part
	 */
	private SgEnvironment environment;

	/**
	 * The graphical user interface part
	 */
	private SgGraphicalUserInterface gui;

	/**
	 * The architecture part
	 */
	private SgArchitecture architecture;

	/**
	 * These is constructor.
	 * @param p_Environment the environment.
	 */
	public SgApplication(DsEnvironment p_Environment) throws FatalException {

		// create helpfull object
		this.environment = new SgEnvironment(p_Environment);
		// GUI and architecture are created after environment because both take it as their input.
		this.gui = new SgGraphicalUserInterface(this.environment);
		this.architecture = new SgArchitecture(this.environment);

		// Initialize the xmlName
		SgApplication lSelf = null;
		// The name depends on the database count: one database with physical name Shop gives
		// "AppliShop", while zero or several databases give plain "Appli".
		if (this.environment.getDatabases().size() == 1) {
			// Using the database name if there is only one database
			this.xmlName = "Appli" + ((SgDatabase) this.environment.getDatabases().get(0)).getPhysicalName();
		} else {
			this.xmlName = "Appli";
		}

	}

	/**
	 * Returns the name of the application xml-element.
	 */
	public String getXmlName() throws FatalException {
		return this.xmlName;
	}

	/**
	 * Returns the environment.
	 */
	SgEnvironment getEnvironment() throws FatalException {
		return this.environment;
	}

	/**
	 * Returns the graphical user interface.
	 */
	SgGraphicalUserInterface getGraphicalUserInterface() throws FatalException {
		return this.gui;
	}

	/**
	 * Returns the architecture scheme.
	 */
	SgArchitecture getArchitecture() throws FatalException {
		return this.architecture;
	}

	/**
	 * Returns the xml-element.
	 */
	public XcXmlElement getXmlElement() throws FatalException {
		XcXmlElement lxe = new XcXmlElement("application", false);
		if (this.xmlName != null) {
			lxe.addAttribute("name", this.xmlName);
		}
		// Children come out in a fixed order, Environment, GUI, Architecture, each preceded by a
		// title comment.
		lxe.appendTitleComment("Environment");
		lxe.addXmlElement(this.environment.getXmlElement());

		lxe.appendTitleComment("GUI");
		lxe.addXmlElement(this.gui.getXmlElement());

		lxe.appendTitleComment("Architecture");
		lxe.addXmlElement(this.architecture.getXmlElement());

		return lxe;
	}

}
