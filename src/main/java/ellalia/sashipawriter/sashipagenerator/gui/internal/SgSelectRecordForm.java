/*
 * Wraps a research form in a record-selection form that adds a buttons strip 30 high below it,
 * plus an optional link to an insert screen. Layout calls pass straight through. The location call
 * places the research form at the origin. The size call gives it the full width and the height
 * minus the strip. Size queries return the research form's values, with the strip added to
 * heights. getXmlElement nests the research form's own element, which fills in its own missing
 * bounds. The research form must be set before any layout or size call, and setDefinitiveLocation
 * must run before getXmlElement.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.SgForm;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgSize;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

public class SgSelectRecordForm
extends SgForm {
  
  public static SgSelectRecordForm createDefaultSelectRecordForm(SgSchemaTable table,
                                                          String screenInsertXmlName,
                                                          SgResearchForm researchForm)
                                                   throws FatalException {
    return createDefaultSelectRecordForm(null, table, screenInsertXmlName, researchForm);
  }

  /**
   * The title is the static element name followed by the table's singular name, so setElementName
   * must have been called first. A null screenInsertXmlName leaves the insert screen out entirely.
   */
  public static SgSelectRecordForm createDefaultSelectRecordForm(String sName,
                                                          SgSchemaTable table,
                                                          String screenInsertXmlName,
                                                          SgResearchForm researchForm)
                                                   throws FatalException {
    // This changes the passed research form, which then becomes part of this form.
    researchForm.setPreferredLocation(0, 0);
    SgSelectRecordForm selectRecordForm = new SgSelectRecordForm(sName, table);
    selectRecordForm.setTitle(SgSelectRecordForm.getElementName()
                              + table.getSingularName());
    if (screenInsertXmlName != null) {
      selectRecordForm.setInsertScreenName(screenInsertXmlName);
    }
    selectRecordForm.setResearchForm(researchForm);
    return selectRecordForm;
  }

  public SgSelectRecordForm(String sName,
                            SgSchemaTable table)
                     throws FatalException {
    super(sName, table);
  }

  public SgSelectRecordForm(SgSchemaTable table)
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

  public void setMinimumSize(int iMinWidth,
                             int iMinHeight)
                      throws FatalException {
    this.minimumWidth = iMinWidth;
    this.minimumHeight = iMinHeight;
  }
  
  public void setInsertScreenName(String screenInsertXmlName)
                           throws FatalException {
    // Calling this clears any foreign key name set earlier, because the two-argument setter always
    // overwrites both fields.
    this.setInsertScreenName(screenInsertXmlName, null);
  }

  public void setInsertScreenName(String screenInsertXmlName,
                                  String screenInsertSchemaFkXmlName)
                           throws FatalException {
    this.screenInsertXmlName = screenInsertXmlName;
    this.screenInsertSchemaFkXmlName = screenInsertSchemaFkXmlName;
  }

  public void setResearchForm(SgResearchForm researchForm)
                       throws FatalException {
    this.researchForm = researchForm;
  }

  /**
   * The research form is always placed at (0, 0) relative to this form, whatever iX and iY are.
   */
  public void setDefinitiveLocation(int iX,
                                    int iY)
                             throws FatalException {
    this.definitiveLocation = new SgLocation(iX, iY);
    this.researchForm.setDefinitiveLocation(0, 0);
  }

  /**
   * For example, a height of 400 leaves 370 for the research form, which then splits it between
   * its criteria and its result list.
   */
  public void setDefinitiveSize(int iWidth,
                                int iHeight)
                         throws FatalException {
    this.definitiveSize = new SgSize(iWidth, iHeight);
    this.researchForm.setDefinitiveSize(iWidth,
                                        iHeight - SgSelectRecordForm.BUTTONS_HEIGHT);
  }
  
  /**
   * Use researchForm to calculate dimension.
   * Add height of buttons panel height.
   */

  public int getMaximumWidth()
                      throws FatalException {
    // An unbounded research form (-1) stays unbounded; otherwise the width passes through
    // unchanged, since the buttons strip adds no width.
    if (this.researchForm.getMaximumWidth() == -1) {
      return -1;
    }
    else {
      return this.researchForm.getMaximumWidth();
    }
  }

  public int getMaximumHeight()
                       throws FatalException {
    // The -1 check stops the strip from being added to the unbounded marker, which would turn -1
    // into 29. For example, a research maximum of 285 gives 315.
    if (this.researchForm.getMaximumHeight() == -1) {
      return -1;
    }
    else {
      return this.researchForm.getMaximumHeight() + SgSelectRecordForm.BUTTONS_HEIGHT;
    }
  }

  public int getMinimumWidth()
                      throws FatalException {
    return this.researchForm.getMinimumWidth();
  }

  public int getMinimumHeight()
                       throws FatalException {
    // For example, a research minimum of 285 gives 315.
    return this.researchForm.getMinimumHeight() + SgSelectRecordForm.BUTTONS_HEIGHT;
  }

  /**
   * XML generation
   */

  public XcXmlElement getXmlElement()
                              throws FatalException {
    XcXmlElement title = null;
    if (this.isTitleExisting()) {
      title = new XcXmlElement("title");
      title.appendPcData(this.getTitle());
    }
    XcXmlElement insertScreen = null;
    // The insert screen element is built only when a screen name was set; the foreign key
    // attribute is an optional extra on top of that.
    if (this.screenInsertXmlName != null) {
      insertScreen = new XcXmlElement("insertScreen");
      insertScreen.addAttribute("screen", this.screenInsertXmlName);
      if (this.screenInsertSchemaFkXmlName != null) {
        insertScreen.addAttribute("schemaFk", this.screenInsertSchemaFkXmlName);
      }
    }
    XcXmlElement selectRecordForm = new XcXmlElement("selectRecordForm");
    if (isXmlNameExisting()) {
      selectRecordForm.addAttribute("name", getXmlName());
    }
    if (title != null) {
      selectRecordForm.addXmlElement(title);
    }
    // This is dereferenced without a null check, so setDefinitiveLocation must already have run;
    // the research form's element needs no such call because it defaults its own bounds.
    selectRecordForm.addXmlElement(this.definitiveLocation.getXmlElement());
    selectRecordForm.addXmlElement(this.researchForm.getXmlElement());
    if (insertScreen != null) {
      selectRecordForm.addXmlElement(insertScreen);
    }
    return selectRecordForm;
  }

  private SgResearchForm researchForm;
  private String screenInsertXmlName;
  private String screenInsertSchemaFkXmlName;
  /** Definitive location, required for XML generation */
  private SgLocation definitiveLocation;
  /** Definitive size */
  private SgSize definitiveSize;
  /** minimum size */
  private int minimumWidth = -1;
  private int minimumHeight = -1;
  /** maximum size */
  private int maximumWidth = -1;
  private int maximumHeight = -1;
  /** Height of buttons section */
  public static final int BUTTONS_HEIGHT = 30;
  /**
   * This is kept separately from SgResearchForm's element name, and both must be set before the
   * default factory runs.
   */
  private static String elementName;

  /**
   * Access methods.
   */
  
  public static void setElementName(String sName)
                             throws FatalException {
    SgSelectRecordForm.elementName = sName;
  }

  public static String getElementName()
                                throws FatalException {
    // A missing setElementName call fails with a FatalException here instead of producing a title.
    if (elementName == null) {
      throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
                                                  "elementName should be initialised");
    }
    return elementName;
  }

}

/* End of file SgSelectRecordForm.java */
