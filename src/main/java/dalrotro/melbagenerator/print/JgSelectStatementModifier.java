/*
 * Reads a selectStatementModifier XML element into a mode (replace, ignore or addAfter), an
 * optional primary-key element and a column list, and turns them into a JgSelectStatement on
 * request. Replace mode is checked at construction to make sure it has both parts. Callers read
 * the mode through the predicates; createSelectStatement itself does not look at the mode.
 */
package dalrotro.melbagenerator.print;

import java.util.ArrayList;
import java.util.List;

import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgInstancePk;
import dalrotro.melbagenerator.sqlquery.JgSelectStatement;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSelectStatementModifier extends AbstractAnalysedElement
  {
  /**
   * Distinct bit values, though any one modifier holds exactly one of them.
   */
  public static final int MODIFIER_REPLACE = 1;
  public static final int MODIFIER_IGNORE = 2;
  public static final int MODIFIER_ADDAFTER = 4;
  public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException
    { 
    return new XmlElementAnalyser()
      {
      public AnalysedElement analyseContent(XmlElementContent xmlcSelectStatementModifier)
        throws FatalException
        {return new JgSelectStatementModifier(xmlcSelectStatementModifier);}
      }; 
    }
  /**
   * Unknown text is a fatal configuration error.
   */
  public static int convertModifierMode(String modifier)
    throws FatalException
    { 
    if (modifier.equals("replace"))
      return MODIFIER_REPLACE;
    if (modifier.equals("ignore"))
      return MODIFIER_IGNORE;
    if (modifier.equals("addAfter"))
      return MODIFIER_ADDAFTER;
    throw FatalException.createFromStaticMethod
      (FatalException.USER_ERROR, "SelectStatementModifier modifier unknown: "+modifier);
    }
  private JgSelectStatementModifier(XmlElementContent xmlcSelectStatementModifier)
    throws FatalException
    {
    super(xmlcSelectStatementModifier);
    this.mode = convertModifierMode(xmlcSelectStatementModifier.getAttributes().get("modifier"));
    if (xmlcSelectStatementModifier.isChildExisting("instancePk"))
      this.instancePk = (JgInstancePk) xmlcSelectStatementModifier.getUniqueChild("instancePk");
    // An absent column list becomes an empty list, so lstColumn is never null and the isEmpty
    // check below always works.
    if (xmlcSelectStatementModifier.isChildExisting("instanceColumnList"))
      this.lstColumn = xmlcSelectStatementModifier.getUniqueChild("instanceColumnList").getChildList();
    else
      this.lstColumn = new ArrayList();
    // Replace needs both a key and at least one column; for example, modifier='replace' with an
    // empty instanceColumnList fails the second check. The other modes accept either part missing.
    if (this.mode == MODIFIER_REPLACE && this.instancePk == null)
      throw new FatalException
          (2, this, "The element <instancePk> is required when modifier='replace'");
    if (this.mode == MODIFIER_REPLACE && this.lstColumn.isEmpty())
      throw new FatalException
          (2, this, "The element <instanceColumnList> is required when modifier='replace'");
    }
  /**
   * In ignore or addAfter mode the key may be null and the list empty; both are passed on as they
   * are.
   */
  public JgSelectStatement createSelectStatement(MelbaClassResources melbaClassResources)
    throws FatalException
    {return new JgSelectStatement(instancePk, lstColumn);}
  public boolean isModeIgnore()
    throws FatalException
    {return this.mode == MODIFIER_IGNORE;}
  public boolean isModeReplace()
    throws FatalException
    {return this.mode == MODIFIER_REPLACE;}
  public boolean isModeAddAfter()
    throws FatalException
    {return this.mode == MODIFIER_ADDAFTER;}
  public int getMode()
    throws FatalException
    {return this.mode;}
  private int mode;
  private JgInstancePk instancePk;
  private List lstColumn;
  }
