/*
 * Reads an element that refers to another value format by its XML name and produces an inline Java
 * expression yielding a formatter for it. A name with the predefined prefix selects a built-in
 * text formatter derived from the default text format. Any other name is looked up in the class
 * resources. A character limit set through setMaximumCharacters can turn the reference into a
 * limited clone of a text format.
 */
package dalrotro.melbagenerator.languagedefinitions;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgValueFormatRef extends JgValueFormat {

    /*
     * Factory
     */

    public static XmlElementAnalyser createXmlElementAnalyser
                                            () throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent
                                xmlElementContent) throws FatalException {
                return new JgValueFormatRef(xmlElementContent);
            }
        };
    }

    /*
     * Construction
     */

    private JgValueFormatRef(XmlElementContent content) throws FatalException {
        super(TYPE_REF, content);

        valueFormatXmlName = content.getAttributes().get("valueFormat");

        // The prefix must appear at the very start; elsewhere in the name it does not make the
        // reference predefined.
        if (valueFormatXmlName.indexOf(PREDEFINED_SASHIPA_PREFIX)==0) {
            bPredefinedFormat = true;
        }
    }

    /*
     * Access
     */

    public boolean isPredefinedFormat() throws FatalException {
        return bPredefinedFormat;
    }

    /*
     * JgValueFormat
     */

    public void setMaximumCharacters(int lMaximum)
            throws FatalException {
            // Stored for getInline; -1 means no limit was set.
            this.maxCharacters = lMaximum;
    }
    /*
     * JgValueFormater
     */

    // - getReturnedType()
    public String getReturnedType() throws FatalException {
        return "ValueFormater";
    }



    // - isInline()
    public boolean isInline(ExecutableResources resources)
            throws FatalException {
        // Always true: the reference is produced as an expression by getInline rather than as
        // statements.
        return true;
    }

    // - getInline()
    public String getInline(ExecutableResources execResources)
            throws FatalException {

        MelbaClassResources resources = (MelbaClassResources)
                                execResources.getClassResources();

        if (bPredefinedFormat) {
            return melbaPredefinedValueFormater(
                    resources, valueFormatXmlName, maxCharacters);
        } else {
            // For a named format with a limit and a text target, a limit of 40 on a format held in
            // variable textFormaterA gives "textFormaterA.cloneWithCharNumber(40)". In every other
            // case, including a non-text target, the variable is wrapped in a new
            // DependentValueFormater and the limit is not used.
            String sJavaValueFormaterName = resources.getValueFormaterVariable(valueFormatXmlName);
            /*
             * With a maximum of characters on a text format,
             * a clone limited to that number is returned
             */
            if (maxCharacters!=-1
                    && resources.getValueFormater(valueFormatXmlName).getType()==JgValueFormat.TYPE_TEXT) {
                return sJavaValueFormaterName
                        + ".cloneWithCharNumber("+maxCharacters+")";
            }
            return "new DependentValueFormater("+sJavaValueFormaterName+")";
        }
    }

    // - melbaPredefinedValueFormater()
    private static String melbaPredefinedValueFormater(
            MelbaClassResources resources,
            String valueFormatXmlName, int maxCharacters) throws FatalException {
        // Both predefined formatters are created from the default text format's variable, and the
        // limit is passed on even when it is still -1.
        String sVariableDefaultText = resources.getValueFormaterSet().getDefaultTextFormat().getVariableName();

        // Only the textUrl and textEmail suffixes are known; any other prefixed name is a fatal
        // error.
        if (valueFormatXmlName.equals(PREDEFINED_SASHIPA_PREFIX+"textUrl")) {
            return sVariableDefaultText + ".createPredefinedFormater("
                            + "MtTextValueFormater.PREDEFINEDTYPE_URL, "
                            + maxCharacters + ")";
        } else if (valueFormatXmlName.equals(PREDEFINED_SASHIPA_PREFIX+"textEmail")) {
            return sVariableDefaultText + ".createPredefinedFormater("
                            + "MtTextValueFormater.PREDEFINEDTYPE_EMAIL, "
                            + maxCharacters + ")";
        } else {
            throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                    "Unknown predefined valueFormat: "+valueFormatXmlName);
        }

    }


	/*
	 * Data
	 */

    private boolean bPredefinedFormat = false;

    private String valueFormatXmlName;
    private int maxCharacters = -1;

}
