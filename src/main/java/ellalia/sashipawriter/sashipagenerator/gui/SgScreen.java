/*
 * Represents a named screen with an optional title, an ordered list of forms and a come back
 * button setting. On the first getXmlElement call, the forms are laid out once by
 * FormBoundsComputer before being written inside a screen element. The constants give the frame
 * size and the visible area derived from it.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** This class represents a screen, made of a set of forms
 */
public class SgScreen implements XmlGenerator {

  /** Instantiates a screen
   */
  public SgScreen(String xmlName) throws FatalException {
    this.xmlName = xmlName;
  }

  /** Sets the title */
  public void setTitle(String title) throws FatalException {
    this.title = title;
  }

  /** Adds a form to this screen */
  public void addForm(SgForm form ) throws FatalException {
    // Forms are kept in insertion order, and that order is used for layout and for the XML output.
    lstForm.add(form);
  }

  /** Adds all the forms of the collection to this screen */
  public void addAllForms(Collection form ) throws FatalException {
    lstForm.addAll(form);
  }

  /** Enables or disables the "come back" button of this screen */
  public void setScreenComeBackButton(boolean bScreenComeBackButton) throws FatalException {
    this.bScreenComeBackButton=bScreenComeBackButton;
  }

  /** Gets the name of the screen */
  public String getXmlName() throws FatalException { return xmlName; }

  /** Some titles may not exist in the screen; so they will be there but disabled.
   * So, rather than getting an empty string instead of a null, and not being able to decide if this is required,
   * this method will return 'false' if they are meant to be disabled.
   * If you get false, you should not call getTitle() otherwise an exception will be raised
   */
  public boolean isTitleExisting() throws FatalException { return (title!=null); }

  /** Gets the title of the screen; "titleExisting" means if you should call or not
   */
  public String getTitle() throws FatalException {
    // A screen built without setTitle has a null title, so this throws instead of returning null.
    if (isTitleExisting()==false)
      throw new FatalException(this, "Method disabled, please check isTitleExisting() before");
    return title;
  }

  /** Prints the name of this object */
  public String toString() { return xmlName; }

  /** Gets the XML description of the screen.
   * @return the XML outerPart on the encapsulated object
   */
  public XcXmlElement getXmlElement() throws FatalException  {
    // Layout runs only on the first call. Forms added after that are written without being passed
    // to FormBoundsComputer.
    if (bComputedBounds==false) computeBounds();

    XcXmlElement xmlFormSet = new XcXmlElement("formSet");
    Iterator iterator = lstForm.listIterator();
    while (iterator.hasNext()) {
      SgForm form = (SgForm)(iterator.next());
      xmlFormSet.addXmlElement(form.getXmlElement());
    }

    XcXmlElement xmlTitle = null;
    if (title!=null) {
      xmlTitle = new XcXmlElement("title");
      xmlTitle.appendPcData(title);
    }

    //  Optional parameters
    XcXmlElement xmlScreenComeBackButton = null;
    // The element is written only when the button is disabled; its absence means the default of
    // enabled.
    if (bScreenComeBackButton==false) {
      xmlScreenComeBackButton = new XcXmlElement("screenComeBackButton");
      xmlScreenComeBackButton.addAttribute("enable", SashipaGeneratorToolkit.toSashipaBoolean(bScreenComeBackButton));
    }

    XcXmlElement xmlScreen = new XcXmlElement("screen");
    xmlScreen.addAttribute("name", getXmlName());

    // The children are written in the order: title if present, the form set, then the come back
    // setting.
    if (xmlTitle!=null) xmlScreen.addXmlElement(xmlTitle);
    xmlScreen.addXmlElement(xmlFormSet);
    if (xmlScreenComeBackButton!=null) xmlScreen.addXmlElement(xmlScreenComeBackButton);

    return xmlScreen;
  }

  /** Computes the bounds of all the forms of this screen, once */
  private void computeBounds() throws FatalException {
    // The flag is set before the layout runs, so if setAllBounds throws, later calls do not try
    // again.
    bComputedBounds=true;

    FormBoundsComputer formBoundsComputer = new FormBoundsComputer(lstForm);
    formBoundsComputer.setAllBounds();
  }

  /** True once the bounds of the forms have been computed */
  private boolean bComputedBounds=false;
  /**
   * True by default, so screens show the come back button unless setScreenComeBackButton(false) is
   * called.
   */
  private boolean bScreenComeBackButton = true;

  private String  xmlName;
  private String  title;
  private List lstForm = new ArrayList(); // all the forms of this screen

  public static final int FRAME_WIDTH = 760;
  public static final int FRAME_HEIGHT= 570;
  /**
   * This gives a visible area of 760-14=746 by 570-40=530.
   */
  public static final int VISIBLE_WIDTH = FRAME_WIDTH-14;
  public static final int VISIBLE_HEIGHT= FRAME_HEIGHT-40;
  /** Where place the come back arrow */
  public static final int CONTROL_BUTTONS_X = VISIBLE_WIDTH-116;
  /**
   * This places the controls at x 746-116=630 and y 530-74=456.
   */
  public static final int CONTROL_BUTTONS_Y = VISIBLE_HEIGHT-74;

}
