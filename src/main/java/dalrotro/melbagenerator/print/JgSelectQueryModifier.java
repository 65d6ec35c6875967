/*
 * Generates Java source that builds a SelectQueryLoader, which wraps an inner select query
 * together with a configured SelectQueryMerger. An instance comes either from an XML element
 * (database name, distinct flag, optional title, optional select and from modifiers) or directly
 * from an existing JgSelectQuery. In the XML case the inner query is built on the first code
 * generation from the modifiers and then kept. Generation emits the inner query (inline or as its
 * own block), then the merger configuration, then the loader line that combines the two.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgFromStatement;
import dalrotro.melbagenerator.sqlquery.JgSelectQuery;
import dalrotro.melbagenerator.sqlquery.JgSelectStatement;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSelectQueryModifier extends AbstractAnalysedElementJavaGenerator
  {
  /**
   * Title modes: REPLACE makes the generated merger switch the title, IGNORE does not.
   */
  public static final int TITLEMODIFIER_REPLACE = 1;
  public static final int TITLEMODIFIER_IGNORE = 2;
  public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException
    { 
    return new XmlElementAnalyser()
      {
      public AnalysedElement analyseContent(XmlElementContent xmlcSelectQueryModifier)
        throws FatalException
        {return new JgSelectQueryModifier(xmlcSelectQueryModifier);}
      }; 
    }
  /**
   * Maps the titleModifier 'modifier' attribute; any text other than replace or ignore is a fatal
   * configuration error.
   */
  public static int convertTitleModifierMode(String modifier)
    throws FatalException
    { 
    if (modifier.equals("replace"))
      return TITLEMODIFIER_REPLACE;
    if (modifier.equals("ignore"))
      return TITLEMODIFIER_IGNORE;
    throw FatalException.createFromStaticMethod
      (FatalException.USER_ERROR, "TitleModifier modifier unknown: "+modifier);
    }
  /**
   * Wraps a ready query, and the title mode follows whether that query has a title, so a titled
   * query gets REPLACE.
   */
  public JgSelectQueryModifier(JgSelectQuery innerSelectQuery)
    throws FatalException
    {this.innerQuery = innerSelectQuery;
     if (innerSelectQuery.containsTitle())
        this.titleModifierMode = TITLEMODIFIER_REPLACE;
      else
        this.titleModifierMode = TITLEMODIFIER_IGNORE;}
  /**
   * Returns true for every instance.
   */
  public boolean isDependentOfListFormQuery()
    throws FatalException
    {return true;}
  /**
   * Reached only through the analyser. Title text and mode stay null and IGNORE when there is no
   * titleModifier child. The select and from modifiers stay null when absent, and innerQuery stays
   * null until getExecutableContent builds it.
   */
  private JgSelectQueryModifier(XmlElementContent xmlcSelectQueryModifier)
    throws FatalException
    {
    super(xmlcSelectQueryModifier);
    this.dbName = xmlcSelectQueryModifier.getAttributes().get("db");
    this.bDistinctRequired = xmlcSelectQueryModifier.getAttributes().getBoolean("distinctRequired", false);
    if (xmlcSelectQueryModifier.isChildExisting("titleModifier"))
      {
      XmlElementContent  xmlcTitleModifier = xmlcSelectQueryModifier.getUniqueChild("titleModifier");
      this.titleModifierText = xmlcTitleModifier.getPcData();
      this.titleModifierMode = convertTitleModifierMode(xmlcTitleModifier.getAttributes().get("modifier"));
      }
    if (xmlcSelectQueryModifier.isChildExisting("selectStatementModifier"))
      selectStatementModifier = (JgSelectStatementModifier) xmlcSelectQueryModifier.getUniqueChild("selectStatementModifier");
    if (xmlcSelectQueryModifier.isChildExisting("fromStatementModifier"))
      fromStatementModifier = (JgFromStatementModifier) xmlcSelectQueryModifier.getUniqueChild("fromStatementModifier");
    }
  protected String getJavaBasePrefix()
    throws FatalException
    {return "selectQueryModifier";}
  protected String getName()
    throws FatalException
    {return null;}
  public String getReturnedType()
    throws FatalException
    {return "SelectQueryLoader";}
  public JcExecutableContent getExecutableContent(ExecutableResources executableResources)
    throws FatalException
    { 
    MelbaClassResources melbaClassResources = (MelbaClassResources)executableResources.getClassResources();
    String localMainVariableName = executableResources.addVariableNameBasedOn(getJavaBasePrefix());
    JcExecutableContent executableContent = new JcExecutableContent(localMainVariableName);
    executableContent.appendLine("// + "+localMainVariableName+" +");
    // Lazy build for the XML path. The result is stored in innerQuery, so later calls reuse it and
    // never rebuild it from the modifiers. A missing modifier, or one in ignore mode, gives a null
    // select or from statement.
    if (innerQuery == null)
      {
      JgSelectStatement selectStatement = null;
      if (selectStatementModifier != null && !selectStatementModifier.isModeIgnore())
        selectStatement = selectStatementModifier.createSelectStatement(melbaClassResources);
      JgFromStatement fromStatement = null;
      if (fromStatementModifier != null && !fromStatementModifier.isModeIgnore())
        fromStatement = fromStatementModifier.createFromStatement(melbaClassResources);
      innerQuery = new JgSelectQuery
         (dbName, false,
          22,
          -1,
          bDistinctRequired, this.titleModifierText, selectStatement,
          fromStatement, null, null, null, null);
      }
    String strInnerQueryInline;
    // An inline query is used directly as an expression. Otherwise its block is appended first, so
    // its variable is declared before the loader line refers to it.
    if (innerQuery.isInline(executableResources))
      strInnerQueryInline = innerQuery.getInline(executableResources);
    else
      {
      JcExecutableContent innerQueryExecutableContent;
      executableContent.append(innerQueryExecutableContent = innerQuery.getExecutableContent(executableResources));
      strInnerQueryInline = innerQueryExecutableContent.getMainVariableName();
      }
    // The merger variable gets its own unique name from the same resources as the main variable.
    String strSelectQueryMerger = executableResources.addVariableNameBasedOn("merger");
    executableContent.appendLine("// - "+strSelectQueryMerger);
    executableContent.appendLine("SelectQueryMerger "+strSelectQueryMerger+" = new SelectQueryMerger();");
    executableContent.appendLine(strSelectQueryMerger+".setComplete(true);");
    // Select and from use MODE_ONLY_QUERY_1 when the inner query carries that clause, otherwise
    // MODE_ONLY_QUERY_2. Where, having and order by always use MODE_ONLY_QUERY_2.
    if (innerQuery.containsSelectStatement())
      executableContent.appendLine(strSelectQueryMerger+".setModeMergeSelect(SelectQueryMerger.MODE_ONLY_QUERY_1);");
    else
      executableContent.appendLine(strSelectQueryMerger+".setModeMergeSelect(SelectQueryMerger.MODE_ONLY_QUERY_2);");
    if (innerQuery.containsFromStatement())
      executableContent.appendLine(strSelectQueryMerger+".setModeMergeFrom(SelectQueryMerger.MODE_ONLY_QUERY_1, null, null, MpSelectDataset.NOJOIN);");
    else
      executableContent.appendLine(strSelectQueryMerger+".setModeMergeFrom(SelectQueryMerger.MODE_ONLY_QUERY_2, null, null, MpSelectDataset.NOJOIN);");
    executableContent.appendLine(strSelectQueryMerger+".setModeMergeWhere(SelectQueryMerger.MODE_ONLY_QUERY_2, false);");
    executableContent.appendLine(strSelectQueryMerger+".setModeMergeHaving(SelectQueryMerger.MODE_ONLY_QUERY_2, false);");
    executableContent.appendLine(strSelectQueryMerger+".setModeMergeOrderby(SelectQueryMerger.MODE_ONLY_QUERY_2);");
    // Concatenating the comparison emits a Java boolean literal, which is true only for REPLACE.
    executableContent.appendLine(strSelectQueryMerger+".switchTitle("+ (this.titleModifierMode == TITLEMODIFIER_REPLACE)+");");
    // The loader receives the merger and the inner query's expression or variable, so both must
    // already be declared above this line.
    executableContent.appendLine
        (getReturnedType()+" "+localMainVariableName+" = new "+getReturnedType()+"("+
         strSelectQueryMerger+", "+strInnerQueryInline+");");
    executableContent.appendLine("// - "+localMainVariableName+" -");
    return executableContent;
    }
  /**
   * The IGNORE default holds for XML elements that have no titleModifier child.
   */
  private int titleModifierMode = TITLEMODIFIER_IGNORE;
  private String dbName;
  private boolean bDistinctRequired = false;
  private String titleModifierText;
  private JgSelectStatementModifier selectStatementModifier;
  private JgFromStatementModifier fromStatementModifier;
  /**
   * Either given to the public constructor or built lazily, so it is set by the time the merger
   * lines are generated.
   */
  private JgSelectQuery innerQuery;
  }
