/*
 * Groups several fields into one vertical stack that stands in for a single SgField during layout
 * and XML output. Each addField call appends a field and updates two running totals: width keeps
 * the widest field plus its label, and height adds every field's maximum height. All four size
 * getters return these totals. The static choose methods pick a column list from a table and pass
 * it to createFields, which builds one field per visible column and one field per foreign key
 * whose columns are hidden.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.datastructure.DsColumn;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaColumn;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.GuiSharedComponents;
import ellalia.sashipawriter.sashipagenerator.gui.SgField;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

/**
 * Field container.
 * It replaces one SgField, representing several SgFields.
 * 
 * <p><small>Database SASHIPA (Schema As Shared by Pseudo Alumni)</small>
 */

public class SgFieldContainer extends SgField {

	public SgFieldContainer( String name
							) throws FatalException {
		super( name );
	}

	public SgFieldContainer() throws FatalException {
	}

	/**
	 * Add a SgField.
	 * SgFieldContainer is considered as a vertical formLayout 
	 */
	public void addField( SgField sgField
						) throws FatalException {

		// Worked example: adding a field of maximum width 200 whose label measures 60 pixels gives
		// a candidate of 260. If width was 250 it becomes 260, and height grows by the field's
		// maximum height, for example 20.
		lstField.add( sgField );
		
		// compute width
		int candidateWidth = sgField.getMaximumWidth() 
		                   + computeLabelSize( sgField.getLabel() );
		
		if ( candidateWidth > width ) {
			width = candidateWidth;
		}
	
		// compute height	
		height += sgField.getMaximumHeight();
	}

	/**
	 * Adds the fields in list order through addField, so the totals are the same as calling it
	 * once per element. An element that is not an SgField fails with ClassCastException.
	 */
	public void addAllFields( List lstSgField
							) throws FatalException {

		Iterator itrSgField = lstSgField.listIterator();
		
		while ( itrSgField.hasNext() ) {
			 
			addField( (SgField) itrSgField.next() );
		}
	}

	public List getFields() throws FatalException {
		
		// Returns the internal list itself, so changes made through it bypass the width and height
		// totals.
		return lstField;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "FieldContainer:" )
		  .append( super.toString() )
		  .append( ":" )
		  .append( lstField.toString() );

		return sb.toString();
	}


	/**
	 * Get label.
	 * Not used for container.
	 */
	public String getLabel() throws FatalException {
		return "";
	}

	/**
	 * Return maximum width.
	 */
	public int getMaximumWidth() throws FatalException {
		return width;
	}

	/**
	 * Return added heights.
	 */
	public int getMaximumHeight() throws FatalException {
		return height;
	}

	/**
	 * Return maximum width.
	 */
	public int getMinimumWidth() throws FatalException {
		return width;
	}

	/**
	 * Return added heights.
	 */
	public int getMinimumHeight() throws FatalException {
		return height;
	}

	public void setDefinitiveLocation( int xPos, int yPos
									 ) throws FatalException {
		definitiveLocation = new SgLocation( xPos, yPos );
	}

	public void setDefinitiveSize( int widthSize, int heightSize
								 ) throws FatalException {
		// Layout must give exactly the totals computed by addField. Any other size, larger or
		// smaller, raises FatalException with both pairs in the message.
		if ( widthSize != width  ||  heightSize != height ) {
			throw new FatalException( this,
				"Definitive size doesn't match (" 
				+ widthSize + ", " + heightSize + ")" 
				+ " with required (" 
				+ width + ", " + height + ")" );
		}
	}

	public XcXmlElement getXmlElement() throws FatalException {
		
		// Children appear in the order they were added, each contributing its own element; an
		// empty container yields a bare fieldContainer element.
		XcXmlElement root = new XcXmlElement( "fieldContainer" );

		Iterator itrField = lstField.listIterator();

		while( itrField.hasNext() ) {
			
			root.addXmlElement( ( (SgField) itrField.next() ).getXmlElement() );
		}

		return root;
	}

	/**
	 * Choose fields for the visible columns and foreign keys of the table.
	 */
	public static SgFieldContainer chooseVisibleFieldsToDisplay(
							SgSchemaTable schemaTable,
							GuiSharedComponents guiSharedComponents,
							boolean bGoChooseSqlFilter,
							boolean bGoChooseSecondaryScreen
							) throws FatalException {

		return createFields( schemaTable.getSchemaColumns(), guiSharedComponents,
							 bGoChooseSqlFilter, bGoChooseSecondaryScreen );
	}

	/**
	 * Choose all columns, except text area columns (data structure type 8).
	 */
	public static SgFieldContainer chooseResearchFieldsToDisplay(
							SgSchemaTable schemaTable,
							GuiSharedComponents guiSharedComponents,
							boolean bGoChooseSqlFilter,
							boolean bGoChooseSecondaryScreen
							) throws FatalException {

		// remove text area columns
		List lstSgColumn = new ArrayList();
		Iterator itrSgColumn = schemaTable.getSchemaColumns().listIterator();

		while ( itrSgColumn.hasNext() ) {

			SgSchemaColumn schemaColumn = ( SgSchemaColumn ) itrSgColumn.next();

			// Only type 8 columns are removed here; createFields still applies its visibility and
			// foreign-key rules afterwards.
			if ( schemaColumn.getDataStructureType() != DsColumn.SASHIPA_TYPE_CLOB ) {
				lstSgColumn.add( schemaColumn );
			}
		}
		
		return createFields( lstSgColumn, guiSharedComponents, 
							 bGoChooseSqlFilter, bGoChooseSecondaryScreen );
	}

	/**
	 * Choose natural user key columns.
	 */
	public static SgFieldContainer chooseUserKeyFieldsToDisplay(
							SgSchemaTable schemaTable,
							GuiSharedComponents guiSharedComponents,
							boolean bGoChooseSqlFilter,
							boolean bGoChooseSecondaryScreen
							) throws FatalException {

		return createFields( schemaTable.getUserKeySchemaColumns(), 
							 guiSharedComponents, 
							 bGoChooseSqlFilter, bGoChooseSecondaryScreen );
	}


	/**
	 * Visible columns take priority: a visible column gets its own field even if it belongs to a
	 * foreign key, and only hidden foreign-key columns are replaced. Hidden columns outside any
	 * foreign key produce no field. Each foreign-key field sits at the position of the key's first
	 * hidden column.
	 */
	public static SgFieldContainer createFields(
						        			List lstSchemaColumn,
											GuiSharedComponents guiSharedComponents,
											boolean bGoChooseSqlFilter,
											boolean bGoChooseSecondaryScreen
						        			) throws FatalException {

		SgFieldContainer fieldContainer = new SgFieldContainer();

		// table of Fk already used in the container
		Set uksFkSourceAlreadyUsed = new HashSet();

		// generate fields
		Iterator itrSgColumn = lstSchemaColumn.listIterator();

		while ( itrSgColumn.hasNext() ) {

			SgSchemaColumn schemaColumn = ( SgSchemaColumn ) itrSgColumn.next();

			// if current schemaColumn has to be shown
			if ( schemaColumn.isVisible() ) {

				SgField sgField;

				switch ( schemaColumn.getDataStructureType() ) {
					case DsColumn.SASHIPA_TYPE_BOOLEAN :
						sgField = new SgCheckBoxField( schemaColumn );
						break;
					case DsColumn.SASHIPA_TYPE_STRING :
					case DsColumn.SASHIPA_TYPE_DATE :
					case DsColumn.SASHIPA_TYPE_TIME :
					case DsColumn.SASHIPA_TYPE_DATETIME :
					case DsColumn.SASHIPA_TYPE_FLOAT :
					case DsColumn.SASHIPA_TYPE_INTEGER :
						sgField = new SgTextField( schemaColumn );
						break;
					case DsColumn.SASHIPA_TYPE_CLOB :
						sgField = new SgTextAreaField( schemaColumn );
						break;
					default :
						throw FatalException.createFromStaticMethod( FatalException.INTERNAL,
											"Unknown schemaColumn sashipa type: " 
											+ schemaColumn.getDataStructureType() );
				}
				
				fieldContainer.addField( sgField );
			}
			// if current schemaColumn can be replaced by a Fk
			else if ( schemaColumn.isPartOfFk() ) {

				// transform column by common Fk
				SgSchemaFk currentFk = schemaColumn.getSchemaFk();

				// foreach Fk (replacing columns)
				if ( ! uksFkSourceAlreadyUsed.contains( currentFk ) ) {

					// do replacement
					uksFkSourceAlreadyUsed.add( currentFk );

					SgAbstractFkField fkField;

					// field kind depends on the volume estimation of the referenced table
					switch ( currentFk.getReferencedSchemaTable()
									  .getVolumeEstimation() ) {
						case SgSchemaTable.VOLUME_LITTLE :
							fkField = new SgComboBoxFkField( currentFk );
							break;
						case SgSchemaTable.VOLUME_MEDIUM :
							fkField = new SgWriteChoiceFkField( currentFk );
							break;
						case SgSchemaTable.VOLUME_VERYBIG :
							fkField = new SgReadOnlyTextFkField( currentFk );
							break;
						default:
						throw FatalException.createFromStaticMethod( FatalException.INTERNAL,
								"Unknown volume estimation: " 
								+ currentFk.getReferencedSchemaTable()
								           .getVolumeEstimation() );
					}

					// Each foreign-key field receives the shared components and both go-choose
					// flags before it is added, so all foreign-key fields in one container get the
					// same flag values.
					fkField.initGoChoose( guiSharedComponents, 
	    			                  	  bGoChooseSqlFilter, 
			                        	  bGoChooseSecondaryScreen );
					
					fieldContainer.addField( fkField );
				}
			}
		}

		return fieldContainer;
	}


	/**
	 * Width is the string width of the label with one leading and two trailing spaces, plus 2
	 * pixels, so an empty label still measures three spaces plus 2.
	 */
	private int computeLabelSize( String label ) throws FatalException {

		// do not use getLabel() belong to the SgField whose is computed
		// void the recursion fatal problem
		return computeLabel.getFontMetrics( computeFont )
		                     .stringWidth( " " + label + "  ") 
		       + 2;
	}

	/**
	 * Shared by all containers and used only to obtain font metrics; every label is measured in
	 * plain 12-point Dialog.
	 */
	static final JLabel computeLabel = new JLabel();
	static final Font computeFont = new Font( "Dialog", Font.PLAIN, 12 );


	private List lstField = new ArrayList();
	/**
	 * Running totals kept by addField. Both start at 0, so an empty container reports a size of 0
	 * by 0.
	 */
	private int width = 0;
	private int height = 0;
	private SgLocation definitiveLocation;

}
