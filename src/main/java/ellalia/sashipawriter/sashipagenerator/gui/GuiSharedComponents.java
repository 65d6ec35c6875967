/*
 * Shared registry for the forms being generated. It maps each main table to its list form and to a
 * card-screen XML name, and each foreign key to a select-record screen XML name, so these names
 * can be looked up by table or key. Registration rejects a second entry for the same key, and
 * lookups throw rather than return null. A table or key must therefore be registered before
 * anything asks for it.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgListForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> This class is used to store components in common between several <code>SgForm</code>s.
 *
 */
public class GuiSharedComponents { 

	private Map mapListForm;
	private Map mapCardScreenName;
	private Map mapSelectRecordScreenName;
	
	/**
	 * Holds the list forms in registration order alongside mapListForm; getForms returns this list
	 * itself.
	 */
	private List lstForm;
	
	public GuiSharedComponents() throws FatalException {
		lstForm = new ArrayList();
		mapListForm = new HashMap();
		mapCardScreenName = new HashMap();
		mapSelectRecordScreenName = new HashMap();
	}
	
	public void addListForm(final SgListForm _sgListForm) throws FatalException {
		// The XML name is required because getListFormXmlName returns it for the registered table.
		if (_sgListForm.isXmlNameExisting() == false) {
			throw new FatalException(this, "The form should have an XmlName to be shared: "+_sgListForm);
		}
		else if (mapListForm.get(_sgListForm.getMainSchemaTable()) != null) {
			throw new FatalException(this, "There is already a listForm for mainTable '"+_sgListForm.getMainSchemaTable()+"' in: "+mapListForm);
		}
		// The form is added to both collections only after both checks pass, so a rejected form
		// leaves them unchanged.
		lstForm.add(_sgListForm);
		mapListForm.put(_sgListForm.getMainSchemaTable(), _sgListForm);
	}
	
	public void addCardScreenXmlName(final String _xmlName, final SgSchemaTable _schemaTable) throws FatalException {
		if (mapCardScreenName.get(_schemaTable) != null) {
			throw new FatalException(this, "There is already a Card Screen for mainTable '"+_schemaTable+"' in: "+mapCardScreenName);
		}
		// A null name would be stored here, yet getCardScreenXmlName would report it as missing,
		// and it would not block a later registration for the same table.
		mapCardScreenName.put(_schemaTable, _xmlName);
	}
	
	public void addSelectRecordScreenXmlName(final String _xmlName, final SgSchemaFk _schemaFk) throws FatalException {
		if (mapSelectRecordScreenName.get(_schemaFk) != null) {
			throw new FatalException(this, "There is already a SelectRecord Screen for schemaFk '"+_schemaFk+"' in: "+mapSelectRecordScreenName);
		}
		mapSelectRecordScreenName.put(_schemaFk, _xmlName);
	}
	
	public SgListForm getListForm(final SgSchemaTable _schemaTable) throws FatalException {
		SgListForm result = (SgListForm)mapListForm.get(_schemaTable);
		
		if (result == null) {
			throw new FatalException(this, "Cannot find a listForm for mainTable '"+_schemaTable+"' in: "+mapListForm);
		}

		return result;
	}
	
	public String getListFormXmlName(final SgSchemaTable _schemaTable) throws FatalException {
		return getListForm(_schemaTable).getXmlName();
	}
	
	public String getCardScreenXmlName(final SgSchemaTable _schemaTable) throws FatalException {
		String result = (String)mapCardScreenName.get(_schemaTable);
		
		if (result == null) {
			throw new FatalException(this, "Cannot find a Card Screen for mainTable '"+_schemaTable+"' in: "+mapCardScreenName);
		}

		return result;
	}
	
	public String getSelectRecordScreenXmlName(final SgSchemaFk _schemaFk) throws FatalException {
		String result = (String)mapSelectRecordScreenName.get(_schemaFk);
		
		if (result == null) {
			throw new FatalException(this, "Cannot find a SelectRecord Screen for schemaFk '"+_schemaFk+"' in: "+mapSelectRecordScreenName);
		}

		return result;
	}
	
	public List getForms() throws FatalException {
		return lstForm;
	}
}
