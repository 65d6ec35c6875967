/*
 * Builds the text of one method. The constructor writes "declaration {" and indents the body.
 * appendLine and append add body lines at the current level. getJcJavaString dedents and writes
 * the closing brace, so it must be called exactly once, after the body is complete.
 * AbstractJavaGenerator.getClassContent builds every creator method through this class.
 */
package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * A semantic class for the definition of a Java method, included in a
 * JcClass. A method is normally contained in a 'class'. This class is the
 * implementation of JcClassContent.
 */
public class JcMethod implements JcClassContent {

	/**
	 * @param methodname the methodName that this method creates
	 * @param jcDeclaration the declaration of the method with the return type, for example 
	 *        <pre>JcRunway what ()</pre>
	 *	or <pre>private static void getDef ()</pre>
	 */
	// <<JCOPERATION constructor>>
	public JcMethod(String methodname, String jcDeclaration)
			throws FatalException {
		this.methodname = methodname;
		// Example: "private JcRunway createX() throws FatalException" becomes that text followed
		// by " {".
		appendLine(jcDeclaration +" {");
		increaseIndentation();
	}
	// <</JCOPERATION>

	// <<JCFIELD methodname>>
	public String getMethodname() throws FatalException {
		return methodname;
	}
	// <</JCFIELD>

	// <<JCOPERATION appendLine>>
	public void appendLine() throws FatalException {
		appendLine("");
	}
	// <</JCOPERATION>

	// <<JCOPERATION appendLine>>
	public void appendLine(String line) throws FatalException {
		content.appendLine(line);
	}
	// <</JCOPERATION>

	// <<JCOPERATION append>>
	public void append(JcMethodContent code) throws FatalException {
		// JcExecutableContent and JcDeclaration hand over their buffers without a closing brace;
		// each of their lines gets this method's current indentation as a prefix.
		JcJavaString jcjs = code.getJcJavaString();
		jcjs.increaseGeneralIndentation();
		content.append(jcjs);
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


	// <<JCOPERATION getJcJavaString>>
	public JcJavaString getJcJavaString() throws FatalException {
		// Changes the buffer: a second call throws at the dedent, because the level is already
		// zero.
		decreaseIndentation();
		appendLine("}");
		return content;
	}
	// <</JCOPERATION>

	/**
	 * The lines of this method (declaration + body).
	 */
	private JcJavaString content = new JcJavaString();
	/**
	 * The method name of this method.
	 */
	private String methodname;
}
