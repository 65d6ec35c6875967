/*
 * Wraps one DsDbms. The constructor takes its physical name, using "noname" when the name is null,
 * and registers a unique xml name with the "dbms" prefix. It then stores the numeric dbms type and
 * builds one SgDatabase per source database, passing itself so each database can ask for
 * getSashipaDbmsType. getXmlElement nests every database element under a databaseSet inside a dbms
 * element.
 */
package ellalia.sashipawriter.sashipagenerator.environment;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsDatabase;
import ellalia.datastructure.DsDbms;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SgDbms implements XmlGenerator {
	
	public SgDbms(DsDbms inDsDbms) throws FatalException {
		try{
			dbms=inDsDbms;
			
			physicalName=dbms.getPhysicalName();
			if(physicalName==null){
				// The substitute keeps the name building below from working on null, and it also
				// becomes the physicalName written to the XML.
				physicalName="noname";
			}
			xmlName=SgEnvironment.addNameBasedOn("dbms"+SashipaGeneratorToolkit.toLetterDigitOnly(physicalName,true));
			
			dbmsType=dbms.getDbmsType();
			
			List lstDatabaseTemp=new ArrayList();
			
			ListIterator liDsDatabase=dbms.getDatabases().listIterator();
			while (liDsDatabase.hasNext()){
				DsDatabase dsDatabase=(DsDatabase)liDsDatabase.next();
				// Each SgDatabase builds its whole table, column and foreign key tree inside its
				// constructor, so this entire subtree is complete when the loop ends.
				SgDatabase database=new SgDatabase(this,dsDatabase);
				lstDatabaseTemp.add(database);
			}
			lstDatabase=lstDatabaseTemp;
		}
		catch (DataStructureException e){
			throw new FatalException(this, e);
		}
	}
	
	private DsDbms dbms;
	
	private String physicalName;
	private String xmlName;
	
	/**
	 * -1 is the value before the constructor reads the source type; getSashipaDbmsType throws for
	 * it.
	 */
	private int dbmsType=-1;
	
	private List lstDatabase;

	public String getXmlName() throws FatalException {
		return xmlName;
	}
	
	public List getDatabases() throws FatalException {
		return lstDatabase;
	}
	
	/**
	 * Maps the codes 1 to 8 to the label strings written to the output. Any other code, including
	 * an unset -1, throws a FatalException.
	 */
	public String getSashipaDbmsType() throws FatalException {
		switch (dbmsType){
		case DsDbms.TYPE_MYSQL:
			return "MySQL";
		case DsDbms.TYPE_INTERBASE:
			return "Interbase";
		case DsDbms.TYPE_FIREBIRD:
			return "Firebird";
		case DsDbms.TYPE_MSSQLSERVER:
			return "MSSqlServer";
		case DsDbms.TYPE_MSACCESS:
			return "MSAccess";
		case DsDbms.TYPE_ORACLE:
			return "Oracle";
		case DsDbms.TYPE_HSQLDB:
			return "HSQLDB";
		case DsDbms.TYPE_POSTGRESQL:
			return "PostGreSQL";
		default:
			throw new FatalException(this,"DS Dbms type unknown: "+dbmsType);
		}
	}
	
	public XcXmlElement getXmlElement() throws FatalException {
		XcXmlElement xePhysicalName=new XcXmlElement("physicalName");
		xePhysicalName.appendPcData(physicalName);
		
		XcXmlElement xeSchemaTableSet=new XcXmlElement("databaseSet",false);
		ListIterator iDatabase=lstDatabase.listIterator();
		while (iDatabase.hasNext()){
			SgDatabase database=(SgDatabase)iDatabase.next();
			xeSchemaTableSet.addXmlElement(database.getXmlElement());
		}
		
		XcXmlElement xeDbms=new XcXmlElement("dbms");
		if(xmlName!=null){
			xeDbms.addAttribute("name", xmlName);
		}
		xeDbms.addXmlElement(xePhysicalName);
		xeDbms.addXmlElement(xeSchemaTableSet);
		return xeDbms;
	}
	
	DsDbms getDataStructureDbms() throws FatalException {
		return dbms;
	}
	
	int getDbmsType() throws FatalException {
		return dbmsType;
	}
	
}
