/*
 * Describes a select query, either read from XML or assembled by the public constructor, and
 * generates Java source that constructs a SelectQuery. The XML constructor reads attributes and
 * optional children, enforces coherence between complete, the select statement and the from
 * statement, and passes the main table's primary key to the select statement. getExecutableContent
 * emits each child as inline text or as preceding statements and ends with one SelectQuery
 * declaration. getClassContent wraps that in a private method that stores the result in a class
 * field and returns it; naming that field requires the query to have a name.
 */
package dalrotro.melbagenerator.sqlquery;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.internal.JgOrderbyStatement;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * class JgSelectQuery
 */
public class JgSelectQuery extends AbstractAnalysedElementJavaGenerator  implements ClassVariableResponsible {

//------------------------------------------------------------------------------
public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
  return new XmlElementAnalyser() {
    public AnalysedElement analyseContent(XmlElementContent xmlElementContent) throws FatalException {
      return new JgSelectQuery(xmlElementContent);
    }
  };
}
//------------------------------------------------------------------------------
/** Constructs a JgSelectQuery.
  */
public JgSelectQuery(String databaseName, boolean complete, int type, int maxRecordToExtract, boolean distinctRequired,
  String title, JgSelectStatement selectStatement, JgFromStatement fromStatement, JgCriteria whereStatement,
  JgCriteria havingStatement, JgOrderbyStatement orderbyStatement, JgInstanceTable mainInstanceTable) throws FatalException {

  // This constructor assigns fields directly and leaves name null, so getVariableName, and through
  // it getClassContent, throw for a query built this way; no coherence check runs here.
  this.databaseName=databaseName;
  this.bComplete = complete;
  this.type = type;
  this.maxRecordToExtract = maxRecordToExtract;
  this.bDistinctRequired = distinctRequired;
  this.title = title;
  this.selectStatement = selectStatement;
  this.fromStatement = fromStatement;
  this.whereStatement = whereStatement;
  this.havingStatement = havingStatement;
  this.orderbyStatement = orderbyStatement;
  this.mainInstanceTable = mainInstanceTable;
}
//------------------------------------------------------------------------------
/** Constructs a JgSelectQuery.
  * @param Xml element contents
  */
private JgSelectQuery(XmlElementContent xmlElementContent) throws FatalException {
  super(xmlElementContent);
  // The name is optional; it becomes part of the generated variable's base name and is required
  // for class-level generation.
  this.name = xmlElementContent.getAttributes().get("name", null);
  this.databaseName = xmlElementContent.getAttributes().get("db");
  // complete defaults to true when the attribute is absent, but the coherence check below may
  // force it to false.
  this.bComplete = xmlElementContent.getAttributes().getBoolean("complete", true);
  String typeS = xmlElementContent.getAttributes().get("type");
  this.type = convertType(typeS);
  this.maxRecordToExtract = xmlElementContent.getAttributes().getInt("maxRecordToExtract");
  this.bDistinctRequired = xmlElementContent.getAttributes().getBoolean("distinctRequired");

  if (xmlElementContent.isChildExisting("title")) {
    title = xmlElementContent.getUniqueChild("title").getPcData();
  }
  if (xmlElementContent.isChildExisting("selectStatement")) {
    this.selectStatement = (JgSelectStatement) xmlElementContent.getUniqueChild("selectStatement");
  }
  if (xmlElementContent.isChildExisting("fromStatement")) {
    this.fromStatement = (JgFromStatement) xmlElementContent.getUniqueChild("fromStatement");
  }
  if (xmlElementContent.isChildExisting("whereStatement")) {
    this.whereStatement = (JgCriteria) xmlElementContent.getUniqueChild("whereStatement");
  }
  if (xmlElementContent.isChildExisting("havingStatement")) {
    this.havingStatement = (JgCriteria) xmlElementContent.getUniqueChild("havingStatement");
  }
  if (xmlElementContent.isChildExisting("orderbyStatement")) {
    this.orderbyStatement = (JgOrderbyStatement) xmlElementContent.getUniqueChild("orderbyStatement");
  }
  if (xmlElementContent.isChildExisting("mainInstanceTable")) {
    this.mainInstanceTable = (JgInstanceTable) xmlElementContent.getUniqueChild("mainInstanceTable");
  }

  // Coherence check of complete/selectStatement/fromStatement
  if (selectStatement==null) {
    this.bComplete=false;
  }
  else if (fromStatement==null && !xmlElementContent.getAttributes().contains("complete")) {
    throw new FatalException(FatalException.USER_ERROR, this, "In selectQuery, an explicit value for the attribute 'complete' is required when from statement is missing.");
  }

  // The from statement's main table supplies the select statement's default instance primary key;
  // without a from statement or main table no default is set.
  if (selectStatement!=null && fromStatement!=null && fromStatement.containsMainInstanceTable()) {
    selectStatement.setDefaultInstancePk(fromStatement.getMainInstanceTable().getInstancePk());
  }
}
//------------------------------------------------------------------------------
/** Field JgSelectQuery type
 */
public static final int QUERY_CARD = 21;
public static final int QUERY_LIST = 22;
//------------------------------------------------------------------------------
public static int convertType(String s) throws FatalException {
  // The comparison is exact and case-sensitive: "card" gives 21, "list" gives 22, and anything
  // else throws.
  int type = -1;
  if (s.equals("card")) {
    type = QUERY_CARD;
  }
  else if (s.equals("list")) {
    type = QUERY_LIST;
  }
  else {
    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "SelectQuery type unknown: "+s);
  }
  return type;
}
//------------------------------------------------------------------------------
public String getVariableName() throws FatalException {
  // The name check guards class-level generation, because an unnamed query has no field to store
  // into; the returned text itself comes from getJavaBaseName.
  String name = getName();
  if (name==null) {
    throw new FatalException(this, "Name is required in order to create class member variableName");
  }
  return getJavaBaseName();
}
//------------------------------------------------------------------------------
public String getReturnedType() throws FatalException {
  return "SelectQuery";
}
//------------------------------------------------------------------------------
protected String getJavaBasePrefix() throws FatalException {
  return "selectQuery";
}
//------------------------------------------------------------------------------
protected String getName() throws FatalException {
  return name;
}
//------------------------------------------------------------------------------
public JcExecutableContent getExecutableContent(ExecutableResources executableResources) throws FatalException {
  MelbaClassResources melbaClassResources = (MelbaClassResources) executableResources.getClassResources();
  // The prefix plus the name, e.g. name Client gives selectQueryClient, from which
  // executableResources derives the reserved variable; unnamed queries use the bare prefix.
  String baseName=getJavaBasePrefix();
  String name = getName();
  if (name!=null) {
    baseName+=name;
  }
  String varName = executableResources.addVariableNameBasedOn(baseName);
  JcExecutableContent result = new JcExecutableContent(varName);

  // Absent parts are passed as the literal null in the generated constructor call.
  String lOrderbyStatement="null";
  String lHavingStatement="null";
  String lWhereStatement="null";
  String lFromStatement="null";
  String lSelectStatement="null";

  // Children are processed in the order select, from, where, having, order by, so their appended
  // statements appear in that order before the final declaration.
  if (selectStatement!=null) {
    if (selectStatement.isInline(executableResources)) {
      lSelectStatement=selectStatement.getInline(executableResources);
    }
    else {
      JcExecutableContent cont=selectStatement.getExecutableContent(executableResources);
      result.append(cont);
      lSelectStatement=cont.getMainVariableName();
    }
  }
  if (fromStatement!=null) {
    if (fromStatement.isInline(executableResources)) {
      lFromStatement=fromStatement.getInline(executableResources);
    }
    else {
      JcExecutableContent cont=fromStatement.getExecutableContent(executableResources);
      result.append(cont);
      lFromStatement=cont.getMainVariableName();
    }
  }
  if (whereStatement!=null) {
    if (whereStatement.isInline(executableResources)) {
      lWhereStatement=whereStatement.getInline(executableResources);
    }
    else {
      JcExecutableContent cont=whereStatement.getExecutableContent(executableResources);
      result.append(cont);
      lWhereStatement=cont.getMainVariableName();
    }
  }
  if (havingStatement!=null) {
    if (havingStatement.isInline(executableResources)) {
      lHavingStatement=havingStatement.getInline(executableResources);
    }
    else {
      JcExecutableContent cont=havingStatement.getExecutableContent(executableResources);
      result.append(cont);
      lHavingStatement=cont.getMainVariableName();
    }
  }
  // The order-by statement is never inlined; it always contributes statements and a variable.
  if (orderbyStatement!=null) {
    JcExecutableContent cont=orderbyStatement.getExecutableContent(executableResources);
    result.append(cont);
    lOrderbyStatement=cont.getMainVariableName();
  }

  // Main table
  JgInstanceTable table=null;
  if (fromStatement!=null && fromStatement.containsMainInstanceTable()) {
    table=fromStatement.getMainInstanceTable();
  }
  if (table==null) {
    table=this.mainInstanceTable;
  }


  String lTable = "null";
  if (table!=null) {
    if (table.isInline(executableResources)) {
      lTable = table.getInlineWithoutBracket(executableResources);
    }
    else {
      JcExecutableContent cont=table.getExecutableContent(executableResources);
      result.append(cont);
      lTable = cont.getMainVariableName();
    }
  }

  // The argument order is fixed: db variable, complete, title, select, from, where, having, order
  // by, a constant null, a card flag that is true only for QUERY_CARD, the record limit, distinct,
  // then the main table. The limit and distinct flag are concatenated as raw Java literals.
  String line="SelectQuery "+varName+" = new SelectQuery("
    +melbaClassResources.getDbVariable(this.databaseName)
    +", "+JcJavaString.javaEncodeBoolean(this.bComplete)
    +", "+JcJavaString.javaEncodeString(this.title)
    +", "+lSelectStatement
    +", "+lFromStatement
    +", "+lWhereStatement
    +", "+lHavingStatement
    +", "+lOrderbyStatement
    +", "+"null"
    +", "+JcJavaString.javaEncodeBoolean(type==QUERY_CARD)
    +", "+this.maxRecordToExtract
    +", "+this.bDistinctRequired
    +", "+lTable
    +");";

  result.appendLine(line);

  return result;
}
//------------------------------------------------------------------------------
public JcClassContent getClassContent(ClassResources cl) throws FatalException {
  // A new ExecutableResources over the given class resources is built for the method body. The
  // generated method runs that content, assigns the result to the class field and returns it. The
  // field declaration is emitted after the method.
  JcOverClassContent result = new JcOverClassContent();

  // Executable
  String signature = "private "+this.getReturnedType()+" "+getMethodName()+"()"
    +" throws FatalException";
  JcMethod method = new JcMethod(getMethodName(), signature);
  JcExecutableContent contentExecutable=getExecutableContent(new ExecutableResources(cl));
  method.append(contentExecutable);
  method.appendLine("this."+getVariableName()+" = "+contentExecutable.getMainVariableName()+";");
  method.appendLine("return "+contentExecutable.getMainVariableName()+";");
  result.append(method);

  // variables
  result.appendLine("// --- variables ---");
  String line = "private SelectQuery "+getVariableName()+";";
  result.appendLine(line);

  return result;
}
//------------------------------------------------------------------------------
public String getDatabaseName() throws FatalException {
  return databaseName;
}
//------------------------------------------------------------------------------
public String getTitle() throws FatalException {
  return title;
}
//------------------------------------------------------------------------------
public boolean containsTitle() throws FatalException {
  return (title!=null);
}
//------------------------------------------------------------------------------
public boolean containsSelectStatement() throws FatalException {
  return (selectStatement!=null);
}
//------------------------------------------------------------------------------
public boolean containsFromStatement() throws FatalException {
  return (fromStatement!=null);
}
//------------------------------------------------------------------------------
public boolean containsWhereStatement() throws FatalException {
  return (whereStatement!=null);
}
//------------------------------------------------------------------------------
public boolean containsHavingStatement() throws FatalException {
  return (havingStatement!=null);
}
//------------------------------------------------------------------------------
public boolean containsOrderByStatement() throws FatalException {
  return (orderbyStatement!=null);
}
//------------------------------------------------------------------------------
private String name;
private String databaseName;
/**
 * These initial values apply only until a constructor runs; the optional title, children and name
 * may remain null afterwards.
 */
private boolean bComplete = false;
private int type = -1;
private int maxRecordToExtract = -1;
private boolean bDistinctRequired = false;
private String title;
private JgSelectStatement selectStatement;
private JgFromStatement fromStatement;
private JgCriteria whereStatement;
private JgCriteria havingStatement;
private JgOrderbyStatement orderbyStatement;
private JgInstanceTable mainInstanceTable;

}
