/*
 * Describes a foreign-key field shown as read-only text, with a fixed 200 by 20 size and the XML
 * element name readOnlyTextFkField; SgFieldContainer.createFields picks it when the referenced
 * table's volume estimation is 3, so the value is chosen through the select-record screen.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;

/**
 * Foreign Key field / read only text
 */
public class SgReadOnlyTextFkField extends SgAbstractFkField {

	public static final int DEFAULT_WIDTH = 200;
	public static final int DEFAULT_HEIGHT = 20;

	/**
	 * Constructor with generated label.
	 */
	public SgReadOnlyTextFkField( SgSchemaFk schemaFk
							   ) throws FatalException {

		super( schemaFk );
	}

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
		return "readOnlyTextFkField";
	}

}
