/*
 * Generates Java source text that builds a MailingLabelDistribution, which lays out records as a
 * grid of labels. It reads the label count across and down, a mailingLabelSize dimension, and a
 * mailingLabelGap element with four gap values. The constructor passes the label size to the
 * superclass as max width and height. It then overrides setDefaultAttributes with an empty body,
 * so defaults sent later by parent elements cannot replace that size. getExecutableContent emits
 * the record printer, the constructor call with the label size, six setters, and the common
 * customization.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgDimension;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgMailingDistribution extends JgDistribution
{
  //--------------------------------------------------------
  // xml atributes
  //--------------------------------------------------------
  // labelsInWidth
  // labelsInHeight
  //--------------------------------------------------------
  // sub-elements
  //--------------------------------------------------------
  // mailingLabelSize
  // gap <mailingLabelGap>
  //--------------------------------------------------------
  //--------------------------------------------------------

  // attributes of gap
  private int gapFirstWidth;    // <mailingLabelGap firstWidth="..."...
  /**
   * Gap values are copied straight into the generated setter calls; the first-gap pair is emitted
   * separately from the regular between-label gap pair.
   */
  private int gapFirstHeight;   // <mailingLabelGap firstHeight="..."...
  private int gapWidth;         // <mailingLabelGap width="..."...
  private int gapHeight;        // <mailingLabelGap height="..."...

  /**
   * Labels across and down a page, emitted as setNumberOfRecordInWidth and
   * setNumberOfRecordInHeight.
   */
  private int labelsInWidth;
  private int labelsInHeight;
  /**
   * Used twice: as the superclass max size during construction, and as the constructor arguments
   * in the generated code.
   */
  private JgDimension mailingLabelSize;

  //--------------------------------------------------------
  // constructor
  //--------------------------------------------------------
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
  {
    return new XmlElementAnalyser()
      {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException
        {
          return new JgMailingDistribution(pContent);
        }
      };
  }

  private JgMailingDistribution(XmlElementContent pContent) throws FatalException
  {
    super(pContent);

    // attributes
    labelsInWidth  = pContent.getAttributes().getInt("labelsInWidth");
    labelsInHeight = pContent.getAttributes().getInt("labelsInHeight");

    // sub-elements
    mailingLabelSize = (JgDimension)pContent.getUniqueChild("mailingLabelSize");

    // The gap element is read as raw content, not as an analysed element; only its four integer
    // attributes are used.
    XmlElementContent aXmlConstainer = pContent.getUniqueChild("mailingLabelGap");
    gapFirstWidth  = aXmlConstainer.getAttributes().getInt("firstWidth");
    gapFirstHeight = aXmlConstainer.getAttributes().getInt("firstHeight");
    gapWidth       = aXmlConstainer.getAttributes().getInt("width");
    gapHeight      = aXmlConstainer.getAttributes().getInt("height");

    // to set maxWidth and maxHeight in super
    super.setDefaultAttributes(0, 0, mailingLabelSize.getWidth(), mailingLabelSize.getHeight());
  }

  //--------------------------------------------
  // setDefaultAttributes
  //--------------------------------------------
  // let empty, because all default values aren't for JgMailingDistribution
  public void setDefaultAttributes(int pDefaultX,
                                   int pDefaultY,
                                   int pDefaultMaxWidth,
                                   int pDefaultMaxHeight) throws FatalException
  {
  }

  //--------------------------------------------
  // returns the type returned by the element
  //--------------------------------------------
  public String getReturnedType() throws FatalException
  {
    return "MailingLabelDistribution";
  }

  /**
   * Base for the generated variable name; the element name, when present, is appended to it.
   */
  protected String getJavaBasePrefix() throws FatalException
  {
    return "mailingDistribution";
  }

  //--------------------------------------------
  // prints
  //
  // pCR may be changed
  //--------------------------------------------
  public JcExecutableContent getExecutableContent(ExecutableResources pCR) throws FatalException
  {
    MelbaClassResources aClassResources = (MelbaClassResources)pCR.getClassResources();

    String anInitialVariableName = getJavaBasePrefix();
    // For an element named "Clients", the name passed to pCR is "mailingDistributionClients".
    if (getName() != null)
      anInitialVariableName = anInitialVariableName + getName();
    String aVariableName = pCR.addVariableNameBasedOn(anInitialVariableName);

    JcExecutableContent aContent = new JcExecutableContent(aVariableName);

    //----------------------------------------------
    // sub-element
    //----------------------------------------------
    String aStringRecordPrinter;

    //---------------------------
    // the record printer is limited to the given empty customization
    // or it has default return value or default variable prefix.
    // so it may called as inline
    //---------------------------
    if (getRequiredRecordPrinter().isInline(pCR))
      aStringRecordPrinter = getRequiredRecordPrinter().getInline(pCR);
    else
    {
      //---------------------------
      // the record printer isn't limited to the given empty customization
      // and/or doesn't have default return value and variable prefix.
      // so it shouldn't be called as inline
      //---------------------------
      JcExecutableContent aRecordPrinterContent = getRequiredRecordPrinter().getExecutableContent(pCR);
      // Record printer statements come before the declaration, because the constructor call refers
      // to the printer's variable.
      aContent.append(aRecordPrinterContent);
      aStringRecordPrinter = aRecordPrinterContent.getMainVariableName();
    } // else because not isInline

    // For a 200 by 100 label, 3 across, 8 down, first gaps 10 and 20 and gaps 5 and 5, the output
    // is "MailingLabelDistribution v = new MailingLabelDistribution(rp, 200, 100);". It is
    // followed by setFirstWidthGap(10), setFirstHeightGap(20), setWidthGap(5), setHeightGap(5),
    // setNumberOfRecordInWidth(3) and setNumberOfRecordInHeight(8).
    aContent.appendLine("// - distribution");
    StringBuffer anInstruction1 = new StringBuffer(getReturnedType());
    anInstruction1.append(" ");
    anInstruction1.append(aVariableName);
    anInstruction1.append(" = new ");
    anInstruction1.append(getReturnedType());
    anInstruction1.append("(");
    anInstruction1.append(aStringRecordPrinter);
    anInstruction1.append(", ");
    anInstruction1.append(mailingLabelSize.getWidth());
    anInstruction1.append(", ");
    anInstruction1.append(mailingLabelSize.getHeight());
    anInstruction1.append(");");
    aContent.appendLine(anInstruction1.toString());

    StringBuffer anInstruction2 = new StringBuffer(aVariableName);
    anInstruction2.append(".setFirstWidthGap(");
    anInstruction2.append(gapFirstWidth);
    anInstruction2.append(");");
    aContent.appendLine(anInstruction2.toString());

    StringBuffer anInstruction3 = new StringBuffer(aVariableName);
    anInstruction3.append(".setFirstHeightGap(");
    anInstruction3.append(gapFirstHeight);
    anInstruction3.append(");");
    aContent.appendLine(anInstruction3.toString());

    StringBuffer anInstruction4 = new StringBuffer(aVariableName);
    anInstruction4.append(".setWidthGap(");
    anInstruction4.append(gapWidth);
    anInstruction4.append(");");
    aContent.appendLine(anInstruction4.toString());

    StringBuffer anInstruction5 = new StringBuffer(aVariableName);
    anInstruction5.append(".setHeightGap(");
    anInstruction5.append(gapHeight);
    anInstruction5.append(");");
    aContent.appendLine(anInstruction5.toString());

    StringBuffer anInstruction6 = new StringBuffer(aVariableName);
    anInstruction6.append(".setNumberOfRecordInWidth(");
    anInstruction6.append(labelsInWidth);
    anInstruction6.append(");");
    aContent.appendLine(anInstruction6.toString());

    StringBuffer anInstruction7 = new StringBuffer(aVariableName);
    anInstruction7.append(".setNumberOfRecordInHeight(");
    anInstruction7.append(labelsInHeight);
    anInstruction7.append(");");
    aContent.appendLine(anInstruction7.toString());

    // Customization comes last, after every setter, on the declared distribution variable.
    printCommonCustomization(aContent, pCR, aVariableName);

    return aContent;
  }
}
