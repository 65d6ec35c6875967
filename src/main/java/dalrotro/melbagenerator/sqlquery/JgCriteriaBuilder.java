/*
 * Turns a criteriaBuilder XML element into Java code that declares a ResearchCriteriaBuilder, sets
 * its and/or mode and its default null mode, then adds each child criteria. The constructor reads
 * and checks the attributes. getExecutableContent emits the statements and recurses into the child
 * JgCriteria, either passing a child's inline expression or appending its statements first. A
 * named builder registers its variable under the "Criteria" kind in ExecutableResources, where
 * isInline and getInline look it up, so a builder already declared is referenced rather than
 * rebuilt.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgCriteriaBuilder extends JgCriteria {

	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {
				return new JgCriteriaBuilder(content);
			}
		};
	}

	private JgCriteriaBuilder(XmlElementContent content) throws FatalException {
		super(content);
		this.criteriaName = content.getAttributes().get("criteriaName", null);
		if(content.getAttributes().contains("mode")) {
			this.mode = convertSqlSeparator(content.getAttributes().get("mode"));
		}
		else {
			this.mode = -1;
		}
		this.defaultSubEmptyAction = JgResearchCriteria.convertCriteriaEmptyAction(content.getAttributes().get("defaultSubEmptyAction"));
		this.emptyAction = convertEmptyAction(content.getAttributes().get("emptyAction"));
		this.lstCriteria = content.getChildList();
		// A criteriaName gives a fixed local variable name, so "dates" becomes "criteriaDates";
		// without one, the variable name is generated and the builder is never inline.
		if(this.criteriaName!=null) {
			this.localVariableName = "criteria"+JcJavaString.upperCaseFirstLetter(this.criteriaName);
		}
		// mode may be left out only with zero or one child, where and/or makes no difference; it
		// then defaults to SQL_AND.
		if(this.mode==-1) {
			if(this.lstCriteria.size()>1) {
				throw new FatalException(FatalException.USER_ERROR,
					this, "In criteriaBuilder, the attribute 'mode' is required"
					+" when there are several sub-criteria."
				);
			}
			this.mode = JgCriteriaBuilder.SQL_AND;
		}
	}

	// Statics ================================================================
	public static int convertEmptyAction(String name) throws FatalException {
		// Maps "ignore" to 10 and "stuck" to 11, and any other value throws; getExecutableContent
		// turns 11 into true for the builder's constructor argument.
		if(name.equals("ignore")) return JgResearchCriteria.EMPTYACTION_IGNORE;
		else if(name.equals("stuck")) return JgResearchCriteria.EMPTYACTION_STUCK;
		else {
			throw FatalException.createFromStaticMethod(
				FatalException.USER_ERROR,
				"CriteriaBuilder EmptyAction unknown: "+name
			);
		}
	}

	public static final int SQL_OR = 1;
	public static final int SQL_AND = 2;

	public static int convertSqlSeparator(String separatorName) throws FatalException {
		// Case-sensitive mapping of the mode attribute; anything other than "or" or "and" throws.
		if(separatorName.equals("or")) return SQL_OR;
		else if(separatorName.equals("and")) return SQL_AND;
		else {
			throw FatalException.createFromStaticMethod(
				FatalException.USER_ERROR,
				"SQL Separator unknown: "+separatorName
			);
		}
	}

	// Members ================================================================
	private String criteriaName;
	private String localVariableName;
	private int mode;
	private int emptyAction;
	private int defaultSubEmptyAction;
	private List lstCriteria;

	// AbstractJavaGenerator Methods ==========================================
	public String getReturnedType() throws FatalException {
		return "ResearchCriteriaBuilder";
	}

	protected String getJavaBasePrefix() throws FatalException {
		return "bCriteria";
	}

	protected String getName() throws FatalException { return null; }

	/**
	 * Inline only for a named builder whose variable has already been declared, for example by an
	 * earlier getExecutableContent call.
	 */
	public boolean isInline(ExecutableResources res) throws FatalException {
		return (
			this.localVariableName!=null
			&& res.isVariableNameExisting(this.localVariableName, "Criteria")
		);
	}

	public String getInline(ExecutableResources res) throws FatalException {
		if(this.localVariableName!=null
				&& res.isVariableNameExisting(this.localVariableName, "Criteria")) {
			return res.getVariableName(this.localVariableName, "Criteria");
		}
		else {
			// Used for an unnamed builder, or for a named one not yet declared.
			return super.getInline(res);
		}
	}

	public JcExecutableContent getExecutableContent(ExecutableResources res) throws FatalException {
		// Returning content that only names the existing variable lets callers use
		// getMainVariableName in the same way, without declaring the variable again.
		if(this.localVariableName!=null
				&& res.isVariableNameExisting(this.localVariableName, "Criteria")) {
			// Simply return the variable value if it already exists
			return new JcExecutableContent(
				res.getVariableName(this.localVariableName, "Criteria")
			);
		}
		String criteriaVariableName;
		if(this.localVariableName!=null) {
			// Registers the name under the "Criteria" kind that isInline and getInline look up.
			criteriaVariableName = res.addVariableName(this.localVariableName, "Criteria");
		}
		else {
			criteriaVariableName = res.addVariableNameBasedOn("bCriteria");
		}
		JcExecutableContent content = new JcExecutableContent(criteriaVariableName);
		content.appendLine(// Declaration of the variable
			"// - criteria builder"
		);
		content.appendLine(
			"ResearchCriteriaBuilder "+criteriaVariableName+" = new ResearchCriteriaBuilder("+(this.emptyAction==JgResearchCriteria.EMPTYACTION_STUCK)+");"
		);
		// The constructor only leaves SQL_AND or SQL_OR in mode, so every other value means OR.
		if(this.mode == SQL_AND) {
			content.appendLine(
				criteriaVariableName + ".setModeAnd();"
			);
		}
		else {
			content.appendLine(
				criteriaVariableName + ".setModeOr();"
			);
		}
		content.appendLine(
			criteriaVariableName+".setDefaultResearchUnitNullMode("
			+JgResearchCriteria.getMelbaEmptyAction(this.defaultSubEmptyAction)
			+");"
		);
		// Children are added in document order; a child that is not inline has its own statements
		// appended before the addCriteria line that uses its variable.
		Iterator lstIt = this.lstCriteria.listIterator();
		while(lstIt.hasNext()) {
			JgCriteria criteria = (JgCriteria)lstIt.next();
			if(criteria.isInline(res)) { // Simply add criteria name in criteriaBuilder
				content.appendLine(
					criteriaVariableName + ".addCriteria("
					+ criteria.getInline(res)
					+ ");"
				);
			}
			else { // Create criteria content and add result name in criteriaBuilder
				JcExecutableContent criteriaContent = criteria.getExecutableContent(res);
				content.append(criteriaContent);
				content.appendLine(
					criteriaVariableName + ".addCriteria("
					+ criteriaContent.getMainVariableName()
					+ ");"
				);
			}
		}
		return content;
	}

	/**
	 * Union of all the children's table sets; with no children the result is empty.
	 */
	public Set getInstanceTableSet(MelbaClassResources rClass) throws FatalException {
		Set result = new HashSet();
		Iterator lstIt = this.lstCriteria.listIterator();
		while(lstIt.hasNext()) {
			result.addAll(((JgCriteria)lstIt.next()).getInstanceTableSet(rClass));
		}
		return result;
	}

	/**
	 * A builder is never a static criteria.
	 */
	public boolean isMelbaStaticCriteria() throws FatalException { return false; }
	
	interface Marker {}
}
