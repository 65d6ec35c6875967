/*
 * Static helpers that turn values into the forms the generated XML expects, with toLetterDigitOnly
 * only forwarding both arguments unchanged.
 */
package ellalia.sashipawriter.sashipagenerator;

import ellalia.datastructure.DataStructureToolkit;

/**
 * This object regroups the different toolkit used by the sashipagenerator package.
 */
public class SashipaGeneratorToolkit {

	/**
	 * Return the string-evaluation of a boolean as xml expect (so "yes" or "no").
	 * @param p_lValue the value to transform into a boolean.
	 */
	public static String toSashipaBoolean(boolean p_lValue) {
		// Booleans are written as words, so true gives "yes" and false gives "no", never "true" or
		// "false".
		if (p_lValue) {
			return "yes";
		} else {
			return "no";
		}
	}

	/**
	 * Delegates to @see DataStructureToolkit.
	 * @param p_csString the string to modify for the sashipa.
	 */
	public static String toLetterDigitOnly(final String p_csString, final boolean p_lApplyThisAlgorithmonFirstLetter) {
		return DataStructureToolkit.toLetterDigitOnly(p_csString, p_lApplyThisAlgorithmonFirstLetter);
	}
}
