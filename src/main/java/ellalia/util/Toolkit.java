/*
 * Static helpers for comparing two objects when either may be null, and for replacing a literal
 * substring in one left-to-right pass, with or without case sensitivity; they keep no state.
 */
package ellalia.util;

public class Toolkit {

    static public boolean notEquals(Object obj1, Object obj2) {
        // Reference equality settles the same instance and two nulls; a null first argument facing
        // a non-null second is different; otherwise obj1.equals(obj2) decides, so a null second
        // argument is left to that equals method.
        if (obj1 == obj2)
            return false; // identiques
        else if (obj1 == null)
            return true; // different
        else if (obj1.equals(obj2))
            return false; // identiques
        else
            return true; // different
    }

    /**
     * Always the negation of notEquals for the same pair: the same reference (including two nulls)
     * is equal, null only on the left is unequal, else obj1.equals decides.
     */
    static public boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2)
            return true; // identiques
        else if (obj1 == null)
            return false; // different
        else {
            if (obj1.equals(obj2))
                return true; // identiques
            else
                return false; // different
        }
    }

    public static String replaceAll(String source,
                                    String from,
                                    String target,
                                    boolean caseSensitive) {

        //--- Do we have to do something ?
        if (from.length() == 0)
            return source;

        //--- Prepare the result
        StringBuffer result = new StringBuffer();

        int foundPos = 0; // Current position for search (in source string)
        int foundLen = from.length();
        String foundZone;

        //--- Where is the last character to check in the source buffer?
        int lastCharToCheck = source.length() - foundLen;

        // Matches are taken leftmost first and never overlap: source "abcab", from "ab", target
        // "X" gives "XcX". If source is shorter than from, lastCharToCheck is negative, the loop
        // is skipped and the tail step copies all of source.
        for (foundPos = 0; foundPos <= lastCharToCheck; foundPos++) {
            // Is the current zone of same length as 'from' ?
            foundZone = source.substring(foundPos, foundPos + foundLen);

            // Is it the zone we are looking for ?
            if ((caseSensitive && (from.equals(foundZone)))
                    || (!caseSensitive && (from.equalsIgnoreCase(foundZone)))) {
                // Yes, it is the zone to replace
                result.append(target);
                foundPos = foundPos + (foundLen - 1); // -1 because for() increments foundPos again
            } else {
                // No, keep one character
                result.append(source.charAt(foundPos));
            }
        }

        //--- Process the last zone
        if (foundPos < source.length())
            result.append(source.substring(foundPos));

        return result.toString();
    }

} // Toolkit
