/*
 * Reads a float-format XML element and later emits Java source that builds and configures a
 * FloatValueFormater. The private constructor, reached through the analyser from
 * createXmlElementAnalyser, reads a required display part and export part, each with a basedOn
 * attribute and an optional separator. It also reads any number of save formats into
 * SaveFloatFormat records. Validation happens only at construction, so getExecutableContent can
 * assume that a separator exists whenever basedOn is 1. getExecutableContent then turns these
 * fields into lines: the creation, the number format, the display and export settings, and one
 * manual save format per record.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgFloatFormat extends JgValueFormat
{
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser(){
			public AnalysedElement analyseContent( XmlElementContent xmlElementContent ) throws FatalException {
				return new JgFloatFormat( xmlElementContent );
			}
		};
	}
	
	private JgFloatFormat( XmlElementContent xmlElementContent ) throws FatalException {
		super( 6, xmlElementContent );
		
		// displayFloatFormat
		XmlElementContent displayElementContent = xmlElementContent.getUniqueChild( "displayFloatFormat" );
		display_basedOn = convertBasedOn( displayElementContent.getAttributes().get( "basedOn" ) );
		if( displayElementContent.isChildExisting( "integerDecimalSeparator" ) ) {
			display_integerDecimalSeparator = displayElementContent.getUniqueChild( "integerDecimalSeparator" ).getPcData();
		}
		// 1 : basedOn='international'
		if( display_integerDecimalSeparator == null && display_basedOn == BASEDON_INTERNATIONAL ) {
			// Only the 'international' value, stored as 1, requires a separator. For any other
			// value the separator may be omitted, and the field then stays null, which later skips
			// its setter line.
			throw new FatalException( FatalException.USER_ERROR, this, "In floatFormat.displayFloatFormat '" + getName() + "', a integerDecimalSeparator is required when basedOn='international'" );
		}
		
		// exportFloatFormat
		XmlElementContent exportElementContent = xmlElementContent.getUniqueChild( "exportFloatFormat" );
		export_basedOn = convertBasedOn( exportElementContent.getAttributes().get( "basedOn" ) );
		if( exportElementContent.isChildExisting( "integerDecimalSeparator" ) ) {
			export_integerDecimalSeparator = exportElementContent.getUniqueChild( "integerDecimalSeparator" ).getPcData();
		}
		if( export_integerDecimalSeparator == null && export_basedOn == BASEDON_INTERNATIONAL ) {
			throw new FatalException( FatalException.USER_ERROR, this, "In floatFormat.exportFloatFormat '" + getName() + "', a integerDecimalSeparator is required when basedOn='international'" );
		}
		
		// saveFloatFormat
		lstSaveFloatFormat = new ArrayList();
		// Each saveFloatFormat child needs an integerDecimalSeparator child and may have zero or
		// more ignoredCharacter children. The document order is kept in the list. With no such
		// children, the list is empty and no addManualSaveFormat line is generated.
		Iterator iter = xmlElementContent.getChildList( "saveFloatFormat" ).listIterator();
		while( iter.hasNext() ) {
			XmlElementContent saveElementContent = (XmlElementContent)iter.next();
			String saveIntegerDecimalSeparator = saveElementContent.getUniqueChild( "integerDecimalSeparator" ).getPcData();
			SaveFloatFormat saveFloatFormat = new SaveFloatFormat( saveIntegerDecimalSeparator );
			Iterator iter2 = saveElementContent.getChildList( "ignoredCharacter" ).listIterator();
			while( iter2.hasNext() ) {
				saveFloatFormat.addIgnoredCharacter( ((AnalysedElement)iter2.next()).getPcData() );
			}
			lstSaveFloatFormat.add( saveFloatFormat );
		}
	}		
	
	// Classe utilisée comme struct juste pour stocker le permier string et un second string tableau.
	private static class SaveFloatFormat
	{
		public SaveFloatFormat( String integerDecimalSeparator ) throws FatalException {
			this.integerDecimalSeparator = integerDecimalSeparator;
		}
		
		public void addIgnoredCharacter( String ignoredCharacter ) throws FatalException {
			lstIgnoredCharacter.add( ignoredCharacter );
		}
		
		public String getIntegerDecimalSeparator() throws FatalException {
			return integerDecimalSeparator;
		}
		
		/**
		 * Example: ignored characters a and b give ", A, B" in sb (A and B being their encoded
		 * forms), then "A, B" after the leading two characters are cut, and finally "new String[]
		 * {A, B}". An empty list gives "new String[] {}".
		 */
		public String getJavaEncodedIgnoredCharacters() throws FatalException {
			StringBuffer sb = new StringBuffer();
			Iterator iterString = lstIgnoredCharacter.listIterator();
			while( iterString.hasNext() ) {
				sb.append( ", " );
				sb.append( JcJavaString.javaEncodeString( (String)iterString.next() ) );
			}
			String characters = "";
			// Skips the leading ", " that the loop adds before every element, including the first.
			if( sb.length() > 2 ) characters = sb.substring( 2 );
			return "new String[] {" + characters + "}";
		}
		
		/**
		 * Created when the record is created, so addIgnoredCharacter works right after the
		 * constructor.
		 */
		private List /* String */ lstIgnoredCharacter = new ArrayList();
		private String integerDecimalSeparator;
	}
	
	/**
	 * Values come from convertBasedOn, and the constructor treats 1 as 'international'.
	 * getMelbaBasedOn turns them back into source text.
	 */
	private int display_basedOn;
	private int export_basedOn;
	private String display_integerDecimalSeparator;
	private String export_integerDecimalSeparator;
	private List /* SaveFloatFormat */ lstSaveFloatFormat;
	
	public String getReturnedType() throws FatalException { return "FloatValueFormater"; }
	
	protected String getJavaBasePrefix() throws FatalException { return "floatFormater"; }
	
	public final JcExecutableContent getExecutableContent( ExecutableResources executableResources ) throws FatalException {
		MelbaClassResources melbaClassResources = (MelbaClassResources)executableResources.getClassResources();
		
		// proposition name
		String variableName;
		// In class-variable mode the generated code assigns an existing field. Otherwise it
		// declares a new local variable.
		if( isModeClassVariableResponsible() ) {
			variableName = "this."+ getVariableName();
		} else {
			// Example: with getName() returning "Price" the proposal is "fFormatPrice". With a
			// null name it stays "fFormat". The name actually used is whatever
			// addVariableNameBasedOn returns.
			String proposeName = "fFormat";
			if( getName() != null ) {
				proposeName += getName();
			}
			variableName = executableResources.addVariableNameBasedOn( proposeName );
		}
		JcExecutableContent floatFormatContent = new JcExecutableContent( variableName );
		floatFormatContent.appendLine( "// - "+ variableName );
		
		if( isModeClassVariableResponsible() ) {
			floatFormatContent.appendLine( variableName +" = new "+ getReturnedType() +"();" );
		} else {
			floatFormatContent.appendLine( getReturnedType() +" "+ variableName +" = new "+ getReturnedType() +"();" );
		}
		
		// Define NumberFormat
		floatFormatContent.appendLine( variableName +".setNumberFormat(NumberFormat.getNumberInstance("+ getDefaultLocale( melbaClassResources ).getInline( executableResources ) +"));" );
		
		// Define based on
		floatFormatContent.appendLine( variableName +".setDisplayMode("+ getMelbaBasedOn( display_basedOn ) +");" );
		if( display_integerDecimalSeparator != null ) {
			floatFormatContent.appendLine( variableName +".setDisplay_IntegerDecimalSeparator("+  JcJavaString.javaEncodeString( display_integerDecimalSeparator ) +");" );
		}
		floatFormatContent.appendLine( variableName +".setExportMode("+ getMelbaBasedOn( export_basedOn ) +");" );
		if( export_integerDecimalSeparator != null ) {
			floatFormatContent.appendLine( variableName +".setExport_IntegerDecimalSeparator("+  JcJavaString.javaEncodeString( export_integerDecimalSeparator ) +");" );
		}
		
		// Define saveFloatFormat
		Iterator iter = lstSaveFloatFormat.listIterator();
		while( iter.hasNext() ) {
			SaveFloatFormat saveFloatFormat = (SaveFloatFormat)iter.next();
			// One call per record, in the order the saveFloatFormat children appeared, with the
			// separator and the encoded ignored-character array.
			floatFormatContent.appendLine( variableName +".addManualSaveFormat("+ JcJavaString.javaEncodeString( saveFloatFormat.getIntegerDecimalSeparator() ) + ", " + saveFloatFormat.getJavaEncodedIgnoredCharacters() +");" );
		}
		
		
		// return the final program
		return floatFormatContent;
	}
}
