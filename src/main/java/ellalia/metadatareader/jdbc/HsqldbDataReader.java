/*
 * Sets up the JDBC metadata reader for HSQLDB: a fixed driver class, protocol and jar name, table
 * names used without catalog or schema, and a mapping from HSQLDB type names to integer type
 * codes.
 */
package ellalia.metadatareader.jdbc;

import ellalia.metadatareader.DataReaderException;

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
    return 7;
  }


  /**
   * Compares the type name case-insensitively against fixed names; the metadata row is never read,
   * so precision and scale do not change the result. Integer types give 1, exact and floating
   * numerics give 2, and any name not listed falls through to 10.
   */
  public int convertColumnType(String jdbcType, ResultSet metadata) throws SQLException, DataReaderException {
    if (jdbcType.equalsIgnoreCase("TINYINT"))
      return 1;
    if (jdbcType.equalsIgnoreCase("SMALLINT"))
      return 1;
    if (jdbcType.equalsIgnoreCase("INTEGER"))
      return 1;
    if (jdbcType.equalsIgnoreCase("BIGINT"))
      return 1;
    if (jdbcType.equalsIgnoreCase("NUMERIC"))
      return 2;
    if (jdbcType.equalsIgnoreCase("DECIMAL"))
      return 2;
    if (jdbcType.equalsIgnoreCase("FLOAT"))
      return 2;
    if (jdbcType.equalsIgnoreCase("REAL"))
      return 2;
    if (jdbcType.equalsIgnoreCase("DOUBLE"))
      return 2;
    if (jdbcType.equalsIgnoreCase("BIT"))
      return 3;
    if (jdbcType.equalsIgnoreCase("LONGVARBINARY"))
      return 10;   /* longvarbinary ... -> unknown */
    if (jdbcType.equalsIgnoreCase("VARBINARY"))
      return 10;   /* varbinary -> unknown*/
    if (jdbcType.equalsIgnoreCase("BINARY"))
      return 10;      /* binary -> unknown */
    if (jdbcType.equalsIgnoreCase("LONGVARCHAR"))
      return 9;    /* longvarcar -> text */
    if (jdbcType.equalsIgnoreCase("CHAR"))
      return 4;
    if (jdbcType.equalsIgnoreCase("VARCHAR"))
      return 5;
    if (jdbcType.equalsIgnoreCase("DATE"))
      return 6;
    if (jdbcType.equalsIgnoreCase("TIME"))
      return 8;
    if (jdbcType.equalsIgnoreCase("TIMESTAMP"))
      return 7;
    if (jdbcType.equalsIgnoreCase("OBJECT"))
      return 10; /* object -> unknown */

    return 10;  /* sashipam unknown type */
  }

}
