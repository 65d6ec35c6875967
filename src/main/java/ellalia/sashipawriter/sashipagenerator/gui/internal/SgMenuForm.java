/*
 * Describes a menu form: a title of a given height, then a column of buttons that each open a
 * screen, starting at the first button location and spaced by the vertical gap, with an optional
 * come-back button. The menu places its own buttons, so it takes whatever area the layout gives
 * it and writes no bounds. createDefaultMenuForm builds the menu of one table, with the static
 * labels set per language before any default menu is created.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.SgForm;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SgMenuForm
extends SgForm {

  /**
   * The menu of one table: its title is the element name followed by the table's plural name,
   * and its buttons open the research screen, the list screen and, when the table allows insert,
   * the card screen for a new record.
   */
  public static SgMenuForm createDefaultMenuForm(SgSchemaTable table,
                                                 String researchScreenXmlName,
                                                 String listScreenXmlName,
                                                 String cardScreenXmlName)
                                          throws FatalException {
    SgMenuForm menuForm = new SgMenuForm();
    menuForm.setTitle(SgMenuForm.getElementName() + table.getPluralName(), 50);
    menuForm.setPreferredFirstButtonLocation(100, 100);
    menuForm.setButtonSize(400, 30, 12);
    menuForm.addButton(researchScreenXmlName, SgResearchForm.getElementName() + table.getPluralName());
    menuForm.addButton(listScreenXmlName, SgListFormRef.getTitleAll_Prefix() + table.getPluralName());
    if (table.isInsertAllowed()) {
      menuForm.addButton(cardScreenXmlName, SgMenuForm.getButtonLabelAdd() + table.getSingularName());
    }
    return menuForm;
  }

  public SgMenuForm()
             throws FatalException {
  }

  /**
   * Accessors and configurators
   */

  public void setTitle(String sTitle, int iTitleHeight)
                throws FatalException {
    super.setTitle(sTitle);
    this.titleHeight = iTitleHeight;
  }

  public void setPreferredFirstButtonLocation(int iX, int iY)
                                       throws FatalException {
    this.firstButtonLocation = new SgLocation(iX, iY);
  }

  public void setButtonSize(int iWidth, int iHeight, int iVerticalGap)
                     throws FatalException {
    this.buttonWidth = iWidth;
    this.buttonHeight = iHeight;
    this.buttonVerticalGap = iVerticalGap;
  }

  /**
   * Buttons keep the order in which they are added.
   */
  public void addButton(String screenXmlName, String caption)
                 throws FatalException {
    this.lstButtonScreen.add(screenXmlName);
    this.lstButtonCaption.add(caption);
  }

  public void setMenuComeBackButton(boolean bMenuComeBackButton)
                             throws FatalException {
    this.bMenuComeBackButton = bMenuComeBackButton;
  }

  public void setDefinitiveLocation(int iX,
                                    int iY)
                             throws FatalException {
  }

  public void setDefinitiveSize(int iWidth,
                                int iHeight)
                         throws FatalException {
  }

  /**
   * No limit: the menu fills the area it is given.
   */

  public int getMaximumWidth()
                      throws FatalException {
    return -1;
  }

  public int getMaximumHeight()
                       throws FatalException {
    return -1;
  }

  public int getMinimumWidth()
                      throws FatalException {
    return 0;
  }

  public int getMinimumHeight()
                       throws FatalException {
    return 0;
  }

  /**
   * XML generation
   */

  public XcXmlElement getXmlElement()
                              throws FatalException {
    XcXmlElement menuForm = new XcXmlElement("menuForm");
    if (isXmlNameExisting()) {
      menuForm.addAttribute("name", getXmlName());
    }
    if (isTitleExisting()) {
      XcXmlElement title = new XcXmlElement("title");
      title.appendPcData(getTitle());
      XcXmlElement menuTitle = new XcXmlElement("menuTitle");
      menuTitle.addAttribute("height", String.valueOf(this.titleHeight));
      menuTitle.addXmlElement(title);
      menuForm.addXmlElement(menuTitle);
    }
    menuForm.addXmlElement(this.firstButtonLocation.getXmlElement("firstButtonLocation"));
    XcXmlElement buttonSize = new XcXmlElement("buttonSize");
    buttonSize.addAttribute("w", String.valueOf(this.buttonWidth));
    buttonSize.addAttribute("h", String.valueOf(this.buttonHeight));
    buttonSize.addAttribute("verticalGap", String.valueOf(this.buttonVerticalGap));
    menuForm.addXmlElement(buttonSize);
    XcXmlElement menuButtonList = new XcXmlElement("menuButtonList");
    Iterator itScreen = this.lstButtonScreen.iterator();
    Iterator itCaption = this.lstButtonCaption.iterator();
    while (itScreen.hasNext()) {
      XcXmlElement menuButton = new XcXmlElement("menuButton");
      menuButton.addAttribute("screen", (String) itScreen.next());
      menuButton.appendPcData((String) itCaption.next());
      menuButtonList.addXmlElement(menuButton);
    }
    menuForm.addXmlElement(menuButtonList);
    if (this.bMenuComeBackButton) {
      menuForm.addXmlElement(new XcXmlElement("menuComeBackButton"));
    }
    return menuForm;
  }

  /**
   * Form attributes
   */

  private int titleHeight;
  /** Location of the first button; the reader requires it */
  private SgLocation firstButtonLocation = new SgLocation(0, 0);
  private int buttonWidth;
  private int buttonHeight;
  private int buttonVerticalGap;
  /** Target screens and captions of the buttons, in the same order */
  private List lstButtonScreen = new ArrayList();
  private List lstButtonCaption = new ArrayList();
  private boolean bMenuComeBackButton = false;
  /**
   * Shared by all instances; set through setElementName before any default menu is created.
   */
  private static String elementName;
  /**
   * Shared by all instances; set through setButtonLabelAdd before any default menu is created.
   */
  private static String buttonLabelAdd;

  /**
   * Access methods.
   */

  public static void setElementName(String sName)
                             throws FatalException {
    SgMenuForm.elementName = sName;
  }

  public static String getElementName()
                                throws FatalException {
    if (elementName == null) {
      throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
                                                  "elementName should be initialised");
    }
    return elementName;
  }

  public static void setButtonLabelAdd(String sLabel)
                                throws FatalException {
    SgMenuForm.buttonLabelAdd = sLabel;
  }

  public static String getButtonLabelAdd()
                                  throws FatalException {
    if (buttonLabelAdd == null) {
      throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
                                                  "buttonLabelAdd should be initialised");
    }
    return buttonLabelAdd;
  }

}

/* End of file SgMenuForm.java */
