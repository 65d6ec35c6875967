/*
 * Holds the body lines of a generated method plus an optional main variable that holds the result.
 * AbstractJavaGenerator.getClassContent reads the main variable to decide whether to add a return
 * statement and to check the void return type. The lines are returned through getJcJavaString
 * without any closing brace.
 */
package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * A semantic class for defining the executable of the JcMethod. A method
 * is normally contained in a 'class'. The method can be inline (statement)
 * or a group of statements. By agreement, if after a series of loops
 * or ifs you define a new variable name, you define it as a main
 * variable name.
 */
public class JcExecutableContent implements JcMethodContent {

	/**
	 * @param returnVariableName the name of the variable
	 *        where the value will be stored. It can be null
	 *        (after some statements)
	 */
	// <<JCOPERATION constructor>>
	public JcExecutableContent(String returnVariableName) throws FatalException {
		// Null is allowed and means no return statement will be generated.
		this.mainVariableName = returnVariableName;
	}
	// <</JCOPERATION>

	// <<JCOPERATION appendLine>>
	public void appendLine(String line) throws FatalException {
		content.appendLine(line);
	}
	// <</JCOPERATION>

	// <<JCOPERATION append>>
	public void append(JcExecutableContent code) throws FatalException {
		// Takes the other content's lines, each prefixed with this content's current indentation;
		// the other content's main variable is not adopted.
		this.content.append(code.content);
	}
	// <</JCOPERATION>

	// <<JCOPERATION increaseIndentation>>
	public void increaseIndentation() throws FatalException {
		content.increaseIndentation();
	}
	// <</JCOPERATION>

	// <<JCOPERATION decreaseIndentation>>
	public void decreaseIndentation() throws FatalException {
		content.decreaseIndentation();
	}
	// <</JCOPERATION>

	// <<JCOPERATION isMainVariableNameExisting>>
	/**
	 * Check if a main variable name exists
	 *
	 * @return true if a main variable is defined
	 */
	public boolean isMainVariableNameExisting() throws FatalException {
		// The only safe check before getMainVariableName, which throws on null.
		return mainVariableName != null;
	}
	// <</JCOPERATION>

	// <<JCOPERATION getMainVariableName>>
	/**
	 * 
	 * @see JcExecutableContent#isMainVariableNameExisting
	 */
	public String getMainVariableName() throws FatalException {
		// Throws instead of returning null, so callers must check isMainVariableNameExisting
		// first.
		if (mainVariableName == null) {
			throw new FatalException(this, "This method cannot be called because the "
				+"main variable name is not defined, please call "
				+"isMainVariableNameExisting() before.");
		}
		return mainVariableName;
	}
	// <</JCOPERATION>

	// <<JCOPERATION getJcJavaString>>
	public JcJavaString getJcJavaString() throws FatalException {
		// Returned live and unclosed; JcMethod.append wraps it in the method body.
		return content;
	}
	// <</JCOPERATION>

	/**
	 * All lines of the JcExecutableContent. By convention, the last
	 * line contains the last operation which can be eventually return.
	 */
	private JcJavaString content = new JcJavaString();

	// <<JCFIELD mainVariableName>>
	/**
	 * The name of the variable which contains the resulting data of
	 * all operations used to define this JcMethod.
	 * null is possible mainly after several statements.
	 */
	private String mainVariableName;
}
