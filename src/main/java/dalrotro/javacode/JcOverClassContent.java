/*
 * Builds generated class text by forwarding line appends and indentation changes to one
 * JcJavaString buffer, which is created along with the object. Content from another JcClassContent
 * is merged by appending that content's own JcJavaString. appendTitleComment writes a three-line
 * banner whose middle line centres a title between dashes. getJcJavaString returns the buffer
 * field itself, so later appends through this object show up in whatever the caller holds.
 */
package dalrotro.javacode;

import dalrotro.util.FatalException;

public class JcOverClassContent implements JcClassContent {

	/**
	 * Construct an empty content
	 *
	 * @throws FatalException
	 */
	public JcOverClassContent() throws FatalException {
	}

    /**
     * Append an empty line
     *
     * @throws FatalException
     */
    public void appendLine() throws FatalException
    {
        // Delegates to appendLine(String) with an empty string, so blank lines take the same path
        // as text lines.
        appendLine("");
    }

    /**
     * Append a line followed with a carriage return
     *
     * @param text     the corresponding line
     * @throws FatalException
     */
    public void appendLine(String text) throws FatalException
    {
        content.appendLine(text);
    }

    /**
     * Put the content at the end of 'this' content
     *
     * @param content     the code to append
     * @throws FatalException
     */
    public void append(JcClassContent content) throws FatalException
    {
        this.content.append(content.getJcJavaString());
    }

    /**
     * From now, the lines will be more indent than before
     *
     * @throws FatalException
     */
    public void increaseIndentation() throws FatalException
    {
        content.increaseIndentation();
    }

    /**
     * From now, the lines will be less indent than before
     *
     * @throws FatalException
     */
    public void decreaseIndentation() throws FatalException
    {
        content.decreaseIndentation();
    }

    /**
     * print a title comment being surrounded with numerous commentation chars
     *
     * @throws FatalException
     */
    public void appendTitleComment(String title) throws FatalException
    {
        content.appendLine("// ----------------------------------------------------------------------------");
        // The dashes on both sides plus the title and its two spaces add up to COMMENTLINE's
        // length, so the middle line is as wide as the borders. When that length minus the title
        // length is odd, integer division gives the right side one extra dash: a difference of 71
        // gives 34 before and 35 after.
        int nAppendBefore = (COMMENTLINE.length() - title.length()) / 2 - 1;
        int nAppendAfter = COMMENTLINE.length() - nAppendBefore - title.length() - 2;
        // A title too long to fit makes a count negative, which substring would reject, so such
        // titles get a short unpadded form instead.
        if (nAppendBefore >= 0 && nAppendAfter >= 0)
        {
            content.appendLine("// " + COMMENTLINE.substring(0, nAppendBefore)
                    + " " + title + " "
                    + COMMENTLINE.substring(0, nAppendAfter));
        }
        else
        {
            content.appendLine("// - " + title + " -");
        }
        content.appendLine("// ----------------------------------------------------------------------------");

    }

    private static final String COMMENTLINE = "----------------------------------------------------------------------------";

	/**
	 * Get access to the content
	 *
	 * @return          the entire class content
	 * @throws FatalException
	 */
	public JcJavaString getJcJavaString() throws FatalException {
		return content;
	}

	private JcJavaString content = new JcJavaString();
}
