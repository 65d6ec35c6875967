/*
 * A reference to a menu form, passing 3 to the shared JgFormRef handling and reading no options of
 * its own, so everything it generates comes from the parent class.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgMenuFormRef extends JgFormRef {



  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return new XmlElementAnalyser () {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException {
          return new JgMenuFormRef(pContent);
        }
      };
  }



  private JgMenuFormRef(XmlElementContent pContent) throws FatalException {
    super(pContent, 3);
  }


}
