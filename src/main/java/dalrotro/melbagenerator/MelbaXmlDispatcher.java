/*
 * Builds the table that tells the XML reader which analyser handles each tag name in a Melba
 * application document, and holds the result built from the main analysed element. createMapMarkup
 * fills a String-keyed map. Elements that become model objects get an analyser from their Jg
 * class's static factory, while wrapper, list and simple value elements get a generic
 * XmlElementAnalyserReader analyser. setMainAnalysedElement wraps the analysed element in a
 * MelbaApplicationResult, which getMelbaApplicationResult then returns, throwing FatalException
 * until that has happened. The read-only flag is the only setting: it is read when the map is
 * built, so it only counts if set before createMapMarkup runs.
 */
package dalrotro.melbagenerator;

import java.util.HashMap;
import java.util.Map;

import dalrotro.melbagenerator.application.JgApplication;
import dalrotro.melbagenerator.application.JgArchitecture;
import dalrotro.melbagenerator.application.JgDbAccessStage;
import dalrotro.melbagenerator.application.JgGraphicalUserInterface;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgDimension;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.melbagenerator.common.JgPoint;
import dalrotro.melbagenerator.common.JgRectangle;
import dalrotro.melbagenerator.defaultparameter.JgDefaultParameter;
import dalrotro.melbagenerator.defaultparameter.JgDefaultParameterSet;
import dalrotro.melbagenerator.languagedefinitions.JgBooleanFormat;
import dalrotro.melbagenerator.languagedefinitions.JgClientLanguageStringSet;
import dalrotro.melbagenerator.languagedefinitions.JgDateFormat;
import dalrotro.melbagenerator.languagedefinitions.JgDateTimeFormat;
import dalrotro.melbagenerator.languagedefinitions.JgDialogBoxSet;
import dalrotro.melbagenerator.languagedefinitions.JgFloatFormat;
import dalrotro.melbagenerator.languagedefinitions.JgIntegerFormat;
import dalrotro.melbagenerator.languagedefinitions.JgLanguageDefinition;
import dalrotro.melbagenerator.languagedefinitions.JgLanguageString;
import dalrotro.melbagenerator.languagedefinitions.JgLocale;
import dalrotro.melbagenerator.languagedefinitions.JgMoneyFormat;
import dalrotro.melbagenerator.languagedefinitions.JgServerLanguageStringSet;
import dalrotro.melbagenerator.languagedefinitions.JgSimpleDialogBox;
import dalrotro.melbagenerator.languagedefinitions.JgTextFormat;
import dalrotro.melbagenerator.languagedefinitions.JgTimeFormat;
import dalrotro.melbagenerator.languagedefinitions.JgUpdateDialogBox;
import dalrotro.melbagenerator.languagedefinitions.JgValueFormatRef;
import dalrotro.melbagenerator.languagedefinitions.JgValueFormatSet;
import dalrotro.melbagenerator.print.JgDataRecordPrinter;
import dalrotro.melbagenerator.print.JgDistributionDrawFigure;
import dalrotro.melbagenerator.print.JgFromStatementModifier;
import dalrotro.melbagenerator.print.JgGapDrawFigure;
import dalrotro.melbagenerator.print.JgLineDrawFigure;
import dalrotro.melbagenerator.print.JgListDistribution;
import dalrotro.melbagenerator.print.JgMailingDistribution;
import dalrotro.melbagenerator.print.JgPageHeaderOrFoot;
import dalrotro.melbagenerator.print.JgPredefinedDrawFigure;
import dalrotro.melbagenerator.print.JgPrintReportImpl;
import dalrotro.melbagenerator.print.JgPrintReportRef;
import dalrotro.melbagenerator.print.JgPrinterDataSource;
import dalrotro.melbagenerator.print.JgSelectQueryModifier;
import dalrotro.melbagenerator.print.JgSelectStatementModifier;
import dalrotro.melbagenerator.print.JgSerieDrawFigure;
import dalrotro.melbagenerator.print.JgSingleRecordDistribution;
import dalrotro.melbagenerator.print.JgStaticRecordPrinter;
import dalrotro.melbagenerator.print.JgStaticTextDrawFigure;
import dalrotro.melbagenerator.print.JgSwitchDrawFigure;
import dalrotro.melbagenerator.print.JgTextDrawFigure;
import dalrotro.melbagenerator.print.JgTiedText;
import dalrotro.melbagenerator.schema.JgComputedColumn;
import dalrotro.melbagenerator.schema.JgComputedColumnRef;
import dalrotro.melbagenerator.schema.JgComputedTable;
import dalrotro.melbagenerator.schema.JgDatabase;
import dalrotro.melbagenerator.schema.JgDbms;
import dalrotro.melbagenerator.schema.JgEnvironment;
import dalrotro.melbagenerator.schema.JgSchemaColumn;
import dalrotro.melbagenerator.schema.JgSchemaFk;
import dalrotro.melbagenerator.schema.JgSchemaTable;
import dalrotro.melbagenerator.screen.JgFieldRef;
import dalrotro.melbagenerator.screen.JgScreen;
import dalrotro.melbagenerator.screen.internal.JgCardForm;
import dalrotro.melbagenerator.screen.internal.JgCardFormRef;
import dalrotro.melbagenerator.screen.internal.JgCheckBoxField;
import dalrotro.melbagenerator.screen.internal.JgComboBoxFkField;
import dalrotro.melbagenerator.screen.internal.JgComboBoxSimpleField;
import dalrotro.melbagenerator.screen.internal.JgFieldContainer;
import dalrotro.melbagenerator.screen.internal.JgHiddenSchemaValue;
import dalrotro.melbagenerator.screen.internal.JgLayout;
import dalrotro.melbagenerator.screen.internal.JgListForm;
import dalrotro.melbagenerator.screen.internal.JgListFormRef;
import dalrotro.melbagenerator.screen.internal.JgMenuForm;
import dalrotro.melbagenerator.screen.internal.JgMenuFormRef;
import dalrotro.melbagenerator.screen.internal.JgReadOnlyTextFkField;
import dalrotro.melbagenerator.screen.internal.JgResearchForm;
import dalrotro.melbagenerator.screen.internal.JgResearchFormRef;
import dalrotro.melbagenerator.screen.internal.JgSelectRecordForm;
import dalrotro.melbagenerator.screen.internal.JgSelectRecordFormRef;
import dalrotro.melbagenerator.screen.internal.JgTextAreaField;
import dalrotro.melbagenerator.screen.internal.JgTextField;
import dalrotro.melbagenerator.screen.internal.JgWriteChoiceFkField;
import dalrotro.melbagenerator.screen.internal.JgWriteChoiceSimpleField;
import dalrotro.melbagenerator.sqlquery.JgAgregatInstanceColumn;
import dalrotro.melbagenerator.sqlquery.JgCriteriaBuilder;
import dalrotro.melbagenerator.sqlquery.JgFkCastFilter;
import dalrotro.melbagenerator.sqlquery.JgFkJoin;
import dalrotro.melbagenerator.sqlquery.JgFromStatement;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumnBasedOnSchema;
import dalrotro.melbagenerator.sqlquery.JgInstanceFk;
import dalrotro.melbagenerator.sqlquery.JgInstancePk;
import dalrotro.melbagenerator.sqlquery.JgInstanceTable;
import dalrotro.melbagenerator.sqlquery.JgManualColumn;
import dalrotro.melbagenerator.sqlquery.JgOverCastFilter;
import dalrotro.melbagenerator.sqlquery.JgPkCastFilter;
import dalrotro.melbagenerator.sqlquery.JgPredefinedValue;
import dalrotro.melbagenerator.sqlquery.JgResearchCriteria;
import dalrotro.melbagenerator.sqlquery.JgSchemaFkJoin;
import dalrotro.melbagenerator.sqlquery.JgSelectQuery;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.melbagenerator.sqlquery.JgSelectStatement;
import dalrotro.melbagenerator.sqlquery.internal.JgCastSchemaValue;
import dalrotro.melbagenerator.sqlquery.internal.JgConstantCriteria;
import dalrotro.melbagenerator.sqlquery.internal.JgCriteriaRef;
import dalrotro.melbagenerator.sqlquery.internal.JgManualCriteria;
import dalrotro.melbagenerator.sqlquery.internal.JgOrderbyStatement;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlDispatcher;
import dalrotro.xmlreader.XmlElementAnalyserReader;

/**
 * Neither protected method below is called from inside this class; the map builder and the result
 * setter are only reached through XmlDispatcher, while the two public methods are the caller's
 * side of the dispatcher.
 */
public class MelbaXmlDispatcher extends XmlDispatcher
{

	/**
	 * Adds no setup of its own. Any work done during super() sees bReadOnly as false, because a
	 * boolean field starts false in Java before its initializer runs, and the initializer also
	 * sets false.
	 */
	public MelbaXmlDispatcher() throws FatalException
	{
		super();
	}

	/**
	 * Stores the flag that createMapMarkup passes to JgArchitecture.createXmlElementAnalyser for
	 * both the dataAccessStage and architecture tags. The boolean goes over by value when the map
	 * is built, so analysers already created never see a later change; only a map built after this
	 * call reflects it.
	 */
	public void setModeReadOnly(boolean p_bReadOnly) throws FatalException
	{
		bReadOnly = p_bReadOnly;
	}

	/**
	 * Returns the object made by setMainAnalysedElement, the same instance on every call until
	 * that hook runs again. While the field is still null this throws FatalException instead of
	 * returning null, so callers get a hard failure if they ask before the main element has been
	 * handed over.
	 */
	public MelbaApplicationResult getMelbaApplicationResult()
		throws FatalException
	{
		if (applicationResult == null)
			throw new  FatalException(this,
				"applicationResult is null ! Perhap's the parsing of document is not finished");
		return applicationResult;
	}

	/**
	 * Makes a fresh MelbaApplicationResult on every call, so a second call replaces the first
	 * result instead of merging into it. No null check is done here; a null element goes straight
	 * to the MelbaApplicationResult constructor, which decides what happens.
	 */
	protected void setMainAnalysedElement(
		AnalysedElement p_analysedElement)	throws FatalException
	{
		applicationResult = new MelbaApplicationResult(p_analysedElement);
	}

	/**
	 * Maps tag names to element analysers. Keys are plain Java strings compared exactly, so case
	 * and spelling matter: textAreaField and textareaField are different keys. That is why several
	 * elements appear under more than one spelling, each with its own factory call. Since a key is
	 * only a tag name, one tag gets the same kind of analyser wherever it appears in the document,
	 * whatever its parent.
	 */
	protected Map createMapMarkup() throws FatalException
	{
		// A HashMap keeps no order, so the order of the entries below has no effect on lookups;
		// grouping them is only for reading.
		HashMap map = new HashMap();

		{
			// application
			addMarkupIntoMap(map, "application",
				JgApplication.createXmlElementAnalyser());
			// JgEnvironment supplies the analyser for environment elements, next to the
			// application entry that opens the schema part of the table.
			addMarkupIntoMap(map, "environment", JgEnvironment.createXmlElementAnalyser());
			// Schema containers follow one pattern. Each set tag (dbmsSet, databaseSet,
			// schemaTableSet, schemaColumnSet, schemaFkSet) is read generically, while its member
			// tag (dbms, database, schemaTable, schemaColumn, schemaFk) uses its Jg schema class,
			// so a set and its members are parsed by different analysers.
			addMarkupIntoMap(map, "dbmsSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "dbms", JgDbms.createXmlElementAnalyser());
			addMarkupIntoMap(map, "databaseSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "database", JgDatabase.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaTableSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaTable",
				JgSchemaTable.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaColumnSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaColumn",
				JgSchemaColumn.createXmlElementAnalyser());
			// guiConfigSchemaColumn, userKey and userKeyColumn have no class of their own in this
			// table and are read with the generic analyser.
			addMarkupIntoMap(map, "guiConfigSchemaColumn",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "userKey", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "userKeyColumn",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaFkSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaFk", JgSchemaFk.createXmlElementAnalyser());
			// physicalName, singularName, shortName and pluralName are registered once each, so
			// every element that contains them shares the same generic handling for these names.
			addMarkupIntoMap(map, "physicalName", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "singularName", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "shortName", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "pluralName", XmlElementAnalyserReader.createXmlElementAnalyser());
			// JgGraphicalUserInterface analyses the interface element; its titles, start-up
			// settings, loading screen and main screen reference that follow are all generic.
			addMarkupIntoMap(map, "graphicalUserInterface",
				JgGraphicalUserInterface.createXmlElementAnalyser());
			addMarkupIntoMap(map, "mainTitle", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "separatorTitle",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "guiStarting",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "loadingScreen",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "loadingScreenContent",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "mainScreenRef",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// screenSet is a generic wrapper and each screen inside it is analysed by JgScreen.
			addMarkupIntoMap(map, "screenSet", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "screen", JgScreen.createXmlElementAnalyser());
			addMarkupIntoMap(map, "screenComeBackButton",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "title", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "label", XmlElementAnalyserReader.createXmlElementAnalyser());
			// Geometry tags map to the common value classes: bounds to JgRectangle, location to
			// JgPoint and size to JgDimension. The same classes serve firstButtonLocation
			// (JgPoint) and mailingLabelSize (JgDimension) further down, so changing one of these
			// analysers changes every tag bound to it.
			addMarkupIntoMap(map, "bounds", JgRectangle.createXmlElementAnalyser());
			addMarkupIntoMap(map, "location", JgPoint.createXmlElementAnalyser());
			addMarkupIntoMap(map, "size", JgDimension.createXmlElementAnalyser());
			// Every colour tag in this table uses JgColor's analyser and every font tag uses
			// JgFont's, whatever the tag's name. A new colour or font tag still needs its own
			// entry, because only exact names are found.
			addMarkupIntoMap(map, "color", JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultColor", JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "backgroundColor", JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "font", JgFont.createXmlElementAnalyser());
			addMarkupIntoMap(map, "resourceName",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "buttonFont", JgFont.createXmlElementAnalyser());
			addMarkupIntoMap(map, "buttonBackgroundColor",
				JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "buttonForegroundColor",
				JgColor.createXmlElementAnalyser());
			// formSet is a generic wrapper; each form kind inside it (cardForm here, then
			// listForm, menuForm, researchForm, selectRecordForm) has its own class.
			addMarkupIntoMap(map, "formSet", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "cardForm", JgCardForm.createXmlElementAnalyser());
			addMarkupIntoMap(map, "manualButtonsLocation",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "cardSchemaTableRef",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// fieldList and fieldContainer both use JgFieldContainer's analyser, so the two tags
			// are parsed the same way.
			addMarkupIntoMap(map, "fieldList", JgFieldContainer.createXmlElementAnalyser());
			addMarkupIntoMap(map, "fieldContainer",
				JgFieldContainer.createXmlElementAnalyser());
			addMarkupIntoMap(map, "layout", JgLayout.createXmlElementAnalyser());
			// Each simple field type has its own class: textField, checkBoxField,
			// comboBoxSimpleField and writeChoiceSimpleField.
			addMarkupIntoMap(map, "textField", JgTextField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "checkBoxField",
				JgCheckBoxField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "checkBoxField",
				JgCheckBoxField.createXmlElementAnalyser());
			// textareaField and textAreaField are two spellings bound to JgTextAreaField. Removing
			// either entry would leave documents that use that spelling with no analyser in this
			// map.
			addMarkupIntoMap(map, "textareaField",
				JgTextAreaField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "textAreaField",
				JgTextAreaField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "comboBoxSimpleField",
				JgComboBoxSimpleField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "writeChoiceSimpleField",
				JgWriteChoiceSimpleField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "manualFieldLocation",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Field and label colours and fonts reuse JgColor and JgFont, so they parse like any
			// other colour or font tag.
			addMarkupIntoMap(map, "fieldBackgroundColor",
				JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "fieldForegroundColor",
				JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "labelBackgroundColor",
				JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "labelForegroundColor",
				JgColor.createXmlElementAnalyser());
			addMarkupIntoMap(map, "fieldFont", JgFont.createXmlElementAnalyser());
			addMarkupIntoMap(map, "labelFont", JgFont.createXmlElementAnalyser());
			// schemaFkJoin has its own class here, separate from the JgFkJoin tags in the query
			// section.
			addMarkupIntoMap(map, "schemaFkJoin", JgSchemaFkJoin.createXmlElementAnalyser());
			addMarkupIntoMap(map, "modifier",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// choiceFkField and comboBoxFkField share JgComboBoxFkField. Likewise, both spellings
			// of the write-choice foreign-key field share JgWriteChoiceFkField, and three
			// spellings of the read-only text foreign-key field share JgReadOnlyTextFkField.
			addMarkupIntoMap(map, "choiceFkField",
				JgComboBoxFkField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "comboBoxFkField",
				JgComboBoxFkField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "writechoiceFkField",
				JgWriteChoiceFkField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "writeChoiceFkField",
				JgWriteChoiceFkField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "readonlytextFkField",
				JgReadOnlyTextFkField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "readonlyTextFkField",
				JgReadOnlyTextFkField.createXmlElementAnalyser());
			addMarkupIntoMap(map, "readOnlyTextFkField",
				JgReadOnlyTextFkField.createXmlElementAnalyser());
			// fieldRef has its own class; the navigation and choice tags that follow (schemaFkRef,
			// go, choose, hardcodedRows) are generic.
			addMarkupIntoMap(map, "fieldRef", JgFieldRef.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaFkRef",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "go", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "choose", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "hardcodedRows",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// The international value tags are all read generically; none of them has a class of
			// its own here.
			addMarkupIntoMap(map, "defaultInternationalValueList",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "internationalValue",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultInternationalValue",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// predefinedDefaultValue, defaultPredefinedValue and predefinedValue are three names
			// for the same analyser class, JgPredefinedValue.
			addMarkupIntoMap(map, "predefinedDefaultValue",
				JgPredefinedValue.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultPredefinedValue",
				JgPredefinedValue.createXmlElementAnalyser());
			addMarkupIntoMap(map, "predefinedValue",
				JgPredefinedValue.createXmlElementAnalyser());
			// Both the hideSchemaValue and hiddenSchemaValue spellings are registered. Each has a
			// generic set wrapper and a JgHiddenSchemaValue member analyser, so either spelling
			// parses to the same kind of object.
			addMarkupIntoMap(map, "hideSchemaValueSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "hideSchemaValue",
				JgHiddenSchemaValue.createXmlElementAnalyser());
			addMarkupIntoMap(map, "hiddenSchemaValueSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "hiddenSchemaValue",
				JgHiddenSchemaValue.createXmlElementAnalyser());
			// listForm uses JgListForm; insertScreen and schemaTableRef, which follow, are read
			// generically.
			addMarkupIntoMap(map, "listForm", JgListForm.createXmlElementAnalyser());
			addMarkupIntoMap(map, "insertScreen",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaTableRef",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Menu forms: menuForm has its own class, firstButtonLocation reuses JgPoint, and the
			// title, button size, button list and button tags are generic.
			addMarkupIntoMap(map, "menuForm", JgMenuForm.createXmlElementAnalyser());
			addMarkupIntoMap(map, "menuTitle", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "buttonSize",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "firstButtonLocation",
				JgPoint.createXmlElementAnalyser());
			addMarkupIntoMap(map, "menuButtonList",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "menuButton",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "menuComeBackButton",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// researchForm has its own class, while its researchFormCriteriaBuilder child is
			// generic, unlike the criteriaBuilder tag registered later with JgCriteriaBuilder.
			addMarkupIntoMap(map, "researchForm",
				JgResearchForm.createXmlElementAnalyser());
			addMarkupIntoMap(map, "researchFormCriteriaBuilder",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "selectRecordForm",
				JgSelectRecordForm.createXmlElementAnalyser());
			// Each form reference tag has its own Ref class, separate from the form definition
			// tags, so referring to a form and defining one are parsed differently.
			addMarkupIntoMap(map, "selectRecordFormRef",
				JgSelectRecordFormRef.createXmlElementAnalyser());
			addMarkupIntoMap(map, "researchFormRef",
				JgResearchFormRef.createXmlElementAnalyser());
			addMarkupIntoMap(map, "menuFormRef", JgMenuFormRef.createXmlElementAnalyser());
			addMarkupIntoMap(map, "listFormRef", JgListFormRef.createXmlElementAnalyser());
			addMarkupIntoMap(map, "cardFormRef", JgCardFormRef.createXmlElementAnalyser());
			// redefineBounds and redefineTitle are read generically, unlike bounds, which goes
			// through JgRectangle.
			addMarkupIntoMap(map, "redefineBounds",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "redefineTitle",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Query column tags: instanceColumn maps to JgInstanceColumnBasedOnSchema and
			// agregatInstanceColumn to JgAgregatInstanceColumn, while the instanceColumnList
			// wrapper is generic.
			addMarkupIntoMap(map, "instanceColumnList",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "instanceColumn",
				JgInstanceColumnBasedOnSchema.createXmlElementAnalyser());
			addMarkupIntoMap(map, "agregatInstanceColumn",
				JgAgregatInstanceColumn.createXmlElementAnalyser());
			// instanceFkColumns, referencedUserKeyColumns and, further down, fkJoin all use
			// JgFkJoin's analyser.
			addMarkupIntoMap(map, "instanceFkColumns", JgFkJoin.createXmlElementAnalyser());
			addMarkupIntoMap(map, "referencedUserKeyColumns", JgFkJoin.createXmlElementAnalyser());
			addMarkupIntoMap(map, "schemaColumnRef",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// manualColumn has its own class, while the expression text inside it is read
			// generically.
			addMarkupIntoMap(map, "manualColumn", JgManualColumn.createXmlElementAnalyser());
			addMarkupIntoMap(map, "contentOfExpression",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Computed tables mirror the schema pattern: generic set and list wrappers, with
			// JgComputedTable and JgComputedColumn for the members and JgComputedColumnRef for
			// column references.
			addMarkupIntoMap(map, "computedTableSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "computedTable", JgComputedTable.createXmlElementAnalyser());
			addMarkupIntoMap(map, "computedColumnList",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "computedColumn", JgComputedColumn.createXmlElementAnalyser());
			addMarkupIntoMap(map, "computedTableRef",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "computedColumnRef",
				JgComputedColumnRef.createXmlElementAnalyser());
			// selectQueryRef is generic, while the query itself and its select, from and order-by
			// parts each have their own class.
			addMarkupIntoMap(map, "selectQueryRef",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "selectQuery", JgSelectQuery.createXmlElementAnalyser());
			addMarkupIntoMap(map, "selectStatement", JgSelectStatement.createXmlElementAnalyser());
			addMarkupIntoMap(map, "fromStatement", JgFromStatement.createXmlElementAnalyser());
			addMarkupIntoMap(map, "orderbyStatement", JgOrderbyStatement.createXmlElementAnalyser());
			addMarkupIntoMap(map, "whereStatement", JgCriteriaBuilder.createXmlElementAnalyser());
			addMarkupIntoMap(map, "havingStatement", JgCriteriaBuilder.createXmlElementAnalyser());
			addMarkupIntoMap(map, "selectQueryBuilder", 
				JgSelectQueryBuilder.createXmlElementAnalyser());
			// selectedValue and defaultSelectedValue are simple generic values.
			addMarkupIntoMap(map, "selectedValue",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultSelectedValue",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// castFilterSet is a generic wrapper; pkCastFilter, fkCastFilter and overCastFilter
			// each have their own class.
			addMarkupIntoMap(map, "castFilterSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "pkCastFilter",
				JgPkCastFilter.createXmlElementAnalyser());
			// Four tag names bind to JgInstanceTable: instanceTable, mainInstanceTable,
			// startInstanceTable and referencedInstanceTable. They all parse the same way and
			// differ only in the tag that names them.
			addMarkupIntoMap(map, "instanceTable", JgInstanceTable.createXmlElementAnalyser());
			addMarkupIntoMap(map, "mainInstanceTable",
				JgInstanceTable.createXmlElementAnalyser());
			addMarkupIntoMap(map, "startInstanceTable",
				JgInstanceTable.createXmlElementAnalyser());
			addMarkupIntoMap(map, "referencedInstanceTable",
				JgInstanceTable.createXmlElementAnalyser());
			// The select, from and where statement builder tags are generic wrappers, unlike
			// selectQueryBuilder, which has JgSelectQueryBuilder.
			addMarkupIntoMap(map, "selectStatementBuilder",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "fromStatementBuilder",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "whereStatementBuilder",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Join and key tags: fkJoin uses JgFkJoin, the same class as the instance column joins
			// above, and instanceFk uses JgInstanceFk.
			addMarkupIntoMap(map, "fkJoin", JgFkJoin.createXmlElementAnalyser());
			addMarkupIntoMap(map, "instanceFk", JgInstanceFk.createXmlElementAnalyser());
			addMarkupIntoMap(map, "fkCastFilter", JgFkCastFilter.createXmlElementAnalyser());
			addMarkupIntoMap(map, "overCastFilter", JgOverCastFilter.createXmlElementAnalyser());
			addMarkupIntoMap(map, "excludedFieldsFromAutoResearch",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Criteria tags: the builder, research, cast, constant, reference and manual criteria
			// each have their own class, while sqlFunction, endOfCriteria and contentOfCriteria
			// are generic.
			addMarkupIntoMap(map, "criteriaBuilder", JgCriteriaBuilder.createXmlElementAnalyser());
			addMarkupIntoMap(map, "researchCriteria",
				JgResearchCriteria.createXmlElementAnalyser());
			addMarkupIntoMap(map, "castSchemaValue", JgCastSchemaValue.createXmlElementAnalyser());
			addMarkupIntoMap(map, "constantCriteria",
				JgConstantCriteria.createXmlElementAnalyser());
			addMarkupIntoMap(map, "criteriaRef", JgCriteriaRef.createXmlElementAnalyser());
			addMarkupIntoMap(map, "sqlFunction",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "endOfCriteria",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "manualCriteria", JgManualCriteria.createXmlElementAnalyser());
			addMarkupIntoMap(map, "contentOfCriteria",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// printReportSet and printReportList are generic wrappers; printReportRef and
			// printReport each have their own class.
			addMarkupIntoMap(map, "printReportSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "printReportList",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "printReportRef",
				JgPrintReportRef.createXmlElementAnalyser());
			addMarkupIntoMap(map, "printReport", JgPrintReportImpl.createXmlElementAnalyser());
			// pageSize, pageFormat, pageImageableArea and caption are read generically.
			addMarkupIntoMap(map, "pageSize", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "pageFormat", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "pageImageableArea",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "caption", XmlElementAnalyserReader.createXmlElementAnalyser());
			// pageHeader and pageFoot share the JgPageHeaderOrFoot class but use separate
			// factories, createHeaderXmlElementAnalyser and createFootXmlElementAnalyser, so each
			// tag gets an analyser built for its own role.
			addMarkupIntoMap(map, "pageHeader",
				JgPageHeaderOrFoot.createHeaderXmlElementAnalyser());
			addMarkupIntoMap(map, "pageFoot", JgPageHeaderOrFoot.createFootXmlElementAnalyser());
			addMarkupIntoMap(map, "pageContent", XmlElementAnalyserReader.createXmlElementAnalyser());
			// The three distribution kinds, list, single record and mailing, have their own
			// classes; mailingLabelSize reuses JgDimension and mailingLabelGap is generic.
			addMarkupIntoMap(map, "listDistribution",
				JgListDistribution.createXmlElementAnalyser());
			addMarkupIntoMap(map, "singleRecordDistribution",
				JgSingleRecordDistribution.createXmlElementAnalyser());
			addMarkupIntoMap(map, "mailingDistribution",
				JgMailingDistribution.createXmlElementAnalyser());
			addMarkupIntoMap(map, "mailingLabelSize",
				JgDimension.createXmlElementAnalyser());
			addMarkupIntoMap(map, "mailingLabelGap",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Record printers, the printer data source and the select query modifier each have
			// their own class in the print package.
			addMarkupIntoMap(map, "staticRecordPrinter",
				JgStaticRecordPrinter.createXmlElementAnalyser());
			addMarkupIntoMap(map, "dataRecordPrinter",
				JgDataRecordPrinter.createXmlElementAnalyser());
			addMarkupIntoMap(map, "printerDataSource",
				JgPrinterDataSource.createXmlElementAnalyser());
			addMarkupIntoMap(map, "selectQueryModifier",
				JgSelectQueryModifier.createXmlElementAnalyser());
			addMarkupIntoMap(map, "titleModifier",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "selectStatementModifier",
				JgSelectStatementModifier.createXmlElementAnalyser());
			addMarkupIntoMap(map, "fromStatementModifier",
				JgFromStatementModifier.createXmlElementAnalyser());
			// Draw figure tags each map to their own figure class; defaultSubDrawFigureAttributes
			// is generic and defaultFont reuses JgFont.
			addMarkupIntoMap(map, "serieDrawFigure",
				JgSerieDrawFigure.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultSubDrawFigureAttributes",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultFont", JgFont.createXmlElementAnalyser());
			addMarkupIntoMap(map, "switchDrawFigure",
				JgSwitchDrawFigure.createXmlElementAnalyser());
			addMarkupIntoMap(map, "textDrawFigure",
				JgTextDrawFigure.createXmlElementAnalyser());
			addMarkupIntoMap(map, "tiedText", JgTiedText.createXmlElementAnalyser());
			// condition and text are generic leaf values, read the same way wherever they occur,
			// since the map ignores the parent element.
			addMarkupIntoMap(map, "condition",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "text", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "staticTextDrawFigure",
				JgStaticTextDrawFigure.createXmlElementAnalyser());
			addMarkupIntoMap(map, "predefinedDrawFigure",
				JgPredefinedDrawFigure.createXmlElementAnalyser());
			addMarkupIntoMap(map, "lineDrawFigure",
				JgLineDrawFigure.createXmlElementAnalyser());
			addMarkupIntoMap(map, "gapDrawFigure", JgGapDrawFigure.createXmlElementAnalyser());
			// The two distribution draw figure tags share JgDistributionDrawFigure but use
			// different factories, one for list distribution and one for single-record
			// distribution.
			addMarkupIntoMap(map, "listDistributionDrawFigure",
				JgDistributionDrawFigure.createListXmlElementAnalyser());
			addMarkupIntoMap(map, "singleRecordDistributionDrawFigure",
				JgDistributionDrawFigure.createSingleRecordXmlElementAnalyser());
			// instancePk is the last query-side entry; the architecture and connection entries
			// follow.
			addMarkupIntoMap(map, "instancePk", JgInstancePk.createXmlElementAnalyser());
			// dataAccessStage and architecture are the only entries whose analyser depends on
			// dispatcher state: both receive the current bReadOnly. If setModeReadOnly(true) ran
			// before this map was built, both tags get read-only analysers; otherwise both get the
			// value false.
			addMarkupIntoMap(map, "dataAccessStage",
				JgArchitecture.createXmlElementAnalyser(bReadOnly));
			addMarkupIntoMap(map, "architecture", JgArchitecture.createXmlElementAnalyser(bReadOnly));
			// dbAccessStage has its own class, while the connection settings under it are read
			// generically.
			addMarkupIntoMap(map, "dbAccessStage",
				JgDbAccessStage.createXmlElementAnalyser());
			// The connection tags are simple values read generically: connection, JDBC-specific
			// settings, driver, protocol, driver classpath, connection string, user and password.
			addMarkupIntoMap(map, "dbConnection",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "specificToJdbc",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "dbConnectionDriver",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "dbConnectionProtocol",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "driverClasspath",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "dbConnectionString",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "user", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "password", XmlElementAnalyserReader.createXmlElementAnalyser());
			// The server-specific connection tags are also generic values.
			addMarkupIntoMap(map, "specificToServer",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "serverResourceName",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "serverConnectionString",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// The access log tags, including the three log file names, are generic values.
			addMarkupIntoMap(map, "dbAccessLog",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultDbAccessLog",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "filenameLogUpdate",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "filenameLogSelect",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "filenameLogMain",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// defaultParameterSet and defaultParameter each have their own class, unlike most set
			// tags, which are generic wrappers.
			addMarkupIntoMap(map, "defaultParameterSet",
				JgDefaultParameterSet.createXmlElementAnalyser());
			addMarkupIntoMap(map, "defaultParameter",
				JgDefaultParameter.createXmlElementAnalyser());
			// The external command tags (name, begin, end) are generic values.
			addMarkupIntoMap(map, "externalCommand",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "commandName",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "commandBegin",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "commandEnd",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// languageDefinitionSet is a generic wrapper around JgLanguageDefinition members.
			addMarkupIntoMap(map, "languageDefinitionSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "languageDefinition",
				JgLanguageDefinition.createXmlElementAnalyser());
			// dialogBoxSet has its own class, as do both dialog box kinds; their buttons and
			// messages are generic.
			addMarkupIntoMap(map, "dialogBoxSet", JgDialogBoxSet.createXmlElementAnalyser());
			addMarkupIntoMap(map, "updateDialogBox",
				JgUpdateDialogBox.createXmlElementAnalyser());
			addMarkupIntoMap(map, "simpleDialogBox",
				JgSimpleDialogBox.createXmlElementAnalyser());
			addMarkupIntoMap(map, "buttonYes", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "buttonNo", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "buttonCancel", XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "messageOnTop",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "messageOnBottom",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// languageStringSet and clientLanguageStringSet both map to JgClientLanguageStringSet;
			// serverLanguageStringSet has a class of its own.
			addMarkupIntoMap(map, "languageStringSet",
				JgClientLanguageStringSet.createXmlElementAnalyser());
			addMarkupIntoMap(map, "clientLanguageStringSet",
				JgClientLanguageStringSet.createXmlElementAnalyser());
			addMarkupIntoMap(map, "serverLanguageStringSet",
				JgServerLanguageStringSet.createXmlElementAnalyser());
			addMarkupIntoMap(map, "languageString",
				JgLanguageString.createXmlElementAnalyser());
			// valueFormatSet, locale and valueFormatRef each have their own class in the language
			// definitions package.
			addMarkupIntoMap(map, "valueFormatSet",
				JgValueFormatSet.createXmlElementAnalyser());
			addMarkupIntoMap(map, "locale", JgLocale.createXmlElementAnalyser());
			addMarkupIntoMap(map, "valueFormatRef",
				JgValueFormatRef.createXmlElementAnalyser());
			// Value formats follow one pattern: the format tag has its Jg class, and its display,
			// export and save variants are generic. For example, dateFormat uses JgDateFormat
			// while displayDateFormat, exportDateFormat and saveDateFormat are generic; a new
			// format kind needs both its class tag and its variant tags here.
			addMarkupIntoMap(map, "textFormat", JgTextFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayTextFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportTextFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveTextFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// The telephone variants of the text format and their helper tags, telephoneFormat and
			// validLetters, are generic values.
			addMarkupIntoMap(map, "displayTextFormatTelephone",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportTextFormatTelephone",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveTextFormatTelephone",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "telephoneFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "validLetters",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Date and time formats follow the same class-plus-generic-variants pattern as
			// textFormat.
			addMarkupIntoMap(map, "dateFormat", JgDateFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayDateFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportDateFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveDateFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "timeFormat", JgTimeFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayTimeFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportTimeFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveTimeFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "dateTimeFormat",
				JgDateTimeFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayDateTimeFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportDateTimeFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveDateTimeFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// Integer and float formats follow the same pattern: JgIntegerFormat and JgFloatFormat
			// for the format tags, with generic display, export and save variants.
			addMarkupIntoMap(map, "integerFormat",
				JgIntegerFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayIntegerFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportIntegerFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveIntegerFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "floatFormat", JgFloatFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayFloatFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportFloatFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveFloatFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// moneyFormat uses JgMoneyFormat; its variants and stringToAdd are generic.
			addMarkupIntoMap(map, "moneyFormat", JgMoneyFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayMoneyFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportMoneyFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveMoneyFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "stringToAdd", XmlElementAnalyserReader.createXmlElementAnalyser());
			// booleanFormat uses JgBooleanFormat. Besides the display, export and save variants,
			// its yes and no texts are separate generic tags.
			addMarkupIntoMap(map, "booleanFormat",
				JgBooleanFormat.createXmlElementAnalyser());
			addMarkupIntoMap(map, "displayBooleanFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "booleanFormatYes",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "booleanFormatNo",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "exportBooleanFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "saveBooleanFormat",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			// predefinedValueFormatSet, ignoredCharacter and integerDecimalSeparator close the
			// table as generic values.
			addMarkupIntoMap(map, "predefinedValueFormatSet",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "ignoredCharacter",
				XmlElementAnalyserReader.createXmlElementAnalyser());
			addMarkupIntoMap(map, "integerDecimalSeparator",
				XmlElementAnalyserReader.createXmlElementAnalyser());
		}
		// Returns the filled map; any tag not listed above has no analyser registered by this
		// dispatcher.
		return map;
	}

	/**
	 * Read only inside createMapMarkup; it starts false, and only setModeReadOnly changes it.
	 */
	private boolean bReadOnly = false;
	/**
	 * Stays null until setMainAnalysedElement runs; getMelbaApplicationResult checks for this.
	 */
	private MelbaApplicationResult applicationResult;
}
