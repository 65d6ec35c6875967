/*
 * A form reference that points to a card form. It is parsed through JgFormRef with the value 2.
 * containsInsertQuery resolves the referenced form through the class resources and asks that card
 * form, so the reference must name a JgCardForm or the cast fails.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgCardFormRef
 *
 *
 */

public class JgCardFormRef extends JgFormRef {

   public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {

      XmlElementAnalyser analyser = new XmlElementAnalyser() {

         @Override
         public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {

            return new JgCardFormRef(content);
         }
      };

      return analyser;
   }

   private JgCardFormRef(XmlElementContent content) throws FatalException {

      super(content, 2);
   }

   public boolean containsInsertQuery(MelbaClassResources r) throws FatalException {

      return ((JgCardForm) getReferencedJgForm(r)).containsInsertQuery();
   }
}
