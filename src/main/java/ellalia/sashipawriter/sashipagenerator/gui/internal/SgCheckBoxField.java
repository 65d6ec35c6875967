/*
 * Describes a form field for one schema column that is drawn as a check box, with a fixed 200 by
 * 20 size and the XML element name checkBoxField; both constructors only pass the column, and the
 * optional label, to the single-column base class.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaColumn;

/**
 * Boolean field / checkBox.
 * 
 * <p><small>Database SASHIPA (Schema As Shared by Pseudo Alumni)</small>
 */

public class SgCheckBoxField extends SgAbstractSingleColumnField {

	public static final int DEFAULT_WIDTH = 200;
	public static final int DEFAULT_HEIGHT = 20;
	
	/**
	 * Constructor with speficic label.
	 */
	public SgCheckBoxField( String specificLabel, SgSchemaColumn schemaColumn
							) throws FatalException {
		super( specificLabel, schemaColumn );
	}

	/**
	 * Constructor.
	 */
	public SgCheckBoxField( SgSchemaColumn schemaColumn
							) throws FatalException {
		super( schemaColumn );
	}

	/**
	 * Minimum and maximum sizes return the same constants, so layout can neither stretch nor
	 * shrink this field.
	 */
	public int getMaximumWidth() throws FatalException {
		return DEFAULT_WIDTH;
	}
	
	public int getMaximumHeight() throws FatalException {
		return DEFAULT_HEIGHT;
	}

	public int getMinimumWidth() throws FatalException {
		return DEFAULT_WIDTH;
	}
	
	public int getMinimumHeight() throws FatalException {
		return DEFAULT_HEIGHT;
	}

	protected String getXmlMarkupName() throws FatalException {
		return "checkBoxField";
	}

}
