/*
 * Wraps one DsDatabase for the generator. The constructor copies its names, wraps every source
 * table in an SgSchemaTable, then has each table create its foreign keys, and finally copies the
 * connection settings for whichever connection type the source reports. Foreign keys look up their
 * referenced table through findSchemaTable, so they can only be built once lstSchemaTable holds
 * every table; that is why the two loops are separate and in this order. getXmlElement emits a
 * database element with the names, every schema table, and then, in a second pass, every foreign
 * key grouped by source table.
 */
package ellalia.sashipawriter.sashipagenerator.environment;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsDatabase;
import ellalia.datastructure.DsTable;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class SgDatabase implements XmlGenerator {
	
	/**
	 * These values must match what DsDatabase.getConnectionType returns, because the constructor
	 * switch compares against them; after construction cnType always holds one of the two.
	 */
	public static final int CNTYPE_ODBC					=1;
	public static final int CNTYPE_JDBC					=2;
	
	public SgDatabase(SgDbms inSgDbms, DsDatabase inDsDatabase) throws FatalException {
		try{
			dbms=inSgDbms;
			database=inDsDatabase;
			
			physicalName=database.getPhysicalName();
			singularName=database.getSingularName();
			// The name is registered in the environment-wide set, so it is unique across all
			// generated elements; if the result is already taken a number is appended, giving for
			// example the first free of name2, name3 and so on.
			xmlName=SgEnvironment.addNameBasedOn("db"+SashipaGeneratorToolkit.toLetterDigitOnly(physicalName,true));
			
			{
				// The field is assigned only after every table is wrapped, so lstSchemaTable stays
				// null while the SgSchemaTable constructors receive this.
				List lstSchemaTableTemp=new ArrayList();
				
				ListIterator liDsTable=database.getTables().listIterator();
				while (liDsTable.hasNext()){
					DsTable dsTable=(DsTable)liDsTable.next();
					SgSchemaTable schemaTable=new SgSchemaTable(this,dsTable);
					lstSchemaTableTemp.add(schemaTable);
				}
				lstSchemaTable=lstSchemaTableTemp;
			}

			{
				// foreign keys are created once all schema tables exist
				ListIterator iSchemaTable=lstSchemaTable.listIterator();
				// createForeignKeys leads to SgSchemaFk constructors, which call findSchemaTable
				// on this database and walk lstSchemaTable, so a referenced table later in the
				// list is still found.
				while (iSchemaTable.hasNext()){
					SgSchemaTable schemaTable=(SgSchemaTable)iSchemaTable.next();
					schemaTable.createForeignKeys();
				}
			}

			
			// ODBC sets only the string, user and password, leaving the three JDBC fields null.
			// Any other type throws, so a constructed object never keeps cnType at -1.
			switch (database.getConnectionType()){
			case CNTYPE_ODBC:
				cnString=database.getOdbcConnectionString();
				cnUser=database.getOdbcConnectionUser();
				cnPassword=database.getOdbcConnectionPassword();
				cnType=CNTYPE_ODBC;
				break;
			case CNTYPE_JDBC:
				cnString=database.getJdbcConnectionString();
				cnUser=database.getJdbcConnectionUser();
				cnPassword=database.getJdbcConnectionPassword();
				cnJdbcDriverClass=database.getJdbcConnectionDriverClass();
				cnJdbcProtocol=database.getJdbcConnectionProtocol();
				cnJdbcDriverClasspath=database.getJdbcConnectionDriverClasspath();
				cnType=CNTYPE_JDBC;
				
				break;
			default:
				throw new FatalException(this,"Connection type unknown: "+database.getConnectionType());
			}
			
			
			
		}
		catch (DataStructureException e){
			// A DataStructureException from any DsDatabase getter aborts construction as a
			// FatalException tied to this object.
			throw new FatalException(this, e);
		}
	}
	
	private List lstSchemaTable;
	
	public String getXmlName() throws FatalException {
		return xmlName;
	}
	public String getPhysicalName() throws FatalException {
		return physicalName;
	}
	public String getSingularName() throws FatalException {
		return singularName;
	}
	
	/**
	 * Returns the field's own list rather than a copy, so callers that change it change this
	 * database's table list.
	 */
	public List getSchemaTables() throws FatalException {
		return lstSchemaTable;
	}
	
	/**
	 * Merges the foreign keys from every table in this database that point at the given table.
	 * Duplicates are dropped by HashSet equality, and the result is empty when nothing references
	 * the table.
	 */
	public Set getSchemaFkForReferenced(SgSchemaTable inReferencedSchemaTable)  throws FatalException {
		Set set=new HashSet();
		ListIterator iSchemaTable = lstSchemaTable.listIterator();
		while (iSchemaTable.hasNext()){
			SgSchemaTable schemaTable = (SgSchemaTable)iSchemaTable.next();
			set.addAll(schemaTable.getSchemaFkForReferenced(inReferencedSchemaTable));
		}
		return set;
	}
	
	public String toString(){
		return xmlName;
	}
	
	public int getConnectionType() throws FatalException {
		return cnType;
	}
	public String getConnectionString() throws FatalException {
		return cnString;
	}
	public String getConnectionUser() throws FatalException {
		return cnUser;
	}
	public String getConnectionPassword() throws FatalException {
		return cnPassword;
	}
	public String getJdbcConnectionDriver() throws FatalException {
		checkCnJdbcType();
		return cnJdbcDriverClass;
	}
	public String getJdbcConnectionProtocol() throws FatalException {
		checkCnJdbcType();
		return cnJdbcProtocol;
	}
	public String getJdbcConnectionDriverClasspath() throws FatalException {
		checkCnJdbcType();
		return cnJdbcDriverClasspath;
	}
	
	/**
	 * Guards the JDBC-only getters so they throw instead of returning the null fields left by an
	 * ODBC connection.
	 */
	private void checkCnJdbcType() throws FatalException {
		if(cnType!=CNTYPE_JDBC){
			throw new FatalException(this,"Connection type isn't JDBC");
		}
	}

	public String getSashipaDbmsType() throws FatalException {
		return dbms.getSashipaDbmsType();
	}
	
	/**
	 * Turns the numeric connection type back into the lowercase label written to the output; the
	 * default branch is reached only if cnType holds something other than the two constants.
	 */
	public String getSashipaConnectionType() throws FatalException {
		switch (cnType){
		case CNTYPE_ODBC:
			return "odbc";
		case CNTYPE_JDBC:
			return "jdbc";
		default:
			throw new FatalException(this,"Connection type unknown: "+cnType);
		}
	}
	
	public XcXmlElement getXmlElement() throws FatalException {
		XcXmlElement xePhysicalName=new XcXmlElement("physicalName");
		xePhysicalName.appendPcData(physicalName);
		
		XcXmlElement xeSingularName=new XcXmlElement("singularName");
		xeSingularName.appendPcData(singularName);
		
		XcXmlElement xeSchemaTableSet=new XcXmlElement("schemaTableSet",false);
		ListIterator iSchemaTable=lstSchemaTable.listIterator();
		while (iSchemaTable.hasNext()){
			SgSchemaTable schemaTable=(SgSchemaTable)iSchemaTable.next();
			xeSchemaTableSet.appendTitleComment(schemaTable.getPhysicalName());
			xeSchemaTableSet.addXmlElement(schemaTable.getXmlElement());
		}
		
		XcXmlElement xeSchemaFkSet=new XcXmlElement("schemaFkSet",false);
		// This second pass over the same list places the whole foreign key set after all tables in
		// the output. Each table's keys are preceded by a comment with that table's physical name.
		ListIterator iSchemaTable2=lstSchemaTable.listIterator();
		while (iSchemaTable2.hasNext()){
			SgSchemaTable schemaTable=(SgSchemaTable)iSchemaTable2.next();
			xeSchemaFkSet.appendComment(schemaTable.getPhysicalName());
			
			Set set=schemaTable.getSchemaFk();
			Iterator iSchemaFk=set.iterator();
			while (iSchemaFk.hasNext()){
				SgSchemaFk schemaFk=(SgSchemaFk)iSchemaFk.next();
				xeSchemaFkSet.addXmlElement(schemaFk.getXmlElement());
			}
		}
		
		XcXmlElement xeDatabase=new XcXmlElement("database");
		if(xmlName!=null){
			xeDatabase.addAttribute("name", xmlName);
		}
		xeDatabase.addXmlElement(xePhysicalName);
		xeDatabase.addXmlElement(xeSingularName);
		xeDatabase.addXmlElement(xeSchemaTableSet);
		xeDatabase.appendTitleComment("Foreign Keys");
		xeDatabase.addXmlElement(xeSchemaFkSet);
		return xeDatabase;
	}
	
	DsDatabase getDataStructureDatabase() throws FatalException {
		return database;
	}
	
	/**
	 * A linear search that matches on equality of the wrapped DsTable. It never returns null: a
	 * missing table throws a FatalException naming both the table and this database.
	 */
	SgSchemaTable findSchemaTable(DsTable inDsTable) throws FatalException {
		ListIterator iterator=lstSchemaTable.listIterator();
		while (iterator.hasNext()){
			SgSchemaTable next=(SgSchemaTable)iterator.next();
			if(inDsTable.equals(next.getDataStructureTable())){
				return next;
			}
		}
		throw new FatalException(this,"Cannot find the table '"+inDsTable+"' in the database '"+physicalName+"'");
	}
	
	/**
	 * -1 marks the type as unset until the constructor switch assigns 1 or 2.
	 */
	private int cnType=-1;
	private String cnString;
	private String cnUser;
	private String cnPassword;
	private String cnJdbcDriverClass;
	private String cnJdbcProtocol;
	private String cnJdbcDriverClasspath;
	
	private SgDbms dbms;
	
	private DsDatabase database;
	
	private String physicalName;
	private String singularName;
	private String xmlName;
}
