/*
 * Generates a call to currentDate or currentDateTime on getManageImplClient(), bound to a schema
 * column and an optional unary function. The constructor converts the data and unaryFunction
 * attributes into int codes. setSchemaColumnName must be called before getInline, which throws
 * while the column name is null. The value is always inline, so it never declares a variable of
 * its own.
 */
package dalrotro.melbagenerator.sqlquery;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * A predefined value like CURRENT DATETIME
 */
public class JgPredefinedValue
  extends JgSelectQueryBuilder {

  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return
      new XmlElementAnalyser() {
          public AnalysedElement analyseContent(XmlElementContent xec) throws FatalException {
            return new JgPredefinedValue(xec);
          }
        };
  }
  
  private JgPredefinedValue(
    XmlElementContent currentContent)
    throws FatalException {
    super(currentContent, 23);
    data = convertPredefinedValue(currentContent.getAttributes().get("data"));
    // The "-1" default lets an absent attribute pass convertUnaryFunction and stay -1, meaning no
    // function.
    unaryFunction = convertUnaryFunction(currentContent.getAttributes().get("unaryFunction", "-1"));
  }

  private String schemaColumnName;
  private int data = -1;
  private int unaryFunction = -1;

  /**
   * Not read from XML; the code that owns this value must supply the column before generation.
   */
  public void setSchemaColumnName(String scn) throws FatalException {
    schemaColumnName = scn;
  }

  public static final int PREDEF_CURRENTDATE = 1;
  public static final int PREDEF_CURRENTDATETIME = 2;

  /**
   * The spelling "currentDatetime" still maps to PREDEF_CURRENTDATETIME but prints a warning to
   * standard error. Matching is case-sensitive.
   */
  public static int convertPredefinedValue(String statut)
    throws FatalException {
    if (statut.equals("currentDate"))
      return PREDEF_CURRENTDATE;
    else if (statut.equals("currentDatetime")) {
      System.err.println("Warning: column type 'currentDatetime' is deprecated. Use 'currentDateTime'");
      return PREDEF_CURRENTDATETIME;
    } else if (statut.equals("currentDateTime"))
      return PREDEF_CURRENTDATETIME;
    else
      throw FatalException.createFromStaticMethod(
        FatalException.USER_ERROR,
        "Predefined value is unknown: " + statut);
  }

  public static final int FUNCTION_LOWER = 1;
  public static final int FUNCTION_UPPER = 2;
  public static final int FUNCTION_DATE_YEAR = 3;
  public static final int FUNCTION_DATE_MONTH = 4;
  public static final int FUNCTION_DATE_DAY = 5;

  /**
   * The string "-1" is accepted and returns -1, the same marker getMelbaUnaryFunction writes out
   * as a literal.
   */
  public static int convertUnaryFunction(String ff) throws FatalException {
    if (ff.equals("lower"))
      return FUNCTION_LOWER;
    else if (ff.equals("upper"))
      return FUNCTION_UPPER;
    else if (ff.equals("year"))
      return FUNCTION_DATE_YEAR;
    else if (ff.equals("month"))
      return FUNCTION_DATE_MONTH;
    else if (ff.equals("day"))
      return FUNCTION_DATE_DAY;
    else if (ff.equals("-1"))
      return -1;
    else
      throw FatalException.createFromStaticMethod(
        FatalException.USER_ERROR,
        "Unary function is unknown: " + ff);
  }

  public String getReturnedType() throws FatalException {
    return "MtAgregatSelectQueryBuilder";
  }

  protected String getJavaBasePrefix() throws FatalException {
    return "selectABuilder";
  }

  protected String getName() throws FatalException {
    return null;
  }

  public boolean isInline(ExecutableResources r) throws FatalException {
    return true;
  }

  /**
   * Both branches emit the same argument list and differ only in the method called, for example
   * "getManageImplClient().currentDate(<column variable>, MpSelectColumn.FUNCTION_UPPER)".
   */
  public String getInline(ExecutableResources r) throws FatalException {
    if (schemaColumnName == null)
      throw new FatalException(this, "schemaColumnName is null");

    MelbaClassResources mr = (MelbaClassResources) r.getClassResources();
    if (data == PREDEF_CURRENTDATE)
      return "getManageImplClient().currentDate("
        + mr.getSchemaColumnVariable(schemaColumnName)
        + ", "
        + getMelbaUnaryFunction(unaryFunction)
        + ")";
    else if (data == PREDEF_CURRENTDATETIME)
      return "getManageImplClient().currentDateTime("
        + mr.getSchemaColumnVariable(schemaColumnName)
        + ", "
        + getMelbaUnaryFunction(unaryFunction)
        + ")";
    else
      throw new FatalException(this, "data " + data + "is unknown");
  }

  /**
   * Maps an internal code to the constant name written into the generated source, for example
   * FUNCTION_DATE_YEAR gives "MpSelectColumn.FUNCTION_DATE_YEAR". The -1 code is emitted as the
   * literal -1, and any other code aborts.
   */
  private static String getMelbaUnaryFunction(int unaryFunction)
    throws FatalException {
    switch (unaryFunction) {
      case FUNCTION_LOWER :
        return "MpSelectColumn.FUNCTION_LOWER";
      case FUNCTION_UPPER :
        return "MpSelectColumn.FUNCTION_UPPER";
      case FUNCTION_DATE_YEAR :
        return "MpSelectColumn.FUNCTION_DATE_YEAR";
      case FUNCTION_DATE_MONTH :
        return "MpSelectColumn.FUNCTION_DATE_MONTH";
      case FUNCTION_DATE_DAY :
        return "MpSelectColumn.FUNCTION_DATE_DAY";
      case -1 :
        return "-1";
      default :
        throw FatalException.createFromStaticMethod(
          FatalException.INTERNAL,
          "Unknown unary function : " + unaryFunction);
    }
  }
}
