/*
 * Turns a text format XML element into generated Java statements that build a TextValueFormater,
 * optionally configured for telephone numbers. When a displayTextFormatTelephone child exists, the
 * constructor parses it, the required exportTextFormatTelephone child and every
 * saveTextFormatTelephone child into TextFormatTelephone holders. Each holder carries an action
 * code, valid letters, a prebuilt Java array literal and its ignored characters.
 * getExecutableContent later emits the constructor call, with the maximum length if one was set,
 * then one setter or add call per holder. Action names from the XML become int codes at parse time
 * and are mapped back to TextValueFormater constant names at generation time.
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

public class JgTextFormat extends JgValueFormat {

    /**
     * Returns an analyser that builds a new JgTextFormat from each XML element content, which is
     * the only route to the private constructor.
     */
    public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException
    {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(
                XmlElementContent xmlElementContent)
                    throws FatalException
            {
                return new JgTextFormat(xmlElementContent);
            }
        };
    }

    private JgTextFormat(XmlElementContent content)
        throws FatalException
    {
        super(1, content);

        // Only the display child switches telephone mode on. Without it, no export or save child
        // is read and the telephone fields stay null.
        if (content.isChildExisting("displayTextFormatTelephone")) {
            bModeTelephone = true;

            // --- display format
            XmlElementContent dt =
                content.getUniqueChild("displayTextFormatTelephone");
            // Without a telephoneFormat child the array stays null, and the emitted setter
            // receives the text null. 'X' marks each digit position in the format.
            String melbaTableauTelephone = null;
            if (dt.isChildExisting("telephoneFormat")) {
                melbaTableauTelephone = JgTextFormat.createMelbaTelephoneArray(
                    dt.getUniqueChild("telephoneFormat").getPcData(), 'X'
                );
            }
            String pcLettresValides = null;
            if (dt.isChildExisting("validLetters")) {
                pcLettresValides =
                    dt.getUniqueChild("validLetters").getPcData();
            }
            displayTel =
                new TextFormatTelephone(
                    JgTextFormat.convertActionWhenInvalid_Display(
                       dt.getAttributes().get("actionWhenInvalid")
                    ),
                    pcLettresValides,
                    melbaTableauTelephone
                );
            // Ignored characters are kept in document order and later emitted in that same order.
            Iterator it = dt.getChildList("ignoredCharacter").listIterator();
            while (it.hasNext()) {
                XmlElementContent sq = (XmlElementContent) it.next();
                displayTel.addIgnoredCharacter(sq.getPcData());
            }

            // --- export format
            XmlElementContent et =
                content.getUniqueChild("exportTextFormatTelephone");
            // The shared locals are reset before each block, so a value from the display block
            // never carries over into export or save.
            melbaTableauTelephone = null;
            if (et.isChildExisting("telephoneFormat")) {
                melbaTableauTelephone = JgTextFormat.createMelbaTelephoneArray(
                    et.getUniqueChild("telephoneFormat").getPcData(), 'X'
                );
            }
            pcLettresValides = null;
            if (et.isChildExisting("validLetters")) {
                pcLettresValides =
                    et.getUniqueChild("validLetters").getPcData();
            }
            exportTel =
                new TextFormatTelephone(
                    JgTextFormat.convertActionWhenInvalid_Export(
                       et.getAttributes().get("actionWhenInvalid")
                    ),
                    pcLettresValides,
                    melbaTableauTelephone
                );
            it = et.getChildList("ignoredCharacter").listIterator();
            while (it.hasNext()) {
                XmlElementContent sq = (XmlElementContent) it.next();
                exportTel.addIgnoredCharacter(sq.getPcData());
            }

            // --- save formats
            lstSaveTextFormatTelephone = new ArrayList();
            // Zero or more save formats are kept in document order, and each one becomes one
            // addTelephone_ManualSaveFormat call.
            it = content.getChildList("saveTextFormatTelephone").listIterator();
            while (it.hasNext()) {
                XmlElementContent st = (XmlElementContent) it.next();
                melbaTableauTelephone = null;
                if (st.isChildExisting("telephoneFormat")) {
                    melbaTableauTelephone = JgTextFormat.createMelbaTelephoneArray(
                        st.getUniqueChild("telephoneFormat").getPcData(), 'X'
                    );
                }
                pcLettresValides = null;
                if (st.isChildExisting("validLetters")) {
                    pcLettresValides =
                        st.getUniqueChild("validLetters").getPcData();
                }
                TextFormatTelephone stel =
                    new TextFormatTelephone(
                        JgTextFormat.convertActionWhenInvalid_Save(
                           st.getAttributes().get("actionWhenInvalid")
                        ),
                        pcLettresValides,
                        melbaTableauTelephone
                    );
                Iterator it2 = st.getChildList("ignoredCharacter").listIterator();
                while (it2.hasNext()) {
                    XmlElementContent sq = (XmlElementContent) it2.next();
                    stel.addIgnoredCharacter(sq.getPcData());
                }
                lstSaveTextFormatTelephone.add(stel);
            }
        }
    }

    /**
     * The six codes are distinct across the display, export and save groups, so
     * getMelbaActionWhenInvalid can map any of them with a single switch.
     */
    public final static int DISPLAY_ACTIONWHENINVALID_DISPLAYWITHOUTFORMAT = 1;
    public final static int DISPLAY_ACTIONWHENINVALID_CLEAR = 2;

    public final static int EXPORT_ACTIONWHENINVALID_EXPORTWITHOUTFORMAT = 3;
    public final static int EXPORT_ACTIONWHENINVALID_CLEAR = 4;

    public final static int SAVE_ACTIONWHENINVALID_SAVEWITHOUTFORMAT = 5;
    public final static int SAVE_ACTIONWHENINVALID_ERROR = 6;

    /**
     * Accepts only displayWithoutFormat or clear, and any other value throws a FatalException that
     * names the bad value. The export and save variants below follow the same pattern with their
     * own two names.
     */
    private static int convertActionWhenInvalid_Display(String actionWhenInvalid)
        throws FatalException
    {
        if (actionWhenInvalid.equals("displayWithoutFormat")) {
            return DISPLAY_ACTIONWHENINVALID_DISPLAYWITHOUTFORMAT;
        } else if (actionWhenInvalid.equals("clear")) {
            return DISPLAY_ACTIONWHENINVALID_CLEAR;
        }

        throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
            "displayTextFormatTelephone actionWhenInvalid attribute is unknown: "
            + actionWhenInvalid
        );
    }
    private static int convertActionWhenInvalid_Export(String actionWhenInvalid)
        throws FatalException
    {
        if (actionWhenInvalid.equals("exportWithoutFormat")) {
            return EXPORT_ACTIONWHENINVALID_EXPORTWITHOUTFORMAT;
        } else if (actionWhenInvalid.equals("clear")) {
            return EXPORT_ACTIONWHENINVALID_CLEAR;
        }

        throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
            "exportTextFormatTelephone actionWhenInvalid attribute is unknown: "
            + actionWhenInvalid
        );
    }
    private static int convertActionWhenInvalid_Save(String actionWhenInvalid)
        throws FatalException
    {
        if (actionWhenInvalid.equals("saveWithoutFormat")) {
            return SAVE_ACTIONWHENINVALID_SAVEWITHOUTFORMAT;
        } else if (actionWhenInvalid.equals("error")) {
            return SAVE_ACTIONWHENINVALID_ERROR;
        }

        throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
            "saveTextFormatTelephone actionWhenInvalid attribute is unknown: "
            + actionWhenInvalid
        );
    }

    interface Marker {}

    /**
     * maxCharacters stays at -1 unless this is called, and with -1 the generated constructor gets
     * no argument.
     */
    public void setMaximumCharacters(int _maxCharacters)
        throws FatalException
    {
        maxCharacters = _maxCharacters;
    }

    public String getReturnedType()
        throws FatalException
    {
        return "TextValueFormater";
    }

    protected String getJavaBasePrefix()
        throws FatalException
    {
        return "textFormater";
    }

    public final JcExecutableContent getExecutableContent(
        ExecutableResources resources)
            throws FatalException
    {
        MelbaClassResources classResources =
            (MelbaClassResources) resources.getClassResources();

        String varName;
        // When the class variable is responsible, the formatter is assigned to the existing field
        // this plus the variable name instead of a new local. Otherwise a fresh local name is
        // taken from the base tFormat plus any name, not from getJavaBasePrefix.
        if (isModeClassVariableResponsible()) {
            varName = "this." + getVariableName();
        } else {
            String base = "tFormat";
            if (getName() != null)
                base = base+getName();
            varName = resources.addVariableNameBasedOn(base);
        }
        JcExecutableContent commands =
            new JcExecutableContent(varName);

        // Add comment

        commands.appendLine("// - "+varName);

        // Add text format

        String pcMaximumCharacters = "";
        // For example, maxCharacters 20 produces new TextValueFormater(20), and -1 produces new
        // TextValueFormater().
        if (maxCharacters != -1)
            pcMaximumCharacters = String.valueOf(maxCharacters);

        if (isModeClassVariableResponsible()) {
            commands.appendLine(
                varName + " = new " + getReturnedType()
                + "(" + pcMaximumCharacters + ");"
            );
        } else {
            commands.appendLine(
                getReturnedType() + " " + varName + " = new "
                + getReturnedType() + "(" + pcMaximumCharacters + ");"
            );
        }

        // The mode is turned on first, before the display, export and save formats are set on the
        // generated object.
        if (bModeTelephone) {
            commands.appendLine(varName + ".setModeTelephone(true);");
            commands.appendLine(varName+".setTelephone_ManualDisplayFormat("
                +JgTextFormat.getMelbaActionWhenInvalid(
                    displayTel.getActionWhenInvalid()
                )
                +", "+displayTel.getMelbaTelephoneArray()
                +", "+JcJavaString.javaEncodeString(displayTel.getValidLetters())
                +", "+displayTel.getJavaEncodedIgnoredCharacters()
                +");"
            );
            commands.appendLine(varName+".setTelephone_ManualExportFormat("
                +JgTextFormat.getMelbaActionWhenInvalid(
                    exportTel.getActionWhenInvalid()
                )
                +", "+exportTel.getMelbaTelephoneArray()
                +", "+JcJavaString.javaEncodeString(exportTel.getValidLetters())
                +", "+exportTel.getJavaEncodedIgnoredCharacters()
                +");"
            );
            Iterator it = lstSaveTextFormatTelephone.listIterator();
            while (it.hasNext()) {
                TextFormatTelephone st = (TextFormatTelephone) it.next();
                commands.appendLine(varName+".addTelephone_ManualSaveFormat("
                    +JgTextFormat.getMelbaActionWhenInvalid(
                        st.getActionWhenInvalid()
                    )
                    +", "+st.getMelbaTelephoneArray()
                    +", "+JcJavaString.javaEncodeString(st.getValidLetters())
                    +", "+st.getJavaEncodedIgnoredCharacters()
                    +");"
                );
            }
        }

        return commands;
    }

    /**
     * Builds the Java source of an Object array alternating the number of
     * pattern characters (as Integer) and the literal text between them.
     */
    private static String createMelbaTelephoneArray(String telephoneFormat, char telephonePattern)
        throws FatalException
    {
        // An empty format yields the literal null rather than an empty array.
        if (telephoneFormat.length() == 0)
            return "null";

        StringBuffer sb = new StringBuffer();

        // ctXIgnores counts consecutive pattern characters. sq collects the literal text between
        // runs and is null while inside a run, which is how the loop knows whether a run or a text
        // segment has just ended.
        int ctXIgnores = 0;
        StringBuffer sq = new StringBuffer();
        for (int i = 0; i < telephoneFormat.length(); ++i) {
            char c = telephoneFormat.charAt(i);

            // Entering a run flushes the pending text, written as null when it is empty, as
            // happens with a leading X.
            if (c == telephonePattern) {
                if (sq != null) {
                    sb.append(", ");
                    if (sq.length() > 0)
                        sb.append(JcJavaString.javaEncodeString(sq.toString()));
                    else
                        sb.append("null");
                    sq = null;
                }
                ++ctXIgnores;
                continue;
            }

            // Leaving a run writes its count, then starts a new text segment.
            if (sq == null) {
                sb.append(", ");
                sb.append("new Integer("+ctXIgnores+")");
                ctXIgnores = 0;
                sq = new StringBuffer();
            }
            sq.append(c);
        }

        // Any trailing text is flushed here. If the format ends on a run, its count is written
        // followed by null, so the array always ends with a text slot. Trace for XXX-XXXX: null,
        // new Integer(3), the encoded -, new Integer(4), null.
        if (sq != null) {
            sb.append(", ");
            if (sq.length() > 0)
                sb.append(JcJavaString.javaEncodeString(sq.toString()));
            else
                sb.append("null");
        } else if (ctXIgnores > 0) {
            sb.append(", ");
            sb.append("new Integer("+ctXIgnores+")");
            sb.append(", ");
            sb.append("null");
        }

        // Every item was written with a leading comma, so substring(2) drops the first one.
        return "new Object[] {"+sb.substring(2)+"}";
    }

    /**
     * Maps an int code back to the matching TextValueFormater constant name in the generated code.
     * An unknown code throws a FatalException.
     */
    private static String getMelbaActionWhenInvalid(int actionWhenInvalid)
        throws FatalException
    {
        switch (actionWhenInvalid) {
            case DISPLAY_ACTIONWHENINVALID_DISPLAYWITHOUTFORMAT:
                return "TextValueFormater.DISPLAY_ACTIONWHENINVALID_DISPLAYWITHOUTFORMAT";
            case DISPLAY_ACTIONWHENINVALID_CLEAR:
                return "TextValueFormater.DISPLAY_ACTIONWHENINVALID_CLEAR";
            case EXPORT_ACTIONWHENINVALID_EXPORTWITHOUTFORMAT:
                return "TextValueFormater.EXPORT_ACTIONWHENINVALID_EXPORTWITHOUTFORMAT";
            case EXPORT_ACTIONWHENINVALID_CLEAR:
                return "TextValueFormater.EXPORT_ACTIONWHENINVALID_CLEAR";
            case SAVE_ACTIONWHENINVALID_SAVEWITHOUTFORMAT:
                return "TextValueFormater.SAVE_ACTIONWHENINVALID_SAVEWITHOUTFORMAT";
            case SAVE_ACTIONWHENINVALID_ERROR:
                return "TextValueFormater.SAVE_ACTIONWHENINVALID_ERROR";
        }

        throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
            "actionWhenInvalid value is unknown : "+actionWhenInvalid);
    }

    private boolean bModeTelephone = false;
    /**
     * displayTel and exportTel are set only in telephone mode, and getExecutableContent reads them
     * only when bModeTelephone is true.
     */
    private TextFormatTelephone displayTel;
    private TextFormatTelephone exportTel;
    private List lstSaveTextFormatTelephone;


    private int maxCharacters = -1;

    /**
     * Holds one parsed telephone format. The action, letters and array text are fixed in the
     * constructor, and only ignored characters are added afterwards.
     */
    private static class TextFormatTelephone {

        public TextFormatTelephone(int actionWhenInvalid, String validLetters,
            String melbaTelephoneArray)
                throws FatalException
        {
            this.actionWhenInvalid = actionWhenInvalid;
            this.validLetters = validLetters;
            this.melbaTelephoneArray = melbaTelephoneArray;
        }

        public void addIgnoredCharacter(String ignoredCharacter)
            throws FatalException
        {
            lstIgnoredCharacter.add(ignoredCharacter);
        }

        public int getActionWhenInvalid()
            throws FatalException
        {
            return actionWhenInvalid;
        }

        public String getValidLetters()
            throws FatalException
        {
            return validLetters;
        }

        public String getMelbaTelephoneArray()
            throws FatalException
        {
            return melbaTelephoneArray;
        }

        /**
         * Builds a String array literal from the ignored characters in order. With none it yields
         * new String[] {}, because the leading comma is stripped only when the buffer is longer
         * than two characters.
         */
        public String getJavaEncodedIgnoredCharacters()
            throws FatalException
        {
            String s = "";
            StringBuffer sb = new StringBuffer();
            Iterator it = lstIgnoredCharacter.listIterator();
            while (it.hasNext()) {
                String ignoredCharacter = (String) it.next();
                sb.append(", ");
                sb.append(JcJavaString.javaEncodeString(ignoredCharacter));
            }
            if (sb.length() > 2)
                s = sb.substring(2);

            return "new String[] {"+s+"}";
        }

        private int actionWhenInvalid;
        private String validLetters;
        private String melbaTelephoneArray;
        private List lstIgnoredCharacter = new ArrayList();
    }
}
