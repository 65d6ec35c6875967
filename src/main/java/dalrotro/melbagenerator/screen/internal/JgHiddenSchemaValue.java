/*
 * Turns a hidden schema value element into generated Java code that creates a HiddenSchemaValue
 * for one schema column. The analyser from the factory builds the instance from the element. It
 * keeps the target column name and converts the data attribute to an int code. getInline picks the
 * creation call from that code and passes the column's variable from the class resources.
 * getExecutableContent wraps the same expression in a variable declaration. Because isInline
 * always returns true, callers can always use the expression directly.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgPredefinedValue;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgHiddenSchemaValue extends AbstractAnalysedElementJavaGenerator
{
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException 
  {
    return new XmlElementAnalyser () {
      public AnalysedElement analyseContent(XmlElementContent content) throws FatalException 
      { 
        return new JgHiddenSchemaValue(content); 
      } 
    };
  }

  private JgHiddenSchemaValue(XmlElementContent content) throws FatalException 
  {
    super(content);
    // The column name is kept as it appears in the XML and is resolved to a variable name only
    // when code is generated.
    schemaColumnName=content.getAttributes().get("schemaColumn");
    data=convertHiddenSchemaValueData(content.getAttributes().get("data"));
  }
  
  /**
   * Converts the 'data' attribute using the predefined value codes.
   * 
   * @param data String
   * @throws FatalException
   * @return int
   */
  public static int convertHiddenSchemaValueData(String data) throws FatalException
  {
    return JgPredefinedValue.convertPredefinedValue(data);
  }

  public String getReturnedType() throws FatalException 
  {
    return "HiddenSchemaValue";
  }

  protected String getJavaBasePrefix() throws FatalException 
  {
    return "hideSchemaValue";
  }

  protected String getName() throws FatalException 
  {
    return null;
  }

  public boolean isInline(ExecutableResources resources) throws FatalException 
  {
    return true;
  }

  public String getInline(ExecutableResources resources) throws FatalException 
  {
    if (!isInline(resources))
      throw new FatalException(this, "Method disabled, please check isInline() before");

    MelbaClassResources classResources = (MelbaClassResources)resources.getClassResources();
    // Only codes 1 and 2 are handled. With code 1 and a column mapped to variable colDate, the
    // result is HiddenSchemaValue.createHiddenSchemaValueCurrentDate(colDate). Any other code
    // fails when code is generated, not when the element is parsed.
    if (data==JgPredefinedValue.PREDEF_CURRENTDATE)
      return "HiddenSchemaValue.createHiddenSchemaValueCurrentDate("+classResources.getSchemaColumnVariable(schemaColumnName)+")";
    else
    if (data==JgPredefinedValue.PREDEF_CURRENTDATETIME)
      return "HiddenSchemaValue.createHiddenSchemaValueCurrentDateTime("+classResources.getSchemaColumnVariable(schemaColumnName)+")";
    else
      throw new FatalException(this, "data "+data+"is unknown");
  }

  public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException 
  {
    // The variable name comes from the resources and is based on the hideSchemaValue prefix. The
    // block is keyed by that name, so callers can find the declared variable.
    String variableName = resources.addVariableNameBasedOn(getJavaBasePrefix());
    JcExecutableContent block = new JcExecutableContent(variableName);
    block.appendLine(getReturnedType()+" "+variableName+" = "+getInline(resources)+";");
    return block;
  }

	private int data = -1;
  private String schemaColumnName;
}
