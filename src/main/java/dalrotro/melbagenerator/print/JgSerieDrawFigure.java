/*
 * Describes a series of child draw figures read from XML, and generates Java that builds a
 * SeriesDrawFigure, adds every child in document order and sets its size, checks and atomic flag.
 * The constructor fixes how children are placed (absolute, relative horizontal or relative
 * vertical) and records optional default child geometry, font and color. Defaults flow downward:
 * the parent calls setDefaultFont, setDefaultColor and setDefaultAttributes. The series fills only
 * what it has not already set and then pushes values to its children, so values from its own XML
 * win over inherited ones.
 */
package dalrotro.melbagenerator.print;

import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSerieDrawFigure extends JgDrawFigure
  {
  /**
   * Location kinds; code generation maps them to the two absolute flags of the generated
   * constructor.
   */
  public static final int LOCATIONS_RELATIVEHORIZONTAL = 1;
  public static final int LOCATIONS_RELATIVEVERTICAL = 2;
  public static final int LOCATIONS_ABSOLUTE = 3;
  public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException
    { 
    return new XmlElementAnalyser()
      {
      public AnalysedElement analyseContent(XmlElementContent xmlcSerieDrawFigure)
        throws FatalException
        {return new JgSerieDrawFigure(xmlcSerieDrawFigure);}
      }; 
    }
  /**
   * Used only when absoluteY is absent; unknown text is a fatal error.
   */
  public static int convertLocations(String locations)
    throws FatalException
    { 
    if (locations.equals("relativeHorizontal"))
      return LOCATIONS_RELATIVEHORIZONTAL;
    if (locations.equals("relativeVertical"))
      return LOCATIONS_RELATIVEVERTICAL;
    if (locations.equals("absolute"))
      return LOCATIONS_ABSOLUTE;
    throw FatalException.createFromStaticMethod
      (FatalException.USER_ERROR, "Locations unknown: "+locations);
    }
  private JgSerieDrawFigure(XmlElementContent xmlcSerieDrawFigure)
    throws FatalException
    { 
    super(xmlcSerieDrawFigure);
    // L'attribut 'absoluteY' prévaut sur l'attribut 'locations'.
    // Si l'attribut 'absoluteY' est positionné, on applique :
    // |  absoluteX |  absoluteY | locations
    // |     yes    |    yes     | absolute
    // |     yes    |    no      | relativeVertical
    // |     no     |    yes     | relativeHorizontal
    if (xmlcSerieDrawFigure.getAttributes().get("absoluteY", null) != null)
      {
      // absoluteX defaults to true, so absoluteY='no' alone gives relativeVertical and
      // absoluteY='yes' alone gives absolute. Setting both to false is rejected below.
      boolean bAbsoluteX = xmlcSerieDrawFigure.getAttributes().getBoolean("absoluteX", true);
      boolean bAbsoluteY = xmlcSerieDrawFigure.getAttributes().getBoolean("absoluteY");
      if (bAbsoluteX && bAbsoluteY)
        this.locationType = LOCATIONS_ABSOLUTE;
      else if (bAbsoluteX && !bAbsoluteY)
        this.locationType = LOCATIONS_RELATIVEVERTICAL;
      else if (!bAbsoluteX && bAbsoluteY)
        this.locationType = LOCATIONS_RELATIVEHORIZONTAL;
      else
        throw new FatalException(FatalException.USER_ERROR, this, "In serieDrawFigure : one of bAbsoluteX or bAbsoluteY must be set to 'yes'.");
      }
    else
      this.locationType = convertLocations(xmlcSerieDrawFigure.getAttributes().get("locations"));
    this.bAtomic = xmlcSerieDrawFigure.getAttributes().getBoolean("atomic");
    this.bCheckMaxHeight = xmlcSerieDrawFigure.getAttributes().getBoolean("checkMaxHeight");
    this.bCheckMaxWidth = xmlcSerieDrawFigure.getAttributes().getBoolean("checkMaxWidth");
    // Children keep document order, which is the order in which they are later added to the
    // generated series.
    this.lstDrawFigure = xmlcSerieDrawFigure.getChildList(new String[] {"serieDrawFigure", "switchDrawFigure", "textDrawFigure", "staticTextDrawFigure", "predefinedDrawFigure", "lineDrawFigure", "gapDrawFigure", "listDistributionDrawFigure", "singleRecordDistributionDrawFigure"});
    if (xmlcSerieDrawFigure.isChildExisting("defaultSubDrawFigureAttributes"))
      {
      XmlElementContent  xmlcDefaultSubDrawFigureAttributes = xmlcSerieDrawFigure.getUniqueChild("defaultSubDrawFigureAttributes");
      // Each missing attribute becomes -1, meaning unset. These XML values are stored first, so a
      // later setDefaultAttributes from the parent can only fill the fields left at -1.
      setDefaultChildAttributes
         (xmlcDefaultSubDrawFigureAttributes.getAttributes().getInt("x", -1),
          xmlcDefaultSubDrawFigureAttributes.getAttributes().getInt("y", -1),
          xmlcDefaultSubDrawFigureAttributes.getAttributes().getInt("maxWidth", -1),
          xmlcDefaultSubDrawFigureAttributes.getAttributes().getInt("maxHeight", -1), false);
      }
    // Setting font and color here makes them stick. The setters return early once a value is held,
    // so a font or color passed down later by a parent is ignored and the XML value is the one
    // that reaches the children.
    if (xmlcSerieDrawFigure.isChildExisting("defaultFont"))
      this.setDefaultFont((JgFont) xmlcSerieDrawFigure.getUniqueChild("defaultFont"));
    if (xmlcSerieDrawFigure.isChildExisting("defaultColor"))
      this.setDefaultColor((JgColor) xmlcSerieDrawFigure.getUniqueChild("defaultColor"));
    // Each child's substractY receives the value returned by the previous child, starting from 0,
    // so the children are adjusted in sequence along the list.
    if (locationType == LOCATIONS_ABSOLUTE)
      {
      // Cas particulier : avec des coordonnées absolues (en Y) c'est le 1er élément de la série qui positionne la série.
      int iYTrans = 0;
      ListIterator it = lstDrawFigure.listIterator();
      while (it.hasNext()) 
        iYTrans = ((JgDrawFigure)it.next()).substractY(iYTrans);
      }
    // Traitement de l'attribut @visibleAsChild.
    // WARNING : Ce traitement de l'attribut @visibleAsChild est-il incompatible avec le mode current et absoluteY ????
    String strSearchVisibleAsChild = xmlcSerieDrawFigure.getAttributes().get("visibleAsChild", null);
    if (strSearchVisibleAsChild != null)
      {
      // Stays null when no child has that name. The match uses getName, so a child without a name
      // never matches.
      this.visibleAsChild = searchChild(strSearchVisibleAsChild);
      }
    }
  public String getReturnedType()
    throws FatalException
    {return "SeriesDrawFigure";}
  public JcExecutableContent getExecutableContent(ExecutableResources executableResources)
    throws FatalException
    { 
    String strNameClass;
    MelbaClassResources melbaClassResources = (MelbaClassResources)executableResources.getClassResources();
    strNameClass = getReturnedType();
    // With a name such as 'Header', the base for the variable name becomes
    // 'SeriesDrawFigureHeader'.
    if (getName() != null)
      strNameClass += getName();
    String localMainVariableName = executableResources.addVariableNameBasedOn(strNameClass);
    JcExecutableContent executableContent = new JcExecutableContent(localMainVariableName);
    executableContent.appendLine("// + "+localMainVariableName+" +");
    // Absolute gives true/true, relativeHorizontal gives false/true, and relativeVertical gives
    // true/false.
    boolean  bAbsoluteX = true;
    boolean  bAbsoluteY = true;
    if (locationType == LOCATIONS_RELATIVEHORIZONTAL)
      bAbsoluteX = false;
    else if (locationType == LOCATIONS_RELATIVEVERTICAL)
      bAbsoluteY = false;
    executableContent.appendLine
        ("SeriesDrawFigure "+localMainVariableName+" = new SeriesDrawFigure("+
         bAbsoluteX+", "+
         bAbsoluteY+", "+
         getRequiredX()+", "+getRequiredY()+");");
    // -1 means no limit was set. When both limits are set, one setMaxSize call is written;
    // otherwise each set limit is written on its own line, and nothing is written when both are
    // -1.
    if (getMaxWidth() != -1 && getMaxHeight() != -1)
      executableContent.appendLine(localMainVariableName+".setMaxSize(new Dimension("+getMaxWidth()+", "+getMaxHeight()+"));");
    else
      {
      if (getMaxWidth() != -1)
        executableContent.appendLine(localMainVariableName+".setMaxWidth("+getMaxWidth()+");");
      if (getMaxHeight() != -1)
        executableContent.appendLine(localMainVariableName+".setMaxHeight("+getMaxHeight()+");");
      }
    executableContent.appendLine(localMainVariableName+".setCheckMaxHeight("+this.bCheckMaxHeight+");");
    // Written only when false; a true value produces no line.
    if (bCheckMaxWidth == false)
      executableContent.appendLine(localMainVariableName+".setCheckMaxWidth("+this.bCheckMaxWidth+");");
    executableContent.appendLine(localMainVariableName+".setAtomic("+this.bAtomic+");");
    String localVisibleAsChild = null;
    JgDrawFigure jgDrawFigure;
    JcExecutableContent  getExecutableContent;
    ListIterator it = this.lstDrawFigure.listIterator();
    while (it.hasNext())
      {
       jgDrawFigure = (JgDrawFigure)it.next();
       // The visibleAsChild figure is never inlined, because setDependOfVisible below needs a
       // variable name to refer to it; other figures are inlined when they allow it. In the
       // non-inline case the child's declaration comes before its addDrawFigure line.
       if (jgDrawFigure != this.visibleAsChild && jgDrawFigure.isInline(executableResources))
         {
         executableContent.appendLine(localMainVariableName+".addDrawFigure("+jgDrawFigure.getInline(executableResources)+");");
         }
       else
         {
         executableContent.append(getExecutableContent = jgDrawFigure.getExecutableContent(executableResources));
         executableContent.appendLine(localMainVariableName+".addDrawFigure("+getExecutableContent.getMainVariableName()+");");
         if (jgDrawFigure == this.visibleAsChild)
           localVisibleAsChild = getExecutableContent.getMainVariableName();
         }
      }
    // Subclass customization comes after all children are added and before the visibility
    // dependency and the closing marker.
    this.printCommonCustomization(executableContent, executableResources, localMainVariableName);
    if (localVisibleAsChild != null)
      executableContent.appendLine(localMainVariableName+".setDependOfVisible("+localVisibleAsChild+");");
    executableContent.appendLine("// - "+localMainVariableName+" -");
    return executableContent;
    }
  /**
   * Concatenates the data-source lists of all children in order, keeping the list returned by each
   * add; an empty series gives an empty list.
   */
  public ConstList getPrinterDataSourceList(MelbaClassResources melbaClassResources)
    throws FatalException
    {
    ConstList registerAccessorList = ConstList.createEmpty();
    JgDrawFigure jgDrawFigure;
    ListIterator it = this.lstDrawFigure.listIterator();
    while (it.hasNext())
      {
      jgDrawFigure = (JgDrawFigure)it.next();
      registerAccessorList = registerAccessorList.add(jgDrawFigure.getPrinterDataSourceList(melbaClassResources));
      }
    return registerAccessorList;
    }
  /**
   * The first call wins: once a font is held, later calls do nothing and nothing is passed to the
   * children. The first value is forwarded to every child.
   */
  public void setDefaultFont(JgFont defaultFont)
    throws FatalException
    {
    if (this.defaultFont != null)
      return;
    this.defaultFont = defaultFont;
    JgDrawFigure jgDrawFigure;
    ListIterator it = lstDrawFigure.listIterator();
    while (it.hasNext())
      {
      jgDrawFigure = (JgDrawFigure)it.next();
      jgDrawFigure.setDefaultFont(this.defaultFont);
      }
    }
  /**
   * Same first-wins rule as for the font.
   */
  public void setDefaultColor(JgColor defaultColor)
    throws FatalException
    {
    if (this.defaultColor != null)
      return;
    this.defaultColor = defaultColor;
    JgDrawFigure jgDrawFigure;
    ListIterator it = lstDrawFigure.listIterator();
    while (it.hasNext())
      {
      jgDrawFigure = (JgDrawFigure)it.next();
      jgDrawFigure.setDefaultColor(this.defaultColor);
      }
    }
  /**
   * After the superclass takes the parent's values, children are offered origin 0,0 and this
   * figure's own max size, computed relative to the parent. For example, a max size of 300x200
   * offers (0,0,300,200).
   */
  public void setDefaultAttributes(int defaultX, int defaultY, int defaultMaxWidth, int defaultMaxHeight)
    throws FatalException
    { 
    super.setDefaultAttributes(defaultX, defaultY, defaultMaxWidth, defaultMaxHeight);
    this.setDefaultChildAttributes(0, 0, getMaxWidth(), getMaxHeight(), true);
    }
  /**
   * Fills only the fields still at -1, and pushes to the children only when something changed. For
   * example, XML x=5 followed by a parent call with (0,0,300,200) keeps X at 5, sets Y, width and
   * height to 0, 300 and 200, and sends (5,0,300,200) to the children. Passing -1 into an unset
   * field counts as no change.
   */
  private void setDefaultChildAttributes(int defaultSubX, int defaultSubY, int defaultSubMaxWidth, int defaultSubMaxHeight, boolean bComputeWithParent)
    throws FatalException
    { 
    boolean bModified = false;
    if (this.defaultSubX == -1 && this.defaultSubX != defaultSubX)
      {
      this.defaultSubX = defaultSubX;
      bModified = true;
      }
    if (this.defaultSubY == -1 && this.defaultSubY != defaultSubY)
      {
      this.defaultSubY = defaultSubY;
      bModified = true;
      }
    if (this.defaultSubMaxWidth == -1 && this.defaultSubMaxWidth != defaultSubMaxWidth)
      {
      this.defaultSubMaxWidth = defaultSubMaxWidth;
      bModified = true;
      }
    if (this.defaultSubMaxHeight == -1 && this.defaultSubMaxHeight != defaultSubMaxHeight)
      {
      this.defaultSubMaxHeight = defaultSubMaxHeight;
      bModified = true;
      }
    if (bModified == false)
      return;
    JgDrawFigure jgDrawFigure;
    ListIterator it = lstDrawFigure.listIterator();
    while (it.hasNext())
      {
      jgDrawFigure = (JgDrawFigure)it.next();
      // The XML path uses setDefaultAttributes; the parent path uses
      // computeDefaultAttributesWithParent.
      if (bComputeWithParent)
        jgDrawFigure.computeDefaultAttributesWithParent
            (this.defaultSubX, this.defaultSubY, this.defaultSubMaxWidth, this.defaultSubMaxHeight);
      else
        jgDrawFigure.setDefaultAttributes
            (this.defaultSubX, this.defaultSubY, this.defaultSubMaxWidth, this.defaultSubMaxHeight);
      }
    }
  /**
   * Returns the first child whose name equals the search text, or null if none does.
   */
  private JgDrawFigure searchChild(String strSearch)
    throws FatalException
    {
    JgDrawFigure jgDrawFigure;
    ListIterator it = this.lstDrawFigure.listIterator();
    while (it.hasNext())
      {
       jgDrawFigure = (JgDrawFigure)it.next();
       if (strSearch.equals(jgDrawFigure.getName()))
         return jgDrawFigure;
      }
    return null;
    }
  /**
   * The constructor always sets this to one of the three LOCATIONS values.
   */
  private int locationType = 0;
  private List lstDrawFigure;
  private JgFont defaultFont;
  private JgColor defaultColor;
  private JgDrawFigure visibleAsChild;
  /**
   * -1 means not yet set; setDefaultChildAttributes fills these fields only while they are still
   * -1.
   */
  private int defaultSubX = -1;
  private int defaultSubY = -1;
  private int defaultSubMaxWidth = -1;
  private int defaultSubMaxHeight = -1;
  private boolean bAtomic;
  private boolean bCheckMaxHeight;
  private boolean bCheckMaxWidth;
  }
