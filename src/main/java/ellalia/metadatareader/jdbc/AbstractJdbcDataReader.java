/*
 * Reads the structure of a relational database over JDBC and builds an MdDatabase holding its
 * tables, columns, primary keys, unique constraints and foreign keys. Subclasses supply the driver
 * names, URL protocol, table-name encoding and type conversion. Callers must call
 * setConnectionInfo first, optionally addSchemaToExtract, then getMdDatabase, which opens two
 * connections, walks the tables of each requested schema, and links foreign keys only after every
 * table exists. One connection supplies the DatabaseMetaData result sets, while a statement on the
 * second runs COUNT queries during their iteration. Both connections are closed and cleared when
 * getMdDatabase ends, so each call reads the database afresh.
 */
package ellalia.metadatareader.jdbc;

import ellalia.metadatareader.DataReader;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;
import ellalia.metadatareader.metadata.MdDatabase;
import ellalia.metadatareader.metadata.MdForeignKey;
import ellalia.metadatareader.metadata.MdTable;
import ellalia.metadatareader.metadata.MdUniqueConstraint;
import ellalia.metadatareader.metadata.MetaDataException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class provides most of the data reading methods and fields.
 * What actually requiers imlementation:
 * <ul>
 * <li> connection parameters dependencies: the jdbc driver name,
 * jdbc protocol, etc...
 * <li> CLASSPATH dependencies: the corresponding driver classpath is looked up in
 * the setConnectionInfo(...) method and a test must also be implemented.
 * <li> table naming convention: how to encode a table from its catalog, schema and name
 * <li> data types dependencies: the conversion from data types of the underlying DBMS to
 * sashipa data types.  
 * </ul>
 */
public abstract class AbstractJdbcDataReader implements DataReader {

  
  /**
   * contains the Shail identifier 
   *  of the input database
   */
  private String cnDataSource;
  
  
  /** 
   *  contains the user with which you plan to connect 
   *  to the input database
   */
  private String cnUser;

  
  /** 
   *  contains the password of the user with which you plan to connect 
   *  to the input database
   */
  private String cnPassword;
  
  /**
   * refers to the connection to inspect the internal structures from
   * the dbms.
   */
  private DatabaseMetaData metadata = null;
  
  
  /**
   * connection to the input database
   */
  private Connection cn = null;
  
  /**
   * refers to a temporary connection
   */
  private Connection cnTmp = null;

  /**
   * temporary statement that are used internally
   */
  private Statement stmtTmp = null;

  /**
   * the name that will be given to the extracted database
   */
  private String dbName;


  /**
   * List of schema to extract in the
   * database. if empty, all will be extracted.
   */
  private List lstSchemaToExtract;
  
  
  /**
   * the classpath that will be set for running the reader
   */
  private String driverClasspath ;

   
  /////////// Methods to be implemented ///////////////////
  
  
  /**
   * @return the name of the JDBC driver
   */
  public abstract String getJdbcDriver() throws DataReaderException;
  

  /**
   * @return the name of the JDBC protocol (ex: jdbc:odbc:XXX:YYY -> odbc)
   */
  public abstract String getJdbcProtocol() throws DataReaderException;
  
  
  /**
   * if the required classpath has been found,
   * just add a hint on where the required package 
   * should be present (used when an exception occurs)
   */
  public abstract String getHelpDriverClasspath() throws DataReaderException;

  
  /**
   * @param classpath
   * @return true if the classpath matches what is required
   * for accessing the dbms (...)
   */
  public abstract boolean isClasspathMatch(String classpath) throws DataReaderException;


  /**
   * @return a clue on why the connection may yield to a problem
   */
  protected abstract String getConnectionErrorSuggestion() throws DataReaderException;


  
  
  /**
   * encode the table name for the DBMS. Some DBMS could require to add
   * the databasename to
   * the table name when several databases are connected (example: trades..orders).
   * @param jdbcCatalog the catalog name as returned by the jdbc methods
   * @param jdbcSchema the schema name as returned by the jdbc methods
   * @param jdbcTablename the table name as returned by the jdbc methods
   * @return the name that will be used to refer to the table in sql expression
   */
  public abstract String dbEncodeTableName(String jdbcCatalog, String jdbcSchema, String jdbcTablename)
     throws DataReaderException;


  /**
   * IN COMMON: INTEGER, SMALLINT, BIGINT (precision < 20, scale = 0), FLOAT, REAL, DOUBLE, DECIMAL, NUMERIC.<br>
   * ORACLE: VARCHAR2 (precision < 256), VARCHAR (precision < 2000), CLOB, DATE, (-> TIMESTAMP),
   * FLOAT, NUMBER((precision = 0 and scale = 0) or (precision > 0 and scale > 0 and scale < precision)), TIMESTAMP, INTERVAL YEAR TO MONTH, 
   * TIMESTAMP(x) WITH (LOCAL) TIME ZONE.<br>
   * <p>
   * SQLSERVER: INT, SMALLINT, TINYINT, BIT, DECIMAL.<br>
   * POSTGRESQL: SERIAL, INTEGER, FLOAT4(REAL), FLOAT8(DOUBLE PRECISION), NUMERIC(DECIMAL(p,s)) (if datastructure, scale=0),
   * MONEY (CASH).  
   * </p>
   * <p>
   * DB2: DECIMAL, INTEGER, SMALLINT, GRAPHIC (char unicode, specific to DB2).
   * </p>
   * <p>
   * UNKNOWN: NUMBER, VARCHAR, CLOB.
   * </p>
   * <p>
   * MYSQL (4.xx): BIT, ENUM, INT, VARCHAR, TEXT.
   * </p>
   * @param jdbcType column type name from metadata.getColumns(...)
   * @param metadata refers to metadata.getColumns(...) for getting additionnal information like precision, length, etc...
   * @return the corresponding type in sashipam
   */
  public abstract int convertColumnType(String jdbcType, ResultSet metadata) throws SQLException, DataReaderException;


  /**
   * @return the type of DBMS according to the MdDatabase.getType() values (er, DBMS_RELATIONNAL)
   */
  public abstract int getDataStructureDbmsType() throws DataReaderException;

  
  ////////////// Optional implementation ///////////////////////////////////////
  
  
   
  /**
   * Let the database reader define any preprocessing on a column name
   * before the column name is actually stored in Shail.
   * Does nothing by default.
   * @return an SQL-valid column name.
   */
  protected String dbEncodeColumnName(String jdbcColumnName) throws DataReaderException {
    // Default keeps the JDBC name unchanged. The returned value becomes the MdColumn name, while
    // primary-key matching in extractTableMetadata still uses the raw JDBC name.
    return jdbcColumnName;
  }


  /**
   * for a given attribute, add DBMS-specific metadata.
   * In MySQL: AUTO_INCREMENT
   * @param mdColumn the attribute that has already been extracted 
   * using standard JDBC methods
   * @param metadata refers to metadata.getColumns(...) for getting additionnal information like precision, length, etc...
   */
  protected void AddSpecificMetadata(MdColumn mdColumn,
                                     ResultSet metadata)
      throws SQLException, MetaDataException, DataReaderException {
    /* default implementation: does nothing */
    return ;
  }
  

  /**
   * when the tables are given, the result set contains directly the table name.
   * When the columns are given, the result set does not contains the table name which is
   * usually specified as a parameter. In this case, override this method in order to
   * return the table name.
   * @return the table name
   */
  protected String getTableName(ResultSet result)
      throws SQLException, DataReaderException {
    // Reads the standard TABLE_NAME column, which both getTables and getColumns rows carry, so the
    // same default serves extractDbTablesMetadata and isGoodCandidateForBoolean.
    return result.getString("TABLE_NAME");
  }


  /**
   * when the tables are given, the result set may contain the catalog of the table
   * @return the catalog where the table is lookup at generate the queries (in testrows)
   * or null if no catalog is required
   */
  protected String getCatalogForTable(ResultSet result)
      throws SQLException, DataReaderException {
    /* by default, no catalog specified */
    return null;
  }


  /**
   * when the tables are given, the result set may contain the catalog of the table
   * @return the schema where the table is lookup at generate the queries (in testrows) 
   * or null if no schema is required
   */
  protected String getSchemaForTable(ResultSet result)
      throws SQLException, DataReaderException {
    /* by default, no schema specified */
    return null;
  }


  /**
   * When getImportedKey(...) is called, the PKTABLE_CAT field may have a fully qualified
   * name including the catalog (ex: trades..orders). In DataReader, the catalog name is 
   * defined in a specific field (that seems hadn't been removed). To support,
   * the use of datastructures, override this method in order to change the catalog from "" to null.
   * else, return null. 
   * @param importedKey the ResultSet returned by getImportedKeys(...)
   * @return the value to use on the getTable(...) method.
   */
  protected String getCatalogForImportedKeyPk(ResultSet importedKey)
      throws SQLException, DataReaderException {
    /* usually, no catalog should be necessary */
    return null;
  }


  /**
   * Same as getCatalogForImportedKeyPk(...), but deal with the PKTABLE_SCHEM field
   * until this field may contains datastructures and so on.
   */
  protected String getSchemaForImportedKeyPk(ResultSet importedKey)
      throws SQLException, DataReaderException {
    /* usually, no schema should be necessary */
    return null;
  }



////////////////////// EXTRACTING THE DATA FROM THE DATABASE THROUGH JDBC ////////

  /**
   * constructor
   */
  public AbstractJdbcDataReader() throws DataReaderException {
    // Starts empty, which makes extractDatabaseMetadata read every schema until addSchemaToExtract
    // is called.
    this.lstSchemaToExtract = new ArrayList();
  }

  
  
  
  /**
   * define what jdbc datasource and what to name
   * the Shail database that is about to be extracted from
   * the database.
   */
  public void setConnectionInfo(String cnDataSource, String cnUser,
                                String cnPassword, String dbName)
      throws DataReaderException {
    this.cnDataSource = cnDataSource;
    this.cnUser = cnUser;
    this.cnPassword = cnPassword;
    this.dbName = dbName;

    // Value returned when no class path entry matches: the literal prefix YOUR_PATH_TO joined by
    // the file separator to the driver file hint, e.g. YOUR_PATH_TO/hsqldb.jar where the separator
    // is '/'.
    String classPath = "YOUR_PATH_TO" + System.getProperty("file.separator", "/") + this.getHelpDriverClasspath();
    // The driver classpath is resolved once here, from the JVM's java.class.path, and
    // getMdDatabase later stores it in the MdDatabase. The warning goes to stderr only when
    // nothing matches.
    this.driverClasspath = extractClasspath(classPath, "Warning: cannot find " +
        this.getHelpDriverClasspath() +
        " in the CLASSPATH. You'll have to add it in the " +
        "specificToJdbc.driverClasspath element of the output XML file.");
  }


  /**
   * add a schema to extract in the catalog. if this method
   * is not called, or if this method is called wita a null parameter,
   * all the database tables are extracted.
   * @param the schema to extract (or null for all)
   */
  public void addSchemaToExtract(String schemaName) throws DataReaderException {
    // Duplicates are kept, and each entry triggers its own table scan. A null entry makes
    // extractDbTablesMetadata read every schema in that pass.
    this.lstSchemaToExtract.add(schemaName);
  }


  /**
   * extract information from the database.
   * This method should be called after setConnectionInfo(...) (error otherwise)
   */
  public MdDatabase getMdDatabase() throws DataReaderException {
    MdDatabase db = null;
    // Opened before the try block, so a connection failure throws straight out without reaching
    // the finally block that closes connections.
    openConnections();
    try {
      // All reading happens while both connections are open. The connection settings are attached
      // afterwards, so the resulting MdDatabase also carries the data source, credentials, driver,
      // protocol and resolved driver classpath.
      db = extractDatabaseMetadata(this.dbName);
      db.setJdbcConnection(this.cnDataSource,this.cnUser, this.cnPassword,
                           this.getJdbcDriver(), this.getJdbcProtocol(), this.driverClasspath);
    } catch (MetaDataException ex) {
      // Checked metadata and SQL failures are wrapped with this reader as source. A
      // DataReaderException thrown by subclass hooks passes through unchanged.
      throw new DataReaderException(this, "Problem when analysing metadata from database", ex);
    } catch (SQLException ex) {
      throw new DataReaderException(this, "Problem when extracting metadata from database", ex);
    } finally {
      try {
        // Closes the main connection, then the temporary statement, then the temporary connection.
        // If one close throws, the later ones are skipped and only a message is printed.
        cn.close();
        stmtTmp.close();
        cnTmp.close();
      } catch (Throwable ex) {
        System.err.println("Cannot close connections to '" + this.dbName + "' !");
      }
      // Clearing the fields lets a later getMdDatabase call open fresh connections through
      // openConnections.
      cn = null;
      cnTmp = null;
    }
    return db;
  }

  /**
   * return the user logged on the database (for subclasses)
   */
  protected String getConnectionUser()
      throws DataReaderException {
    return this.cnUser;
  }

  /**
   * return the user password on the database (for subclasses)
   */
  protected String getConnectionPassword()
      throws DataReaderException {
    return this.cnPassword;
  }

  /**
   * return the data source of the database (for subclasses)
   */
  protected String getConnectionDataSource()
      throws DataReaderException {
    return this.cnDataSource;
  }

  /**
   * return the name given to the extracted database (for subclasses)
   */
  protected String getDatabaseName()
      throws DataReaderException {
    return this.dbName;
  }


  /**
   * return a statement that should not be used during the execution of a metadata read method.
   * This statement can be used to do intermediate requests during result set iterations.
   * @return a java.sql.Statement object that is not already used.
   */
  protected Statement getTemporaryStatement()
      throws DataReaderException {
    // Returns the single shared statement on the second connection, which is null before
    // openConnections has run. A new executeQuery on a statement closes the ResultSet it returned
    // before, so each user here reads and closes its result before the next query.
    return this.stmtTmp;
  }

  
  ///////////////////////// CONSTRUCT THE METADATA STRUCTURES ///////////////////
  
  /**
   * extract the catalog of a given database
   * @return a DatabaseMetaData object that references the given database and all its tables/columns
   */
  private MdDatabase extractDatabaseMetadata(String databaseName)
      throws SQLException, MetaDataException, DataReaderException {
    /* create the MdDatabase object in memory */
    MdDatabase db = new MdDatabase(databaseName, this.getDataStructureDbmsType());

    /* extract all schema's tables metadata */
    Iterator schemaIterator;
    
    /* if there is no schema specified, just query all of them (taking care of DBMSes that 
     * support schemas) */
    if (this.lstSchemaToExtract.isEmpty()) {
      // A null schema pattern leaves the getTables search unrestricted by schema. Each table's
      // schema then comes from getSchemaForTable.
      extractDbTablesMetadata(null /* extract all schema */,
                              databaseName, db);
    } else {
      /* otherwise query them one by one */
      for (schemaIterator = lstSchemaToExtract.listIterator();
           schemaIterator.hasNext(); ) {
        String schemaName = (String) schemaIterator.next();
        // Each named schema is scanned separately, and all tables accumulate in the same
        // MdDatabase.
        extractDbTablesMetadata(schemaName, databaseName, db);
      }
    }

    /* linking the tables together (fk constraints) */
    Iterator tableIterator;
    // Foreign keys are read only after every schema has been scanned, because each key looks up
    // its referenced table in db by name. A referenced table outside the extracted schemas is not
    // present there.
    for (tableIterator = db.getTables().listIterator();
         tableIterator.hasNext(); ) {
      MdTable table = (MdTable) tableIterator.next();
      extractFkConstraints(db, table);
    }

    return db;
  }


  /**
   * extract the catalog of a given database
   * @param jdbcSchema the jdbc schema of that must be the owner of the extracted table(s).
   * if jdbcSchema is null, all tables are returned (usefull to extract ALL from a dbms/database)
   */
  private void extractDbTablesMetadata(String jdbcSchema,
                                       String databaseName, MdDatabase db) throws SQLException,
      MetaDataException, DataReaderException {

    /* retrieve all the tables in the database */
    java.sql.ResultSet resultTables = this.metadata.getTables(null, jdbcSchema, null, new String[] {"TABLE"} /* only regular tables */);
    // Only objects of type TABLE are requested, so views and system tables are skipped. A null
    // catalog argument leaves the catalog unrestricted.
    while (resultTables.next()) {
      String jdbcTablename = this.getTableName(resultTables);
      // Rows for which the subclass hook yields no name are skipped.
      if (jdbcTablename != null) {
        // The catalog always comes from the hook, which defaults to null. The schema is the
        // requested one when given, otherwise whatever getSchemaForTable reads, which is null by
        // default.
        MdTable mdTable = extractTableMetadata(this.getCatalogForTable(resultTables),
                                               /* if a schema was specified, it still has to match the table! */
                                               (jdbcSchema == null) ? this.getSchemaForTable(resultTables) : jdbcSchema,
                                               jdbcTablename);
        db.addTable(mdTable);
      }
    }
    resultTables.close();
  }


  /**
   * generate an MdTable for a given table
   */
  private MdTable extractTableMetadata(String jdbcCatalog, String jdbcSchema,
                                       String jdbcTablename)
      throws SQLException, MetaDataException, DataReaderException {
    /* retrieve all the pk columns */
    Set pkColumns = extractPkColumnNames(jdbcCatalog, jdbcSchema, jdbcTablename);

    /* create the MdTable object */
    MdTable mdTable = new MdTable(jdbcCatalog, jdbcSchema,
                                  jdbcTablename,
                                  dbEncodeTableName(jdbcCatalog, jdbcSchema, jdbcTablename));
    /* reading the number of rows */
    int rowCount = getRowCount(jdbcCatalog, jdbcSchema, jdbcTablename, this.getTemporaryStatement());
    // A COUNT(*) query on the temporary statement produces this value. It is -1 when the query
    // returns no row, while a failing query aborts the whole extraction through
    // DataReaderException.
    mdTable.setRowCountEstimation(rowCount);
    
    /* extract the metadata of all the table columns */
    ResultSet resultColumns = this.metadata.getColumns(jdbcCatalog, jdbcSchema, jdbcTablename, null);
    // Returns one row per column. Catalog, schema and table are passed exactly as they will be
    // stored on the MdTable, and the null column pattern matches all columns.
    while (resultColumns.next()) {
      String jdbcColumnname = resultColumns.getString("COLUMN_NAME");
      // The type hook receives the whole row, so it may read precision, scale or size at the
      // current position. It must not advance the cursor, which this loop drives.
      int sashipamType = convertColumnType(resultColumns.getString("TYPE_NAME"), resultColumns);
      // Only the exact string YES counts as nullable. NO, and the empty string JDBC uses for
      // unknown, both give a NOT NULL column.
      boolean isnull = resultColumns.getString("IS_NULLABLE").equals("YES");
      // COLUMN_SIZE is read as text and parsed, so a null or non-numeric size throws
      // NumberFormatException out of the reader.
      int size = Integer.parseInt(resultColumns.getString("COLUMN_SIZE"));
      // Matched on the raw JDBC name, the same form getPrimaryKeys returned, before
      // dbEncodeColumnName is applied.
      boolean isPk = pkColumns.contains(jdbcColumnname);
      MdColumn column = new MdColumn(this.dbEncodeColumnName(jdbcColumnname),
                                     sashipamType, !isnull, isPk, size);
      // Called after the generic fields are set, so subclasses can add DBMS-specific details such
      // as auto-increment by reading the same row.
      this.AddSpecificMetadata(column, resultColumns);
      mdTable.addColumn(column);
    }
    resultColumns.close();

    /* sometimes, things "append". If no columns appears, there's something wrong */
    if (mdTable.getColumns().size() == 0) {
      throw new DataReaderException(DataReaderException.USER_ERROR, this,
                                    "The table '" + jdbcTablename +
                                    "' has zero column ! Have you the privilege for watching into " +
                                    "the catalog ?");
    }

    /* retrieve all the unique constraints (including PK)*/
    extractUniqueConstraints(mdTable);
    
    return mdTable;
  }

  /**
   * retrieve the names of all the columns that are part of the pk of a given table
   * @return a set of Strings.
   */
  private Set extractPkColumnNames(String jdbcCatalog, String jdbcSchema,
                                   String jdbcTablename)
      throws SQLException, MetaDataException, DataReaderException {
    // A set because only membership is tested. A composite key such as (order_id, line_no) yields
    // two entries, and a table without a primary key yields an empty set, so no column is marked.
    Set setPkColumn = new HashSet();
    ResultSet resultPrimaryKeys = this.metadata.getPrimaryKeys(jdbcCatalog, jdbcSchema, jdbcTablename);
    while (resultPrimaryKeys.next()) {
      String jdbcColumnName = resultPrimaryKeys.getString("COLUMN_NAME");
      setPkColumn.add(jdbcColumnName);
    }
    resultPrimaryKeys.close();
    return setPkColumn;
  }

  
  /**
   * list all unique constraints of a given table to the MdTable object in parameter
   */
  private void extractUniqueConstraints(MdTable table)
      throws SQLException, MetaDataException, DataReaderException {
    ResultSet metaIndexInfo = null;
    try {
      String nameOfIndex = null;
      // Created before any row is read and stored only once a named index row has given it
      // columns.
      MdUniqueConstraint mdUnique = new MdUniqueConstraint(table);

      // With unique set to true, only unique indexes are listed. The last argument accepts
      // approximate statistics.
      metaIndexInfo = metadata.getIndexInfo(table.getJdbcCatalog(),
                                            table.getJdbcSchema(), table.getJdbcName(),
                                            true /* index have to be unique */,
                                            true);

      while (metaIndexInfo.next()) {
        String jdbcColumn = metaIndexInfo.getString("COLUMN_NAME");
        if (jdbcColumn != null) {
          String newNameOfIndex = metaIndexInfo.getString("INDEX_NAME");
          // Rows without an index name are skipped entirely.
          if (newNameOfIndex == null) {
            /* if null, the result is a statistic on the table ! */
          } else {
            // Rows of one index arrive consecutively, so a change of INDEX_NAME closes the current
            // constraint. Example: rows (PK_T,a), (PK_T,b), (UQ_T,c) give PK_T with a and b,
            // stored when UQ_T appears, then UQ_T with c, stored after the loop.
            if (nameOfIndex == null ||
                !nameOfIndex.equals(newNameOfIndex)) {
              if (nameOfIndex != null) {
                table.addUniqueConstraint(mdUnique);
                mdUnique = new MdUniqueConstraint(table);
              }
              nameOfIndex = newNameOfIndex;
            }
            mdUnique.addColumn(table.getColumn(this.dbEncodeColumnName(metaIndexInfo.getString("COLUMN_NAME"))));
          }
        }
      }

      // Stores the last open constraint. If no named index row appeared, nothing is added.
      if (nameOfIndex != null) {
        table.addUniqueConstraint(mdUnique);
      }

    } catch (Throwable ex) {
      System.err.println("Warning, problem when extracting Unique Constraints info: " +
                         ex.getMessage());
    } finally {
      // Errors on closing are ignored so they cannot replace the outcome of the loop.
      if (metaIndexInfo != null) {
        try {
          metaIndexInfo.close();
        } catch (Throwable ex) {
          ;
        }
      }
    }
  }
  


  /**
   * Retrieve all the foreign key constraints of a given table.
   * For each, create an MdForeignKey (which inserts itself on the tables to reference)
   * and insert this MdForeignKey to the table(s) which are referenced.
   */
  private void extractFkConstraints(MdDatabase database, MdTable source_table)
      throws SQLException, MetaDataException, DataReaderException {
    // source_table is the table whose imported keys are read, so it holds the referencing
    // columns. referenced_table below is the table named by PKTABLE_NAME.
    MdForeignKey mdFk = null;
    String nom_contrainte = null;
    ResultSet rsIE = this.metadata.getImportedKeys(source_table.getJdbcCatalog(),
        source_table.getJdbcSchema(),
        source_table.getJdbcName());

    while (rsIE.next()) {
      String new_nom_contrainte = rsIE.getString("FK_NAME");
      // Catalog and schema come from hooks that pass null by default, so by default the lookup
      // relies on the referenced table's JDBC name.
      MdTable referenced_table;
      try {
        referenced_table = database.getTableFromJdbcName(
            this.getCatalogForImportedKeyPk(rsIE),
            this.getSchemaForImportedKeyPk(rsIE),
            rsIE.getString("PKTABLE_NAME"));
      } catch (MetaDataException ex) {
        /* the referenced table was not extracted */
        continue;
      }

      // Consecutive rows sharing an FK_NAME build one multi-column key. Example: (FK_A, x->id1),
      // (FK_A, y->id2), (FK_B, z->id) give FK_A with two column pairs and FK_B with one. When
      // FK_NAME is null, the test is true for every row, so each row starts a new key.
      if (nom_contrainte == null ||
          !nom_contrainte.equals(new_nom_contrainte)) {
        // The previous key is complete once the name changes, so it is attached before a new one
        // starts.
        if (mdFk != null) {
          /* this object added itself to the tables it links together */
          source_table.addForeignKey(mdFk);
        }
        mdFk = new MdForeignKey(source_table, referenced_table);
        nom_contrainte = new_nom_contrainte;
      }
      // Pairs the referencing column of source_table with the referenced column of
      // referenced_table, in the order the rows arrive.
      mdFk.addColumn(source_table.getColumn(this.dbEncodeColumnName(rsIE.getString("FKCOLUMN_NAME"))),
                     referenced_table.getColumn(this.dbEncodeColumnName(rsIE.getString("PKCOLUMN_NAME"))));
    }

    // Attaches the last key. A table with no imported keys leaves mdFk null and adds nothing.
    if (mdFk != null) {
      /* this object added itself to the tables it links together */
      source_table.addForeignKey(mdFk);
    }
    rsIE.close();
  }




  /**
   * @return the number of rows in the table or -1 if it cannot be evaluated
   */
  private int getRowCount(String jdbcCatalog, String jdbcSchema,
                          String jdbcTablename, Statement stmtTmp) throws SQLException, DataReaderException {
    // The table reference comes from the subclass encoder, so it must produce a name valid in this
    // DBMS's SQL.
    String queryRowCount = "SELECT COUNT(*) FROM " +
        dbEncodeTableName(jdbcCatalog, jdbcSchema, jdbcTablename);
    ResultSet resultTableCount = null;
    try {
      // Runs on the statement passed in, which extractTableMetadata takes from the second
      // connection, so the open metadata result sets on the first are not touched.
      resultTableCount = stmtTmp.executeQuery(queryRowCount);
      if (resultTableCount.next()) {
        return resultTableCount.getInt(1);
      } else {
        System.err.println("Warning: cannot evaluate the number " +
                                  "of rows in " + jdbcTablename);
        // A row count of -1 is stored only when the query returned no row at all.
        return -1;
      }
    } catch (SQLException ex) {
      // An SQL error here is fatal: it is wrapped with code 2 and aborts extraction of the whole
      // database.
      throw new DataReaderException(DataReaderException.USER_ERROR, this,
                                    "Cannot execute query: " + queryRowCount,
                                    ex);
    } finally {
      if (resultTableCount != null) {
        try {
          resultTableCount.close();
        } catch (Throwable ex) { ; }
      }
    }
  }


  
  /////////////////////////////// CONNECTION TO THE INPUT DATABASE ////////////////////////////////////
  
  /**
   * open the connections to the input database. This fonction initialize this object cn.
   */
  private void openConnections() throws DataReaderException {
    // Example: protocol hsqldb and data source mem:test give jdbc:hsqldb:mem:test.
    String url = "jdbc:" + this.getJdbcProtocol() + ":" + this.cnDataSource;
    try {
      // Loading the driver class by name lets it register with DriverManager before getConnection
      // is called.
      Class.forName(this.getJdbcDriver());
      this.cn = DriverManager.getConnection(url, cnUser, cnPassword);
      this.metadata = this.cn.getMetaData();
      /* create some statement for querying the database */
      this.cnTmp = DriverManager.getConnection(url, cnUser, cnPassword);
      this.stmtTmp = this.cnTmp.createStatement();
    } catch (ClassNotFoundException ex) {
      throw new DataReaderException(DataReaderException.USER_ERROR, this, "Cannot find the JDBC package. " +
          "Please add the file '" + this.getHelpDriverClasspath() + "' in your CLASSPATH.", ex);
    } catch (Throwable ex) {
      closeQuietly(this.cnTmp);
      closeQuietly(this.cn);
      this.cnTmp = null;
      this.cn = null;
      throw new DataReaderException(DataReaderException.USER_ERROR, this,
          "Error when opening a connection to: " + url + "\n " +
          this.getConnectionErrorSuggestion(), ex);
    }
  }

  /**
   * close a connection if it is open, ignoring any error
   */
  private static void closeQuietly(Connection c) {
    if (c != null) {
      try {
        c.close();
      } catch (Throwable ex) { ; }
    }
  }
  

  
  ////////////////// NECESSARY DRIVER METHODS ////////////////////

  /**
   * extract the classpath from the whole classpath
   * @param classPath will be the classpath returned if no match has been found
   * @param message will be the message displayed if classpath has not been found
   */
  private String extractClasspath(String classPath, String message)
      throws DataReaderException {
    // Scans the JVM's own class path property and keeps every entry the subclass accepts.
    String elementClassPath = System.getProperty("java.class.path");
    String pathSeparator = System.getProperty("path.separator");

    // Without either property no scan is possible, so the fallback is returned with the warning.
    if (pathSeparator == null || elementClassPath == null) {
      System.err.println(message);
      return classPath;
    }
    StringBuffer mySb = new StringBuffer();
    StringTokenizer tok = new StringTokenizer(elementClassPath, pathSeparator);
    while (tok.hasMoreTokens()) {
      String path = tok.nextToken();
      if (this.isClasspathMatch(path)) {
        // Each match is prefixed with the separator, and the leading one is stripped below.
        // Example: java.class.path a.jar:/lib/hsqldb.jar with ':' gives :/lib/hsqldb.jar, returned
        // as /lib/hsqldb.jar.
        mySb.append(pathSeparator);
        mySb.append(path);
      }
    }
    // Longer than one separator only if at least one entry matched. Otherwise the warning is
    // printed and the fallback returned.
    if (mySb.length() > pathSeparator.length()) {
      return mySb.substring(pathSeparator.length());
    }
    System.err.println(message);
    return classPath;
  }


  ///////////////////// DBMS CONSTRAINTS EVALUATION /////////////////////////////

  /**
   * evaluate if a integer  field of a given table could be a boolean
   * @return true if the field contains only 0, 1 or null values
   */
  protected boolean isGoodCandidateForBoolean(ResultSet metaColumn) throws SQLException, DataReaderException {
    // Expects a getColumns row. Table and column names are read from it through the same hooks
    // used for getTables rows.
    String jdbcCatalog = this.getCatalogForTable(metaColumn);
    String jdbcSchema = this.getSchemaForTable(metaColumn);
    String jdbcTablename = this.getTableName(metaColumn);
    String jdbcColumnname = metaColumn.getString("COLUMN_NAME");
    // Counts non-null values other than 0 and 1. The column name is inserted into the query as it
    // stands, without quoting.
    String query =
        "SELECT COUNT(*) FROM " +
        dbEncodeTableName(jdbcCatalog, jdbcSchema, jdbcTablename) +
        " WHERE " + jdbcColumnname + " IS NOT NULL AND " +
        jdbcColumnname + " <> 0 AND " +
        jdbcColumnname + " <> 1";
    ResultSet rsCount = null;
    try {
      rsCount = this.getTemporaryStatement().executeQuery(query);
      if (rsCount.next()) {
        int count = rsCount.getInt(1);
        // Example: values 0, 1 and NULL count 0 and give true, while values 0 and 2 count 1 and
        // give false. An empty table also counts 0 and gives true.
        return (count == 0); /* if there are only 0 and 1 values, then is a boolean */
      } else {
        System.err.println("Warning: cannot evaluate if the column " +
                           dbEncodeTableName(jdbcCatalog, jdbcSchema, jdbcTablename) + "." +
                           jdbcColumnname + " is boolean ... Type integer is assumed");
        return false;
      }
    } catch (SQLException ex) {
      System.err.println("Warning: cannot evaluate if the column " +
                         dbEncodeTableName(jdbcCatalog, jdbcSchema, jdbcTablename) + "." +
                         jdbcColumnname + " is boolean ... Type integer or float is assumed");
      return false;
    } finally {
      if (rsCount != null) {
        try {
          rsCount.close();
        } catch (Throwable ex) { ; }
      }
    }
  }


  /**
   * @return true if the column name can be sql-dependent and false otherwise. For example, "col 1"
   * should returns false whereas "a_1" should returns true. The security of this method may be 
   * low (syntax on combined column names in primary and unique constraints). 
   */
  public static boolean isSqlAnsiName(String str) throws DataReaderException {
    // Accepts letters, digits and underscore only. Character.isLetterOrDigit also accepts
    // non-ASCII letters, so an accented name passes while a-b fails. An empty string returns true,
    // and a null argument throws NullPointerException.
    for (int i = 0; i < str.length(); i++) {
      char chrtmp = str.charAt(i);
      if (chrtmp != '_' &&
          !Character.isLetterOrDigit(chrtmp)) {
        return false;
      }
    }
    return true;
  }

}
