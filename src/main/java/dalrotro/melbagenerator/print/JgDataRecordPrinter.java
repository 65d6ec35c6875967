/*
 * Generates Java code that constructs a DataRecordPrinter from the inherited required draw figure
 * and its own printerDataSource child. Each of the two constructor arguments is used inline when
 * it reports that it can be. Otherwise its statements are appended first and their main variable
 * name is passed instead. getPrinterDataSourceList places this printer's data source in front of
 * the ones the superclass reports.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgDataRecordPrinter extends JgRecordPrinter {
	/**
	 * xmlElementAnalyser: creates this class from the XML element.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		// The anonymous analyser only forwards to the private constructor.
		return new XmlElementAnalyser() {
				public AnalysedElement analyseContent( XmlElementContent elementContent ) throws FatalException {
					return new JgDataRecordPrinter( elementContent );
				}
			};
	}



	/**
	 * private constructor
	 */
	private JgDataRecordPrinter( XmlElementContent elementContent ) throws FatalException {
		super( elementContent );

		// The printerDataSource child is required and is cast to JgPrinterDataSource.
		this.printerDataSource = (JgPrinterDataSource) elementContent.getUniqueChild( "printerDataSource" );
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	public String getReturnedType() throws FatalException {
		return "DataRecordPrinter";
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	protected String getJavaBasePrefix() throws FatalException {
		return "dataRecordPrinter";
	}



	/**
	 * get Java statements to create the DataRecordPrinter from its drawFigure
	 * and its printerDataSource (inline, or as a Melba variable when not inline).
	 */
	public JcExecutableContent getExecutableContent( ExecutableResources executableResources )
			throws FatalException {
		MelbaClassResources melbaClassResources = (MelbaClassResources) executableResources.getClassResources();

		// Local variable
		String variableName = getJavaBasePrefix();
		// The base is the prefix followed by the optional name. For example, the name "Main" gives
		// "dataRecordPrinterMain", which addVariableNameBasedOn then turns into a name that is
		// unique in these resources.
		if ( getName() != null )  variableName = variableName + getName();
		variableName = executableResources.addVariableNameBasedOn( variableName );

		// Exec Content
		JcExecutableContent xcontent = new JcExecutableContent( variableName );

		String drawFigureInline;
		// When the draw figure cannot be inline, its statements are appended before the
		// constructor line, so its variable is declared before it is used.
		if ( getRequiredDrawFigure().isInline( executableResources ) ) {
			drawFigureInline = getRequiredDrawFigure().getInline( executableResources );
		} else {
			JcExecutableContent xcontentDrawFigure = getRequiredDrawFigure()
					.getExecutableContent( executableResources );
			xcontent.append( xcontentDrawFigure );
			drawFigureInline = xcontentDrawFigure.getMainVariableName();
		}
		
		String dataSourceInline;
		// The same inline-or-variable choice is made for the data source, and its statements go
		// after the draw figure's.
		if ( printerDataSource.isInline( executableResources ) ) {
			dataSourceInline = printerDataSource.getInline( executableResources );
		} else {
			JcExecutableContent xcontentDataSource = printerDataSource
					.getExecutableContent( executableResources );
			xcontent.append( xcontentDataSource );
			dataSourceInline = xcontentDataSource.getMainVariableName();
		}
		
		// Melba class
		String javaMelbaText = getReturnedType() + " " +
				variableName + " = new " + getReturnedType() +
				"(" + drawFigureInline + ", " + dataSourceInline + ");";
				
		// With arguments d and s, the line reads "DataRecordPrinter v = new DataRecordPrinter(d,
		// s);".
		xcontent.appendLine( javaMelbaText );

		// other customization.
		printCommonCustomization( xcontent, executableResources, variableName );

		return xcontent;
	}




	/**
	 * get all printerDataSources as a list 
	 * ( its own printerDataSource AND those of super ).
	 */
	public ConstList getPrinterDataSourceList( MelbaClassResources melbaClassResources ) throws FatalException {
		// This printer's own data source comes first, followed by everything the superclass
		// returns.
		return ConstList.createWithOneObject( this.printerDataSource )
			.add( super.getPrinterDataSourceList( melbaClassResources ) );
	}



	/**
	 *	PRIVATE DATA.
	 */
	private JgPrinterDataSource printerDataSource;
}
