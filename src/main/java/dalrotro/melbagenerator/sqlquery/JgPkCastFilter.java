/*
 * Generates the expression that fetches a primary-key cast filter from either a computed table (a
 * computedTableRef child) or a nested instanceTable element. The constructor sets exactly one of
 * the two fields, and computedTableRef wins when both children exist. The filter is inline unless
 * its instance table still needs declaring. In that case getExecutableContent first emits the
 * table's declaration and then a MtCastFilter variable that reads the filter from it.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * The primary key CastFilter.
 */
public class JgPkCastFilter
  extends JgCastFilter {

  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return
      new XmlElementAnalyser() {
          public AnalysedElement analyseContent(XmlElementContent xec) throws FatalException {
            return new JgPkCastFilter(xec);
          }
        };
  }
  
  private JgPkCastFilter(XmlElementContent currentContent)
    throws FatalException {
    super(currentContent);

    if (currentContent.isChildExisting("computedTableRef"))
      computedTableXmlName =
        currentContent
          .getUniqueChild("computedTableRef")
          .getAttributes()
          .get("computedTable");
    else {
      // The child is cast, so the instanceTable element must have been analysed into a
      // JgInstanceTable.
      instanceTable = (JgInstanceTable) currentContent.getUniqueChild("instanceTable");
    }
  }
  private JgInstanceTable instanceTable;
  private String computedTableXmlName;

  public String getReturnedType() throws FatalException {
    return "MtCastFilter";
  }

  protected String getJavaBasePrefix() throws FatalException {
    return "pkCastFilter";
  }

  protected String getName() throws FatalException {
    return null;
  }

  /**
   * A computed-table reference is always inline. An instance table is inline only if already
   * declared or if it is a default instance.
   */
  public boolean isInline(ExecutableResources r) throws FatalException {
    if (instanceTable != null)
      return instanceTable.isInline(r);
    else
      return true;
  }

  public String getInline(ExecutableResources r) throws FatalException {
    if (!isInline(r))
      return super.getInline(r);
    // The table's inline form is either a declared variable name or a parenthesised cast, so the
    // method call can be appended safely in both cases.
    if (instanceTable != null)
      return instanceTable.getInline(r) + ".getPrimaryKeyCastFilter()";

    MelbaClassResources mr = (MelbaClassResources) r.getClassResources();
    return mr.getComputedTableVariable(computedTableXmlName) + ".getPrimaryKeyCastFilter()";
  }

  public JcExecutableContent getExecutableContent(ExecutableResources r)
    throws FatalException {
    if (this.isInline(r))
      return super.getExecutableContent(r);

    MelbaClassResources mr = (MelbaClassResources) r.getClassResources();
    String ret = r.addVariableNameBasedOn(this.getJavaBasePrefix());
    JcExecutableContent jec = new JcExecutableContent(ret);

    if (instanceTable != null) {
      // Declaring the table here registers its variable, so later references to the same table in
      // these resources become inline.
      JcExecutableContent jec_instanceTable = instanceTable.getExecutableContent(r);
      jec.append(jec_instanceTable);
      jec.appendLine(
        getReturnedType()
          + " "
          + ret
          + " = "
          + jec_instanceTable.getMainVariableName()
          + ".getPrimaryKeyCastFilter();");
    } else {
      String filterVariable = mr.getComputedTableVariable(computedTableXmlName);
      jec.appendLine(
        getReturnedType()
          + " "
          + ret
          + " = "
          + filterVariable
          + ".getPrimaryKeyCastFilter();");
    }

    return jec;
  }

  /**
   * A computed-table filter contributes no instance table and returns an empty set.
   */
  public Set getInstanceTableSet(MelbaClassResources mcr) throws FatalException {
    Set ts = new HashSet();
    if (instanceTable != null)
      ts.add(instanceTable);
    return ts;
  }

}
