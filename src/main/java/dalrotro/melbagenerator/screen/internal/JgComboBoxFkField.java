/*
 * A foreign-key field whose generated Java type is ComboBoxFkField. Parsing and code generation
 * come from JgFkField, and the factory returned by createXmlElementAnalyser builds it from XML
 * content.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgComboBoxFkField
 *
 *
 */

public class JgComboBoxFkField extends JgFkField {

   public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {

      XmlElementAnalyser analyser = new XmlElementAnalyser() {

         @Override
         public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {

            return new JgComboBoxFkField(content);
         }
      };

      return analyser;
   }

   private JgComboBoxFkField(XmlElementContent content) throws FatalException {

      super(content);
   }

   @Override
   public String getReturnedType() throws FatalException {

      return "ComboBoxFkField";
   }
}
