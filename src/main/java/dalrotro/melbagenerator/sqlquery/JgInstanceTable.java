/*
 * Represents one table reference in a generated query: either the schema table's default instance
 * or a nicknamed instance, along with the Java code that obtains it. An instance is built from an
 * XML element that has a schemaTable attribute and an optional nickName, or from a JgSchemaTable
 * through createDefaultInstance. Each constructor computes localVariableName, which is the key
 * ExecutableResources uses to record the declared variable. Once getExecutableContent has declared
 * that variable, isInline, getInline and getInlineWithoutBracket reuse its name instead of
 * rebuilding the expression. equals and hashCode let instances gathered from many filters collapse
 * into sets.
 */
package dalrotro.melbagenerator.sqlquery;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.schema.JgSchemaTable;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * A table instance with an optional nickname.
 */
public class JgInstanceTable
  extends AbstractAnalysedElementJavaGenerator {

  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return
      new XmlElementAnalyser() {
          public AnalysedElement analyseContent(XmlElementContent xec) throws FatalException {
            return new JgInstanceTable(xec);
          }
        };
  }
  
  private JgInstanceTable(XmlElementContent currentContent)
    throws FatalException {
    super(currentContent);
    schemaTableXmlName = currentContent.getAttributes().get("schemaTable");
    nickName = currentContent.getAttributes().get("nickName", null);
    
    // Nicknamed and default instances get different prefixes, so they never share a variable. For
    // example, nickName "buyer" gives "tableBuyer", while schemaTable "client" with no nickname
    // gives "deftableClient".
    if (nickName != null)
      localVariableName = "table" + JcJavaString.upperCaseFirstLetter(nickName);
    else
      localVariableName = "deftable" + JcJavaString.upperCaseFirstLetter(schemaTableXmlName);
  }

  /**
   * Builds a default instance with no XML content, so the nickname is null and isDefaultInstance
   * returns true.
   */
  private JgInstanceTable(
    JgSchemaTable pt)
    throws FatalException {
    schemaTableXmlName = pt.getXmlName();
    nickName = null;
    localVariableName = "deftable" + JcJavaString.upperCaseFirstLetter(schemaTableXmlName);
  }

  public static JgInstanceTable createDefaultInstance(JgSchemaTable pt)
    throws FatalException {
    return new JgInstanceTable(pt);
  }

  private String schemaTableXmlName;
  private String nickName;
  private JgInstancePk instancePk;
  private String localVariableName;

  public boolean isSchemaTableXmlNameExisting() throws FatalException {
    return schemaTableXmlName != null;
  }

  /**
   * Callers must test isSchemaTableXmlNameExisting first, because a null name throws here instead
   * of being returned.
   */
  public String getSchemaTableXmlName() throws FatalException {
    if (!isSchemaTableXmlNameExisting())
      throw new FatalException(this, "Method disabled, please check isSchemaTableXmlNameExisting() before");
    return schemaTableXmlName;
  }

  public boolean isDefaultInstance() throws FatalException {
    return nickName == null;
  }

  /**
   * Created lazily on first call and cached, so every later call returns the same JgInstancePk.
   */
  public JgInstancePk getInstancePk() throws FatalException {
    if (instancePk == null)
      instancePk = new JgInstancePk(this);
    return instancePk;
  }

  /**
   * Equal when both name the same schema table and either both lack a nickname or the nicknames
   * match ignoring case, so a default instance never equals a nicknamed one.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof JgInstanceTable))
      return false;
    JgInstanceTable t = ((JgInstanceTable) obj);
    if (!this.schemaTableXmlName.equals(t.schemaTableXmlName))
      return false;
    // Reference comparison covers the case where both nicknames are null.
    if (this.nickName == t.nickName)
      return true;
    if (this.nickName == null || t.nickName == null)
      return false;
    return this.nickName.equalsIgnoreCase(t.nickName);
  }

  /**
   * A default instance hashes to the table name's hash times 8, and a nickname folds in a hash of
   * its characters that ignores case, matching equals.
   */
  public int hashCode() {
    int hashCode = schemaTableXmlName.hashCode()*8;
    if (nickName != null)
      for (int i = 0; i < nickName.length(); i++)
        hashCode = hashCode*31 + Character.toLowerCase(Character.toUpperCase(nickName.charAt(i)));
    return hashCode;
  }

  /**
   * Gives "client (AS buyer)" for a nicknamed instance, or just "client" for the default one.
   */
  public String toString() {
    if (nickName != null)
      return ""
        + schemaTableXmlName
        + " (AS " + nickName + ")";
    else
      return schemaTableXmlName;
  }

  public String getReturnedType() throws FatalException {
    return "Table";
  }

  protected String getJavaBasePrefix() throws FatalException {
    return localVariableName;
  }

  protected String getName() throws FatalException {
    return null;
  }

  /**
   * A nicknamed instance that has not yet been declared is not inline, so the caller must call
   * getExecutableContent to declare its variable first.
   */
  public boolean isInline(ExecutableResources r) throws FatalException {
    // One instance table per request
    if (r.isVariableNameExisting(localVariableName, getReturnedType())) {
      return true;
    }
    // Default instances are always inlines
    else
      return (isDefaultInstance());
  }
  public String getInline(ExecutableResources r) throws FatalException {
    if (r.isVariableNameExisting(localVariableName, getReturnedType())) {
      return r.getVariableName(localVariableName, getReturnedType());
    }
    else
      return "(" + getInlineWithoutBracket(r) + ")";
  }

  public String getInlineWithoutBracket(ExecutableResources r) throws FatalException {
    if (r.isVariableNameExisting(localVariableName, getReturnedType())) {
      return r.getVariableName(localVariableName, getReturnedType());
    }
    // The schema table's own variable name comes from the class-level resources, not from the
    // method-level ExecutableResources.
    MelbaClassResources mr = (MelbaClassResources) r.getClassResources();
    String st = mr.getSchemaTableVariable(schemaTableXmlName);
    if (isDefaultInstance())
      return "(Table) " + st + ".getDefaultTable()";
    else
      return "(Table) " + st + ".createTable(" + JcJavaString.javaEncodeString(nickName) + ")";
  }

  /**
   * Declares at most one variable per instance in the given resources: a repeat call only returns
   * the existing name and appends no line. A nicknamed instance produces a line such as "Table
   * <ret> = (Table) <st>.createTable("buyer");", where ret is whatever name addVariableName
   * assigns.
   */
  public JcExecutableContent getExecutableContent(ExecutableResources r) throws FatalException {
    if (r.isVariableNameExisting(localVariableName, getReturnedType()))
      return new JcExecutableContent(r.getVariableName(localVariableName, getReturnedType()));

    MelbaClassResources mr = (MelbaClassResources) r.getClassResources();
    String ret = r.addVariableName(localVariableName, getReturnedType());
    JcExecutableContent jec = new JcExecutableContent(ret);
    String st = mr.getSchemaTableVariable(schemaTableXmlName);
    String initValue;
    if (isDefaultInstance())
      initValue = "(Table) " + st + ".getDefaultTable()";
    else
      initValue = "(Table) " + st + ".createTable(" + JcJavaString.javaEncodeString(nickName) + ")";

    jec.appendLine(getReturnedType() + " " + ret + " = " + initValue + ";");

    return jec;
  }
}
