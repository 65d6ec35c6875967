/*
 * Builds the XML description of a generated graphical user interface for an environment. The
 * constructor takes names and titles from the database when there is exactly one, and uses
 * defaults otherwise. On the first getXmlElement call, prepareGuiTableManagers creates one
 * GuiTableManager per schema table, and these fill a shared GuiSharedComponents in two passes. The
 * administrative menu screen is built before the main menu screen because the main menu links to
 * it. The per-table screens and the shared forms follow. The static language labels must be set
 * through setLanguageCustomization before any getter reads them, otherwise a FatalException is
 * thrown.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgDatabase;
import ellalia.sashipawriter.sashipagenerator.environment.SgEnvironment;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgSize;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgMenuForm;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** This class represents the graphical user interface that may exist in a project tree */
public class SgGraphicalUserInterface implements XmlGenerator {

  /** Constructor; creating a graphical user interface for the given environment
   */
  public SgGraphicalUserInterface(SgEnvironment environment) throws FatalException {
    this.environment = environment;

    // A database is chosen only when exactly one exists; with zero or several, every name falls
    // back to its default. For example, a physical name "shop" gives xmlName "guishop".
    SgDatabase database = null;
    if (environment.getDatabases().size()==1) database = (SgDatabase)(environment.getDatabases().get(0));
    if (database!=null) xmlName = "gui"+database.getPhysicalName();
    else xmlName = "guiDefault";

    if (database!=null) mainTitle="["+database.getSingularName()+"]";
    else mainTitle="["+SgGraphicalUserInterface.getLanguageCustomizationDatabase()+"]";
    if (database!=null) resourceName = "Gui"+XcXmlElement.upperCaseFirstLetter(database.getPhysicalName());
    else resourceName = "GuiDefault";
    separatorTitle = " - ";

    // These are the same numbers as SgScreen.FRAME_WIDTH and FRAME_HEIGHT, but written separately,
    // so changing one does not change the other.
    size = new SgSize(760, 570);

  }
  /** Gets the name of the graphical user interface */
  public String getXmlName() throws FatalException {
    return xmlName;
  }

  /** Gets the name of the main screen, with the standard name */
  public String getMainScreenName() throws FatalException { return "SMMain"; }

  /** Gets the name of the administrative screen, with the standard name */
  public String getAdministrativeScreenName() throws FatalException { return "SMAdmin"; }

  /** Gets the XML description of this object
   * @return the XML outerPart on the encapsulated object
   */
  public XcXmlElement getXmlElement() throws FatalException  {
    // The managers are built lazily on the first call and then reused. Later calls walk the same
    // managers and the same shared components instead of rebuilding them.
    if (shared==null || lstGuiTableManager==null) prepareGuiTableManagers();

    XcXmlElement xmlResourceName = new XcXmlElement("resourceName");
    xmlResourceName.appendPcData(resourceName);

    XcXmlElement xmlMainTitle = null;
    if (mainTitle!=null) {
      xmlMainTitle = new XcXmlElement("mainTitle");
      xmlMainTitle.appendPcData(mainTitle);
    }

    XcXmlElement xmlSeparatorTitle = null;
    if (separatorTitle!=null) {
      xmlSeparatorTitle = new XcXmlElement("separatorTitle");
      xmlSeparatorTitle.appendPcData(separatorTitle);
    }

    // The administrative screen is created first because the main menu adds a button pointing to
    // it. It is null when no table is in administrative mode.
    SgScreen screenAdmin = createAdminMenuScreen();
    SgScreen screenMain = createMainMenuScreen(screenAdmin);

    XcXmlElement xmlMainScreenRef = new XcXmlElement("mainScreenRef");
    xmlMainScreenRef.addAttribute("screen", screenMain.getXmlName());

    XcXmlElement xmlGuiStarting = new XcXmlElement("guiStarting");
    xmlGuiStarting.addXmlElement(new XcXmlElement("loadingScreen"));
    xmlGuiStarting.addXmlElement(xmlMainScreenRef);

    XcXmlElement xmlScreenSet = new XcXmlElement("screenSet", false);
    xmlScreenSet.setModeSepareChildrenWithALine(true);
    xmlScreenSet.addXmlElement(screenMain.getXmlElement());
    // The administrative screen is written only when it exists, right after the main screen.
    if (screenAdmin!=null) xmlScreenSet.addXmlElement(screenAdmin.getXmlElement());

    // Each table's screens follow the two menu screens, in schema-table order, and each group is
    // preceded by a title comment naming the table's physical name.
    Iterator iterator = this.lstGuiTableManager.listIterator();
    while (iterator.hasNext()) {
      GuiTableManager guiTableManager = (GuiTableManager)(iterator.next());
      xmlScreenSet.appendTitleComment("Screens: "+guiTableManager.getSchemaTable().getPhysicalName());
      Iterator it2 = guiTableManager.getScreens(shared).listIterator();
      while (it2.hasNext()) {
        SgScreen sm = (SgScreen)(it2.next());
        xmlScreenSet.addXmlElement(sm.getXmlElement());
      }

    }

    XcXmlElement xmlFormSet = new XcXmlElement("formSet", false);
    xmlFormSet.setModeSepareChildrenWithALine(true);
    // Forms gathered in the shared components by all table managers are emitted once here, in a
    // separate formSet, not inside any screen.
    Iterator it = shared.getForms().listIterator();
    while (it.hasNext()) {
      SgForm sgForm = (SgForm)(it.next());
      xmlFormSet.addXmlElement(sgForm.getXmlElement());
    }

    SgDefaultParameterSet defaultParameters = new SgDefaultParameterSet();

    // The children are added in a fixed order: resource name, the optional titles, size, starting
    // block, screens, forms, then default parameters.
    XcXmlElement xmlGraphicalUserInterface = new XcXmlElement("graphicalUserInterface");
    if (xmlName!=null) xmlGraphicalUserInterface.addAttribute("name", this.xmlName);

    xmlGraphicalUserInterface.addXmlElement(xmlResourceName);
    if (xmlMainTitle!=null) xmlGraphicalUserInterface.addXmlElement(xmlMainTitle);
    if (xmlSeparatorTitle!=null) xmlGraphicalUserInterface.addXmlElement(xmlSeparatorTitle);
    xmlGraphicalUserInterface.addXmlElement(size.getXmlElement());
    xmlGraphicalUserInterface.addXmlElement(xmlGuiStarting);
    xmlGraphicalUserInterface.appendTitleComment("GUI: SCREENS");
    xmlGraphicalUserInterface.addXmlElement(xmlScreenSet);
    xmlGraphicalUserInterface.appendTitleComment("GUI: FORMS");
    xmlGraphicalUserInterface.addXmlElement(xmlFormSet);
    xmlGraphicalUserInterface.appendTitleComment("GUI: DEFAULT PARAMETERS");
    xmlGraphicalUserInterface.addXmlElement( defaultParameters.getXmlElement() );

    return xmlGraphicalUserInterface;
  }

  /** Creates one table manager per schema table and fills the shared components:
   * first the independent ones for every manager, then the dependent ones
   */
  private void prepareGuiTableManagers() throws FatalException {
    // Both fields are replaced together, which discards any managers built earlier.
    shared = new GuiSharedComponents();
    lstGuiTableManager = new ArrayList();

    Iterator iterator = environment.getSchemaTables().listIterator();
    while (iterator.hasNext()) {
      SgSchemaTable sgSchemaTable = (SgSchemaTable)(iterator.next());
      GuiTableManager guiTableManager = new GuiTableManager( sgSchemaTable );
      // First pass: every table contributes its independent components.
      guiTableManager.fillIndependentGuiSharedComponents(shared);
      lstGuiTableManager.add( guiTableManager );
    }
    // Second pass: this starts only after every table has finished its independent pass. As a
    // result, each dependent fill sees the independent components of all tables, not only of those
    // earlier in the list.
    Iterator it2 = lstGuiTableManager.listIterator();
    while (it2.hasNext()) {
      GuiTableManager guiTableManager = (GuiTableManager)(it2.next());
      guiTableManager.fillDependentGuiSharedComponents(shared);
    }
  }

  /** Creates the screen for the main menu. The navegation is made automatically
   * @param screenAdmin A reference on the administrative menu; it may be null if
   * there is no admin menu in the tree
   */
  private SgScreen createMainMenuScreen(SgScreen screenAdmin) throws FatalException {
    // This uses the same exactly-one-database rule as the constructor, so the menu title matches
    // the chosen xmlName and mainTitle.
    SgDatabase database = null;
    if (environment.getDatabases().size()==1) database = (SgDatabase)(environment.getDatabases().get(0));

    SgMenuForm form = new SgMenuForm();
    if (database!=null) {
      // The title joins the label and the physical name with a space. For example, the label
      // "Database" and the name "shop" give "Database shop".
      form.setTitle(SgGraphicalUserInterface.getLanguageCustomizationDatabase()+" "+database.getPhysicalName(), 70);
    }
    else {
      form.setTitle( SgGraphicalUserInterface.getLanguageCustomizationMainMenu(), 70 );
    }

    form.setPreferredFirstButtonLocation(100, 150);
    form.setButtonSize(400, 36, 18);

    // Only tables not in administrative mode get a button here, one per table, in schema-table
    // order. The administrative button, if any, is appended last.
    Iterator iterator = this.lstGuiTableManager.listIterator();
    while (iterator.hasNext()) {
      GuiTableManager guiTableManager = (GuiTableManager)(iterator.next());
      if (guiTableManager.isAdministrativeMode()==false) {
        SgScreen menuScreen = guiTableManager.getEnterMenuScreen(shared);
        // getTitle throws when the menu screen has no title, so every enter menu screen must carry
        // one.
        form.addButton(menuScreen.getXmlName(), menuScreen.getTitle());
      }

    }

    if (screenAdmin!=null) {
      form.addButton(screenAdmin.getXmlName(), screenAdmin.getTitle());
    }
    form.setMenuComeBackButton(true);

    SgScreen screen = new SgScreen(getMainScreenName());
    screen.addForm(form);
    // The main screen disables its own come back button; SgScreen therefore writes an explicit
    // screenComeBackButton element for it.
    screen.setScreenComeBackButton(false);
    return screen;
  }


  /** Creates the screen for the advanced main menu
 * @return the screen, null if the screen is empty (no tables with administrative mode)
 */
  private SgScreen createAdminMenuScreen() throws FatalException {
    // Set to true as soon as any table in administrative mode adds a button.
    boolean adminMenuExisting = false;

    SgMenuForm form = new SgMenuForm();
    form.setTitle(SgGraphicalUserInterface.getLanguageCustomizationAdminMenu(), 35);
    form.setPreferredFirstButtonLocation(100, 50);
    form.setButtonSize(400, 26, 6);

    Iterator iterator = this.lstGuiTableManager.listIterator();
    while (iterator.hasNext()) {
      GuiTableManager guiTableManager = (GuiTableManager)(iterator.next());
      if (guiTableManager.isAdministrativeMode()) {
        SgScreen adminScreen = guiTableManager.getAdministrativeScreen(shared);
        form.addButton(adminScreen.getXmlName(), adminScreen.getTitle());
        adminMenuExisting = true;
      }
    }
    // Returning null lets the main menu skip its administrative button and lets getXmlElement
    // leave the screen out.
    if (adminMenuExisting == false) return null;

    SgScreen screen = new SgScreen(getAdministrativeScreenName());
    // The screen title is copied from the form title, so createMainMenuScreen can read it for its
    // button label.
    screen.setTitle(form.getTitle());
    screen.addForm(form);
    return screen;
  }

  /** Name of the graphical user interface */
  private String xmlName;
  /** Resource name */
  private String resourceName;
  /** Main title */
  private String mainTitle;
  /** Title's separator */
  private String separatorTitle;
  /** Size of this container */
  private SgSize size;

  /** All created tables managers */
  private List lstGuiTableManager;
  private GuiSharedComponents shared;
  private SgEnvironment environment;

  /** Sets the language-dependent labels used for the database, the main menu and the administrative menu.
   * When a single database exists, the database label followed by its name is used as the main menu title
   */
  public static void setLanguageCustomization(String elementCustomizationDatabase, String elementCustomizationMainMenu, String elementCustomizationAdminMenu) throws FatalException {
    SgGraphicalUserInterface.elementCustomizationDatabase = elementCustomizationDatabase;
    SgGraphicalUserInterface.elementCustomizationMainMenu = elementCustomizationMainMenu;
    SgGraphicalUserInterface.elementCustomizationAdminMenu = elementCustomizationAdminMenu;
  }

  /** Gets the customized label for the database; it must have been initialised */
  public static String getLanguageCustomizationDatabase() throws FatalException {
    // Each getter throws a FatalException with code 1 while its label is still null.
    if (SgGraphicalUserInterface.elementCustomizationDatabase==null) throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "elementCustomizationDatabase should be initialised");
    return SgGraphicalUserInterface.elementCustomizationDatabase;
  }

  /** Gets the customized label for the main menu; it must have been initialised */
  public static String getLanguageCustomizationMainMenu() throws FatalException {
    if (SgGraphicalUserInterface.elementCustomizationMainMenu==null) throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "elementCustomizationMainMenu should be initialised");
    return SgGraphicalUserInterface.elementCustomizationMainMenu;
  }

  /** Gets the customized label for the administrative menu; it must have been initialised */
  public static String getLanguageCustomizationAdminMenu() throws FatalException {
    if (SgGraphicalUserInterface.elementCustomizationAdminMenu==null) throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "elementCustomizationAdminMenu should be initialised");
    return SgGraphicalUserInterface.elementCustomizationAdminMenu;
  }

  /**
   * These labels are static, so one setLanguageCustomization call applies to every instance.
   */
  private static String elementCustomizationDatabase;
  private static String elementCustomizationMainMenu;
  private static String elementCustomizationAdminMenu;

}
