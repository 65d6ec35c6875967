/*
 * Builds the description of a list screen for one main table and writes it out as a listForm XML
 * element. Callers set screen names, the delete and filter flags and sizes through setters, then
 * call chooseInstanceColumnsToDisplay, which fills the column list from the table schema;
 * createDefaultListForm runs this sequence with default values. getXmlElement reads that state and
 * fixes the bounds on its first call, and the size getters derive widths from the columns' letter
 * counts. The static elementName here, and the one in SgAgregatInstanceColumn, must be set before
 * titles are built, or FatalException is raised.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.datastructure.DsColumn;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaColumn;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.SgForm;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgBounds;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgSize;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

/**
 * ListForm / listScreen of instances (rows).
 * 
 * <p><small>Database SASHIPA (Schema As Shared by Pseudo Alumni)</small>
 */

public class SgListForm extends SgForm {

	/**
	 * @see getElementName().
	 */
	private static String elementName;
	
	/**
	 * Initialisation.
	 */
	public static void setElementName( String elementName
									 ) throws FatalException {
		SgListForm.elementName = elementName;
	}

	/**
	 * Get name.
	 */
	public static String getElementName() throws FatalException {
		if ( elementName == null ) {
			throw FatalException.createFromStaticMethod( FatalException.INTERNAL,
								"elementName should be initialised" );
		}
		
		return elementName;
	}

	public static SgListForm createDefaultListForm ( 
								String title,
								SgSchemaTable sgTable,
								String doubleClicListScreenName,
								String insertScreenName
								) throws FatalException {

		SgListForm listForm = new SgListForm( title, sgTable );
		
		// The title argument goes to the constructor as the XML name, while the displayed title is
		// built here from the element name followed by the table's plural name; for example,
		// prefix "List of " and plural "Orders" give "List of Orders".
		listForm.setTitle( getElementName() + sgTable.getPluralName() );
		
		listForm.setDoubleClicScreenName( doubleClicListScreenName );
		
		// A null insert screen name leaves no insert button in the XML. The double-click name is
		// set even when it is null, and in that case the doubleClicScreen attribute is left out.
		if ( insertScreenName != null ) {
			listForm.setInsertScreenName( insertScreenName );
		}

		listForm.setDelete( true );
		listForm.setFilterSensitive( true );
		// This fixed minimum of 180 by 100 overrides the computed minimums in getMinimumWidth and
		// getMinimumHeight unless it is changed later.
		listForm.setMinimumSize( 180, 100 );
		// Columns are chosen last, after all other settings, with no excepted foreign key.
		listForm.chooseInstanceColumnsToDisplay();
		
		return listForm;
	}
	
	public SgListForm( String xmlName, SgSchemaTable sgMainSchemaTable
					 ) throws FatalException {

		super( xmlName, sgMainSchemaTable );
	}

	public SgListForm( SgSchemaTable sgMainSchemaTable
					 ) throws FatalException {

		super( sgMainSchemaTable );
	}

	public void setTitle( String title ) throws FatalException {
		
		super.setTitle( title );
	}

	/**
	 * @param systemDoubleClicListScreenXmlName name of list screen showed if double clic
	 */
	public void setDoubleClicScreenName( String systemDoubleClicListScreenXmlName
									   ) throws FatalException {

		this.screenDoubleClicXmlName = systemDoubleClicListScreenXmlName;
	}

	/**
	 * Set name of the screen used by the insertButton.
	 * If this parameter is not set, no insertButton will be shown.
	 */
	public void setInsertScreenName( String insertScreenName
								   ) throws FatalException {
		// The one-argument form clears any foreign-key name given earlier, because it passes null
		// for it.
		setInsertScreenName( insertScreenName, null );
	}
	
	/**
	 * Set name of the screen used by the insertButton.
	 * If this parameter is not set, no insertButton will be shown.
	 */
	public void setInsertScreenName( 
						String insertScreenName,
						String insertSchemaFkName
					   ) throws FatalException {
		this.screenInsertXmlName = insertScreenName;
		this.screenInsertSchemaFkXmlName = insertSchemaFkName;
	}


	/**
	 * Set lonely castFilter.
	 */
	public void setCastFilter( SgSchemaFk schemaFk ) throws FatalException {
		
		// When set, getXmlElement writes a selectQueryBuilder that filters through this foreign
		// key, with the key's source table as main table, in place of the main table's
		// schemaTableRef.
		this.lonelyCastFilter = schemaFk;
	}

	public void setDelete( boolean bDelete ) throws FatalException {
		this.bDelete = bDelete;
	} 

	public void setFilterSensitive( boolean bFilterSensitive ) throws FatalException {
		this.bFilterSensitive = bFilterSensitive;
	} 

	public void setPreferredLocation( int xLoc, int yLoc 
								   ) throws FatalException {
		super.setPreferredLocation( xLoc, yLoc );
	}


	public void setMinimumSize( int minimumWidth, int minimumHeight
							   ) throws FatalException {
		// A value of -1 in either field means unset, and the matching getter then falls back to a
		// computed default.
		this.minimumWidth = minimumWidth;
		this.minimumHeight = minimumHeight;
	}


	/**
	 * Choose instanceColumns to display.
	 */
	public void chooseInstanceColumnsToDisplay() throws FatalException {
		chooseInstanceColumnsToDisplay( null );
	}
	
	/**
	 * Choose instanceColumns to display.
	 */
	public void chooseInstanceColumnsToDisplay(
		SgSchemaFk exceptedSchemaFk
		) throws FatalException {

		// Each call appends to lstInstanceColumn without clearing it, so a second call lists the
		// columns again. Visible columns other than type 8 are listed directly, hidden foreign-key
		// columns become one referenced user key column per foreign key, and a count column may
		// follow. Two fallbacks then guarantee a non-empty list whenever the table has columns.
		SgSchemaTable mainSchemaTable = getMainSchemaTable();

		// Fk tables used to build referencedUserKeyColumns
		Set uksFkAlreadyUsed = new HashSet();

		// Source tables referenced by Fk already converted
		Set uksSourceTableInFkUsed = new HashSet();

		// Foreach simple attribute,
		// use simple instanceColumns or replace referenced table by
		// referencedUserKeyColumns
		Iterator itrSgColumn = mainSchemaTable.getSchemaColumns().listIterator();

		while ( itrSgColumn.hasNext() ) {

			SgSchemaColumn currentSchemaColumn 
				= ( SgSchemaColumn ) itrSgColumn.next();

			if ( currentSchemaColumn.isVisible() ) {

				// text area columns are not listed
				if ( currentSchemaColumn.getDataStructureType() != DsColumn.SASHIPA_TYPE_CLOB ) {
					// Visibility is checked first, so a visible column that is part of a foreign
					// key is listed as a plain column and never replaced.
					lstInstanceColumn.add
						( new SgSimpleInstanceColumn( currentSchemaColumn ) );
				}
			}
			else if ( currentSchemaColumn.isPartOfFk() ) {
				
				SgSchemaFk currentFk = currentSchemaColumn.getSchemaFk();
				// A foreign key that points back to the main table, or that equals
				// exceptedSchemaFk, adds nothing, and its hidden columns are then not listed at
				// all.
				SgSchemaTable sourceReferencedSchemaTable
					= currentFk.getReferencedSchemaTable();

				// build referencedUserKeyColumn only if Fk not already found
				if ( ! uksFkAlreadyUsed.contains( currentFk )

					// avoid auto-reference.
				 	 && ! mainSchemaTable.equals( sourceReferencedSchemaTable )

					// avoid tables already referenced by another Fk
					 && ! uksSourceTableInFkUsed.contains( sourceReferencedSchemaTable )
					 && ! currentFk.equals( exceptedSchemaFk ) 
				   ) {

					// Both sets are updated together, so a second, different foreign key to the
					// same referenced table is skipped; only the first in column order is shown.
					uksFkAlreadyUsed.add( currentFk );
					uksSourceTableInFkUsed.add( sourceReferencedSchemaTable );

					lstInstanceColumn.add
						( new SgReferencedUserKeyColumns( currentFk ) );
				}
			}
		}

		// add agregate column if the table is referenced by exactly one Fk
		Set uksSourceSchemaFk 
			= mainSchemaTable.getDatabase()
							 .getSchemaFkForReferenced( mainSchemaTable );

		// The count column is added only when exactly one foreign key in the database references
		// this table, and only when that key's source table is not already shown through a
		// referenced user key column. With zero or several referencing keys, no count column
		// appears.
		if ( uksSourceSchemaFk.size() == 1 ) {
			
			SgSchemaFk sourceSchemaFk 
				= ( SgSchemaFk ) uksSourceSchemaFk.iterator().next();
			
			if ( ! uksSourceTableInFkUsed.contains( 
				   sourceSchemaFk.getSourceSchemaTable() ) ) {
				lstInstanceColumn.add( new SgAgregatInstanceColumn( sourceSchemaFk ) );
			}
		}

		// if no simpleColumn neither replacing Fk columns, use all simple columns
		// except text area columns
		if ( lstInstanceColumn.isEmpty() ) {
			
			// The first fallback ignores visibility and foreign keys and lists every column except
			// type 8; it runs only when the passes above added nothing.
			Iterator itrSgColumnForced = mainSchemaTable.getSchemaColumns()
														.listIterator();
			
			while ( itrSgColumnForced.hasNext() ) {

				SgSchemaColumn sgColumnForced = ( SgSchemaColumn ) itrSgColumnForced.next();

				if ( sgColumnForced.getDataStructureType() != DsColumn.SASHIPA_TYPE_CLOB ) {
					lstInstanceColumn.add
						( new SgSimpleInstanceColumn( sgColumnForced ) );
				}
			}		
		}

		// if still no column found, use all columns
		if ( lstInstanceColumn.isEmpty() ) {

			// The second fallback lists every column including type 8, so the list stays empty
			// only when the table has no columns.
			Iterator itrSgColumn2 = mainSchemaTable.getSchemaColumns()
														.listIterator();
			
			while ( itrSgColumn2.hasNext() ) {

				SgSchemaColumn sgColumn2 = ( SgSchemaColumn ) itrSgColumn2.next();

				lstInstanceColumn.add
					( new SgSimpleInstanceColumn( sgColumn2 ) );
			}
		}
	}


	/**
	 * Return of filterButton display.
	 */
	public boolean isFilterSensitive() throws FatalException {
		return bFilterSensitive;
	}


	public void setDefinitiveLocation( int xPos, int yPos
									 ) throws FatalException {

		definitiveLocation = new SgLocation( xPos, yPos );
	}

	public void setDefinitiveSize( int widthSize, int heightSize
								 ) throws FatalException {
		definitiveSize = new SgSize( widthSize, heightSize );
	}


	public int getMaximumWidth() throws FatalException {

		// With no explicit maximum, width is the sum of the computed column widths plus 10; with
		// the 77 and 46 pixel columns from computeColumnWidth's example this gives 133.
		if ( maximumWidth != -1 ) {
			return maximumWidth;
		}
		else {
			// compute sum of instanceColumns
			int width = 0;
			Iterator itrInstanceColumn = lstInstanceColumn.listIterator();
	
			while ( itrInstanceColumn.hasNext() ) {
				int instanceColumnSize 
					= computeColumnWidth( ( ( SgInstanceColumn ) itrInstanceColumn.next() )
									  	  .getColumnLetterCount() );
				width += instanceColumnSize;
			}
	
			return width + 10;
		}
	}

	public int getMaximumHeight() throws FatalException {

		if ( maximumHeight != -1 ) {
			return maximumHeight;
		}
		else {
			// With no explicit maximum height, the -1 marker itself is returned to the caller.
			return -1;
		}
	}

	public int getMinimumWidth() throws FatalException {

		if ( minimumWidth != -1 ) {
			return minimumWidth;
		}
		else {
			// With no explicit minimum, the minimum width equals the computed column total, so the
			// form asks for at least the full width of its columns.
			return getMaximumWidth();
		}
	}

	public int getMinimumHeight() throws FatalException {

		if ( minimumHeight != -1 ) {
			return minimumHeight;
		}
		else {
			return 100;
		}
	}


	public XcXmlElement getXmlElement() throws FatalException {

		// cached values
		if ( definitiveLocation == null ) {
			// Bounds are fixed on the first call and kept, so later calls reuse them. A form never
			// placed by layout is written at 0,0 with its minimum size, and calling setMinimumSize
			// after this first call no longer changes the output.
			setDefinitiveLocation( 0, 0 );
		}
		if ( definitiveSize == null ) {
			setDefinitiveSize( getMinimumWidth(), getMinimumHeight() );
		}

		// castFilterSet or schemaTableRef
		XcXmlElement selectQueryBuilder = null;
		
		// This branch and the schemaTableRef branch are exclusive, so exactly one of
		// selectQueryBuilder and schemaTableRef is non-null and written below.
		if ( lonelyCastFilter != null ) {
			
			// instanceFk
			XcXmlElement instanceFk = new XcXmlElement( "instanceFk" );
			instanceFk.addAttribute( "schemaFk", lonelyCastFilter.getXmlName() );
			
			XcXmlElement fkCastFilter = new XcXmlElement( "fkCastFilter" );
			fkCastFilter.addXmlElement( instanceFk );
			
			// castFilterSet
			XcXmlElement castFilterSet = new XcXmlElement( "castFilterSet" );
			castFilterSet.addAttribute( "autoCastFilter", 
								SashipaGeneratorToolkit.toSashipaBoolean( false ) );
			castFilterSet.addXmlElement( fkCastFilter );
			
			// fromStatementBuilder
			XcXmlElement mainInstanceTable = new XcXmlElement( "mainInstanceTable" );
			// The main instance table is the foreign key's source table, not the form's main
			// table.
			mainInstanceTable.addAttribute( "schemaTable", 
							lonelyCastFilter.getSourceSchemaTable().getXmlName() );
			
			XcXmlElement fromStatementBuilder 
				= new XcXmlElement( "fromStatementBuilder" );
			fromStatementBuilder.addXmlElement( mainInstanceTable );
		
			// selectQueryBuilder
			selectQueryBuilder = new XcXmlElement( "selectQueryBuilder" );
			selectQueryBuilder.addXmlElement( castFilterSet );
			selectQueryBuilder.addXmlElement( fromStatementBuilder );
		}

		// schemaTableRef
		XcXmlElement schemaTableRef = null;

		if ( lonelyCastFilter == null ) {
			
			schemaTableRef = new XcXmlElement( "schemaTableRef" );
			schemaTableRef.addAttribute( "schemaTable", getMainSchemaTable().getXmlName() );
		}
		
		// instanceColumnList 
		XcXmlElement instanceColumnList = new XcXmlElement( "instanceColumnList" );

		Iterator itrInstanceColumn = lstInstanceColumn.listIterator();

		while ( itrInstanceColumn.hasNext() ) {
			instanceColumnList.addXmlElement
				( ( ( SgInstanceColumn ) itrInstanceColumn.next() ).getXmlElement() );
		}

		// title
		XcXmlElement title = null;

		if ( isTitleExisting() ) {
			title = new XcXmlElement( "title" );
			title.appendPcData( getTitle() );
		}

		// insertScreen Button
		XcXmlElement insertScreenButton = null;

		if ( screenInsertXmlName != null ) {
			insertScreenButton = new XcXmlElement( "insertScreen" );
			insertScreenButton.addAttribute( "screen", screenInsertXmlName );
			
			// The schemaFk attribute is written only together with an insert screen; a foreign-key
			// name set without a screen name is dropped.
			if ( screenInsertSchemaFkXmlName != null ) {
				insertScreenButton.addAttribute( "schemaFk", 
										screenInsertSchemaFkXmlName );
			}
		}

		// root
		XcXmlElement listForm = new XcXmlElement( "listForm" );

		if ( isXmlNameExisting() ) {
			listForm.addAttribute( "name", getXmlName() );
		}

		listForm.addAttribute( "db", getMainSchemaTable().getDatabase().getXmlName() );

		if ( screenDoubleClicXmlName != null ) {
			listForm.addAttribute( "doubleClicScreen", screenDoubleClicXmlName );
		}

		listForm.addAttribute( "delete", 
							   SashipaGeneratorToolkit.toSashipaBoolean( bDelete ) );

		// filterSensible is Yes if not specified in xml format
		if ( ! bFilterSensitive ) { 
			listForm.addAttribute( "filterSensitive", 
								SashipaGeneratorToolkit.toSashipaBoolean( bFilterSensitive ) );
		}

		// Child order is fixed: the optional title, the bounds, then the query source, the column
		// list and the optional insert button.
		if ( title != null ) {
			listForm.addXmlElement( title );
		}
		
		listForm.addXmlElement
			( new SgBounds( definitiveLocation, 
							definitiveSize ).getXmlElement() );

		if ( selectQueryBuilder != null ) {
			listForm.addXmlElement( selectQueryBuilder );
		}
		else {
			listForm.addXmlElement( schemaTableRef );
		}

		listForm.addXmlElement( instanceColumnList );
		
		if ( insertScreenButton != null ) {
			listForm.addXmlElement( insertScreenButton );
		}

		return listForm;
	}

	// Funtions to compute length of instanceColumns

	private int computeColumnWidth( int letterCount 
								  ) throws FatalException {
		// Letter counts become pixels through the width of "m" in plain 11-point DialogInput, and
		// then a tenth is added with integer division. At 7 pixels per letter, 10 letters give 70
		// + 7 = 77 and 6 letters give 42 + 4 = 46.
		int width = computeLabel.getFontMetrics( computeFont ).stringWidth( "m" );

		width *= letterCount;
		width += width / 10; // add extra space for visual

		return width;
	}

	static final JLabel computeLabel = new JLabel();
	static final Font computeFont = new Font( "DialogInput", Font.PLAIN, 11 );


	// data
	private String screenDoubleClicXmlName;
	private String screenInsertXmlName;
	private String screenInsertSchemaFkXmlName;
	
	// data
	private boolean bDelete = true;
	private boolean bFilterSensitive = true;
	
	/**
	 * Ordered columns as written into instanceColumnList. Only chooseInstanceColumnsToDisplay
	 * fills it, and the width computation and getXmlElement read it.
	 */
	private List lstInstanceColumn = new ArrayList();
	private SgSchemaFk lonelyCastFilter;

	// cache value
	private SgLocation definitiveLocation;
	private SgSize definitiveSize;
	private int minimumWidth = -1;
	private int minimumHeight = -1;
	private int maximumWidth = -1;
	private int maximumHeight = -1;


	// internal interface

	public interface SgInstanceColumn extends XmlGenerator {

		/**
		 * Width in letters, which the list form turns into pixels through computeColumnWidth.
		 */
		public int getColumnLetterCount() throws FatalException;	
	}


	/**
	 * Simple instanceColumn.
	 */
	public static class SgSimpleInstanceColumn implements SgInstanceColumn {

		public SgSimpleInstanceColumn( SgSchemaColumn schemaColumn
									 ) throws FatalException {
			this.schemaColumn = schemaColumn;
		}

		public int getColumnLetterCount() throws FatalException {
			return schemaColumn.getDefaultLetterCountInList();
		}

		public void setTitle( String title
							) throws FatalException {

			this.title = title;
		}

		public XcXmlElement getXmlElement() throws FatalException {

			// title
			XcXmlElement xmlTitle = null;

			// When no title is set, the element carries only the schemaColumn attribute.
			if ( title != null ) {
				xmlTitle = new XcXmlElement( "title" );
				xmlTitle.appendPcData( title );
			}

			XcXmlElement instanceColumn 
				= new XcXmlElement( "instanceColumn" );

			instanceColumn.addAttribute( "schemaColumn", schemaColumn.getXmlName() );

			if ( xmlTitle != null ) {
				instanceColumn.addXmlElement( xmlTitle );
			}

			return instanceColumn;
		}

		private SgSchemaColumn schemaColumn;
		private String title;
	}

	/**
	 * Internal class for referencedUserKeyColumns instanceColumns.
	 */
	public static class SgReferencedUserKeyColumns implements SgInstanceColumn {

		public SgReferencedUserKeyColumns( SgSchemaFk schemaFk
										 ) throws FatalException {
			this.schemaFk = schemaFk;
		}

		/**
		 * Sums the default list letter counts of the referenced table's user key columns; for
		 * example, two columns of 10 and 15 letters give 25, and a table without user key columns
		 * gives 0.
		 */
		public int getColumnLetterCount() throws FatalException {
			int count = 0;
			Iterator itrUserKeyColumn 
				= schemaFk.getReferencedSchemaTable()
						  .getUserKeySchemaColumns().listIterator();
			
			while ( itrUserKeyColumn.hasNext() ) {
				count += ( ( SgSchemaColumn ) itrUserKeyColumn.next() )
								  .getDefaultLetterCountInList();
			}
			
			return count;
		}

		public XcXmlElement getXmlElement() throws FatalException {
			
			// referenced Table
			XcXmlElement instanceFk = new XcXmlElement( "instanceFk" );
			instanceFk.addAttribute( "schemaFk", schemaFk.getXmlName() );

			// referencedUserKeyColumns
			XcXmlElement referencedUserKeyColumns 
				= new XcXmlElement( "referencedUserKeyColumns" );

			// A not-null foreign key asks for an inner join, while a nullable one asks for a left
			// join so that rows without a referenced instance stay listed.
			if ( schemaFk.isNotNull() ) {
				referencedUserKeyColumns.addAttribute( "join", "inner" );
			}
			else {
				referencedUserKeyColumns.addAttribute( "join", "left" );
			}
			
			referencedUserKeyColumns.addXmlElement( instanceFk );

			return referencedUserKeyColumns;
		}

		private SgSchemaFk schemaFk;
	}

	/**
	 * Internal class for agregate (count) instanceColumns.
	 */
	public static class SgAgregatInstanceColumn 
		   implements SgInstanceColumn {

		/**
		 * @see getElementName().
		 */
		private static String elementName;
		
		/**
		 * Initialisation.
		 */
		public static void setElementName( String elementName
										 ) throws FatalException {
			SgAgregatInstanceColumn.elementName = elementName;
		}
	
		/**
		 * Get name.
		 */
		public static String getElementName() throws FatalException {
			if ( elementName == null ) {
				throw FatalException.createFromStaticMethod( FatalException.INTERNAL,
									"elementName should be initialised" );
			}
			
			return elementName;
		}

		public SgAgregatInstanceColumn( SgSchemaFk schemaFk
										 ) throws FatalException {
			this.schemaFk = schemaFk;
		}

		public int getColumnLetterCount() throws FatalException {
			// A fixed width of 6 letters, which is also written as the letterCount attribute.
			return 6;
		}

		public XcXmlElement getXmlElement() throws FatalException {
			
			// Title 
			XcXmlElement title = new XcXmlElement( "title" );

			String pluralName = schemaFk.getSourceSchemaTable().getPluralName();

			// The plural name is cut to its first 5 characters, so prefix "Nb " and plural
			// "Orders" give the title "Nb Order"; shorter names are kept whole.
			if ( pluralName.length() > 5 ) {
				pluralName = pluralName.substring( 0, 5 );
			}
			title.appendPcData( getElementName() + pluralName );

			// AgregatInstanceColumn
			XcXmlElement agregatElement  
				= new XcXmlElement( "agregatInstanceColumn" );

			agregatElement.addAttribute( "type", "count" );
			agregatElement.addAttribute( "schemaFk", schemaFk.getXmlName() );
			agregatElement.addAttribute( "letterCount", 
										 String.valueOf( getColumnLetterCount() ) );
			agregatElement.addAttribute( "sort", "desc" );
			agregatElement.addXmlElement( title );

			return agregatElement;
		}

		private SgSchemaFk schemaFk;
	}

}
