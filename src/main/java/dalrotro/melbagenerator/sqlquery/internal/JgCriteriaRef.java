/*
 * Generates a reference to a criteria by name instead of building a new one. The criteria
 * attribute is turned into a local name by prefixing "criteria" and capitalising the first letter.
 * That local name is looked up in the ExecutableResources under the Criteria type. No statements
 * are ever generated, so a reference is always inline, and its executable content only names the
 * resolved variable.
 */
package dalrotro.melbagenerator.sqlquery.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Java generator for a criteriaRef.
 * To refer to a criteria by its name.
 */
public class JgCriteriaRef extends AbstractAnalysedElementJavaGenerator {
	/**
	 * To create the XmlElementAnalyser to use to analyse content of the criteriaRef XML element.
	 * @return the XmlElementAnalyser to use to analyse content of the criteriaRef XML element.
	 * @exception FatalException if a problem occurs
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			// Overriding methods
			public AnalysedElement analyseContent(XmlElementContent cntContent) throws FatalException {
				return new JgCriteriaRef(cntContent);
			}
		};
	}

	/**
	 * Constructor.
	 * @param cntContent the XmlElementContent to analyse.
	 * @exception FatalException if a problem occurs
	 */
	private JgCriteriaRef(XmlElementContent cntContent) throws FatalException {
		// The criteria attribute is read at analysis time. Only the generating methods use it,
		// when they build the local lookup name.
		super(cntContent);
		// The name of the referred criteria
		this.criteriaXmlName = cntContent.getAttributes().get("criteria");
	}

	/**
	 * It returns the simple name of the Java class used to store the generated Java variable.
	 * If the returned String is "XXX", the generated Java variable is declared as: "XXX myVar;".
	 * @return the simple name of the Java class used to store the generated Java variable.
	 * @exception FatalException if a problem occurs
	 */
	public String getReturnedType() throws FatalException {
		// This is the same type under which getInline looks the variable up.
		return "Criteria";
	}

	/**
	 * Overriding methods.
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
		// A reference never emits statements, whatever state the resources are in.
		return true;
	}

	/**
	 * The Java code.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the Java code.
	 * @exception FatalException if a problem occurs
	 */
	public String getInline(ExecutableResources resources) throws FatalException {
		// For a criteria attribute "byCode" the lookup name is "criteriaByCode". This is the same
		// form JgManualCriteria gives its localVariableName, so a named manual criteria registered
		// earlier can be found this way.
		String strLocalCriteriaName = "criteria" + JcJavaString.upperCaseFirstLetter(this.criteriaXmlName);
		// The result depends on the resources already knowing a variable with this name and the
		// type "Criteria". The referred criteria therefore has to be generated before this
		// reference is used.
		return resources.getVariableName(strLocalCriteriaName, "Criteria");
	}

	/**
	 * The executable content.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the executable content.
	 * @exception FatalException if a problem occurs
	 */
	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
		// The content only names the resolved variable and adds no code lines.
		return new JcExecutableContent(this.getInline(resources));
	}

	// The name of the xml criteria we refer to
	private String criteriaXmlName;
}
