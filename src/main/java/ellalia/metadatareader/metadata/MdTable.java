/*
 * Describes one table: its JDBC catalog, schema and name, its encoded name, its columns in
 * insertion order, its foreign keys, its unique constraints other than the PK and a row count
 * estimate. The constructor derives a name prefix from the encoded name once. PK columns are
 * gathered from the columns' PK flags on first request and then cached. getUserKeyColumns chooses
 * among the stored constraints with MdUniqueConstraint.isBetterUserKeyThan, so columns and their
 * PK flags should be complete before constraints are added or PK columns are requested.
 */
package ellalia.metadatareader.metadata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Data structure to store a database table description.
 */
public class MdTable {

	/**
	 * Constructor
	 * @param strJdbcCatalog the catalog of this table, if any
	 * @param strJdbcSchema the schema of this table, if any
	 * @param strJdbcName the name of this table, in the JDBC format
	 * @param strName the encoded name of this table
	 */
	public MdTable(String strJdbcCatalog, String strJdbcSchema, String strJdbcName,
		String strName) throws MetaDataException {
		this.strJdbcCatalog = strJdbcCatalog;
		this.strJdbcSchema = strJdbcSchema;
		this.strJdbcName = strJdbcName;
		this.strName = strName;

		// Initialize the name prefix
		strNamePrefix = createNamePrefix(this.strName);
	}

	// Set

	/**
	 * add a column to this table
	 * @param col a MdColumn object
     */
	public void addColumn(MdColumn col) throws MetaDataException {
		// ArrayList.add always returns true, so a duplicate column is stored again rather than
		// rejected.
		if (!columns.add(col)) throw new MetaDataException("Failed to add column");
	}

	/**
	 * add a foreign key to this table
	 * @param fkey a MdForeignKey object
     */
	public void addForeignKey(MdForeignKey fkey) throws MetaDataException {
		// Foreign keys compare by identity, so this add fails only when the same instance is added
		// twice.
		if (!fkeys.add(fkey)) throw new MetaDataException("Failed to add foreign key");
	}

	/**
	 * add a unique constraint to this table
	 * @param ucon a MdUniqueConstraint object
     */
	public void addUniqueConstraint(MdUniqueConstraint ucon) throws MetaDataException {
		// The primary key isn't stored as a unique constraint
		if (ucon.isPrimaryKey())
			return;
		// Add it
		if (!setUnique.add(ucon)) throw new MetaDataException("Failed to add unique constraint");
	}

	/**
	 * set the row count
	 * @param nRowCount the row count (an approximate estimation)
     */
	public void setRowCountEstimation(int nRowCount) throws MetaDataException {
		// The value is stored as given; the default of -1 means no estimate.
		rowcount = nRowCount;
	}

	// Read only

	/**
	 * get the JDBC table name
	 * @return the name of this table, in the JDBC format
     */
	public String getJdbcName() throws MetaDataException {
		return strJdbcName;
	}

	/**
	 * get the schema of this table
	 * @return this schema
     */
	public String getJdbcSchema() throws MetaDataException {
		return strJdbcSchema;
	}

	/**
	 * get the catalog of this table
	 * @return this catalog
     */
	public String getJdbcCatalog() throws MetaDataException {
		return strJdbcCatalog;
	}

	/**
	 * get a column from its table - not aliased - name
     * @param strShortColumnName the non-aliased SQL name
     * @return a MdColumn object
     * @exception MetaDataException error
     */
	public MdColumn getColumn(String strShortColumnName) throws MetaDataException {
		// Linear scan by short name that returns the first match in insertion order; a null name
		// throws NullPointerException.
		Iterator itCols = columns.listIterator();
		while (itCols.hasNext()) {
			MdColumn col = (MdColumn)itCols.next();
			if (strShortColumnName.equals(col.getShortName()))
				return col;
		}
		throw new MetaDataException("Cannot find the column '"
			+ strShortColumnName + "' in table '"
			+ strName + "'");
	}

	/**
	 * get the encoded table name
     * @return this name
     * @exception MetaDataException error
     */
	public String getName() throws MetaDataException {
		return strName;
	}

	/**
	 * get the column list
     * @return a list of MdColumn objects
     * @exception MetaDataException if there is no column
     */
	public List getColumns() throws MetaDataException {
		// A table without columns is an error, which also makes getPkColumns throw for it.
		if (columns.isEmpty()) throw new MetaDataException("Columns cannot be empty in " + strName);
		return columns;
	}

	/**
	 * get the right unique key for this table.
	 * @return a list of MdColumn objects
	 * @exception MetaDataException error
	 */
	public List getUserKeyColumns() throws MetaDataException {
		// Retrieve the best user key
		MdUniqueConstraint keyInfoBest = null;
		// HashSet iteration order is unspecified, and isBetterUserKeyThan returns true on an equal
		// text size, so between equally ranked keys the one met later wins. Since PK constraints
		// are never stored, the choice comes down to column count and then total CHAR/VARCHAR
		// size; for example, a key on (first, last) beats one on (email).
		Iterator it = setUnique.iterator();
		while (it.hasNext()) {
			MdUniqueConstraint keyInfo = (MdUniqueConstraint)it.next();
			if (keyInfoBest == null)
				keyInfoBest = keyInfo;
			else if (keyInfo.isBetterUserKeyThan(keyInfoBest))
				keyInfoBest = keyInfo;
		}
		// With no stored constraint the result is a new empty list; otherwise the winning
		// constraint's own list is returned.
		if (keyInfoBest == null)
			return new ArrayList(); // empty array
		return keyInfoBest.getColumns();
	}

	/**
	 * get the foreign keys of this table
	 * @return a set of MdForeignKey objects
	 * @exception MetaDataException error
	 */
	public Set getForeignKeys() throws MetaDataException {
		// Returns the live set, not a copy.
		return fkeys;
	}

	/**
	 * get the estimation of the total amount of entries in the table
	 * @return this approximate amount, or -1
	 * @exception MetaDataException error
	 */
	public int rowCountEstimation() throws MetaDataException {
		return rowcount;
	}

	/**
	 * get the unique contraints
	 * @return a set of MdUniqueConstraint objects
	 */
	public Set getUniqueConstraints() throws MetaDataException {
		return setUnique;
	}

	/**
	* get the PK colum list (the PK columns of this table)
	*/
	public List getPkColumns() throws MetaDataException {
		// Computed on the first call and kept, in column order; columns added or PK flags changed
		// later are not reflected.
		if (lstPk == null) {
			lstPk = new ArrayList();
			Iterator itColumns = getColumns().listIterator();
			while (itColumns.hasNext()) {
				MdColumn col = (MdColumn)itColumns.next();
				if (col.isPartOfPk())
					lstPk.add(col);
			}
		}
		return lstPk;
	}

	/**
	 * get the name prefix of the table (if any)
	 */
	public String getNamePrefix() throws MetaDataException {
		return strNamePrefix;
	}

	// Info

	/**
	 * get this object representation
     * @return a String containing the name of the table
     */
	public String toString() {
		return strName;
	}

	/**
	 * returns the == result
	 */
	public boolean equals(Object obj) {
		return obj == this;
	}

	// Private

	/**
	 * check the name in order to know if there is a name prefix in front of the table name
	 * @return the prefix up to and including its last '.', or null
	 */
	private static String createNamePrefix(String strJdbcTableName) throws MetaDataException {
		// Scanning backwards, dots inside a "[...]" delimited part are ignored
		boolean bIgnoreDot = false;
		// Scans from the end: a ']' starts a bracketed part whose dots are skipped until its '[',
		// and the first dot outside brackets ends the scan. For example, "[a.b].[c.d]" skips the
		// dot in "c.d" and finds the one at index 5, giving "[a.b]."; "dbo.orders" gives "dbo.",
		// and "orders" gives null.
		for (int i=strJdbcTableName.length()-1; i>=0; i--) {
			char c = strJdbcTableName.charAt(i);
			// This test sits outside the !bIgnoreDot block because it must run while dots are
			// being skipped, to end the bracketed part.
			if (c == '[')
				bIgnoreDot = false;
			if (!bIgnoreDot) {
				if (c == ']')
					bIgnoreDot = true;
				if (c == '.')
					return strJdbcTableName.substring(0, i + 1);
			}
		}
		return null;
	}

	// Members

	/** the table name, in JDBC format */
	private String strJdbcName;
	/** the table schema */
	private String strJdbcSchema;
	/** the table catalog */
	private String strJdbcCatalog;
	/** the column list (any of them) */
	private List columns = new ArrayList();
	/** the PK columns */
	private List lstPk;
	/** the set of MdForeignKey objects belonging to this table */
	private Set fkeys = new HashSet();
	/** the set of MdUniqueConstraint objects */
	private Set setUnique = new HashSet();
	/** the row count estimation or -1 */
	private int rowcount = -1;
	/** the encoded name of the table */
	private String strName;
	/** the name prefix, if any */
	private String strNamePrefix;
}
