/*
 * Generates the Java source of a private method that refuses a row deletion while rows in other
 * tables still reference it. The constructor fixes the table and derives the generated method's
 * name. createMethodOkToDelete writes the method header and local variables, then one counting
 * block per dependent foreign key through printAllDependencies and printDependency, then the
 * return logic. The emitted code calls getDependentRecordCount and
 * getErrorMessageCannotDeleteBecauseDepencies, which must exist in the class that receives it.
 */
package dalrotro.melbagenerator.application;

import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.melbagenerator.schema.JgSchemaColumn;
import dalrotro.melbagenerator.schema.JgSchemaFk;
import dalrotro.melbagenerator.schema.JgSchemaTable;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;

/** generates the method that checks if a line can be deleted without leaving
    orphan lines in the dependent tables */
class DeleteIntoTable {
  public DeleteIntoTable(String tableName, String label,
                              ConstList lstSchemaColumnId,
                              ConstList lstDependentSchemaFk) throws FatalException {
    this.tableName= tableName; 
    this.label= label;
    this.lstSchemaColumnId= lstSchemaColumnId;
    this.lstDependentSchemaFk= lstDependentSchemaFk;
    
    // The name is "isOkToDelete" followed by the table name, passed through convertToAlphaNumeric
    // with "_", lowercased, with its first letter uppercased.
    methodName= "isOkToDelete" +
        JcJavaString.upperCaseFirstLetter(JcJavaString.convertToAlphaNumeric(tableName, "_").toLowerCase());
  }
  public String getTablePhysicalName() throws FatalException {
    return tableName;
  }
  public String getMethodName() throws FatalException {
    return methodName;
  }
  public JcMethod createMethodOkToDelete() throws FatalException {
    String errorMessageCall= "getErrorMessageCannotDeleteBecauseDepencies() + \"\\n\"";
    JcMethod method= new JcMethod(methodName,
        "private String " + methodName + "(MpPkValue pkValue) throws FatalException");
    // err collects one line per blocking table, and nb is reused by every dependency block.
    method.appendLine("String err = \"\"; int nb;");
    printAllDependencies(method);
    method.appendLine("// - end");
    method.appendLine("if (err.length() > 0)");
    method.appendLine("  return " + errorMessageCall + " + err;");
    // A null return means no dependent rows were found; otherwise the error header is prefixed to
    // the accumulated lines.
    method.appendLine("return null;      // null when ok");
    return method;
  }
  private void printAllDependencies(JcMethod method) throws FatalException {
    for (int i= 0; i < lstDependentSchemaFk.size(); i++) {
      JgSchemaFk fk= (JgSchemaFk) lstDependentSchemaFk.get(i);
      JgSchemaTable sourceSchemaTable= fk.getSourceSchemaTable();
      printDependency(method, sourceSchemaTable.getPhysicalName(), sourceSchemaTable.getPluralName(),
          fk.getListSchemaColumnRef());
    }
  }
  private void printDependency(JcMethod method, String physicalName, String pluralName, ConstList columnRefs) throws FatalException {
    method.appendLine("// - check dependencies in " + physicalName);
    method.appendLine("nb = getDependentRecordCount(");
    method.appendLine("  " + JcJavaString.javaEncodeString(physicalName) + ",");
    method.appendLine("  new String[] {" + createStringListColumnName(columnRefs) + "},"); 
    method.appendLine("  pkValue");
    method.appendLine(");");
    // Each table with a nonzero count adds " - <count> <plural name>" and a newline to err.
    method.appendLine("if (nb != 0) err += \" - \" + nb + " + JcJavaString.javaEncodeString(" "+pluralName+"\n") + ";");
  }
  /**
   * Builds the body of a Java string-array literal. For columns A and B the buffer becomes `",
   * "A", "B`; dropping the first three characters and appending a quote gives `"A", "B"`. An empty
   * list yields "", which makes an empty array.
   */
  private static String createStringListColumnName(ConstList list) throws FatalException {
    StringBuffer buf= new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      JgSchemaColumn column = (JgSchemaColumn) list.get(i);
      buf.append("\", \"");
      buf.append(column.getPhysicalName());
    }
    if (buf.length() <= 3)
      return "";
    else
      return buf.substring(3) + "\"";
  }
  private String tableName;
  private String label;
  private ConstList lstSchemaColumnId;
  private ConstList lstDependentSchemaFk;
  private String methodName;
}
