/*
 * Maps each client language string read from the XML definition, identified by an apply-on name
 * and a key, to the Java class and constant that hold its text in the client. createMapConverters
 * fills mapLanguageStringConverter with every known pair. getMelbaApplyOnKey then checks each
 * parsed JgLanguageString against that table, warns about deprecated or deleted pairs and records
 * the element in mapLanguageStringValue, which getValue later reads. So the converter table must
 * exist before any element is converted, and getValue only sees strings that have already passed
 * through getMelbaApplyOnKey. Instances come only from the analyser that createXmlElementAnalyser
 * returns, because the constructor is private.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.HashMap;
import java.util.Map;

import dalrotro.javacode.JavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Specialises JgAbstractDefaultParameterSet for language strings. The overrides below supply the
 * Java prefix, the method name and the converter table, and turn each child element into a
 * MelbaApplyOnKey.
 */
public class JgClientLanguageStringSet extends JgAbstractDefaultParameterSet
{
  /*MANAGE ALL LANGUAGE STRING OF CLIENT*/
  /* EVERY LANGUAGE STRING OF THE CLIENT MUST BE ADDED HERE,
     OTHERWISE A DESCRIPTIVE ERROR IS RAISED WHEN IT IS USED.
  */

  private Map mapLanguageStringConverter;

  /**
   * Gives the XML reader a factory in which each element content passed to analyseContent becomes
   * a new set, built and prepared in one step.
   */
  public static XmlElementAnalyser createXmlElementAnalyser()
  throws FatalException
    {
      return new XmlElementAnalyser()
        {
         public AnalysedElement analyseContent(XmlElementContent elementContent)
         throws FatalException
          {
            // Goes through the private constructor, so prepareAll has already run by the time the
            // analyser returns the set.
            return new JgClientLanguageStringSet(elementContent);
          }
        };
    }

  private JgClientLanguageStringSet(XmlElementContent elementContent)
  throws FatalException
    {
      super(elementContent);

      // Instance field initializers, including the one for mapLanguageStringValue, run after super
      // returns and before this call, so that map already exists when preparation starts.
      prepareAll();
    }

  /**
   * Returns the text of the language string parsed for this pair. For example,
   * getValue("listForm","popupItem_edit") finds the element recorded when getMelbaApplyOnKey
   * converted it. A pair that is in the converter table but never appeared in the parsed content
   * still fails here with a FatalException, because only mapLanguageStringValue is consulted.
   */
  public String getValue(String applyOn,String key)
  throws FatalException
    {
      // A fresh key object is built on each call, so the lookup relies on SashipaApplyOnKey
      // comparing equal for the same applyOn and key strings.
      SashipaApplyOnKey applyOnKey = new SashipaApplyOnKey(applyOn,key);
      JgLanguageString languageString = (JgLanguageString)mapLanguageStringValue.get(applyOnKey);

      if (languageString==null)
	throw new FatalException(this,"Apply on '"+applyOn+"' with key '"+key+"' is missing for languageString");

      return languageString.getValue();
    }

  /**
   * Fixed prefix string that does not depend on the element content.
   */
  protected String getJavaBasePrefix()
  throws FatalException
    {
      return "languageStringSet";
    }

  /**
   * Returns null, so this set supplies no name of its own.
   */
  protected String getName()
  throws FatalException
    {
      return null;
    }

  /**
   * Fixed method name that does not depend on the element content.
   */
  public String getMethodName()
  throws FatalException
    {
      return "initClientLanguageString";
    }

  /**
   * Converts one parsed element into its MelbaApplyOnKey and, as a side effect, records the
   * element so that getValue can find it. It rejects anything that is not a JgLanguageString. It
   * also rejects any (applyOn, key) pair absent from the converter table, such as
   * "buttonLabel_sav" on "cardForm_insertMode" where the table holds "buttonLabel_save".
   */
  protected MelbaApplyOnKey getMelbaApplyOnKey(JavaGenerator meToConvert)
  throws FatalException
    {
      if (!(meToConvert instanceof JgLanguageString))
	throw new FatalException(this,"Element type should be a languagString : "+meToConvert+" - "+meToConvert.getClass());

      JgLanguageString languageString = (JgLanguageString)meToConvert;
      String sashipaApplyOn = languageString.getSashipaApplyOn();
      String sashipaKey = languageString.getSashipaKey();

      SashipaApplyOnKey sashipaApplyOnKey = new SashipaApplyOnKey(sashipaApplyOn,sashipaKey);
      // Needs createMapConverters to have run first, because this table decides whether the pair
      // is known at all.
      MelbaApplyOnKey melbaApplyOnKey = (MelbaApplyOnKey)mapLanguageStringConverter.get(sashipaApplyOnKey);

      if (melbaApplyOnKey==null)
	throw new FatalException(this,"Apply on '"+sashipaApplyOn+"' with key '"+sashipaKey+"' is missing for languageString");

      // Deprecated and deleted pairs are not errors here. A warning goes to standard error and
      // conversion continues, so the element is still recorded and its key is still returned.
      if (melbaApplyOnKey.isDeprecated())
	System.err.println("Warning ! Apply on '"+sashipaApplyOn+"' with key '"+sashipaKey+"' is deprecated");

      if (melbaApplyOnKey.isDeleted())
	System.err.println("Warning ! Apply on '"+sashipaApplyOn+"' with key '"+sashipaKey+"' is canceled. Please remove this parameter.");

      // Stored under the Sashipa pair rather than the Melba key, to match the lookup in getValue.
      // A second element with the same pair replaces the first, so the last one converted wins.
      mapLanguageStringValue.put(sashipaApplyOnKey,languageString);

      return melbaApplyOnKey;
    }


  /**
   * Builds the table of every language string the client knows. Each addLanguageString call ties
   * an (applyOn, key) pair to a fully qualified class and the constant expression holding the
   * text. For example, ("mainFrame","onConnectionError") maps to class
   * lannovo.config.configclient.ManageImplClient with constant
   * ManageImplClient.MSG_CONNECTION_ERROR. A pair used in the XML but not added here makes
   * getMelbaApplyOnKey throw.
   */
  protected void createMapConverters()
  throws FatalException
    {
      // A new map is created on every call, so entries from an earlier call are dropped rather
      // than merged.
      mapLanguageStringConverter = new HashMap();

      String implClientConfigPackage = "lannovo.config.configclient.";

      addLanguageString("mainFrame","onConnectionError",
	                implClientConfigPackage+"ManageImplClient","ManageImplClient.MSG_CONNECTION_ERROR");
      addLanguageString("mainFrame_startingFrame","title",
	                implClientConfigPackage+"ManageImplClient","ManageImplClient.FRAME_STARTING_TITLE");
      addLanguageString("mainFrame_startingFrame","message",
	                implClientConfigPackage+"ManageImplClient","ManageImplClient.FRAME_STARTING_LABEL");

      String implFormPackage = "lannovo.implclient.screen.form.";
      addLanguageString("cardForm_insertMode","buttonLabel_save",
	                implFormPackage+"CardFormInsertManager","CardFormInsertManager.BUTTON_LABEL_SAVE");

      addLanguageString("cardForm_insertMode","buttonLabel_saveThenUpdate",
	                implFormPackage+"CardFormInsertManager","CardFormInsertManager.BUTTON_LABEL_SAVE_THEN_UPDATE");

      addLanguageString("cardForm_insertMode","buttonLabel_saveThenNextInsert",
	                implFormPackage+"CardFormInsertManager","CardFormInsertManager.BUTTON_LABEL_SAVE_THEN_NEXT_INSERT");

      addLanguageString("cardForm_updateMode","buttonLabel_save",
	                implFormPackage+"CardFormUpdateManager","CardFormUpdateManager.BUTTON_LABEL_SAVE");

      addLanguageString("cardForm_updateMode","buttonLabel_delete",
	                implFormPackage+"CardFormUpdateManager","CardFormUpdateManager.BUTTON_LABEL_DELETE");

      addLanguageString("cardForm_updateMode","buttonLabel_afterInsert_endOfInsert",
	                implFormPackage+"CardFormUpdateManager","CardFormUpdateManager.BUTTON_LABEL_END_OF_INSERT");

      addLanguageString("cardForm_updateMode","buttonLabel_afterInsert_nextInsert",
	                implFormPackage+"CardFormUpdateManager","CardFormUpdateManager.BUTTON_LABEL_NEXT_INSERT");

      addLanguageString("cardForm_updateMode","message_cannotSaveBecauseNoChange",
	                implFormPackage+"CardFormUpdateManager","CardFormUpdateManager.LABEL_CANNOT_SAVE_BECAUSE_NO_CHANGE");

      addLanguageString("listForm","buttonLabel_add",
	                implFormPackage+"ListForm","ListForm.BUTTON_LABEL_ADD");

      addLanguageString("listForm","popupItem_defaultPrint",
	                implFormPackage+"ListForm","ListForm.POPUP_ITEM_DEFAULT_PRINT");

      addLanguageString("listForm","popupItem_edit",
	                implFormPackage+"ListForm","ListForm.POPUP_ITEM_EDIT");

      addLanguageString("listForm","popupItem_export",
	                implFormPackage+"ListForm","ListForm.POPUP_ITEM_EXPORT");

      addLanguageString("listForm","label_deletedState_rowCount",
	                implFormPackage+"ListForm","ListForm.LABEL_DELETEDSTATE_ROWCOUNT");

      addLanguageString("listForm","edit_title",
	                implFormPackage+"ListForm","ListForm.EDIT_TITLE");

      addLanguageString("selectRecordForm","buttonLabel_add",
	                implFormPackage+"SelectRecordForm","SelectRecordForm.BUTTON_LABEL_ADD");

      addLanguageString("selectRecordForm","buttonLabel_undef",
	                implFormPackage+"SelectRecordForm","SelectRecordForm.BUTTON_LABEL_UNDEF");

      addLanguageString("selectRecordForm","buttonLabel_select",
	                implFormPackage+"SelectRecordForm","SelectRecordForm.BUTTON_LABEL_SELECT");

      addLanguageString("menuForm","buttonLabel_comeBack",
	                implFormPackage+"MenuForm","MenuForm.BUTTON_LABEL_COMEBACK");

      addLanguageString("menuForm","buttonLabel_quit",
	                implFormPackage+"MenuForm","MenuForm.BUTTON_LABEL_QUIT");

      String implScreenPackage = "lannovo.implclient.screen.";
      addLanguageString("screen","buttonLabel_comeBack",
	                implScreenPackage+"Screen","Screen.BUTTON_LABEL_COMEBACK");

      addLanguageString("screen","buttonLabel_quit",
	                implScreenPackage+"Screen","Screen.BUTTON_LABEL_QUIT");

      addLanguageString("screen","buttonLabel_screen2",
	                implScreenPackage+"Screen","Screen.BUTTON_LABEL_SCREEN2");


      // The package is written inline instead of through implScreenPackage, but the resulting
      // class name is the same string.
      addLanguageString("dependentFrame","buttonLabel_comeBack",
	                "lannovo.implclient.screen."+"DependentFrame","DependentFrame.BUTTONLABEL_COMEBACK");

      String implFieldPackage = "lannovo.implclient.screen.form.field.";
      addLanguageString("field","value_deletedState",
	                implFieldPackage+"ImplField","ImplField.VALUE_DELETEDSTATE");

      addLanguageString("fieldContainer","partOfMessage_errorFor",
	                implFieldPackage+"FieldContainer","FieldContainer.MSGPART_ERROR_FOR");

      addLanguageString("writeChoiceSimpleField","partOfMessage_onlySuggestedValueErrStart",
	                implFieldPackage+"HelpFieldTextField","HelpFieldTextField.MSGPART_SUGGESTEDVALUE_ERRSTART");

      addLanguageString("writeChoiceSimpleField","partOfMessage_onlySuggestedValueErrEnd",
	                implFieldPackage+"HelpFieldTextField","HelpFieldTextField.MSGPART_SUGGESTEDVALUE_ERREND");

      String clientPrintPackage = "lannovo.client.print.";
      addLanguageString("printPreview","buttonLabel_print",
	                clientPrintPackage+"PrintPreview","PrintPreview.BUTTON_LABEL_PRINT");

      addLanguageString("printPreview","title",
	                clientPrintPackage+"PrintPreview","PrintPreview.LABEL_TITLE");

      addLanguageString("printPreview","partOfMessage_pages",
	                clientPrintPackage+"PrintPreview","PrintPreview.LABEL_PAGES");

      addLanguageString("printPreview","popupItem_test",
	                clientPrintPackage+"PrintPreview","PrintPreview.POPUPITEM_TEST");

      String implScreenExportPackage = "lannovo.implclient.screen.export.";
      addLanguageString("exportControlPanel","title",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.FRAME_TITLE");

      addLanguageString("exportControlPanel","label_columnNamesAsFirstRow",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.LABEL_COLUMN_NAME_AS_FIRST_ROW");

      addLanguageString("exportControlPanel","label_onlySelectedRows",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.LABEL_ONLY_SELECTED_ROWS");

      addLanguageString("exportControlPanel","label_columnSeparator",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.LABEL_COLUMNSEPARATOR");

      addLanguageString("exportControlPanel","label_rowSeparator",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.LABEL_ROWSEPARATOR");

      addLanguageString("exportControlPanel","label_before",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.LABEL_BEFORE");

      addLanguageString("exportControlPanel","label_after",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.LABEL_AFTER");

      addLanguageString("exportControlPanel","buttonLabel_reset",
	                implScreenExportPackage+"ExportPanelControl","ExportPanelControl.BUTTONLABEL_RESET");

      // These two captions are read from ListForm in the form package, even though their apply-on
      // names start with exportControlPanel.
      addLanguageString("exportControlPanel_clipboardCopy","caption",
	                implFormPackage+"ListForm","ListForm.EXPORT_BUTTON_LABEL_CLIPBOARD_COPY");

      addLanguageString("exportControlPanel_edit","caption",
	                implFormPackage+"ListForm","ListForm.EXPORT_BUTTON_LABEL_EDIT_CAPTION");

      // Holds the same string as implScreenExportPackage.
      String implScreenExportPackage2 = "lannovo.implclient.screen.export.";
      addLanguageString("exportControlPanel_save","caption",
	                implScreenExportPackage2+"SaveToFileExportManager","SaveToFileExportManager.CAPTION_SAVE");

      addLanguageString("exportControlPanel_save","buttonLabel_save",
	                implScreenExportPackage2+"SaveToFileExportManager","SaveToFileExportManager.BUTTON_LABEL_SAVE");

      addLanguageString("exportControlPanel_save","title",
	                implScreenExportPackage2+"SaveToFileExportManager","SaveToFileExportManager.TITLE");

      addLanguageString("exportControlPanel_save","label_file",
	                implScreenExportPackage2+"SaveToFileExportManager","SaveToFileExportManager.LABEL_FILE");

      String implQueryBuilderPackage = "lannovo.implclient.query.selectbuilder.";
      addLanguageString("selectQuery","partOfMessage_filteredBy",
	                implQueryBuilderPackage+"SelectQueryBuilder","SelectQueryBuilder.MSG_FILTEREDBY");

      String schemaPackage = "lannovo.implclient.toserver.schema.";
      addLanguageString("schemaTable","partOfMessage_listOf",
	                schemaPackage+"SchemaTable","SchemaTable.LIST_TITLE_PREFIX");

      addLanguageString("schemaTable","partOfMessage_cardOf",
	                schemaPackage+"SchemaTable","SchemaTable.CARD_TITLE_PREFIX");

      // Same string as schemaPackage. In the format entries below, the class differs per type
      // while the constant may be shared. For example, dateFormat and timeFormat both use
      // ValueFormater.MSG_ERRSTART, with classes DateValueFormater and TimeValueFormater
      // respectively.
      String valueFormatPackage = "lannovo.implclient.toserver.schema.";
      addLanguageString("dateFormat","partOfMessage_errStart",
	                valueFormatPackage+"DateValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("dateFormat","partOfMessage_errEnd",
	                valueFormatPackage+"DateValueFormater","ValueFormater.MSG_ERREND");

      addLanguageString("timeFormat","partOfMessage_errStart",
	                valueFormatPackage+"TimeValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("timeFormat","partOfMessage_errEnd",
	                valueFormatPackage+"TimeValueFormater","ValueFormater.MSG_ERREND");

      addLanguageString("dateTimeFormat","partOfMessage_errStart",
	                valueFormatPackage+"DateTimeValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("dateTimeFormat","partOfMessage_errEnd",
	                valueFormatPackage+"DateTimeValueFormater","ValueFormater.MSG_ERREND");

      addLanguageString("integerFormat","partOfMessage_errStart",
	                valueFormatPackage+"IntegerValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("integerFormat","partOfMessage_errEnd",
	                valueFormatPackage+"IntegerValueFormater","ValueFormater.MSG_ERREND");

      addLanguageString("floatFormat","partOfMessage_errStart",
	                valueFormatPackage+"FloatValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("floatFormat","partOfMessage_errEnd",
	                valueFormatPackage+"FloatValueFormater","ValueFormater.MSG_ERREND");

      addLanguageString("moneyFormat","partOfMessage_errStart",
	                valueFormatPackage+"MoneyValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("moneyFormat","partOfMessage_errEnd",
	                valueFormatPackage+"MoneyValueFormater","ValueFormater.MSG_ERREND");

      addLanguageString("booleanFormat","partOfMessage_errStart",
	                valueFormatPackage+"BooleanValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("booleanFormat","partOfMessage_errEnd",
	                valueFormatPackage+"BooleanValueFormater","ValueFormater.MSG_ERREND");

      addLanguageString("textFormat","partOfMessage_errStart",
	                valueFormatPackage+"TextValueFormater","ValueFormater.MSG_ERRSTART");

      addLanguageString("textFormat","partOfMessage_errEnd",
	                valueFormatPackage+"TextValueFormater","ValueFormater.MSG_ERREND");

      // Beyond the shared start and end parts, textFormat adds constants of its own on
      // TextValueFormater for the too-big and telephone messages.
      addLanguageString("textFormat","partOfMessage_errTooBigStart",
	                valueFormatPackage+"TextValueFormater","TextValueFormater.MSG_ERRTOOBIG_START");

      addLanguageString("textFormat","partOfMessage_errTooBigMiddle",
	                valueFormatPackage+"TextValueFormater","TextValueFormater.MSG_ERRTOOBIG_MIDDLE");

      addLanguageString("textFormat","partOfMessage_errTooBigEnd",
	                valueFormatPackage+"TextValueFormater","TextValueFormater.MSG_ERRTOOBIG_END");

      addLanguageString("textFormat","partOfMessage_telErrStart",
	                valueFormatPackage+"TextValueFormater","TextValueFormater.MSG_TEL_ERRSTART");

      addLanguageString("textFormat","partOfMessage_telErrEnd",
	                valueFormatPackage+"TextValueFormater","TextValueFormater.MSG_TEL_ERREND");


      String implQueryResultPackage = "lannovo.implclient.query.result.";
      // Unlike the other entries, which use Class.CONSTANT, this constant is written fully
      // qualified.
      addLanguageString("queryResult","messageTitle_done",
	                implQueryResultPackage+"QueryResult",
	                "lannovo.implclient.query.result.QueryResult.TITLEMESSAGE_DONE");

      addLanguageString("queryResult","messageTitle_error",
	                implQueryResultPackage+"QueryResult",
	                "lannovo.implclient.query.result.QueryResult.TITLEMESSAGE_ERROR");

      // Registered through the deleted variant, which takes no class or constant; the isDeleted
      // warning in getMelbaApplyOnKey is where such entries surface.
      addLanguageStringDeleted("serverAnalyser","partOfMessage_cannotDeleteBecauseDependencies");

      // valueFormat points at the ValueFormater class itself, in the same package string as the
      // per-type formatters.
      addLanguageString("valueFormat","partOfMessage_valueRequired",valueFormatPackage+"ValueFormater","ValueFormater.MSGPART_VALUE_REQUIRED");

      addLanguageString("fkField","partOfMessage_valueRequired",implFieldPackage+"FkField","FkField.MSGPART_VALUE_REQUIRED");
    }

  /**
   * All four helpers write into mapLanguageStringConverter, so they may be called only after
   * createMapConverters has created that map.
   */
  private void addLanguageString(String applyOn,String key,String javaClassName,String javaConstant)
  throws FatalException
    {
      addKnownDefaultParameter(mapLanguageStringConverter,applyOn,key,javaClassName,javaConstant);
    }

  /**
   * Same four arguments as addLanguageString, but passed to the superclass's deprecated
   * registration.
   */
  private void addLanguageStringDeprecated(String applyOn,String key,String javaClassName,String javaConstant)
  throws FatalException
    {
      addKnownDefaultParameterDeprecated(mapLanguageStringConverter,applyOn,key,javaClassName,javaConstant);
    }

  /**
   * Takes only the pair, since a deleted entry has no class or constant to point at.
   */
  private void addLanguageStringDeleted(String applyOn,String key)
  throws FatalException
    {
      addKnownDefaultParameterDeleted(mapLanguageStringConverter,applyOn,key);
    }

  /**
   * Also takes only the pair and passes it to addKnownDefaultParameterIgnored.
   */
  private void addLanguageStringIgnored(String applyOn,String key)
  throws FatalException
    {
      addKnownDefaultParameterIgnored(mapLanguageStringConverter,applyOn,key);
    }

  /**
   * Filled by getMelbaApplyOnKey and read by getValue, it holds JgLanguageString elements keyed by
   * their SashipaApplyOnKey. Although it is declared last, its initializer runs right after super
   * returns and before the constructor's prepareAll call.
   */
  private Map mapLanguageStringValue = new HashMap();

  interface Marker
    {
    }
}
