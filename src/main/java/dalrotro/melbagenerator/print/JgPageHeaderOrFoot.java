/*
 * Generates Java source text for a page header or page footer: a container with a fixed height
 * holding one draw figure. Two factories create instances that differ only in the fixed usedAs
 * value, which selects the generated type name. The constructor reads the height and exactly one
 * figure child from a fixed set of element names. setDefaultAttributes forwards defaults to that
 * figure, but replaces the maximum height with the element's own height. getExecutableContent
 * emits the declaration, setHeight, the figure's statements or inline text, and finally
 * setDrawFigure.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgPageHeaderOrFoot extends AbstractAnalysedElementJavaGenerator
{
  /**
   * Only these two values are ever passed to the constructor, by the two factories below.
   */
  public static final int USEDAS_HEADER = 1;
  public static final int USEDAS_FOOT   = 2;

  // attributes
  private int usedAs; // USEDAS_HEADER or USEDAS_FOOT

  /**
   * Used both as the generated setHeight value and as the maximum height handed to the draw
   * figure.
   */
  private int height;

  // sub-elements
  private JgDrawFigure drawFigure;

  //--------------------------------------------------------
  // constructor
  //--------------------------------------------------------
  public static XmlElementAnalyser createHeaderXmlElementAnalyser() throws FatalException
  {
    return new XmlElementAnalyser()
      {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException
        {
          return new JgPageHeaderOrFoot(pContent, USEDAS_HEADER);
        }
      };
  }

  public static XmlElementAnalyser createFootXmlElementAnalyser() throws FatalException
  {
    return new XmlElementAnalyser()
      {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException
        {
          return new JgPageHeaderOrFoot(pContent, USEDAS_FOOT);
        }
      };
  }

  private JgPageHeaderOrFoot(XmlElementContent pContent, int pUsedAs) throws FatalException
  {
    super(pContent);

    usedAs = pUsedAs;

    // attributes
    height = pContent.getAttributes().getInt("height");

    // sub-element
    drawFigure = (JgDrawFigure)pContent.getUniqueChild(new String[]{"serieDrawFigure",
                                                                    "switchDrawFigure",
                                                                    "textDrawFigure",
                                                                    "staticTextDrawFigure",
                                                                    "predefinedDrawFigure",
                                                                    "lineDrawFigure",
                                                                    "gapDrawFigure",
                                                                    "listDistributionDrawFigure",
                                                                    "singleRecordDistributionDrawFigure"});
  }

  //--------------------------------------------
  // setDefaultAttributes
  //--------------------------------------------
  public void setDefaultAttributes(int pDefaultX,
                                   int pDefaultY,
                                   int pDefaultMaxWidth,
                                   int pDefaultMaxHeight) throws FatalException
  {
    // The given maximum height is ignored: with a default of 800 and a header height of 50, the
    // figure receives 50.
    drawFigure.setDefaultAttributes(pDefaultX, pDefaultY, pDefaultMaxWidth, height);
  }

  //--------------------------------------------
  // returns the type returned by the element
  //--------------------------------------------
  public String getReturnedType() throws FatalException
  {
    // usedAs is fixed at construction by the factories, so one of these cases always matches for
    // instances made through them.
    switch (usedAs)
    {
      case USEDAS_HEADER:
        return "PageHeader";
      case USEDAS_FOOT:
        return "PageFoot";
    } // switch

    // error case
    throw new FatalException(this, "usedAs unknown: "+usedAs);
  }

  //--------------------------------------------
  // return a name for the element just for error message
  //--------------------------------------------
  protected String getName() throws FatalException
  {
    // no name
    return null;
  }

  //--------------------------------------------
  // prints
  //
  // pCR may be changed
  //--------------------------------------------
  public JcExecutableContent getExecutableContent(ExecutableResources pCR) throws FatalException
  {
    MelbaClassResources aClassResources = (MelbaClassResources)pCR.getClassResources();

    // The prefix comes from the inherited getJavaBasePrefix; no element name is appended, since
    // getName returns null.
    String aVariableName = pCR.addVariableNameBasedOn(getJavaBasePrefix());

    JcExecutableContent aContent = new JcExecutableContent(aVariableName);

    aContent.appendLine("// - "+getReturnedType());

    // For a header of height 40, output starts "PageHeader v = new PageHeader();" then
    // "v.setHeight(40);".
    StringBuffer anInstruction1 = new StringBuffer(getReturnedType());
    anInstruction1.append(" ");
    anInstruction1.append(aVariableName);
    anInstruction1.append(" = new ");
    anInstruction1.append(getReturnedType());
    anInstruction1.append("();");
    aContent.appendLine(anInstruction1.toString());

    StringBuffer anInstruction2 = new StringBuffer(aVariableName);
    anInstruction2.append(".setHeight(");
    anInstruction2.append(height);
    anInstruction2.append(");");
    aContent.appendLine(anInstruction2.toString());

    String aStringDrawFigure;
    //---------------------------
    // the DrawFigure is limited to the given empty customization
    // or it has default return value or default variable prefix.
    // so it may called as inline
    //---------------------------
    if (drawFigure.isInline(pCR))
      aStringDrawFigure = drawFigure.getInline(pCR);
    else
    {
      //---------------------------
      // the DrawFigure isn't limited to the given empty customization
      // and/or doesn't have default return value and variable prefix.
      // so it shouldn't be called as inline
      //---------------------------
      JcExecutableContent aDrawFigureContent = drawFigure.getExecutableContent(pCR);
      // The figure's statements go after setHeight and before setDrawFigure, so its variable
      // exists when it is assigned.
      aContent.append(aDrawFigureContent);
      aStringDrawFigure = aDrawFigureContent.getMainVariableName();
    } // else because not isInline

    // aStringDrawFigure is either the figure's inline expression or the main variable of the
    // content appended above.
    StringBuffer anInstruction3 = new StringBuffer(aVariableName);
    anInstruction3.append(".setDrawFigure(");
    anInstruction3.append(aStringDrawFigure);
    anInstruction3.append(");");
    aContent.appendLine(anInstruction3.toString());

    return aContent;
  }
}
