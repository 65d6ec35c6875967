/*
 * Immutable triple binding a reserved name to the emitted variable name and its type;
 * ExecutableResources stores these as the values of mapReserved. All three values are required,
 * and the getters only return what the constructor stored.
 */
package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * A semantic class for corresponding java names with its corresponding java
 * variables. The table is Map(key = reservedName, value = JavaVariableName).
 */
class JavaVariableName {

	/**
	 * Constructor for a given tuple of data.
	 */
	 // <<JCOPERATION constructor>>
	public JavaVariableName(String reservedName, String variableName,
			String type) throws FatalException {
		// Checked in order, so the message names the first missing argument.
		if (reservedName == null) {
			throw new FatalException(this, "reservedName is required");
		} else if (variableName == null) {
			throw new FatalException(this, "variableName is required");
		} else if (type == null) {
			throw new FatalException(this, "type is required");
		}
		this.reservedName = reservedName;
		this.variableName = variableName;
		this.type = type;
	}
	// <</JCOPERATION>

	// <<JCOPERATION getReservedName>>
	public String getReservedName() throws FatalException {
		return reservedName;
	}
	// <</JCOPERATION>

	// <<JCOPERATION getVariableName>>
	 public String getVariableName() throws FatalException {
		return variableName;
	}
	// <</JCOPERATION>

	// <<JCOPERATION getType>>
	public String getType() throws FatalException {
		return type;
	}
	// <</JCOPERATION>

	/**
	 * The name used in the specifications
	 */
	private String reservedName;
	/**
	 * The emitted Java identifier, which may differ from the reserved name in case.
	 */
	private String variableName;
	/**
	 * The type string compared by ExecutableResources when a reserved name is resolved.
	 */
	private String type;
}
