/*
 * Generates Java code that constructs an FkJoin for "fkJoin" elements. The constructor reads the
 * join type, the single instanceFk child, an optional referencedInstanceTable and at most one
 * criteria child. All generation goes through createMelbaInlineParameters, which builds the
 * argument list "fk, referenced table, join constant, criteria". It builds that list either fully
 * inline or by first appending each non-inline part's statements to a content. JgFromStatement
 * reaches the same builder through toMelbaInlineParameters with fromStatement set to true, which
 * forces the criteria to be static. The referenced table is filled in lazily, so it must be read
 * through getReferencedTable rather than from the field.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Code generator for "fkJoin" elements.
 */
public class JgFkJoin extends AbstractAnalysedElementJavaGenerator {

	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent xmlElementContent) throws FatalException {
				return new JgFkJoin(xmlElementContent);
		    }
		};
	}

	private JgFkJoin(XmlElementContent rootXmlContent) throws FatalException {
		super(rootXmlContent);
		// "typeJoin" takes precedence over "join". When neither is set, a warning goes to stderr
		// and the join defaults to "inner". Any other unrecognised text makes convertTypeJoin
		// throw.
		String typeJoin = rootXmlContent.getAttributes().get("typeJoin", null);
		if (typeJoin == null) {
			typeJoin = rootXmlContent.getAttributes().get("join", null);
			if (typeJoin == null) {
				System.err.println("Warning: join is required in 'referencedUserKeyColumns' and 'fkJoin' elements. " +
						"Set the value to 'inner'...");
				typeJoin = "inner";
			}
		}
		join = convertTypeJoin(typeJoin);
		instanceFk = (JgInstanceFk)rootXmlContent.getUniqueChild("instanceFk");
		// When this child is absent the field stays null until getReferencedTable substitutes a
		// default.
		if (rootXmlContent.isChildExisting("referencedInstanceTable")) {
	 		referencedInstanceTable = (JgInstanceTable)rootXmlContent.getUniqueChild("referencedInstanceTable");
		}
		// At most one of these four criteria kinds is read. With none, criteria stays null and the
		// generated constructor receives a literal null.
		String[] criteriaNames = {"researchCriteria", "constantCriteria", "manualCriteria", "criteriaBuilder"};
		if (rootXmlContent.isChildExisting(criteriaNames)) {
			criteria = (JgCriteria)rootXmlContent.getUniqueChild(criteriaNames);
		}
	}

	/**
	 * These codes are used only inside the generator; getMelbaJoin maps each value from 1 to 5 to
	 * an MpSelectDataset constant.
	 */
	public static final int JOIN_INNER = 1;
	public static final int JOIN_LEFT = 2;
	public static final int JOIN_RIGHT = 3;
	public static final int JOIN_FULL = 4;
	public static final int JOIN_NOJOIN = 5;

	/** ex:  JOIN_LEFT */
	private int join;
	/** ex: join(FkRecette, ...) */
	private JgInstanceFk instanceFk;
	/** ex: "Recette" in <column .. referencedUserKeyColumns="Recette"/> */
	private JgInstanceTable referencedInstanceTable;
	/** ex: criteria in <column .. referencedUserKeyColumns="Recette">manualCriteria</column> */
	private JgCriteria criteria;


	/********************************* Utilitaires / Conversions */
	/**
	 * Returns the int value of 'join', with the 'typeJoin' string. <br>
	 *
	 * @param typeJoin  ex: "inner"
	 * @return  ex: JOIN_INNER
	 */
	public static int convertTypeJoin(String typeJoin) throws FatalException {
		// The match is exact and case-sensitive, so "Inner" or "LEFT" ends in the FatalException
		// below.
		if (typeJoin.equals("inner")) {
			return JgFkJoin.JOIN_INNER;
		}
		else if (typeJoin.equals("left")) {
			return JgFkJoin.JOIN_LEFT;
		}
		else if (typeJoin.equals("right")) {
			return JgFkJoin.JOIN_RIGHT;
		}
		else if (typeJoin.equals("full")) {
			return JgFkJoin.JOIN_FULL;
		}
		else if (typeJoin.equals("nojoin")) {
			return JgFkJoin.JOIN_NOJOIN;
		}
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Fk join unknown: " + typeJoin);
	}

	/** Returns the java melba string constant corresponding to the join */
	public static String getMelbaJoin(int join) throws FatalException {
		switch(join) {
			case JgFkJoin.JOIN_INNER :		return "MpSelectDataset.INNERJOIN";
			case JgFkJoin.JOIN_LEFT :		return "MpSelectDataset.LEFTJOIN";
			case JgFkJoin.JOIN_RIGHT :		return "MpSelectDataset.RIGHTJOIN";
			case JgFkJoin.JOIN_FULL:		return "MpSelectDataset.FULLJOIN";
			case JgFkJoin.JOIN_NOJOIN:		return "MpSelectDataset.NOJOIN";
		}
		// Reached for any int outside 1 to 5.
		throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "join " + join + " is unknown");
	}

	/** Idem getMelbaJoin(..) but with the join of this object */
	public String getMelbaJoin() throws FatalException {
		return JgFkJoin.getMelbaJoin(join);
	}

	/************************************************** Code common part *******/

	/** Returns the instanceFk, without context */
	public JgInstanceFk getInstanceFk(ClassResources ownerClassResources) throws FatalException {
		// The class resources argument is ignored; the parsed child is returned unchanged.
		return instanceFk;
	}

    /** Returns the startTable contained into instanceFk */
	public JgInstanceTable getStartTable(MelbaClassResources ownerClassResources) throws FatalException {
	    return getInstanceFk(ownerClassResources).getStartTable(ownerClassResources);
	}

	/** Returns the referenced table (targetSchemaTable by default, has the table of the schemaFk) */
	public JgInstanceTable getReferencedTable(MelbaClassResources ownerClassResources) throws FatalException {
		// The first call builds a default instance from the schema fk's target table and stores it
		// in the field. After that, toString also prints the "REF" part even when the XML had no
		// referencedInstanceTable.
		if (referencedInstanceTable == null) {
			referencedInstanceTable = JgInstanceTable.createDefaultInstance(instanceFk.getSchemaFk(ownerClassResources).getTargetSchemaTable());
		}
		return referencedInstanceTable;
	}

	/**
	 * {@inheritDoc} <br>
	 * Contains the start table and the referenced table of the join.
	 */
	public Set getInstanceTableSet(MelbaClassResources ownerClassResources) throws FatalException {
		// A shared hash code aborts generation even when the two tables are not equal, so a
		// successful call always returns a set with two entries.
		if (instanceFk.getStartTable(ownerClassResources).hashCode() == getReferencedTable(ownerClassResources).hashCode()) {
			throw new FatalException(this, "The startTable (" + instanceFk.getStartTable(ownerClassResources) +
					") and the referencedTable (" + getReferencedTable(ownerClassResources) + ") have the same hash-code !");
		}
		Set result = new HashSet();
		result.add(instanceFk.getStartTable(ownerClassResources));
		result.add(getReferencedTable(ownerClassResources));
		return result;
	}

    public String toString() {
        String instanceFkStr = "JOIN " + instanceFk;
        if (referencedInstanceTable != null) {
            instanceFkStr += " (" + "REF " + referencedInstanceTable + ")";
        }
        return instanceFkStr;
    }

	/************************************************** Java generator *******/

	/** {@inheritDoc} */
	public String getReturnedType() throws FatalException {
	    return "FkJoin";
	}

	protected String getJavaBasePrefix() throws FatalException {
	    return "join";
	}

	protected String getName() throws FatalException {
	    return null;
	}

	/********************************* Contextual code generation *******/

	/** {@inheritDoc} */
	public boolean isInline(ExecutableResources parentExecResources) throws FatalException {
		// If all melba objects are not inline, the java object is not inline.
		MelbaClassResources ownerClassResources = (MelbaClassResources)parentExecResources.getClassResources();
		// All three parts must be inline, and an absent criteria counts as inline. The first part
		// that is not inline ends the check with false.
		if (!getInstanceFk(ownerClassResources).isInline(parentExecResources)) {
			return false;
		}
		if (!getReferencedTable(ownerClassResources).isInline(parentExecResources)) {
			return false;
		}
		if (criteria != null && !criteria.isInline(parentExecResources)) {
			return false;
		}
		return true;
	}

	/** {@inheritDoc} */
	public String getInline(ExecutableResources parentExecResources) throws FatalException {
		if (!isInline(parentExecResources)) {
			throw new FatalException(this, "Method disabled, please check isInline() before.");
		}
		StringBuffer buff = new StringBuffer();
		// The result looks like "new FkJoin(fkExpr, tableExpr, MpSelectDataset.LEFTJOIN, null)".
		buff.append("new ").append(getReturnedType()).append("(");

		// A null content is accepted here only because isInline has just been confirmed.
		// fromStatement is false, so no static-criteria check runs.
		String inlineParameters = createMelbaInlineParameters(parentExecResources, null, false);

		buff.append(inlineParameters).append(")");
		return buff.toString();
	}

	/** {@inheritDoc} */
	public JcExecutableContent getExecutableContent(ExecutableResources parentExecResources) throws FatalException {
		MelbaClassResources ownerClassResources = (MelbaClassResources)parentExecResources.getClassResources();
		String javaBasePrefix = getJavaBasePrefix();
		if (getName() != null) {
			javaBasePrefix += getName();
		}
		// getName() is null, so the variable name is always based on "join".
		String mainVarName = parentExecResources.addVariableNameBasedOn(javaBasePrefix);
		JcExecutableContent content = new JcExecutableContent(mainVarName);

		StringBuffer buff = new StringBuffer();
		// javaType
		buff.append(getReturnedType()).append(" ");
		// variable
		buff.append(mainVarName).append(" = new ").append(getReturnedType()).append("(");

		// Passing content lets each non-inline part append its statements to content first. The
		// declaration line is appended afterwards, so every variable it names is already declared.
		String inlineParameters = createMelbaInlineParameters(parentExecResources, content, false);
		buff.append(inlineParameters).append(");");

		content.appendLine(buff.toString());

		return content;
	}

	/**
	 * Returns the content of the constructor's parameter (table, join, columns...)
	 *
	 * @param fromStatement  (ex: false) true if the constructor is called into fromStatement, false else
	 * @see #createMelbaInlineParameters(ExecutableResources, JcExecutableContent, boolean), for more details.
	 */
	public String toMelbaInlineParameters(ExecutableResources parentExecResources, JcExecutableContent content, boolean fromStatement) throws FatalException {
		// This public entry point exposes the private builder together with its fromStatement
		// flag, which JgFromStatement sets to true.
		String inlineParameters = createMelbaInlineParameters(parentExecResources, content, fromStatement);
		return inlineParameters;
	}

	/**
	 * Returns the content of the constructor's parameter (ex: "new FkDepense(act, XXX, LEFTJOIN)."). <br>
	 * The result doesn't contain open '(' bracket and ')' close bracket. <br>
	 * Use this method to generate the content of the constructor.
	 *
	 * @param content  (ex: content/null) If not null, the method generates the executable content, and fill the content.
	 *  If question, the content is used to put the criteria content.
	 * @param fromStatement  (ex: false) true if the constructor is called into fromStatement. If it's the case,
	 *  the criteria must be "static" (no value change when the compiler create the request because it's stored into the
	 *  SQL String request). If fromStatement is true and the criteria is not static, a FatalException is thrown.
	 */
	private String createMelbaInlineParameters(ExecutableResources parentExecResources, JcExecutableContent content, boolean fromStatement) throws FatalException {
		// With no content nothing can be emitted, so every part must be inline. This guard applies
		// the same check that getInline makes.
		if (content == null && !isInline(parentExecResources)) {
			throw new FatalException(this, "Cannot call this method with a null content when FkJoin isn't inline, " +
					"please check isInline() before");
		}

		MelbaClassResources ownerClassResources = (MelbaClassResources)parentExecResources.getClassResources();
		String argInstanceFk;
		// This local variable shadows the field and holds the same object, because getInstanceFk
		// returns the field.
		JgInstanceFk instanceFk = getInstanceFk(ownerClassResources);
		// Each part follows the same rule: use the inline text when content is null or the part is
		// inline. Otherwise, emit the part's statements into content and use its main variable
		// name.
		if (content == null || instanceFk.isInline(parentExecResources)) {
			argInstanceFk = instanceFk.getInline(parentExecResources);
		} else {
			// content et non inline
			JcExecutableContent instanceFkContent = instanceFk.getExecutableContent(parentExecResources);
			content.append(instanceFkContent);
			argInstanceFk = instanceFkContent.getMainVariableName();
		}

		String argReferencedTable;
		JgInstanceTable referencedTable = getReferencedTable(ownerClassResources);
		if (content == null || referencedTable.isInline(parentExecResources)) {
			argReferencedTable = referencedTable.getInlineWithoutBracket(parentExecResources);
		} else {
			JcExecutableContent refTableContent = referencedTable.getExecutableContent(parentExecResources);
			content.append(refTableContent);
			argReferencedTable = refTableContent.getMainVariableName();
		}

		// The literal text "null" stays when there is no criteria, so the generated call passes
		// Java null as the fourth argument.
		String argCriteria = "null";
		if (criteria != null) {
			// The static check runs before any criteria code is generated, and only when a
			// criteria exists and fromStatement is true.
			if (fromStatement && !criteria.isMelbaStaticCriteria()) {
				throw new FatalException(FatalException.USER_ERROR, this,
						"The criteria should be a static criteria (not a researchCriteria or a criteriaBuilder) in a fk-join (from statement).");
			}

			if (content == null || criteria.isInline(parentExecResources)) {
				argCriteria = criteria.getInline(parentExecResources);
			}
			else {
				JcExecutableContent criteriaContent = criteria.getExecutableContent(parentExecResources);
				content.append(criteriaContent);
				argCriteria = criteriaContent.getMainVariableName();
			}
		}

		StringBuffer buff = new StringBuffer();
		// The argument order is fixed. With an inline fk and table, no criteria and JOIN_INNER,
		// the result is "fkExpr, tableExpr, MpSelectDataset.INNERJOIN, null".
		buff.append(argInstanceFk).append(", ").append(argReferencedTable).append(", ").append(getMelbaJoin()).append(", ").append(argCriteria);
		return buff.toString();
	}

	/**
	 * Marker interface. <br>
	 * package protected : not supposed to be used.
	 */
	interface Marker {}

}
