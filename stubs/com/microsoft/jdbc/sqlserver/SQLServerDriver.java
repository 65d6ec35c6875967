/*
 * STAND-IN, not the SQL Server driver: no SQL Server can be had here. Registered under the class
 * name that MsSqlServerDataReader loads, it takes jdbc:microsoft:sqlserver:DB and hands the
 * connection on to HSQLDB as jdbc:hsqldb:DB (DB names an HSQLDB database, e.g. file:/path/db), so
 * the reader's own metadata calls, SQL and type mapping run for real.
 */
package com.microsoft.jdbc.sqlserver;

import standin.HsqldbHandOnDriver;

public class SQLServerDriver extends HsqldbHandOnDriver {

	static {
		register(new SQLServerDriver());
	}

	public SQLServerDriver() {
		super("jdbc:microsoft:sqlserver:");
	}
}
