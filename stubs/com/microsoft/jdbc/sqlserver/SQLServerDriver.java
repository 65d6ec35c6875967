/*
 * STAND-IN, not the SQL Server driver: no SQL Server can be had here. Registered under the class
 * name that MsSqlServerDataReader loads, it takes jdbc:microsoft:sqlserver:DB and hands the
 * connection on to HSQLDB as jdbc:hsqldb:DB (DB names an HSQLDB database, e.g. file:/path/db), so
 * the reader's own metadata calls, SQL and type mapping run for real.
 */
package com.microsoft.jdbc.sqlserver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:microsoft:sqlserver:";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** jdbc:microsoft:sqlserver:DB gives jdbc:hsqldb:DB */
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
