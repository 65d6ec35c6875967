/*
 * Builds a menu screen from an XML element and writes Java code that creates a MenuForm with a
 * title, button layout, button styling, one button per target screen and an optional come-back
 * button. The constructor checks and stores the menu title, button size and button list, and it
 * settles the vertical gap between buttons. getExecutableContent then reads those fields in a
 * fixed order: the form declaration, then its settings, then the button calls. Each button's
 * target screen is resolved through the class resources to a method call that opens that screen.
 */
package dalrotro.melbagenerator.screen.internal;

import java.awt.Point;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.melbagenerator.common.JgPoint;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgMenuForm extends JgAbstractForm {



  /**
   * The constructor is private, so the returned analyser is the only way to create a JgMenuForm
   * from XML.
   */
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return new XmlElementAnalyser () {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException {
          return new JgMenuForm(pContent);
        }
      };
  }



  private JgMenuForm(XmlElementContent pContent) throws FatalException {

    super(pContent);

    // A menuTitle is optional; without one, the title text stays null and the height stays 0 when
    // the constructor is emitted.
    if(pContent.isChildExisting("menuTitle")) {
      XmlElementContent lMenuTitleContent = pContent.getUniqueChild("menuTitle");
      // With a title child, the structure is checked first and font and color are read; otherwise
      // the text of menuTitle itself is taken, which still works but prints a deprecation warning
      // to standard error.
      if(lMenuTitleContent.isChildExisting("title")) {
        checkContentMenuTitle(lMenuTitleContent);
        menuTitleText = (lMenuTitleContent.getUniqueChild("title")).getPcData();
        if(lMenuTitleContent.isChildExisting("font")) {
          menuTitleFont = (JgFont) lMenuTitleContent.getUniqueChild("font");
        }
        if(lMenuTitleContent.isChildExisting("color")) {
          menuTitleColor = (JgColor) lMenuTitleContent.getUniqueChild("color");
        }
      } else {
        menuTitleText = lMenuTitleContent.getPcData();
        System.err.println("! WARNING ! In a menuForm, the menuTitle content is deprecated. Please replace it by <menuTitle><title>" + menuTitleText + "</title></menuTitle>.");
      }

      // The height attribute is read in both title forms, so it applies whether or not the nested
      // title syntax is used.
      menuTitleHeight = (lMenuTitleContent.getAttributes()).getInt("height");
    }

    if(pContent.isChildExisting("firstButtonLocation")) {
      firstButtonLocation = ( (JgPoint) pContent.getUniqueChild("firstButtonLocation") ).getPoint();
    }

    // buttonSize is required; its w and h attributes are read as ints, and verticalGap defaults to
    // -1, meaning no value was given.
    XmlElementContent lButtonSizeContent = pContent.getUniqueChild("buttonSize");
    buttonSizeW = (lButtonSizeContent.getAttributes()).getInt("w");
    buttonSizeH = (lButtonSizeContent.getAttributes()).getInt("h");
    buttonSizeVerticalGap = (lButtonSizeContent.getAttributes()).getInt("verticalGap", -1);

    if(pContent.isChildExisting("buttonFont")) {
      buttonFont = (JgFont) pContent.getUniqueChild("buttonFont");
    }

    if(pContent.isChildExisting("buttonBackgroundColor")) {
      buttonBackgroundColor = (JgColor) pContent.getUniqueChild("buttonBackgroundColor");
    }

    if(pContent.isChildExisting("buttonForegroundColor")) {
      buttonForegroundColor = (JgColor) pContent.getUniqueChild("buttonForegroundColor");
    }

    // The raw menuButton elements are kept, and their screen attribute and caption are read only
    // when code is generated.
    lstMenuButton = pContent.getUniqueChild("menuButtonList").getChildList("menuButton");

    bMenuComeBackButton = pContent.isChildExisting("menuComeBackButton");

    // The come-back button counts as a button for the gap check; for example, one menuButton plus
    // menuComeBackButton gives 2.
    int lButtonCount = lstMenuButton.size() + ( bMenuComeBackButton ? 1 : 0 );

    // With no verticalGap, two or more buttons are a fatal error because their spacing is
    // undefined; a single button, or none, gets a gap of 0.
    if(buttonSizeVerticalGap == -1) {

      if(lButtonCount > 1) {
        throw new FatalException(FatalException.USER_ERROR, this,
               "Attribute verticalGap should have a value when the menuForm contains several buttons.");
      } else {
        buttonSizeVerticalGap = 0;
      }
    }
  }



  /**
   * Checks the children of a menuTitle by position: first title, then optionally font, then
   * optionally color, with 1 to 3 children in all.
   */
  private void checkContentMenuTitle(XmlElementContent pMenuTitleContent) throws FatalException {

    final String ERROR_MESSAGE =
           "In a menuForm, the menuTitle is wrong. The syntax is:\n" +
           "  <menuTitle>\n" +
           "    <title>My title</title>\n" +
           "    [<font ... />]\n" +
           "    [<color ... />]\n" +
           "  </menuTitle>";

    List lstChildren = pMenuTitleContent.getChildList();
    int lChildrenCount = lstChildren.size();

    // More than three children, or none, fails at once; for example title, font, color and another
    // element give 4 and throw.
    if( (lChildrenCount > 3) ||
        (lChildrenCount < 1) ) {
      throw new FatalException(FatalException.USER_ERROR, this, ERROR_MESSAGE);
    }

    XmlElementContent lContentTitle = null;
    XmlElementContent lContentFont = null;
    XmlElementContent lContentColor = null;

    // Children are taken by position, so an element in the wrong order fails the name checks below
    // even if every name is valid.
    lContentTitle = (XmlElementContent) lstChildren.get(0);
    if(lChildrenCount >= 2) {
      lContentFont = (XmlElementContent) lstChildren.get(1);
    }
    if(lChildrenCount == 3) {
      lContentColor = (XmlElementContent) lstChildren.get(2);
    }

    if( (lContentTitle != null) && (!lContentTitle.getMarkupName().equals("title")) ) {
      throw new FatalException(FatalException.USER_ERROR, this, ERROR_MESSAGE);
    }
    if( (lContentColor != null) && (!lContentColor.getMarkupName().equals("color")) ) {
      throw new FatalException(FatalException.USER_ERROR, this, ERROR_MESSAGE);
    }
    // With three children the middle one must be font; with two, the second may be font or color,
    // since color alone after the title is accepted.
    if(lContentFont != null) {
      if( (!lContentFont.getMarkupName().equals("font")) &&
          (lContentColor != null) ) {
        throw new FatalException(FatalException.USER_ERROR, this, ERROR_MESSAGE);
      }
      if( (!lContentFont.getMarkupName().equals("font")) &&
          (!lContentFont.getMarkupName().equals("color")) ) {
        throw new FatalException(FatalException.USER_ERROR, this, ERROR_MESSAGE);
      }
    }
  }



  public String getReturnedType() throws FatalException {
    return "MenuForm";
  }



  protected String getJavaBasePrefix() throws FatalException {
    return "fmenu";
  }



  /**
   * Writes the code that declares and configures the menu, and returns it with the new variable as
   * its main variable name.
   */
  public JcExecutableContent getExecutableContent(ExecutableResources pResources) throws FatalException {

    MelbaClassResources lClassResources = (MelbaClassResources) pResources.getClassResources();


    // The variable base name is "menu" followed by the form name with its first letter
    // upper-cased, so a form named main gives "menuMain" before the resources register it.
    String lBaseName = "menu";
    if(getName() != null) {
      lBaseName += JcJavaString.upperCaseFirstLetter(getName());
    }


    String lMainVariableName = pResources.addVariableNameBasedOn(lBaseName);

    JcExecutableContent lExecutableContent = new JcExecutableContent(lMainVariableName);



    lExecutableContent.appendLine("// - form");
    // The title goes through javaEncodeString so it is a valid Java string literal in the
    // generated code.
    lExecutableContent.appendLine("MenuForm " + lMainVariableName +
                                 " = new MenuForm(" +
                                 JcJavaString.javaEncodeString(menuTitleText) + ", " + menuTitleHeight + ");");

    if(menuTitleFont != null) {
      lExecutableContent.appendLine(lMainVariableName + ".setMenuTitleFont(" +
                                   menuTitleFont.getInline(pResources) + ");" );
    }

    if(menuTitleColor != null) {
      lExecutableContent.appendLine(lMainVariableName + ".setMenuTitleColor(" +
                                   menuTitleColor.getInline(pResources) + ");" );
    }

    // Settings shared by all forms come between the title styling and the button settings, so this
    // order is kept in the generated code.
    printCommonCustomization(lExecutableContent, pResources, lMainVariableName);



    // In read-only mode, the generated menu is told to hide buttons whose filter is missing.
    if( ( (MelbaClassResources) pResources.getClassResources() ).isModeReadOnly() ) {
      lExecutableContent.appendLine(lMainVariableName + ".setHideButtonsFilterMissing(true);");
    }

    if(firstButtonLocation != null) {
      lExecutableContent.appendLine(lMainVariableName +
                                   ".setFirstButtonLocation(" +
                                   firstButtonLocation.x + ", " +
                                   firstButtonLocation.y + ");");
    }

    lExecutableContent.appendLine(lMainVariableName + ".setButtonSize(" +
                                 buttonSizeW + ", " +
                                 buttonSizeH + ", " +
                                 buttonSizeVerticalGap + ");");

    if(buttonFont != null) {
      lExecutableContent.appendLine(lMainVariableName + ".setButtonFont(" +
                                   buttonFont.getInline(pResources) + ");" );
    }

    if(buttonBackgroundColor != null) {
      lExecutableContent.appendLine(lMainVariableName + ".setButtonBackgroundColor(" +
                                   buttonBackgroundColor.getInline(pResources) + ");" );
    }

    if(buttonForegroundColor != null) {
      lExecutableContent.appendLine(lMainVariableName + ".setButtonForegroundColor(" +
                                   buttonForegroundColor.getInline(pResources) + ");" );
    }



// - Appelation des boutons:

    lExecutableContent.appendLine("// - buttons...");

    // Buttons are added in document order, so the order of menuButton elements sets the order of
    // buttons in the menu.
    ListIterator lButtonIterator = lstMenuButton.listIterator();

    while( lButtonIterator.hasNext() ) {

      XmlElementContent lXmlMenuButtonContent = (XmlElementContent) lButtonIterator.next();

      // The screen attribute names the target screen, and getScreenMethodCall turns it into the
      // expression the generated button opens.
      String lTargetScreenName = lXmlMenuButtonContent.getAttributes().get("screen");

      String lCaption = lXmlMenuButtonContent.getPcData();

      lExecutableContent.appendLine(lMainVariableName +
                                   ".addButton(" +
                                   lClassResources.getScreenMethodCall(lTargetScreenName) +
                                   ", " + JcJavaString.javaEncodeString(lCaption) + ");");

    }



    // The come-back button is switched on last, after all regular buttons are added.
    if(bMenuComeBackButton) {
      lExecutableContent.appendLine(lMainVariableName + ".setCombackButton(true);");
    }

    return lExecutableContent;
  }



  private String menuTitleText;
  private int menuTitleHeight;
  private JgFont menuTitleFont;
  private JgColor menuTitleColor;
  private int buttonSizeW;
  private int buttonSizeH;
  /**
   * After construction this is never -1: it holds either the given gap or 0 when there is at most
   * one button.
   */
  private int buttonSizeVerticalGap;

  private java.awt.Point firstButtonLocation;

  private JgFont buttonFont;
  private JgColor buttonBackgroundColor;
  private JgColor buttonForegroundColor;

  /**
   * Holds the raw menuButton XML elements, not analysed objects; each is cast back to
   * XmlElementContent when read.
   */
  private List lstMenuButton;
  private boolean bMenuComeBackButton = false;

}
