/*
 * STAND-IN, not the Oracle driver: no Oracle server can be had here. Registered under the class
 * name that OracleDataReader loads, it takes jdbc:oracle:thin:@DB or jdbc:oracle:oci8:@DB and hands
 * the connection on to HSQLDB as jdbc:hsqldb:DB (DB names an HSQLDB database, e.g. file:/path/db),
 * so the reader's own metadata calls, SQL and type mapping run for real.
 */
package oracle.jdbc.driver;

import standin.HsqldbHandOnDriver;

public class OracleDriver extends HsqldbHandOnDriver {

	static {
		register(new OracleDriver());
	}

	public OracleDriver() {
		super("jdbc:oracle:");
	}

	/** thin:@DB or oci8:@DB names DB */
	protected String toHsqldbDatabase(String rest) {
		return rest.substring(rest.indexOf('@') + 1);
	}
}
