/*
 * Generates Java source text for a LineDrawFigure with an optional color. The color comes from a
 * color child, or is filled in later by setDefaultColor when absent. The figure is built with the
 * same dimension-and-position constructor as other figures. When a color is present,
 * getExecutableContent adds the statements for that color and then a setColor call on the figure
 * variable. Any color therefore rules out the inline form.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgLineDrawFigure extends JgDrawFigure
{
  //--------------------------------------------------------
  // sub-elements
  //--------------------------------------------------------
  // color (optional)
  //--------------------------------------------------------
  private JgColor color; // optional

  //--------------------------------------------------------
  // constructor
  //--------------------------------------------------------
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
  {
    return new XmlElementAnalyser()
      {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException
        {
          return new JgLineDrawFigure(pContent);
        }
      };
  }

  private JgLineDrawFigure(XmlElementContent pContent) throws FatalException
  {
    // The color child is optional; without it the field stays null until setDefaultColor supplies
    // one.
    super(pContent);

    // color
    if (pContent.isChildExisting("color"))
      color = (JgColor)pContent.getUniqueChild("color");
  }

  //--------------------------------------------
  // setDefaultFont
  //--------------------------------------------
  public void setDefaultFont(JgFont pFont) throws FatalException
  {
    // nothing
  }

  //--------------------------------------------
  // setDefaultColor
  //--------------------------------------------
  public void setDefaultColor(JgColor pColor) throws FatalException
  {
    //------------------------------------
    // default color
    //------------------------------------
    // default color is used
    // if "color" isn't filled in
    //------------------------------------
    if (color == null)
      color = pColor;
  }

  //--------------------------------------------
  // returns the type returned by the element
  //--------------------------------------------
  public String getReturnedType() throws FatalException
  {
    return "LineDrawFigure";
  }

  //--------------------------------------------
  // returns false, if the figure is needed several time; otherwise true
  //
  // pCR may be changed
  //--------------------------------------------
  public boolean isInline(ExecutableResources pCR) throws FatalException
  {
    // A set color needs a separate setColor statement, which an inline expression cannot hold.
    // Once a non-null default color has been applied, the figure is never inline.
    if (color != null)
      return false;

    return !isCommonCustomization();
  }

  //--------------------------------------------
  // prints
  //
  // pCR may be changed
  //--------------------------------------------
  public String getInline(ExecutableResources pCR) throws FatalException
  {
    // Not inline: the superclass decides what text stands in for the figure.
    if (!isInline(pCR))
      return super.getInline(pCR);

    return createInline(pCR);
  }

  //--------------------------------------------
  // prints
  //
  // pCR may be changed
  //--------------------------------------------
  public JcExecutableContent getExecutableContent(ExecutableResources pCR) throws FatalException
  {
    // The figure variable is declared first, so the setColor line emitted later can refer to it.
    String aVariableName = pCR.addVariableNameBasedOn(getJavaBasePrefix());
    JcExecutableContent aContent = new JcExecutableContent(aVariableName);

    StringBuffer anInstruction = new StringBuffer(getReturnedType());
    anInstruction.append(" ");
    anInstruction.append(aVariableName);
    anInstruction.append(" = ");
    anInstruction.append(createInline(pCR));
    anInstruction.append(";");
    aContent.appendLine(anInstruction.toString());

    // With a color, the output looks like "LineDrawFigure v = new LineDrawFigure(new
    // Dimension(200, 1), 0, 10);", then any color statements, then "v.setColor(c);".
    if (color != null)
    {
      String aStringColor;
      //---------------------------
      // the color is limited to the given empty customization
      // or it has default return value or default variable prefix.
      // so it may called as inline
      //---------------------------
      if (color.isInline(pCR))
        aStringColor = color.getInline(pCR);
      else
      {
        //---------------------------
        // the color isn't limited to the given empty customization
        // and/or doesn't have default return value and variable prefix.
        // so it shouldn't be called as inline
        //---------------------------
        JcExecutableContent aColorContent = color.getExecutableContent(pCR);
        // The color's own statements go after the figure declaration but before setColor, so the
        // color variable exists when it is used.
        aContent.append(aColorContent);
        aStringColor = aColorContent.getMainVariableName();
      }

      // aStringColor is either an inline color expression or the main variable of the color
      // content appended above.
      StringBuffer anInstruction2 = new StringBuffer(aVariableName);
      anInstruction2.append(".setColor(");
      anInstruction2.append(aStringColor);
      anInstruction2.append(");");
      aContent.appendLine(anInstruction2.toString());
    }

    return aContent;
  }

  //--------------------------------------------------------
  // returns the constructor call of the figure
  //--------------------------------------------------------
  private String createInline(ExecutableResources pCR) throws FatalException
  {
    // Argument order matches the other draw figures: a Dimension of max width and max height, then
    // x, then y.
    StringBuffer anInstruction = new StringBuffer("new ");
    anInstruction.append(getReturnedType());

    anInstruction.append("(");

    anInstruction.append("new Dimension(");
    anInstruction.append(getRequiredMaxWidth());
    anInstruction.append(", ");
    anInstruction.append(getRequiredMaxHeight());
    anInstruction.append("), ");

    anInstruction.append(getRequiredX());
    anInstruction.append(", ");
    anInstruction.append(getRequiredY());
    anInstruction.append(")");

    return anInstruction.toString();
  }
}
