/*
 * Accumulates the source text of one class in a JcJavaString. The constructor writes "declaration
 * {" and indents one level; appended lines and nested contents land at the current level.
 * getJcJavaString dedents and writes the closing brace, so it must be called once, after the last
 * append.
 */
package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * A semantic class for the definition of a Java class. A class can contain
 * several javaMethods. This class implements JcJavaCode. The content is
 * the part which is inter-method : the definition of attributes and the
 * definition of methods.
 */
public class JcClass implements JcJavaCode {

	/**
	 * @param classname the className that this file creates
	 */
	// <<JCOPERATION constructor>>
	public JcClass(String classname, String declaration) throws FatalException {
		this.classname = classname;
		// Example: "public class Foo" becomes "public class Foo {", and the body starts one level
		// in.
		appendLine(declaration +" {");
		increaseIndentation();
	}
	// <</JCOPERATION>

	// <<JCFIELD classname>>
	public String getClassname() throws FatalException {
		return classname;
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
	public void append(JcClassContent code) throws FatalException {
		// For a JcMethod this call also adds its closing brace, so the same method must not be
		// appended twice. Each nested line gets this class's current indentation as a prefix.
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

	// <<JCOPERATION appendTitleComment>>
	/**
	 * Append a title, a big comment like the following design.
	 * <pre>
	 * // ----------------------------------------------------------------------------
	 * // ---------------------------- Creation ---------------------------------------
	 * // ----------------------------------------------------------------------------
	 * </pre>
	 */
	public void appendTitleComment(String title) throws FatalException {
		appendLine("// "+COMMENTLINE);
		// Left dashes = (L - t) / 2 - 1 and right dashes = L - left - t - 2, for rule length L and
		// title length t. The middle line is then exactly as wide as the rule lines, and an odd L
		// - t puts the extra dash on the right.
		int length1 = (COMMENTLINE.length() -title.length()) /2 -1;
		int length3 = COMMENTLINE.length() -length1 -title.length() -2;
		// A title too long to fit between dashes falls back to "// - title -".
		if (length1 < 0 || length3 < 0) {
			appendLine("// - " +title +" -");
		} else {
			appendLine("// " +COMMENTLINE.substring(0, length1) +" "
				+title +" " +COMMENTLINE.substring(0, length3));
		}
		appendLine("// "+COMMENTLINE);
	}
	// <</JCOPERATION>

	/**
	 * common comment.
	 */
	private static final String COMMENTLINE = 
			"----------------------------------------------------------------------------";

	// <<JCOPERATION getJcJavaString>>
	public JcJavaString getJcJavaString() throws FatalException {
		// Changes the buffer: a second call throws at the dedent, since the level is already zero
		// unless it was raised in between.
		decreaseIndentation();
		appendLine("}");
		return content;
	}
	// <</JCOPERATION>

	/**
	 * The lines of this class.
	 */
	private JcJavaString content = new JcJavaString();
	/**
	 * The class name of this file.
	 */
	private String classname;
}
