/*
 * Produces Java source that builds a StaticRecordPrinter from its required draw figure. The static
 * factory returns an analyser that wraps an XML element in an instance. getExecutableContent first
 * emits the figure's statements (or takes its inline expression), then the constructor call, then
 * the shared customization. Statements therefore appear in dependency order: figure, printer,
 * customization.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgStaticRecordPrinter generates the code of a StaticRecordPrinter built
 * on its draw figure.
 */


public class JgStaticRecordPrinter extends JgRecordPrinter {

    /**
     * Each call returns a new analyser; this is the only path to the private constructor.
     */
    public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent xmlContent)
                    throws FatalException {
                return new JgStaticRecordPrinter(xmlContent);
            }
        };
    }

    private JgStaticRecordPrinter(XmlElementContent xmlContent)
    throws FatalException {
        super(xmlContent);
    }

    /**
     * getReturnedType returns "StaticRecordPrinter".
     */

    public String getReturnedType()
    throws FatalException {
        return "StaticRecordPrinter";
    }

   /**
    * Returns "staticRecordPrinter", the default variable name
    * for executable content of this class.
    *
    * @return the default variable name
     * @throws FatalException FatalException
     */

    protected String getJavaBasePrefix()
    throws FatalException {
        return "staticRecordPrinter";
    }

    /**
     * getExecutableContent() prints an executable text which creates the
     * draw figure, then instantiates this record printer with it.
     *
     * @param resources ExecutableResources
     * @return JcExecutableContent
     * @throws FatalException FatalException
     */

    public JcExecutableContent getExecutableContent(ExecutableResources
            resources)
    throws FatalException {
        MelbaClassResources melbaClassResources =
            (MelbaClassResources) resources.getClassResources();
        // The seed is "staticRecordPrinter" plus the element name when there is one, e.g.
        // "staticRecordPrinterHeader", and it is registered before any child code is generated.
        String strMeaningfulName = getJavaBasePrefix();
        if (getName() != null) {
            strMeaningfulName += getName();
        }
        String strReturned = resources.addVariableNameBasedOn(
            strMeaningfulName);
        JcExecutableContent content = new JcExecutableContent(strReturned);

        String strDrawFigure;
        // An inline figure goes straight into the constructor call; otherwise the child's
        // statements are appended before the constructor line so its variable exists when that
        // line refers to it.
        if (getRequiredDrawFigure().isInline(resources)) {
            strDrawFigure = getRequiredDrawFigure().getInline(resources);
        }
        else {
            JcExecutableContent contentChild =
                getRequiredDrawFigure().getExecutableContent(resources);
            content.append(contentChild);
            strDrawFigure = contentChild.getMainVariableName();
        }
        // With figure variable "f" this emits "StaticRecordPrinter x = new
        // StaticRecordPrinter(f);", where x is the registered name.
        content.appendLine(getReturnedType() + " " + strReturned + " = new " +
            getReturnedType()
            + "(" +strDrawFigure + ");");
        // Runs after the declaration so the customization can refer to the variable.
        printCommonCustomization(content, resources, strReturned);
        return content;
    }

    interface Placeholder {}
}
