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
                return 3;
            else
                return 1;
        }
        else if (typeName.equalsIgnoreCase("BOOLEAN"))
            return 3;
        else if (typeName.equalsIgnoreCase("CHAR"))
            return 4;
        else if (typeName.equalsIgnoreCase("DATE"))
            return 6;
        else if (typeName.equalsIgnoreCase("TIMESTAMP"))
            return 7;
        else if (typeName.equalsIgnoreCase("NUMERIC"))
            return 2;
        else if (typeName.equalsIgnoreCase("INTEGER"))
            return 1;
        else if (typeName.equalsIgnoreCase("BLOB"))
            return 9;
        else if (typeName.equalsIgnoreCase("VARCHAR"))
            return 5;
        else if (typeName.equalsIgnoreCase("BIT"))
            return 3;
        else if (typeName.equalsIgnoreCase("TIME"))
            return 8;
        else if (typeName.equalsIgnoreCase("DOUBLE PRECISION"))
            return 2;
        else if (typeName.equalsIgnoreCase("FLOAT"))
            return 2;
        else if (typeName.equalsIgnoreCase("DECIMAL"))
            return 2;
        else
            return 10;
    }


}
