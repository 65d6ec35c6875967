/*
 * Holds an ordered list of text lines, each ending in "\n" and prefixed with the indentation
 * current when it was added. currentLevelIndentation sets that prefix, while
 * generalLevelIndentation only adds to the level passed to getCode. getCode requires every
 * increase to have been matched by a decrease, then prefixes every line again. Static helpers
 * encode Java literals and adjust the case of identifiers for the generators.
 */
package dalrotro.javacode;

import java.util.ArrayList;

import dalrotro.util.FatalException;

/**
 * A semantic class for the definition of a Java code, included in the
 * JcClass, JcFile and JcMethod classes. A code is normally
 * defined with several couples (space, code).  A couple (space, code) is the
 * decomposition of a statement.  This class has to remember all lines defined
 * here.
 */
public class JcJavaString {

	/**
	 * Append one line
	 *
	 * @param lineJava a SINGLE whole line (for changing the indentation of the line)
	 */
	 // <<JCOPERATION appendLine>>
	public void appendLine(String lineJava) throws FatalException {
		// The prefix is fixed now, so later indentation changes never touch lines already stored.
		lines.add (getIndentation(currentLevelIndentation) +lineJava +SEPARATOR);
	}
	// <</JCOPERATION>

	// <<JCOPERATION append>>
	public void append(JcJavaString code) throws FatalException {
		for (int index = 0; index < code.lines.size(); index++) {
			// Nested lines already carry their own indentation and separator; prepending this
			// level makes nesting add up. Example: level 1 ("  ") before a nested "  x" gives "
			// x".
			lines.add(getIndentation(currentLevelIndentation) +code.lines.get(index));
		}
	}
	// <</JCOPERATION>

	// <<JCOPERATION increaseIndentation>>
	public void increaseIndentation() throws FatalException {
		currentLevelIndentation++;
	}
	// <</JCOPERATION>

	// <<JCOPERATION decreaseIndentation>>
	public void decreaseIndentation() throws FatalException {
		// The level never goes below zero.
		if (currentLevelIndentation == 0) {
			throw new FatalException(FatalException.INTERNAL, this,
					"currentLevelIndentation == 0, cannot decrease more");
		}
		currentLevelIndentation--;
	}
	// <</JCOPERATION>

	// <<JCOPERATION increaseGeneralIndentation>>
	public void increaseGeneralIndentation() throws FatalException {
		generalLevelIndentation++;
	}
	// <</JCOPERATION>

	// <<JCOPERATION getCode>>
	public String getCode(int indentation) throws FatalException {
		// Reading requires every increaseIndentation to have been matched by a
		// decreaseIndentation.
		if (currentLevelIndentation != 0) {
			throw new FatalException(FatalException.INTERNAL, this,
					"currentLevelIndentation (" +currentLevelIndentation +") != 0, "
					+"cannot read");
		}
		// Example: getCode(1) with a general level of 1 prefixes each stored line with four more
		// spaces.
		indentation += generalLevelIndentation;
		StringBuffer sb = new StringBuffer();
		for (int index = 0; index < lines.size(); index++) {
			String line = (String) lines.get(index);
			sb.append(getIndentation(indentation));
			sb.append(line);
		}
		return sb.toString();
	}
	// <</JCOPERATION>

	// <<JCOPERATION javaEncodeString>>
	public static String javaEncodeString(String value) throws FatalException {
		if (value == null) {
			// Null becomes the unquoted Java literal null.
			return "null";
		}
		// Backslashes must be doubled first; otherwise the backslashes added for quotes and
		// newlines would be doubled as well.
		value = replaceAll(value, "\\", "\\\\");
		// Example: he"llo becomes "he\"llo" once wrapped in quotes.
		value = replaceAll(value, "\"", "\\\"");
		value = replaceAll(value, "\n", "\\n");
		value = replaceAll(value, "\r", "\\r");
		// Runs after the replacements, since it adds no characters those replacements would
		// rewrite.
		value = explicitUnicode(value);
		return "\"" +value +"\"";
	}
	// <</JCOPERATION>

	// <<JCOPERATION javaEncodeBoolean>>
	public static String javaEncodeBoolean(boolean value) throws FatalException {
		if (value) {
			return "true";
		} else {
			return "false";
		}
	}
	// <</JCOPERATION>

	// <<JCOPERATION convertToAlphaNumeric>>
	public static String convertToAlphaNumeric(String java, String separator)
			throws FatalException {
		StringBuffer sb = new StringBuffer();
		for (int index = 0; index < java.length(); index++) {
			char charPosition = java.charAt(index);
			// Example: "a-b c" with separator "_" gives "a_b_c".
			if (Character.isLetterOrDigit(charPosition)) {
				sb.append(charPosition);
			} else {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
	// <</JCOPERATION>

	// <<JCOPERATION explicitUnicode>>
	/**
	 * Replace all chars from 0x80 upwards by an unicode representation like "\\u5155".
	 * This implementation is designed for to be quicker than a regular
	 * expression.
	 */
	public static String explicitUnicode(String name)
    throws FatalException {
		StringBuffer sb = new StringBuffer(name.length()+6);
    for (int index = 0; index < name.length(); index++) {
    	char charIndex = name.charAt(index);
      if (charIndex >= 0x80) {
      	String hexValue = Integer.toHexString(charIndex);
        if (hexValue.length() == 1) {
        	hexValue = "000" +hexValue;
        } else if (hexValue.length() == 2) {
        	hexValue = "00" +hexValue;
        } else if (hexValue.length() == 3) {
        	hexValue = "0" +hexValue;
        } else if (hexValue.length() != 4) {
        	throw FatalException.createFromStaticMethod(
        		FatalException.INTERNAL,
        		"Cannot convert character '" +charIndex +"' ("
        		+(int)charIndex +") to unicode. hexValue.length() = "
        			+hexValue.length());
        }
         sb.append("\\u" +hexValue);
      } else {
      	sb.append(charIndex);
      }
    }
    return sb.toString();
  }
	// <</JCOPERATION>

	// <<JCOPERATION replaceAll>>
  /**
   * Replace all occurrences. When found, the replacement is not re-analyzed.
   * This implementation is designed for to be quicker than a regular
   * expression.
   * @param txtIn the text in the input
   * @param search the search (not null)
   * @return the out
   */
  public static String replaceAll(String txtIn, String search, String replace) {
		// Without this guard an empty search would match at every position.
		if (search.length() == 0) {
			return txtIn;
		}
  	StringBuffer token = new StringBuffer();
  	int searchLength = search.length();
    int index = 0;
    // Only positions where a full match still fits are tested; if the input is shorter than
    // search, the loop is skipped and index stays 0.
    for (index = 0; index <= txtIn.length()-searchLength; index++) {
    	if (search.equals(txtIn.substring(index, index+searchLength))) {
    		token.append(replace);
    		// Together with the loop increment this skips the whole match, so the inserted text is
    		// never scanned again. Example: "abc" with "b" replaced by "X" gives "aXc".
    		index += searchLength -1;
      }else {
      	token.append(txtIn.charAt(index));
      }
    }
    // Copies the last characters the loop could not reach. Example: "abcd" with search "xy"
    // appends "d" after the loop.
    if (index < txtIn.length()) {
    	token.append(txtIn.substring(index));
    }
    return token.toString();
  }
	// <</JCOPERATION>

	// <<JCOPERATION upperCaseFirstLetter>>
	/**
	 * Upper-case the first letter of a String. If the first character
	 * of the String is already upper-case, it doesn't do anything.
	 *
	 * @param text
	 * @return text upper-cased at the first letter.
	 */
	public static String upperCaseFirstLetter(String text) throws FatalException {
		if (text.length() == 0) {
			 return text;
		}
		// Non-letters pass through unchanged, e.g. "1abc" stays "1abc".
		if (Character.isUpperCase(text.charAt(0))) {
			return text;
		}
		return text.substring(0,1).toUpperCase() +text.substring(1);
	}
	// <</JCOPERATION>

	// <<JCOPERATION lowerCaseFirstLetter>>
	/**
	 * Lower-case the first letter of a String. If the first character
	 * of the String is already lower-case, it doesn't do anything.
	 *
	 * @param text
	 * @return text lower-cased at the first letter.
	 */
	public static String lowerCaseFirstLetter(String text) throws FatalException {
		// Example: "JcRunway" becomes "jcRunway".
		if (text.length() == 0) {
			return text;
		}
		if (Character.isLowerCase(text.charAt(0))) {
			return text;
		}
		return text.substring(0,1).toLowerCase() +text.substring(1);
	}
	// <</JCOPERATION>

	// <<JCOPERATION getIndentation>>
	/**
	 * Get a indentation String at a specific indentation level. The first
	 * levels are returned as constants.
	 */
	private static String getIndentation(int levelIndentation)
	throws FatalException {
		// Every level adds two spaces; levels 0 to 3 use prebuilt constants.
		if (levelIndentation == 0) {
			return INDENT_0;
		} else if (levelIndentation == 1) {
			return INDENT_1;
		} else if (levelIndentation == 2) {
			return INDENT_2;
		} else if (levelIndentation == 3) {
			return INDENT_3;
		} else {
			// Example: level 5 gives INDENT_3 plus two units, ten spaces.
			StringBuffer sb = new StringBuffer(INDENT_3);
			for (int index = 3; index < levelIndentation; index++) {
				sb.append(INDENTATION_UNIT);
			}
			return sb.toString();
		}
	}
	// <</JCOPERATION>

	/**
	 * Indentation levels.
	 */
	private static final String INDENT_0 = "";
	private static final String INDENT_1 = "  ";
	private static final String INDENT_2 = "    ";
	private static final String INDENT_3 = "      ";
	/**
	 * All the content. Each arrayList element corresponds to a line.
	 */
	private ArrayList lines = new ArrayList();

	/**
	 * Zero-based indentation level.
	 */
	private int currentLevelIndentation = 0;

	/**
	 * Add a general level indentation for operations on method
	 * and on classes.
	 */
	private int generalLevelIndentation = 0;

	/**
	 * Line separator.
	 */
	static final String SEPARATOR = "\n";
	/**
	 * Indentation of one level.
	 */
	static final String INDENTATION_UNIT = "  ";
}
