/*
 * STAND-IN base, not a real driver: what the stand-in drivers of stubs/ share. Each takes the URLs
 * of a driver that cannot be had here and hands the connection on to HSQLDB, as jdbc:hsqldb:
 * followed by the HSQLDB database that the rest of the URL names, so the readers' own metadata
 * calls, SQL and type mapping run for real.
 */
package standin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class HsqldbHandOnDriver implements Driver {

	private final String prefix;

	protected HsqldbHandOnDriver(String prefix) {
		this.prefix = prefix;
	}

	/** Registers a stand-in when its class is loaded by name, as a JDBC driver does. */
	protected static void register(Driver driver) {
		try {
			DriverManager.registerDriver(driver);
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The HSQLDB database named by the part of the URL after the prefix. */
	protected String toHsqldbDatabase(String rest) {
		return rest;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		return DriverManager.getConnection("jdbc:hsqldb:" + toHsqldbDatabase(url.substring(prefix.length())), info);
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
