/*
 * Sets up the JDBC metadata reader for HSQLDB: a fixed driver class, protocol and jar name, table
 * names used without catalog or schema, and a mapping from HSQLDB type names to integer type
 * codes.
 */
package ellalia.metadatareader.jdbc;

import ellalia.datastructure.DsDbms;
import ellalia.metadatareader.DataReaderException;
import ellalia.metadatareader.metadata.MdColumn;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HsqldbDataReader extends AbstractJdbcDataReader {
  
  public HsqldbDataReader() throws DataReaderException {
  }
  

  public String getJdbcDriver() throws DataReaderException { return "org.hsqldb.jdbcDriver";  }
  public String getJdbcProtocol() throws DataReaderException { return "hsqldb"; }
  public String getHelpDriverClasspath() throws DataReaderException { return "hsqldb.jar"; }
  public boolean isClasspathMatch(String path) throws DataReaderException {
    // A substring test on each class path entry, so /opt/lib/hsqldb.jar matches, as does any entry
    // containing that text anywhere.
    return (path.indexOf("hsqldb.jar") != -1);
  }

  
  /**
   * Catalog and schema are ignored, so the bare table name is what the COUNT and boolean-check
   * queries use.
   */
  public String dbEncodeTableName(String catalog, String schema, String table)
      throws DataReaderException { return table; }


  protected String getConnectionErrorSuggestion() throws DataReaderException {
    return "Is database existing ?";
  }


  public int getDataStructureDbmsType() throws DataReaderException {
    return DsDbms.TYPE_HSQLDB;
  }


  /**
   * Compares the type name case-insensitively against fixed names; the metadata row is never read,
   * so precision and scale do not change the result. Integer types give 1, exact and floating
   * numerics give 2, and any name not listed falls through to 10.
   */
  public int convertColumnType(String jdbcType, ResultSet metadata) throws SQLException, DataReaderException {
    if (jdbcType.equalsIgnoreCase("TINYINT"))
      return MdColumn.TYPE_INTEGER;
    if (jdbcType.equalsIgnoreCase("SMALLINT"))
      return MdColumn.TYPE_INTEGER;
    if (jdbcType.equalsIgnoreCase("INTEGER"))
      return MdColumn.TYPE_INTEGER;
    if (jdbcType.equalsIgnoreCase("BIGINT"))
      return MdColumn.TYPE_INTEGER;
    if (jdbcType.equalsIgnoreCase("NUMERIC"))
      return MdColumn.TYPE_FLOAT;
    if (jdbcType.equalsIgnoreCase("DECIMAL"))
      return MdColumn.TYPE_FLOAT;
    if (jdbcType.equalsIgnoreCase("FLOAT"))
      return MdColumn.TYPE_FLOAT;
    if (jdbcType.equalsIgnoreCase("REAL"))
      return MdColumn.TYPE_FLOAT;
    if (jdbcType.equalsIgnoreCase("DOUBLE"))
      return MdColumn.TYPE_FLOAT;
    if (jdbcType.equalsIgnoreCase("BIT"))
      return MdColumn.TYPE_BOOLEAN;
    if (jdbcType.equalsIgnoreCase("LONGVARBINARY"))
      return MdColumn.TYPE_IGNORED;   /* longvarbinary ... -> unknown */
    if (jdbcType.equalsIgnoreCase("VARBINARY"))
      return MdColumn.TYPE_IGNORED;   /* varbinary -> unknown*/
    if (jdbcType.equalsIgnoreCase("BINARY"))
      return MdColumn.TYPE_IGNORED;      /* binary -> unknown */
    if (jdbcType.equalsIgnoreCase("LONGVARCHAR"))
      return MdColumn.TYPE_CLOB;    /* longvarcar -> text */
    if (jdbcType.equalsIgnoreCase("CHAR"))
      return MdColumn.TYPE_CHAR;
    if (jdbcType.equalsIgnoreCase("VARCHAR"))
      return MdColumn.TYPE_VARCHAR;
    if (jdbcType.equalsIgnoreCase("DATE"))
      return MdColumn.TYPE_DATE;
    if (jdbcType.equalsIgnoreCase("TIME"))
      return MdColumn.TYPE_TIME;
    if (jdbcType.equalsIgnoreCase("TIMESTAMP"))
      return MdColumn.TYPE_DATETIME;
    if (jdbcType.equalsIgnoreCase("OBJECT"))
      return MdColumn.TYPE_IGNORED; /* object -> unknown */

    return MdColumn.TYPE_IGNORED;  /* sashipam unknown type */
  }

}
