/*
 * Tracks the local variable names used inside one generated method body. setUsed holds every
 * emitted name. mapReserved also binds a caller-chosen reserved name to its JavaVariableName and
 * type. addVariableNameBasedOn finds a free name by numbering, while addVariableName takes the
 * exact name and throws on any clash. isVariableNameExisting and getVariableName then resolve
 * reserved names, checking the type.
 */
package dalrotro.javacode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import dalrotro.util.FatalException;

/**
 * Provides information which can be useful in the method
 * implementing JavaGenerator.getExecutableContent().
 */
public class ExecutableResources {

	/**
	 * @param members a possible reference, not-null
	 */
	public ExecutableResources(ClassResources members) throws FatalException {
		// Only stored, for getClassResources to give generators access to the class-level
		// registries.
		this.members = members;
	}

	/**
	 * Helper to get access to all defined generators in the class
	 */
	public ClassResources getClassResources() throws FatalException {
		return members;
	}

	/**
	 * Add a variable name to keep a track of the variable name you use.
	 * You cannot redefine serveral times the same variableName.
	 *
	 * @param name the name of the variable to store
	 * @return the variableName
	 */
	public String addVariableNameBasedOn(String name) throws FatalException {
		// Example: "Runway" becomes "runway"; if taken, "runway2"; if that is taken too,
		// "runway3"; a taken "item9" becomes "item10".
		String variableName = JcJavaString.lowerCaseFirstLetter(name);
		while (setUsed.contains(variableName)) {
			String endNumber = getNumberEnd(variableName);
			if (endNumber == "") {
				variableName += "2";
			} else {
				variableName =
					variableName.substring(0, variableName.length()
						-endNumber.length()) +(Integer.parseInt(endNumber) +1);
			}
		}
		// With a null reserved name only setUsed records the name, so it can never be found
		// through getVariableName.
		addReservedName(null, variableName, null);
		return variableName;
	}

	/**
	 * Add a variable name to keep a track of the variable name you use.
	 * You cannot redefine serveral times the same variableName.
	 *
	 * @param name the name of the variable to store
	 * @return the variableName
	 */
	public String addVariableName(String name, String type)
			throws FatalException {
		// There is no numbering here: a clash on either the variable name or the reserved name
		// throws. The reserved name is kept as given, e.g. reserved "Runway" maps to variable
		// "runway".
		String variableName = JcJavaString.lowerCaseFirstLetter(name);
		addReservedName(name, variableName, type);
		return variableName;
	}

	/**
	 * Check if the variable already exists or not
	 */
	public boolean isVariableNameExisting(String name, String type)
			throws FatalException {
		JavaVariableName jvn = (JavaVariableName) mapReserved.get(name);
		// An unknown name and a known name of another type both give false; a null type also gives
		// false, because a stored type is never null.
		if (jvn == null || !jvn.getType().equals(type)) {
			return false;
		}
		// it is indeed the right type
		return true;
	}

	/**
	 * Get the variableName using the java reserved name
	 *
	 * @param name the candidate reserved name
	 * @param type the checked type
	 * @return the associated javaVariableName
	 */
	public String getVariableName(String name, String type)
			throws FatalException {
		// Throws with separate messages for a missing name and a type mismatch, so callers can
		// tell the two apart.
		JavaVariableName jvn = (JavaVariableName) mapReserved.get(name);
		if (jvn == null) {
			throw new FatalException(this,
				"There is no variable name reserved for this reserved name : "
				+name);
		} else if (!jvn.getType().equals(type)) {
			throw new FatalException(this, "The type of the variable '"
				+name +"' (" +jvn.getType()
				+") isn't corresponding to " +type);
		}
		return jvn.getVariableName();
	}

	/**
	 * Get the ending number of a String. For example if
	 * the name is 'bogie123', the return value will be '123'. This data
	 * is required to generate a new javaVariableName.
	 */
	public static String getNumberEnd(String param) throws FatalException {
		// Scans backwards and stops at the first non-digit. Example: "a1b23" gives "23", "123"
		// gives "123", and a name with no trailing digit gives an empty result.
		String result = "";
		for (int index = param.length() -1; index >= 0; index--) {
			char lastChar = param.charAt(index);
			if (lastChar >= '0' && lastChar <= '9') {
				result = lastChar +result;
			} else {
				break;
			}
		}
		return result;
	}

	/**
	 * Add a newReserved name if necessary and the corresponding javaVariableName.
	 */
	private void addReservedName(String reservedName, String javaVariableName,
			String type)
			throws FatalException {
		// Both checks run before any change, so a failing call leaves setUsed and mapReserved
		// untouched.
		if (setUsed.contains(javaVariableName)) {
			throw new FatalException(this,
				"The variable name '" +javaVariableName +"' is already used");
		}
		if (reservedName != null) {
			if (mapReserved.containsKey(reservedName)) {
				throw new FatalException(this,
					"The reserved name '" +reservedName +"' is already used");
			} else {
				// JavaVariableName rejects a null type; its constructor throws before put, so
				// nothing is recorded.
				mapReserved.put(reservedName,
					new JavaVariableName(reservedName, javaVariableName, type));
			}
		}
		setUsed.add(javaVariableName);
	}

	/**
	 *  Map used for storing the variable names. A reservedName cannot be
	 *  used several times.
	 *  key : reservedName, value = JavaVariableName.
	 */
	private Map mapReserved = new HashMap();
	/**
	 *  Set of all the used variable names.
	 */
	private Set setUsed = new HashSet();

	private ClassResources members;
}
