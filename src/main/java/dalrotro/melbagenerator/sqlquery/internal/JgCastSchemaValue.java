/*
 * Generates the Java code for a cast schema value. The value comes either from an instance column
 * or from one of three cast filter elements. The constructor keeps the first child it finds, and
 * every generating method branches on which one was kept. An instance column always becomes a call
 * to getDefaultCastSchemaValue() on the column expression. A filter's inline code, executable
 * content and table set are passed through unchanged.
 */
package dalrotro.melbagenerator.sqlquery.internal;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgCastFilter;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumn;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Java generator for a cast schema value.
 */
public class JgCastSchemaValue extends AbstractAnalysedElementJavaGenerator {
	// Child XML/Java elements
	private JgInstanceColumn instanceColumn;
	/**
	 * After construction exactly one of instanceColumn and castFilter is non-null. The methods
	 * below test instanceColumn for null and otherwise use castFilter without a further check.
	 */
	private JgCastFilter castFilter;

	/**
	 * To create the XmlElementAnalyser to use to analyse content of the castSchemaValue XML element.
	 * @return the XmlElementAnalyser to use to analyse content of the castSchemaValue XML element.
	 * @exception FatalException if a problem occurs
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		// The analyser builds one JgCastSchemaValue per castSchemaValue XML element, so the child
		// lookups in the constructor run at analysis time, not at generation time.
		return new XmlElementAnalyser() {
			// Overriding methods
			public AnalysedElement analyseContent(XmlElementContent cntContent) throws FatalException {
				return new JgCastSchemaValue(cntContent);
			}
		};
	}

	/**
	 * Constructor.
	 * @param cntContent the XmlElementContent to analyse.
	 * @exception FatalException if a problem occurs
	 */
	private JgCastSchemaValue(XmlElementContent cntContent) throws FatalException {
		// The parent constructor runs first, so the child elements can be read through cntContent
		// afterwards.
		super(cntContent);
		// The cast value
		if (cntContent.isChildExisting("instanceColumn")) {
			// The instance column
			this.instanceColumn = (JgInstanceColumn) cntContent.getUniqueChild("instanceColumn");
		}
		// Otherwise the value is a filter
		else if (cntContent.isChildExisting("pkCastFilter")) {
			// The children are tested in a fixed priority order: instanceColumn, pkCastFilter,
			// fkCastFilter, then overCastFilter. If several are present, only the first one found
			// is kept and the others are ignored. All three filter kinds share the same castFilter
			// field.
			this.castFilter = (JgCastFilter) cntContent.getUniqueChild("pkCastFilter");
		}
		else if (cntContent.isChildExisting("fkCastFilter")) {
			this.castFilter = (JgCastFilter) cntContent.getUniqueChild("fkCastFilter");
		}
		else if (cntContent.isChildExisting("overCastFilter")) {
			this.castFilter = (JgCastFilter) cntContent.getUniqueChild("overCastFilter");
		}
		else {
			// An element with none of the four children is rejected here, which is what guarantees
			// that one of the two fields is set.
			throw new FatalException(this, "A child instanceColumn or castFilter is required.");
		}
	}

	/**
	 * It returns the simple name of the Java class used to store the generated Java variable.
	 * If the returned String is "XXX", the generated Java variable is declared as: "XXX myVar;".
	 * @return the simple name of the Java class used to store the generated Java variable.
	 * @exception FatalException if a problem occurs
	 */
	public String getReturnedType() throws FatalException {
		// This type name is also written as the declared type of the variable that
		// getExecutableContent produces, so the two must stay consistent.
		return "MtCastSchemaValue";
	}

	/**
	 * Overriding methods.<BR>
	 */
	protected String getJavaBasePrefix() throws FatalException {
		return "castSchemaValue";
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
		// Inlining depends entirely on the chosen child. This element never needs statements of
		// its own unless its child does.
		if (this.instanceColumn != null) {
			return this.instanceColumn.isInline(resources);
		}
		else {
			return this.castFilter.isInline(resources);
		}
	}

	/**
	 * The Java code.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the Java code.
	 * @exception FatalException if a problem occurs
	 */
	public String getInline(ExecutableResources resources) throws FatalException {
		if (this.instanceColumn != null) {
			// For a column whose inline form is C, the result is "C.getDefaultCastSchemaValue()".
			// A filter's inline code is used as the cast value unchanged.
			return this.instanceColumn.getInline(resources) + ".getDefaultCastSchemaValue()";
		}
		else {
			return this.castFilter.getInline(resources);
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
		// For a filter, the filter's own content and main variable are returned directly, and no
		// extra variable is declared.
		if (this.castFilter != null) {
			exeContent = this.castFilter.getExecutableContent(resources);
		}
		else {
			// Helps to compute the new variable name
			String strVariableName = resources.addVariableNameBasedOn("castSchemaValue");
			// The fresh name is registered in resources before any child code is generated, and it
			// becomes the main variable of the returned content.
			exeContent = new JcExecutableContent(strVariableName);
			String strInputInstanceColumn = null;
			// An inline column is used as an expression. Otherwise the column's statements are
			// appended first, so that its variable is declared before the line below reads it.
			if (this.instanceColumn.isInline(resources)) {
				strInputInstanceColumn = this.instanceColumn.getInline(resources);
			}
			else {
				// The content
				JcExecutableContent instanceColumnContent = this.instanceColumn.getExecutableContent(resources);
				// Appending the column content before calling appendLine keeps the declaration
				// order correct in the generated method.
				exeContent.append(instanceColumnContent);
				// The main-variable
				strInputInstanceColumn = instanceColumnContent.getMainVariableName();
			}
			// The statement creating the variable
			exeContent.appendLine(new StringBuffer().append(this.getReturnedType()).append(" ").append(strVariableName).append(" = ").append(strInputInstanceColumn).append(".getDefaultCastSchemaValue();").toString());
		}
		// The content holds any column statements followed by one line of the form
		// "MtCastSchemaValue V = C.getDefaultCastSchemaValue();", where V is the new variable and
		// C the column expression or variable.
		return exeContent;
	}

	/**
	 * The Set of used instance tables name.
	 * @param classResources the MelbaClassResources used to generate the code.
	 * @return the Set of used instance tables name.
	 * @exception FatalException if a problem occurs
	 */
	public Set getInstanceTableSet(MelbaClassResources classResources) throws FatalException {
		// A new HashSet is built on each call, so table names reported by the child are merged
		// without duplicates.
		Set setTableName = new HashSet();
		if (this.instanceColumn != null) {
			setTableName.addAll(this.instanceColumn.getInstanceTableSet(classResources));
		}
		else {
			setTableName.addAll(this.castFilter.getInstanceTableSet(classResources));
		}
		return setTableName;
	}
}
