/*
 * Groups DsDbms roots in a list that starts with the instance given to the constructor. getDbms
 * returns the live list, so further instances are added through it.
 */
package ellalia.datastructure;

import java.util.ArrayList;
import java.util.List;

/**
 To model a set of databases.
 */
public class DsEnvironment
{
	/**
	 Creates an instance with a Dbms instance.
	 */
	public DsEnvironment ( DsDbms dsDbms )
	{
		dbmsList.add ( dsDbms );
	}
	
	//--------------------------------------------------
	
	/**
	 Returns a list of the Dbms instances contained in this DsEnvironment.
	 */
	public List getDbms () throws DataStructureException
	{
		return dbmsList;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the string version of this DsEnvironment instance - for debugging.
	 */
	public String toString ()
	{
		// Relies on each DsDbms toString, which is its physical name and may print as null.
		return "env of " + dbmsList.toString ();
	}
	
	//--------------------------------------------------
	
	public boolean equals ( Object obj )
	{
		return ( obj == this );
	}
	
	//--------------------------------------------------
	
	private List dbmsList = new ArrayList();
}
