/*
 * Turns an XML text-figure description into Java source lines that build a TextDrawFigure at run
 * time. The constructor reads the attributes and children once and converts the alignment words to
 * int codes. setDefaultFont and setDefaultColor can then supply only the values the XML left out.
 * getExecutableContent writes everything for one generated variable name, in this order: the value
 * expression, the constructor call, word wrap, any non-default alignment, font, color, each tied
 * text, and finally the superclass's common customization.
 */
package dalrotro.melbagenerator.print;

import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumn;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgTextDrawFigure
   extends JgDrawFigure {

   /** For the analyser. */
   public static XmlElementAnalyser createXmlElementAnalyser()
       throws FatalException {
      // The constructor is private, so this analyser is the only way to get an instance; it builds
      // a new figure for each analysed element.
      return new XmlElementAnalyser() {
         public AnalysedElement analyseContent(XmlElementContent xecContent)
            throws FatalException {
            return new JgTextDrawFigure(xecContent);
         }
      };
   }

   private JgTextDrawFigure(XmlElementContent xecContent)
     throws FatalException {
      super(xecContent);
      bIgnoreIfInvisible = xecContent.getAttributes().getBoolean("ignoreIfInvisible");
      bWordWrap = xecContent.getAttributes().getBoolean("wordWrap");
      // Alignment words are converted here, so an unknown word fails while the XML is analysed
      // rather than later during code generation.
      halign = convertHAlign(xecContent.getAttributes().get("halign"));
      valign = convertVAlign(xecContent.getAttributes().get("valign"));
      // The instance column is required: unlike font and color, it is fetched without an existence
      // check, and getExecutableContent uses it unconditionally.
      instanceColumn = (JgInstanceColumn)xecContent.getUniqueChild(
         "instanceColumn"
      );
      // Font and color stay null when absent. This lets setDefaultFont and setDefaultColor fill
      // them in later, and lets getExecutableContent skip the matching setter lines.
      if (xecContent.isChildExisting("font"))
         font = (JgFont)xecContent.getUniqueChild("font");
      if (xecContent.isChildExisting("color"))
         color = (JgColor)xecContent.getUniqueChild("color");
      // Each element of this list is cast to JgTiedText during generation, so the list must hold
      // only tiedText children.
      lstTiedText = xecContent.getChildList("tiedText");
   }

   /**
    * Sets the font only if the XML gave none, so a font declared on the figure itself always wins
    * over the default.
    */
   public void setDefaultFont(JgFont font)
     throws FatalException {
      if (this.font == null)
         this.font = font;
   }
   /**
    * Same rule as setDefaultFont: a color from the XML is never replaced.
    */
   public void setDefaultColor(JgColor color)
     throws FatalException {
      if (this.color == null)
         this.color = color;
   }

   // *** conversions halign / valign  [

   public final static int HALIGN_LEFT = 1;
   public final static int HALIGN_RIGHT = 2;
   public final static int HALIGN_CENTER = 3;
   public final static int VALIGN_TOP = 1;
   public final static int VALIGN_BOTTOM = 2;
   public final static int VALIGN_MIDDLE = 3;

   /**
    * Matching is exact and case-sensitive. For example, "center" gives 3, while "Center" throws
    * FatalException.
    */
   public static int convertHAlign(String halignXml)
      throws FatalException {
      if (halignXml.equals("left"))
         return HALIGN_LEFT;
      if (halignXml.equals("right"))
         return HALIGN_RIGHT;
      if (halignXml.equals("center"))
         return HALIGN_CENTER;
      throw FatalException.createFromStaticMethod(
         FatalException.USER_ERROR, "DrawFigure halign unknown: " + halignXml
      );
   }
   public static int convertVAlign(String valignXml)
      throws FatalException {
      if (valignXml.equals("top"))
         return VALIGN_TOP;
      if (valignXml.equals("bottom"))
         return VALIGN_BOTTOM;
      if (valignXml.equals("middle"))
         return VALIGN_MIDDLE;
      throw FatalException.createFromStaticMethod(
         FatalException.USER_ERROR, "DrawFigure halign unknown: " + valignXml
      );
   }

   /**
    * Returns source text, not a value: HALIGN_RIGHT (2) yields the text
    * TextDrawFigure.HALIGN_RIGHT, which is pasted into the generated statement. Any code outside 1
    * to 3 throws.
    */
   public static String melbaHAlign(int halign)
      throws FatalException {
      switch (halign) {
         case HALIGN_LEFT :
            return "TextDrawFigure.HALIGN_LEFT";
         case HALIGN_RIGHT :
            return "TextDrawFigure.HALIGN_RIGHT";
         case HALIGN_CENTER :
            return "TextDrawFigure.HALIGN_CENTER";
      }
      throw FatalException.createFromStaticMethod(
        FatalException.INTERNAL, "valign is unknown: " + halign
      );
   }
   public static String melbaVAlign(int valign)
      throws FatalException {
      switch (valign) {
         case VALIGN_TOP :
            return "TextDrawFigure.VALIGN_TOP";
         case VALIGN_BOTTOM :
            return "TextDrawFigure.VALIGN_BOTTOM";
         case VALIGN_MIDDLE :
            return "TextDrawFigure.VALIGN_MIDDLE";
      }
      throw FatalException.createFromStaticMethod(
        FatalException.INTERNAL, "valign is unknown: " + valign
      );
   }

   // *** attributes  [

   private boolean bIgnoreIfInvisible;
   private boolean bWordWrap;
   private int halign;
   private int valign;
   private JgInstanceColumn instanceColumn;
   private JgFont font;
   private JgColor color;
   private List lstTiedText;

   // *** JgDrawFigure implementation  [

   public String getReturnedType()
      throws FatalException {
      return "TextDrawFigure";
   }

   /**
    * The order of the appended pieces matters. Code for a non-inline expression or color must come
    * before the lines that use its variable. Every setter line needs the figure variable declared
    * by the instantiation line.
    */
   public JcExecutableContent getExecutableContent(ExecutableResources er)
      throws FatalException {
      MelbaClassResources mcr = (MelbaClassResources)er.getClassResources();
      // 1) figure
      String variableName;
      {
         // The requested name starts from "TextDrawFigure" and has the figure's name appended when
         // there is one; a figure named Title asks for a name based on TextDrawFigureTitle, and er
         // picks the final name.
         String figureName = getReturnedType();
         if (getName() != null)
            figureName += getName();
         variableName = er.addVariableNameBasedOn(figureName);
      }
      JcExecutableContent jecContent = new JcExecutableContent(variableName);
      // 2) expression
      String expression;
      // An inline column's text goes straight into the constructor call. Otherwise the column's
      // own code block is appended first, and its main variable becomes the argument.
      if (instanceColumn.isInline(er))
         expression = instanceColumn.getInline(er);
      else {
         JcExecutableContent jecExpr;
         jecContent.append(
            jecExpr = instanceColumn.getExecutableContent(er)
         );
         expression = jecExpr.getMainVariableName();
      }
      // 3) Main instanciation
      StringBuffer instanciation = new StringBuffer();
      instanciation.append(getReturnedType()).append(" ");
      instanciation.append(variableName).append(" = ");
      instanciation.append("new TextDrawFigure(");
      instanciation.append(expression).append(", ");
      instanciation.append("new Dimension(");
      instanciation.append(getRequiredMaxWidth()).append(", ");
      instanciation.append(getRequiredMaxHeight()).append("), ");
      instanciation.append(getRequiredX()).append(", ");
      instanciation.append(getRequiredY()).append(", ");
      instanciation.append(bIgnoreIfInvisible);
      instanciation.append(");");
      jecContent.appendLine(instanciation.toString());
      // 4) Word Wrap
      {
         // The word-wrap setter is always written, whether bWordWrap is true or false.
         StringBuffer buffer = new StringBuffer().append(variableName);
         buffer.append(".setModeWordWrap(").append(bWordWrap);
         buffer.append(");");
         jecContent.appendLine(buffer.toString());
      }
      // 5) H Align   (default: left)
      if (!(halign == HALIGN_LEFT)) {
         StringBuffer buffer = new StringBuffer().append(variableName);
         buffer.append(".setModeHAlign(").append(melbaHAlign(halign));
         buffer.append(");");
         jecContent.appendLine(buffer.toString());
      }
      // 6) V Align   (default: top)
      if (!(valign == VALIGN_TOP)) {
         StringBuffer buffer = new StringBuffer().append(variableName);
         buffer.append(".setModeVAlign(").append(melbaVAlign(valign));
         buffer.append(");");
         jecContent.appendLine(buffer.toString());
      }
      // 7) font
      if (font != null) {
         StringBuffer buffer = new StringBuffer().append(variableName);
         buffer.append(".setTextFont(").append(font.getInline(er));
         buffer.append(");");
         jecContent.appendLine(buffer.toString());
      }
      // 8) color
      if (color != null) {
         // Same inline-or-block choice as for the expression: a non-inline color's code is
         // appended before the setColor line that refers to its variable.
         String colorExpr;
         if (color.isInline(er))
            colorExpr = color.getInline(er);
         else {
            JcExecutableContent jecColor;
            jecContent.append(
               jecColor = color.getExecutableContent(er)
            );
            colorExpr = jecColor.getMainVariableName();
         }
         StringBuffer buffer = new StringBuffer().append(variableName);
         buffer.append(".setColor(").append(colorExpr).append(");");
         jecContent.appendLine(buffer.toString());
      }
      // 9) Tied Text
      for (ListIterator lli = lstTiedText.listIterator(); lli.hasNext();) {
         JgTiedText jgTiedText = (JgTiedText)lli.next();
         StringBuffer buffer = new StringBuffer().append(variableName);
         buffer.append(".addAttachedText(");
         buffer.append(jgTiedText.getMelbaTiedType());
         buffer.append(", ").append(JcJavaString.javaEncodeString(jgTiedText.getText()));
         buffer.append(", ").append(jgTiedText.getMelbaConditionType());
         buffer.append(", ").append(JcJavaString.javaEncodeString(jgTiedText.getConditionText()));
         buffer.append(");");
         jecContent.appendLine(buffer.toString());
      }
      // 10) Common Customization
      printCommonCustomization(jecContent, er, variableName);
      // Finally
      return jecContent;
   }

   // ]  JgDrawFigure implementation
}
