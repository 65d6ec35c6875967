/*
 * Factory that maps a DBMS name, compared ignoring case, to a new DataReader instance. Firebird
 * and Interbase share InterbaseDataReader and are told apart only by the integer passed to its
 * constructor.
 */
package ellalia.metadatareader;

import ellalia.datastructure.DsDbms;
import ellalia.metadatareader.jdbc.HsqldbDataReader;
import ellalia.metadatareader.jdbc.InterbaseDataReader;
import ellalia.metadatareader.jdbc.MsSqlServerDataReader;
import ellalia.metadatareader.jdbc.MySqlDataReader;
import ellalia.metadatareader.jdbc.OracleDataReader;
import ellalia.metadatareader.jdbc.PostGreSQLDataReader;

public final class DataReaderProvider 
{
	private DataReaderProvider(){}
	
	public static String getListAvailableDbmsType()
	{
		// The names listed here are the ones getDataReader accepts, in any letter case.
		return "Firebird, Interbase, PostGreSQL, MySQL, Oracle, MsSqlServer, HsqlDb";
	}
	
	public static DataReader getDataReader(String dbmsType)
	throws DataReaderException
	{
		// An unknown name such as "sqlite" throws a USER_ERROR DataReaderException naming it, and
		// a null name fails on the equalsIgnoreCase call.
		if(dbmsType.equalsIgnoreCase("MsSqlServer")) 	{ return new MsSqlServerDataReader(); }
		else if(dbmsType.equalsIgnoreCase("Firebird")) 	{ return new InterbaseDataReader(DsDbms.TYPE_FIREBIRD); }
		else if(dbmsType.equalsIgnoreCase("Interbase")) { return new InterbaseDataReader(DsDbms.TYPE_INTERBASE); }
		else if(dbmsType.equalsIgnoreCase("PostGreSQL")){ return new PostGreSQLDataReader(); } 
		else if(dbmsType.equalsIgnoreCase("MySQL")) 	{ return new MySqlDataReader(); } 
		else if(dbmsType.equalsIgnoreCase("HsqlDb")) 	{ return new HsqldbDataReader(); } 
		else if(dbmsType.equalsIgnoreCase("Oracle")) 	{ return new OracleDataReader(); } 
		else
			throw DataReaderException.createFromStaticMethod(DataReaderException.USER_ERROR, "Error, Unknown dbms type: " + dbmsType);
	}
}
