/*
 * Common base for print report generators: it exposes the report name as the XML name and fails
 * when a subclass supplies none.
 */
package dalrotro.melbagenerator.print;

import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgPrintReport extends AbstractAnalysedElementJavaGenerator {
    public String getXmlName() throws FatalException {
        // Subclasses that return null from getName, such as a report reference, therefore always
        // fail here.
        if (getName() == null) {
            throw new FatalException(FatalException.USER_ERROR, this, "A Form requires a name");
        }
        return getName();
    }

    /** Constructeur */
    protected JgPrintReport(XmlElementContent content)  throws FatalException {
        super(content);
    }
    
}
