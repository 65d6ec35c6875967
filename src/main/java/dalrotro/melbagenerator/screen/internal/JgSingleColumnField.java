/*
 * Base class for screen fields bound to one data source, which is a schema column, a foreign-key
 * join, an aggregate value query, or a computed column given by reference or inline. The
 * constructor picks exactly one source and an optional default value. Generation produces a
 * constructor call new <type>(<source>, <title>, <subclass parameters>). If the field has no name
 * and all its parts can be written inline, it becomes a single expression. Otherwise helper
 * statements are appended to the content before the declaration line. Subclasses supply the type
 * name and may add trailing constructor arguments through specificMelbaParameters.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.schema.JgComputedColumn;
import dalrotro.melbagenerator.schema.JgComputedColumnRef;
import dalrotro.melbagenerator.screen.JgField;
import dalrotro.melbagenerator.sqlquery.JgHardcodedAgregatSelectQueryBuilder;
import dalrotro.melbagenerator.sqlquery.JgPredefinedValue;
import dalrotro.melbagenerator.sqlquery.JgSchemaFkJoin;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgSingleColumnField extends JgField
{
    // --------------------<constructor>-----------------------------------------------------
	protected JgSingleColumnField (XmlElementContent pXec) throws FatalException
	{
		super (pXec);
		// The sources are tested in this fixed order and only the first one present is used. If
		// none is present, the constructor fails.
		if (pXec.isChildExisting ("schemaColumnRef"))
		{
			XmlElementContent fk = pXec.getUniqueChild ("schemaColumnRef");
			this.schemaColumnName = fk.getAttributes ().get ("schemaColumn");
		}
		else if (pXec.isChildExisting ("schemaFkJoin"))
		{
			fkJoin = (JgSchemaFkJoin) pXec.getUniqueChild ("schemaFkJoin");
		}
		else if (pXec.isChildExisting ("selectedValue"))
		{
			XmlElementContent se = pXec.getUniqueChild ("selectedValue");
			valueQuery = (JgSelectQueryBuilder) se.getUniqueChild ("selectQueryBuilder"); 
			// 23 : 'agregat' query type
			valueQuery.setDefaultType (JgSelectQueryBuilder.QUERYBUILDER_AGREGAT);
			// After the default type 23 is applied, the query's actual type must still be 23. A
			// selectedValue field also needs a title and must be read-only.
			if (valueQuery.getType()!=JgSelectQueryBuilder.QUERYBUILDER_AGREGAT) {
				throw new FatalException (FatalException.USER_ERROR, this,
						"The selectQueryBuilder must have type 'agregat' in selectedValue.");
			}
			if (getTitle()==null) throw new FatalException (FatalException.USER_ERROR, this,
						"A field with a selectedValue must has a title.");
			if (!isReadOnly()) throw new FatalException (FatalException.USER_ERROR, this,
					"The field '"+getTitle()+"' must be read-only, because it has a selectedValue.");
		}
		else if (pXec.isChildExisting ("computedColumnRef"))
		{
			computedColumnRef = (JgComputedColumnRef) pXec.getUniqueChild ("computedColumnRef");
		}
		else if (pXec.isChildExisting ("computedColumn"))
		{
			computedColumn = (JgComputedColumn) pXec.getUniqueChild ("computedColumn");
		}
		else {
			throw new FatalException (FatalException.USER_ERROR, this, "An element <schemaColumnRef> or "+
					"<fkRef> is missing");
		}
		JgPredefinedValue value = null;
		if ( pXec.isChildExisting ("defaultInternationalValue") ) {
			// An international default value is built against a schema column, so the field must
			// use schemaColumnRef as its source.
			if ( schemaColumnName == null ) {
				throw new FatalException (FatalException.USER_ERROR, this,
					"schemaColumn should be defined when using a defaultInternationalValue, for field "+getName());
			}
			setDefaultValueQuery( JgHardcodedAgregatSelectQueryBuilder.createFromInternationalValue (
					pXec.getUniqueChild ("defaultInternationalValue" ).getPcData(), schemaColumnName ) );
		}
		else if ( pXec.isChildExisting ("predefinedDefaultValue") ) {
			value = (JgPredefinedValue) pXec.getUniqueChild ("predefinedDefaultValue");
		}
		else if ( pXec.isChildExisting ("defaultPredefinedValue") ) {
			value = (JgPredefinedValue) pXec.getUniqueChild ("defaultPredefinedValue");
		}
		if (value!=null) {
			// A predefined default value is told the schema column only when the field has one.
			// Otherwise it is used as given.
			if (schemaColumnName!=null) {
				value.setSchemaColumnName (schemaColumnName);
			}
			setDefaultValueQuery (value);
		}
		// inline facility
		if (getName()!=null) localVariableName = "field" + JcJavaString.upperCaseFirstLetter (getName());
	}
	
    // ------------------------<generate>----------------------------------------------
	@Override
	public boolean isInline (ExecutableResources pResources) throws FatalException {
		// A named field always gets its own declared variable, so it is never inline. The field is
		// also not inline when its value query needs statements or when common customization lines
		// must follow the declaration.
		if (localVariableName!=null) return false;
		if (valueQuery!=null && !valueQuery.isInline(pResources)) return false;
		if (isCommonCustomization()) return false;
		return true;
	}

	@Override
	public String getInline (ExecutableResources pResources) throws FatalException
	{
		// When the field cannot be written inline, the parent's inline handling is used instead of
		// a bare constructor expression.
		if (!isInline (pResources)) {
			return super.getInline (pResources);
		}
		return getFieldCreateLine (pResources, null);
	}
	
	@Override
	public JcExecutableContent getExecutableContent (ExecutableResources pResources) throws FatalException
	{
		String localVar;
		if (localVariableName!=null)
		{
			localVar = pResources.addVariableName (localVariableName, "Field");
		}
		else {
			localVar = pResources.addVariableNameBasedOn ("field");
		}
		JcExecutableContent content = new JcExecutableContent (localVar);
		// In the inline case the whole field is a single declaration line, with no header comment
		// and no customization.
		if (isInline (pResources))
		{
			content.appendLine (getReturnedType ()+" "+	localVar+" = "+getInline(pResources)+";");
			return content;
		}
		if (getName()!=null) { 
			content.appendLine ("// - field "+getName());
		}
		else {
			content.appendLine ("// - field");
		}
		// Passing content here lets the create line append any helper statements first, so those
		// statements come before the declaration that uses their variables.
		String line = getFieldCreateLine (pResources, content);
		content.appendLine (getReturnedType ()+" "+	localVar +" = "+line+";");
		printCommonCustomization (content, pResources, localVar);
		return content;
	}
	
	@Override
	public String getInline (ExecutableResources pResources, boolean pForBuilderField) throws FatalException
	{
		// The flags are ignored: a single-column field generates the same code whether or not it
		// is used for a builder field or has a predefined value.
		return getInline (pResources);
	}
	
	@Override
	public JcExecutableContent getExecutableContent (ExecutableResources pResources,
			boolean pForBuilderField, boolean pHasPredefinedValue) throws FatalException
	{
		return getExecutableContent (pResources);
	}
	
	// not synchronized method
	protected final String getSchemaColumnXmlName ()
	throws FatalException
	{
		// Fails instead of returning null, so callers such as the hardcoded-rows setup can rely on
		// having a column name.
		if (schemaColumnName == null) throw new FatalException (this,
				"The field hasn't a schemaColumn ! "+getName());
		return schemaColumnName;
	}

	private String getFieldCreateLine (ExecutableResources pResources, JcExecutableContent pFakeContent)
	throws FatalException
	{
		MelbaClassResources res = (MelbaClassResources) pResources.getClassResources();
		StringBuffer buf = new StringBuffer();
		buf.append ("new ");
		buf.append (getReturnedType());
		buf.append ("(");
		JcExecutableContent content;
		JcExecutableContent usablePart;
		// Example: schema column amount with title Amount and no subclass parameters gives new
		// FieldTextField(<column variable for amount>, "Amount"), with the title encoded by
		// javaEncodeString.
		if (schemaColumnName!=null)
		{
			buf.append (res.getSchemaColumnVariable (schemaColumnName));
		}
		else if (fkJoin!=null)
		{
			buf.append (res.getSchemaFkVariable (fkJoin.getSchemaFkXmlName()));
			buf.append (", ");
			buf.append(fkJoin.getMelbaJoin());
		}
		else if (valueQuery!=null)
		{
			String line;
			// A null pFakeContent means an inline expression was requested. A value query that
			// cannot be written inline can only be used when content is available to receive its
			// statements.
			if (valueQuery.isInline(pResources)) {
				line = valueQuery.getInline(pResources);
			}
			else if (pFakeContent!=null) {
				usablePart = valueQuery.getExecutableContent (pResources);
				pFakeContent.append (usablePart);
				line = usablePart.getMainVariableName();
			}
			else {
				throw new FatalException (this, "valueQuery is not inline !");
			}
			buf.append (line);
		}
		else if (computedColumnRef!=null)
		{
			buf.append (computedColumnRef.getComputedColumnVariable (res));
		}
		else if (computedColumn!=null)
		{
			AbstractJavaGenerator ajc = computedColumn.getInstanceColumn ();
			String line;
			// Without content, the computed column's inline form is used even if it does not
			// report itself as inline.
			if (pFakeContent==null || ajc.isInline(pResources))
			{
				line = ajc.getInline (pResources);
			}
			else
			{
				content = ajc.getExecutableContent (pResources);
				pFakeContent.append (content);
				line = content.getMainVariableName();
			}
			buf.append (line);
		}
		else {
			throw new FatalException (this, "schemaColumnName == null && fkJoin == null && computedColumn == null");
		}
		if (getTitle()!=null) {
			buf.append (", "+JcJavaString.javaEncodeString (getTitle()));
		}
		// Subclass parameters always come after the title, or after the source when there is no
		// title.
		String specific = specificMelbaParameters (pResources, pFakeContent);
		if (specific!=null) {
			buf.append (", "+specific);
		}
		buf.append (")");
		return buf.toString();
	}
	
	protected String specificMelbaParameters (ExecutableResources pResources,
			JcExecutableContent pFakeContent) throws FatalException
	{
		// By default no extra constructor arguments are added.
		return null;
	}
	
	// --------------------<attributes>-----------------------------------------------------
	private String					schemaColumnName;
	/**
	 * Exactly one of schemaColumnName, computedColumnRef, fkJoin, valueQuery and computedColumn is
	 * set, which the constructor guarantees.
	 */
	private JgComputedColumnRef		computedColumnRef;
	private JgSchemaFkJoin fkJoin;
	private JgSelectQueryBuilder valueQuery;

	private String	localVariableName; // null or suggested variable name
	private JgComputedColumn computedColumn; // null or the computed column element
}
