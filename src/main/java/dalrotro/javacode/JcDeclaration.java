/*
 * Wraps one statement string as content that can be appended to both a JcMethod and a JcClass. The
 * constructor stores it as a single line at level zero. getJcJavaString returns that buffer as is,
 * with no closing brace.
 */
package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * This class could be used for simple java code with not redefined variables or
 * method calls. Generally inline statements could be used. For example :
 * <pre>
 * getUnionWithSet(whatever, JcRunway.constant("123"))
 * -> new JcDeclaration("getUnionWithSet(whatever, JcRunway.constant(\"123\"))");
 * </pre>
 */
public class JcDeclaration implements JcMethodContent, JcClassContent {

	/**
	 * @param statement one line containing the line to append.
	 * It can be eventually the concatenation of several lines.
	 */
	// <<JCOPERATION constructor>>
	public JcDeclaration(String statement) throws FatalException {
		// Stored as one list entry with one separator, so a multi-line statement gets an
		// indentation prefix only before its first line.
		content.appendLine(statement);
	}
	// <</JCOPERATION>

	// <<JCOPERATION getJcJavaString>>
	public JcJavaString getJcJavaString() throws FatalException {
		return content;
	}
	// <</JCOPERATION>

	/**
	 * Declaration statement.
	 **/
	private JcJavaString content = new JcJavaString();
}
