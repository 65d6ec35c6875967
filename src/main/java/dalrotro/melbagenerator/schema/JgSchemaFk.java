/*
 * Turns a foreign key XML element into a generator that writes one Java statement declaring the
 * key on its source table. The constructor stores the key name, the source and target table names,
 * an optional singular name and the ordered names of the referenced columns. Tables and columns
 * are resolved by name only when needed, through the database given to setParent. setParent must
 * therefore be called before getExecutableContent, the table getters or getListSchemaColumnRef.
 * Column names are always looked up in the source table.
 */
package dalrotro.melbagenerator.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSchemaFk extends AbstractAnalysedElementJavaGenerator
   implements ClassVariableResponsible
{
	/*~~~~~~~~~~~~~~~~~~~~*
	 * XmlElementAnalyser *
	 *~~~~~~~~~~~~~~~~~~~~*/
	public String getXmlName() throws FatalException
	{
		return this.name;
	}
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
	{
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent elementContent) throws FatalException {
				return new JgSchemaFk(elementContent);
		}};
	}
	
	private JgSchemaFk(XmlElementContent element) throws FatalException
	{
		super(element);
		this.name = element.getAttributes().get("name");
		this.sourceSchemaTableName = element.getAttributes().get("sourceSchemaTable");
		this.targetSchemaTableName = element.getAttributes().get("targetSchemaTable");
		if (element.isChildExisting("singularName")) this.singularName = element.getUniqueChild("singularName").getPcData();
		//
		List listChild = element.getChildList("schemaColumnRef");
		// Keeps the schemaColumnRef children in document order, duplicates included, because that
		// order becomes the order of the generated column array.
		this.lstSchemaColumnName = new ArrayList();
		for (ListIterator iter = listChild.listIterator(); iter.hasNext();)
		{
			XmlElementContent elementChild = (XmlElementContent) iter.next();
			this.lstSchemaColumnName.add(elementChild.getAttributes().get("schemaColumn"));
		}
	}
    /**
     * Required before any lookup; getDatabase throws while database is null.
     */
    public void setParent(JgDatabase parent) throws FatalException
    {
        this.database = parent;
    }
	
	/*~~~~~~~~~~~~~~~~~~~~~~~~~~~*
	 * ClassVariableResponsible  *
	 *~~~~~~~~~~~~~~~~~~~~~~~~~~~*/	
     /*
       * name of the java variable.
     */
	public String getVariableName() throws FatalException
	{
		return this.getJavaBaseName();
	}
	/*
	 * returned java type name, used when declaring a variable.
	 */
	public String getReturnedType() throws FatalException
	{
		return "SchemaForeignKey";
	}
	
	/*~~~~~~~~~~~~*
	 * ClassBase  *
	 *~~~~~~~~~~~~*/	
	protected String getJavaBasePrefix() throws FatalException
	{
		return "schemaFk";
	}
	protected String getName() throws FatalException
	{
		return this.name;
	}

	/*
	 * java code to include in project class
	 */
	public JcExecutableContent getExecutableContent(ExecutableResources exeResources) throws FatalException {
		// Both tables are looked up by name when code is generated, not when the XML is parsed.
		String source = getDatabase().getSchemaTable(this.sourceSchemaTableName).getVariableName();
		String target = getDatabase().getSchemaTable(this.targetSchemaTableName).getVariableName();
		JcExecutableContent content = new JcExecutableContent(this.getVariableName());
		//
		String sSingular = "";
		// The singular name becomes an optional trailing argument to declareSchemaForeignKey.
		if (this.singularName!=null)
			sSingular = ", "+JcJavaString.javaEncodeString(this.singularName);
		// Example: with columns a and b, this writes "<fkVar> =
		// <sourceVar>.declareSchemaForeignKey(new SchemaColumn[] {<aVar>, <bVar>}, <targetVar>);".
		content.appendLine(this.getVariableName()+" = "+source+".declareSchemaForeignKey("+listSourceSchemaColumn()+", "+target+sSingular+");");
		//
		return content;
	}
	
	/*~~~~~~~~~~~~~~*
	 * database  *
	 *~~~~~~~~~~~~~~*/	
	public JgDatabase getDatabase() throws FatalException
	{
		if (database==null)
			throw new FatalException(this, "database must be defined here");
		return this.database;
	}
	
	/*~~~~~~~~~~~~~~*
	 * dependencies  *
	 *~~~~~~~~~~~~~~*/	
	public JgSchemaTable getSourceSchemaTable() throws FatalException
	{
		return this.getDatabase().getSchemaTable(sourceSchemaTableName);
	}
	public JgSchemaTable getTargetSchemaTable() throws FatalException
	{
		return this.getDatabase().getSchemaTable(targetSchemaTableName);
	}
	
	public String getTargetSchemaTableName() throws FatalException
	{
		return this.targetSchemaTableName;
	}
	/*
	 * liste des colonnes
	 */
	public ConstList getListSchemaColumnRef() throws FatalException
	{
		// Resolves each stored name against the source table in stored order, giving column
		// generators rather than names.
		List result = new ArrayList();
		for (ListIterator iter = lstSchemaColumnName.listIterator(); iter.hasNext();)
		{
			String sName = (String)iter.next();
			JgSchemaColumn schemaColumn = getDatabase().getSchemaTable(this.sourceSchemaTableName).getSchemaColumn(sName);
			result.add(schemaColumn);
		}
		return ConstList.createConfidence(result);
	}
	private String listSourceSchemaColumn() throws FatalException
	{
		StringBuffer s = new StringBuffer();
		for (ListIterator iter = lstSchemaColumnName.listIterator(); iter.hasNext();)
		{
			String sName = (String)iter.next();
			String schemaColumn = getDatabase().getSchemaTable(this.sourceSchemaTableName).getSchemaColumn(sName).getVariableName();
			s.append(", ");
			s.append(schemaColumn);
		}
		// Every name is prefixed with ", " and the first two characters are then cut: a and b give
		// ", a, b" and then "{a, b}". With no referenced columns the buffer is empty, which gives
		// an empty array.
		if (s.length() <= 2)
			return "new SchemaColumn[] {}";
		return "new SchemaColumn[] {"+s.substring(2)+"}";
	}

	/*~~~~~~~~~~~~~~*
	 * ATTRIBUTES  *
	 *~~~~~~~~~~~~~~*/	
	private String name;
	private String sourceSchemaTableName;
	private String targetSchemaTableName;
	private List lstSchemaColumnName;
	// cree et affecte via methode
	private JgDatabase database;	
	private String singularName;	
}
