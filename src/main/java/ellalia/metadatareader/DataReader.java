/*
 * Contract for a metadata reader: connection details, schemas to extract, and the resulting
 * MdDatabase, each able to fail with DataReaderException.
 */
package ellalia.metadatareader;

import ellalia.metadatareader.metadata.MdDatabase;

public interface DataReader 
{
	public void setConnectionInfo(String hostName, String port, 
			         String login, String pwd) throws DataReaderException;
	
	public MdDatabase getMdDatabase() throws DataReaderException;
	
	public void addSchemaToExtract(String schemaName) throws DataReaderException;
}
