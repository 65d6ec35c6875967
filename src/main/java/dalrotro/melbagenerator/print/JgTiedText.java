/*
 * Holds one attached-text rule read from XML. The rule says where the text goes relative to the
 * figure's text (replace, before or after), what the text is, and a condition (equals or notNull)
 * with an optional condition text. Type words become int codes when the XML is read.
 * getMelbaTiedType and getMelbaConditionType turn those codes back into TextDrawFigure constant
 * names, which JgTextDrawFigure pastes into its generated addAttachedText call.
 */
package dalrotro.melbagenerator.print;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/** attached text in a JgTextDrawFigure. */
public class JgTiedText
   extends AbstractAnalysedElement {
   /** For the analyser. */
   public static XmlElementAnalyser createXmlElementAnalyser()
       throws FatalException {
      return new XmlElementAnalyser() {
         public AnalysedElement analyseContent(XmlElementContent xecContent)
            throws FatalException {
            return new JgTiedText(xecContent);
         }
      };
   }

   private JgTiedText(XmlElementContent xecContent)
     throws FatalException {
      super(xecContent);
      type = convertTiedType(xecContent.getAttributes().get("type"));
      // The condition child is required, but its internationalValue is optional; without it,
      // conditionText stays null.
      XmlElementContent xecCondition = xecContent.getUniqueChild("condition");
      if (xecCondition.isChildExisting("internationalValue"))
         conditionText = xecCondition.getUniqueChild("internationalValue").getPcData();
      // Both type attributes are converted while the XML is read, so an unknown word fails during
      // analysis.
      conditionType = convertConditionType(xecCondition.getAttributes().get("type"));
      text = xecContent.getUniqueChild("text").getPcData();
   }

   public final static int TYPE_REPLACE = 1;
   public final static int TYPE_BEFORE = 2;
   public final static int TYPE_AFTER = 3;

   /**
    * Matching is exact and case-sensitive; for example, "after" gives TYPE_AFTER (3).
    */
   public static int convertTiedType(String typeName)
      throws FatalException {
      if (typeName.equals("replace"))
         return TYPE_REPLACE;
      if (typeName.equals("before"))
         return TYPE_BEFORE;
      if (typeName.equals("after"))
         return TYPE_AFTER;
      throw FatalException.createFromStaticMethod(
         FatalException.USER_ERROR, "TiedText type unknown: " + typeName
      );
   }

   public final static int CONDITIONTYPE_EQUALS = 1;
   public final static int CONDITIONTYPE_NOTNULL = 2;

   public static int convertConditionType(String conditionName)
      throws FatalException {
      if (conditionName.equals("equals"))
         return CONDITIONTYPE_EQUALS;
      if (conditionName.equals("notNull"))
         return CONDITIONTYPE_NOTNULL;
      throw FatalException.createFromStaticMethod(
         FatalException.USER_ERROR, "Condition type unknown: " + conditionName
      );
   }

   // attributes
   private String conditionText;
   private String text;
   private int conditionType;
   private int type;

   public String getText()
      throws FatalException {
      return text;
   }
   public String getConditionText()
      throws FatalException {
      return conditionText;
   }
   /**
    * Maps the stored code to constant source text; for example, TYPE_BEFORE (2) gives
    * TextDrawFigure.ATTACHEDTEXT_BEFORE. The constructor only stores codes 1 to 3, so the throw is
    * reached only if type is changed elsewhere.
    */
   public String getMelbaTiedType()
      throws FatalException {
      switch (type) {
         case TYPE_REPLACE :
            return "TextDrawFigure.ATTACHEDTEXT_REPLACE";
         case TYPE_BEFORE :
            return "TextDrawFigure.ATTACHEDTEXT_BEFORE";
         case TYPE_AFTER :
            return "TextDrawFigure.ATTACHEDTEXT_AFTER";
      }
      throw new FatalException(
         this, "Internal tied type unknown: " + type
      );
   }
   /**
    * The XML word "equals" is generated as the constant name CONDITION_EQUAL, without the trailing
    * s.
    */
   public String getMelbaConditionType()
      throws FatalException {
      switch (conditionType) {
         case CONDITIONTYPE_EQUALS :
            return "TextDrawFigure.CONDITION_EQUAL";
         case CONDITIONTYPE_NOTNULL :
            return "TextDrawFigure.CONDITION_NOTNULL";
      }
      throw new FatalException(
         this, "Internal condition type unknown: " + conditionType
      );
   }
}
