/*
 * Adapts the generic JDBC metadata reader to SQL Server. Besides naming the driver, URL protocol
 * and jars, it brackets names that isSqlAnsiName rejects, prefixes tables with their schema, and
 * maps SQL Server type names, including the identity variants, onto the generic codes 1 to 10. Two
 * per-instance flags make each warning print at most once for all the columns read by one reader.
 * convertColumnType classifies identity columns only by their base type, while
 * AddSpecificMetadata, called per added column, is what marks them as not insertable.
 */
package ellalia.metadatareader.jdbc;

import ellalia.datastructure.DsDbms;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;
import ellalia.metadatareader.metadata.MetaDataException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data Reader for SqlServer
 */
public class MsSqlServerDataReader extends AbstractJdbcDataReader
{

    /**
     * Constructor
     */
    public MsSqlServerDataReader() throws DataReaderException
    {
        // nothing do here   
    }

    /**
     * Give the name of the jdbc driver
     * @return the name of the driver
     */
    public String getJdbcDriver() throws DataReaderException
    {
        return "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    }

    /**
     * Give the name of the protocol in the url_cnx
     * @return the name of the protocol
     */
    public String getJdbcProtocol() throws DataReaderException
    {
        return "microsoft:sqlserver";
    }

    /**
     * Give the name of driver jar name which must be in the CLASSPATH
     * @return the name of the required jar uncompressed
     */
    public String getHelpDriverClasspath() throws DataReaderException
    {
        // A comma-separated display string for help text. isClasspathMatch does not parse it but
        // checks each jar name separately.
        return "mssqlserver.jar, msbase.jar, msutil.jar";
    }

    /**
     * Test if Classpath can be used with this DataReader
     * For example, for Mysql return tru if classpath contains mysql-connector....jar
     * @return true if classpath match the DataReader classes
     */
    public boolean isClasspathMatch(String classpath) throws DataReaderException
    {
        // Any one of the three jars is enough for a match, and the checks stop at the first hit.
        int iPos=classpath.indexOf("mssqlserver.jar");
        if (iPos != -1)
            return true;

        iPos=classpath.indexOf("msbase.jar");
        if (iPos != -1)
            return true;

        iPos=classpath.indexOf("msutil.jar");
        if (iPos != -1)
            return true;

        return false;
    }

    /**
     * translate a table name in the database syntax
     * @return the value of the encoded name
     */
    public String dbEncodeTableName(String catalog, String schema, String table) throws DataReaderException
    {
        // Brackets are added before the schema is joined, so only the table part is quoted. Schema
        // dbo with table Order Lines gives dbo.[Order Lines]. The schema is never bracketed and
        // the catalog is ignored.
        if (!isSqlAnsiName(table))
            table='['+table+']';

        // With no schema the possibly bracketed table name is returned alone, for example [Order
        // Lines].
        if (schema == null)
            return table;

        return schema+'.'+table;
    }


    /**
     * translate a column name in the database syntax
     * @return the value of the encoded name
     */
    protected String dbEncodeColumnName(String col) throws DataReaderException
    {
        // Same rule as for tables: Unit Price becomes [Unit Price], while a name isSqlAnsiName
        // accepts is returned as is.
        if (!isSqlAnsiName(col))
            return '['+col+']';
        else
            return col;
    }


    /**
     * Give the schema of the table
     */
    protected String getSchemaForTable(ResultSet resultSet) throws SQLException, DataReaderException
    {
        // Reads the standard TABLE_SCHEM column of the current metadata row. A null here means
        // dbEncodeTableName writes no schema prefix.
        return resultSet.getString("TABLE_SCHEM");
    }

    /**
     * Gives a connection error suggestion
     * This method must give a not-null message
     */
    protected String getConnectionErrorSuggestion() throws DataReaderException
    {
        return "Try with -cn \"//YourServer;DatabaseName=YourDbName\"... Or read the documentation of the SQL Server JDBC driver.";
    }

    /**
     * give the type of the dbms
     * @return the dbms type of SQL Server
     */
    public int getDataStructureDbmsType() throws DataReaderException
    {
        // Fixed dbms type code for this reader. Unlike the Interbase reader, it does not depend on
        // constructor input.
        return DsDbms.TYPE_MSSQLSERVER;
    }

    /**
     * Convert a type of the dbms in a generic type. 1 method is enough (not need to overload the method because the input parameters are includes in the resultset variable)
     * <BR>
     * 1 Int           Signed or unsigned integer value
     * <BR>
     * 2 Float         Single or double-precision floating-point value
     * <BR>
     * 3 Bool          True or false
     * <BR>
     * 4 Char          Text string of predetermined fixed length
     * <BR>
     * 5 Varchar       Text string of variable length
     * <BR>
     * 6 Date     Date
     * <BR>
     * 7 datetime (timestamp)      Date and time
     * <BR>
     * 8 time          time
     * <BR>
     * 9 Text (Clob or large text) <BR>
     * 10 Object
     *
     * @param typeName the name of the column type
     * @param resultSet the database metadata resultset
     * @return the generic column type
     */
    public int convertColumnType(String typeName, ResultSet resultSet) throws SQLException, DataReaderException
    {
        // This check runs before any mapping and matches on a substring, so it warns on the first
        // such column and stays silent afterwards for this reader. The exact name uniqueidentifier
        // is still mapped to 5 (Varchar) below.
        if (!bWarningUniqueIdentifier)
            if (typeName.toLowerCase().indexOf("uniqueidentifier") != -1)
            {
                System.err.println("WARNING : a uniqueidentifier column (a guid) is assumed as a text type.");
                bWarningUniqueIdentifier=true;         // for only 1 warning
            }


        // Exact, case-insensitive names are checked in order. Identity forms such as int identity
        // map like their base types. Binary and variant types such as image and sql_variant, and
        // any unlisted name, end at 10 (Object).
        if (typeName.equalsIgnoreCase("bigint"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("bigint identity"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("binary"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("bit"))
            return MdColumn.TYPE_BOOLEAN;
        else if (typeName.equalsIgnoreCase("char"))
            return MdColumn.TYPE_CHAR;
        else if (typeName.equalsIgnoreCase("datetime"))
            return MdColumn.TYPE_DATETIME;
        else if (typeName.equalsIgnoreCase("decimal"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("decimal() identity"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("float"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("image"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("int"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("int identity"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("money"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("nchar"))
            return MdColumn.TYPE_CHAR;
        else if (typeName.equalsIgnoreCase("ntext"))
            return MdColumn.TYPE_CLOB;
        else if (typeName.equalsIgnoreCase("numeric"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("numeric() identity"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("nvarchar"))
            return MdColumn.TYPE_VARCHAR;
        else if (typeName.equalsIgnoreCase("real"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("smalldatetime"))
            return MdColumn.TYPE_DATETIME;
        else if (typeName.equalsIgnoreCase("smallint"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("smallint identity"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("smallmoney"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("sql_variant"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("sysname"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("text"))
            return MdColumn.TYPE_CLOB;
        else if (typeName.equalsIgnoreCase("timestamp"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("tinyint"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("tinyint identity"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("uniqueidentifier"))
            return MdColumn.TYPE_VARCHAR;
        else if (typeName.equalsIgnoreCase("varbinary"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("varchar"))
            return MdColumn.TYPE_VARCHAR;
        else
            return MdColumn.TYPE_IGNORED;
    }

    /**
     * A method for all types which need to add something in the structure needs to overload this method
     *
     * @param column current column which have been added
     * @param resultSet the database metadata resultset which contain db info, for use this metadata
     */
    protected void AddSpecificMetadata(MdColumn column, ResultSet resultSet) throws SQLException, MetaDataException, DataReaderException
    {
        // TYPE_NAME is read again from the row rather than passed in, so this must run while the
        // resultSet is still on the column just added. Any name containing identity, for example
        // bigint identity, triggers the rule.
        String typeName=resultSet.getString("TYPE_NAME");
        if (typeName.toLowerCase().indexOf("identity") != -1)
        {
            // The warning prints once per reader, but every identity column is still marked as not
            // insertable below.
            if (!bWarningIdentity)
            {
                System.err.println("WARNING : an identity column (ie auto-incremented) can not be used with Sashipa-Melba. Insert is not allowed on the table.");
                bWarningIdentity=true;         // for only 1 warning
            }
            // force to insert false
            column.setInsertAllowed(false);
        }
    }

    // warnings for msSql
    private boolean bWarningIdentity=false;
    /**
     * Both flags start false and are only ever set to true, so each warning appears at most once
     * per reader instance.
     */
    private boolean bWarningUniqueIdentifier=false;
    
}
