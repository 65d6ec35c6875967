/*
 * Builds and holds one source database of a warehouse: its tables, the foreign keys between them,
 * and the ODBC or JDBC settings used to reach it. fillFromMetadata copies an MdDatabase in three
 * steps: tables first, then keys, then connection settings. cleanIgnoredContent and removeTable
 * prune tables, and they also detach every key in the remaining tables that still points at a
 * removed table. The connection getters are split by type, and each one throws unless the last
 * setOdbcConnection or setJdbcConnection call chose its type.
 */
package ellalia.datastructure;

import ellalia.metadatareader.metadata.MdDatabase;
import ellalia.metadatareader.metadata.MdTable;
import ellalia.metadatareader.metadata.MetaDataException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 Describes a source of the data of a warehouse.
 **/
public class DsDatabase
{
	/**
	 * Codes for cnType; fillFromMetadata also compares MdDatabase.getConnectionType() against
	 * them, so the metadata must use the same values 1 and 2.
	 */
	public static final int CNTYPE_ODBC = 1;
	public static final int CNTYPE_JDBC = 2;
	
	//--------------------------------------------------
	/**
	 Creates a DsDatabase based on a MdDatabase instance.
	 */
	public static DsDatabase createFromMetadata ( DsDbms parent, MdDatabase mdDatabase ) throws DataStructureException
	{
		// The instance is only linked to its parent through the field; it is not added to the
		// parent's database list here.
		DsDatabase dsDatabase = new DsDatabase ( parent );
		dsDatabase.fillFromMetadata ( mdDatabase );
		return dsDatabase;
	}
	
	//--------------------------------------------------
	public void fillFromMetadata ( MdDatabase mdDatabase ) throws DataStructureException
	{
		try
		{
			// Only the technical name is taken as is; the singular name is a readable sentence
			// derived from it.
			setPhysicalName ( mdDatabase.getName() );
			setSingularName ( DataStructureToolkit.sqlToReadableSentence ( mdDatabase.getName() , true , true , true , " - " ) );
			
			boolean isMultipleTableNamePrefix = false;
			// Any count other than exactly one is treated as multiple, so an empty prefix set
			// gives true as well as a set such as {"A","B"}.
			if ( mdDatabase.getNamePrefixSet().size() != 1 )
			{
				isMultipleTableNamePrefix = true;
			}
			
			// Construction des tables...
			ListIterator it = mdDatabase.getTables().listIterator();
			while ( it.hasNext() )
			{
				MdTable mdTable = ( MdTable ) it.next();
				DsTable dsTable = DsTable.createFromMetadata ( this , mdTable , isMultipleTableNamePrefix );
				addTable ( dsTable );
			}
			
			// Construction des liens...
			it = getTables().listIterator();
			ListIterator it2 = mdDatabase.getTables().listIterator();
			while ( it.hasNext() )
			{
				DsTable dsTable = ( DsTable ) it.next();
				MdTable mdTable = ( MdTable ) it2.next();
				dsTable.createForeignKeys ( mdTable );
			}
			
			switch ( mdDatabase.getConnectionType() )
			{
			case CNTYPE_ODBC :
				
				// Missing metadata values are stored as empty strings, so the getters of this
				// connection type never return null after this fill.
				setOdbcConnection (
					ifNull ( mdDatabase.getOdbcConnectionString() , "" )
					, ifNull ( mdDatabase.getOdbcConnectionUser() , "" )
					, ifNull ( mdDatabase.getOdbcConnectionPassword() , "" )
					);
				break;
				
			case CNTYPE_JDBC :
				
				setJdbcConnection (
					ifNull ( mdDatabase.getJdbcConnectionString() , "" )
					, ifNull ( mdDatabase.getJdbcConnectionUser() , "" )
					, ifNull ( mdDatabase.getJdbcConnectionPassword() , "" )
					, ifNull ( mdDatabase.getJdbcConnectionDriverClass() , "" )
					, ifNull ( mdDatabase.getJdbcConnectionProtocol() , "" )
					, ifNull ( mdDatabase.getJdbcConnectionDriverClasspath() , "" )
					);
				break;
				
			default :
				// Any code other than 1 or 2 aborts the fill, even though the tables and keys have
				// already been added.
				throw DataStructureException.createFromStaticMethod ( DataStructureException.INTERNAL , "Connection type unknown: " + mdDatabase.getConnectionType() );
			}
		}
		catch ( MetaDataException e )
		{
			// Metadata read failures are rethrown as DataStructureException, so callers handle a
			// single exception type.
			throw DataStructureException.createFromStaticMethod ( DataStructureException.INTERNAL , e );
		}
	}
	
	//--------------------------------------------------
	
	/**
	 Removes the ignored content from all tables, then removes the ignored tables
	 and the foreign keys that refer to them.
	 */
	public void cleanIgnoredContent() throws DataStructureException
	{
		// Each table first drops its own ignored content; only then are whole tables checked with
		// isToIgnore.
		ListIterator it = lstTable.listIterator();
		while ( it.hasNext() )
		{
			DsTable dsTable = ( DsTable ) it.next();
			dsTable.cleanIgnoredContent();
		}
		
		// Repeats while foreign keys were removed, with a guard against infinite loops
		boolean modifLoop;
		int safe = 0;
		do
		{
			modifLoop = false;
			// The pass counter is checked before it is incremented, so passes 1 to 1000 run and
			// the 1001st pass throws.
			if ( safe ++ == 1000 )
			{
				throw new DataStructureException ( this , "Infinite loop in cleanByDefault()" );
			}
			
			it = lstTable.listIterator();
			while ( it.hasNext() )
			{
				DsTable dsTable = ( DsTable ) it.next();
				if ( dsTable.isToIgnore () )
				{
					// The table leaves the list before the key lookup, so the scan below only
					// covers the tables that remain.
					it.remove();
					
					// A fresh set is returned, so detaching keys from their source tables does not
					// disturb this iteration or the list iterator.
					Set fkSet = getForeignKeysForReferenced ( dsTable );
					Iterator it2 = fkSet.iterator();
					while ( it2.hasNext() )
					{
						DsForeignKey dsFk = ( DsForeignKey ) it2.next();
						dsFk.getSourceTable().removeFk ( dsFk );
						// A new pass is run only when some key was detached; a pass that removes
						// tables without detaching any key ends the loop.
						modifLoop = true;
					}
				}
			}
		} while ( modifLoop );
	}
	
	//--------------------------------------------------
	public void removeTable ( DsTable dsTable ) throws DataStructureException
	{
		// The lookup uses equals, which is identity here, so only the same instance is found.
		boolean result = lstTable.remove ( dsTable );
		if ( ! result )
		{
			throw new DataStructureException ( this , "Unknown table: " + dsTable );
		}
		// Keys are detached from their source tables, so no remaining table keeps a key to the
		// removed one.
		Set fkSet = getForeignKeysForReferenced ( dsTable );
		Iterator it2 = fkSet.iterator();
		while ( it2.hasNext() )
		{
			DsForeignKey dsFk = ( DsForeignKey ) it2.next();
			dsFk.getSourceTable().removeFk ( dsFk );
		}
	}
	
	//--------------------------------------------------
	/**
	 Creates an empty DsDatabase.
	 */
	public DsDatabase ( DsDbms parent ) throws DataStructureException
	{
		dbms = parent;
	}
	
	//--------------------------------------------------
	/**
	 Defines the physical name (technical name of this DsDatabase).
	 */
	public void setPhysicalName ( String physicalName ) throws DataStructureException
	{
		this.physicalName = physicalName;
	}
	
	//--------------------------------------------------
	/**
	 Defines the singular name (semantic name of this DsDatabase).
	 */
	public void setSingularName ( String singularName ) throws DataStructureException
	{
		this.singularName = singularName;
	}
	
	//--------------------------------------------------
	/**
	 Adds a new table.
	 */
	public void addTable ( DsTable dsTable ) throws DataStructureException
	{
		// Because equals is identity, this rejects only the same instance twice; two distinct
		// tables with the same physical name are both accepted.
		if ( lstTable.contains ( dsTable ) || ! lstTable.add ( dsTable ) )
		{
			throw new DataStructureException ( this , "Failed to add a table: " + dsTable );
		}
	}
	
	//--------------------------------------------------
	/**
	 User to be used in the DSN.
	 */
	public void setUser ( String cnUser ) throws DataStructureException
	{
		// setUser, setPassword and setConnection leave cnType unchanged, so the value is read by
		// whichever getter family matches the current type.
		this.cnUser = cnUser;
	}
	
	//--------------------------------------------------
	/**
	 Password to be used in the DSN.
	 */
	public void setPassword ( String cnPassword ) throws DataStructureException
	{
		this.cnPassword = cnPassword;
	}
	
	//--------------------------------------------------
	/**
	 Connection string.
	 */
	public void setConnection ( String cnString ) throws DataStructureException
	{
		this.cnString = cnString;
	}

	//--------------------------------------------------
	/**
	 Sets all the ODBC connection properties.
	 */
	public void setOdbcConnection ( String cnString , String cnUser , String cnPassword ) throws DataStructureException
	{
		this.cnString = cnString;
		this.cnUser = cnUser;
		this.cnPassword = cnPassword;
		
		// Fixing the type here is what unlocks the ODBC getters; JDBC driver fields set earlier
		// are kept but become unreadable.
		cnType = CNTYPE_ODBC;
	}

	//--------------------------------------------------
	/**
	 Sets all the JDBC connection properties.
	 */
	public void setJdbcConnection ( String cnString , String cnUser , String cnPassword
		, String cnJdbcDriverClass , String cnJdbcProtocol , String cnJdbcDriverClasspath
		) throws DataStructureException
	{
		this.cnString = cnString;
		this.cnUser = cnUser;
		this.cnPassword = cnPassword;
		this.cnJdbcDriverClass = cnJdbcDriverClass;
		this.cnJdbcProtocol = cnJdbcProtocol;
		this.cnJdbcDriverClasspath = cnJdbcDriverClasspath;
		
		cnType = CNTYPE_JDBC;
	}

	//--------------------------------------------------

	/**
	 Returns a multi-line string that contains all inconsistencies detected inside this object,
	 or null if there are none.
	 */
	public String getIntegrityError () throws DataStructureException
	{
		// The buffer is created lazily, so a null buffer at the end means nothing was reported.
		StringBuffer sb = null;
		
		// Iterates the table list
		int i = 0;
		while ( ( i < lstTable.size() ) )
		{
			DsTable table = ( DsTable ) lstTable.get ( i );
			String child = table.getIntegrityError ();
			if ( child != null )
			{
				if ( sb == null )
				{
					sb = new StringBuffer ();
				}
				// Example: a table "T" whose check returns "x" adds "Column T : x" and a newline.
				sb.append ( "Column " ).append ( table.getPhysicalName () ).append ( " : " ).append ( child ).append ( "\n" );
			}
			
			++ i;
		}
		
		// Null, empty and whitespace-only names all count as missing; with the example above and a
		// name of "  ", the result ends with "Physical name is missing" and a newline.
		if ( physicalName == null || physicalName.trim().equals ( "" ) )
		{
			if ( sb == null )
			{
				sb = new StringBuffer ();
			}
			sb.append ( "Physical name is missing" ).append ( "\n" );
		}
		
		if ( ( sb != null ) && ( sb.length() > 0 ) )
		{
			return sb.toString ();
		}
		else
		{
			return null;
		}
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the physical name of this DsDatabase (technical name).
	 */
	public String getPhysicalName () throws DataStructureException
	{
		return physicalName;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the singular name of this DsDatabase (semantic name).
	 */
	public String getSingularName () throws DataStructureException
	{
		return singularName;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the list of the tables owned by this DsDatabase instance.
	 */
	public List getTables () throws DataStructureException
	{
		// The live list is returned, not a copy, so changes made through it bypass the duplicate
		// check in addTable.
		return lstTable;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the connection type used to connect to the database;
	 value can be CNTYPE_ODBC or CNTYPE_JDBC, or -1 if undefined.
	 */
	public int getConnectionType() throws DataStructureException
	{
		// Stays -1 until setOdbcConnection or setJdbcConnection is called.
		return cnType;
	}

	//--------------------------------------------------
	
	public String getOdbcConnectionString() throws DataStructureException
	{
		// Throws unless the type is ODBC; the three ODBC getters share this guard.
		checkCnOdbcType();
		return cnString;
	}

	//--------------------------------------------------
	
	public String getOdbcConnectionUser() throws DataStructureException
	{
		checkCnOdbcType();
		return cnUser;
	}

	//--------------------------------------------------
	
	public String getOdbcConnectionPassword() throws DataStructureException
	{
		checkCnOdbcType();
		return cnPassword;
	}
	
	//--------------------------------------------------
	
	public String getJdbcConnectionString() throws DataStructureException
	{
		// Throws unless the type is JDBC; every JDBC getter below shares this guard.
		checkCnJdbcType();
		return cnString;
	}

	//--------------------------------------------------
	
	public String getJdbcConnectionUser() throws DataStructureException
	{
		checkCnJdbcType();
		return cnUser;
	}

	//--------------------------------------------------
	
	public String getJdbcConnectionPassword() throws DataStructureException
	{
		checkCnJdbcType();
		return cnPassword;
	}
	
	//--------------------------------------------------
	
	public String getJdbcConnectionDriverClass() throws DataStructureException
	{
		checkCnJdbcType();
		return cnJdbcDriverClass;
	}
	
	//--------------------------------------------------
	
	public String getJdbcConnectionProtocol() throws DataStructureException
	{
		checkCnJdbcType();
		return cnJdbcProtocol;
	}
	
	//--------------------------------------------------
	
	public String getJdbcConnectionDriverClasspath() throws DataStructureException
	{
		checkCnJdbcType();
		return cnJdbcDriverClasspath;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the FKs of this DsDatabase that point on a given table.
	 */
	public Set getForeignKeysForReferenced ( DsTable pkTable ) throws DataStructureException
	{
		// The union of keys from every table in the list; because equals is identity, the set
		// removes duplicate instances only.
		Set fkSet = new HashSet();
		ListIterator it = lstTable.listIterator();
		while ( it.hasNext() )
		{
			DsTable fkTable = ( DsTable ) it.next();
			fkSet.addAll ( fkTable.getForeignKeysForReferenced ( pkTable ) );
		}
		return fkSet;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the physical name of this DsDatabase.
	 */
	public String toString ()
	{
		// May return null when no physical name has been set.
		return physicalName;
	}
	
	//--------------------------------------------------
	
	public boolean equals ( Object obj )
	{
		// Identity equality: list lookups and removals in this class match only the exact
		// instance.
		return ( obj == this );
	}
	
	//--------------------------------------------------
	
	DsTable findTable ( String tableId ) throws DataStructureException
	{
		// The first table whose physical name matches exactly, with case counting, is returned;
		// used when resolving key targets.
		ListIterator it = lstTable.listIterator();
		while ( it.hasNext() )
		{
			DsTable dsTable = ( DsTable ) it.next();
			if ( tableId.equals ( dsTable.getPhysicalName() ) )
			{
				return dsTable;
			}
		}
		// An unknown name is an error, not a null result.
		throw new DataStructureException ( this , "Cannot find the table '" + tableId + "' in the database '" + physicalName + "'" );
	}
	
	//--------------------------------------------------
	
	private void checkCnJdbcType() throws DataStructureException
	{
		if ( cnType != CNTYPE_JDBC )
		{
			throw new DataStructureException ( this , "CnType isn't JDBC" );
		}
	}

	//--------------------------------------------------
	
	private void checkCnOdbcType() throws DataStructureException
	{
		if ( cnType != CNTYPE_ODBC )
		{
			throw new DataStructureException ( this , "CnType isn't ODBC" );
		}
	}

	//--------------------------------------------------
	
	private static String ifNull ( String s , String replace ) throws DataStructureException
	{
		// Used by fillFromMetadata to turn missing metadata values into defaults.
		if ( s == null )
		{
			return replace;
		}
		else
		{
			return s;
		}
	}
	
	//--------------------------------------------------
	
	private List lstTable = new ArrayList();
	/**
	 * -1 means undefined; see getConnectionType.
	 */
	private int cnType = -1;
	/**
	 * These three fields are shared by both connection types.
	 */
	private String cnString, cnUser, cnPassword;
	private String cnJdbcDriverClass,cnJdbcProtocol,cnJdbcDriverClasspath;	
	private String physicalName;
	private String singularName;
	private DsDbms dbms;
}
