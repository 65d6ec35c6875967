/*
 * Turns a reference to a list form into generated Java statements that adjust the referenced form:
 * an optional select query builder, column title and row count display, the delete setting and a
 * linked insert screen. The constructor reads every option from the XML element once, and
 * appendSpecificContent later writes statements that call methods on a variable holding the form.
 * The delete option needs the referenced JgListForm, which is looked up through the class
 * resources at generation time. The insert screen is left out in read-only mode.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgListFormRef extends JgFormRef {



  /**
   * The returned analyser builds one JgListFormRef for each XML element it is given; because the
   * constructor is private, this factory is the only way to create one.
   */
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
    return new XmlElementAnalyser () {
        public AnalysedElement analyseContent(XmlElementContent pContent) throws FatalException {
          return new JgListFormRef(pContent);
        }
      };
  }



  private JgListFormRef(XmlElementContent pContent) throws FatalException {

    // The parent handles the common reference data; the 1 is passed as the parent expects and is
    // not used anywhere else in this class.
    super(pContent, 1);

    // The child is cast straight to JgSelectQueryBuilder, so it must already have been analysed
    // into that type by its own analyser.
    if(pContent.isChildExisting("selectQueryBuilder")) {
      selectQueryBuilder = (JgSelectQueryBuilder) pContent.getUniqueChild("selectQueryBuilder");
    }



    // The "screen" attribute is read without a default, while "schemaFk" falls back to null, which
    // later means no second argument for setCardFormInsert.
    if(pContent.isChildExisting("insertScreen")) {
      XmlElementContent lTmpContent = pContent.getUniqueChild("insertScreen");
      insertScreenName = (lTmpContent.getAttributes()).get("screen");
      insertScreenSchemaFkName = (lTmpContent.getAttributes()).get("schemaFk", null);
    }

    bDisplayColumnTitles = (pContent.getAttributes()).getBoolean("displayColumnTitles");
    bDisplayRowCount = (pContent.getAttributes()).getBoolean("displayRowCount");

    // The delete option is tracked only when the attribute is present; otherwise bDelete_Redefined
    // stays false and the referenced form's own setting is kept.
    if((pContent.getAttributes()).contains("delete")) {
      bDelete_Redefined = true;
      bDelete_Value = (pContent.getAttributes()).getBoolean("delete");
    }

  }



  /**
   * Emits statements on pMainVariableName, which must already hold the form in the generated code,
   * so these lines have to follow its declaration.
   */
  protected void appendSpecificContent(ExecutableResources pResources,
                            JcExecutableContent pExecutableContent,
                            String pMainVariableName) throws FatalException {

    MelbaClassResources lClassResources = (MelbaClassResources) pResources.getClassResources();



    if(selectQueryBuilder != null) {

      // The builder's generated code starts from the form's select cast to ListSelectQueryBuilder,
      // so the generated select must be of that type.
      selectQueryBuilder.setMelbaSelectQueryBuilderBasedOn(
                                           "(ListSelectQueryBuilder) " + pMainVariableName + ".getSelect()",
                                           22);
      pExecutableContent.append(selectQueryBuilder.getExecutableContent(pResources));
    }



    // Each display flag is written only when it is false, so a true value adds no line; for
    // example displayRowCount="false" gives "list.setModeNombreTuples(false);" for a variable
    // named list.
    if( bDisplayColumnTitles != true ) {
      pExecutableContent.appendLine(pMainVariableName +
                                   ".setModeBarreTitleColumn(" + bDisplayColumnTitles + ");");
    }
    if( bDisplayRowCount != true ) {
      pExecutableContent.appendLine(pMainVariableName +
                                   ".setModeNombreTuples(" + bDisplayRowCount + ");");
    }



    // A line is written only when the reference asks for a value different from the referenced
    // form's isDeleteAllowed(): true on a form without delete reuses that form's delete parameter
    // code, and false on a form with delete writes setDelete(null).
    if(bDelete_Redefined) {

      JgListForm lListForm = (JgListForm) getReferencedJgForm(lClassResources);

      if(bDelete_Value != lListForm.isDeleteAllowed()) {

        if(bDelete_Value) {

          lListForm.appendDeleteParameter(lClassResources, pMainVariableName, pExecutableContent);

        } else {

          pExecutableContent.appendLine(pMainVariableName + ".setDelete(null);");
        }
      }
    }



    // In read-only mode no insert screen is linked, even if one was declared.
    if( !( (MelbaClassResources) pResources.getClassResources() ).isModeReadOnly() ) {
      if(insertScreenName != null) {

        String lVariableForSchemaFk = "";
        // With a schemaFk the call becomes setCardFormInsert(screenCall, fkVariable); without it,
        // only the screen call is passed.
        if(insertScreenSchemaFkName != null) {
          lVariableForSchemaFk = ", " + ( (MelbaClassResources) pResources.getClassResources() ).getSchemaFkVariable(insertScreenSchemaFkName);
        }
        pExecutableContent.appendLine(pMainVariableName +
                                     ".setCardFormInsert(" +
                                     ( (MelbaClassResources) pResources.getClassResources() ).getScreenMethodCall(insertScreenName) +
                                     lVariableForSchemaFk + ");");
      }
    }

  }



  private boolean bDisplayColumnTitles;
  private boolean bDisplayRowCount;
  private JgSelectQueryBuilder selectQueryBuilder;
  private String insertScreenName;
  private String insertScreenSchemaFkName;
  /**
   * True only when the element had a "delete" attribute; bDelete_Value is meaningful only in that
   * case.
   */
  private boolean bDelete_Redefined = false;
  private boolean bDelete_Value;

}
