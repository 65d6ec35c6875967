/*
 * Builds the layout and XML description of a search form for one schema table: a field container
 * of search criteria stacked above a result list, with a 25-unit gap between them. Static
 * factories choose which fields to show and set the result list heights. The layout pass then
 * calls setDefinitiveLocation and setDefinitiveSize, which push positions and sizes down to both
 * children. Size queries combine the children's sizes unless an explicit value is stored here.
 * getXmlElement fills in any missing bounds first, so it works even without a prior layout pass.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.GuiSharedComponents;
import ellalia.sashipawriter.sashipagenerator.gui.SgForm;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgSize;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

public class SgResearchForm extends SgForm {
  /**
   * Offers every displayable field of the table as a search criterion and gives the result list a
   * minimum height of 200, leaving its maximum open. The title is the static element name followed
   * by the table's plural name, so setElementName must have been called first; otherwise
   * getElementName throws before any form is returned. A null sName is passed straight to the
   * superclass constructor, which is what the shorter overload does.
   */
  public static SgResearchForm createResearchFormWithAllFields(String sName,
                                                               GuiSharedComponents guiSharedComponents,
                                                               SgSchemaTable table,
                                                               SgListFormRef listFormRef)
                                                        throws FatalException {
    // This changes the caller's list reference, so a shared SgListFormRef keeps this minimum
    // height everywhere it is used.
    listFormRef.setMinimumHeight(200);
    SgResearchForm researchForm = new SgResearchForm(sName, table);
    researchForm.setTitle(SgResearchForm.getElementName() + table.getPluralName());
    researchForm.setPreferredLocation(10, 10);
    // The two false flags go to the field chooser unchanged; the user-key factory passes the same
    // values.
    researchForm.setFieldContainer(SgFieldContainer.chooseResearchFieldsToDisplay(table, guiSharedComponents, false, false));
    researchForm.setResultListForm(listFormRef);
    return researchForm;
  }

  public static SgResearchForm createResearchFormWithAllFields(GuiSharedComponents guiSharedComponents,
                                                               SgSchemaTable table,
                                                               SgListFormRef listFormRef)
                                                        throws FatalException {
    return createResearchFormWithAllFields(null, guiSharedComponents, table, listFormRef);
  }

  public static SgResearchForm createResearchFormWithUserKeyFields(String sName,
                                                               GuiSharedComponents guiSharedComponents,
                                                               SgSchemaTable table,
                                                               SgListFormRef listFormRef)
                                                        throws FatalException {
    listFormRef.setMinimumHeight(140);
    // Because the minimum equals the maximum, the list adds exactly 140 to both this form's
    // minimum and maximum height.
    listFormRef.setMaximumHeight(140);
    SgResearchForm researchForm = new SgResearchForm(sName, table);
    researchForm.setTitle(SgResearchForm.getElementName() + table.getPluralName());
    researchForm.setPreferredLocation(10, 10);
    researchForm.setFieldContainer(SgFieldContainer.chooseUserKeyFieldsToDisplay(table, guiSharedComponents, false, false));
    researchForm.setResultListForm(listFormRef);
    return researchForm;
  }

  public static SgResearchForm createResearchFormWithUserKeyFields(GuiSharedComponents guiSharedComponents,
                                                               SgSchemaTable table,
                                                               SgListFormRef listFormRef)
                                                        throws FatalException {
    return createResearchFormWithUserKeyFields(null, guiSharedComponents, table, listFormRef);
  }
  
  public SgResearchForm(String sName,
                        SgSchemaTable table)
                 throws FatalException {
    super(sName, table);
  }

  public SgResearchForm(SgSchemaTable table)
                 throws FatalException {
    super(table);
  }

  public void setTitle(String sName)
                throws FatalException {
    super.setTitle(sName);
  }

  public void setPreferredLocation(int iPrefX, int iPrefY)
                            throws FatalException {
    super.setPreferredLocation(iPrefX, iPrefY);
  }

  /**
   * Stored values override the minimums derived from the children; passing -1 for a dimension goes
   * back to deriving it.
   */
  public void setMinimumSize(int iMinWidth,
                             int iMinHeight)
                      throws FatalException {
    this.minimumWidth = iMinWidth;
    this.minimumHeight = iMinHeight;
  }

  public void setResultListForm(SgListFormRef resultListForm)
                         throws FatalException {
    this.resultListForm = resultListForm;
  }

  public void setFieldContainer(SgFieldContainer fieldContainer)
                         throws FatalException {
    this.fieldContainer = fieldContainer;
  }

  public void setFilterSensitive(boolean bFilterSensitive)
                          throws FatalException {
    this.bFilterSensitive = bFilterSensitive;
  }

  public void setResetOnOpen(boolean bResetOnOpen)
                      throws FatalException {
    this.bResetOnOpen = bResetOnOpen;
  }

  public boolean isResetOnOpen()
                 throws FatalException {
    return bResetOnOpen;
  }

  public boolean isFilterSensitive()
                            throws FatalException {
    return bFilterSensitive;
  }

  /**
   * The given coordinates set only this form's own location. The children are always placed
   * relative to the form: the container at the origin, and the list below the container's maximum
   * height plus the gap. For example, a container maximum height of 120 puts the list at (0, 145).
   * setFieldContainer and setResultListForm must be called first, because both children are
   * dereferenced here.
   */
  public void setDefinitiveLocation(int iX,
                                    int iY)
                             throws FatalException {
    this.definitiveLocation = new SgLocation(iX, iY);
    this.fieldContainer.setDefinitiveLocation(0, 0);
    this.resultListForm.setDefinitiveLocation(0, this.fieldContainer.getMaximumHeight() + SgResearchForm.VERTICAL_GAP);
  }

  /**
   * The field container always gets its own maximum size, and the result list gets the remaining
   * height: the given height minus the container's maximum height minus the gap. For example, a
   * height of 400 with a container maximum of 100 gives the list 400 - 100 - 25 = 275. The list
   * width is the given width, lowered to the list's maximum width, if it has one, whenever the
   * given width exceeds it.
   */
  public void setDefinitiveSize(int iWidth,
                                int iHeight)
                         throws FatalException {
    this.definitiveSize = new SgSize(iWidth, iHeight);
    int iResultListFormWidth = iWidth;
    if ((this.resultListForm.getMaximumWidth() != -1)
        && (iResultListFormWidth > this.resultListForm.getMaximumWidth())) {
      iResultListFormWidth = this.resultListForm.getMaximumWidth();
    }
    int iResultListFormHeight = iHeight
                                - this.fieldContainer.getMaximumHeight()
                                - SgResearchForm.VERTICAL_GAP;
    this.resultListForm.setDefinitiveSize(iResultListFormWidth,
                                          iResultListFormHeight);
    this.fieldContainer.setDefinitiveSize(this.fieldContainer.getMaximumWidth(),
                                          this.fieldContainer.getMaximumHeight());
  }
  
  public int getMaximumWidth()
                      throws FatalException {
    // Use maximum width if defined
    if (this.maximumWidth != -1) {
      return this.maximumWidth;
    }
    // Otherwise use the wider component
    else if ((this.fieldContainer.getMaximumWidth() != -1) && (this.resultListForm.getMaximumWidth() != -1)) {
      int iRet = this.fieldContainer.getMaximumWidth();
      if (iRet < this.resultListForm.getMaximumWidth()) {
        iRet = this.resultListForm.getMaximumWidth();
      }
      return iRet;
    }
    // Or set no limitation to the maximum width
    else {
      return -1;
    }
  }

  public int getMaximumHeight()
                       throws FatalException {
    // Use maximum height if defined
    if (this.maximumHeight != -1) {
      return this.maximumHeight;
    }
    // Otherwise arrange fieldContainer and resultListForm vertically - Add the maximum heights
    else if ((this.fieldContainer.getMaximumHeight() != -1) && (this.resultListForm.getMaximumHeight() != -1)) {
      int iRet = this.fieldContainer.getMaximumHeight()
                 + SgResearchForm.VERTICAL_GAP
                 + this.resultListForm.getMaximumHeight();
      return iRet;
    }
    // Or set no limitation to the maximum height
    else {
      return -1;
    }
  }

  public int getMinimumWidth()
                      throws FatalException {
    // Use minimum width if defined
    if (this.minimumWidth != -1) {
      return this.minimumWidth;
    }
    // Otherwise use the wider component
    else {
      // The children are stacked vertically, so the form must be as wide as the wider one; minimum
      // widths of 200 and 350 give 350.
      int iRet = this.fieldContainer.getMinimumWidth();
      if (iRet < this.resultListForm.getMinimumWidth()) {
        iRet = this.resultListForm.getMinimumWidth();
      }
      return iRet;
    }
  }

  public int getMinimumHeight()
                       throws FatalException {
    // Use minimum height if defined
    if (this.minimumHeight != -1) {
      return this.minimumHeight;
    }
    // Otherwise arrange fieldContainer and resultListForm vertically - Add the minimum heights
    else {
      // For example, a container minimum of 60, the gap of 25 and the all-fields list minimum of
      // 200 give 285.
      int iRet = this.fieldContainer.getMinimumHeight()
                 + SgResearchForm.VERTICAL_GAP
                 + this.resultListForm.getMinimumHeight();
      return iRet;
    }
  }
  
  /**
   * XML generation
   */

  public XcXmlElement getXmlElement()
                              throws FatalException {
  	// Validate location and size
  	if (definitiveLocation == null) {
      // Setting the location also places both children, so their XML below carries positions even
      // when no layout pass ran.
      this.setDefinitiveLocation(0, 0);
    }
  	if (definitiveSize == null) {
      // The fallback still runs setDefinitiveSize, so the children are sized before their XML is
      // built. When no minimum is stored here, the list receives the form minimum minus the
      // container maximum minus the gap.
      this.setDefinitiveSize(this.getMinimumWidth(), this.getMinimumHeight());
    }
  	// Create criteriaBuilder
  	XcXmlElement criteriaBuilder = new XcXmlElement("researchFormCriteriaBuilder");
  	// These fixed attribute values are written the same way for every research form.
  	criteriaBuilder.addAttribute("mode", "and");
  	criteriaBuilder.addAttribute("emptyAction", "stuck");
    criteriaBuilder.addAttribute("defaultSubEmptyAction", "ignore");
  	// Create title
  	XcXmlElement title = null;
    if (this.isTitleExisting()) {
      title = new XcXmlElement("title");
      title.appendPcData(this.getTitle());
    }
    // Create researchForm
    XcXmlElement researchForm = new XcXmlElement("researchForm");
    if (isXmlNameExisting()) {
      researchForm.addAttribute("name", getXmlName());
    }
    // Only non-default values are written: resetOnOpen appears only when true and filterSensitive
    // only when false, matching the field initialisers.
    if (bResetOnOpen) {
      researchForm.addAttribute("resetOnOpen", SashipaGeneratorToolkit.toSashipaBoolean(bResetOnOpen));
    }
    if (!bFilterSensitive) {
      researchForm.addAttribute("filterSensitive", SashipaGeneratorToolkit.toSashipaBoolean(bFilterSensitive));
    }
    // Add components
    if (title != null) {
    	researchForm.addXmlElement(title);
    }
    // Children are written in this order: title, location, field container, result list, then the
    // criteria builder.
    researchForm.addXmlElement(definitiveLocation.getXmlElement());
    researchForm.addXmlElement(fieldContainer.getXmlElement());
    researchForm.addXmlElement(resultListForm.getXmlElement());
    // Add criteria
    researchForm.addXmlElement(criteriaBuilder);
  	// Return fully built researchForm
    return researchForm;
  }

  /**
   * Form atributes
   */

  private SgListFormRef resultListForm;
  private SgFieldContainer fieldContainer;
  /**
   * This value is shared by all instances and must be set through setElementName before any
   * factory builds a title.
   */
  private static String elementName;
  private boolean bFilterSensitive = true;
  private boolean bResetOnOpen = false;
  /** Definitive location, set to a default before XML generation when missing */
  private SgLocation definitiveLocation;
  /** Definitive size, set to the minimum size before XML generation when missing */
  private SgSize definitiveSize;
  /** minimum size. -1 defaults on fieldContainer and resultListForm */
  private int minimumWidth = -1;
  private int minimumHeight = -1;
  /** maximum size. -1 when no limitation */
  private int maximumWidth = -1;
  private int maximumHeight = -1;
  /** Space between fieldContainer and resultList */
  private static final int VERTICAL_GAP = 25;

  /**
   * Access methods.
   */

  public static void setElementName(String sName)
                             throws FatalException {
    SgResearchForm.elementName = sName;
  }

  public static String getElementName()
                                throws FatalException {
    // A missing setElementName call fails here with a FatalException at the first title build.
    if (elementName == null) {
      throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
                                                  "elementName should be initialised");
    }
    return elementName;
  }

}

/* End of file SgResearchForm.java */
