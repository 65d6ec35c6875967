/*
 * Links a source table to a referenced table through ordered pairs of columns, where a pair at the
 * same index in the two lists forms one source-to-referenced match. createFromMetadata resolves
 * the referenced table by name in the source table's database and each column by its short name.
 * The singular name falls back to the referenced table's name until one is set directly or by
 * computeSingularNameWithColumns.
 */
package ellalia.datastructure;

import ellalia.metadatareader.metadata.MdColumn;
import ellalia.metadatareader.metadata.MdForeignKey;
import ellalia.metadatareader.metadata.MetaDataException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 Defines a relation between a source table and a referenced table.
 */
public class DsForeignKey
{
	//--------------------------------------------------
	/**
	 Returns a DsForeignKey based on a MdForeignKey instance.
	 */
	public static DsForeignKey createFromMetadata ( DsTable tableSource , MdForeignKey mdFk ) throws DataStructureException
	{
		try
		{
			DsTable tablePk;
			Iterator srcColumns, dstColumns;
			DsColumn dsSrcColumn, dsDstcolumn;
			MdColumn mdColumnSrc, mdColumnDst;
			// The metadata key must belong to the given table; a name mismatch aborts before any
			// lookup.
			if ( ! mdFk.getSourceTable().getName().equals ( tableSource.getPhysicalName() ) )
			{
				throw DataStructureException.createFromStaticMethod ( DataStructureException.INTERNAL ,
					"fk.getSourceTable() (" + mdFk.getSourceTable().getName() + ") doesn't match to parent sourceTable.getPhysicalNale() ("
					+ tableSource.getPhysicalName() + ")"
					);
			}
			// Throws when the referenced table is not yet in the same database, so every table
			// must be added before keys are built.
			tablePk = tableSource.getDatabase().findTable ( mdFk.getReferencedTable().getName() );
			DsForeignKey dsFk = new DsForeignKey ( tableSource , tablePk );
			srcColumns = mdFk.getSourceColumns().listIterator();
			dstColumns = mdFk.getReferencedColumns().listIterator();
			// Columns are paired by position; the referenced list must have at least as many
			// entries as the source list.
			while ( srcColumns.hasNext() )
			{
				mdColumnSrc = (MdColumn) srcColumns.next();
				mdColumnDst = (MdColumn) dstColumns.next();
				// Columns are matched by short name within their own table.
				dsSrcColumn = tableSource.findColumn ( mdColumnSrc.getShortName() );
				dsDstcolumn = tablePk.findColumn ( mdColumnDst.getShortName() );
				dsFk.addColumn ( dsSrcColumn , dsDstcolumn );
			}
			
			return dsFk;
		}
		catch ( MetaDataException e )
		{
			// Metadata failures surface as DataStructureException, like the lookup errors above.
			throw DataStructureException.createFromStaticMethod ( DataStructureException.INTERNAL , e );
		}
	}
	//--------------------------------------------------
	/**
	 Creates an empty DsForeignKey. The source and referenced tables must be given.
	 */
	public DsForeignKey ( DsTable sourceTable , DsTable referencedTable ) throws DataStructureException
	{
		this.sourceTable = sourceTable;
		this.referencedTable = referencedTable;
	}
	
	//--------------------------------------------------
	
	/**
	 Defines the singular name of this DsForeignKey.
	 */
	public void setSingularName ( String singularName ) throws DataStructureException
	{
		this.singularName = singularName;
	}

	//--------------------------------------------------
	
	/**
	 Changes the singular name of this DsForeignKey - see getSingularName().
	 */
	public void computeSingularNameWithColumns () throws DataStructureException
	{
		StringBuffer sb = new StringBuffer ();
		// Example: referenced table "Customer" with source columns named "Billing" and "Address"
		// gives "Customer Billing Address".
		sb.append ( referencedTable.getSingularName() );
		Iterator it = getFkColumns () .listIterator ();
		int i = 0;
		DsColumn dsColumn;
		while ( it.hasNext() )
		{
			dsColumn = ( DsColumn ) it.next ();
			sb.append ( ' ' ).append ( dsColumn.getSingularName() );
		}
		setSingularName ( sb.toString () );
	}
	
	//--------------------------------------------------
	
	/**
	 Adds a pair of columns to this DsForeignKey: a column of the source table
	 and the matching column of the referenced table.
	 */
	public void addColumn ( DsColumn fkColumn , DsColumn pkColumn ) throws DataStructureException
	{
		// Both lists grow together, which keeps the pairs aligned by index.
		lstFkColumn.add ( fkColumn );
		lstPkColumn.add ( pkColumn );
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the singular name of this ForeignKey.
	 If it was not defined, the singular name of the referenced table will be returned.
	 */
	public String getSingularName () throws DataStructureException
	{
		if ( singularName == null )
		{
			// The fallback is read at call time, so it follows later renames of the referenced
			// table.
			return referencedTable.getSingularName();
		}
		else
		{
			return singularName;
		}
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the DsTable on which this DsForeignKey refers to.
	 */
	public DsTable getReferencedTable () throws DataStructureException
	{
		return referencedTable;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the source table of this DsForeignKey.
	 */
	public DsTable getSourceTable () throws DataStructureException
	{
		return sourceTable;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the list of the source columns of this DsForeignKey.
	 */
	public List getFkColumns () throws DataStructureException
	{
		return lstFkColumn;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the list of the referenced columns of this DsForeignKey.
	 */
	public List getPkColumns () throws DataStructureException
	{
		return lstPkColumn;
	}
	
	//--------------------------------------------------
	
	/**
	 Returns the singular name of this DsForeignKey.
	 */
	public String toString ()
	{
		// Unlike getSingularName, this has no fallback and returns null until a name is set.
		return singularName;
	}
	
	//--------------------------------------------------
	
	public boolean equals ( Object obj )
	{
		return ( obj == this );
	}
	
	//--------------------------------------------------
	
	boolean contains ( DsColumn dsColumn ) throws DataStructureException
	{
		// Only the source-side columns are searched; a referenced column is never matched here.
		return lstFkColumn.contains ( dsColumn );
	}
	
	//--------------------------------------------------
	
	private List lstPkColumn = new ArrayList(), lstFkColumn = new ArrayList();
	/**
	 * Both tables are fixed at construction and have no setters.
	 */
	private DsTable sourceTable, referencedTable;
	private String singularName;
}
