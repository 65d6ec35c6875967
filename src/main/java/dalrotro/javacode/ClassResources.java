/*
 * Holds two registries keyed first by type and then by name: one of JavaGenerator objects and one
 * of ClassVariableResponsible objects. Lookups throw a FatalException naming the missing type or
 * name instead of returning null. getMethodCall and getVariableName build on these lookups so that
 * generated code can refer to another generator's creator method or to a class field.
 */
package dalrotro.javacode;

import java.util.HashMap;
import java.util.Map;

import dalrotro.util.FatalException;

/**
 * Information about the fixed configuration of the class being
 * created.
 */
public class ClassResources {

	/**
	 * Create a class resources context
	 */
	public ClassResources()
			throws FatalException {
		// Both registries start as empty maps, so every lookup on this instance throws.
		this(new HashMap(), new HashMap());
	}

	/**
	 * Constructor called at the very beginning with all references methods.
	 * It will be passed to each method in order to make reference to other map generators
	 */
	public ClassResources(Map mapMapJavaGeneratorByType,
			Map mapMapClassVariableResponsibleByType)
			throws FatalException {
		// The caller's maps are kept by reference, not copied, so entries the caller adds later
		// are visible to lookups.
		this.mapMapJavaGeneratorByType = mapMapJavaGeneratorByType;
		this.mapMapClassVariableResponsibleByType = mapMapClassVariableResponsibleByType;
	}

	/**
	 * Read all map generators that have been added in the map of maps during
	 * the class definition. The method getMethodCall() is used to have the
	 * String method corresponding if the map
	 */
	public JavaGenerator getJavaGenerator(String type, String name)
			throws FatalException {

		// Each outer value must itself be a Map from name to JavaGenerator; any other value type
		// fails at the cast with ClassCastException.
		Object oTemp = mapMapJavaGeneratorByType.get(type);
		if (oTemp == null) {
			throw new FatalException(this, "JavaGenerator type '" +type
					+"' is unknown (call with name = '"
					+name +"'");
		}
		Map mapJavaGeneratorByName = (Map) oTemp;
		oTemp = mapJavaGeneratorByName.get(name);
		if (oTemp == null) {
			throw new FatalException(this, "JavaGenerator '" +name
					+"' is unknown in type '" +type +"' ");
		}
		return (JavaGenerator) oTemp;
	}

	/**
	 * Read all map generators that have been added in the map of maps during
	 * the class definition. The method getMethodCall() is used for a map.
	 */
	public String getMethodCall(String type, String name)
			throws FatalException {
		// Example: a generator whose method name is "createJcRunwayMain" yields the call text
		// "createJcRunwayMain()".
		return getJavaGenerator(type, name).getMethodName() +"()";
	}

	/**
	 * Read a classVariable corresponding to this map key
	 */
	public ClassVariableResponsible getClassVariableResponsible(String type,
			String name)
			throws FatalException {

		// Uses the same two-step lookup as getJavaGenerator, but against the class-variable
		// registry.
		Object oTemp = mapMapClassVariableResponsibleByType.get(type);
		if (oTemp == null) {
			throw new FatalException(this, "Variable type '" +type
					+"' is unknown (call with name = '" +name +"'");
		}
		Map mapClassVariableResponsible = (Map) oTemp;

		oTemp = mapClassVariableResponsible.get(name);
		if (oTemp == null) {
			throw new FatalException(this, "Variable '" +name
					+"' is unknown in type '" +type +"' ");
		}
		return (ClassVariableResponsible) oTemp;
	}

	/**
	 * Get the variable name of the class variable registered for this type
	 * and name.
	 */
	public String getVariableName(String type, String name) throws FatalException {
		return getClassVariableResponsible(type, name).getVariableName();
	}

	/**
	 * Key is the type string; value is a Map from name to JavaGenerator.
	 */
	private Map mapMapJavaGeneratorByType;
	/**
	 * Key is the type string; value is a Map from name to ClassVariableResponsible.
	 */
	private Map mapMapClassVariableResponsibleByType;
}
