/*
 * Generates Java source text that builds a ListDistribution around a record printer. It reads
 * optional width and height attributes, plus a flag for jumping to a new page after each record.
 * getExecutableContent first obtains the record printer as an inline expression or as preceding
 * statements. It then declares the distribution with that printer, sets the page-jump mode, and
 * emits optional size setters. Common customization is emitted last.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgListDistribution extends JgDistribution
{
  //--------------------------------------------------------
  // xml atributes
  //--------------------------------------------------------
  // width
  // height
  // jumpToNextPageAfterEachRecord
  //--------------------------------------------------------
  private int width;
  /**
   * -1 means the height attribute was absent; in that case no setHeight line is emitted. The same
   * holds for width.
   */
  private int height;
  private boolean bJumpToNextPageAfterEachRecord;

  //--------------------------------------------------------
  // constructor
  //--------------------------------------------------------
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
  {
    return new XmlElementAnalyser()
      {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException
        {
          return new JgListDistribution(pContent);
        }
      };
  }

  private JgListDistribution(XmlElementContent pContent) throws FatalException
  {
    super(pContent);

    // atributes
    width  = pContent.getAttributes().getInt("width", -1);
    height = pContent.getAttributes().getInt("height", -1);
    // Always emitted as setModeSautPage, whether true or false.
    bJumpToNextPageAfterEachRecord = pContent.getAttributes().getBoolean("jumpToNextPageAfterEachRecord");
  }

  //--------------------------------------------
  // returns the type returned by the element
  //--------------------------------------------
  public String getReturnedType() throws FatalException
  {
    return "ListDistribution";
  }

  protected String getJavaBasePrefix() throws FatalException
  {
    // Base for the generated variable name; the element name, when present, is appended to it.
    return "listDistribution";
  }

  //--------------------------------------------
  // prints
  //
  // pCR may be changed
  //--------------------------------------------
  public JcExecutableContent getExecutableContent(ExecutableResources pCR) throws FatalException
  {
    MelbaClassResources aClassResources = (MelbaClassResources)pCR.getClassResources();

    // For an element named "Customers", the name passed to pCR is "listDistributionCustomers";
    // without a name it is just "listDistribution".
    String anInitialVariableName = getJavaBasePrefix();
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
      // The record printer's statements are appended before the distribution declaration, because
      // its constructor refers to the printer's variable.
      aContent.append(aRecordPrinterContent);
      aStringRecordPrinter = aRecordPrinterContent.getMainVariableName();
    } // else because not isInline

    // Output looks like "ListDistribution v = new ListDistribution(rp);", then
    // "v.setModeSautPage(false);", then any size setters.
    aContent.appendLine("// - distribution");
    StringBuffer anInstruction1 = new StringBuffer(getReturnedType());
    anInstruction1.append(" ");
    anInstruction1.append(aVariableName);
    anInstruction1.append(" = new ");
    anInstruction1.append(getReturnedType());
    anInstruction1.append("(");
    anInstruction1.append(aStringRecordPrinter);
    anInstruction1.append(");");
    aContent.appendLine(anInstruction1.toString());
    StringBuffer anInstruction2 = new StringBuffer(aVariableName);
    anInstruction2.append(".setModeSautPage(");
    anInstruction2.append(bJumpToNextPageAfterEachRecord);
    anInstruction2.append(");");
    aContent.appendLine(anInstruction2.toString());


    // An explicit width of -1 in the XML cannot be told apart from a missing one, and is also
    // skipped.
    if (width != -1)
    {
      StringBuffer anInstruction3 = new StringBuffer(aVariableName);
      anInstruction3.append(".setWidth(");
      anInstruction3.append(width);
      anInstruction3.append(");");
      aContent.appendLine(anInstruction3.toString());
    }

    if (height != -1)
    {
      StringBuffer anInstruction3 = new StringBuffer(aVariableName);
      anInstruction3.append(".setHeight(");
      anInstruction3.append(height);
      anInstruction3.append(");");
      aContent.appendLine(anInstruction3.toString());
    }

    // Customization comes last so that it runs on a fully configured distribution variable.
    printCommonCustomization(aContent, pCR, aVariableName);

    return aContent;
  }
}
