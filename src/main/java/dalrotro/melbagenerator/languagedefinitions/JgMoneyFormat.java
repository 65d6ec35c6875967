/*
 * Reads a money format description from an XML element and turns it into Java source lines that
 * build and configure a MoneyValueFormater. It keeps a display block, an export block and any
 * number of save formats. The private constructor reads every value into fields once, checks the
 * separator rule for each block, and collects one SaveMoneyFormat per saveMoneyFormat child.
 * getExecutableContent later reads only those fields. It emits a declaration or assignment, then
 * setter calls in a fixed order: number format, display, export, then one addManualSaveFormat call
 * per save format.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
* Money format read from the dalrotro xml (display, export and save formats).
*/
public class JgMoneyFormat extends JgValueFormat
{
  /**
   * The private constructor can only be reached through this factory, whose analyser builds one
   * JgMoneyFormat for each analysed element.
   */
  public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException
  {
    return new XmlElementAnalyser()
      {
      public AnalysedElement analyseContent(XmlElementContent pContent)
        throws FatalException
        {
        return new JgMoneyFormat(pContent);
        }
      };
  }

  
  
  private JgMoneyFormat(XmlElementContent pElement)
    throws FatalException
  {
    super(8, pElement);
    // The display and export blocks are read with the same steps. Optional children leave their
    // fields null, and getExecutableContent treats null as "emit no setter".
    XmlElementContent displayFloatFormat = pElement.getUniqueChild("displayMoneyFormat");
    display_basedOn = convertBasedOn(displayFloatFormat.getAttributes().get("basedOn"));
    if (displayFloatFormat.isChildExisting("integerDecimalSeparator"))
    {
      display_integerDecimalSeparator = displayFloatFormat.getUniqueChild("integerDecimalSeparator").getPcData();
    }
    if (displayFloatFormat.isChildExisting("stringToAdd"))
    {
      XmlElementContent xmlStringToAdd = displayFloatFormat.getUniqueChild("stringToAdd");
      // The location attribute must be "begin" or "end", or construction fails. When there is no
      // stringToAdd, the location field keeps its default of 0, which matches neither constant.
      display_stringToAdd_location = convertStringToAdd_Location(xmlStringToAdd.getAttributes().get("location"));
      display_stringToAdd = xmlStringToAdd.getPcData();
    }
    // basedOn 1 is 'international'
    if ((display_integerDecimalSeparator == null) && (display_basedOn == BASEDON_INTERNATIONAL))
    {
      // The check comes after both optional children have been read, so it tests the final
      // separator value for this block.
      throw new FatalException(FatalException.USER_ERROR,this,"In floatFormat.displayFloatFormat '"+getName()+"', a integerDecimalSeparator is required when basedOn='international'");
    }
    
    XmlElementContent exportFloatFormat = pElement.getUniqueChild("exportMoneyFormat");
    export_basedOn = convertBasedOn(exportFloatFormat.getAttributes().get("basedOn"));
    if (exportFloatFormat.isChildExisting("integerDecimalSeparator"))
    {
      export_integerDecimalSeparator = exportFloatFormat.getUniqueChild("integerDecimalSeparator").getPcData();
    }
    if (exportFloatFormat.isChildExisting("stringToAdd"))
    {
      XmlElementContent xmlStringToAdd = exportFloatFormat.getUniqueChild("stringToAdd");
      export_stringToAdd_location = convertStringToAdd_Location(xmlStringToAdd.getAttributes().get("location"));
      export_stringToAdd = xmlStringToAdd.getPcData();
    }
    if ((export_integerDecimalSeparator == null) && (export_basedOn == BASEDON_INTERNATIONAL))
    {
      throw new FatalException(FatalException.USER_ERROR,this,"In floatFormat.exportFloatFormat '"+getName()+"', a integerDecimalSeparator is required when basedOn='international'");
    }
    
    // Save formats are kept in XML order, and addManualSaveFormat calls are emitted in that same
    // order. If there are no saveMoneyFormat children, the list stays empty and no such calls are
    // produced.
    lstSaveMoneyFormat = new ArrayList();
    Iterator iterator = pElement.getChildList("saveMoneyFormat").listIterator();
    while (iterator.hasNext())
    {
      XmlElementContent xmlSaveMoneyFormat = (XmlElementContent )iterator.next();
      // Unlike in the display and export blocks, every saveMoneyFormat must have an
      // integerDecimalSeparator child.
      String integerDecimalSeparator = xmlSaveMoneyFormat.getUniqueChild("integerDecimalSeparator").getPcData();
      SaveMoneyFormat moneyFormat = new SaveMoneyFormat(integerDecimalSeparator);
      Iterator crisIt = xmlSaveMoneyFormat.getChildList("ignoredCharacter").listIterator();
      while (crisIt.hasNext())
      {
        // Ignored characters are appended in document order, and duplicates are kept.
        AnalysedElement crisCa = (AnalysedElement )crisIt.next();
        moneyFormat.addIgnoredCharacter(crisCa.getPcData());
      }
      lstSaveMoneyFormat.add(moneyFormat);
    }
  }
  

  public static final int STRINGTOADD_LOCATION_BEGIN = 1;
  public static final int STRINGTOADD_LOCATION_END = 2;
  
  /**
   * Maps the location text to one of the two constants above. Any other value raises a
   * FatalException, and a null value throws NullPointerException from equals.
   */
  protected static int convertStringToAdd_Location(String pValue)
    throws FatalException
  {
    if (pValue.equals("begin"))
    {
      return STRINGTOADD_LOCATION_BEGIN;
    }
    else
    if (pValue.equals("end"))
    {
      return STRINGTOADD_LOCATION_END;
    }
    else
    {
      throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,"stringToAdd location attribute is unknown: "+pValue);
    }
  }
  
  public String getReturnedType()
    throws FatalException
  {
    return "MoneyValueFormater";
  }
  
  
  protected String getJavaBasePrefix()
    throws FatalException
  {
    return "moneyFormater";
  }
  
  
  /**
   * Uses a class field when the mode is class-variable responsible. Otherwise it uses a new local
   * variable, for example "mFormat" plus a name "Euro" giving the suggestion "mFormatEuro", made
   * unique by addVariableNameBasedOn.
   */
  public final JcExecutableContent getExecutableContent(ExecutableResources pExecutableResources)
    throws FatalException
  {
    MelbaClassResources melbaResources = (MelbaClassResources )pExecutableResources.getClassResources();
    String variableName;
    
    if (isModeClassVariableResponsible())
    {
      variableName = "this."+getVariableName();
    }
    else
    {
      String suggestedVariable = "mFormat";
      if (getName() != null)
      {
        suggestedVariable += getName();
      }
      variableName = pExecutableResources.addVariableNameBasedOn(suggestedVariable);
    }
    
    JcExecutableContent jExecutableContent = new JcExecutableContent(variableName);
    // The generated block starts with a marker comment naming the variable it configures.
    jExecutableContent.appendLine("// - "+variableName);
    
    if (isModeClassVariableResponsible())
    {
      jExecutableContent.appendLine(variableName+" = new "+getReturnedType()+"();");
    }
    else
    {
      jExecutableContent.appendLine(getReturnedType()+" "+variableName+" = new "+getReturnedType()+"();");
    }
    
    // The currency NumberFormat is created from the default locale expression supplied by the
    // class resources.
    jExecutableContent.appendLine(variableName+".setNumberFormat(NumberFormat.getCurrencyInstance("+getDefaultLocale(melbaResources).getInline(pExecutableResources)+"));");
    
    jExecutableContent.appendLine(variableName+".setDisplayMode("+getMelbaBasedOn(display_basedOn)+");");
    if (display_integerDecimalSeparator != null) 
    {
      jExecutableContent.appendLine(variableName+".setDisplay_IntegerDecimalSeparator("+JcJavaString.javaEncodeString(display_integerDecimalSeparator)+");");
    }
    if (display_stringToAdd != null)
    {
      // The second argument is the literal true only for the begin location. Any other location,
      // including end, produces false.
      jExecutableContent.appendLine(variableName+".setDisplay_StringToAdd("+JcJavaString.javaEncodeString(display_stringToAdd)
        +", "+(display_stringToAdd_location == STRINGTOADD_LOCATION_BEGIN)+");");
    }
    
    jExecutableContent.appendLine(variableName+".setExportMode("+getMelbaBasedOn(export_basedOn)+");");
    if (export_integerDecimalSeparator != null) 
    {
      jExecutableContent.appendLine(variableName+".setExport_IntegerDecimalSeparator("+JcJavaString.javaEncodeString(export_integerDecimalSeparator)+");");
    }
    if (export_stringToAdd != null)
    {
      jExecutableContent.appendLine(variableName+".setExport_StringToAdd("+JcJavaString.javaEncodeString(export_stringToAdd)
        +", "+(export_stringToAdd_location == STRINGTOADD_LOCATION_BEGIN)+");");
    }
    
    Iterator iterator = lstSaveMoneyFormat.listIterator();
    while (iterator.hasNext())
    {
      SaveMoneyFormat execFormat = (SaveMoneyFormat )iterator.next();
      // Each emitted call passes the encoded separator and a String array literal of the encoded
      // ignored characters.
      jExecutableContent.appendLine(variableName+".addManualSaveFormat("
        +JcJavaString.javaEncodeString(execFormat.getIntegerDecimalSeparator())+", "
        +execFormat.getJavaEncodedIgnoredCharacters()
        +");");
    }
    return jExecutableContent;
  }
  
  
//########## items
  interface Marker
  {
  }

  
/**
 * Holds one save format: a required separator plus its ordered ignored characters, which are
 * rendered as array-literal source text.
 */
private static class SaveMoneyFormat
    {
    public SaveMoneyFormat(String pIntegerDecimalSeparator)
      throws FatalException
    {
      integerDecimalSeparator = pIntegerDecimalSeparator;
    }
    
    public void addIgnoredCharacter(String pCharacter)
      throws FatalException
    {
      lstIgnoredCharacter.add(pCharacter);
    }
    
    public String getIntegerDecimalSeparator()
      throws FatalException
    {
      return integerDecimalSeparator;
    }
    
    public String getJavaEncodedIgnoredCharacters()
      throws FatalException
    {
      // Each element is prefixed with ", " and the first two characters are then cut off. Two
      // elements a and b give ", a, b", then "a, b", then "new String[] {a, b}" (encoded forms).
      // An empty list gives "new String[] {}".
      StringBuffer crisOut = new StringBuffer();
      Iterator iterator = lstIgnoredCharacter.listIterator();
      while (iterator.hasNext())
      {
        String el = (String )iterator.next();
        crisOut.append(", ");
        crisOut.append(JcJavaString.javaEncodeString(el));
      }
      String lstOut = "";
      if (crisOut.length() > 2)
      {
        lstOut = crisOut.substring(2);
      }
      return "new String[] {"+lstOut+"}";
    }
    private List lstIgnoredCharacter = new ArrayList();
    private String integerDecimalSeparator;
    }
  

//########## global variables
  private List lstSaveMoneyFormat;
  private int display_basedOn;
  private int export_basedOn;
  private String display_integerDecimalSeparator;
  private String export_integerDecimalSeparator;
  private String display_stringToAdd;
  private String export_stringToAdd;
  /**
   * Stays 0 unless a stringToAdd child was read.
   */
  private int display_stringToAdd_location;
  private int export_stringToAdd_location;
  
}
