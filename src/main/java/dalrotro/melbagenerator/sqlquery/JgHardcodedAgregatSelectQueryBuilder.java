/*
 * Generates the Java source expression that constructs a HardcodedAgregatSelectQueryBuilder,
 * either from one international value bound to a schema column or from a list of values bound to a
 * schema foreign key. The constructor is private, so one of the two static factories must be used.
 * Each factory sets exactly one of schemaColumnName or schemaFkName, and getInline later uses that
 * field to choose the constructor arguments. isInline is always true, so the result is always a
 * single expression and never declared statements.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;

/**
 * This class represents a new HardcodedAgregatSelectQueryBuilder.
 * <p>This one is used creates a new HardcodedAgregatSelectQueryBuilder using :
 * <BR>- a SchemaFk
 * <BR>- a SchemaColumn
 * <BR>- a list of default international value.
 */
public class JgHardcodedAgregatSelectQueryBuilder extends JgSelectQueryBuilder { 

	/**
	 * Constructor based on a default international value.
	 * @param internationalValue the default international value.
	 * @param schemaColumnName the SchemaColumn where links to.
	 */
	public static JgHardcodedAgregatSelectQueryBuilder createFromInternationalValue(
			String internationalValue,
			String schemaColumnName )
			throws FatalException {
		// Only the column name is checked; a null internationalValue is accepted and handed as is
		// to JcJavaString.javaEncodeString in getInline.
		if (schemaColumnName == null) {
			throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "schemaColumnRef is required for defaultInternationalValue");
		}
		JgHardcodedAgregatSelectQueryBuilder builder = new JgHardcodedAgregatSelectQueryBuilder();
		builder.internationalValue = internationalValue;
		builder.schemaColumnName = schemaColumnName;
		return builder;
	}

	public static JgHardcodedAgregatSelectQueryBuilder createFromInternationalValue(
			List lstInternationalValue,
			String schemaFk )
			throws FatalException {
		// This factory leaves schemaColumnName null, so getInline takes the foreign-key branch and
		// emits the value list as a String array.
		if (schemaFk == null) {
			throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "schemaFkName is required for default lstInternationalValue");
		}
		JgHardcodedAgregatSelectQueryBuilder builder = new JgHardcodedAgregatSelectQueryBuilder();
		builder.lstInternationalValue = lstInternationalValue;
		builder.schemaFkName = schemaFk;
		return builder;
	}
	
	private JgHardcodedAgregatSelectQueryBuilder() throws FatalException {
		super(QUERYBUILDER_AGREGAT);
	}
	
	@Override
    public String getReturnedType() throws FatalException {
        return "HardcodedAgregatSelectQueryBuilder";
	}

	@Override
    protected String getJavaBasePrefix() throws FatalException {
        return "hardABselect";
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
		// Checked first, so a builder from the single-value factory always emits the encoded value
		// plus the schema column variable, whatever the other fields hold.
		if (schemaColumnName != null) {
			return "new HardcodedAgregatSelectQueryBuilder("+JcJavaString.javaEncodeString(internationalValue)+
				", "+classRes.getSchemaColumnVariable(schemaColumnName)+")";
		}
		if (schemaFkName != null) {
			return "new HardcodedAgregatSelectQueryBuilder("+javaEncodeArrayString(lstInternationalValue)+
				", "+classRes.getSchemaFkVariable(schemaFkName)+")";
		}
        throw new FatalException(this, "schemaColumnName or schemaFkName should be not null");
 	}

 	/** Encode in java a String[] constant. */
 	public static String javaEncodeArrayString(List list) throws FatalException {
		StringBuffer tabValue = new StringBuffer();
		String res;
		// Each element is cast to String, so a list holding any other type fails here with
		// ClassCastException.
		Iterator itDefaultValue = list.listIterator();
		while (itDefaultValue.hasNext()) {
			res = (String) itDefaultValue.next();
			tabValue.append(", ").append(JcJavaString.javaEncodeString(res));
		}
		String sub = "";
		// Drops the leading separator. For a list a, b the buffer holds two comma-prefixed encoded
		// strings, and the result is new String[] with both strings separated by one comma; an
		// empty list leaves the buffer empty and gives new String[] {}.
		if (tabValue.length() > 2) {
			sub = tabValue.substring(2);			
		}
		return "new String[] {"+sub+"}";
    }
	
	// VARIABLES
	private String internationalValue;
	private String schemaColumnName;
	private String schemaFkName;
	private List lstInternationalValue; // When schemaFkName is used
}
