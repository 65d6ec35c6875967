/*
 * Wraps one DsTable for the generator: it copies the table's names, builds an SgSchemaColumn for
 * every column, and resolves the user-key and auto-increment columns to those wrappers, so later
 * lookups go through this object rather than the raw data structure. Foreign keys are built in a
 * separate step, createForeignKeys. Every method that reads them (getSchemaFk,
 * getSchemaFkForReferenced, isPartOfFk and the per-column lookup) throws until that step has run.
 * getXmlElement turns the names, columns and user key into a schemaTable XML element.
 * Data-structure errors are rethrown as FatalException tagged with this table.
 */
package ellalia.sashipawriter.sashipagenerator.environment;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsColumn;
import ellalia.datastructure.DsForeignKey;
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

public class SgSchemaTable implements XmlGenerator { 

	public static final int VOLUME_LITTLE = 1;
	public static final int VOLUME_MEDIUM = 2;
	public static final int VOLUME_VERYBIG = 3;

	private SgDatabase dbParent;
	private DsTable table;
	
	// Table caracteristics
	private String physicalName;
	private String singularName;
	private String pluralName;
	
	// Various name
	private String xmlName;
	
	// Various informations
	private int volumeEstimation;
	/**
	 * Holds one SgSchemaColumn per DsColumn, in the order getColumns returns them;
	 * findSchemaColumn and getPkColumns scan it linearly.
	 */
	private List lstSchemaColumn;
	/**
	 * Holds the same SgSchemaColumn objects as lstSchemaColumn, not new ones, in user-key order.
	 */
	private List lstUserKeySchemaColumn;
	/**
	 * Stays null until createForeignKeys runs; getSchemaFk() checks for that and throws.
	 */
	private Set setSchemaFk;
	private boolean bSatelliteTable;
	private boolean bInsertAllowed;
	/**
	 * Null when the table has no auto-increment primary key column, and
	 * isAutoIncrementPkColumnExisting tests exactly this.
	 */
	private SgSchemaColumn autoIncrementSchemaColumn;
	
	public SgSchemaTable(final SgDatabase _dbParent, final DsTable _table) throws FatalException {
		try {
			dbParent = _dbParent;
			table = _table;
			
			// Init names
			physicalName = _table.getPhysicalName();
			singularName = _table.getSingularName();
			pluralName = _table.getPluralName();
			// The "tbl" prefix plus the physical name reduced by toLetterDigitOnly is passed to
			// SgEnvironment.addNameBasedOn, and that call's return value, not the raw string,
			// becomes the XML name.
			xmlName = SgEnvironment.addNameBasedOn("tbl"+SashipaGeneratorToolkit.toLetterDigitOnly(physicalName, true));
						
			// Init SgColumn
			List lstTmpSchemaColumn = new ArrayList();
			
			Iterator itLstColumn = _table.getColumns().listIterator();
			while (itLstColumn.hasNext()) {
				DsColumn column = (DsColumn)itLstColumn.next();
				lstTmpSchemaColumn.add(new SgSchemaColumn(this, column));
			}
			// Must be assigned before the user-key and auto-increment lookups below, because
			// findSchemaColumn iterates this field.
			lstSchemaColumn = lstTmpSchemaColumn;
			
			// Init userKey
			List lstTmpUserKey = new ArrayList();
			
			Iterator itLstUserKey = _table.getUserKeyColumns().listIterator();
			while (itLstUserKey.hasNext()) {
				DsColumn dsColUserKey = (DsColumn)itLstUserKey.next();
				// Throws FatalException if a user-key column is not among the table's columns, so
				// the user key can only reference wrappers built above.
				lstTmpUserKey.add(findSchemaColumn(dsColUserKey));
			}
			lstUserKeySchemaColumn = lstTmpUserKey;
			
			// Various informations
			volumeEstimation = _table.getVolumeEstimation();
			bSatelliteTable = _table.isSatelliteTable();
			bInsertAllowed = _table.isInsertAllowed();
			
			if (_table.isAutoIncrementPkColumnExisting()) {
				autoIncrementSchemaColumn = findSchemaColumn(_table.getAutoIncrementPkColumn());
			}
			
			// if pk is missing, we declare all columns as ".partOfPk()"
			if (getPkColumns().isEmpty()) {
				ListIterator lIterSchRecipeEntryColumn = lstSchemaColumn.listIterator();
				while (lIterSchRecipeEntryColumn.hasNext()) {
					((SgSchemaColumn)lIterSchRecipeEntryColumn.next()).setPartOfPk(true);
				}
				System.err.println("! WARNING ! Primary key is missing for table '"+physicalName+"', all columns are assumed.");
			}
		}
		catch (DataStructureException dse) {
			throw new FatalException(this, dse);
		}
	}
	
	/**
	 * Builds one SgSchemaFk per DsForeignKey and tells each whether the table holds more than one
	 * key to the same referenced table; two keys to one table both get true. The set is published
	 * only after the loop finishes, so a DataStructureException midway leaves setSchemaFk as it
	 * was.
	 */
	void createForeignKeys() throws FatalException {
		try {
			Set tmpSchemaFk = new HashSet();
			Iterator itSetFk = table.getForeignKeys().iterator();
			while (itSetFk.hasNext()) {
				DsForeignKey dsForeignKey = (DsForeignKey)itSetFk.next();
				boolean isSeveralFkForReferencedTable = table.containsSeveralFkForReferencedTable(dsForeignKey.getReferencedTable());
				tmpSchemaFk.add(new SgSchemaFk(this, dsForeignKey, isSeveralFkForReferencedTable));
			}
			// Affectation du résultat
			setSchemaFk = tmpSchemaFk;
		}
		catch (DataStructureException dse) {
			throw new FatalException(this, dse);
		}
	}

	/* (non-Javadoc)
	 * @see ellalia.sashipawriter.xmlcode.XmlGenerator#getXmlName()
	 */
	public String getXmlName() throws FatalException {
		return xmlName;
	}
	
	/**
	 * You should prefer use <code>findSchemaColumn(DsColumn)</code> 
	 * to retrieve a schemaColumn, use this function only if impossible.
	 */
	public List getSchemaColumns() throws FatalException {
		return lstSchemaColumn;
	}
	
	public List getUserKeySchemaColumns() throws FatalException {
		return lstUserKeySchemaColumn;
	}
	
	public Set getSchemaFk() throws FatalException {
		if (setSchemaFk == null) {
			throw new FatalException(this, "setSchemaFk should be defined here");
		}
		return setSchemaFk;
	}
	
	public SgDatabase getDatabase() throws FatalException {
		return dbParent;
	}

	public String getPhysicalName() throws FatalException {
		return physicalName;
	}
	
	public String getSingularName() throws FatalException {
		return singularName;
	}
	
	public String getPluralName() throws FatalException {
		return pluralName;
	}

	public int getVolumeEstimation() throws FatalException {
		return volumeEstimation;
	}
	
	public boolean isInsertAllowed() throws FatalException {
		return bInsertAllowed;
	}
	
	public boolean isSatelliteTable() throws FatalException {
		return bSatelliteTable;
	}
	
	/**
	 * Compares with equals, which this class does not override, so only foreign keys whose
	 * referenced wrapper is this very object are returned; an empty set means none.
	 */
	public Set getSchemaFkForReferenced(final SgSchemaTable _schemaTable) throws FatalException {
		Set result = new HashSet();
		Iterator itSetFk = getSchemaFk().iterator();
		while (itSetFk.hasNext()) {
			SgSchemaFk fk = (SgSchemaFk)itSetFk.next();
			if (_schemaTable.equals(fk.getReferencedSchemaTable())) {
				result.add(fk);
			}
		}
		return result;
	}
	
	public String toString() {
		return xmlName;
	}
	
	/* (non-Javadoc)
	 * @see ellalia.sashipawriter.xmlcode.XmlGenerator#getXmlElement()
	 */
	public XcXmlElement getXmlElement() throws FatalException {
		XcXmlElement pn = new XcXmlElement("physicalName");
		pn.appendPcData(physicalName);
		XcXmlElement sn = new XcXmlElement("singularName");
		sn.appendPcData(singularName);
		XcXmlElement pln = new XcXmlElement("pluralName");
		pln.appendPcData(pluralName);
		
		// schemaColumnSet
		XcXmlElement schemaColumnSet = new XcXmlElement("schemaColumnSet", false);
		ListIterator lIterSchemaColumn = lstSchemaColumn.listIterator();
		while (lIterSchemaColumn.hasNext()) {
			SgSchemaColumn schemaColumn = (SgSchemaColumn)lIterSchemaColumn.next();
			schemaColumnSet.addXmlElement(schemaColumn.getXmlElement());
		}
		
		// userKey
		XcXmlElement userKey = new XcXmlElement("userKey", true);
		ListIterator lIterUserKey = lstUserKeySchemaColumn.listIterator();
		while (lIterUserKey.hasNext()) {
			SgSchemaColumn schemaUserKeyColumn = (SgSchemaColumn)lIterUserKey.next();
			userKey.addXmlElement(schemaUserKeyColumn.getUserKeyColumnXmlElement());
		}
		
		XcXmlElement result = new XcXmlElement("schemaTable");
		if (xmlName != null) {
			result.addAttribute("name", xmlName);
		}
		result.addXmlElement(pn);
		result.addXmlElement(sn);
		result.addXmlElement(pln);
		result.addXmlElement(schemaColumnSet);
		result.addXmlElement(userKey);
		return result;
	}
	
	/*
	 * Methods for Sashipa 
	 */
	
	DsTable getDataStructureTable() throws FatalException {
		return table;
	}
	
	boolean isPartOfFk(final SgSchemaColumn _schemaColumn) throws FatalException {
		boolean result = false;
		
		Iterator itSetFk = getSchemaFk().iterator();
		while (itSetFk.hasNext()) {
			SgSchemaFk schemaFk = (SgSchemaFk)itSetFk.next();
			if (schemaFk.contains(_schemaColumn)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the first foreign key containing the column. Because the keys sit in a HashSet, when
	 * several keys share the column the one returned follows the set's iteration order. A miss
	 * throws, so callers test isPartOfFk first.
	 */
	SgSchemaFk getSchemaFk(final SgSchemaColumn _schemaColumn) throws FatalException {
		SgSchemaFk result = null;
		
		Iterator itSetFk = getSchemaFk().iterator();
		while (itSetFk.hasNext()) {
			SgSchemaFk schemaFk = (SgSchemaFk)itSetFk.next();
			if (schemaFk.contains(_schemaColumn)) {
				result = schemaFk;
				break;
			}
		}
		
		if (result == null) {
			throw new FatalException(this, "Cannot found a schemaFk for '"+_schemaColumn+"', please check isPartOfFk(schemaColumn) before");
		}
		
		return result;
	}
	
	boolean isAutoIncrementPkColumnExisting() throws FatalException {
		return (autoIncrementSchemaColumn != null);
	}
	
	/**
	 * Throws instead of returning null, so callers check isAutoIncrementPkColumnExisting first.
	 */
	SgSchemaColumn getAutoIncrementPkColumn() throws FatalException {
		if (isAutoIncrementPkColumnExisting() == false) {
			throw new FatalException(this, "Method is disabled, please check isAutoIncrementPkColumnExisting() before");
		}
		return autoIncrementSchemaColumn;
	}
	
	/**
	 * Matches each wrapper's underlying column with DsColumn.equals and throws when none matches,
	 * so the result is never null.
	 */
	SgSchemaColumn findSchemaColumn(final DsColumn _dsColumn) throws FatalException {
		SgSchemaColumn result = null;
		
		ListIterator itLstColumn = lstSchemaColumn.listIterator();
		while (itLstColumn.hasNext()) {
			SgSchemaColumn schemaColumn = (SgSchemaColumn) itLstColumn.next();
			if (_dsColumn.equals(schemaColumn.getDataStructureColumn())) {
				result = schemaColumn;
				break;
			}
		}
		
		if (result == null) {
			throw new FatalException(this, "Cannot find the column '"+_dsColumn+"' in the schemaTable '"+physicalName+"'");
		}
		
		return result;
	}

	/*
	 * Internal functions
	 */
	
	private List getPkColumns() throws FatalException {
		List result = new ArrayList();
		
		ListIterator lIterSchRecipeEntryColumn = lstSchemaColumn.listIterator();
		while (lIterSchRecipeEntryColumn.hasNext()) {
			SgSchemaColumn column = (SgSchemaColumn)lIterSchRecipeEntryColumn.next();
			if (column.isPartOfPk()) {
				result.add(column);
			}
		}
		
		return result;
	}
}
