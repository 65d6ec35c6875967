/*
 * STAND-IN, not the InterClient driver: no Interbase or Firebird server can be had here, and this
 * driver is served nowhere. Registered under the class name that InterbaseDataReader loads (for
 * both Interbase and Firebird), it takes jdbc:interbase:DB and hands the connection on to HSQLDB as
 * jdbc:hsqldb:DB (DB names an HSQLDB database, e.g. file:/path/db), so the reader's own metadata
 * calls, SQL and type mapping run for real.
 */
package interbase.interclient;

import standin.HsqldbHandOnDriver;

public class Driver extends HsqldbHandOnDriver {

	static {
		register(new Driver());
	}

	public Driver() {
		super("jdbc:interbase:");
	}
}
