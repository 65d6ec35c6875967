/*
 * Reads a locale, eight default value formats (text, date, time, date-time, integer, float, money,
 * boolean) and an optional list of predefined formats from one XML element, and generates Java
 * code for all of them. getValueFormaterList builds and caches a single list of every format,
 * defaults first, and getMapValueFormatsByType groups that list by each format's returned type and
 * caches the result too. getClassContent wraps the statements from getExecutableContent in a
 * protected void method, then adds one private field declaration per type that names every format
 * of that type. The constructor calls setModeClassVariableResponsible(true) on every format before
 * any code is generated.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgValueFormatSet extends AbstractAnalysedElementJavaGenerator {
	/**
	 * xmlElementAnalyser: creates this class from the XML element.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		// The anonymous analyser only forwards to the private constructor, so XML analysis is the
		// only way to build an instance.
		return new XmlElementAnalyser() {
				public AnalysedElement analyseContent( XmlElementContent elementContent ) throws FatalException {
					return new JgValueFormatSet( elementContent );
				}
			};
	}



	/**
	 * private constructor
	 */
	private JgValueFormatSet( XmlElementContent elementContent ) throws FatalException {
		super( elementContent );
		
		// Each child returned by getUniqueChild is cast to its specific Jg type, so a child of
		// another class fails here with a ClassCastException.
		this.locale = (JgLocale) elementContent.getUniqueChild( "locale" );
		this.textFormat = (JgTextFormat) elementContent.getUniqueChild( "textFormat" );
		// Each default format gets its own fixed default name right after its child is read,
		// before anything else uses it.
		textFormat.setDefaultName( "defaultText" );
		this.dateFormat = (JgDateFormat) elementContent.getUniqueChild( "dateFormat" );
		dateFormat.setDefaultName( "defaultDate" );
		this.timeFormat = (JgTimeFormat) elementContent.getUniqueChild( "timeFormat" );
		timeFormat.setDefaultName( "defaultTime" );
		this.dateTimeFormat = (JgDateTimeFormat) elementContent.getUniqueChild( "dateTimeFormat" );
		dateTimeFormat.setDefaultName( "defaultDateTime" );
		this.integerFormat = (JgIntegerFormat) elementContent.getUniqueChild( "integerFormat" );
		integerFormat.setDefaultName( "defaultInteger" );
		this.floatFormat = (JgFloatFormat) elementContent.getUniqueChild( "floatFormat" );
		floatFormat.setDefaultName( "defaultFloat" );
		this.moneyFormat = (JgMoneyFormat) elementContent.getUniqueChild( "moneyFormat" );
		moneyFormat.setDefaultName( "defaultMoney" );
		this.booleanFormat = (JgBooleanFormat) elementContent.getUniqueChild( "booleanFormat" );
		booleanFormat.setDefaultName( "defaultBoolean" );
		// The predefined set is optional. When it is absent, an empty list is used so that
		// getValueFormaterList can iterate without a null check.
		if ( elementContent.isChildExisting( "predefinedValueFormatSet" ) ) {
			this.lstPredefinedValueFormat = elementContent.getUniqueChild( "predefinedValueFormatSet" )
					.getChildList();
		} else  this.lstPredefinedValueFormat = new ArrayList();

		// This call fills the cached list from the fields as they are now, so later changes to the
		// fields are never reflected in it. A predefined child that is not a JgValueFormat fails
		// the cast in this loop.
		ConstList lstFormat = getValueFormaterList();
		for ( int i=0; i < lstFormat.size(); ++i ) {
			( (JgValueFormat) lstFormat.get( i ) ).setModeClassVariableResponsible( true );
		}
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	public String getReturnedType() throws FatalException {
		// Nothing is returned, so getClassContent declares the generated method as "protected
		// void".
		return "void";
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	protected String getJavaBasePrefix() throws FatalException {
		return "valueFormat";
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	protected String getName() throws FatalException {
		// The set has no name of its own.
		return null;
	}



	/**
	 * The same fixed name is used both as the JcMethod key and inside the generated declaration.
	 */
	public String getMethodName() throws FatalException {
		return "initLanguageValueFormat";
	}



	/**
	 * get Java statements to create the value formats.
	 */
	public final JcExecutableContent getExecutableContent( ExecutableResources executableResources )
			throws FatalException {
		// A null main variable name, because the set's code declares no single result variable.
		JcExecutableContent xcontent = new JcExecutableContent( null );
		
		// The map is a HashMap, so the order of the type groups follows hashing and not the XML.
		// Inside a group the order follows the list: defaults first, then predefined formats.
		HashMap mapLstValueFormat = getMapValueFormatsByType();
		Iterator typeIte = mapLstValueFormat.keySet().iterator();
		while ( typeIte.hasNext() ){
			String type = (String) typeIte.next();
			List lstValueFormat = (List) mapLstValueFormat.get( type );
			// Writes a comment line into the generated code before each type group.
			xcontent.appendLine( "// - value formats: " + type );
			Iterator ite = lstValueFormat.listIterator();
			while ( ite.hasNext() ) {
				JgValueFormat valueFormat = (JgValueFormat) ite.next();
				// Each format contributes its own statements. They are appended in list order
				// within the group.
				xcontent.append( valueFormat.getExecutableContent( executableResources ) );
			}
		}
		
		return xcontent;
	}



	/**
	 * get JAVA class content: method 'protected void <methodName>()'
	 * (<methodName>= getMethodName()).
	 */
	public final JcClassContent getClassContent( ClassResources classResources ) throws FatalException {
		// Method
		JcMethod methodXContent = new JcMethod( getMethodName(), 
				"protected " + getReturnedType() + " " + getMethodName() + "() throws FatalException" ); 
		// The method body is produced with a fresh ExecutableResources built on the class
		// resources that were passed in.
		methodXContent.append( getExecutableContent( new ExecutableResources( classResources ) ) );

		// over content: method + variables
		JcOverClassContent xcontent = new JcOverClassContent();
		xcontent.append( methodXContent );
		
		// Variables
		xcontent.appendLine( "// --- variables ---" );
		// Uses the same cached map as getExecutableContent, so the fields come out in the same
		// type order as the method body.
		HashMap mapLstValueFormat = getMapValueFormatsByType();
		Iterator typeIte = mapLstValueFormat.keySet().iterator();
		while ( typeIte.hasNext() ){
			String type = (String) typeIte.next();
			List lstValueFormat = (List) mapLstValueFormat.get( type );
			// For two formats of returned type T with variable names n1 and n2, the result is "n1,
			// n2", and the next line emits "private T n1, n2;".
			String melbaVariablesText = createMelbaVariableDeclarations( lstValueFormat );
			// A null result, meaning no variable names, means no declaration is written for that
			// type.
			if ( melbaVariablesText != null ) {
				xcontent.appendLine( "private " + type + " " + melbaVariablesText + ";" );
			}
		}
		
		return xcontent;
	}



	public JgLocale getDefaultLocale() throws FatalException {
		return locale;
	}

	public JgTextFormat getDefaultTextFormat() throws FatalException {
		return textFormat;
	}

	public JgDateFormat getDefaultDateFormat() throws FatalException {
		return dateFormat;
	}

	public JgDateTimeFormat getDefaultDateTimeFormat() throws FatalException {
		return dateTimeFormat;
	}

	public JgTimeFormat getDefaultTimeFormat() throws FatalException {
		return timeFormat;
	}

	public JgIntegerFormat getDefaultIntegerFormat() throws FatalException {
		return integerFormat;
	}

	public JgFloatFormat getDefaultFloatFormat() throws FatalException {
		return floatFormat;
	}

	public JgMoneyFormat getDefaultMoneyFormat() throws FatalException {
		return moneyFormat;
	}

	public JgBooleanFormat getDefaultBooleanFormat() throws FatalException {
		return booleanFormat;
	}


	/**
	 * get all ValueFormater, default + predefined
	 */ 
	public ConstList getValueFormaterList() throws FatalException {
		// The list is built lazily on the first call and then reused. The constructor makes that
		// first call.
		if ( getValueFormaterList_lst == null ) {
			ArrayList lst = new ArrayList();
			// The order is fixed: the eight defaults, then the predefined formats in XML order.
			lst.add( textFormat );
			lst.add( dateFormat );
			lst.add( timeFormat );
			lst.add( dateTimeFormat );
			lst.add( integerFormat );
			lst.add( floatFormat );
			lst.add( moneyFormat );
			lst.add( booleanFormat );
			
			Iterator valueFormatIte = this.lstPredefinedValueFormat.listIterator();
			while ( valueFormatIte.hasNext() ) {
				// The cast makes a predefined child that is not a JgValueFormat fail while the
				// list is being built.
				lst.add( (JgValueFormat) valueFormatIte.next() );
			}
	
			getValueFormaterList_lst = ConstList.createConfidence( lst );
		}
		return getValueFormaterList_lst;
	}
	/**
	 * The cache behind getValueFormaterList. It stays null until the first call.
	 */
	private ConstList getValueFormaterList_lst;



	/**
	 * get the text for Melba variables declaration
	 * NULL when no objects
	 */
	private static String createMelbaVariableDeclarations( List lst ) throws FatalException {
		// Every name is preceded by ", " and the first two characters are then dropped. For
		// example, names a and b give ", a, b", which becomes "a, b".
		StringBuffer text = new StringBuffer();

		Iterator ite = lst.listIterator();
		while ( ite.hasNext() ) {
			// Every element must implement ClassVariableResponsible, or this cast throws.
			ClassVariableResponsible classVariableResponsible = (ClassVariableResponsible) ite.next();
			text.append( ", " ).append( classVariableResponsible.getVariableName() );
		}
		
		// An empty list leaves the buffer at length 0, so null is returned.
		if ( text.length() > 2 ) {
			return text.substring( 2 );
		} else  return null;
	}



	/**
	 * get HashMap <type>, List<JgValueFormat>
	 */
	private HashMap getMapValueFormatsByType() throws FatalException {
		// Built once on first use. The key is each format's getReturnedType string.
		if ( mapValueFormatsByType == null ) {
			HashMap map = new HashMap();

			ConstList lstValueFormater = getValueFormaterList();
			for ( int i=0; i< lstValueFormater.size(); ++i ) {
				AbstractJavaGenerator valueFormater = (JgValueFormat) lstValueFormater.get( i );
				// The first format of a type creates that type's list. Later formats of the same
				// type are appended to it.
				List lst = (List) map.get( valueFormater.getReturnedType() );
				if ( lst == null ) {
					lst = new ArrayList();
					map.put( valueFormater.getReturnedType(), lst );
				}
				lst.add( valueFormater );
			}
			
			mapValueFormatsByType = map;
		}
		return mapValueFormatsByType;
	}
	private HashMap mapValueFormatsByType;




	/**
	 *	PRIVATE DATA.
	 */
	private JgLocale locale;

	private JgTextFormat textFormat;
	private JgDateFormat dateFormat;
	private JgTimeFormat timeFormat;
	private JgDateTimeFormat dateTimeFormat;
	private JgIntegerFormat integerFormat;
	private JgFloatFormat floatFormat;
	private JgMoneyFormat moneyFormat;
	private JgBooleanFormat booleanFormat;
	private List lstPredefinedValueFormat;
}
