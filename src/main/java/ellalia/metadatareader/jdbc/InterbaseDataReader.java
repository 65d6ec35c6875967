/*
 * Supplies the Interbase-specific answers a JDBC data reader needs: the driver class, the URL
 * protocol, the jar to look for on the classpath, how table names are written, and how column type
 * names map onto the generic type codes 1 to 10. The dbms type is not fixed here. It is stored
 * from the constructor and handed back unchanged by getDataStructureDbmsType. Type conversion
 * consults the metadata row only for SMALLINT, where isGoodCandidateForBoolean decides between
 * boolean and integer.
 */
package ellalia.metadatareader.jdbc;

import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data Reader for Interbase
 *
 */
public class InterbaseDataReader extends AbstractJdbcDataReader
{
    // the type of dbms given to the constructor
    private int dsDbmsType;

    /**
     * Constructor
     * @param dsDbmsType the type of dbms
     */
    public InterbaseDataReader(int dsDbmsType) throws DataReaderException
    {
        // Kept exactly as given, with no range check, because getDataStructureDbmsType returns
        // this value.
        this.dsDbmsType = dsDbmsType;
    }

    /**
     * Give the name of the jdbc driver
     * @return the name of the driver
     */
    public String getJdbcDriver() throws DataReaderException
    {
        return "interbase.interclient.Driver";
    }

    /**
     * Give the name of the protocol in the url_cnx
     * @return the name of the protocol
     */
    public String getJdbcProtocol() throws DataReaderException
    {
        return "interbase";
    }

     /**
     * Give the name of driver jar name which must be in the CLASSPATH
     * @return the name of the required jar uncompressed
     */
    public String getHelpDriverClasspath() throws DataReaderException
    {
        return "interclient.jar";
    }

    /**
     * Test if Classpath can be used with this DataReader
     * For example, for Mysql return tru if classpath contains mysql-connector....jar
     * @return true if classpath match the DataReader classes
     */
    public boolean isClasspathMatch(String classpath) throws DataReaderException
    {
        // A plain case-sensitive substring search over the whole classpath string, so
        // /lib/interclient.jar matches while /lib/InterClient.jar does not.
        int iPos=classpath.indexOf("interclient.jar");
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
        // Catalog and schema are ignored, and the table name comes back unchanged, with no quoting
        // or prefix.
        return table;
    }

    /**
     * Gives a connection error suggestion
     * This method must give a no-nul message
     */
    protected String getConnectionErrorSuggestion() throws DataReaderException
    {
        // Returned as a fixed message, so it always meets the non-null requirement stated above.
        return "Is interserver running ?";
    }

    /**
     * give the type of the dbms
     * @return the dbms type given to the constructor
     */
    public int getDataStructureDbmsType() throws DataReaderException
    {
        return dsDbmsType;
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
        // Names are compared case-insensitively in order, and the first match wins. Any name not
        // listed, for example ARRAY, falls through to 10 (Object). NUMERIC and DECIMAL always
        // become 2 (Float), whatever their scale.
        if (typeName.equalsIgnoreCase("SMALLINT"))
        {
            // SMALLINT is the only type decided from the column itself: 3 (Bool) when
            // isGoodCandidateForBoolean accepts it, otherwise 1 (Int). The resultSet must still be
            // positioned on this column's metadata row.
            if (isGoodCandidateForBoolean(resultSet))
                return MdColumn.TYPE_BOOLEAN;
            else
                return MdColumn.TYPE_INTEGER;
        }
        else if (typeName.equalsIgnoreCase("BOOLEAN"))
            return MdColumn.TYPE_BOOLEAN;
        else if (typeName.equalsIgnoreCase("CHAR"))
            return MdColumn.TYPE_CHAR;
        else if (typeName.equalsIgnoreCase("DATE"))
            return MdColumn.TYPE_DATE;
        else if (typeName.equalsIgnoreCase("TIMESTAMP"))
            return MdColumn.TYPE_DATETIME;
        else if (typeName.equalsIgnoreCase("NUMERIC"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("INTEGER"))
            return MdColumn.TYPE_INTEGER;
        else if (typeName.equalsIgnoreCase("BLOB"))
            return MdColumn.TYPE_CLOB;
        else if (typeName.equalsIgnoreCase("VARCHAR"))
            return MdColumn.TYPE_VARCHAR;
        else if (typeName.equalsIgnoreCase("BIT"))
            return MdColumn.TYPE_BOOLEAN;
        else if (typeName.equalsIgnoreCase("TIME"))
            return MdColumn.TYPE_TIME;
        else if (typeName.equalsIgnoreCase("DOUBLE PRECISION"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("FLOAT"))
            return MdColumn.TYPE_FLOAT;
        else if (typeName.equalsIgnoreCase("DECIMAL"))
            return MdColumn.TYPE_FLOAT;
        else
            return MdColumn.TYPE_IGNORED;
    }


}
