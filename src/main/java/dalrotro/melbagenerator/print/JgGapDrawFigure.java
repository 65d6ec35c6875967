/*
 * Generates Java source text that builds a GapDrawFigure from the inherited size and position
 * attributes. Font and color defaults are ignored, because the generated constructor takes
 * neither. The figure is emitted as a bare constructor expression when it has no common
 * customization. Otherwise it goes through the superclass inline handling or as a declared
 * variable from getExecutableContent.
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

public class JgGapDrawFigure extends JgDrawFigure
{
  //--------------------------------------------------------
  // constructor
  //--------------------------------------------------------
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
  {
    return new XmlElementAnalyser()
      {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException
        {
          return new JgGapDrawFigure(pContent);
        }
      };
  }

  private JgGapDrawFigure(XmlElementContent pContent) throws FatalException
  {
    super(pContent);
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
    // nothing
  }

  //--------------------------------------------
  // returns the type returned by the element
  //--------------------------------------------
  public String getReturnedType() throws FatalException
  {
    // The same string serves as both the declared type and the constructed class in the generated
    // code.
    return "GapDrawFigure";
  }

  //--------------------------------------------
  // returns false, if the figure is needed several time; otherwise true
  //
  // pCR may be changed
  //--------------------------------------------
  public boolean isInline(ExecutableResources pCR) throws FatalException
  {
    // Inline is chosen only when there is no common customization, since customization needs
    // statements that a single expression cannot carry.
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
    // The variable name comes from pCR, based on the inherited prefix, and becomes the main
    // variable of the returned content.
    String aVariableName = pCR.addVariableNameBasedOn(getJavaBasePrefix());
    JcExecutableContent aContent = new JcExecutableContent(aVariableName);

    // With max width 100, max height 20, x 0 and y 5, this produces "GapDrawFigure v = new
    // GapDrawFigure(new Dimension(100, 20), 0, 5);", where v is the name from pCR.
    StringBuffer anInstruction = new StringBuffer(getReturnedType());
    anInstruction.append(" ");
    anInstruction.append(aVariableName);
    anInstruction.append(" = ");
    anInstruction.append(createInline(pCR));
    anInstruction.append(";");
    aContent.appendLine(anInstruction.toString());

    return aContent;
  }

  //--------------------------------------------------------
  // returns the constructor call of the figure
  //--------------------------------------------------------
  private String createInline(ExecutableResources pCR) throws FatalException
  {
    // Argument order is fixed: a Dimension of max width and max height, then x, then y. The inline
    // and declared forms share this builder, so they always agree.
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
