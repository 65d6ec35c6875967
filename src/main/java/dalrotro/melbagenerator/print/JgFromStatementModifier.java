/*
 * Reads an XML element that says how a SQL FROM clause is to be changed, and turns it into a
 * JgFromStatement. The modifier attribute gives one of three modes: replace, ignore or join. The
 * element carries either a mainInstanceTable or a chain of fkJoin children. The constructor checks
 * that the mode fits the children it finds. createFromStatement then starts from the main table or
 * from the first join, and wraps each remaining join around the statement built so far. Callers
 * query the mode through the isMode methods or getMode.
 */
package dalrotro.melbagenerator.print;

import java.util.List;
import java.util.ListIterator;

import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgFkJoin;
import dalrotro.melbagenerator.sqlquery.JgFromStatement;
import dalrotro.melbagenerator.sqlquery.JgInstanceTable;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgFromStatementModifier extends AbstractAnalysedElement
{
  //--------------------------------------------------------
  // xml atributes
  //--------------------------------------------------------
  // modifier
  //--------------------------------------------------------
  public static final int MODIFIER_REPLACE =  1;
  /**
   * Mode values are stored in the mode field and produced only by convertModifierMode, so no other
   * int value reaches an instance.
   */
  public static final int MODIFIER_IGNORE  =  2;
  public static final int MODIFIER_JOIN    =  3;
  //--------------------------------------------------------
  // sub-elements
  //--------------------------------------------------------
  // mainInstanceTable
  // fkJoin
  //--------------------------------------------------------

  // attributes
  private int mode;
  // sub-elements
  private JgInstanceTable mainInstanceTable;
  /**
   * Set only when no mainInstanceTable is given, so after construction exactly one of
   * mainInstanceTable and firstFkJoin is non-null.
   */
  private JgFkJoin firstFkJoin;
  /**
   * Holds the fkJoin children in document order; in the chain form the first one has already been
   * removed into firstFkJoin.
   */
  private List lstFkJoin;

  //--------------------------------------------------------
  // constructor
  //--------------------------------------------------------
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
  {
    // The parser calls the returned analyser once per matching XML element, which is the only way
    // to create an instance since the constructor is private.
    return new XmlElementAnalyser()
      {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException
        {
          return new JgFromStatementModifier(pContent);
        }
      };
  }

  private JgFromStatementModifier(XmlElementContent pContent) throws FatalException
  {
    super(pContent);

    // attributes
    mode = convertModifierMode(pContent.getAttributes().get("modifier"));
    // sub-elements
    lstFkJoin = pContent.getChildList("fkJoin");

    // Without a mainInstanceTable, at least one fkJoin child is needed, because the first is taken
    // with remove(0).
    if (pContent.isChildExisting("mainInstanceTable"))
      mainInstanceTable = (JgInstanceTable)pContent.getUniqueChild("mainInstanceTable");
    else
      firstFkJoin = (JgFkJoin)lstFkJoin.remove(0);

    // firstFkJoin is null exactly when a mainInstanceTable was found, so join mode accepts only
    // the chain form.
    if ((mode == MODIFIER_JOIN) && (firstFkJoin == null))
      throw new FatalException(FatalException.USER_ERROR, this, "The element <mainInstanceTable> shouldn't be existing when modifier='join'");

    // Replace mode accepts only the main-table form; ignore mode passes both checks with either
    // form.
    if ((mode == MODIFIER_REPLACE) && (mainInstanceTable == null))
      throw new FatalException(FatalException.USER_ERROR, this, "The element <mainInstanceTable> is required when modifier='replace'");
  }

  //--------------------------------------------------------
  // return a modifier mode
  //--------------------------------------------------------
  public static int convertModifierMode(String pModifierName) throws FatalException
  {
    // Matching is exact and case-sensitive: "Replace" or " join" fall through to the
    // FatalException.
    if (pModifierName.equals("replace"))
      return MODIFIER_REPLACE;
    if (pModifierName.equals("ignore"))
      return MODIFIER_IGNORE;
    if (pModifierName.equals("join"))
      return MODIFIER_JOIN;

    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "FromStatementModifier modifier unknown: "+pModifierName);
  }

  //--------------------------------------------------------
  // create a from statement
  //
  // throws: FatalException
  //--------------------------------------------------------
  public JgFromStatement createFromStatement(MelbaClassResources pClassResources) throws FatalException
  {

    JgFromStatement aStatement;

    // With no main table and joins A, B, C, the result nests as ((start(A) joined to ref(A) by A)
    // joined to ref(B) by B) joined to ref(C) by C.
    if (mainInstanceTable != null)
      aStatement = new JgFromStatement(mainInstanceTable);
    else
    {
      // The first join provides both ends of the chain: the start table comes from its instance
      // foreign key, the other side from its referenced table.
      aStatement = new JgFromStatement(firstFkJoin.getInstanceFk(pClassResources).getStartTable(pClassResources));
      JgFromStatement anotherStatement = new JgFromStatement(firstFkJoin.getReferencedTable(pClassResources));
      aStatement = new JgFromStatement(aStatement, anotherStatement, firstFkJoin);
    }

    // In the main-table form this loop handles every fkJoin; in the chain form it handles all but
    // the first, each time using the accumulated statement as the left side.
    ListIterator it = lstFkJoin.listIterator();
    while (it.hasNext())
    {
      JgFkJoin aFkJoin = (JgFkJoin)it.next();

      JgFromStatement anotherStatement = new JgFromStatement(aFkJoin.getReferencedTable(pClassResources));
      aStatement = new JgFromStatement(aStatement, anotherStatement, aFkJoin);
    } // while

    return aStatement;
  }

  //--------------------------------------------
  // isModeIgnore
  //--------------------------------------------
  public boolean isModeIgnore() throws FatalException
  {
    return (mode == MODIFIER_IGNORE);
  }

  //--------------------------------------------
  // isModeReplace
  //--------------------------------------------
  public boolean isModeReplace() throws FatalException
  {
    return (mode == MODIFIER_REPLACE);
  }

  //--------------------------------------------
  // isModeJoin
  //--------------------------------------------
  public boolean isModeJoin() throws FatalException
  {
    return (mode == MODIFIER_JOIN);
  }

  //--------------------------------------------
  // getMode
  //--------------------------------------------
  public int getMode() throws FatalException
  {
    return mode;
  }
}
