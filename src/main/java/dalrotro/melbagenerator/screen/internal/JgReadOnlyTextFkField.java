/*
 * A foreign-key field whose XML element is analysed entirely by JgFkField; it adds only its own
 * generated type name, ReadOnlyTextFkField, which getReturnedType reports and which is also
 * exposed as a public constant.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgReadOnlyTextFkField extends JgFkField {



  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return new XmlElementAnalyser () {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException {
          return new JgReadOnlyTextFkField(pContent);
        }
      };
  }



  private JgReadOnlyTextFkField(XmlElementContent pContent) throws FatalException {
    super(pContent);
  }



  /**
   * Kept public so other code can compare against the type name without creating an instance.
   */
  public final static String RETURNED_TYPE = "ReadOnlyTextFkField";



  public String getReturnedType() throws FatalException {
    return RETURNED_TYPE;
  }

}
