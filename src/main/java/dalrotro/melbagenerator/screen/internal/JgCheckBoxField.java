/*
 * A single-column field whose generated Java type is CheckBoxField. Parsing and code generation
 * come entirely from JgSingleColumnField, and the factory returned by createXmlElementAnalyser
 * builds it from XML content.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgCheckBoxField
 *
 *
 */

public class JgCheckBoxField extends JgSingleColumnField {

   public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {

      XmlElementAnalyser analyser = new XmlElementAnalyser() {

         @Override
         public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {

            return new JgCheckBoxField(content);
         }
      };

      return analyser;
   }

   private JgCheckBoxField(XmlElementContent content) throws FatalException {

      super(content);
   }

   @Override
   public String getReturnedType() throws FatalException {

      return "CheckBoxField";
   }
}
