/*
 * Places an existing list form inside a screen or a research form by reference. It copies the
 * referenced form's title once, at construction, and reports the referenced form's size limits
 * unless values are set locally. A dependent reference also filters the list on a foreign key, so
 * a card screen shows only the rows that point to its record. Layout must set both the definitive
 * location and size before getXmlElement, which otherwise throws.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;
import ellalia.sashipawriter.sashipagenerator.gui.SgForm;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgBounds;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgSize;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

public class SgListFormRef
extends SgForm {

  /**
   * A reference to the list of the source table of the foreign key, filtered on that key. A null
   * insertScreenXmlName leaves the insert screen out.
   */
  public static SgListFormRef createDependentListFormRef(SgListForm listForm,
                                                         SgSchemaFk schemaFk,
                                                         String insertScreenXmlName)
                                                  throws FatalException {
    SgListFormRef listFormRef = new SgListFormRef(listForm);
    listFormRef.castFilterFk = schemaFk;
    if (insertScreenXmlName != null) {
      listFormRef.setInsertScreenName(insertScreenXmlName, schemaFk.getXmlName());
    }
    return listFormRef;
  }

  public SgListFormRef(SgListForm listForm)
                throws FatalException {
    this.listForm = listForm;
    if (listForm.isTitleExisting()) {
      super.setTitle(listForm.getTitle());
    }
  }

  /**
   * Accessors and configurators
   */

  public void setTitle(String sTitle)
                throws FatalException {
    super.setTitle(sTitle);
  }

  public void setPreferredLocation(int iPrefX, int iPrefY)
                            throws FatalException {
    super.setPreferredLocation(iPrefX, iPrefY);
  }

  /**
   * The insert button opens this screen; the schemaFk, when given, is preset on the new record.
   */
  public void setInsertScreenName(String screenInsertXmlName,
                                  String screenInsertSchemaFkXmlName)
                           throws FatalException {
    this.screenInsertXmlName = screenInsertXmlName;
    this.screenInsertSchemaFkXmlName = screenInsertSchemaFkXmlName;
  }

  public void setMinimumSize(int iMinWidth,
                             int iMinHeight)
                      throws FatalException {
    this.minimumWidth = iMinWidth;
    this.minimumHeight = iMinHeight;
  }

  public void setMinimumHeight(int iMinHeight)
                        throws FatalException {
    this.minimumHeight = iMinHeight;
  }

  public void setMaximumHeight(int iMaxHeight)
                        throws FatalException {
    this.maximumHeight = iMaxHeight;
  }

  public void setDefinitiveLocation(int iX,
                                    int iY)
                             throws FatalException {
    this.definitiveLocation = new SgLocation(iX, iY);
  }

  public void setDefinitiveSize(int iWidth,
                                int iHeight)
                         throws FatalException {
    this.definitiveSize = new SgSize(iWidth, iHeight);
  }

  /**
   * Use referenced form dimensions unless defined here.
   */

  public int getMaximumWidth()
                      throws FatalException {
    return this.listForm.getMaximumWidth();
  }

  public int getMaximumHeight()
                       throws FatalException {
    if (this.maximumHeight != -1) {
      return this.maximumHeight;
    }
    else {
      return this.listForm.getMaximumHeight();
    }
  }

  public int getMinimumWidth()
                      throws FatalException {
    if (this.minimumWidth != -1) {
      return this.minimumWidth;
    }
    else {
      return this.listForm.getMinimumWidth();
    }
  }

  public int getMinimumHeight()
                       throws FatalException {
    if (this.minimumHeight != -1) {
      return this.minimumHeight;
    }
    else {
      return this.listForm.getMinimumHeight();
    }
  }

  /**
   * Specific fields
   */

  private SgListForm listForm;
  /** Foreign key filtering a dependent list, null otherwise */
  private SgSchemaFk castFilterFk;
  private String screenInsertXmlName;
  private String screenInsertSchemaFkXmlName;
  /** Definitive location, required for XML generation */
  private SgLocation definitiveLocation;
  /** Definitive size, required for XML generation */
  private SgSize definitiveSize;
  /** minimum size. -1 defaults on the referenced listForm */
  private int minimumWidth = -1;
  private int minimumHeight = -1;
  /** maximum height. -1 defaults on the referenced listForm */
  private int maximumHeight = -1;
  /**
   * Shared by all instances; set through setTitleAll_Prefix before list screens are titled.
   */
  private static String titleAll_Prefix;

  /**
   * XML generation
   */

  public XcXmlElement getXmlElement()
                              throws FatalException {
    if ((definitiveLocation == null) || (definitiveSize == null)) {
      throw new FatalException(this, "Missing definitive bounds:"
                                     + " location='" + this.definitiveLocation + "'"
                                     + " size='" + this.definitiveSize + "'");
    }
    XcXmlElement listFormRef = new XcXmlElement("listFormRef");
    listFormRef.addAttribute("listForm", this.listForm.getXmlName());
    if (this.isTitleExisting()) {
      XcXmlElement title = new XcXmlElement("title");
      title.appendPcData(this.getTitle());
      listFormRef.addXmlElement(title);
    }
    listFormRef.addXmlElement(new SgBounds(definitiveLocation, definitiveSize).getXmlElement());
    if (castFilterFk != null) {
      XcXmlElement instanceFk = new XcXmlElement("instanceFk");
      instanceFk.addAttribute("schemaFk", castFilterFk.getXmlName());
      XcXmlElement fkCastFilter = new XcXmlElement("fkCastFilter");
      fkCastFilter.addXmlElement(instanceFk);
      XcXmlElement castFilterSet = new XcXmlElement("castFilterSet");
      castFilterSet.addAttribute("autoCastFilter", SashipaGeneratorToolkit.toSashipaBoolean(false));
      castFilterSet.addXmlElement(fkCastFilter);
      XcXmlElement selectQueryBuilder = new XcXmlElement("selectQueryBuilder");
      selectQueryBuilder.addXmlElement(castFilterSet);
      listFormRef.addXmlElement(selectQueryBuilder);
    }
    if (screenInsertXmlName != null) {
      XcXmlElement insertScreen = new XcXmlElement("insertScreen");
      insertScreen.addAttribute("screen", screenInsertXmlName);
      if (screenInsertSchemaFkXmlName != null) {
        insertScreen.addAttribute("schemaFk", screenInsertSchemaFkXmlName);
      }
      listFormRef.addXmlElement(insertScreen);
    }
    return listFormRef;
  }

  /**
   * Access methods.
   */

  public static void setTitleAll_Prefix(String sPrefix)
                                 throws FatalException {
    SgListFormRef.titleAll_Prefix = sPrefix;
  }

  public static String getTitleAll_Prefix()
                                   throws FatalException {
    if (titleAll_Prefix == null) {
      throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
                                                  "titleAll_Prefix should be initialised");
    }
    return titleAll_Prefix;
  }

}

/* End of file SgListFormRef.java */
