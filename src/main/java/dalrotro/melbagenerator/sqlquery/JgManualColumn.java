/*
 * Turns a manual-column element, which is a raw expression text tied to a schema column, into a
 * getManageImplClient().createManualColumn(...) call in the generated code. The constructor reads
 * letterCount, sort, order, the optional title, the referenced schema column and the expression,
 * then gives the column a nickname from a counter shared across instances. Without an order
 * attribute the call is emitted inline; with one, getExecutableContent declares a separate Column
 * variable. getInstanceTableSet reports the default instance of the referenced column's table, so
 * that table joins the query.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgManualColumn
  extends JgInstanceColumn {

  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return
      new XmlElementAnalyser() {
          public AnalysedElement analyseContent(XmlElementContent xec) throws FatalException {
            return new JgManualColumn(xec);
          }
        };
  }
  
  private JgManualColumn(XmlElementContent currentContent)
    throws FatalException {
    super(currentContent);
    letterCount = currentContent.getAttributes().getInt("letterCount", -1);
    // An absent attribute leaves -1, but an attribute that is present and still yields -1 is
    // treated as unlimited (Integer.MAX_VALUE).
    if (letterCount == -1 && currentContent.getAttributes().contains("letterCount"))
      letterCount = Integer.MAX_VALUE;
    sort = convertSort(currentContent.getAttributes().get("sort"));
    order = currentContent.getAttributes().getInt("order", -1);

    // Without a title child, a fixed placeholder title is used.
    if (currentContent.isChildExisting("title"))
      title = currentContent.getUniqueChild("title").getPcData();
    else
      title = "-manual-expression-";
    schemaColumnXmlName = currentContent.getUniqueChild("schemaColumnRef").getAttributes().get("schemaColumn");
    contentOfExpression = currentContent.getUniqueChild("contentOfExpression").getPcData();
    // The counter is static and never reset by this class, so nicknames stay unique across all
    // manual columns: the first becomes MANUALEXPR1, the second MANUALEXPR2.
    nickName = "MANUALEXPR" + (++countManualColumn);
  }
  private static int countManualColumn = 0;
  private String contentOfExpression;
  private String schemaColumnXmlName;
  private String title;
  private String nickName;

  public String getReturnedType() throws FatalException {
    return "Column";
  }
  protected String getName() throws FatalException {
    return null;
  }

  /**
   * Any order value other than -1 forces a separate variable.
   */
  public boolean isInline(ExecutableResources r) throws FatalException {
    if (order != -1)
      return false;
    else
      return true;
  }
  public String getInline(ExecutableResources r) throws FatalException {
    if (!isInline(r))
      throw new FatalException(this, "Method disabled, please check isInline() before.");
    MelbaClassResources mr = (MelbaClassResources) r.getClassResources();

    // fall back to the schema column's default sort
    if (sort == SORT_DEFAULT) {
      sort = mr.getSchemaColumn(schemaColumnXmlName).getDefaultSort();
    }

    return ""
      + "getManageImplClient().createManualColumn("
      + JcJavaString.javaEncodeString(contentOfExpression)
      + ", "
      + "false, "
      + mr.getSchemaColumnVariable(schemaColumnXmlName)
      + ", "
      + JcJavaString.javaEncodeString(nickName)
      + ", "
      + JcJavaString.javaEncodeString(title)
      + ", "
      + melbaLetterCount(letterCount)
      + ", "
      + (sort == SORT_DESC)
      + ", "
      + order
      + ")";
  }

  /**
   * Emits the same createManualColumn arguments as getInline, but assigns them to a new Column
   * variable. getName returns null, so the base name is always "manualColumn".
   */
  public JcExecutableContent getExecutableContent(ExecutableResources r) throws FatalException {
    if (isInline(r))
      return super.getExecutableContent(r);

    MelbaClassResources mr = (MelbaClassResources) r.getClassResources();
    String base = "manualColumn";
    if (getName() != null)
      base += JcJavaString.upperCaseFirstLetter(getName());

    String ret = r.addVariableNameBasedOn(base);
    JcExecutableContent jec = new JcExecutableContent(ret);

    // fall back to the schema column's default sort
    if (sort == SORT_DEFAULT) {
      sort = mr.getSchemaColumn(schemaColumnXmlName).getDefaultSort();
    }

    jec
      .appendLine(
        getReturnedType()
        + " "
        + ret
        + " = "
        + "getManageImplClient().createManualColumn("
        + JcJavaString.javaEncodeString(contentOfExpression)
        + ", "
        + "false, "
        + mr.getSchemaColumnVariable(schemaColumnXmlName)
        + ", "
        + JcJavaString.javaEncodeString(nickName)
        + ", "
        + JcJavaString.javaEncodeString(title)
        + ", "
        + melbaLetterCount(letterCount)
        + ", "
        + (sort == SORT_DESC)
        + ", "
        + order
		+ ");"
		);

    return jec;
  }

  /**
   * Always holds exactly one entry: the default instance of the table that owns the referenced
   * schema column.
   */
  public Set getInstanceTableSet(MelbaClassResources mcr) throws FatalException {
    Set ts = new HashSet();
    ts.add(JgInstanceTable.createDefaultInstance(mcr.getSchemaColumn(this.schemaColumnXmlName).getSchemaTable()));
    return ts;
  }

  public String toString() {
    return contentOfExpression;
  }

  private int letterCount = -1;
  private int sort = -1;
  private int order = -1;

  
}
