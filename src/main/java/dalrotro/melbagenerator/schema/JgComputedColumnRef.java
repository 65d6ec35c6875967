/*
 * A reference, taken from an XML computedColumn attribute, to a computed column by its XML name.
 * Only the name is stored. Each call looks it up again through MelbaClassResources, returning
 * either the column, its variable name, or the single instance column it wraps.
 */
package dalrotro.melbagenerator.schema;

import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumn;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgComputedColumnRef
   extends AbstractAnalysedElement {

   /** For the analyser. */
   public static XmlElementAnalyser createXmlElementAnalyser()
       throws FatalException {
      return new XmlElementAnalyser() {
         public AnalysedElement analyseContent(XmlElementContent xecContent)
            throws FatalException {
            return new JgComputedColumnRef(xecContent);
         }
      };
   }

   private JgComputedColumnRef(XmlElementContent xecContent)
     throws FatalException {
      super(xecContent);
      // Only the XML name is kept; no lookup happens while analysing, so the referenced column is
      // resolved later, when mcr is supplied.
      computedColumnXmlName = xecContent.getAttributes().get("computedColumn");
   }

   // attributes
   private String computedColumnXmlName;

   public JgComputedColumn getComputedColumn(MelbaClassResources mcr)
      throws FatalException {
      return mcr.getComputedColumn(computedColumnXmlName);
   }
   
   public String getComputedColumnVariable(MelbaClassResources mcr)
      throws FatalException {
      return mcr.getComputedColumnVariable(computedColumnXmlName);
   }
   
   public JgInstanceColumn getInstanceColumn(MelbaClassResources mcr)
      throws FatalException {
      // Chains the lookup with JgComputedColumn.getInstanceColumn, giving the computed column's
      // single child.
      return getComputedColumn(mcr).getInstanceColumn();
   }
}
