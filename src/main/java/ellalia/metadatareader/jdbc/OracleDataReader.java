/*
 * Adapts the generic JDBC reader to Oracle. It adds a default oci8 prefix to the connection URL,
 * qualifies table names with their schema, reads catalog and schema from the standard metadata
 * columns, and maps Oracle type names to the generic codes 1 to 10. Unlike the other readers it
 * queries the live database. getTableName runs a COUNT probe to skip objects that cannot be
 * selected, and NUMBER columns are typed by a query that looks for fractional values.
 * Because the integer probe calls getTableName, each such column costs two queries on the parent's
 * temporary statement.
 */
package ellalia.metadatareader.jdbc;

import ellalia.datastructure.DsDbms;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data Reader for Oracle
 *
 */
public class OracleDataReader extends AbstractJdbcDataReader
{

    /**
     * Constructor
     */
    public OracleDataReader() throws DataReaderException
    {
        // nothing do here   
    }

    /**
     * Set connection info for the database access.
     * @param cnxUrl the url of the connection.
     * @param login the login
     * @param password the password
     * @param sErrorMsg passed on to the parent method
     */
    public void setConnectionInfo(String cnxUrl, String login, String password, String sErrorMsg) throws DataReaderException
    {
        // add oci if jdbc type not presents
		if ((cnxUrl.indexOf("oci:") == -1) && (cnxUrl.indexOf("oci8:") == -1) && (cnxUrl.indexOf("thin:") == -1))
            cnxUrl="oci8:@"+cnxUrl;
        // The URL is rewritten only when no oci:, oci8: or thin: driver prefix appears in it. ORCL becomes
        // oci8:@ORCL, while thin:@dbhost:orcl passes unchanged. The parent receives the possibly
        // rewritten value.
        super.setConnectionInfo(cnxUrl, login, password, sErrorMsg);
    }

    /**
     * Give the name of the jdbc driver
     * @return the name of the driver
     */
    public String getJdbcDriver() throws DataReaderException
    {
        return "oracle.jdbc.driver.OracleDriver";
    }

    /**
     * Give the name of the protocol in the url_cnx
     * @return the name of the protocol
     */
    public String getJdbcProtocol() throws DataReaderException
    {
        return "oracle";
    }

    /**
     * Give the name of driver jar name which must be in the CLASSPATH
     * @return the name of the required jar uncompressed
     */
    public String getHelpDriverClasspath() throws DataReaderException
    {
        return "classes12.jar";
    }

    /**
     * Test if Classpath can be used with this DataReader
     * For example, for Mysql return tru if classpath contains mysql-connector....jar
     * @return true if classpath match the DataReader classes
     */
    public boolean isClasspathMatch(String classpath) throws DataReaderException
    {
        int iPos=classpath.indexOf("classes12.jar");
        if (iPos != -1)
            return true;
        else
            return false;
    }

    /**
     * translate a table name in the database syntax
     * Do no encode the table name if schema is null
     * @return the value of the encoded name
     */
    public String dbEncodeTableName(String catalog, String schema, String table) throws DataReaderException
    {
        // The schema is joined without quoting, for example SCOTT.EMP. The catalog argument is
        // ignored.
        if (schema != null)
            return schema+"."+table;
        return table;                           // if no schema, do no encode the table name
    }




    /**
     * Gives a connection error suggestion
     * This method must give a no-nul message
     */
    protected String getConnectionErrorSuggestion() throws DataReaderException
    {
        return "Try with -cn \"oci8:@YourDbName\"... Or read the documentation about the URL to use with the Oracle Jdbc driver.";
    }

    /**
     * give the type of the dbms
     * @return the dbms type of Oracle
     */
    public int getDataStructureDbmsType() throws DataReaderException
    {
        return DsDbms.TYPE_ORACLE;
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
        // Checks run top to bottom. DATE and the TIMESTAMP types (reported with their precision,
        // e.g. TIMESTAMP(6)) map to 7 (datetime) rather than 6. The listed binary and structured
        // types, and any unlisted name, end at 10 (Object).
        if ((typeName.equalsIgnoreCase("NUMBER")) &&
             (resultSet.getString("COLUMN_SIZE").equals("1")))                  // this version call the is isGoodCandidateForBoolean method only in this rare case
        {
            // When the helper rejects a size-1 NUMBER, there is no return here. Control falls
            // through to the NUMBER branch below, which types the column as integer or float.
            if (isGoodCandidateForBoolean(resultSet))
                return MdColumn.TYPE_BOOLEAN;
        }
        // NUMBER is decided by querying the data: 1 (Int) when no non-null value has a
        // fractional part, otherwise 2 (Float). A failed probe also gives 2.
        if (typeName.equalsIgnoreCase("LONG"))
            return MdColumn.TYPE_CLOB;
        else if (typeName.equalsIgnoreCase("NUMBER"))
        {
            if (isGoodCandidateForInteger(resultSet))
                return MdColumn.TYPE_INTEGER;
            else
                return MdColumn.TYPE_FLOAT;
        }
        else if (typeName.equalsIgnoreCase("INTEGER"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("CHAR") || typeName.equalsIgnoreCase("NCHAR"))
            return MdColumn.TYPE_CHAR;
        else if (typeName.equalsIgnoreCase("FLOAT"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("REAL"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("VARCHAR2") || typeName.equalsIgnoreCase("NVARCHAR2"))
            return MdColumn.TYPE_VARCHAR;
        else if (typeName.equalsIgnoreCase("DATE") || typeName.toUpperCase().startsWith("TIMESTAMP"))
            return MdColumn.TYPE_DATETIME;
        else if (typeName.equalsIgnoreCase("CLOB") || typeName.equalsIgnoreCase("NCLOB"))
            return MdColumn.TYPE_CLOB;
        else if (typeName.equalsIgnoreCase("BLOB"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("STRUCT"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("ARRAY"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("LONG RAW"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("RAW"))
            return MdColumn.TYPE_IGNORED;
        else if (typeName.equalsIgnoreCase("REF"))
            return MdColumn.TYPE_IGNORED;
        else
            return MdColumn.TYPE_IGNORED;
    }

    /**
     * Give the Catalog of the table
     */
    protected String getCatalogForTable(ResultSet resultSet) throws SQLException, DataReaderException
    {
        // Reads TABLE_CAT from the current metadata row and passes it with the schema when
        // building the probed table name.
        return resultSet.getString("TABLE_CAT");
    }


    /**
     * Give the schema of the table
     */
    protected String getSchemaForTable(ResultSet resultSet) throws SQLException, DataReaderException
    {
        return resultSet.getString("TABLE_SCHEM");
    }

    /**
     * Give the catalog for pk table for imported key
     */
    protected String getCatalogForImportedKeyPk(ResultSet resultSet) throws SQLException, DataReaderException
    {
        // For imported-key rows, the referenced table's catalog comes from PKTABLE_CAT rather than
        // TABLE_CAT.
        return resultSet.getString("PKTABLE_CAT");
    }


    /**
     * Give the schema for pk table
     */
    protected String getSchemaForImportedKeyPk(ResultSet resultSet) throws SQLException, DataReaderException
    {
        return resultSet.getString("PKTABLE_SCHEM");
    }


    /**
     * Cette méthode remplace la méthode parente dans le cas où le nom est trouvé et qu'aucune table n'existe. Une vue a été trouvée dans ces
     * cas-là des que l'on selectionne tous les enregistrements.
     * Assumed that a table do not support the alter, so we do not use the "result.next()" method
     */
    protected String getTableName(ResultSet result) throws SQLException, DataReaderException
    {
        // test si cette table existe.
        String sCat=getCatalogForTable(result);
        // Catalog, schema and name all come from the same metadata row, so the probe targets the
        // exact object being listed.
        String sSchem=getSchemaForTable(result);
        String sTableName=super.getTableName(result);
        
        // Selecting from the object shows whether it can be read. Any SQLException, such as a
        // missing object or missing privilege, makes this method return null after printing an
        // ignore warning.
        String sSql="SELECT COUNT(*) FROM "+dbEncodeTableName(sCat, sSchem, sTableName);
        ResultSet rs=null;
        try
        {
           // The count itself is never read. Only whether executeQuery throws matters.
           rs= getTemporaryStatement().executeQuery(sSql);
         }
        catch(SQLException e)
        {
            System.err.println("Warning: ignore table "+dbEncodeTableName(sCat, sSchem, sTableName)+"  ("+e.getMessage()+")");
            return null;
        }
        finally
        {
            // This closes the result set before the name is returned, and any failure to close is
            // swallowed.
            try {if (rs != null) rs.close();} catch(Throwable th) {}
        }

        //  if arrive there, that's mean that no sql problem ... but find the good name
        return sTableName;
    }


     /**
     * Is a candidate for integer because this column contains no value with a fractional part
     * @return true if this column can be an integer
     */
    private boolean isGoodCandidateForInteger(ResultSet resultSet) throws SQLException, DataReaderException
    {
        // getTableName here is the overriding version, so it runs its own COUNT probe before this
        // query is built.
        String catalog=getCatalogForTable(resultSet);
        String schema=getSchemaForTable(resultSet);
        String tableName=getTableName(resultSet);
        String columnName=resultSet.getString("COLUMN_NAME");

        // For values 10, 12 and NULL the count is 0, so the column is integer. A value of 10.5
        // makes the count 1, so the column is float.
        String sql="SELECT COUNT(*) FROM "+dbEncodeTableName(catalog, schema, tableName)+" WHERE \""+columnName+"\" IS NOT NULL AND FLOOR(\""+columnName+"\") <> \""+columnName+"\"";
        ResultSet rs=null;
        try
        {
            rs= getTemporaryStatement().executeQuery(sql);
            // COUNT(*) yields one row. The else branch and any SQLException both fall back to
            // false, meaning float.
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
            try {if (rs != null) rs.close();} catch(Throwable th) {}
        }

    }
}
