/*
 * Generates Java code that gets an MtPrimaryKey by calling getPrimaryKey on an instance table. The
 * table comes from the unique instanceTable child of an instancePk element, or is passed in
 * directly through the public constructor when no such element exists. Whether the result is one
 * expression or declared statements is decided entirely by that table's isInline.
 */
package dalrotro.melbagenerator.sqlquery;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * This class represents a instancePk Element.
 */
public class JgInstancePk extends AbstractAnalysedElementJavaGenerator { 

	/**
	 * Returns XmlElementAnalyser used to create this class.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent e) throws FatalException {
				return new JgInstancePk(e);
			}
		};
	}
	
	/**
	 * This constructor is used when there is no instancePk Element.
	 * <p>Creates a JgInstancePk based on the given InstanceTable.
	 */
	public JgInstancePk(JgInstanceTable instanceTable) throws FatalException {
		// There is no XML element here, so the superclass is built by its no-argument constructor.
		this.instanceTable = instanceTable;
	}
		
	/**
	 * Constructor based on a XmlElementContent.
	 */
	private JgInstancePk(XmlElementContent e) throws FatalException {
		super(e);
		// sub-Elements
		instanceTable = (JgInstanceTable) e.getUniqueChild("instanceTable");
	}
	
	/**
	 * Return the InstanceTable.
	 * @param classResources here is not used because the instanceTable is allways non null.
	 */
	public JgInstanceTable getInstanceTable(MelbaClassResources classResources) throws FatalException {
		return instanceTable;
	}
	
    public String getReturnedType() throws FatalException {
		return "MtPrimaryKey";
	}
	
	protected String getJavaBasePrefix() throws FatalException {
		return "instancePk";
	}
    
    protected String getName() throws FatalException {
        return null;
    }
	
    public boolean isInline(ExecutableResources resources) throws FatalException {
		return instanceTable.isInline(resources);
	}

	public String getInline(ExecutableResources resources) throws FatalException {
		if (!isInline(resources)) {
			// As in JgInstanceFk, the superclass handles a table that must be built with
			// statements.
			return super.getInline(resources);
		}
		return instanceTable.getInline(resources)+".getPrimaryKey()";
	}
	
	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
		if (isInline(resources)) {
			return super.getExecutableContent(resources);
		}
		MelbaClassResources classRes = (MelbaClassResources)resources.getClassResources();
		String baseName = getJavaBasePrefix();
		// A named table adds its name, with the first letter capitalised, to the instancePk base,
		// so primary keys of different tables get distinct variable names.
		if (instanceTable.getName() != null) {
			baseName+=JcJavaString.upperCaseFirstLetter(instanceTable.getName());
		}
		String pkVariable = resources.addVariableNameBasedOn(baseName);
		JcExecutableContent executableContent = new JcExecutableContent(pkVariable);
		// The table's declarations are appended before the getPrimaryKey line that refers to its
		// main variable.
		JcExecutableContent insTableExecutableContent = instanceTable.getExecutableContent(resources);
		executableContent.append(insTableExecutableContent);
		executableContent.appendLine(getReturnedType()+" "+pkVariable+" = "+insTableExecutableContent.getMainVariableName()+
			".getPrimaryKey();");
		return executableContent;
	}
	
	// VARIABLES
	private JgInstanceTable instanceTable;
 }
