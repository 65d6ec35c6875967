/*
 * Builds the generator for a set of default customization parameters read from XML. The analyser
 * creates an instance from each element's content. The constructor builds a fresh map from applyOn
 * names to DefaultParameterApplyOn definitions, hands that one map to every child
 * JgDefaultParameter, and drops the children marked deleted. getClassContent then emits a
 * protected void method, initialiseDefaultCustomization(DefaultCustomization paramDefault). Its
 * body is each remaining child's executable content in list order, followed by a call to
 * initClientLanguageDefinitions. The static helpers fill the map, grouping Melba definitions under
 * each applyOn key.
 */
package dalrotro.melbagenerator.defaultparameter;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcMethod;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Java generator for default customization.
 */
public class JgDefaultParameterSet extends AbstractAnalysedElementJavaGenerator
{
  /**
 	* Create and return the XmlElementAnalyser linked to 
 	* {@link JgDefaultParameterSet} instances. 
 	* @return the {@link XmlElementAnalyser}.
 	* @throws FatalException If an error occur.
	*/ 
  public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
  {
    // Each analyseContent call builds a new JgDefaultParameterSet, and this analyser is the only
    // path to the private constructor.
    return new XmlElementAnalyser () {
      public AnalysedElement analyseContent (XmlElementContent xmlElementContent) throws FatalException {
        return (new JgDefaultParameterSet (xmlElementContent));
      } // analyseContent
    }
    ; // new
  }// createAnalyser

  /**
   * @see JgDefaultParameter#setMapApplyOn(java.util.Map)
   */
  private Map mapApplyOn;

  /**
   * List of {@link JgDefaultParameter}.<br>
   */	
  private List lstDefaultParameter;
	
  /**
   * Every child of the content must be a JgDefaultParameter, because the loop below casts each one
   * and any other type fails with a ClassCastException.
   */
  private JgDefaultParameterSet (XmlElementContent xmlElementContent) throws FatalException
  {
    super (xmlElementContent); 
    // The map is built before the loop because each child receives it, so every set instance gets
    // its own map, shared by all of its children.
    this.mapApplyOn = createMapApplyOn ();
    this.lstDefaultParameter = xmlElementContent.getChildList ();
		
    // Set details map (mapApplyOn) to child
    for (
        ListIterator itr = this.lstDefaultParameter.listIterator (); 
        itr.hasNext ();
        ) {
      // The map is set on each child before isDeleted is asked, so deleted children also receive
      // it.
      JgDefaultParameter def = (JgDefaultParameter) itr.next ();
      def.setMapApplyOn (this.mapApplyOn);

      // Deleted parameters are removed from the list
      if (def.isDeleted ()) {
        // Removal goes through the iterator so the ongoing iteration stays valid. Afterwards the
        // list holds only non-deleted children, and getExecutableContent relies on that.
        itr.remove ();
      } // delete
    } // for itr    
  }// Constructor

	/**
	 * Return <b>void</b>
	 */
	public String getReturnedType () throws FatalException
	{
		// getClassContent uses this value as the return type in the generated prototype.
		return "void";
	}//getReturnedType

  /**
   * Return always <b>customization</b>    
   */
  protected String getJavaBasePrefix () throws FatalException
  {
    return "customization";
  }//getJavaBasePrefix  

  /**
   * Return <b>null</b>
	 */
  protected String getName () throws FatalException
  {
    return null;
  }//getName
 
  /**
	 * Return the Melba method name 
	 * ("<b>initialiseDefaultCustomization</b>").
	 * Show this method prototype :
	 * <pre>
   * initialiseDefaultCustomization(DefaultCustomization paramDefault)
	 * </pre>
	 */
  public String getMethodName () throws FatalException
  {
    // This single name serves both as the JcMethod name and inside the prototype text in
    // getClassContent, so changing it here keeps the two consistent.
    return "initialiseDefaultCustomization";
  }//getName

  public JcExecutableContent getExecutableContent (ExecutableResources executableResources) throws FatalException
  {
    JcExecutableContent content = new JcExecutableContent (null);

		// Children are appended in list order, so the generated statements follow the XML order.
		// An empty list yields a body holding only the initClientLanguageDefinitions call.
		for (
			ListIterator itr = this.lstDefaultParameter.listIterator (); 
			itr.hasNext ();
			) {
			JgDefaultParameter cliParam = (JgDefaultParameter) itr.next ();
			content.append (cliParam.getExecutableContent (executableResources));
		} // for itr

		// Initialise all default customization
		content.appendLine ("initClientLanguageDefinitions(paramDefault);");

    return content;
  }// getExecutableContent

  /**
   * The prototype string comes out as "protected void
   * initialiseDefaultCustomization(DefaultCustomization paramDefault) throws FatalException", with
   * the body taken from getExecutableContent.
   */
  public JcClassContent getClassContent (ClassResources classResources) throws FatalException
  {
    // Method prototype
    StringBuffer methodPrototype = new StringBuffer ("protected ");
    methodPrototype.append (getReturnedType ());
    methodPrototype.append (" ");
    methodPrototype.append (getMethodName ());
    methodPrototype.append ("(DefaultCustomization paramDefault)");
    methodPrototype.append (" throws FatalException");
    JcMethod javaContentMethod = new JcMethod (getMethodName (), methodPrototype.toString ());

    // Method content
    javaContentMethod.append (getExecutableContent (new ExecutableResources (classResources)));
    
    // The JcMethod is returned as the class content, so the generated class gains just this one
    // method.
    return javaContentMethod;		
  }
  
  // Client Melba apply on information
	private static Map createMapApplyOn () throws FatalException
	{
		// Keys are applyOn names such as "textFormat", "field" or "screen". Each value is a
		// DefaultParameterApplyOn holding the Melba definitions for that key, indexed by parameter
		// name.
		HashMap mymapApplyOn = new HashMap ();

    // Replacement definition for the deprecated textValueFormater/defaultValueModifier.
    final String METHAPPLYON_TYPE_DEFAULTVALUEMODIFIER = "applyOn='textFormat' type='modifier'";

    // textValueFormater
    {
      // Class names are appended to this prefix, so shortPath + "TextValueFormater" becomes
      // "lannovo.implclient.toserver.schema.TextValueFormater". The deprecated
      // textValueFormater/defaultValueModifier and the current textFormat/modifier both use this
      // path and ValueFormater.DEFAULT_VALUE_MODIFIER.
      String shortPath = "lannovo.implclient.toserver.schema.";

      // textValueFormater/defaultValueModifier
      // (define enum 'modifier') - deprecated
      deprecated_addMapApplyOnDefaultParameter (
          mymapApplyOn
        , "textValueFormater"
        , "defaultValueModifier"
        , new SchemaValueModifierDefaultParameterMelba (
            shortPath + "TextValueFormater"
          , "ValueFormater.DEFAULT_VALUE_MODIFIER"
          )
        , METHAPPLYON_TYPE_DEFAULTVALUEMODIFIER
        );

      // textFormat/modifier
      // (define enum 'modifier')
      addMapApplyOnDefaultParameter (
          mymapApplyOn
        , "textFormat"
        , "modifier"
        , new SchemaValueModifierDefaultParameterMelba (
            shortPath + "TextValueFormater"
          , "ValueFormater.DEFAULT_VALUE_MODIFIER"
          )
        );

      // textSchemaColumn/criteriaCaseSensitive
      addMapApplyOnDefaultParameter (
          mymapApplyOn
        , "textSchemaColumn"
        , "criteriaCaseSensitive"
        , new BooleanDefaultParameterMelba (
            shortPath + "TextValueFormater"
          , "ValueFormater.CRITERIA_CASESENSITIVE"
          )
        );
    } // textValueFormater

		// GraphicComponent
		{
			// fkField/readOnlyWhenSurFilterForUpdate is registered first, so it creates the
			// "fkField" entry with the FkField path. The font, size and color calls below then add
			// to that same entry through addMapApplyOnDefaultParameter_allFields.
			String screenFormShortPath = "lannovo.implclient.screen.form.field.";

			// fkField/readOnlyWhenSurFilterForUpdate
			addMapApplyOnDefaultParameter 
				(mymapApplyOn
				,"fkField"
				,"readOnlyWhenSurFilterForUpdate"
				,new BooleanDefaultParameterMelba (screenFormShortPath + "FkField","FkField.READONLY_WHEN_SURFILTER_FOR_UPDATE")
				);
				
			// field/labelFont
			addMapApplyOnDefaultParameter_allFields 
				(mymapApplyOn
				,"labelFont"
				,"ImplField.LABEL_FONT"
				);

			// field/fieldFont
			addMapApplyOnDefaultParameter_allFields 
				(mymapApplyOn
				,"fieldFont"
				,"ImplField.FIELD_FONT"
				);

			// field/size
			addMapApplyOnDefaultParameter_allFields (mymapApplyOn,"size"
				,"ImplField.DIMENSION"
				);

			// field/fieldBackgroundColor
			addMapApplyOnDefaultParameter_allFields (mymapApplyOn,"fieldBackgroundColor"
				,"ImplField.CHAMP_BACKGROUND_COLOR"
				);

			// field/labelBackgroundColor
			addMapApplyOnDefaultParameter_allFields (mymapApplyOn,"labelBackgroundColor"
				,"ImplField.LABEL_BACKGROUND_COLOR"
				);

			// field/fieldForegroundColor
			addMapApplyOnDefaultParameter_allFields (mymapApplyOn,"fieldForegroundColor"
				,"ImplField.CHAMP_FOREGROUND_COLOR"
				);

			// field/labelForegroundColor
			addMapApplyOnDefaultParameter_allFields (mymapApplyOn,"labelForegroundColor"
				,"ImplField.LABEL_FOREGROUND_COLOR"
				);

			// field/disabledFieldBackgroundColor
			addMapApplyOnDefaultParameter_allFields (mymapApplyOn,"disabledFieldBackgroundColor"
				,"ImplField.DISABLE_CHAMP_BACKGROUND_COLOR"
				);

			// field/disabledFieldForegroundColor
			addMapApplyOnDefaultParameter_allFields (mymapApplyOn,"disabledFieldForegroundColor"
				,"ImplField.DISABLE_CHAMP_FOREGROUND_COLOR"
				);
		} // GraphicComponent
		
		// Form
		{
			// All five menuForm parameters share one "menuForm" entry whose path ends in MenuForm;
			// they differ only in the MenuForm constant they name.
			String myFormShortPath = "lannovo.implclient.screen.form.";

			// menuForm/titleFont
			addMapApplyOnDefaultParameter (mymapApplyOn,"menuForm","titleFont"
				,new DefaultParameterMelba (myFormShortPath + "MenuForm","MenuForm.MENU_TITLE_FONT")
				);
			
			// menuForm/titleColor
			addMapApplyOnDefaultParameter (mymapApplyOn,"menuForm","titleColor"
				,new DefaultParameterMelba (myFormShortPath + "MenuForm","MenuForm.MENU_TITLE_COLOR")
				);

			// menuForm/buttonFont
			addMapApplyOnDefaultParameter (mymapApplyOn,"menuForm","buttonFont"
				,new DefaultParameterMelba (myFormShortPath + "MenuForm","MenuForm.BUTTON_FONT")
				);

			// menuForm/buttonBackgroundColor
			addMapApplyOnDefaultParameter (mymapApplyOn,"menuForm","buttonBackgroundColor"
				,new DefaultParameterMelba (myFormShortPath + "MenuForm","MenuForm.BUTTON_BACKGROUND_COLOR")
				);
			
			// menuForm/buttonForegroundColor
			addMapApplyOnDefaultParameter (mymapApplyOn,"menuForm","buttonForegroundColor"
				,new DefaultParameterMelba (myFormShortPath + "MenuForm","MenuForm.BUTTON_FOREGROUND_COLOR")
				);				
		} // Form
		
		// Screen
		{
			// Every screen parameter registered here builds its path from this prefix plus
			// "Screen", so the "screen" entry's path ends in Screen.
			String screenShortPath = "lannovo.implclient.screen.";

			// screen/backgroundColor
			addMapApplyOnDefaultParameter (mymapApplyOn,"screen","backgroundColor"
				,new DefaultParameterMelba (screenShortPath + "Screen","Screen.BACKGROUND_COLOR")
				);

			// One constant serves as the replacement name reported for the misspelled
			// "combackButtonBounds" and as the parameter name of the current entry, so the two
			// cannot drift apart. Both point to Screen.BOUNDS_BTN_COMEBACK.
			final String METHAPPLYON_WARNING_COMEBACKBUTTONBOUNDS = "comeBackButtonBounds";
			
			// screen/combackButtonBounds : Deprecated - Rename comeBackButtonBounds
			deprecated_addMapApplyOnDefaultParameter (mymapApplyOn,"screen","combackButtonBounds"
				,new DefaultParameterMelba (screenShortPath + "Screen","Screen.BOUNDS_BTN_COMEBACK")
				, METHAPPLYON_WARNING_COMEBACKBUTTONBOUNDS
				);

			// screen/comeBackButtonBounds
			addMapApplyOnDefaultParameter (mymapApplyOn,"screen", METHAPPLYON_WARNING_COMEBACKBUTTONBOUNDS
				,new DefaultParameterMelba (screenShortPath + "Screen","Screen.BOUNDS_BTN_COMEBACK")
				);

			// screen/nextButtonBounds
			addMapApplyOnDefaultParameter (mymapApplyOn,"screen","nextButtonBounds"
				,new DefaultParameterMelba (screenShortPath + "Screen","Screen.BOUNDS_BTN_FOLLOWING")
				);

			// screen/previousButtonBounds
			addMapApplyOnDefaultParameter (mymapApplyOn,"screen","previousButtonBounds"
				,new DefaultParameterMelba (screenShortPath + "Screen","Screen.BOUNDS_BTN_PREVIOUS")
				);				

			// selectRecordForm/insertButtonBounds
			deleted_addMapApplyOnDefaultParameter (mymapApplyOn,"selectRecordForm","insertButtonBounds");

			// selectRecordForm/selectButtonBounds
			deleted_addMapApplyOnDefaultParameter (mymapApplyOn,"selectRecordForm","selectButtonBounds");

			// selectRecordForm/ndefButtonBounds
			deleted_addMapApplyOnDefaultParameter (mymapApplyOn,"selectRecordForm","ndefButtonBounds");
		} // Screen

		// ExternalCommandList
		{
			// Both externalCommandList parameters target TextValueFormater under the schema
			// prefix. They differ only in the constant and the integer argument passed to
			// ExternalCommandListDefaultParameterMelba.
			String schemaShortPath = "lannovo.implclient.toserver.schema.";

			// externalCommandList/browser
			addMapApplyOnDefaultParameter (mymapApplyOn,"externalCommandList","browser"
				,new ExternalCommandListDefaultParameterMelba (
					 schemaShortPath + "TextValueFormater"
					,"TextValueFormater.MANAGER_PREDEFINED_BROWSER"
					,1
					)
				);

			// externalCommandList/emailClient
			addMapApplyOnDefaultParameter (mymapApplyOn,"externalCommandList","emailClient"
				,new ExternalCommandListDefaultParameterMelba (
					 schemaShortPath + "TextValueFormater"
					,"TextValueFormater.MANAGER_PREDEFINED_EMAIL"
					,2
					)
				);		        
		}
       
		// Every group above writes into this one map, so a key used by several groups collects all
		// of their parameters under a single definition.
		return mymapApplyOn;
	}//createMapApplyOn

	// Map an information for all type of field
	private static void addMapApplyOnDefaultParameter_allFields (Map map, String methApplyOn, String melbaConstant) 
	throws FatalException
	{
		// The same Melba constant is registered under ten field applyOn keys, each with its own
		// class path. For example, "labelFont" with "ImplField.LABEL_FONT" also becomes available
		// on "textField" with the FieldTextField path. The constant string is passed unchanged to
		// every key.
		String screenFormFieldShortPath = "lannovo.implclient.screen.form.field.";

		addMapApplyOnDefaultParameter (map, "field", methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "ImplField", melbaConstant));
		addMapApplyOnDefaultParameter (map, "textField", methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "FieldTextField", melbaConstant));
		addMapApplyOnDefaultParameter (map, "checkBoxField", methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "CheckBoxField", melbaConstant));
		addMapApplyOnDefaultParameter (map, "textAreaField", methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "TextAreaField", melbaConstant));
		addMapApplyOnDefaultParameter (map, "comboBoxSimpleField", methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "ComboBoxFkFieldHelp", melbaConstant));
		addMapApplyOnDefaultParameter (map, "writeChoiceSimpleField", methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "HelpFieldTextField", melbaConstant));

		// Fk fields
		addMapApplyOnDefaultParameter (map, "fkField", methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "FkField", melbaConstant));
		addMapApplyOnDefaultParameter (map,"comboBoxFkField",methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "ComboBoxFkField",melbaConstant));	
		addMapApplyOnDefaultParameter (map,"writeChoiceFkField",methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "WritechoiceFkField",melbaConstant));
		addMapApplyOnDefaultParameter (map,"readOnlyTextFkField",methApplyOn, new DefaultParameterMelba (screenFormFieldShortPath + "ReadOnlyTextFkField",melbaConstant));		
	}//addMapApplyOnDefaultParameter_allFields

	private static void addMapApplyOnDefaultParameter (Map map, String methApplyOn, String melbaParamName, DefaultParameterMelba paramMelba) 
	throws FatalException
	{
		// This is a get-or-create step. The entry's path is fixed by the first definition
		// registered for that key, and later definitions with other paths leave it unchanged.
		DefaultParameterApplyOn applyOnDefinition = (DefaultParameterApplyOn) map.get (methApplyOn);
		if (applyOnDefinition == null) {
			applyOnDefinition = new DefaultParameterApplyOn (paramMelba.getPath ());
			map.put (methApplyOn, applyOnDefinition);
		}
		applyOnDefinition.putDefaultParameterMelba (melbaParamName, paramMelba);
	} // addMapApplyOnDefaultParameter

  /**
   * Register a deprecated definition.<br><br>
   */
  private static void deprecated_addMapApplyOnDefaultParameter (Map map, String methApplyOn, String melbaParamName, DefaultParameterMelba paramMelba
  , String myDeprecatedName
  ) throws FatalException
  {
    // The deprecated name is set before registration, so the definition stored in the map already
    // carries it.
    paramMelba.setDeprecated (myDeprecatedName);
    addMapApplyOnDefaultParameter (map, methApplyOn, melbaParamName, paramMelba);
  } // deprecated_addMapApplyOnDefaultParameter

  /**
   * Register a deleted definition.<br><br>
   */
	private static void deleted_addMapApplyOnDefaultParameter (Map map, String methApplyOn, String melbaParamName) 
	throws FatalException
	{
		// Deleted definitions carry no path. If a key is first created here it gets "no-path",
		// which is the case for "selectRecordForm", since only deleted parameters are registered
		// under it.
		DefaultParameterMelba paramMelba = DefaultParameterMelba.createDeleted ();
		DefaultParameterApplyOn applyOnDefinition = (DefaultParameterApplyOn) map.get (methApplyOn);
		if (applyOnDefinition == null) {
			applyOnDefinition = new DefaultParameterApplyOn ("no-path");
			map.put (methApplyOn, applyOnDefinition);
		}
		applyOnDefinition.putDefaultParameterMelba (melbaParamName, paramMelba);
	} // deleted_addMapApplyOnDefaultParameter

	// Empty marker interface.
  interface Marker
  {
  }

}// Classe JgDefaultParameterSet
