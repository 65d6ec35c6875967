/*
 * Generates Java code that constructs a FromStatement tree. The tree takes one of three shapes: a
 * single instanceTable leaf, a binary join of two child statements through an fkJoin, or a list of
 * fkJoins. The list shape (modeStandard false) is turned once, on first use, into a left-deep tree
 * of the first two shapes. isInline, getInline and getExecutableContent then delegate to that
 * tree. containsInstanceTable walks either shape to find which tables are already in the FROM. It
 * lets each later fkJoin attach to the tree from whichever end is already present, so the order of
 * the joins in the XML matters.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Code generator for "fromStatement" elements.
 * <br>
 * <br>
 * The fromStatement can contains several fkJoin. The user can specify a "mainInstanceTable" value
 * to define which instanceTable has to be the main table of the generated statement.
 * <br>
 * If there is no mainInstanceTable, then the "firstFkJoin" is the main fkJoin for the starting of the request.
 * The firstFkJoin is removed from lstFkJoin, which keeps the other fkJoins.
 */
public class JgFromStatement extends AbstractAnalysedElementJavaGenerator {

	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent xmlElementContent) throws FatalException {
				return new JgFromStatement(xmlElementContent);
		    }
		};
	}

	/** Constructor for startTable statement */
	public JgFromStatement(JgInstanceTable childInstanceTable) throws FatalException {
		// A leaf statement; modeStandard keeps its default of true.
		this.instanceTable = childInstanceTable;
	}

	/** Constructor for 'join' statement */
	public JgFromStatement(JgFromStatement leftFromStatement, JgFromStatement rightFromStatement,
			JgFkJoin fkJoin) throws FatalException {
		this.leftFromStatement = leftFromStatement;
		this.rightFromStatement = rightFromStatement;
		this.fkJoin = fkJoin;
	}

	private JgFromStatement(XmlElementContent rootXmlContent) throws FatalException {
		super(rootXmlContent);
		// The children are checked in order of precedence: an instanceTable first, then nested
		// fromStatements, and only then the fkJoin list mode.
		if (rootXmlContent.isChildExisting("instanceTable")) {
			instanceTable = (JgInstanceTable)rootXmlContent.getUniqueChild("instanceTable");
		}
		else if (rootXmlContent.isChildExisting("fromStatement")) {
			// The first two entries of the child list are taken as the left and right statements,
			// so they must come before any other child.
			List childStatement = rootXmlContent.getChildList();
			leftFromStatement = (JgFromStatement)childStatement.get(0);
			rightFromStatement = (JgFromStatement)childStatement.get(1);
			fkJoin = (JgFkJoin)rootXmlContent.getUniqueChild("fkJoin");
		} else {
		    // Mode with fkJoins.
		    modeStandard = false;
		    lstFkJoin = rootXmlContent.getChildList("fkJoin");
		    if (rootXmlContent.isChildExisting("mainInstanceTable")) {
		        mainInstanceTable = (JgInstanceTable)rootXmlContent.getUniqueChild("mainInstanceTable");
		    } else {
	            // Without a mainInstanceTable, the first fkJoin is taken out of the list to seed
	            // the tree. An empty fkJoin list makes remove(0) throw IndexOutOfBoundsException.
	            firstFkJoin = (JgFkJoin)lstFkJoin.remove(0);
		    }
		}
	}

	/** true if there is a mainInstanceTable contained into xml element. See the description of the class */
	public boolean containsMainInstanceTable() throws FatalException {
	    return mainInstanceTable != null;
	}

	/** Returns mainInstanceTable */
	public JgInstanceTable getMainInstanceTable() throws FatalException {
	    if (mainInstanceTable == null) {
	        throw new FatalException(this, "Method is unavailable because mainInstanceTable is null !");
	    }
	    return mainInstanceTable;
	}

	/******** Simple statement */
	/** false when the statement is built with fkJoins */
	private boolean modeStandard = true;
	/** Alternative 1 of an fromStatement */
	private JgInstanceTable instanceTable;
	/** Alternative 2 of fromStatement */
	private JgFromStatement leftFromStatement;
	/** Alternative 2 of fromStatement. May contains a startTable/fkJoin to add */
	private JgFromStatement rightFromStatement;
	/** Alternative 2/ Ex: [JoinRight] */
	private JgFkJoin fkJoin;
	private JgInstanceTable mainInstanceTable;
	private JgFkJoin firstFkJoin;
	private List lstFkJoin;
	/**
	 * A cache for the tree built from the fkJoins, filled by getStandardFromStatement.
	 */
	private JgFromStatement stdFromStatement;

	/************************************************** Code common part *******/

	public String toString() {
	    if (!modeStandard) {
	        return "{FromStatement with fkJoins}";
	    }
		if (instanceTable != null) {
			return instanceTable.toString();
		}
		return leftFromStatement + " JOIN " + rightFromStatement;
	}

	/************************************************** Java generator *******/

	/** {@inheritDoc} */
	public String getReturnedType() throws FatalException {
	    return "FromStatement";
	}

	protected String getJavaBasePrefix() throws FatalException {
	    return "fromStmt";
	}

	protected String getName() throws FatalException {
	    return null;
	}

	/********************************* Contextual code generation *******/

	/** {@inheritDoc} */
	public boolean isInline(ExecutableResources parentExecResources) throws FatalException {
	    MelbaClassResources ownerClassResources = (MelbaClassResources)parentExecResources.getClassResources();
	    if (!modeStandard) {
	        return getStandardFromStatement(ownerClassResources).isInline(parentExecResources);
	    }
	    // A standard-shape statement always reports not inline, so callers produce it through
	    // getExecutableContent.
	    return false;
	}

	/** {@inheritDoc} */
	public String getInline(ExecutableResources parentExecResources) throws FatalException {
	    MelbaClassResources ownerClassResources = (MelbaClassResources)parentExecResources.getClassResources();
	    if (!modeStandard) {
	        return getStandardFromStatement(ownerClassResources).getInline(parentExecResources);
	    }
		if (!isInline(parentExecResources)) {
			return super.getInline(parentExecResources);
		}
		StringBuffer buff = new StringBuffer();
		if (instanceTable != null) {
			buff.append("new FromStatement(").append(instanceTable.getInlineWithoutBracket(parentExecResources)).append(")");
		}
		else {
			buff.append("new FromStatement(");
			buff.append(leftFromStatement.getInline(parentExecResources));
			buff.append(", ");
			buff.append(rightFromStatement.getInline(parentExecResources));
			buff.append(", ");
			buff.append(fkJoin.toMelbaInlineParameters(parentExecResources, null, true));
			buff.append(")");
		}
		return buff.toString();
	}

	/** {@inheritDoc} */
	public JcExecutableContent getExecutableContent(ExecutableResources parentExecResources) throws FatalException {
	    MelbaClassResources ownerClassResources = (MelbaClassResources)parentExecResources.getClassResources();
	    if (!modeStandard) {
	        return getStandardFromStatement(ownerClassResources).getExecutableContent(parentExecResources);
	    }
	    String javaBasePrefix = getJavaBasePrefix();
	    if (getName() != null) {
	        javaBasePrefix += getName();
	    }
	    String mainVarName = parentExecResources.addVariableNameBasedOn(javaBasePrefix);
		JcExecutableContent content = new JcExecutableContent(mainVarName);
		if (instanceTable != null) {
			// FIXME : pas de instanceKeyColumns sur les sqlite. Comment le savoir ?
			String mainTableName = "null";
			// An inline table goes straight into the constructor arguments. Otherwise the table's
			// statements are appended first and its variable is passed instead.
			if (instanceTable.isInline(parentExecResources)) {
				mainTableName = instanceTable.getInlineWithoutBracket(parentExecResources);
			} else {
				JcExecutableContent tableContent = instanceTable.getExecutableContent(parentExecResources);
				content.append(tableContent);
				mainTableName = tableContent.getMainVariableName();
			}

			StringBuffer buff = new StringBuffer();
			// javaType
			buff.append(getReturnedType()).append(" ");
			// variable
			buff.append(mainVarName).append(" = new ").append(getReturnedType()).append("(");
			buff.append(mainTableName).append(");");
			content.appendLine(buff.toString());
		} else {
			// The left side is emitted before the right, and both before the declaration line, so
			// both variables exist where the declaration uses them.
			String leftVarName = "null";
			if (leftFromStatement.isInline(parentExecResources)) {
				leftVarName = leftFromStatement.getInline(parentExecResources);
			} else {
				JcExecutableContent leftContent = leftFromStatement.getExecutableContent(parentExecResources);
				content.append(leftContent);
				leftVarName = leftContent.getMainVariableName();
			}
			String rightVarName = "null";
			if (rightFromStatement.isInline(parentExecResources)) {
				rightVarName = rightFromStatement.getInline(parentExecResources);
			} else {
				JcExecutableContent rightContent = rightFromStatement.getExecutableContent(parentExecResources);
				content.append(rightContent);
				rightVarName = rightContent.getMainVariableName();
			}
			StringBuffer buff = new StringBuffer();
			// javaType
			buff.append(getReturnedType()).append(" ");
			// variable
			buff.append(mainVarName).append(" = new ").append(getReturnedType()).append("(");
			// leftVarName
			buff.append(leftVarName).append(", ");
			// rightVarName
			buff.append(rightVarName).append(", ");
			// join
			String joinParameters = fkJoin.toMelbaInlineParameters(parentExecResources, content, true);
			buff.append(joinParameters).append(");");
			content.appendLine(buff.toString());
		}
		return content;
	}

    /******** Fk-joins statement */
    /** Returns the standard from statement, created with tables and simple joins */
    private JgFromStatement getStandardFromStatement(MelbaClassResources ownerClassResources) throws FatalException {
        // The tree is built on the first call and reused afterwards, so it is created only once
        // per statement.
        if (stdFromStatement == null) {
            stdFromStatement = createStandardFromStatement(ownerClassResources);
        }
        return stdFromStatement;
    }

    /** Creates the standard from statement, created with tables and simple joins */
    private JgFromStatement createStandardFromStatement(MelbaClassResources ownerClassResources) throws FatalException {
        JgFromStatement standardFromStatement = null;
        JgFromStatement tmpStatement;
        ListIterator li;
        // Pass 1 - First instance table : need to detect which tables are used for the join
        if (mainInstanceTable != null) {
            // With a mainInstanceTable the tree starts as a single leaf, and every fkJoin stays in
            // lstFkJoin for pass 2.
            standardFromStatement = new JgFromStatement(mainInstanceTable);
        } else {
            // Without a mainInstanceTable, the seed is the leaf of the first join's start table
            // joined to the leaf of its referenced table.
            tmpStatement = new JgFromStatement(firstFkJoin.getInstanceFk(ownerClassResources).getStartTable(ownerClassResources));
            JgFromStatement joinStatement = new JgFromStatement(firstFkJoin.getReferencedTable(ownerClassResources));
            standardFromStatement = new JgFromStatement(tmpStatement, joinStatement, firstFkJoin);
        }
        // Pass 2 - Next instanceFk
        li = lstFkJoin.listIterator();
        while (li.hasNext()) {
            JgFkJoin fkJoin = (JgFkJoin)li.next();
            JgInstanceTable referencedTable = fkJoin.getReferencedTable(ownerClassResources);
            JgInstanceTable startTable = fkJoin.getStartTable(ownerClassResources);
            // If the start table is not yet in the tree, the join may still attach from its
            // referenced end. In that case the start table becomes the new leaf.
            if (!standardFromStatement.containsInstanceTable(ownerClassResources, startTable)) {
                if (!standardFromStatement.containsInstanceTable(ownerClassResources, referencedTable)) {
                    // If neither end of the join is already present, no chain can be formed, so
                    // the joins must be ordered so that each one touches an earlier table.
                    throw new FatalException(FatalException.USER_ERROR, this, "In FromStatement, cannot create a join with " + fkJoin +
                            " - previous FROM = " + standardFromStatement);
                }
                referencedTable = startTable;
            }
            tmpStatement =  new JgFromStatement(referencedTable);
            // The same fkJoin object is kept even when the new leaf is its start table; only the
            // added leaf changes.
            standardFromStatement = new JgFromStatement(standardFromStatement, tmpStatement, fkJoin);
        }
        return standardFromStatement;
    }

    private boolean containsInstanceTable(MelbaClassResources ownerClassResources, JgInstanceTable instanceTable) throws FatalException {
        // In the tree shapes a leaf compares with equals, and a join node searches left, then
        // right. The node's fkJoin is not consulted, because its tables already sit in the leaves.
        if (modeStandard) {
            if (this.instanceTable != null) {
                return instanceTable.equals(this.instanceTable);
            } else if (leftFromStatement.containsInstanceTable(ownerClassResources, instanceTable)) {
                return true;
            }
            return rightFromStatement.containsInstanceTable(ownerClassResources, instanceTable);
        }
        // From statement with fkJoins
        if (mainInstanceTable != null && instanceTable.equals(mainInstanceTable)) {
            return true;
        }
        if (firstFkJoin != null) {
            if (instanceTable.equals(firstFkJoin.getStartTable(ownerClassResources))) {
                return true;
            }
            if (instanceTable.equals(firstFkJoin.getReferencedTable(ownerClassResources))) {
                return true;
            }
        }
        ListIterator li = lstFkJoin.listIterator();
        while (li.hasNext()) {
            JgFkJoin fkJoin = (JgFkJoin)li.next();
            if (instanceTable.equals(fkJoin.getStartTable(ownerClassResources))) {
                return true;
            }
            if (instanceTable.equals(fkJoin.getReferencedTable(ownerClassResources))) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Marker interface. <br>
	 * package protected : not supposed to be used.
	 */
	interface Marker {}

}
