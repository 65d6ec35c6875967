/*
 * Generates the Java code for a manual criteria, given as an encoded content string plus a list of
 * columns. Each column is either an instance column or a computed column reference, which is
 * resolved to its instance column through the class resources. If the criteria has a name, its
 * variable is registered under "criteria" plus the capitalised name. Later generation in the same
 * method then reuses that variable instead of building the criteria again. Subclasses can skip the
 * XML children and supply the content and columns through the setters.
 */
package dalrotro.melbagenerator.sqlquery.internal;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.schema.JgComputedColumnRef;
import dalrotro.melbagenerator.sqlquery.JgCriteria;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumn;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Java code generator for an manualCriteria.
 */
public class JgManualCriteria extends JgCriteria {
	// Attributes
	private String criteriaName;

	// Elements
	// The content of criteria as defined by a program
	private String contentOfCriteria;

	/**
	 * The columns defining the criteria.
	 * A List&lt;JavaGenerator&gt;.
	 */
	private List lstInstanceColumn;

	/**
	 * Local use of criteria name
	 */
	private String localVariableName;

	/**
	 * To create the XmlElementAnalyser to use to analyse content of the manualCriteria XML element.
	 * @return the XmlElementAnalyser to use to analyse content of the manualCriteria XML element.
	 * @exception FatalException if a problem occurs
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		// XML-created instances always read their inner children. Only subclass code can pass
		// false.
		return new XmlElementAnalyser() {
			// Overriding methods
			public AnalysedElement analyseContent(XmlElementContent cntContent) throws FatalException {
				// Passing true means contentOfCriteria and lstInstanceColumn are filled from the
				// element itself.
				return new JgManualCriteria(cntContent, true);
			}
		};
	}

	/**
	 * Constructor.
	 * @param cntContent the XmlElementContent to analyse.
	 * @param treatInnerChild <TT>true</TT> if the inner children must be created; <TT>false</TT> otherwise.
	 * @exception FatalException if a problem occurs
	 */
	protected JgManualCriteria(XmlElementContent cntContent, boolean treatInnerChild) throws FatalException {
		// When treatInnerChild is false, contentOfCriteria and lstInstanceColumn stay null. The
		// setters then have to be called before any generating method, because those methods
		// dereference the list and concatenate the content.
		super(cntContent);
		// Name of the criteria
		this.criteriaName = cntContent.getAttributes().get("criteriaName", null);
		// The XML content is converted into Java string literal form here. setContentOfCriteria
		// stores its argument unchanged, so callers of the setter pass code that is already in
		// Java form.
		if (treatInnerChild) {
			// ContentOfCriteria
			this.contentOfCriteria = JcJavaString.javaEncodeString(cntContent.getUniqueChild("contentOfCriteria").getPcData());
			// The InstanceColumn defining the criteria
			this.lstInstanceColumn = cntContent.getUniqueChild("instanceColumnList").getChildList();
		}
		// Local use of name
		if (this.criteriaName!=null) {
			// For criteriaName "byCode" this gives "criteriaByCode". The name is set only when the
			// attribute is present, so unnamed criteria never reuse a variable.
			this.localVariableName = "criteria" + JcJavaString.upperCaseFirstLetter(this.criteriaName);
		}
	}

	/**
	 * The content of the criteria.
	 * @param strContentOfCriteria the content of the criteria.
	 * @exception FatalException if a problem occurs
	 */
	public void setContentOfCriteria(String strContentOfCriteria) throws FatalException {
		// The content of the criteria
		this.contentOfCriteria = strContentOfCriteria;
	}

	/**
	 * The list of column defining the criteria.
	 * @param lstInstanceColumn the list of column defining the criteria.
	 * Must be a List of JavaGenerator.
	 * @exception FatalException if a problem occurs
	 */
	public void setInstanceColumnList(List lstInstanceColumn) throws FatalException {
		// The list of columns defining the criteria.
		this.lstInstanceColumn = lstInstanceColumn;
	}

	/**
	 * It returns the simple name of the Java class used to store the generated Java variable.
	 * If the returned String is "XXX", the generated Java variable is declared as: "XXX myVar;".
	 * @return the simple name of the Java class used to store the generated Java variable.
	 * @exception FatalException if a problem occurs
	 */
	public String getReturnedType() throws FatalException {
		// Variables generated for this criteria are declared with this type, and named ones are
		// registered under it.
		return "Criteria";
	}

	/**
	 * Overriding methods.<BR>
	 */
	protected String getJavaBasePrefix() throws FatalException {
		// This prefix is used only for unnamed criteria, to derive a fresh variable name.
		return "manualCriteria";
	}

	/**
	 * Overriding methods.<BR>
	 */
	protected String getName() throws FatalException {
		return null;
	}

	/**
	 * To know if the Java code is inline.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return <TT>true</TT> if the Java code is inline; <TT>false</TT> otherwise.
	 * @exception FatalException if a problem occurs
	 */
	public boolean isInline(ExecutableResources resources) throws FatalException {
		// The context is in a method of several statements
		if (this.localVariableName!=null && resources.isVariableNameExisting(this.localVariableName, this.getReturnedType())) {
			// We use the previously computed variable
			return true;
		}
		else {
			// The class resources are needed to resolve computed column references to their
			// instance columns.
			MelbaClassResources localClassResources = (MelbaClassResources) resources.getClassResources();

			// The criteria is inline only if every resolved column is inline. An empty list leaves
			// the loop at once and counts as inline.
			Iterator iterator = this.lstInstanceColumn.listIterator();
			while (iterator.hasNext()) {
				Object objCheck = iterator.next();
				if (objCheck instanceof JgComputedColumnRef) {
					// A computed column reference is replaced by the instance column it resolves
					// to before the type check.
					objCheck = ((JgComputedColumnRef) objCheck).getInstanceColumn(localClassResources);
				}
				if (!(objCheck instanceof JgInstanceColumn)) {
					// Any other element in the list fails generation and reports the offending
					// object.
					throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, new StringBuffer().append("Each column of a manualCriteria must be an instanceColumn. Found: ").append(objCheck).toString());
				}
				JgInstanceColumn instanceColumn = (JgInstanceColumn) objCheck;
				if (!instanceColumn.isInline(resources)) {
					// The first non-inline column is enough to make the whole criteria need
					// statements.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The Java code.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the Java code.
	 * @exception FatalException if a problem occurs
	 */
	public String getInline(ExecutableResources resources) throws FatalException {
		// The context is in a method of several statements
		if (this.localVariableName!=null && resources.isVariableNameExisting(this.localVariableName, this.getReturnedType())) {
			// We use the previously computed variable
			return resources.getVariableName(this.localVariableName, this.getReturnedType());
		}
		else {
			// Null is passed as content, which is sufficient only because isInline has shown that
			// every column can be inlined. A non-inline column would make the helper throw.
			return new StringBuffer().append("Criteria.createManualCriteria(").append(this.contentOfCriteria).append(", ").append(JgManualCriteria.toJavaListColumn_InstanceColumns(resources, this.lstInstanceColumn, null)).append(")").toString();
		}
	}

	/**
	 * The executable content.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the executable content.
	 * @exception FatalException if a problem occurs
	 */
	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
		JcExecutableContent exeContent = null;
		// The context is in a method of several statements
		if (this.localVariableName!=null && resources.isVariableNameExisting(this.localVariableName, this.getReturnedType())) {
			// We use the previously computed variable
			exeContent = new JcExecutableContent(resources.getVariableName(this.localVariableName, this.getReturnedType()));
		}
		else {
			// Helps to compute the new variable name
			String strVariableName = null;
			// A named criteria is registered under its own name and type, which later calls of
			// these methods and JgCriteriaRef find. An unnamed one gets a fresh name from the
			// "manualCriteria" prefix.
			if (this.localVariableName!=null) {
				// We must create a new variable
				strVariableName = resources.addVariableName(this.localVariableName, this.getReturnedType());
			}
			else {
				strVariableName = resources.addVariableNameBasedOn(this.getJavaBasePrefix());
			}
			exeContent = new JcExecutableContent(strVariableName);
			// The column helper appends the statements of any non-inline column to exeContent
			// before the declaration line below is added, which keeps the generated code in
			// declaration order.
			String strInputColumns = null;
			// Generating columns
			strInputColumns = JgManualCriteria.toJavaListColumn_InstanceColumns(resources, this.lstInstanceColumn, exeContent);
			// The statement creating the variable
			exeContent.appendLine(new StringBuffer().append(this.getReturnedType()).append(" ").append(strVariableName).append(" = ").append("Criteria.createManualCriteria(").append(this.contentOfCriteria).append(", ").append(strInputColumns).append(");").toString());
		}
		// The content holds the statements of any non-inline columns, then "Criteria V =
		// Criteria.createManualCriteria(<content>, <column list>);".
		return exeContent;
	}

	/**
	 * The Set of used instance tables name.
	 * @param classResources the MelbaClassResources used to generate the code.
	 * @return the Set of used instance tables name.
	 * @exception FatalException if a problem occurs
	 */
	public Set getInstanceTableSet(MelbaClassResources classResources) throws FatalException {
		// A new set is built per call, and table names shared by several columns are merged.
		Set setTableName = new HashSet();
		Iterator iterator = this.lstInstanceColumn.listIterator();
		while (iterator.hasNext()) {
			Object objCheck = iterator.next();
			if (objCheck instanceof JgComputedColumnRef) {
				// Computed references are resolved here with the passed classResources, not
				// through ExecutableResources as in isInline.
				objCheck = ((JgComputedColumnRef) objCheck).getInstanceColumn(classResources);
			}
			if (!(objCheck instanceof JgInstanceColumn)) {
				throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, new StringBuffer().append("Each column of a manualCriteria must be an instanceColumn. Found: ").append(objCheck).toString());
			}
			JgInstanceColumn instanceColumn = (JgInstanceColumn) objCheck;
			// Each resolved column adds its own instance tables to the set.
			setTableName.addAll(instanceColumn.getInstanceTableSet(classResources));
		}
		return setTableName;
	}

	/**
	 * To know if the Criteria is one of the static Criteria of Melba.
	 * @return <TT>true</TT> if the Criteria is one of the static Criteria of Melba; <TT>false</TT> otherwise.
	 * @exception FatalException if a problem occurs
	 */
	public boolean isMelbaStaticCriteria() throws FatalException {
		// This is a fixed answer for every manual criteria.
		return true;
	}

	/**
	 * To generate the java code for a list of column.
	 * If every column are inline, the code is inline. If this code is not inline, you must
	 * use the content which will receive variables and code.
	 * @param resources the ExecutableResources used.
	 * @param lstInstanceColumn the List of instanceColumn definition as JavaGenerator.
	 * @param outContent the JcExecutableContent containing the java variable and the java code.
	 * @return the java code defining the list of Column.
	 * @exception FatalException if a problem occurs
	 */
	public static String toJavaListColumn_InstanceColumns(ExecutableResources resources, List lstInstanceColumn, JcExecutableContent outContent) throws FatalException {
		// Unlike the JgConstantCriteria helper, this one needs the class resources so that it can
		// resolve computed column references.
		MelbaClassResources localClassResources = (MelbaClassResources) resources.getClassResources();
		StringBuffer outStrColumns = new StringBuffer();
		// Every column
		ListIterator iterator = lstInstanceColumn.listIterator();
		while (iterator.hasNext()) {
			Object objCheck = iterator.next();
			// A computed column reference is resolved to its instance column
			if (objCheck instanceof JgComputedColumnRef) {
				// After resolution, the element is used as a JavaGenerator. No instanceColumn
				// check is made here.
				objCheck = ((JgComputedColumnRef) objCheck).getInstanceColumn(localClassResources);
			}
			// From here on the loop matches JgConstantCriteria.toJavaListColumn: a leading ", "
			// for each column, then either its inline code or its appended content's main
			// variable.
			JavaGenerator javaGenerator = (JavaGenerator) objCheck;
			// Appending the comma
			outStrColumns.append(", ");
			// If the InstanceColumn is inline, we write its declaration
			if (javaGenerator.isInline(resources)) {
				// The resolved form of the instanceColumn
				outStrColumns.append(javaGenerator.getInline(resources));
			}
			// Not inline, I need variable and code to write its declaration
			else {
				// A non-inline column needs a content to receive its statements. Calls made with
				// null content are valid only when every column is inline.
				if (outContent==null) {
					throw FatalException.createFromStaticMethod(FatalException.INTERNAL, new StringBuffer().append("Cannot append a JavaGenerator (").append(javaGenerator).append(") because content is not defined").toString());
				}
				JcExecutableContent javaGeneratorContent = javaGenerator.getExecutableContent(resources);
				outContent.append(javaGeneratorContent);
				// The main-variable
				String strOutColumnVariableName = javaGeneratorContent.getMainVariableName();
				outStrColumns.append(strOutColumnVariableName);
			}
		}
		// An empty column list leaves the buffer empty, which produces an empty MtColumn array.
		if (outStrColumns.length()<=2) {
			return "ConstList.createConfidence(new MtColumn[] {})";
		}
		// For resolved columns A and B, ", A, B" becomes "ConstList.createConfidence(new
		// MtColumn[] {A, B})".
		return new StringBuffer().append("ConstList.createConfidence(new MtColumn[] {").append(outStrColumns.substring(2)).append("})").toString();
	}
}
