/*
 * Reads a time value format element into parsed display, export and save patterns, then generates
 * Java statements that build a TimeValueFormater and configure it with them. The nested parser
 * splits each pattern string into up to four literal separators and three part constants, where
 * "hh", "mn" and "ss" mark hour, minute and second. All parsing is done in the constructor.
 * getExecutableContent then declares or assigns the formatter variable and emits one setter call
 * per parsed pattern, in a fixed order.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgTimeFormat extends JgValueFormat {

    /*
     * Factory
     */

    public static XmlElementAnalyser createXmlElementAnalyser
                                            () throws FatalException {
        // The returned analyser keeps no state, so every analysed element yields its own
        // JgTimeFormat.
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent
                                xmlElementContent) throws FatalException {
                return new JgTimeFormat(xmlElementContent);
            }
        };
    }

    /*
     * Construction
     */

    private JgTimeFormat(XmlElementContent content) throws FatalException {
        // TYPE_TIME lets code holding only a JgValueFormat recognise this subclass through
        // getType().
        super(TYPE_TIME, content);

        // Display and export patterns each come from a single child element. A malformed pattern
        // is not rejected here; it only yields null separators or PART_NOTHING parts.
        displayTimeFormat = new ParseTimeFormat(content.
                                getUniqueChild("displayTimeFormat").getPcData());
        exportTimeFormat = new ParseTimeFormat(content.
                                getUniqueChild("exportTimeFormat").getPcData());

        // Save patterns are optional and repeatable. With no saveTimeFormat children the list
        // stays empty and no addManualSaveFormat line is generated; otherwise their document order
        // is kept.
        lstSaveTimeFormat = new ArrayList();
        Iterator iterSaveFormat = content.getChildList("saveTimeFormat").
                                        listIterator();
        while (iterSaveFormat.hasNext()) {
            XmlElementContent saveContent = (XmlElementContent)
                                iterSaveFormat.next();
            lstSaveTimeFormat.add(new ParseTimeFormat(saveContent.getPcData()));
        }

    }


    /*
     * Internal type
     */

    private static class ParseTimeFormat {

        public ParseTimeFormat(String sTimeFormat) throws FatalException {
            init(sTimeFormat);
        }

        public String getMelbaSepar1() throws FatalException {
            return separ1;
        }

        public String getMelbaSepar2() throws FatalException {
            return separ2;
        }

        public String getMelbaSepar3() throws FatalException {
            return separ3;
        }

        public String getMelbaSepar4() throws FatalException {
            return separ4;
        }

        public String getMelbaPart1() throws FatalException {
            return part1;
        }

        public String getMelbaPart2() throws FatalException {
            return part2;
        }

        public String getMelbaPart3() throws FatalException {
            return part3;
        }

        /*
         * Internal
         */

        // - init()
        private void init(String sTimeFormat) throws FatalException {
            // The cursor is reset so that each pattern is scanned from its first character.
            nextIndex = 0;
            sashipaTimeFormat = sTimeFormat;

            // Separators and parts strictly alternate, starting and ending with a separator. For
            // "hh:mn:ss": separ1 is null because "hh" sits at index 0, part1 is hour (cursor 2),
            // separ2 is ":", part2 is minute (cursor 5), separ3 is ":", part3 is second (cursor
            // 8), and separ4 is null at the end. Scanning stops after separ4, so no characters
            // past that point are read.
            separ1 = extractSeparator();
            part1 = extractContentPart();
            separ2 = extractSeparator();
            part2 = extractContentPart();
            separ3 = extractSeparator();
            part3 = extractContentPart();
            separ4 = extractSeparator();
        }

        // - extractSeparator()
        private String extractSeparator() throws FatalException {
            // Copies characters one at a time until the pattern ends or a part token starts at the
            // cursor, so any token inside the text always ends the separator.
            StringBuffer separator = new StringBuffer();
            while (nextIndex<sashipaTimeFormat.length()
                  && !isSubStringEquals(SASHIPA_HOUR)
                  && !isSubStringEquals(SASHIPA_MINUTE)
                  && !isSubStringEquals(SASHIPA_SECOND)) {
                separator.append(sashipaTimeFormat.charAt(nextIndex));
                nextIndex++;
            }
            // An empty run becomes null rather than an empty string, for example when the pattern
            // starts with a token or two tokens are adjacent, as in "hhmn".
            if (separator.length()==0) {
                return null;
            }
            return separator.toString();
        }

        // - extractContentPart()
        private String extractContentPart() throws FatalException {
            // The returned strings are Java source fragments naming constants, and they are
            // written unquoted into the generated calls. No token at the cursor can only mean the
            // end of the pattern, because extractSeparator stopped there; then PART_NOTHING is
            // returned and the cursor stays put. For "hh h": part1 is hour, separ2 is " h" because
            // a second "hh" would run past the end, and part2 and part3 are PART_NOTHING.
            if (isSubStringEquals(SASHIPA_HOUR)) {
                // Every token is two characters long, so the cursor skips exactly the matched
                // token.
                nextIndex += 2;
                return "AbstractDateTimeValueFormater.PART_HOUR";
            }
            if (isSubStringEquals(SASHIPA_MINUTE)) {
                nextIndex += 2;
                return "AbstractDateTimeValueFormater.PART_MINUTE";
            }
            if (isSubStringEquals(SASHIPA_SECOND)) {
                nextIndex += 2;
                return "AbstractDateTimeValueFormater.PART_SECOND";
            }
            return "AbstractDateTimeValueFormater.PART_NOTHING";
        }

        // - isSubStringEquals()
        private boolean isSubStringEquals(String sSubString)
                                throws FatalException {
            int lSubString = sSubString.length();
            // The bounds test keeps charAt inside the pattern. With a pattern of length 8 and the
            // cursor at 7, "ss" would need 7+2=9 characters, so it is reported absent instead of
            // read past the end. An empty search string never matches.
            if (lSubString==0 || nextIndex+lSubString>sashipaTimeFormat.length()) {
                return false;
            }

            for (int i=0 ; i<lSubString ; i++) {
                if (sSubString.charAt(i)!=sashipaTimeFormat.charAt(nextIndex+i)) {
                    return false;
                }
            }
            return true;
        }

        // Data
        private String sashipaTimeFormat;
        /**
         * Index of the next unread character, shared by the three scanning methods and advanced
         * only by them.
         */
        private int nextIndex;

        private String separ1;
        private String separ2;
        private String separ3;
        private String separ4;
        private String part1;
        private String part2;
        private String part3;

    }


    /*
     * JgValueFormater
     */

    // - getReturnedType()
    public String getReturnedType() throws FatalException {
        return "TimeValueFormater";
    }

    // - getJavaBasePrefix()
    protected String getJavaBasePrefix() throws FatalException {
        return "timeFormater";
    }


    // - getExecutableContent()
    public final JcExecutableContent getExecutableContent(
                        ExecutableResources execResources)
                        throws FatalException {
        MelbaClassResources resources = (MelbaClassResources)
                                execResources.getClassResources();

        String sVariableName;
        // In class-variable mode the formatter is a field named after the element's Java base name
        // and is only assigned here. Otherwise a local variable is declared with a unique name
        // from the execution resources, based on "tFormat" plus the XML name; for example, name
        // "Short" gives the base "tFormatShort".
        if (isModeClassVariableResponsible()) {
            sVariableName = "this." + getVariableName();
        } else {
            String sJavaBase = "tFormat";
            if (getName()!=null) {
                sJavaBase += getName();
            }
            sVariableName = execResources.
                                addVariableNameBasedOn(sJavaBase);
        }

        // The variable name becomes the main variable of the returned content, the name through
        // which the built formatter is referred to.
        JcExecutableContent execContent = new JcExecutableContent(sVariableName);
        execContent.appendLine("// - " + sVariableName);

        // The formatter must be created before the setter lines below, which call methods on it.
        if (isModeClassVariableResponsible()) {
            execContent.appendLine(sVariableName + " = new "
                    + getReturnedType() + "();");
        } else {
            execContent.appendLine(getReturnedType()
                    + " " + sVariableName + " = new "
                    + getReturnedType() + "();");
        }

        // Separators are encoded as Java string literals while parts are emitted as constant
        // names. This gives seven arguments in the order separ1, part1, separ2, part2, separ3,
        // part3, separ4.
        execContent.appendLine(sVariableName+".setManualDisplayFormat("
                            +JcJavaString.javaEncodeString(displayTimeFormat.
                                    getMelbaSepar1())
                            +", " + displayTimeFormat.getMelbaPart1() + ", "
                            +JcJavaString.javaEncodeString(displayTimeFormat.
                                    getMelbaSepar2())
                            +", " + displayTimeFormat.getMelbaPart2() + ", "
                            +JcJavaString.javaEncodeString(displayTimeFormat.
                                    getMelbaSepar3())
                            +", " + displayTimeFormat.getMelbaPart3() + ", "
                            +JcJavaString.javaEncodeString(displayTimeFormat.
                                    getMelbaSepar4()) + ");");
        execContent.appendLine(sVariableName+".setManualExportFormat("
                            +JcJavaString.javaEncodeString(exportTimeFormat.
                                    getMelbaSepar1())
                            +", " + exportTimeFormat.getMelbaPart1() + ", "
                            +JcJavaString.javaEncodeString(exportTimeFormat.
                                    getMelbaSepar2())
                            +", " + exportTimeFormat.getMelbaPart2() + ", "
                            +JcJavaString.javaEncodeString(exportTimeFormat.
                                    getMelbaSepar3())
                            +", " + exportTimeFormat.getMelbaPart3() + ", "
                            +JcJavaString.javaEncodeString(exportTimeFormat.
                                    getMelbaSepar4()) + ");");

        // One addManualSaveFormat call per save pattern, in document order.
        Iterator iterSaveFormat = lstSaveTimeFormat.listIterator();
        while (iterSaveFormat.hasNext()) {
            ParseTimeFormat aSaveFormat = (ParseTimeFormat) iterSaveFormat.next();
            execContent.appendLine(sVariableName+".addManualSaveFormat("
                            +JcJavaString.javaEncodeString(aSaveFormat.getMelbaSepar1())
                            +", " + aSaveFormat.getMelbaPart1() + ", "
                            +JcJavaString.javaEncodeString(aSaveFormat.getMelbaSepar2())
                            +", " + aSaveFormat.getMelbaPart2() + ", "
                            +JcJavaString.javaEncodeString(aSaveFormat.getMelbaSepar3())
                            +", " + aSaveFormat.getMelbaPart3() + ", "
                            +JcJavaString.javaEncodeString(aSaveFormat.getMelbaSepar4())
                            + ");");
        }

        return execContent;
    }

    /*
     * Data
     */

    private ParseTimeFormat displayTimeFormat;
    private ParseTimeFormat exportTimeFormat;

    private List lstSaveTimeFormat;


    /*
     * Constants
     */

    private static final String SASHIPA_HOUR = "hh";
    private static final String SASHIPA_MINUTE = "mn";
    private static final String SASHIPA_SECOND = "ss";

}
