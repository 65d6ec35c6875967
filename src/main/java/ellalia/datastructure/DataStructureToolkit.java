/*
 * Turns SQL and XML-style identifiers into readable phrases or compact capitalised words.
 * sqlToReadableSentence uses parseSqlName to split a possibly qualified SQL name on dots that lie
 * outside square brackets. Each part then goes through sqlWordToReadableSentence, which strips
 * brackets and quotes and lets parseXmlName break the part into lowercase words at case changes
 * and at non-alphanumeric characters. toLetterDigitOnly reuses parseXmlName to join the words back
 * together with capitals. Every method is static and keeps no state.
 */
package ellalia.datastructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Quelques fonction utilitaires.
 *
 */
public class DataStructureToolkit {

    /**
     * Découpe un nom de table ou de colonne SQL en phrase lisible par un être humain.
     *
     * @param strSqlName Le nom de la colonne ou d'une table au format SQL.
     * @param bFirstWordCapital <code>true</code> si le premier mot commence par une majuscule.
     * @param bOtherWordCapital <code>true</code> si les autres mots commencent par une majuscule.
     * @param bInsertSpaces <code>true</code> si tous les éléments du nom SQL sont repris, sinon seul le dernier.
     * @param strSpecialSeparator Séparateur inséré entre les éléments du nom SQL.
     * @return La chaine de caractères (lisible).
     */
    static public String sqlToReadableSentence(String strSqlName,
            boolean bFirstWordCapital,
            boolean bOtherWordCapital,
            boolean bInsertSpaces,
            String strSpecialSeparator) {


        List lstNames = parseSqlName(strSqlName);
        if (lstNames.isEmpty()) {
            return("");
        }
        // Without spacing, only the last qualified part is kept: "schema.[Order Date]" gives just
        // "Order Date" when capitals are requested.
        if (!bInsertSpaces) {
            return(sqlWordToReadableSentence((String)lstNames.get(lstNames.size() - 1), bFirstWordCapital, bOtherWordCapital));
        }

        StringBuffer sbResult = new StringBuffer();
        Iterator iter = lstNames.listIterator();
        boolean isFirstWord = true;
        while (iter.hasNext()) {
            String strWord = (String)iter.next();
            if (!isFirstWord) {
                sbResult.append(strSpecialSeparator);
            }
            // The first part is capitalised by bFirstWordCapital and later parts by
            // bOtherWordCapital; inside a part, the sub-words after the first always follow
            // bOtherWordCapital. Example with (true, true, true, ""): "t.userId" splits into "t"
            // and "userId", which become "T" and "User Id", joined as "TUser Id".
            sbResult.append(sqlWordToReadableSentence(strWord, ((bFirstWordCapital && isFirstWord) || (bOtherWordCapital && !isFirstWord)), bOtherWordCapital));
            isFirstWord = false;
        }
        return(sbResult.toString());
    }


    /**
     * Retourne le mot en mettant le premier caractère en majuscule (si
     * <code>bFirstLetterCapital = true</code>), et en supprimant les
     * caractères spéciaux.
     */
    public static String toLetterDigitOnly(String strWord, boolean bFirstLetterCapital) {
        StringBuffer sbResult = new StringBuffer();
        Iterator iter = parseXmlName(strWord).listIterator();
        int nIdx = 0;

        while (iter.hasNext()) {
            String strSubWord = (String)iter.next();
            // The first sub-word is capitalised only on request, every later one always:
            // "order_date" gives "orderDate", or "OrderDate" with the flag set.
            boolean bMakeCapital = ((nIdx > 0) || bFirstLetterCapital);
            if (bMakeCapital) {
                // The first letter is capitalised, not the first character, so a sub-word "2nd"
                // becomes "2Nd".
                for (int nChar = 0; nChar < strSubWord.length(); ++nChar) {
                    char charTemp = strSubWord.charAt(nChar);
                    if (Character.isLetter(charTemp)) {
                        // - no need for LocaleDependant because of parseXmlName()
                        StringBuffer sbSubWord = new StringBuffer(strSubWord);
                        sbSubWord.setCharAt(nChar, Character.toUpperCase(charTemp));
                        strSubWord = sbSubWord.toString();
                        break;
                    }
                }
            }
            sbResult.append(strSubWord);
            ++nIdx;
        }
        return(sbResult.toString());

    }

    /**
     * Decoupe un nom xml en mots (les caractères spéciaux sont ignorés, et le séparateur est en caractère alphanumérique différent).
     */
    static public List parseXmlName(String strXmlName) {
        List lstResult = new ArrayList();
        StringBuffer sbWord = new StringBuffer();
        // Holds the case of the last letter in the current word, or -1 when a word has just
        // started; digits leave it unchanged.
        int typeChars = -1;
        final int LOWER = 1;
        final int UPPER = 2;
        int succLettersCount = 1; // last capital plus the digits next to it, moved to the next word

        for (int nChar = 0; nChar < strXmlName.length(); ++nChar) {
            char charTemp = strXmlName.charAt(nChar);
            if (Character.isLetterOrDigit(charTemp)) {
                // - no need for LocaleDependant because ask only Lower and Upper cases
                if (Character.isLowerCase(charTemp)) {
                    // A lowercase letter after an uppercase run marks the start of a capitalised
                    // word, so the uppercase run is cut before its last letter: "XMLName" becomes
                    // "xml" and "name".
                    if (typeChars == -1 || typeChars == LOWER) {
                    } else {
                        // - all but the last letter is saved (if the size is >= 1)
                        int nLastWordIdx = sbWord.length() - succLettersCount;
                        // With a single uppercase letter, as at the start of "Name", there is
                        // nothing to split off. Digits raise succLettersCount and move the cut
                        // further left: "ID2Name" gives "id" and "2name".
                        if (nLastWordIdx > 0) {
                            lstResult.add(sbWord.substring(0, nLastWordIdx));
                            sbWord.delete(0, nLastWordIdx);
                            succLettersCount = 1;
                        }
                    }
                    typeChars = LOWER;
                } else if (Character.isUpperCase(charTemp)) {
                    if (typeChars == -1 || typeChars == UPPER) {
                    } else {
                        // An uppercase letter after lowercase ones closes the whole word, so
                        // "userId" gives "user" and then "id".
                        lstResult.add(sbWord.substring(0, sbWord.length()));
                        sbWord.delete(0, sbWord.length());
                    }
                    typeChars = UPPER;
                    // Digits just before a capital stay with it, as in "ID2Name".
                    if (nChar == 0 || !Character.isDigit(strXmlName.charAt(nChar - 1))) {
                        succLettersCount = 1;
                    }
                } else {
                    ++succLettersCount;
                }
                // Words are always stored in lowercase, so capitalisation is left to the callers.
                sbWord.append(Character.toLowerCase(charTemp));
            } else {
                // A separator only flushes a non-empty word, so runs such as "a__b" produce no
                // empty entries.
                if (sbWord.length() > 0) {
                    lstResult.add(sbWord.toString());
                    sbWord = new StringBuffer();
                    typeChars = -1;
                }
            }
        }
        if (sbWord.length() > 0) {
            lstResult.add(sbWord.toString());
        }
        return(lstResult);
    }


    /**
     * Decoupe un nom de colonne en clause SQL en mots (les caractères spéciaux sont ignorés).
     */
    static private List parseSqlName(String strSqlName) {
        List lstResult = new ArrayList();
        boolean bInBrackets = false;

        int nWordBeginPosition = 0;
        // Dots inside square brackets do not split, so "[a.b].c" gives "[a.b]" and "c"; empty
        // segments between dots are dropped.
        for (int nChar = 0; nChar < strSqlName.length(); ++nChar) {
            char charTemp = strSqlName.charAt(nChar);
            // closing bracket management
            if (charTemp == ']') {
                bInBrackets = false;
            }

            if (!bInBrackets) {
                if (charTemp == '[') {
                    bInBrackets = true;
                }

                if (charTemp == '.') {
                    String strWord = strSqlName.substring(nWordBeginPosition, nChar);
                    if (strWord.length() > 0) {
                        lstResult.add(strWord);
                    }
                    nWordBeginPosition = nChar + 1;
                }
            }
        }

        // When no non-empty segment was closed by a dot, the whole input is kept as a single
        // element, dots included: "x" stays "x", ".x" stays ".x", and "" gives one empty entry.
        if (lstResult.isEmpty()) {
            // Plain sql name -> no "."
            lstResult.add(strSqlName);
        } else {
            // add the last word
            String strWord = strSqlName.substring(nWordBeginPosition, strSqlName.length());
            if (strWord.length() > 0) {
                lstResult.add(strWord);
            }
        }
        return(lstResult);
    }

    private static String sqlWordToReadableSentence(String strWord, boolean bFirstLetterCapital, boolean bOtherLetterCapital) {
        String strCleanWord = cleanSqlWord(strWord);
        StringBuffer strbResult = new StringBuffer();
        Iterator iter = parseXmlName(strCleanWord).listIterator();
        int nIdx = 0;
        while(iter.hasNext()) {
            String strSubWord = (String)iter.next();
            if ((nIdx == 0 && bFirstLetterCapital) || ((nIdx > 0) && bOtherLetterCapital)) {
                // - capitalize the first letter of the sub word
                for (int nChar = 0; nChar < strSubWord.length(); ++nChar) {
                    char charTemp = strSubWord.charAt(nChar);
                    if (Character.isLetter(charTemp)) {
                        StringBuffer sbSubWord = new StringBuffer(strSubWord);
                        sbSubWord.setCharAt(nChar, Character.toUpperCase(charTemp));
                        strSubWord = sbSubWord.toString();
                        break;
                    }
                }
            }
            // Each sub-word gets a leading space, and the first one is cut off below; if there are
            // no sub-words, the buffer stays empty and "" is returned.
            strbResult.append(' ');
            strbResult.append(strSubWord);
            ++nIdx;
        }

        if (strbResult.length() > 1) {
            return(strbResult.substring(1));
        }
        return(strbResult.toString());
    }

    private static String cleanSqlWord(String strWord) {
        String strCleanWord = strWord;

        // remove [ and ] if necessary
        strCleanWord = ellalia.util.Toolkit.replaceAll(strCleanWord, "[", "", true);
        strCleanWord = ellalia.util.Toolkit.replaceAll(strCleanWord, "]", "", true);

        // remove ', if any
        strCleanWord = ellalia.util.Toolkit.replaceAll(strCleanWord, "'", "", true);

        return(strCleanWord);
    }

}
