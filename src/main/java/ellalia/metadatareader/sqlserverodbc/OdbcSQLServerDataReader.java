/*
 * Reads table, column, primary-key, unique and foreign-key metadata from a SQL Server database
 * over the JDBC-ODBC bridge and builds an MdDatabase from it. Callers store connection details
 * with setConnectionInfo and then call getMdDatabase. getMdDatabase opens the shared connection
 * field, runs the extraction chain, and closes and clears the connection on every path once the
 * connection has opened. Extraction first lists user tables from sysobjects. For each table it
 * then reads the primary-key names, the columns and the unique constraint. Foreign keys are
 * resolved only after every table has been added, because each key looks up its referenced table
 * in the database.
 */
package ellalia.metadatareader.sqlserverodbc;

import ellalia.metadatareader.DataReader;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;
import ellalia.metadatareader.metadata.MdDatabase;
import ellalia.metadatareader.metadata.MdForeignKey;
import ellalia.metadatareader.metadata.MdTable;
import ellalia.metadatareader.metadata.MdUniqueConstraint;
import ellalia.metadatareader.metadata.MetaDataException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;

public class OdbcSQLServerDataReader implements DataReader {
    public static final String ODBC_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
    public static final String ODBC_PROTOCOL = "odbc";

    public static final int SQL_SERVER_PK_CODE = 1;
    public static final int SQL_SERVER_UN_CODE = 2;
    public static final int SQL_SERVER_FK_CODE = 3;

    private String cnUser;
    private String cnPassword;
    private String cnDataSource;
    private String dbName;

    /**
     * Opened by openConnection and used by every extraction method; it is non-null only while a
     * getMdDatabase call is running.
     */
    private Connection cn;

    public OdbcSQLServerDataReader() throws DataReaderException {
    }

    /**
     * Only stores the values, so bad details surface later in getMdDatabase; dbURL is the ODBC
     * data source name that openConnection appends to "jdbc:odbc:".
     */
    public void setConnectionInfo(String dbURL, String user, String password,
                                  String dbName) throws DataReaderException {
        cnDataSource = dbURL;
        cnUser = user;
        cnPassword = password;
        this.dbName = dbName;
    }

    public void addSchemaToExtract(String schema) throws DataReaderException {
    }

    /**
     * Each call opens a fresh connection, so calls do not depend on each other; if openConnection
     * fails the try block is never entered and nothing is closed.
     */
    public MdDatabase getMdDatabase() throws DataReaderException {
        openConnection();
        try {
            MdDatabase database = extractDatabaseMetadata(dbName);
            // Hands the same data source, user and password used for extraction to the returned
            // database.
            database.setOdbcConnection(cnDataSource,cnUser,cnPassword);
            return database;
        } catch (MetaDataException e) {
            throw new DataReaderException(this,
                                          "Problem when analysing metadata from database",
                                          e);
        } catch (SQLException e) {
            throw new DataReaderException(this,
                                          "Problem when extracting metadata from database",
                                          e);
        } finally {
            // A close failure is only reported on stderr, so it never replaces the returned result
            // or the exception already being thrown.
            try {
                cn.close();
            } catch (SQLException e) {
                System.err.println("Cannot close the connection to '" + dbName + "' !");
            }
            cn = null;
        }
    }

    private MdDatabase extractDatabaseMetadata(String dbName)
            throws SQLException, MetaDataException, DataReaderException {
        MdDatabase database = new MdDatabase(dbName, 4);
        ArrayList sqlServerTables = new ArrayList();
        Statement st = cn.createStatement();
        // xtype 'U' selects user tables; names and object ids are buffered and this result set is
        // closed before any per-table query runs on the same connection.
        ResultSet rs = st.executeQuery("SELECT name, Id FROM sysobjects WHERE xtype='U'");
        while (rs.next()) {
            sqlServerTables.add(new SQLServerTable(rs.getString("name"), rs.getInt("Id")));
        }
        rs.close();
        for (ListIterator lit = sqlServerTables.listIterator(); lit.hasNext(); ) {
            SQLServerTable t = (SQLServerTable) lit.next();
            MdTable table = extractTableMetadata(t);
            database.addTable(table);
        }
        // Foreign keys need a second pass because extractFkConstraints looks up the referenced
        // table with database.getTable, which finds only tables already added here.
        for (ListIterator lit = database.getTables().listIterator(); lit.hasNext(); ) {
            MdTable table = (MdTable) lit.next();
            extractFkConstraints(database, table);
        }
        return database;
    }

    private MdTable extractTableMetadata(SQLServerTable table)
            throws SQLException, MetaDataException, DataReaderException {
        // Primary-key names are fetched first so each column can be flagged as its row is read.
        Set pkNames = extractPkColumnNames(table.getName());
        Statement st = cn.createStatement();
        // Columns are matched on the table's object id and joined to systypes to get the type
        // name; ORDER BY colid adds them to mdTable in column-id order.
        ResultSet rs = st.executeQuery(
                "SELECT syscolumns.name as cname, syscolumns.colid as colid, "
                + "syscolumns.length as length, syscolumns.isnullable, "
                + "systypes.name as tname "
                + "FROM syscolumns, systypes "
                + "WHERE syscolumns.id='" + table.getId() + "' AND syscolumns.xusertype=systypes.xusertype "
                + "ORDER BY colid"
        );
        // The table name is passed for both name arguments, with null for the first two.
        MdTable mdTable = new MdTable(null, null, table.getName(), table.getName());
        while ( rs.next() ) {
            String columnName =rs.getString("cname");
            // An unlisted type name throws from convertColumnType and aborts the whole extraction.
            int columnType =convertColumnType( rs.getString("tname"));
            // Only the string "1" gives a nullable column; "0" or any other value gives a
            // non-nullable one.
            boolean columnNullable = rs.getString("isnullable").equals("1");
            // The length is read as text and parsed, so a non-numeric value would throw
            // NumberFormatException.
            int columnSize = Integer.parseInt(rs.getString("length"));
            // A case-sensitive match against the names returned by extractPkColumnNames; an empty
            // set flags no column.
            boolean columnPk = pkNames.contains(columnName);
            MdColumn colm = new MdColumn(columnName, columnType, columnNullable,
                                         columnPk, columnSize);
            mdTable.addColumn(colm);
        }
        rs.close();
        // Runs after all columns are added, because the unique constraint looks its columns up by
        // name on mdTable.
        extractUniqueConstraints(mdTable);
        return mdTable;
    }


    /**
     * Collects the column names of the table's 'PK' constraint by joining the constraint object to
     * sysconstraints and then to syscolumns on id and colid. The table is matched by name through
     * a subquery. A table with no primary key yields an empty set.
     */
    private Set extractPkColumnNames(String tbname)
            throws SQLException, MetaDataException, DataReaderException {
        Set pkColumnNames=new HashSet();
        PreparedStatement st = cn.prepareStatement(
                "select syscolumns.name as PKname from syscolumns, sysobjects, sysconstraints"
                + " where sysobjects.xtype='PK' and"
                + " sysobjects.id=sysconstraints.constid and"
                + " sysobjects.parent_obj in"
                + " (select id from sysobjects where sysobjects.name=?)"
                + " and sysconstraints.id=syscolumns.id"
                + " and sysconstraints.colid=syscolumns.colid");
        st.setString(1, tbname);
        ResultSet rs= st.executeQuery();
        while (rs.next())
            pkColumnNames.add(rs.getString("PKname"));
        rs.close();
        return pkColumnNames;
    }

    /**
     * Always adds exactly one MdUniqueConstraint to the table, and it has no columns when the
     * query returns no rows. Columns from every 'UQ' row of the table go into this single
     * constraint.
     */
    private void extractUniqueConstraints(MdTable mdTable)
            throws SQLException, MetaDataException, DataReaderException {
        MdUniqueConstraint uc = new MdUniqueConstraint(mdTable);
        PreparedStatement st = cn.prepareStatement(
                "select syscolumns.name as Uname from syscolumns, sysobjects, sysconstraints"
                + " where sysobjects.xtype='UQ'"
                + " and sysobjects.id=sysconstraints.constid and"
                + " sysobjects.parent_obj in"
                + " (select id from sysobjects where sysobjects.name=?)"
                + " and sysconstraints.id=syscolumns.id"
                + " and sysconstraints.colid=syscolumns.colid");
        st.setString(1, mdTable.getName());
        ResultSet rs= st.executeQuery();
        while (rs.next())
            uc.addColumn(mdTable.getColumn(rs.getString("Uname")));
        rs.close();
        mdTable.addUniqueConstraint(uc);
    }

    /**
     * Each row describes one foreign-key column of the table: fkname is the local column, pkname
     * is the referenced column and tablename is the referenced table. Rows are grouped into
     * MdForeignKey objects that link this table to the referenced one.
     */
    private void extractFkConstraints(MdDatabase database, MdTable table)
            throws SQLException, MetaDataException, DataReaderException {
        MdForeignKey fkc = null;
        String fkIdLast=null;

        PreparedStatement st=cn.prepareStatement(
                "SELECT (" +
                        "(SELECT fc.name FROM syscolumns fc "+
                        "WHERE fc.id=sysforeignkeys.fkeyid AND fc.colid=sysforeignkeys.fkey"+
                        ")" +
                        ") AS fkname, "+
                        "sysforeignkeys.constid AS fkid, "+
                        "syscolumns.name AS pkname, "+
                        "sysobjects.name AS tablename FROM sysforeignkeys, syscolumns, sysobjects "+
                        "WHERE sysforeignkeys.fkeyid IN "+
                        "(SELECT id FROM sysobjects WHERE sysobjects.name=?) "+
                        "AND sysforeignkeys.rkeyid=syscolumns.id "+
                        "AND sysforeignkeys.rkey=syscolumns.colid "+
                        "AND sysobjects.id=sysforeignkeys.rkeyid "+
                        "ORDER BY sysforeignkeys.constid, sysforeignkeys.keyno");
        st.setString(1, table.getName());
        ResultSet rs=st.executeQuery();

        // Consecutive rows with the same foreign key constraint id belong to the same key
        while (rs.next()) {
            String fkId=rs.getString("fkid");
            String tableName=rs.getString("tablename");
            MdTable otherTable=database.getTable(tableName);
            // A new key starts on the first row or when fkid differs from the previous row, and
            // the key being built is added before it is replaced. For example, rows with fkid a,
            // a, b give one key with two column pairs and one key with a single pair.
            if (fkIdLast==null || !fkIdLast.equals(fkId)) {

                if (fkc!=null) {
                    table.addForeignKey(fkc);
                }
                fkc=new MdForeignKey(table, otherTable);
                fkIdLast=fkId;
            }
            fkc.addColumn(table.getColumn(rs.getString("fkname")),
                          otherTable.getColumn(rs.getString("pkname")));
        }
        // The key still being built when the loop ends is added only here.
        if  (fkc!=null){
            table.addForeignKey(fkc);
        }
        rs.close();
    }


    // Maps SQL Server type names to MdColumn type codes
    private int convertColumnType(String typeName)
            throws DataReaderException {
        // Matching ignores case and the first match wins. Several names share a code: BIT and
        // BOOLEAN, SMALLINT, INT and INTEGER, TIMESTAMP and DATETIME, and NUMERIC, DECIMAL, FLOAT
        // and DOUBLE PRECISION. Any name not listed, such as nvarchar, throws.
        if ( typeName.equalsIgnoreCase("BOOLEAN") )
            return MdColumn.TYPE_BOOLEAN;
        if ( typeName.equalsIgnoreCase("CHAR") )
            return MdColumn.TYPE_CHAR;
        if ( typeName.equalsIgnoreCase("DATE") )
            return MdColumn.TYPE_DATE;
        if ( typeName.equalsIgnoreCase("TIMESTAMP") || typeName.equalsIgnoreCase("DATETIME") )
            return MdColumn.TYPE_DATETIME;
        if ( typeName.equalsIgnoreCase("NUMERIC") )
            return MdColumn.TYPE_FLOAT;
        if ( typeName.equalsIgnoreCase("INTEGER") || typeName.equalsIgnoreCase("INT") )
            return MdColumn.TYPE_INTEGER;
        if ( typeName.equalsIgnoreCase("TEXT") )
            return MdColumn.TYPE_CLOB;
        if ( typeName.equalsIgnoreCase("VARCHAR") )
            return MdColumn.TYPE_VARCHAR;
        if ( typeName.equalsIgnoreCase("BIT") )
            return MdColumn.TYPE_BOOLEAN;
        if ( typeName.equalsIgnoreCase("TIME") )
            return MdColumn.TYPE_TIME;
        if ( typeName.equalsIgnoreCase("SMALLINT") )
            return MdColumn.TYPE_INTEGER;
        if ( typeName.equalsIgnoreCase("DOUBLE PRECISION") )
            return MdColumn.TYPE_FLOAT;
        if ( typeName.equalsIgnoreCase("FLOAT") )
            return MdColumn.TYPE_FLOAT;
        if ( typeName.equalsIgnoreCase("DECIMAL") )
            return MdColumn.TYPE_FLOAT;
        throw new DataReaderException(this,
                                      "Unknown column type: " + typeName);
    }

    /**
     * Works on a connection the caller supplies, not on the cn field; it returns -1 with a warning
     * when the count query yields no row.
     */
    public static int getRowCount(String tableName, Connection cn)
            throws SQLException, DataReaderException {

        Statement st = cn.createStatement();
        try {
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM "+ tableName);
            if (!rs.next()){
                System.err.println("Warning: cannot evaluate the number of rows in "+tableName);
                return (-1);
            }
            int i = rs.getInt(1);
            rs.close();
            return i;
        } finally {
            st.close();
        }
    }

    /**
     * Builds the URL as jdbc:odbc:<data source>, so data source "Sales" gives "jdbc:odbc:Sales".
     * Loading the bridge driver class comes before getConnection so that DriverManager can find
     * the driver.
     */
    private void openConnection() throws DataReaderException {
        String url = "jdbc"+ ":"+ ODBC_PROTOCOL +":"+ cnDataSource;
        try {
            Class.forName(ODBC_DRIVER);
            cn = DriverManager.getConnection(url,cnUser,cnPassword);
        } catch (ClassNotFoundException e) {
            throw new DataReaderException(
                    1,
                    "Cannot find the JDBC-ODBC bridge !!!", e);
        } catch (SQLException e) {
            throw new DataReaderException(
                    1,
                    "Error when opening a connection to: " + url, e);
        }
    }

    /**
     * Keeps a user table's name and object id between the sysobjects query and the per-table
     * extraction. The id matches syscolumns rows and the name drives the constraint lookups.
     */
    private class SQLServerTable {
        private int id;
        private String name;

        private SQLServerTable(String name, int id) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
