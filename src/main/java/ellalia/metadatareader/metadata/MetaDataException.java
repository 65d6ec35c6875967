/*
 * Checked exception carrying a message, thrown throughout the metadata classes.
 */
package ellalia.metadatareader.metadata;

public class MetaDataException extends Exception {
	public MetaDataException(String strMessage) {
		super(strMessage);
	}
}
