/*
 * Combines child cast filters into one generated CastFilterSet, joined by OR or AND according to
 * the mode attribute. The constructor keeps the element's child list as is. getExecutableContent
 * declares the set, sets its mode, then adds each child either as an inline expression or after
 * appending the child's own declarations. getInstanceTableSet unions the tables that all children
 * reference.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * The Melba OverCastFilter is a filter set that can handle composite
 * (nested) expression by using an OR or an AND operator between these
 * subfilters.
 */
public class JgOverCastFilter
  extends JgCastFilter {

  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return
      new XmlElementAnalyser() {
          public AnalysedElement analyseContent(XmlElementContent xec) throws FatalException {
            return new JgOverCastFilter(xec);
          }
        };
  }
  
  private JgOverCastFilter(XmlElementContent currentContent)
    throws FatalException {
    super(currentContent);
    mode = convertMode(currentContent.getAttributes().get("mode"));
    // Every child must be a JgCastFilter, because both loops below cast each element to that type.
    lstCastFilter = currentContent.getChildList();
  }

  public static final int SQL_OR = 1;
  public static final int SQL_AND = 2;

  /**
   * Matching is case-sensitive, and any value other than "or" or "and" aborts generation.
   */
  public static int convertMode(String statut) throws FatalException {
    if (statut.equals("or"))
      return SQL_OR;
    else if (statut.equals("and"))
      return SQL_AND;
    else
      throw FatalException.createFromStaticMethod(
        FatalException.USER_ERROR,
        "OverCastFilter mode unknown: " + statut);
  }

  private int mode = -1;
  private List lstCastFilter;

  public String getReturnedType() throws FatalException {
    return "MtCastFilter";
  }
  protected String getJavaBasePrefix() throws FatalException {
    return "overCastFilter";
  }
  protected String getName() throws FatalException {
    return null;
  }

  public JcExecutableContent getExecutableContent(ExecutableResources r)
    throws FatalException {
    // Each call declares a fresh variable, so calling it twice produces two separate sets.
    String ret = r.addVariableNameBasedOn("castFilterSet");
    JcExecutableContent jec = new JcExecutableContent(ret);
    String variableName = "CastFilterSet " + ret + " = new CastFilterSet();";
    jec.appendLine(variableName);
    // After construction mode is always SQL_OR or SQL_AND, so the else branch means AND.
    if (mode == SQL_OR)
      jec.appendLine(ret + ".setModeOr();");
    else
      jec.appendLine(ret + ".setModeAnd();");

    for (ListIterator li = lstCastFilter.listIterator(); li.hasNext();) {
      JgCastFilter jcf = (JgCastFilter) li.next();
      if (jcf.isInline(r))
        jec.appendLine(ret + ".addCastFilter(" + jcf.getInline(r) + ");");
      else {
        // The child's declarations are appended before the addCastFilter line, so its variable
        // exists before it is used. Children are added in document order.
        JcExecutableContent jcf_jec = jcf.getExecutableContent(r);
        jec.append(jcf_jec);
        jec.appendLine(ret + ".addCastFilter(" + jcf_jec.getMainVariableName() + ");");
      }
    }
    return jec;
  }

  /**
   * Duplicate tables from different children merge through JgInstanceTable.equals.
   */
  public Set getInstanceTableSet(MelbaClassResources mcr) throws FatalException {
    Set s = new HashSet();
    for (ListIterator li = lstCastFilter.listIterator(); li.hasNext();) {
      JgCastFilter jcf = (JgCastFilter) li.next();
      s.addAll(jcf.getInstanceTableSet(mcr));
    }
    return s;
  }
}
