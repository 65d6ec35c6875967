/*
 * Maps each pair of applyOn and key strings, read from a dialog-box element, to a MelbaApplyOnKey
 * entry used when generating initDialogBox calls. createXmlElementAnalyser returns an analyser
 * that builds one instance per XML element through the private constructor. createMapConverters
 * fills two separate tables, one for simple dialog boxes and one for update dialog boxes, through
 * small helpers that only choose the table and pass their arguments on to the inherited
 * addKnownDefaultParameter methods. getMelbaApplyOnKey then picks the table from the generator's
 * type and looks the pair up. Both tables are null until createMapConverters has run, so that call
 * must come before any lookup.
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
 *	Gestion des d&eacute;finitions par d&eacute;faut <br>
 *	pour les appels &agrave; initDialogBox.
 */
public class JgDialogBoxSet extends JgAbstractDefaultParameterSet
{
	
	/**
	 *	Construction xmlElementAnalyser
	 *	qui va analyser les m&eacute;ta-donn&eacute;es de ce type d'&eacute;l&eacute;ments.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		// Each analyseContent call returns a new instance, and this anonymous analyser is the only
		// path to the private constructor.
		return new XmlElementAnalyser(){
			public AnalysedElement analyseContent( XmlElementContent xmlElementContent ) throws FatalException {
				return new JgDialogBoxSet( xmlElementContent );
			}
		};
	}

	private JgDialogBoxSet( XmlElementContent xmlElementContent ) throws FatalException {
		super( xmlElementContent );
	}
	
	protected String getJavaBasePrefix() throws FatalException { return "dialogBoxSet"; }
	
	/**
	 * Always null.
	 */
	protected String getName() throws FatalException { return null; }

	/**
	 * Every call generated from this set is named initDialogBox.
	 */
	public String getMethodName() throws FatalException { return "initDialogBox"; }
	
	/**
	 * Example: a JgSimpleDialogBox with applyOn "screen" and key "nextButtonButLastScreen" finds
	 * the entry added with class lannovo.implclient.screen.Screen and
	 * "Screen.DIALOG_NEXT_BUT_LAST_SCREEN". The same pair on a JgUpdateDialogBox throws, because
	 * no "screen" entry is ever put in the update table.
	 */
	protected MelbaApplyOnKey getMelbaApplyOnKey( JavaGenerator forGenerator ) throws FatalException {
		String propsApplyOn;
		String propsKey;
		MelbaApplyOnKey melbaApplyOnKey = null;
		if( forGenerator instanceof JgSimpleDialogBox ) {
			JgSimpleDialogBox simpleDialogBoxSet = (JgSimpleDialogBox)forGenerator;
			propsApplyOn = simpleDialogBoxSet.getSashipaApplyOn();
			propsKey = simpleDialogBoxSet.getSashipaKey();
			
			// Il doit exister une clé de conversion.
			melbaApplyOnKey = (MelbaApplyOnKey)mapSimpleDialogConverter.get( new SashipaApplyOnKey( propsApplyOn, propsKey ) );
			// A null result means the pair was never registered in this table. Generation stops
			// here with a FatalException rather than emitting a call without a conversion.
			if( melbaApplyOnKey == null ) {
				 throw new FatalException( FatalException.USER_ERROR, this, "Apply on '" + propsApplyOn + "' with key '" + propsKey + "' is missing for simple dialog box" );
			}
		}
		else if( forGenerator instanceof JgUpdateDialogBox ) {
			JgUpdateDialogBox updDialogBox = (JgUpdateDialogBox)forGenerator;
			propsApplyOn = updDialogBox.getSashipaApplyOn();
			propsKey = updDialogBox.getSashipaKey();
			
			// Il doit exister une clé de conversion.
			melbaApplyOnKey = (MelbaApplyOnKey)mapUpdateDialogConverter.get( new SashipaApplyOnKey( propsApplyOn, propsKey ) );
			if( melbaApplyOnKey == null ) {
				 throw new FatalException( FatalException.USER_ERROR, this, "Apply on '" + propsApplyOn + "' with key '" + propsKey + "' is missing for update dialog box" );
			}
		}
		else {
			// Generators of any other type have no table, so they are rejected even before a
			// lookup is tried.
			throw new FatalException( this, "Element type is unknown: " + forGenerator + " - " + forGenerator.getClass() );
		}
		// Deprecated and deleted entries are still returned and used; they only cause warnings on
		// standard error. The two checks are independent, so an entry that is both deprecated and
		// deleted prints two warnings.
		if( melbaApplyOnKey.isDeprecated() ) System.err.println( "Warning ! Apply on '" + propsApplyOn + "' with key '" + propsKey + "' is deprecated" );
		if( melbaApplyOnKey.isDeleted() ) System.err.println( "Warning ! Apply on '" + propsApplyOn + "' with key '" + propsKey + "' is canceled. Please remove this parameter." );
		return melbaApplyOnKey;
	}

	/**
	 * Keys are SashipaApplyOnKey values and values are MelbaApplyOnKey entries; the two tables
	 * never share entries.
	 */
	private Map mapSimpleDialogConverter /* MelbaApplyOnKey */;
	private Map mapUpdateDialogConverter /* MelbaApplyOnKey */;
	
	/**
	 * Both maps are replaced on every call, so any entries from an earlier call are dropped. Each
	 * entry gives the applyOn, the key, the fully qualified Melba class and the constant reference
	 * that goes with it.
	 */
	protected void createMapConverters() throws FatalException {
		mapSimpleDialogConverter = new HashMap();
		mapUpdateDialogConverter = new HashMap();

		String packageName = "lannovo.implclient.screen.";
		addSimpleDialogBox( "screen", "previousButtonButFirstScreen", packageName+"Screen", "Screen.DIALOG_PREVIOUS_BUT_FIRST_SCREEN" );
		addSimpleDialogBox( "screen", "nextButtonButLastScreen", packageName+"Screen", "Screen.DIALOG_NEXT_BUT_LAST_SCREEN" );

		// packageName is reassigned here for the form classes. The entries from the "field" entry
		// onward spell out their full class names instead.
		packageName = "lannovo.implclient.screen.form.";
		addUpdateDialogBox( "cardForm_insertMode", "onClose", packageName+"CardFormInsertManager", "CardFormInsertManager.UPDDIALOG_SAVE_ONCLOSE" );
		addUpdateDialogBox( "cardForm_insertMode", "onHide", packageName+"CardFormInsertManager", "CardFormInsertManager.UPDDIALOG_SAVE_ONHIDE" );
		addUpdateDialogBox( "cardForm_insertMode", "onSave", packageName+"CardFormInsertManager", "CardFormInsertManager.UPDDIALOG_SAVE_THEN_COMEBACK" );
		addUpdateDialogBox( "cardForm_insertMode", "onNextInsert", packageName+"CardFormInsertManager", "CardFormInsertManager.UPDDIALOG_SAVE_THEN_INSERT" );
		addUpdateDialogBox( "cardForm_insertMode", "onGoToUpdate", packageName+"CardFormInsertManager", "CardFormInsertManager.UPDDIALOG_SAVE_THEN_UPDATE" );

		addUpdateDialogBox( "cardForm_updateMode", "onClose", packageName+"CardFormUpdateManager", "CardFormUpdateManager.UPDDIALOG_SAVE_ONCLOSE" );
		addUpdateDialogBox( "cardForm_updateMode", "onHide", packageName+"CardFormUpdateManager", "CardFormUpdateManager.UPDDIALOG_SAVE_ONHIDE" );
		addUpdateDialogBox( "cardForm_updateMode", "onChangeFilter", packageName+"CardFormUpdateManager", "CardFormUpdateManager.UPDDIALOG_SAVE_ONCHANGEFILTER" );
		addUpdateDialogBox( "cardForm_updateMode", "onSave", packageName+"CardFormUpdateManager", "CardFormUpdateManager.UPDDIALOG_SAVE_THEN_COMEBACK" );
		addUpdateDialogBox( "cardForm_updateMode", "afterInsert_onGoToNextInsert", packageName+"CardFormUpdateManager", "CardFormUpdateManager.UPDDIALOG_SAVE_THEN_INSERT" );
		addUpdateDialogBox( "cardForm_updateMode", "onDelete", packageName+"CardFormUpdateManager", "CardFormUpdateManager.UPDDIALOG_SUPPR" );
		addUpdateDialogBox( "cardForm_updateMode", "afterInsert_onDelete", packageName+"CardFormUpdateManager", "CardFormUpdateManager.UPDDIALOG_SUPPR_AFTER_INSERT" );

		// These "cardForm_updateMode" pairs go into the simple table, while the other
		// "cardForm_updateMode" pairs go into the update table. An update dialog box using one of
		// these keys therefore fails the lookup.
		addSimpleDialogBox( "cardForm_updateMode", "afterInsert_onNoSaveThenComeBack", packageName+"CardFormUpdateManager", "CardFormUpdateManager.NOSAVE_THEN_COMEBACK" );
		addSimpleDialogBox( "cardForm_updateMode", "afterInsert_onNoSaveThenNextInsert", packageName+"CardFormUpdateManager", "CardFormUpdateManager.NOSAVE_THEN_NEXT_INSERT" );

		// "listForm" is split across tables: onDelete is an update dialog box, and
		// unavailableAction is a simple one.
		addUpdateDialogBox( "listForm", "onDelete", packageName+"ListForm", "ListForm.UPDDIALOG_SUPPR" );
		addSimpleDialogBox( "listForm", "unavailableAction", packageName+"ListForm", "ListForm.DIALOG_ACTIONIMPOSSIBLE" );
		addSimpleDialogBox( "selectRecordForm", "onMissingSelection", packageName+"SelectRecordForm", "SelectRecordForm.DIALOG_SELECTMANQUANT" );
		
		addSimpleDialogBox( "field", "onResearchError", "lannovo.implclient.screen.form.field.ImplField", "ImplField.DIALOG_ERR_RECHERCHE" );

		addSimpleDialogBox( "criteriaResearchUnit", "onResearchError", "lannovo.implclient.query.selectbuilder.CriteriaResearchUnit", "CriteriaResearchUnit.DIALOG_ERR" );

		addSimpleDialogBox( "printReport", "onError", "lannovo.client.print.PrintManager", "PrintManager.DIALOG_ERROR" );
		
		addSimpleDialogBox( "exportControlPanel", "onReset", "lannovo.implclient.screen.export.ExportPanelControl", "ExportPanelControl.DIALOG_RESET" );
	}
	
	/**
	 * Passes convertMethodName on as the last argument of the inherited call; addUpdateDialogBox
	 * passes convertLetteral in the same position.
	 */
	private void addSimpleDialogBox( String sashipaApplyOn, String sashipaKey, String melbaClassName, String convertMethodName ) throws FatalException {
		addKnownDefaultParameter( mapSimpleDialogConverter, sashipaApplyOn, sashipaKey, melbaClassName, convertMethodName );
	}
	
	private void addUpdateDialogBox( String sashipaApplyOn, String sashipaKey, String melbaClassName, String convertLetteral ) throws FatalException {
		addKnownDefaultParameter( mapUpdateDialogConverter, sashipaApplyOn, sashipaKey, melbaClassName, convertLetteral );
	}
	
	/**
	 * The Deprecated helpers take the same four arguments as the plain ones, and the Deleted and
	 * Ignored helpers take only the pair, with no class or constant.
	 */
	private void addSimpleDialogBoxDeprecated( String sashipaApplyOn, String sashipaKey, String melbaClassName, String convertMethodName ) throws FatalException {
		addKnownDefaultParameterDeprecated( mapSimpleDialogConverter, sashipaApplyOn, sashipaKey, melbaClassName, convertMethodName );
	}
	
	private void addUpdateDialogBoxDeprecated( String sashipaApplyOn, String sashipaKey, String melbaClassName, String convertLetteral ) throws FatalException {
		addKnownDefaultParameterDeprecated( mapUpdateDialogConverter, sashipaApplyOn, sashipaKey, melbaClassName, convertLetteral );
	}
	
	private void addSimpleDialogBoxDeleted( String sashipaApplyOn, String sashipaKey ) throws FatalException {
		addKnownDefaultParameterDeleted( mapSimpleDialogConverter, sashipaApplyOn, sashipaKey );
	}
	
	private void addUpdateDialogBoxDeleted( String sashipaApplyOn, String sashipaKey ) throws FatalException {
		addKnownDefaultParameterDeleted( mapUpdateDialogConverter, sashipaApplyOn, sashipaKey );
	}
	
	private void addSimpleDialogBoxIgnored( String sashipaApplyOn, String sashipaKey ) throws FatalException {
		addKnownDefaultParameterIgnored( mapSimpleDialogConverter, sashipaApplyOn, sashipaKey );
	}
	
	private void addUpdateDialogBoxIgnored( String sashipaApplyOn, String sashipaKey ) throws FatalException {
		addKnownDefaultParameterIgnored( mapUpdateDialogConverter, sashipaApplyOn, sashipaKey );
	}
}
