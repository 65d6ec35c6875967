/*
 * Takes a snapshot of one DsColumn at construction: names, primary key and not-null flags, type
 * code, text size and list display settings. Its xmlName is the owning table's xml name, an
 * underscore, and the physical name passed through toLetterDigitOnly, made unique by
 * SgEnvironment. Foreign key and user key membership are not stored; they are asked of the owning
 * SgSchemaTable on each call. getXmlElement turns the snapshot into a schemaColumn element whose
 * type attribute comes from getSashipaType.
 */
package ellalia.sashipawriter.sashipagenerator.environment;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsColumn;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

public class SgSchemaColumn implements XmlGenerator {
	
	public SgSchemaColumn(SgSchemaTable inSchemaTable, DsColumn inDsColumn) throws FatalException {
		try{
			schemaTable=inSchemaTable;
			column=inDsColumn;
			
			physicalName=column.getPhysicalName();
			singularName=column.getSingularName();
			shortName=column.getShortName();
			xmlName=SgEnvironment.addNameBasedOn(schemaTable.getXmlName()+"_"+SashipaGeneratorToolkit.toLetterDigitOnly(physicalName,true));

			bPartOfPk=column.isPartOfPk();
			bNotNull=column.isNotNull();
			
			dsType=column.getType();
			// text type
			if(dsType==DsColumn.SASHIPA_TYPE_STRING){
				textSize=column.getTextSize();
			}
			
			bVisible=column.isVisible();
			defaultLetterCountInList=column.getDefaultLetterCountInList();
			bDefaultSortDesc=column.isDefaultSortDesc();
		}
		catch (DataStructureException e){
			throw new FatalException(this, e);
		}
	}
	
	/**
	 * Lets the owning table change the primary key flag after construction; the flag decides
	 * whether getXmlElement writes the pk attribute.
	 */
	void setPartOfPk(boolean inPartOfPk) throws FatalException {
		bPartOfPk=inPartOfPk;
	}
	
	public String getXmlName() throws FatalException {
		return xmlName;
	}
	
	public String getPhysicalName() throws FatalException {
		return physicalName;
	}
	
	public String getSingularName() throws FatalException {
		return singularName;
	}
	
	public String getShortName() throws FatalException {
		return shortName;
	}
	
	public boolean isNotNull() throws FatalException {
		return bNotNull;
	}
	
	public boolean isVisible() throws FatalException {
		return bVisible;
	}
	
	public boolean isPartOfFk() throws FatalException {
		return schemaTable.isPartOfFk(this);
	}
	
	/**
	 * Membership is tested with contains on the table's user key list, so it depends on how
	 * SgSchemaColumn equality works.
	 */
	public boolean isPartOfUserKey() throws FatalException {
		return schemaTable.getUserKeySchemaColumns().contains(this);
	}

	public SgSchemaFk getSchemaFk() throws FatalException {
		return schemaTable.getSchemaFk(this);
	}
	
	public int getDefaultLetterCountInList() throws FatalException {
		return defaultLetterCountInList;
	}

	public int getDataStructureType() throws FatalException {
		return dsType;
	}
	
	public String getSashipaDefaultSort() throws FatalException {
		if(bDefaultSortDesc){
			return "desc";
		}
		return "asc";
	}
	/**
	 * Maps the type codes 1 to 8 to the output labels. Any other code throws, which makes
	 * getXmlElement fail for that column.
	 */
	private String getSashipaType() throws FatalException {
		switch (dsType){
		case DsColumn.SASHIPA_TYPE_BOOLEAN:
			return "boolean";
		case DsColumn.SASHIPA_TYPE_STRING:
			return "text";
		case DsColumn.SASHIPA_TYPE_DATE:
			return "date";
		case DsColumn.SASHIPA_TYPE_TIME:
			return "time";
		case DsColumn.SASHIPA_TYPE_DATETIME:
			return "dateTime";
		case DsColumn.SASHIPA_TYPE_FLOAT:
			return "float";
		case DsColumn.SASHIPA_TYPE_INTEGER:
			return "integer";
		case DsColumn.SASHIPA_TYPE_CLOB:
			return "clob";
		default:
			throw new FatalException(this,"DS Column type is unknown: "+dsType);
		}
	}
	
	public String toString(){
		return xmlName;
	}
	
	public XcXmlElement getXmlElement() throws FatalException {
		XcXmlElement xePhysicalName=new XcXmlElement("physicalName");
		xePhysicalName.appendPcData(physicalName);
		
		XcXmlElement xeSingularName=new XcXmlElement("singularName");
		xeSingularName.appendPcData(singularName);
		
		XcXmlElement xeShortName=null;
		// The shortName element is written only when it differs from the singular name, so an
		// absent element means the two names are equal.
		if(!(shortName.equals(singularName))){
			xeShortName=new XcXmlElement("shortName");
			xeShortName.appendPcData(shortName);
		}

		XcXmlElement xeGuiConfigSchemaColumn=null;
		// The gui config is built only for visible columns; invisible ones carry no letterCount or
		// sort.
		if(isVisible()){
			xeGuiConfigSchemaColumn=new XcXmlElement("guiConfigSchemaColumn");
			xeGuiConfigSchemaColumn.addAttribute("letterCount",String.valueOf(getDefaultLetterCountInList()));
			// clob columns get no sort attribute
			if(dsType!=DsColumn.SASHIPA_TYPE_CLOB){
				xeGuiConfigSchemaColumn.addAttribute("sort",getSashipaDefaultSort());
			}
		}
		
		XcXmlElement xeSchemaColumn=new XcXmlElement("schemaColumn");
		xeSchemaColumn.addAttribute("name", xmlName);
		
		// The pk attribute is written only when true, so its absence means the column is not part
		// of the primary key.
		if(bPartOfPk){
			xeSchemaColumn.addAttribute("pk", SashipaGeneratorToolkit.toSashipaBoolean(bPartOfPk));
		}
		
		xeSchemaColumn.addAttribute("type", getSashipaType());
		
		if(textSize!=-1){
			xeSchemaColumn.addAttribute("maxCharacters", String.valueOf(textSize));
		}
		
		// notNull, unlike pk, is always written, whether true or false.
		xeSchemaColumn.addAttribute("notNull", SashipaGeneratorToolkit.toSashipaBoolean(bNotNull));
		xeSchemaColumn.addXmlElement(xePhysicalName);
		xeSchemaColumn.addXmlElement(xeSingularName);
		
		if(xeShortName!=null){
			xeSchemaColumn.addXmlElement(xeShortName);
		}
		
		if(xeGuiConfigSchemaColumn!=null){
			xeSchemaColumn.addXmlElement(xeGuiConfigSchemaColumn);
		}
		
		return xeSchemaColumn;
	}
	
	public XcXmlElement getUserKeyColumnXmlElement() throws FatalException {

		XcXmlElement xeUserKeyColumn=new XcXmlElement("userKeyColumn");
		xeUserKeyColumn.addAttribute("schemaColumn",xmlName);
		// The visible attribute appears only when the column is hidden, so its absence means the
		// column is visible.
		if(!isVisible()){
			xeUserKeyColumn.addAttribute("visible",SashipaGeneratorToolkit.toSashipaBoolean(isVisible()));
		}
		return xeUserKeyColumn;
	}
	
	DsColumn getDataStructureColumn() throws FatalException {
		return column;
	}
	
	boolean isPartOfPk() throws FatalException {
		return bPartOfPk;
	}
	
	private SgSchemaTable schemaTable;
	private DsColumn column;
	
	private String physicalName;
	private String singularName;
	private String shortName;
	private String xmlName;
	
	private boolean bPartOfPk;
	private boolean bNotNull;
	private int dsType;
	
	/**
	 * -1 means there is no text size; only type 2 columns replace it.
	 */
	private int textSize=-1;
	
	private boolean bVisible;
	private int defaultLetterCountInList;
	private boolean bDefaultSortDesc;
}
