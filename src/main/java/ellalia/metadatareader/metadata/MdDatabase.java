/*
 * Collects the tables of one database together with the settings for connecting to it. Tables are
 * kept in insertion order and found by linear scan, either by encoded name or by JDBC catalog,
 * schema and name. The set of table name prefixes is built on first request and discarded whenever
 * addTable runs. ODBC and JDBC settings share the connection string, user and password fields;
 * cnType, set by whichever setter ran last, decides which group of getters may read them, and the
 * other group throws MetaDataException.
 */
package ellalia.metadatareader.metadata;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Data structure to store a database description:
 * its tables and its connection settings.
 */
public class MdDatabase {

	/** static constant corresponding to an ODBC connection */
	static public final int CNTYPE_ODBC = 1;
	/** static constant corresponding to a JDBC connection */
	static public final int CNTYPE_JDBC = 2;

	/**
	 * Constructor
	 * @param strName the name of the database
	 * @param nDataStructureConnectionType the DBMS type of the
	 * data structure definition
	 */
	public MdDatabase(String strName, int nDataStructureConnectionType)
	throws MetaDataException {
		// The DBMS type code is stored as given and is only returned by getDataStructureDbmsType.
		this.strName = strName;
		dsDbmsType = nDataStructureConnectionType;
	}

	// Set

	/**
	 * add a table to this database
	 */
	public void addTable(MdTable table) throws MetaDataException {
		// ArrayList.add always returns true, so a table added twice is kept twice, and lookups
		// return the first copy.
		if (!tables.add(table))
			throw new MetaDataException("Failed to add a table: " + table);
		// Clearing the cache makes the next getNamePrefixSet call rebuild it with the new table's
		// prefix; tables put straight into the list returned by getTables skip this reset.
		setNamePrefix = null; // not up-to-date any more
	}

	/**
	 * set the DBMS ODBC connection
	 * @param strCnOdbc the ODBC DSN
	 */
	public void setOdbcConnection(String strCnOdbc,
		String strLogin, String strPassword) throws MetaDataException {
		// Overwrites the fields shared with setJdbcConnection; the JDBC driver fields keep their
		// old values but cannot be read while cnType is ODBC.
		cnString = strCnOdbc;
		cnUser = strLogin;
		cnPassword = strPassword;
		cnType = CNTYPE_ODBC;
	}

	/**
	 * set the DBMS JDBC connection
	 * @param strCnJdbc the JDBC connection string
	 * @param strLogin the connection account
	 * @param strPassword the connection password
	 * @param strDrvClass the driver class name (Java)
	 * @param strProtocol the protocol name (JDBC)
	 * @param strDrvPath the driver classpath (Java)
	 */
	public void setJdbcConnection(String strCnJdbc,
		String strLogin, String strPassword,
		String strDrvClass, String strProtocol, String strDrvPath)
	throws MetaDataException {
		cnString = strCnJdbc;
		cnUser = strLogin;
		cnPassword = strPassword;
		cnJdbcDriverClass = strDrvClass;
		cnJdbcProtocol = strProtocol;
		cnJdbcDriverClasspath = strDrvPath;
		// From this point the ODBC getters throw, even though cnString, cnUser and cnPassword
		// still hold values.
		cnType = CNTYPE_JDBC;
	}

	// Read only

	/**
	 * get the table list
	 * @return this list
	 */
	public List getTables() throws MetaDataException {
		// Returns the live list rather than a copy, so every lookup sees changes made through it.
		return tables;
	}

	/**
	 * search for a table from its JDBC name
	 * (ex: catalog/schema/table)
	 * @throws MetaDataException if not found
	 */
	public MdTable getTableFromJdbcName(String strJdbcCatalog, String strJdbcSchema,
		String strJdbcTableName) throws MetaDataException {
		// Returns the first table in insertion order whose JDBC name equals strJdbcTableName; a
		// null catalog or schema matches any value, including a table's null one, while a non-null
		// value must be equal. A null table name throws NullPointerException.
		Iterator itTables = tables.listIterator();
		while (itTables.hasNext()) {
			MdTable table = (MdTable)itTables.next();
			if ((strJdbcTableName.equals(table.getJdbcName()))
				&& ((strJdbcCatalog == null) || (strJdbcCatalog.equals(table.getJdbcCatalog())))
				&& ((strJdbcSchema == null) || (strJdbcSchema.equals(table.getJdbcSchema()))))
				return table;
		}
		// The message names the table as catalog.schema.table with null parts left out; for
		// example, catalog null, schema "public" and table "t" give 'public.t'.
		String strFullyQualifiedName = strJdbcTableName;
		if (strJdbcSchema != null)
			strFullyQualifiedName = strJdbcSchema + "." + strFullyQualifiedName;
		if (strJdbcCatalog != null)
			strFullyQualifiedName = strJdbcCatalog + "." + strFullyQualifiedName;
		throw new MetaDataException("Cannot find the table '"
			+ strFullyQualifiedName + "' in db '"
			+ strName + "'");
	}

	/**
	 * get the first table with this name
	 * @return this table
	 * @throws MetaDataException if not found
	 */
	public MdTable getTable(String strTableName) throws MetaDataException {
		// Compares against the encoded name from MdTable.getName, not the JDBC name, and returns
		// the first match.
		Iterator itTables = tables.listIterator();
		while (itTables.hasNext()) {
			MdTable table = (MdTable)itTables.next();
			if (strTableName.equals(table.getName()))
				return table;
		}
		throw new MetaDataException("Cannot find the table '"
			+ strTableName + "' in db '"
			+ strName + "'");
	}

	/**
	 * get this db data structure definition DBMS type.
	 * @return the DBMS type
	 */
	public int getDataStructureDbmsType() throws MetaDataException {
		return dsDbmsType;
	}

	/**
	 * get this db connection type
	 * @return one of the static constant values
	 */
	public int getConnectionType() throws MetaDataException {
		// -1 until one of the connection setters has run, so before that every connection getter
		// throws.
		return cnType;
	}

	/**
	 * get the database connection string (ODBC format)
	 * @return this connection string
	 * @exception MetaDataException if it isn't an ODBC connection
	 */
	public String getOdbcConnectionString() throws MetaDataException {
		// Each connection getter runs its check first, so asking a JDBC-configured database for
		// ODBC values fails instead of returning the JDBC string.
		checkCnOdbcType();
		return cnString;
	}

	/**
	 * get the database connection user (ODBC connection)
	 * @return this user name (or null if not set)
	 * @exception MetaDataException error
	 */
	public String getOdbcConnectionUser() throws MetaDataException {
		checkCnOdbcType();
		return cnUser;
	}

	/**
	 * get the database connection password (ODBC connection)
	 * @return this user password (or null if not set)
	 * @exception MetaDataException error
	 */
	public String getOdbcConnectionPassword() throws MetaDataException {
		checkCnOdbcType();
		return cnPassword;
	}

	/**
	 * get the database connection string (JDBC format)
	 * @return this connection string
	 * @exception MetaDataException if it isn't a JDBC connection
	 */
	public String getJdbcConnectionString() throws MetaDataException {
		checkCnJdbcType();
		return cnString;
	}

	/**
	 * get the database connection user (JDBC connection)
	 * @return this user name (or null if not set)
	 * @exception MetaDataException error
	 */
	public String getJdbcConnectionUser() throws MetaDataException {
		checkCnJdbcType();
		return cnUser;
	}

	/**
	 * get the database connection password (JDBC connection)
	 * @return this user password (or null if not set)
	 * @exception MetaDataException error
	 */
	public String getJdbcConnectionPassword() throws MetaDataException {
		checkCnJdbcType();
		return cnPassword;
	}

	/**
	 * get the database JDBC driver class name (JDBC connection)
	 * @return this driver class name (or null if not set)
	 * @exception MetaDataException error
	 */
	public String getJdbcConnectionDriverClass() throws MetaDataException {
		checkCnJdbcType();
		return cnJdbcDriverClass;
	}

	/**
	 * get the database JDBC protocol (JDBC connection)
	 * @return this protocol (or null if not set)
	 * @exception MetaDataException error
	 */
	public String getJdbcConnectionProtocol() throws MetaDataException {
		checkCnJdbcType();
		return cnJdbcProtocol;
	}

	/**
	 * get the database JDBC driver classpath (JDBC connection)
	 * @return this driver classpath (or null if not set)
	 * @exception MetaDataException error
	 */
	public String getJdbcConnectionDriverClasspath() throws MetaDataException {
		checkCnJdbcType();
		return cnJdbcDriverClasspath;
	}

	/**
	 * get the database name
	 * @return this name
	 */
	public String getName() throws MetaDataException {
		return strName;
	}

	/**
	 * get the list of available table names prefix
	 * @return this name list
	 */
	public Set getNamePrefixSet() throws MetaDataException {
		// Built on first request and kept until the next addTable; the caller receives the cached
		// set itself.
		if (setNamePrefix == null)
			createNamePrefixSet();
		return setNamePrefix;
	}

	// Info

	/**
	 * get this object representation
	 * @return a String object with just the database name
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
	 * update the name prefix list
	 */
	private void createNamePrefixSet() throws MetaDataException {
		// Collects each table's non-null prefix once; for example, tables "dbo.a", "dbo.b" and "c"
		// give {"dbo."}, because "c" has no prefix.
		setNamePrefix = new HashSet();

		// From table names
		for (int nIndex=0; nIndex<tables.size(); nIndex++) {
			MdTable mtable = (MdTable)tables.get(nIndex);
			String strJdbcNamePrefix = mtable.getNamePrefix();
			if ((strJdbcNamePrefix != null) && (!setNamePrefix.contains(strJdbcNamePrefix)))
				setNamePrefix.add(strJdbcNamePrefix);
		}
	}

	private void checkCnJdbcType() throws MetaDataException {
		// This also throws when no connection was ever set, because cnType is then still -1.
		if (cnType != CNTYPE_JDBC)
			throw new MetaDataException("CnType isn't JDBC");
	}

	private void checkCnOdbcType() throws MetaDataException {
		if (cnType != CNTYPE_ODBC)
			throw new MetaDataException("CnType isn't ODBC");
	}

	// Members

	private String strName;

	/**
	 * -1 only until the constructor assigns the given value.
	 */
	private int dsDbmsType = -1;
	private List tables = new ArrayList();
	private int cnType = -1;
	private String cnString;
	private String cnUser;
	private String cnPassword;
	private String cnJdbcDriverClass;
	private String cnJdbcProtocol;
	private String cnJdbcDriverClasspath;
	/**
	 * A null value means the set has not been built yet or is out of date.
	 */
	private Set setNamePrefix;
}
