/*
 * Turns one SgDatabase into a "dbAccessStage" element holding its connection settings.
 * getXmlElement builds the innermost elements first and nests them outward: connection string,
 * user and password go into dbConnection, which goes into dbAccessStage. Every value is read from
 * the database object on each call, and nothing is cached here.
 */
package ellalia.sashipawriter.sashipagenerator.architecture;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgDatabase;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

/**
 * This generates the dbAccessStage element of the sashipa-application.
 */
public class SgDbAccessStage implements XmlGenerator {
	/**
	 * The database.
	 */
	private SgDatabase db;

	/**
	 * This is constructor.
	 * @param p_Database the database for this dbAccessStage.
	 */
	public SgDbAccessStage(SgDatabase p_Database) throws FatalException {
		this.db = p_Database;
	}

	/**
	 * Returns the "dbAccessStage" element.
	 */
	public XcXmlElement getXmlElement() throws FatalException {
		// dbConnectionString
		XcXmlElement ldcs = new XcXmlElement("dbConnectionString");
		ldcs.appendPcData(this.db.getConnectionString());
		// user
		XcXmlElement lus = new XcXmlElement("user");
		lus.appendPcData(this.db.getConnectionUser());
		// password
		XcXmlElement lpw = new XcXmlElement("password");
		lpw.appendPcData(this.db.getConnectionPassword());

		// dbConnection
		XcXmlElement ldc = new XcXmlElement("dbConnection");
		ldc.addAttribute("dbmsType", this.db.getSashipaDbmsType());
		ldc.addAttribute("type", this.db.getSashipaConnectionType());
		// When the database reports connection type 2, specificToJdbc is added before the
		// connection string, user and password, so the driver block is the first child.
		if (this.db.getConnectionType() == SgDatabase.CNTYPE_JDBC) {
			// dbConnectionDriver: for jdbc-connection type, the driver is specific
			ldc.addXmlElement(createSpecificToJdbcXmlElement());
		}
		ldc.addXmlElement(ldcs);
		ldc.addXmlElement(lus);
		ldc.addXmlElement(lpw);

		// dbAccessStage
		XcXmlElement ldas = new XcXmlElement("dbAccessStage");
		// The attribute uses the database's XML name, not its physical name.
		ldas.addAttribute("database", this.db.getXmlName());
		ldas.addAttribute("architecture", "clientDatabase");
		// put a comment so one knows the used connection
		ldas.appendComment(this.db.getSashipaDbmsType() + " (by " + this.db.getSashipaConnectionType() + ")");
		ldas.addXmlElement(ldc);

		return ldas;
	}

	/**
	 * Return the xml-element of the jdbc-connection.
	 */
	private XcXmlElement createSpecificToJdbcXmlElement() throws FatalException {

		// dbConnectionDriver
		XcXmlElement ldbd = new XcXmlElement("dbConnectionDriver");
		ldbd.appendPcData(this.db.getJdbcConnectionDriver());

		// dbConnectionProtocol
		XcXmlElement ldbp = new XcXmlElement("dbConnectionProtocol");
		ldbp.appendPcData(this.db.getJdbcConnectionProtocol());

		// driverClasspath
		XcXmlElement ldc = new XcXmlElement("driverClasspath");
		ldc.appendPcData(this.db.getJdbcConnectionDriverClasspath());

		// specificToJdbc
		XcXmlElement lstj = new XcXmlElement("specificToJdbc");
		// Children keep the order driver, protocol, classpath.
		lstj.addXmlElement(ldbd);
		lstj.addXmlElement(ldbp);
		lstj.addXmlElement(ldc);

		return lstj;
	}

}
