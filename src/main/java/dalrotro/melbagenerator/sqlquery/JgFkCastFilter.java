/*
 * Generates Java source that obtains an MtCastFilter from a foreign-key instance described by an
 * "fkCastFilter" element. The analyser factory builds one generator per element, and the
 * constructor keeps its single instanceFk child, on which every later method relies. When that fk
 * is the default instance, the filter is read from the schema fk variable through
 * getDefaultCastFilter(). Otherwise getCastFilter() is called on whatever the instanceFk
 * generates, either an inline expression or the main variable of its own statements.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Code generator for "fkCastFilter" elements.
 */
public class JgFkCastFilter extends JgCastFilter {

	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent xmlElementContent) throws FatalException {
		        return new JgFkCastFilter(xmlElementContent);
			}
		};
	}

 	private JgFkCastFilter(XmlElementContent rootXmlContent) throws FatalException {
		super(rootXmlContent);
		// The cast needs the analysed "instanceFk" child to already be a JgInstanceFk; any other
		// type fails here with a ClassCastException.
		instanceFk = (JgInstanceFk)rootXmlContent.getUniqueChild("instanceFk");
	}

	private JgInstanceFk instanceFk;

	/************************************************** Code common part *******/

	/** {@inheritDoc} */
	public String getReturnedType() throws FatalException {
	    return "MtCastFilter";
	}

	protected String getJavaBasePrefix() throws FatalException {
	    return "fkCastFilter";
	}

	protected String getName() throws FatalException {
	    return null;
	}

	/********************************* Contextual code generation *******/

	/** {@inheritDoc} */
	public boolean isInline(ExecutableResources parentExecResources) throws FatalException {
	    // A default instance is always inline, because getInline then needs only the schema fk's
	    // variable name and no generated statements.
	    if (instanceFk.isDefaultInstance()) {
	        return true;
	    }
		return instanceFk.isInline(parentExecResources);
	}

	/** {@inheritDoc} */
	public String getInline(ExecutableResources parentExecResources) throws FatalException {
		MelbaClassResources ownerClassResources = (MelbaClassResources)parentExecResources.getClassResources();
	    if (instanceFk.isDefaultInstance()) {
	        return instanceFk.getSchemaFk(ownerClassResources).getVariableName() + ".getDefaultCastFilter()";
	    }
		// FIXME : factoriser le "getMainVariableName".getCastFilter()
		//  et avec FkCriteria ....
	    return instanceFk.getInline(parentExecResources) + ".getCastFilter()";
	}

	/** {@inheritDoc} */
	public JcExecutableContent getExecutableContent(ExecutableResources parentExecResources) throws FatalException {
		String mainVarName;

		// The variable name is reserved before the inline test, so even the inline case declares
		// its own local MtCastFilter variable.
		mainVarName = parentExecResources.addVariableNameBasedOn("castFilter");

		JcExecutableContent content = new JcExecutableContent(mainVarName);
		if (isInline(parentExecResources)) {
		    content.appendLine("MtCastFilter " + mainVarName + " = " + getInline(parentExecResources) + ";");
        }
	    else {
			content.appendLine("// - CastFilter " + mainVarName);
			// The instanceFk statements are appended before the declaration line, so the variable
			// read by getCastFilter() is declared first.
			JcExecutableContent instanceFkContent = instanceFk.getExecutableContent(parentExecResources);
			content.append(instanceFkContent);
			content.appendLine("MtCastFilter " + mainVarName + " = " + instanceFkContent.getMainVariableName() + ".getCastFilter();");
	    }
		return content;
	}

	/**
	 * {@inheritDoc} <br>
	 * Contains the start table of the instanceFk.
	 */
	public Set getInstanceTableSet(MelbaClassResources ownerClassResources) throws FatalException {
		Set result = new HashSet();
		// Only the start table is recorded, so the set always holds exactly one entry.
		result.add(instanceFk.getStartTable(ownerClassResources));
		return result;
	}

	/**
	 * Marker interface. <br>
	 * package protected : not supposed to be used.
	 */
	interface Marker {}

}
