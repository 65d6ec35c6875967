/*
 * Builds and maintains the in-memory model of one database table from reader metadata: its names,
 * columns, primary key, user key and foreign keys. createFromMetadata creates the columns first
 * and then picks the user key. createForeignKeys runs as a separate step that adds the foreign
 * keys. Several answers are computed lazily and cached: the PK list, the auto-increment column and
 * the set of tables referenced more than once. Those caches assume the columns are complete before
 * their first use. cleanIgnoredContent later prunes columns and foreign keys flagged to be
 * ignored.
 */
package ellalia.datastructure;

import ellalia.metadatareader.metadata.MdColumn;
import ellalia.metadatareader.metadata.MdForeignKey;
import ellalia.metadatareader.metadata.MdTable;
import ellalia.metadatareader.metadata.MetaDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class DsTable {

	/**
	 * Columns are added before any PK query because getPkColumns and
	 * isAutoIncrementPkColumnExisting cache their first answer. Without an auto-increment PK, the
	 * user key is the PK list itself, shared by reference. Any MetaDataException is rethrown as a
	 * DataStructureException with code 1.
	 */
	static DsTable createFromMetadata(DsDatabase dataStructure, MdTable mdTable, boolean firstLetterNotUppercase) throws DataStructureException {
		try {
			DsTable that = new DsTable(dataStructure);
			that.setPhysicalName(mdTable.getName());
			// The singular and plural names start equal, both derived from the SQL table name.
			String sRoot = DataStructureToolkit.sqlToReadableSentence(mdTable.getName(), true, false, firstLetterNotUppercase, " - ");
			that.setSingularName(sRoot);
			that.setPluralName(sRoot);
			that.setRowCountEstimation(mdTable.rowCountEstimation() );
			new HashMap();
			ListIterator it = mdTable.getColumns().listIterator();
			while (it.hasNext() ) {
				MdColumn mdColumn = (MdColumn) it.next();
				DsColumn column = DsColumn.createFromMetadata(that, mdColumn);
				that.addColumn(column);
			}
			if (!that.isAutoIncrementPkColumnExisting() ) {
				that.setUserKeyColumns(that.getPkColumns() );
			} else {
				List lstUserKey = new ArrayList();
				// Metadata user key columns with type code 10 are skipped. The others are looked
				// up by short name, and findColumn throws if one is absent.
				it = mdTable.getUserKeyColumns().listIterator();
				while (it.hasNext() ) {
					MdColumn mdUserKeyColumn = (MdColumn) it.next();
					if (mdUserKeyColumn.getType() != MdColumn.TYPE_IGNORED) {
						DsColumn userKeyColumn = that.findColumn(mdUserKeyColumn.getShortName() );
						lstUserKey.add(userKeyColumn);
					}
				}
				// Fallback when metadata gives no usable user key: every non-PK column whose type
				// code is neither 9 nor 8. Example: an auto-increment id plus a name column of
				// another type gives [name].
				if (lstUserKey.isEmpty() ) {
					it = that.getColumns().listIterator();
					while (it.hasNext() ) {
						DsColumn column = (DsColumn) it.next();
						if (!column.isPartOfPk() ) {
							if ( (column.getType() != DsColumn.SASHIPA_TYPE_IGNORED) && (column.getType() != DsColumn.SASHIPA_TYPE_CLOB) ) {
								lstUserKey.add(column);
							}
						}
					}
				}
				// Last fallbacks: the PK columns, and failing that every column, so the user key
				// is only empty when the table has no columns.
				if (lstUserKey.isEmpty() ) {
					lstUserKey = that.getPkColumns();
				}
				if (lstUserKey.isEmpty() ) {
					lstUserKey = that.getColumns();
				}
				that.setUserKeyColumns(lstUserKey);
			}
			that.computeDefaultVisibleNames();
			return that;
		} catch (MetaDataException e) {
			throw DataStructureException.createFromStaticMethod(DataStructureException.INTERNAL, e);
		}
	}

	/**
	 * Exactly one visible column receives the table's singular name as its singular and short
	 * name. If there are zero visible columns, or two or more, the only column of a single-column
	 * user key gets it as its short name instead. With two user key columns, nothing is renamed.
	 */
	private void computeDefaultVisibleNames() throws DataStructureException {
		DsColumn markVisibleColumn = null;
		ListIterator it = getColumns().listIterator();
		while (it.hasNext() ) {
			DsColumn column = (DsColumn) it.next();
			if (column.isVisible() ) {
				// A second visible column means no single candidate, so the mark is reset and the
				// scan stops.
				if (markVisibleColumn != null) {
					markVisibleColumn = null;
					break;
				}
				markVisibleColumn = column;
			}
		}
		if (markVisibleColumn != null) {
			markVisibleColumn.setSingularName(getSingularName() );
			markVisibleColumn.setShortName(getSingularName() );
		} else {
			if (getUserKeyColumns().size() == 1) {
				DsColumn column = (DsColumn) getUserKeyColumns().get(0);
				column.setShortName(getSingularName() );
			}
		}
	}

	/**
	 * The cached PK list and the user key list are emptied in place, so callers holding those
	 * lists see them empty.
	 */
	public void removeAll() throws DataStructureException {
		database.removeTable(this);
		lstColumn.clear();
		setForeignKey.clear();
		getPkColumns().clear();
		getUserKeyColumns().clear();
	}

	/**
	 * Clears the cached duplicate-reference set. The FK's columns are dropped from the column, PK
	 * and user key lists before the membership check, so an unknown FK still loses those columns
	 * before the exception.
	 */
	public void removeFk(DsForeignKey dsForeignKey) throws DataStructureException {
		severalReferencedTables = null;
		ListIterator it = dsForeignKey.getFkColumns().listIterator();
		while (it.hasNext() ) {
			DsColumn column = (DsColumn) it.next();
			lstColumn.remove(column);
			getPkColumns().remove(column);
			getUserKeyColumns().remove(column);
		}
		if (!setForeignKey.remove(dsForeignKey) ) {
			throw new DataStructureException(this, "Foreign key unknown: " + dsForeignKey); // i18n
		}
	}

	/**
	 * Columns belonging to a foreign key must go through removeFk. Removal from the PK and user
	 * key lists happens before the unknown-column check.
	 */
	public void removeColumn(DsColumn column) throws DataStructureException {
		if (isPartOfFk(column) ) {
			throw new DataStructureException(this, "Cannot remove a column because it is a part of fk. " + column); // i18n
		}
		getPkColumns().remove(column);
		getUserKeyColumns().remove(column);
		if (!lstColumn.remove(column) ) {
			throw new DataStructureException(this, "Column unknown: " + column); // i18n
		}
	}

	public void cleanIgnoredContent() throws DataStructureException {
		// Iterates over a copy because removeFk and removeColumn shrink lstColumn during the loop.
		ListIterator it = new ArrayList(lstColumn).listIterator();
		while (it.hasNext() ) {
			DsColumn column = (DsColumn) it.next();
			if (column.isToIgnore() ) {
				// An ignored PK column marks the whole table as ignored, which isToIgnore reports.
				if (column.isPartOfPk() ) {
					bIsToIgnore = true;
				}
				// An ignored FK column takes its whole foreign key and all of that key's columns
				// with it.
				if (isPartOfFk(column) ) {
					DsForeignKey fk = getForeignKey(column);
					removeFk(fk);
				} else if (lstColumn.contains(column) ) {
					removeColumn(column);
				}
			}
		}
	}

	public DsTable(DsDatabase owner) throws DataStructureException {
		database = owner;
	}

	/**
	 * This physical SQL name shall be unique in the database.
	 * @param physicalName The physical name.
	 */
	public void setPhysicalName(String physicalName) throws DataStructureException {
		this.physicalName = physicalName;
	}

	/**
	 * This readable name shall be unique in the database.
	 * @param singularName the name.
	 */
	public void setSingularName(String singularName) throws DataStructureException {
		this.singularName = singularName;
	}

	/**
	 * This readable name shall be unique in the database.
	 * @param pluralName the name.
	 */
	public void setPluralName(String pluralName) throws DataStructureException {
		this.pluralName = pluralName;
	}

	/**
	 * Setter for the columns identifying a row for the user.
	 * @param lstUserKeyColumn the user key columns
	 */
	public void setUserKeyColumns(List lstUserKeyColumn) throws DataStructureException {
		this.lstUserKeyColumn = lstUserKeyColumn;
	}

	public void addColumn(DsColumn column) throws DataStructureException {
		// A column already present according to contains is rejected with an exception rather than
		// added twice.
		if ( (lstColumn.contains(column) ) || (!lstColumn.add(column) ) ) {
			throw new DataStructureException(this, "Failed to add column"); // i18n
		}
	}

	/**
	 * Adds a foreign key to this table.
	 * @param foreignKey The foreign key.
	 */
	public void addForeignKey(DsForeignKey foreignKey) throws DataStructureException {
		// Clears the cached duplicate-reference set because a new FK may change it.
		severalReferencedTables = null;
		if ( (setForeignKey.contains(foreignKey) ) || (!setForeignKey.add(foreignKey) ) ) {
			throw new DataStructureException(this, "Failed to add foreign key"); // i18n
		}
	}

	public void setRowCountEstimation(int rowCountEstimation) throws DataStructureException {
		this.rowCountEstimation = rowCountEstimation;
	}

	public static final int VOLUME_LITTLE = 1; // Strict volume
	public static final int VOLUME_MEDIUM = 2; // Strict volume
	public static final int VOLUME_VERYBIG = 3; // Strict volume
	public static final int OPTBOOLEAN_TRUE = 1;
	public static final int OPTBOOLEAN_FALSE = 2;
	public static final int OPTBOOLEAN_UNKNOWN = 3;

	public void setSatelliteTable(int boolSatellite) throws DataStructureException {
		this.boolSatellite = boolSatellite;
	}

	/**
	 * Builds one line per column error in the form "Column NAME : message", then checks the three
	 * names. A name that is null or only blanks counts as missing. Returns null when no problem is
	 * found.
	 */
	public String getIntegrityError() throws DataStructureException {
		StringBuffer sbError = new StringBuffer();
		for (int i = 0; i < lstColumn.size(); i++) {
			DsColumn column = (DsColumn) lstColumn.get(i);
			String sError = column.getIntegrityError();
			if (sError != null) {
				sbError.append("Column ");
				sbError.append(column.getPhysicalName());
				sbError.append(" : ");
				sbError.append(sError);
				sbError.append("\n");
			}
		}
		if ( (physicalName == null) || (physicalName.trim().equals("") ) ) {
			sbError.append("Physical name is missing\n");
		}
		if ( (singularName == null) || (singularName.trim().equals("") ) ) {
			sbError.append("Singular name is missing\n");
		}
		if ( (pluralName == null) || (pluralName.trim().equals("") ) ) {
			sbError.append("Plural name is missing\n");
		}
		if (sbError.length() > 0) {
			return sbError.toString();
		}
		return null;
	}

	/**
	 * The SQL name is - specific to DBMS - normalized and - unique into database sample : "D_CANDIDATE"
	 * @return The unique SQL name in the database.
	 */
	public String getPhysicalName() throws DataStructureException {
		return physicalName;
	}

	/**
	 * The readable is - unique into database - singular sample : "Candidate"
	 * @return The singular readable name.
	 */
	public String getSingularName() throws DataStructureException {
		return singularName;
	}

	/**
	 * The readable is - unique into database - plural
	 * @return The plural readable name.
	 */
	public String getPluralName() throws DataStructureException {
		return pluralName;
	}

	/**
	 * The estimation can be the result of an average or simply a minima.
	 * @return row count estimation.; Or -1 to express no information.
	 */
	public int getRowCountEstimation() throws DataStructureException {
		return rowCountEstimation;
	}

	/**
	 * Result of getRowCountEstimation() rounded.
	 * @return {@link #VOLUME_LITTLE}, {@link #VOLUME_MEDIUM}, {@link #VOLUME_VERYBIG}.
	 */
	public int getVolumeEstimation() throws DataStructureException {
		// Thresholds are strict: 201 rows or more is VERYBIG, 51 to 200 is MEDIUM, and anything up
		// to 50 is LITTLE. The unknown value -1 therefore also gives LITTLE.
		if (rowCountEstimation > 200) {
			return VOLUME_VERYBIG;
		}
		if (rowCountEstimation > 50) {
			return VOLUME_MEDIUM;
		}
		return VOLUME_LITTLE;
	}

	/**
	 * Uses the explicit setting if any, otherwise guesses from volume, foreign keys and visible columns.
	 * @return true if the table is a satellite table.
	 */
	public boolean isSatelliteTable() throws DataStructureException {
		if (boolSatellite == OPTBOOLEAN_TRUE) {
			return true;
		}
		if (boolSatellite == OPTBOOLEAN_FALSE) {
			return false;
		}

		// The guess requires all of the following: a volume that is not VERYBIG, no own foreign
		// keys, at least one foreign key pointing here from the database, and at most two visible
		// columns. Example: 120 rows, no FKs, referenced once, two visible columns gives true.
		if (getVolumeEstimation() == VOLUME_VERYBIG) {
			return false;
		}
		// Has Fk
		if (!getForeignKeys().isEmpty() ) {
			return false;
		}
		// is only referenced
		if (database.getForeignKeysForReferenced(this).isEmpty() ) {
			return false;
		}
		// Has too many columns
		int numberVisibleColumn = 0;
		ListIterator it = getColumns().listIterator();
		while (it.hasNext() ) {
			DsColumn column = (DsColumn) it.next();
			if (column.isVisible() ) {
				numberVisibleColumn++;
			}
		}
		return numberVisibleColumn > 2 ? false : true;
	}

	/**
	 * @return the columns of the table.
	 */
	public List getColumns() throws DataStructureException {
		return lstColumn;
	}

	public List getUserKeyColumns() throws DataStructureException {
		return lstUserKeyColumn;
	}

	private boolean bAutoIncrementPkColumnComputed = false;
	private DsColumn autoIncrementColumn;

	/**
	 * @return If table contains only one pkcolumn auto increment.
	 */
	public boolean isAutoIncrementPkColumnExisting() throws DataStructureException {
		// Computed once. The flag stays set even when no auto-increment column was found, so
		// columns added later are never considered.
		if (!bAutoIncrementPkColumnComputed) {
			int pkColumnNumber = 0;
			DsColumn lastPkColumn = null;
			ListIterator it = getColumns().listIterator();
			while (it.hasNext() ) {
				DsColumn column = (DsColumn) it.next();
				if (column.isPartOfPk() ) {
					lastPkColumn = column;
					pkColumnNumber++;
				}
			}
			// Only a table whose PK is exactly one column, with type code 7, has an auto-increment
			// column. A two-column PK always gives false.
			if (pkColumnNumber == 1) {
				if (lastPkColumn.getType() == DsColumn.SASHIPA_TYPE_INTEGER) {
					autoIncrementColumn = lastPkColumn;
				}
			}
			bAutoIncrementPkColumnComputed = true;
		}
		return autoIncrementColumn != null;
	}

	/**
	 * The auto increment column of the table, identifying a row uniquely.
	 */
	public DsColumn getAutoIncrementPkColumn() throws DataStructureException {
		if (!isAutoIncrementPkColumnExisting() ) {
			throw new DataStructureException(this, "Method is disabled, please check isAutoIncrementPkColumnExisting() before"); // i18n
		}
		return autoIncrementColumn;
	}

	/**
	 * Return all the foreign keys of this table. If 0 element the table is standalone.
	 * @return the foreign keys
	 */
	public Set getForeignKeys() throws DataStructureException {
		return setForeignKey;
	}

	/**
	 * A table is ignored if it was flagged by cleanIgnoredContent, if it has no columns, or if any
	 * of its PK columns is ignored.
	 */
	public boolean isToIgnore() throws DataStructureException {
		if (bIsToIgnore) {
			return true;
		}
		if (lstColumn.isEmpty() ) {
			return true;
		}
		ListIterator it = getPkColumns().listIterator();
		while (it.hasNext() ) {
			DsColumn column = (DsColumn) it.next();
			if (column.isToIgnore() ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Inserting is allowed only when every column allows it. A table with no columns returns true.
	 */
	public boolean isInsertAllowed() throws DataStructureException {
		ListIterator it = lstColumn.listIterator();
		while (it.hasNext() ) {
			DsColumn column = (DsColumn) it.next();
			if (!column.isInsertAllowed() ) {
				return false;
			}
		}
		return true;
	}

	private List lstPk;

	/**
	 * @return the PK column. 1 Object = 1 PK Colum.
	 */
	public List getPkColumns() throws DataStructureException {
		// Built on the first call from the columns marked as PK. Columns added after that call do
		// not appear.
		if (lstPk == null) {
			lstPk = new ArrayList();
			ListIterator it = getColumns().listIterator();
			while (it.hasNext() ) {
				DsColumn column = (DsColumn) it.next();
				if (column.isPartOfPk() ) {
					lstPk.add(column);
				}
			}
		}
		return lstPk;
	}

	public DsDatabase getDatabase() throws DataStructureException {
		return database;
	}

	public Set getForeignKeysForReferenced(DsTable referencedTable) throws DataStructureException {
		Set set = new HashSet();
		Iterator it = getForeignKeys().iterator();
		while (it.hasNext() ) {
			DsForeignKey foreignKey = (DsForeignKey) it.next();
			// Compares by DsTable.equals, which is identity, so only that exact table instance
			// matches.
			if (referencedTable.equals(foreignKey.getReferencedTable() ) ) {
				set.add(foreignKey);
			}
		}
		return set;
	}

	public boolean isPartOfFk(DsColumn column) throws DataStructureException {
		Iterator it = getForeignKeys().iterator();
		while (it.hasNext() ) {
			DsForeignKey dsForeignKey = (DsForeignKey) it.next();
			if (dsForeignKey.contains(column) ) {
				return true;
			}
		}
		return false;
	}

	private Set severalReferencedTables;

	public boolean containsSeveralFkForReferencedTable(DsTable referencedTable) throws DataStructureException {
		// Cached set of tables referenced by two or more of this table's FKs. Example: FKs to A, A
		// and B give {A}. addForeignKey and removeFk clear it.
		if (severalReferencedTables == null) {
			Set setChecked = new HashSet();
			severalReferencedTables = new HashSet();
			Iterator it = getForeignKeys().iterator();
			while (it.hasNext() ) {
				DsForeignKey foreignKey = (DsForeignKey) it.next();
				DsTable checkedReferencedTable = foreignKey.getReferencedTable();
				if (setChecked.contains(checkedReferencedTable) ) {
					if (!severalReferencedTables.contains(checkedReferencedTable) ) {
						severalReferencedTables.add(checkedReferencedTable);
					}
				} else {
					setChecked.add(checkedReferencedTable);
				}
			}
		}
		return severalReferencedTables.contains(referencedTable);
	}

	// Override Object
	public String toString() {
		// May return null while the physical name is unset.
		return physicalName;
	}

	// Override Object
	public boolean equals(Object o) {
		// Identity equality. hashCode is inherited unchanged, so hash sets of tables stay
		// consistent with this.
		return o == this;
	}

	DsColumn findColumn(String shortName) throws DataStructureException {
		ListIterator it = lstColumn.listIterator();
		while (it.hasNext() ) {
			DsColumn column = (DsColumn) it.next();
			// The given name is matched against each column's physical name. The method throws
			// instead of returning null when nothing matches.
			if (shortName.equals(column.getPhysicalName() ) ) {
				return column;
			}
		}
		throw new DataStructureException(this, "Cannot find the column '" + shortName + "' in the Table '" + physicalName + "'");
	}

	DsForeignKey getForeignKey(DsColumn column) throws DataStructureException {
		Iterator it = getForeignKeys().iterator();
		while (it.hasNext() ) {
			DsForeignKey dsForeignKey = (DsForeignKey) it.next();
			if (dsForeignKey.contains(column) ) {
				return dsForeignKey;
			}
		}
		// Callers are expected to check isPartOfFk first; a column outside every FK ends here.
		throw new DataStructureException(this, "Cannot found a ForeignKey for '" + column + "', please check isPartOfFk(column) before"); // i18n
	}

	void createForeignKeys(MdTable mdTable) throws DataStructureException {
		try {
			Iterator it = mdTable.getForeignKeys().iterator();
			while (it.hasNext() ) {
				MdForeignKey md = (MdForeignKey) it.next();
				DsForeignKey dsFk = DsForeignKey.createFromMetadata(this, md);
				addForeignKey(dsFk);
			}
		} catch (MetaDataException e) {
			throw DataStructureException.createFromStaticMethod(DataStructureException.INTERNAL, e);
		}
		// Runs only after every FK is added, so the duplicate-reference set sees them all. An FK
		// whose referenced table is targeted several times gets a singular name built from its
		// columns.
		Iterator it2 = getForeignKeys().iterator();
		while (it2.hasNext() ) {
			DsForeignKey dsFk = (DsForeignKey) it2.next();
			if (containsSeveralFkForReferencedTable(dsFk.getReferencedTable() ) ) {
				dsFk.computeSingularNameWithColumns();
			}
		}
	}

	private DsDatabase database;

	private String physicalName;

	private String singularName;

	private String pluralName;

	private List lstColumn = new ArrayList();

	private List lstUserKeyColumn = new ArrayList();

	private Set setForeignKey = new HashSet();

	/**
	 * -1 means no estimation.
	 */
	private int rowCountEstimation = -1;

	/**
	 * OPTBOOLEAN_UNKNOWN lets isSatelliteTable fall through to its heuristic.
	 */
	private int boolSatellite = OPTBOOLEAN_UNKNOWN;

	private boolean bIsToIgnore = false;
}
