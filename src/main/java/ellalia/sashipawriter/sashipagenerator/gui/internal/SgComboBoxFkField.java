/*
 * Describes a foreign-key field drawn as a combo box, with a fixed 200 by 20 size and the XML
 * element name comboBoxFkField; SgFieldContainer.createFields picks it when the referenced table's
 * volume estimation is 1.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;

/**
 * Foreign Key field / comboBox
 * 
 * <p><small>Database SASHIPA (Schema As Shared by Pseudo Alumni)</small>
 */

public class SgComboBoxFkField extends SgAbstractFkField {
	
	public static final int DEFAULT_WIDTH = 200;
	public static final int DEFAULT_HEIGHT = 20;
	
	/**
	 * Constructor with specific label.
	 */
	public SgComboBoxFkField( String specificLabel,
				   			  SgSchemaFk schemaFk
	   					) throws FatalException {

		super( specificLabel, schemaFk );
	}


	/**
	 * Constructor with generated label.
	 */
	public SgComboBoxFkField( SgSchemaFk schemaFk
						   ) throws FatalException {

		super( schemaFk );
	}


	/**
	 * Because minimum and maximum sizes are equal, a container adds exactly 20 pixels of height
	 * for each combo box and counts 200 pixels plus the label width toward its width.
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
		return "comboBoxFkField";
	}

}
