/*
 * Base for record printers built from an XML element that holds exactly one draw figure child, of
 * any of nine kinds. Font, color, default geometry and printer data-source requests are all
 * forwarded to that figure, so a subclass adds its own generation on top of it. The name and
 * common-customization hooks are neutral: the name is null and no customization is emitted.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgRecordPrinter extends AbstractAnalysedElementJavaGenerator
  {
  public ConstList getPrinterDataSourceList(MelbaClassResources melbaClassResources)
    throws FatalException
    {return drawFigure.getPrinterDataSourceList(melbaClassResources);}
  public void setDefaultFont(JgFont defaultFont)
    throws FatalException
    {drawFigure.setDefaultFont(defaultFont);}
  public void setDefaultColor(JgColor defaultColor)
    throws FatalException
    {drawFigure.setDefaultColor(defaultColor);}
  /**
   * Routes to the figure's computeDefaultAttributesWithParent, the same call a series uses for
   * parent-supplied values, not to the figure's setDefaultAttributes.
   */
  public void setDefaultAttributes(int defaultX, int defaultY, int defaultMaxWidth, int defaultMaxHeight)
    throws FatalException
    {drawFigure.computeDefaultAttributesWithParent(defaultX, defaultY, defaultMaxWidth, defaultMaxHeight);}
  protected JgRecordPrinter(XmlElementContent xmlcRecordPrinter)
    throws FatalException
    { 
    super(xmlcRecordPrinter);
    // The child found must be a JgDrawFigure; a child of any other analysed type would fail this
    // cast.
    this.drawFigure = (JgDrawFigure)xmlcRecordPrinter.getUniqueChild
      (new String[]
         {"serieDrawFigure", "switchDrawFigure", "textDrawFigure", "staticTextDrawFigure", "predefinedDrawFigure",
          "lineDrawFigure", "gapDrawFigure", "listDistributionDrawFigure", "singleRecordDistributionDrawFigure"});
    }
  protected String getName()
    throws FatalException
    {return null;}
  protected void printCommonCustomization(JcExecutableContent executableContent, ExecutableResources executableResources, String localMainVariableName)
    throws FatalException
    {return;}
  protected boolean isCommonCustomization()
    throws FatalException
    {return false;}
  /**
   * Throws instead of returning null, for callers that cannot go on without a figure.
   */
  protected JgDrawFigure getRequiredDrawFigure()
    throws FatalException
    { 
    if (drawFigure == null)
      throw new FatalException(this, "drawFigure is required here");
    return drawFigure;
    }
  /**
   * Set once in the constructor and shared by every delegating method.
   */
  private JgDrawFigure drawFigure;
  }
