/*
 * A single-column combo box field whose suggested values come from a select query builder. That
 * builder is either a selectQueryBuilder child or one built from hardcodedRows for the field's
 * schema column. The generated constructor call receives, as extra parameters, that builder's
 * expression and the onlySuggestedValues flag.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.sqlquery.JgHardcodedListSelectQueryBuilder;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgComboBoxSimpleField
 *
 *
 */

public class JgComboBoxSimpleField extends JgSingleColumnField {

   private boolean onlySuggestedValues;
   private JgSelectQueryBuilder selectQueryBuilder;

   public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {

      XmlElementAnalyser analyser = new XmlElementAnalyser() {

         @Override
         public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {

            return new JgComboBoxSimpleField(content);
         }
      };

      return analyser;
   }

   private JgComboBoxSimpleField(XmlElementContent content) throws FatalException {

      super(content);

      this.onlySuggestedValues = content.getAttributes().getBoolean("onlySuggestedValues");

      // Without a selectQueryBuilder child, hardcodedRows is required and becomes the builder.
      if (content.isChildExisting("selectQueryBuilder")) {

        this.selectQueryBuilder =
         (JgSelectQueryBuilder)(content.getUniqueChild("selectQueryBuilder"));
        this.selectQueryBuilder.setDefaultType(JgSelectQueryBuilder.QUERYBUILDER_LIST);

      } else {

         XmlElementContent xml = (XmlElementContent) (content.getUniqueChild("hardcodedRows"));
         this.selectQueryBuilder = JgHardcodedListSelectQueryBuilder.createFromHardcodedRowsElement(
            xml, this.getSchemaColumnXmlName());
      }
   }

   @Override
   public String getReturnedType() throws FatalException {

      return "ComboBoxFkFieldHelp";
   }

   /**
    * The field is inline only if both the inherited field and its query builder can be written as
    * one expression.
    */
   @Override
   public boolean isInline(ExecutableResources resources) throws FatalException {

      if (!super.isInline(resources))
         return false;
      if (!this.selectQueryBuilder.isInline(resources))
         return false;

      return true;
   }

   @Override
   protected String specificMelbaParameters(ExecutableResources resources, JcExecutableContent content)
      throws FatalException {

      String inl;
      JcExecutableContent jcexe;

      // With no target content, or an inline builder, the builder's expression is used directly;
      // otherwise its declarations are appended to content and its variable is used.
      if (content == null || this.selectQueryBuilder.isInline(resources))
         inl = this.selectQueryBuilder.getInline(resources);
      else {
         content.append((jcexe = this.selectQueryBuilder.getExecutableContent(resources)));
         inl = jcexe.getMainVariableName();
      }

      // The flag is appended as Java text, e.g. builder expression q gives "q, true".
      inl += ", " + this.onlySuggestedValues;

      return inl;
   }
}
