/*
 * Describes MySQL to the generic JDBC reader: the driver class, the URL protocol, the connector
 * jar to detect on the classpath, and a mapping from MySQL type names to the generic codes 1 to
 * 10. Table names are used unqualified, and the dbms type is the constant 1. Type mapping works on
 * the name alone, except that a tinyint of size 1 is checked against the data through
 * isGoodCandidateForBoolean. It also holds a private integer check that builds a COUNT query from
 * the row's catalog, schema, table and column and runs it on the parent's temporary statement.
 */
package ellalia.metadatareader.jdbc;

import ellalia.datastructure.DsDbms;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data Reader for MySql
 *
 */
public class MySqlDataReader extends AbstractJdbcDataReader
{

    /**
     * Constructor
     */
    public MySqlDataReader() throws DataReaderException
    {
        // nothing do here   
    }

    /**
     * Give the name of the jdbc driver
     * @return the name of the driver
     */
    public String getJdbcDriver() throws DataReaderException
    {
        return "com.mysql.jdbc.Driver";
    }

    /**
     * Give the name of the protocol in the url_cnx
     * @return the name of the protocol
     */
    public String getJdbcProtocol() throws DataReaderException
    {
        return "mysql";
    }

     /**
     * Give the name of driver jar name which must be in the CLASSPATH
     * @return the name of the required jar uncompressed
     */
    public String getHelpDriverClasspath() throws DataReaderException
    {
        // Only a hint for messages. isClasspathMatch looks for the prefix mysql-connector, so any
        // jar whose path contains it matches.
        return "mysql-connectorXXX.jar";
    }

    /**
     * Test if Classpath can be used with this DataReader
     * For example, for Mysql return tru if classpath contains mysql-connector....jar
     * @return true if classpath match the DataReader classes
     */
    public boolean isClasspathMatch(String classpath) throws DataReaderException
    {
        int iPos=classpath.indexOf("mysql-connector");
        if (iPos != -1)
            return true;
        else
            return false;
    }

    /**
     * translate a table name in the database syntax
     * @return the value of the encoded name
     */
    public String dbEncodeTableName(String catalog, String schema, String table) throws DataReaderException
    {
        // Catalog and schema are ignored, so the name is resolved against whatever database the
        // connection is using.
        return table;
    }


    /**
     * Gives a connection error suggestion
     * This method must give a no-nul message
     */
    protected String getConnectionErrorSuggestion() throws DataReaderException
    {
        return "Is mysqld running ?";
    }

    /**
     * give the type of the dbms
     * @return the dbms type of MySql
     */
    public int getDataStructureDbmsType() throws DataReaderException
    {
        return DsDbms.TYPE_MYSQL;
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
        // COLUMN_SIZE is compared as the string 1, so only tinyint(1) reaches the data check.
        // Other tinyints fail this test and land in the plain tinyint branch as 1 (Int). Order
        // matters further down: the varchar substring test runs before the text test, so longtext
        // becomes 9 (Text) and any name containing varchar becomes 5.
        if ((typeName.equalsIgnoreCase("tinyint")) &&
             (resultSet.getString("COLUMN_SIZE").equals("1")))                  // this version call the is isGoodCandidateForBoolean method only in this rare case
        {
            // Returns 3 (Bool) when the helper accepts the column's contents, otherwise 1 (Int).
            if (isGoodCandidateForBoolean(resultSet))
                return MdColumn.TYPE_BOOLEAN;
            else
                return MdColumn.TYPE_INTEGER;
        }
        else if (typeName.equalsIgnoreCase("bit"))
            return MdColumn.TYPE_BOOLEAN;
        else if (typeName.equalsIgnoreCase("bool"))
            return MdColumn.TYPE_BOOLEAN;
        else if (typeName.equalsIgnoreCase("tinyint"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("bigint"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("integer"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("int"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("mediumint"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("smallint"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.toLowerCase().indexOf("varchar") != -1)
            return MdColumn.TYPE_VARCHAR;
        else if (typeName.toLowerCase().indexOf("text") != -1)
            return MdColumn.TYPE_CLOB;
        else if (typeName.equalsIgnoreCase("char"))
            return MdColumn.TYPE_CHAR;
        else if (typeName.equalsIgnoreCase("numeric"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("decimal"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("double"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("double precision"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("float"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("real"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("date"))
            return MdColumn.TYPE_DATE;
        else if (typeName.equalsIgnoreCase("time"))
            return MdColumn.TYPE_TIME;
        else if (typeName.equalsIgnoreCase("datetime"))
            return MdColumn.TYPE_DATETIME;
        else if (typeName.equalsIgnoreCase("timestamp"))
            return MdColumn.TYPE_DATETIME;
        else
            return MdColumn.TYPE_IGNORED;
    }

    /**
     * Is a candidate for integer because this column contains no value with a fractional part
     * @return true if this column can be an integer
     */
    private boolean isGoodCandidateForInteger(ResultSet resultSet) throws SQLException, DataReaderException
    {
        // Catalog, schema and table come through the overridable getters, so a subclass that
        // changes them also changes this query. The column name comes straight from COLUMN_NAME.
        String catalog=getCatalogForTable(resultSet);
        String schema=getSchemaForTable(resultSet);
        String tableName=getTableName(resultSet);
        String columnName=resultSet.getString("COLUMN_NAME");

        // Counts the non-null values whose FLOOR differs from the value. For values 2, 3.5 and
        // NULL the count is 1, so the column is not integer. A count of 0, which includes an empty
        // or all-NULL column, means integer.
        String sql="SELECT COUNT(*) FROM "+dbEncodeTableName(catalog,schema, tableName)+" WHERE "+columnName+" IS NOT NULL AND FLOOR("+columnName+") <> "+columnName;
        ResultSet rs=null;
        try
        {
            // Runs on the parent's shared temporary statement. Only the result set is closed here.
            rs= getTemporaryStatement().executeQuery(sql);
            // COUNT(*) yields one row, so the else branch is a fallback. Both it and any
            // SQLException resolve to false, which means float.
            if (rs.next())
                return rs.getInt(1) == 0;
            else
            {
                System.err.println("Warning: cannot evaluate if the column "+dbEncodeTableName(catalog,schema, tableName)+"."+columnName+" is integer ... Type float is assumed");
                return false;
            }

        }
        catch(SQLException e)
        {
            System.err.println("Warning: cannot evaluate if the column "+dbEncodeTableName(catalog,schema, tableName)+"."+columnName+" is integer ... Type float is assumed");
            return false;
        }
        finally
        {
            // Close failures are swallowed so that they cannot replace the value already being
            // returned.
            try {if (rs != null) rs.close();} catch(Throwable th) {}
        }

    }

}
