package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * A class member, an attribute, can be used to return the corresponding
 * variableName.
 */
public interface ClassVariableResponsible {

	/**
	 * The java variable name used in the defined JcClassContent.
	 * In some situation, like a limitation of all names in contrat of a client,
	 * it is possible to have a difference between the reserved name and
	 * corresponding variable name.
	 * By default, this method can return the javaVariableName of a
	 * JavaGenerator.
	 */
	public String getVariableName() throws FatalException;
}
