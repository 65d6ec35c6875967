/*
 * Builds a research (search) screen from XML and writes Java code that creates a field container,
 * a result list form, a criteria builder on that list's select, and a ResearchForm that ties them
 * together. The constructor reads the location, the criteria options, the field container (from
 * fieldList or fieldContainer) and the list form, which may be inline or a reference.
 * getExecutableContent emits the field container and list form first, because the criteria lines
 * name their variables. It then adds one criteria line per field that is not excluded, followed by
 * any extra criteria builder.
 */
package dalrotro.melbagenerator.screen.internal;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.common.JgPoint;
import dalrotro.melbagenerator.screen.JgField;
import dalrotro.melbagenerator.screen.JgFieldRef;
import dalrotro.melbagenerator.screen.JgForm;
import dalrotro.melbagenerator.sqlquery.JgCriteriaBuilder;
import dalrotro.melbagenerator.sqlquery.JgResearchCriteria;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgResearchForm extends JgAbstractForm {



  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return new XmlElementAnalyser () {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException {
          return new JgResearchForm(pContent);
        }
      };
  }



  /**
   * The constructor is private, so instances come only from the analyser above.
   */
  private JgResearchForm(XmlElementContent pContent) throws FatalException {

    super(pContent);

    bResetOnOpen = pContent.getAttributes().getBoolean("resetOnOpen");

    if(pContent.isChildExisting("location")) {
      location = ( (JgPoint) pContent.getUniqueChild("location") ).getPoint();
    }

    XmlElementContent lResearchFormCriteriaBuilderContent = pContent.getUniqueChild("researchFormCriteriaBuilder");

    // The researchFormCriteriaBuilder child is required, and its mode and defaultSubEmptyAction
    // attributes must hold known strings or construction fails.
    separator = convertCriteriaBuilderMode(lResearchFormCriteriaBuilderContent.getAttributes().get("mode"));

    defaultSubEmptyAction = convertCriteriaBuilderDefaultSubEmptyAction(lResearchFormCriteriaBuilderContent.getAttributes().get("defaultSubEmptyAction"));

    emptyAction = JgCriteriaBuilder.convertEmptyAction(lResearchFormCriteriaBuilderContent.getAttributes().get("emptyAction"));

    // Without an exclusion list, an empty list is used, so every field takes part in the automatic
    // criteria.
    if(lResearchFormCriteriaBuilderContent.isChildExisting("excludedFieldsFromAutoResearch")) {
      lstExcludedFieldsFromAutoResearch =
        ((lResearchFormCriteriaBuilderContent.getUniqueChild("excludedFieldsFromAutoResearch"))).getChildList("fieldRef");
    } else {
      lstExcludedFieldsFromAutoResearch = new ArrayList();
    }

    if(lResearchFormCriteriaBuilderContent.isChildExisting("criteriaBuilder")) {
      criteriaBuilder = (JgCriteriaBuilder) lResearchFormCriteriaBuilderContent.getUniqueChild("criteriaBuilder");
    }



    // The field container comes from fieldList if present, otherwise from fieldContainer, which
    // must then exist.
    if(pContent.isChildExisting("fieldList")) {
      xmlFieldContainer = (JgFieldContainer) pContent.getUniqueChild("fieldList");
    } else {
      xmlFieldContainer = (JgFieldContainer) pContent.getUniqueChild("fieldContainer");
    }



    // A listFormRef wins over an inline listForm; both are stored as JgForm and give code through
    // getExecutableContent.
    if(pContent.isChildExisting("listFormRef")) {
      listForm = (JgListFormRef) pContent.getUniqueChild("listFormRef");
    } else {
      listForm = (JgListForm) pContent.getUniqueChild("listForm");
    }


  }



  /**
   * Values returned by convertCriteriaBuilderMode for the "or" and "and" modes.
   */
  public final static int SQL_OR  = 1;
  public final static int SQL_AND = 2;

  /**
   * -1 means not yet set; the constructor always replaces these with converted values or throws.
   */
  private int separator = -1;
  private int defaultSubEmptyAction = -1;
  private int emptyAction = -1;
  private boolean bResetOnOpen = false;



  /**
   * Maps "or" to SQL_OR (1) and "and" to SQL_AND (2); the match is exact and case-sensitive, so
   * "OR" throws.
   */
  public static int convertCriteriaBuilderMode(String pModeStr) throws FatalException {

    if(pModeStr.equals("or")) {
      return SQL_OR;
    } else if(pModeStr.equals("and")) {
      return SQL_AND;
    } else {
      throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
           "ResearchFormCriteriaBuilder mode unknown: " + pModeStr);
    }

  }



  /**
   * Maps "ignore", "stuck" and "accepte" to 10, 11 and 12, spelled exactly so; any other string
   * throws.
   */
  public static int convertCriteriaBuilderDefaultSubEmptyAction(String pDefaultSubEmptyActionStr) throws FatalException {

    if(pDefaultSubEmptyActionStr.equals("ignore")) {
      return JgResearchCriteria.EMPTYACTION_IGNORE;
    } else if(pDefaultSubEmptyActionStr.equals("stuck")) {
      return JgResearchCriteria.EMPTYACTION_STUCK;
    } else if(pDefaultSubEmptyActionStr.equals("accepte")) {
      return JgResearchCriteria.EMPTYACTION_ACCEPTE;
    } else {
      throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
           "ResearchFormCriteriaBuilder DefaultSubEmptyAction unknown: " + pDefaultSubEmptyActionStr);
    }

  }



  private Point location;



  private JgFieldContainer xmlFieldContainer;



  private JgForm listForm;



  private List lstExcludedFieldsFromAutoResearch;



  private JgCriteriaBuilder criteriaBuilder;



  public String getReturnedType() throws FatalException {
    return "ResearchForm";
  }



  protected String getJavaBasePrefix() throws FatalException {
    return "fsearch";
  }



  /**
   * Emits, in order, the field container, the list form, an optional criteria builder, the
   * automatic criteria and the form itself, and returns all of it under the form's variable name.
   */
  public JcExecutableContent getExecutableContent(ExecutableResources pResources) throws FatalException {

    String lBaseName = "search";
    if(getName() != null) {
      lBaseName += JcJavaString.upperCaseFirstLetter(getName());
    }


    String lMainVariableName = pResources.addVariableNameBasedOn(lBaseName);
    JcExecutableContent lExecutableContent = new JcExecutableContent(lMainVariableName);



    // The returned content gives both the container's code and, for each field, the field object
    // and its generated variable name, both used in the criteria loop.
    JgFieldContainer.FieldContainerContent lFieldContainerContent = xmlFieldContainer.createExecutableContent(pResources, false, false, true);

    lExecutableContent.append(lFieldContainerContent.getExecutableContent());


// - Listform:

    lExecutableContent.appendLine("// - sub-list result");

    // The list form's main variable is needed by the criteria and by setListForm, so its code must
    // come before both.
    JcExecutableContent lListFormExecutableContent = listForm.getExecutableContent(pResources);
    lExecutableContent.append(lListFormExecutableContent);
    String lListFormVariableName = lListFormExecutableContent.getMainVariableName();



// - Research criterias:

    String lCriteriaExpression = null;

    // An inline criteria builder gives an expression used directly; otherwise its code is emitted
    // first and its variable stands for it.
    if(criteriaBuilder != null) {
      if( criteriaBuilder.isInline(pResources) ) {
        lCriteriaExpression = criteriaBuilder.getInline(pResources);
      } else {
        JcExecutableContent lCriteriaExecutableContent = criteriaBuilder.getExecutableContent(pResources);
        lExecutableContent.append(lCriteriaExecutableContent);
        lCriteriaExpression = lCriteriaExecutableContent.getMainVariableName();
      }
    }

    // The automatic criteria is created from the list's select and combines its terms with the
    // configured mode (AND or OR); its empty action and its research units' null mode are the
    // configured emptyAction and defaultSubEmptyAction.
    String lInlineCriteria = pResources.addVariableNameBasedOn("criteria");
    lExecutableContent.appendLine("// - auto criteria");
    lExecutableContent.appendLine("ResearchCriteriaBuilder " + lInlineCriteria +
                                 " = ((SelectQueryBuilder) " + lListFormVariableName + ".getSelect()).whereStatementCreateCriteriaBuilder(" + (emptyAction == JgResearchCriteria.EMPTYACTION_STUCK) + ");");
    lExecutableContent.appendLine(lInlineCriteria + (separator == SQL_OR ? ".setModeOr();" : ".setModeAnd();"));
    lExecutableContent.appendLine(lInlineCriteria + ".setDefaultResearchUnitNullMode(" + JgResearchCriteria.getMelbaEmptyAction(defaultSubEmptyAction) + ");");
    // Each field gets a CriteriaResearchUnit on its getSourceResearch() unless an exclusion
    // fieldRef references it; for example, three fields with one excluded give two addCriteria
    // lines.
    for(int i = 0 ; i < lFieldContainerContent.fieldCount() ; i++) {
      if( isToIncludeInAutoCriteria(pResources, lFieldContainerContent.getField(i)) ) {
        String lFieldVariableName = lFieldContainerContent.getFieldVariableName(i);
        lExecutableContent.appendLine(lInlineCriteria + ".addCriteria(new CriteriaResearchUnit(" + lFieldVariableName + ".getSourceResearch()));");
      }
    }
    // The extra criteria is added after the automatic field terms, so it joins the same
    // combination.
    if(lCriteriaExpression != null) {
      lExecutableContent.appendLine(lInlineCriteria + ".addCriteria(" + lCriteriaExpression + ");");
    }



// - Main form:

    lExecutableContent.appendLine("// - form");

    // The form title is encoded as a Java string literal; the location is set only when given.
    lExecutableContent.appendLine("ResearchForm " + lMainVariableName +
                                 " = new ResearchForm(" +
                                 JcJavaString.javaEncodeString(getTitle()) + ");");

    if(location != null) {
      lExecutableContent.appendLine(lMainVariableName +
                                   ".setLocation(" +
                                   location.x + ", " +
                                   location.y + ");");
    }

    lExecutableContent.appendLine(lMainVariableName + ".setListForm(" + lListFormVariableName + ");");

    // Common settings come after setListForm and before the reset mode and field container are
    // set.
    printCommonCustomization(lExecutableContent, pResources, lMainVariableName);
    lExecutableContent.appendLine(lMainVariableName + ".setModeResetOnOpen(" + bResetOnOpen + ");");
    lExecutableContent.appendLine(lMainVariableName + ".setFieldContainer(" + lFieldContainerContent.getExecutableContent().getMainVariableName() + ");");

    return lExecutableContent;
  }



  /**
   * Scans the exclusion list in order and returns false at the first fieldRef that references
   * pField; with an empty list it returns true.
   */
  private boolean isToIncludeInAutoCriteria(ExecutableResources pResources, JgField pField) throws FatalException {
    ListIterator lExclusionIterator = lstExcludedFieldsFromAutoResearch.listIterator();
    while(lExclusionIterator.hasNext()) {
      if( ((JgFieldRef)lExclusionIterator.next()).isReferencing(pResources, pField) ) {
        return false;
      }
    }
    return true;
  }

}
