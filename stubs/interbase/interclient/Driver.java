/*
 * STAND-IN, not the InterClient driver: no Interbase or Firebird server can be had here, and this
 * driver is served nowhere. Registered under the class name that InterbaseDataReader loads (for
 * both Interbase and Firebird), it takes jdbc:interbase:DB and hands the connection on to HSQLDB as
 * jdbc:hsqldb:DB (DB names an HSQLDB database, e.g. file:/path/db), so the reader's own metadata
 * calls, SQL and type mapping run for real.
 */
package interbase.interclient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {

	private static final String PREFIX = "jdbc:interbase:";

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** jdbc:interbase:DB gives jdbc:hsqldb:DB */
	private static String toHsqldbUrl(String url) {
		return "jdbc:hsqldb:" + url.substring(PREFIX.length());
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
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
