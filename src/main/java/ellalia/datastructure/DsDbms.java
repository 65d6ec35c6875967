/*
 * Forms the root of the data-source tree: it holds a numeric DBMS type code, an optional physical
 * name and an ordered list of DsDatabase instances. A new DsDatabase given this object as its
 * parent is not listed here until addDatabase is called. cleanIgnoredContent passes the pruning
 * down to each database in list order.
 */
package ellalia.datastructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 This class defines the root of all the data sources.
 */
public class DsDbms
{
	/**
	 Type indicator for MySQL.
	 */
	public static final int TYPE_MYSQL = 1;
	
	/**
	 Type indicator for InterBase.
	 */
	public static final int TYPE_INTERBASE = 2;
	
	/**
	 Type indicator for Firebird.
	 */
	public static final int TYPE_FIREBIRD = 3;
	
	/**
	 Type indicator for Microsoft Sql Server.
	 */
	public static final int TYPE_MSSQLSERVER = 4;
	
	/**
	 Type indicator for Microsoft Access.
	 */
	public static final int TYPE_MSACCESS = 5;
	
	/**
	 Type indicator for Oracle Server.
	 */
	public static final int TYPE_ORACLE = 6;
	
	/**
	 Type indicator for HSQLDB.
	 */
	public static final int TYPE_HSQLDB = 7;
	
	/**
	 Type indicator for PostgreSQL.
	 */
	public static final int TYPE_POSTGRESQL = 8;
	
	//--------------------------------------------------
	
	/**
	 Creates an empty DsDbms, with a undefined type.
	 */
	public DsDbms () throws DataStructureException
	{
	}
	
	//--------------------------------------------------
	/**
	 Creates an empty DsDbms, with a given type.
	 */
	public DsDbms ( int type ) throws DataStructureException
	{
		// Stores the code without checking it against the TYPE_ constants.
		setDbmsType ( type );
	}
	
	//--------------------------------------------------
	/**
	 Creates an empty DsDbms, with a given type and physical name.
	 */
	public DsDbms ( int type , String physicalName ) throws DataStructureException
	{
		// Delegating to the typed constructor sets the type before the name is stored.
		this ( type );
		// Only this constructor sets the name; with the other two, getPhysicalName and toString
		// return null.
		this.physicalName = physicalName;
	}
	
	//--------------------------------------------------
	
	/**
	 Removes the ignored content from all databases.
	 */
	public void cleanIgnoredContent() throws DataStructureException
	{
		Iterator it = databases.listIterator();
		while ( it.hasNext() )
		{
			DsDatabase dsDatabase = ( DsDatabase ) it.next();
			// Each database prunes its own tables and keys independently; an exception stops the
			// walk, leaving later databases untouched.
			dsDatabase.cleanIgnoredContent();
		}
	}
	
	//--------------------------------------------------
	/**
	 Defines the type of the DsDbms.
	 Not needed when the constructor with type parameter is used.
	 */
	public void setDbmsType ( int dbmsType ) throws DataStructureException
	{
		type = dbmsType;
	}
	
	//--------------------------------------------------
	/**
	 Adds a new database.
	 */
	public void addDatabase ( DsDatabase dsDatabase ) throws DataStructureException
	{
		// Identity equals means only the same instance is rejected as a duplicate.
		if ( databases.contains ( dsDatabase ) || ! databases.add ( dsDatabase ) )
		{
			throw new DataStructureException ( this , "Failed to add a database: " + dsDatabase );
		}
	}
	
	//--------------------------------------------------
	/**
	 Getter for the type of this DsDbms.
	 <br><b>Exception:</b><br>If the type was not defined.
	 */
	public int getDbmsType () throws DataStructureException
	{
		// -1 is the undefined marker left by the no-argument constructor; any other value, even
		// one outside the TYPE_ constants, is returned.
		if ( type == -1 )
		{
			throw new DataStructureException ( this , "Method is not available, because the type is undefined" );
		}
		else
		{
			return ( type );
		}
	}

	//--------------------------------------------------
	
	/**
	 Returns the physical name of this DsDbms.
	 */
	public String getPhysicalName() throws DataStructureException
	{
		return physicalName;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the list of the databases of this DsDbms.
	 */
	public List getDatabases () throws DataStructureException
	{
		// The live list is returned, so additions made through it skip the duplicate check.
		return databases;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the physical name of this DsDbms.
	 */
	public String toString ()
	{
		return physicalName;
	}
	
	//--------------------------------------------------
	
	public boolean equals ( Object obj )
	{
		return ( obj == this );
	}
	
	//--------------------------------------------------
	
	private List databases = new ArrayList();
	/**
	 * -1 until a constructor with a type or setDbmsType assigns one.
	 */
	private int type = -1;
	private String physicalName;
}
