/*
 * STAND-IN, not the Oracle driver: no Oracle server can be had here. Registered under the class
 * name that OracleDataReader loads, it takes jdbc:oracle:thin:@DB or jdbc:oracle:oci8:@DB and hands
 * the connection on to HSQLDB as jdbc:hsqldb:DB (DB names an HSQLDB database, e.g. file:/path/db),
 * so the reader's own metadata calls, SQL and type mapping run for real.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle:";

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** jdbc:oracle:thin:@DB gives jdbc:hsqldb:DB */
	private static String toHsqldbUrl(String url) {
		String rest = url.substring(PREFIX.length());
		return "jdbc:hsqldb:" + rest.substring(rest.indexOf('@') + 1);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX) && url.indexOf('@') != -1;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		return DriverManager.getConnection(toHsqldbUrl(url), info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
