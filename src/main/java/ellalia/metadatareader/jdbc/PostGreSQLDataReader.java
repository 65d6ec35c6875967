/*
 * Supplies the PostgreSQL-specific answers of this AbstractJdbcDataReader subclass: the JDBC
 * driver class and protocol name, a hint for the driver jar, a test that recognises that jar in a
 * classpath, the table-name encoding, and the mapping from PostgreSQL type names to the MdColumn
 * type constants. Every method is a lookup over constants or its own arguments and keeps no state,
 * so the methods can be called in any order and any number of times.
 */
package ellalia.metadatareader.jdbc;

import ellalia.datastructure.DsDbms;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PostGreSQLDataReader extends AbstractJdbcDataReader {

    /**
     *  the constructor
     */
	public PostGreSQLDataReader() throws DataReaderException {
	}
    public String getJdbcDriver() throws DataReaderException {
        // Fully qualified name of the PostgreSQL JDBC driver class, returned unchanged on every
        // call.
        return "org.postgresql.Driver";
    }
    public String getJdbcProtocol() throws DataReaderException {
        // Protocol segment as it appears after "jdbc:" in a JDBC URL such as jdbc:postgresql:...
        return "postgresql";
    }
    public String getHelpDriverClasspath() throws DataReaderException {
        // Help text naming the expected driver jar; it fits what isClasspathMatch accepts, a name
        // containing both "pg" and "jdbc3.jar".
        return "pgXXXjdbc3.jar";
    }
    public boolean isClasspathMatch(String strClasspath) throws DataReaderException {
        // Both substrings must appear somewhere in the string, in either order and with matching
        // case; for example "/lib/pg74jdbc3.jar" matches, while "/lib/postgresql.jar" does not
        // because it lacks "jdbc3.jar". A null classpath throws NullPointerException.
        return ((strClasspath.indexOf("pg") != -1)
            && (strClasspath.indexOf("jdbc3.jar") != -1));
    }
    public String dbEncodeTableName(String strJdbcCatalog, String strJdbcSchema,
    		String strJdbcTableName) throws DataReaderException {
        // catalog & schema are ignored = no encoding at all
        return strJdbcTableName;
    }
    protected String getConnectionErrorSuggestion() throws DataReaderException {
        // The same hint text is returned whatever the connection failure was.
        return "Is 'postmaster -i' running ?";
    }
    public int getDataStructureDbmsType() throws DataReaderException {
        // Constant DBMS type code; every call returns the same value.
        return DsDbms.TYPE_POSTGRESQL;
    }
    /**
     * Compares jdbcType case-insensitively against fixed names and returns on the first match;
     * since all listed names differ, the order of the tests does not change the result. Each
     * listed "_" name maps to the same constant as its element type, e.g. "_int4" and "INT4" both
     * give TYPE_INTEGER. A null jdbcType throws NullPointerException at the first test.
     */
    public int convertColumnType(String jdbcType, ResultSet rself) throws SQLException, DataReaderException {
        if (jdbcType.equalsIgnoreCase("bool")) return MdColumn.TYPE_BOOLEAN;
        if (jdbcType.equalsIgnoreCase("bytea")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("char")) return MdColumn.TYPE_CHAR;
        if (jdbcType.equalsIgnoreCase("int8")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("int2")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("int4")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("text")) return MdColumn.TYPE_CLOB;
        if (jdbcType.equalsIgnoreCase("float4")) return MdColumn.TYPE_FLOAT;
        if (jdbcType.equalsIgnoreCase("float8")) return MdColumn.TYPE_FLOAT;
        if (jdbcType.equalsIgnoreCase("abstime")) return MdColumn.TYPE_TIME;
        if (jdbcType.equalsIgnoreCase("reltime")) return MdColumn.TYPE_TIME;
        if (jdbcType.equalsIgnoreCase("money")) return MdColumn.TYPE_FLOAT;

        if (jdbcType.equalsIgnoreCase("_money")) return MdColumn.TYPE_FLOAT;

        // Array ("_") types
        if (jdbcType.equalsIgnoreCase("_bool")) return MdColumn.TYPE_BOOLEAN;
        if (jdbcType.equalsIgnoreCase("_bytea")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("_char")) return MdColumn.TYPE_CHAR;
        if (jdbcType.equalsIgnoreCase("_int2")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("_int4")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("_text")) return MdColumn.TYPE_CLOB;
        if (jdbcType.equalsIgnoreCase("_bpchar")) return MdColumn.TYPE_CHAR;
        if (jdbcType.equalsIgnoreCase("_varchar")) return MdColumn.TYPE_VARCHAR;
        if (jdbcType.equalsIgnoreCase("_int8")) return MdColumn.TYPE_INTEGER;
        if (jdbcType.equalsIgnoreCase("_float4")) return MdColumn.TYPE_FLOAT;
        if (jdbcType.equalsIgnoreCase("_float8")) return MdColumn.TYPE_FLOAT;
        if (jdbcType.equalsIgnoreCase("_abstime")) return MdColumn.TYPE_TIME;
        if (jdbcType.equalsIgnoreCase("bpchar")) return MdColumn.TYPE_CHAR;
        if (jdbcType.equalsIgnoreCase("varchar")) return MdColumn.TYPE_VARCHAR;
        if (jdbcType.equalsIgnoreCase("date")) return MdColumn.TYPE_DATE;
        if (jdbcType.equalsIgnoreCase("time")) return MdColumn.TYPE_TIME;
        if (jdbcType.equalsIgnoreCase("timestamp")) return MdColumn.TYPE_DATETIME;

        if (jdbcType.equalsIgnoreCase("_timestamp")) return MdColumn.TYPE_DATETIME;
        if (jdbcType.equalsIgnoreCase("_date")) return MdColumn.TYPE_DATE;
        if (jdbcType.equalsIgnoreCase("_time")) return MdColumn.TYPE_TIME;

        if (jdbcType.equalsIgnoreCase("timestamptz")) return MdColumn.TYPE_DATETIME;
        if (jdbcType.equalsIgnoreCase("_timestamptz")) return MdColumn.TYPE_DATETIME;
        if (jdbcType.equalsIgnoreCase("_numeric")) return MdColumn.TYPE_FLOAT;
        if (jdbcType.equalsIgnoreCase("timetz")) return MdColumn.TYPE_TIME;
        if (jdbcType.equalsIgnoreCase("_timetz")) return MdColumn.TYPE_TIME;

        // Bit strings of any length, fixed or varying, are all reported as TYPE_BOOLEAN.
        if (jdbcType.equalsIgnoreCase("bit")) return MdColumn.TYPE_BOOLEAN;
        if (jdbcType.equalsIgnoreCase("_bit")) return MdColumn.TYPE_BOOLEAN;
        if (jdbcType.equalsIgnoreCase("varbit")) return MdColumn.TYPE_BOOLEAN;
        if (jdbcType.equalsIgnoreCase("_varbit")) return MdColumn.TYPE_BOOLEAN;

        // Like money and float8, numeric becomes TYPE_FLOAT, so its declared precision and scale
        // are not carried into the result.
        if (jdbcType.equalsIgnoreCase("numeric")) return MdColumn.TYPE_FLOAT;

        // Unlisted names end here; for example "uuid" or "_reltime" gives TYPE_IGNORED.
        return MdColumn.TYPE_IGNORED;
    }
}
