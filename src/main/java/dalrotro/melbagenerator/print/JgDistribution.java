/*
 * Abstract base for distributions read from XML. Each holds an optional name and exactly one
 * record printer, taken from a dataRecordPrinter child or, failing that, a staticRecordPrinter
 * child. Listing data sources and setting the default font, color and attributes are all forwarded
 * unchanged to that record printer. Common customization is switched off: the print hook writes
 * nothing and isCommonCustomization returns false.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

abstract public class JgDistribution extends AbstractAnalysedElementJavaGenerator {

	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	public ConstList getPrinterDataSourceList( MelbaClassResources melbaClassResources ) throws FatalException {
		// The record printer's data sources are returned as they are.
		return recordPrinter.getPrinterDataSourceList( melbaClassResources );
	}



	/**
	 * set default values
	 */
	public void setDefaultFont( JgFont defaultFont ) throws FatalException {
		recordPrinter.setDefaultFont( defaultFont );
	}



	/**
	 * set default values
	 */
	public void setDefaultColor( JgColor defaultColor ) throws FatalException {
		recordPrinter.setDefaultColor( defaultColor );
	}



	/**
	 * set default values
	 */
	public void setDefaultAttributes( int parentX, int parentY, int parentMaxWidth, int parentMaxHeight ) 
			throws FatalException {
		// The parent attributes are forwarded unchanged. The distribution keeps no position of its
		// own.
		recordPrinter.setDefaultAttributes( parentX, parentY, parentMaxWidth, parentMaxHeight );
	}



	/**
	 * Protected constructor
	 */
	protected JgDistribution( XmlElementContent elementContent ) throws FatalException {
		super( elementContent );

		// The name is optional and is null when the attribute is absent.
		this.name = elementContent.getAttributes().get( "name", null );
		// dataRecordPrinter is checked first, so when both children exist the static one is
		// ignored. When neither exists, a FatalException with code 2 stops construction.
		if ( elementContent.isChildExisting( "dataRecordPrinter" ) ) {
			this.recordPrinter = (JgRecordPrinter) elementContent.getUniqueChild( "dataRecordPrinter" );
		} else  if ( elementContent.isChildExisting( "staticRecordPrinter" ) ) {
			this.recordPrinter = (JgRecordPrinter) elementContent.getUniqueChild( "staticRecordPrinter" );
		} else  throw new FatalException( FatalException.USER_ERROR, this, 
			"A <dataRecordPrinter> or a <staticRecordPrinter> element is required in the distribution" );
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	protected String getName() throws FatalException {
		return this.name;
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	protected void printCommonCustomization( JcExecutableContent xcontent,
			ExecutableResources executableResources, String variableName ) throws FatalException { 	
	}

	protected boolean isCommonCustomization() throws FatalException { 	
		return false;
	}



	/**
	 * Subclasses get the printer through this method. It throws with the distribution's name
	 * instead of returning null.
	 */
	protected JgRecordPrinter getRequiredRecordPrinter() throws FatalException {
		if ( this.recordPrinter == null )  throw new FatalException( this,
			"In Distribution '" + this.name + "', recordPrinter (data or static) is required here" );
		return this.recordPrinter;
	}




	/**
	 *	PRIVATE DATA.
	 */
	private String name;
	private JgRecordPrinter recordPrinter;



}
