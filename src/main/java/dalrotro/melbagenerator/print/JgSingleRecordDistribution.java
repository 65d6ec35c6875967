/*
 * Turns a parsed XML element into generated Java source that builds a SingleRecordDistribution
 * around a record printer. The static factory hands out an analyser whose analyseContent builds an
 * instance. The constructor reads the width and height attributes and keeps -1 when either is
 * absent. getExecutableContent later emits, in order, the printer's code (unless it is inline),
 * the constructor call, the optional setters and the shared customization.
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
 * JgSingleRecordDistribution generates the code of a SingleRecordDistribution
 * built on a single record printer, with an optional width and height.
 */


public class JgSingleRecordDistribution extends JgDistribution {

    /**
     * Returns a new anonymous analyser on each call; it is the only way to reach the private
     * constructor.
     */
    public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent xmlContent)
                    throws FatalException {
                return new JgSingleRecordDistribution(xmlContent);
            }
        };
    }

    private JgSingleRecordDistribution(XmlElementContent xmlContent)
    throws FatalException {
        super(xmlContent);
        // -1 stands for "not given", so an explicit width of -1 in the XML produces the same
        // output as leaving the attribute out.
        width = xmlContent.getAttributes().getInt("width", -1);
        height = xmlContent.getAttributes().getInt("height", -1);
    }

    /**
     * getReturnedType() returns "SingleRecordDistribution".
     */

    public String getReturnedType()
    throws FatalException {
        return "SingleRecordDistribution";
    }

    /**
     * Returns "singleRecordDistribution", the default variable name for
     * executable content of this class.
     *
     * @return the default variable name
     * @throws FatalException FatalException
     */

    protected String getJavaBasePrefix()
    throws FatalException {
        return "singleRecordDistribution";
    }

    /**
     * getExecutableContent() creates the record printer in the content and
     * passes it to the constructor of the distribution; width and height
     * are set only when given (not -1).
     *
     * @param resources ExecutableResources
     * @throws FatalException FatalException
     * @return JcExecutableContent
     */

    public JcExecutableContent getExecutableContent( ExecutableResources
            resources)
    throws FatalException {
        MelbaClassResources melbaClassResources =
            (MelbaClassResources) resources.getClassResources();
        // The name seed is the prefix plus the element name, e.g. "singleRecordDistribution" and
        // "Main" give "singleRecordDistributionMain"; the name returned by addVariableNameBasedOn
        // is the one every emitted line must use.
        String strMeaningfulName = getJavaBasePrefix();
        if (getName() != null) {
            strMeaningfulName += getName();
        }
        String strReturned = resources.addVariableNameBasedOn(
            strMeaningfulName);
        JcExecutableContent content = new JcExecutableContent(strReturned);
        String strRecordPrinter;
        // An inline printer is an expression placed straight into the constructor call; otherwise
        // its statements are appended first so its variable is declared before the constructor
        // line refers to it.
        if (getRequiredRecordPrinter().isInline(resources)) {
            strRecordPrinter = getRequiredRecordPrinter().getInline(resources);
        }
        else {
            JcExecutableContent contentRecordPrinter =
                getRequiredRecordPrinter().getExecutableContent(resources);
            content.append(contentRecordPrinter);
            strRecordPrinter = contentRecordPrinter.getMainVariableName();
        }
        content.appendLine("// - distribution");

		// With printer variable "p" and returned name "d" this emits "SingleRecordDistribution d =
		// new SingleRecordDistribution(p);".
		content.appendLine(getReturnedType() + " " + strReturned + " = new " +
							getReturnedType()+ "(" + strRecordPrinter + ");");
		// Width 200 emits "d.setWidth(200);"; -1 emits nothing.
		if (width != -1) {
			content.appendLine(strReturned+ ".setWidth(" + width+ ");");
		}
		if (height != -1) {
			content.appendLine(strReturned+ ".setHeight(" + height+ ");");
		}

        // Comes last, so customization lines act on a variable that is already declared and sized.
        printCommonCustomization(content, resources, strReturned);
        return content;
    }      

    /**
     * Both stay -1 unless the XML gives a value.
     */
    private int width, height;     
    
    interface Placeholder {}
}
