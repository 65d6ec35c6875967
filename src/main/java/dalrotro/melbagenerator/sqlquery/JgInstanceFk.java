/*
 * Reads an instanceFk element that names a schema foreign key and an optional startInstanceTable,
 * and generates Java code that gets an MtForeignKey by calling getForeignKey on the start table.
 * When no start table is given, getStartTable creates the default instance of the foreign key's
 * source schema table on first use and keeps it in the field. The inline and statement forms
 * follow the start table: if it can be inlined, the foreign key is one expression; otherwise the
 * table's statements are emitted first and a declaration follows. getInstanceTableSet reports the
 * start table together with the default instance of the target table.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.schema.JgSchemaFk;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * This class represents a 'instanceFk' Element.
 */
public class JgInstanceFk extends AbstractAnalysedElementJavaGenerator { 

	/**
	 * Returns XmlElementAnalyser used to create this class.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent e) throws FatalException {
				return new JgInstanceFk(e);
			}
		};
	}
	
	/**
	 * Constructor based on markup element.
	 */
	private JgInstanceFk(XmlElementContent e) throws FatalException {
		super(e);
		// schemaFk attribute
		schemaFkXmlName = e.getAttributes().get("schemaFk");
		// startInstanceTable
		if (e.isChildExisting("startInstanceTable")) {
			startInstanceTable = (JgInstanceTable) e.getUniqueChild("startInstanceTable");
		}
		// Fixed at construction, so it stays true even after getStartTable has stored a generated
		// default table in startInstanceTable.
		this.bDefaultInstance = (startInstanceTable == null);
	}
	
	/**
	 * Return the start InstanceTable of this ForeignKey.
	 * <p>Creates a default one based on the schema if necessary.
	 */
	public JgInstanceTable getStartTable(MelbaClassResources classResources) throws FatalException {
		// Creating the table needs the class resources to resolve the foreign key. The stored
		// table is then reused by isInline, getInline and getExecutableContent, so all of them
		// work on the same instance.
		if (startInstanceTable == null) {
			startInstanceTable = JgInstanceTable.createDefaultInstance(getSchemaFk(classResources).getSourceSchemaTable());
		}
		return startInstanceTable;
	}

	/**
	 * Return the SchemaFk used to define this instance. 
	 */
	public JgSchemaFk getSchemaFk(MelbaClassResources classResources) throws FatalException {
		return classResources.getSchemaFk(schemaFkXmlName);
	}

	/**
	 * Return true if this is a default instance of the foreignKey.
	 * <BR>If true, there is no startInstanceTable defined
	 * <BR>If false, startInstanceTable is not null  
	 */
	public boolean isDefaultInstance() throws FatalException {
		return bDefaultInstance;
	}
	
    public Set getInstanceTableSet(MelbaClassResources resources) throws FatalException {
		Set set = new HashSet();
		set.add(getStartTable(resources));
		set.add(JgInstanceTable.createDefaultInstance(resources.getSchemaFk(schemaFkXmlName).getTargetSchemaTable()));
		return set;
    }

	public String toString() {
        String out = schemaFkXmlName;
		// For a default instance this text changes once getStartTable has run, because the
		// generated table is then held in the field.
		if (startInstanceTable != null) {
			out += " (START "+startInstanceTable+")";
		}
            
		return out;
	}

    public String getReturnedType() throws FatalException {
		return "MtForeignKey";
	}

	protected String getJavaBasePrefix() throws FatalException { 
		// Includes the foreign key's XML name, passed through upperCaseFirstLetter, so variables
		// for different keys start from different bases.
		return "instanceFk"+JcJavaString.upperCaseFirstLetter(schemaFkXmlName); 
	}
    
    protected String getName() throws FatalException {
        return null;
    }

    public boolean isInline(ExecutableResources resources) throws FatalException {
		return getStartTable((MelbaClassResources)resources.getClassResources()).isInline(resources);
	}
	
	public String getInline(ExecutableResources resources) throws FatalException {
		if (!isInline(resources)) {
			// Falls back to the superclass behaviour when the start table must be built with
			// statements.
			return super.getInline(resources);
		}
		MelbaClassResources classRes = (MelbaClassResources)resources.getClassResources();
		return getStartTable(classRes).getInline(resources)+".getForeignKey("+
			classRes.getSchemaFkVariable(schemaFkXmlName)+")";
	}
		
	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
		if (isInline(resources)) {
			return super.getExecutableContent(resources);
		}
		MelbaClassResources classRes = (MelbaClassResources)resources.getClassResources();
		
		String instanceVar = resources.addVariableNameBasedOn(getJavaBasePrefix());
		JcExecutableContent executableContent = new JcExecutableContent(instanceVar);
		// The start table's statements come first, so its main variable exists before the
		// getForeignKey declaration uses it.
		JcExecutableContent startTableExecutableContent = getStartTable(classRes).getExecutableContent(resources);
		executableContent.append(startTableExecutableContent);
		executableContent.appendLine(getReturnedType()+" "+instanceVar+" = "+startTableExecutableContent.getMainVariableName()+
			".getForeignKey("+classRes.getSchemaFkVariable(schemaFkXmlName)+");");
		return executableContent;
	}

	// VARIABLES
    private String schemaFkXmlName;
	private JgInstanceTable startInstanceTable;
	private boolean bDefaultInstance;
}
