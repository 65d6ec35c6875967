/*
 * Generates the Java expression that constructs a HardcodedListSelectQueryBuilder from a fixed
 * list of international values and a schema column. The values come either from the
 * internationalValue children of an XML element or from a list given directly; both routes end in
 * createFromInternationalValue, which requires the column name. getInline reuses the array encoder
 * of JgHardcodedAgregatSelectQueryBuilder and passes the column's default column as the second
 * argument.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

/**
 * This class represents a new HardcodedListSelectQueryBuilder.
 * <p>This one is used creating a new hardcoded lists.
 */
public class JgHardcodedListSelectQueryBuilder extends JgSelectQueryBuilder { 

	public static JgHardcodedListSelectQueryBuilder createFromHardcodedRowsElement(
			XmlElementContent e, String schemaColumnXmlName)
			throws FatalException { 
		ArrayList list = new ArrayList();
    	// The PC data of each child becomes one array entry, in the order the iterator returns the
    	// children.
    	Iterator itRow = e.getChildList("internationalValue").listIterator();
    	while (itRow.hasNext()) {
			XmlElementContent row = (XmlElementContent) itRow.next();
			list.add(row.getPcData());
    	}
		return createFromInternationalValue(list, schemaColumnXmlName);
	}
	
    public static JgHardcodedListSelectQueryBuilder createFromInternationalValue(
    		List lstInternationalValueRows,
			String schemaColumnXmlName) throws FatalException {
		// Only the column name is checked here; the value list is first read when getInline
		// encodes it.
		if (schemaColumnXmlName == null) {
			throw FatalException.createFromStaticMethod(FatalException.INTERNAL, 
					"schemaColumnXmlName is required for default lstInternationalValueRows");
		}
		JgHardcodedListSelectQueryBuilder builder = new JgHardcodedListSelectQueryBuilder();
		builder.lstInternationalValueRows = lstInternationalValueRows;
		builder.schemaColumnXmlName = schemaColumnXmlName;
		return builder;
	}
	
	private JgHardcodedListSelectQueryBuilder() throws FatalException {
		super(QUERYBUILDER_LIST);
	}
	
	@Override
    public String getReturnedType() throws FatalException {
        return "HardcodedListSelectQueryBuilder";
	}

	@Override
    protected String getJavaBasePrefix() throws FatalException {
        return "hardLBselect";
    }
	
	@Override
    protected String getName() throws FatalException {
        return null;
    }

	@Override
    public boolean isInline(ExecutableResources resources) throws FatalException {
		return true;
		
	}

	@Override
	public String getInline(ExecutableResources resources) throws FatalException {
		MelbaClassResources classRes = (MelbaClassResources)resources.getClassResources();
		// Example: values Yes and No with a schema column variable c give new
		// HardcodedListSelectQueryBuilder(new String[] {encoded Yes, encoded No},
		// c.getDefaultColumn()), because getReturnedType supplies the class name.
		return "new "+getReturnedType()+"("+JgHardcodedAgregatSelectQueryBuilder.javaEncodeArrayString(lstInternationalValueRows)+
				", "+classRes.getSchemaColumnVariable(schemaColumnXmlName)+".getDefaultColumn()"+")";
 	}
 	
	// VARIABLES
	private List lstInternationalValueRows;
	private String schemaColumnXmlName;
}
