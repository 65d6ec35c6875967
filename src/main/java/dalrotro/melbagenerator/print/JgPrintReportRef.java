/*
 * Stands for a reference to a print report defined elsewhere by name: instead of building a
 * PrintManager, it emits the method call that MelbaClassResources gives for that name. Because it
 * always reports itself as inline, it is normally used as an expression. getExecutableContent
 * instead wraps the same call in a local PrintManager declaration.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgPrintReportRef extends JgPrintReport {
    public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {
                return new JgPrintReportRef(content);
            }
        };
    }
    private JgPrintReportRef(XmlElementContent content) throws FatalException {
        super(content);
        // Holds the name of the referenced report, which is resolved only at generation time
        // through MelbaClassResources.
        printReportName = content.getAttributes().get("printReport");
    }
    private String printReportName;
    
    public String getReturnedType() throws FatalException {
        return "PrintManager";
    }
    protected String getJavaBasePrefix() throws FatalException {
        return "printReport";
    }
    protected String getName() throws FatalException {
        // A reference has no name of its own, so the inherited getXmlName always throws for it.
        return null;
    }

    public boolean isInline(ExecutableResources resources) throws FatalException {
        // Always inline, whatever the resources hold, because the whole value is one method call
        // expression.
        return true;
    }
    public String getInline(ExecutableResources resources) throws FatalException {
        final MelbaClassResources mcResources=(MelbaClassResources)resources.getClassResources();
        return mcResources.getPrintReportMethodCall(printReportName);
    }

    public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
        final MelbaClassResources mcResources = (MelbaClassResources)resources.getClassResources();
        final String mainVarName = resources.addVariableNameBasedOn(getJavaBasePrefix());
        final JcExecutableContent content = new JcExecutableContent(mainVarName);

        // Produces a line such as "PrintManager printReport = <call>;", where the variable name
        // comes from addVariableNameBasedOn.
        content.appendLine(getReturnedType()+" "+mainVarName
            + " = "+mcResources.getPrintReportMethodCall(printReportName)+";"
        );
        return content;
    }

}
