/*
 * A draw figure that wraps either a single-record distribution or a list distribution, depending
 * on which of the two analyser factories created it. The typeDistribution constant chooses both
 * the child element that is read and the base prefix. Generated code first emits the
 * distribution's statements, then declares a DrawFigure obtained by calling createDrawFigure(x, y)
 * on the distribution's main variable. Default font and color go straight to the distribution.
 * Default attributes are first applied to this figure and then passed on, relative to it.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgDistributionDrawFigure extends JgDrawFigure {
	/**
	 * xmlElementAnalyser: creates this class from the XML element.
	 */
	public static XmlElementAnalyser createSingleRecordXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
				public AnalysedElement analyseContent( XmlElementContent elementContent ) throws FatalException {
					// The single-record factory fixes the type to DISTRIBUTION_SINGLERECORD, which
					// makes the constructor read "singleRecordDistribution".
					return new JgDistributionDrawFigure( elementContent, DISTRIBUTION_SINGLERECORD );
				}
			};
	}

	public static XmlElementAnalyser createListXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
				public AnalysedElement analyseContent( XmlElementContent elementContent ) throws FatalException {
					return new JgDistributionDrawFigure( elementContent, DISTRIBUTION_LIST );
				}
			};
	}



	/**
	 * These two values select the child element in the constructor and the prefix in
	 * getJavaBasePrefix.
	 */
	public static final int DISTRIBUTION_SINGLERECORD = 1;
	public static final int DISTRIBUTION_LIST = 2;

	/**
	 * private constructor
	 */
	private JgDistributionDrawFigure( XmlElementContent elementContent, int typeDistribution )
			throws FatalException {
		super( elementContent );

		this.typeDistribution = typeDistribution;
		// Only the two factories call this constructor, and they pass one of the constants. Any
		// other value throws.
		switch ( typeDistribution ) {
		case DISTRIBUTION_SINGLERECORD:
			this.distribution = (JgDistribution) elementContent.getUniqueChild( "singleRecordDistribution" );
			break;
		case DISTRIBUTION_LIST:
			this.distribution = (JgDistribution) elementContent.getUniqueChild( "listDistribution" );
			break;
		default: throw new FatalException( this, "Internal typeDistribution is unknown: " + typeDistribution );
		}
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	public String getReturnedType() throws FatalException {
		return "DrawFigure";
	}



	/**
	 * see AbstractAnalysedElementJavaGenerator
	 */
	protected String getJavaBasePrefix() throws FatalException {
		// Mirrors the constructor's switch, so each type keeps its own prefix.
		switch ( this.typeDistribution ) {
		case DISTRIBUTION_SINGLERECORD:
			return "singleRecordDrawFigure";
		case DISTRIBUTION_LIST:
			return "listDrawFigure";
		default: throw new FatalException( this, "Internal typeDistribution is unknown: " + 
					this.typeDistribution );
		}
	}



	/**
	 * get Java statements to create the DrawFigure from the distribution.
	 */
	public JcExecutableContent getExecutableContent( ExecutableResources executableResources )
			throws FatalException {
		MelbaClassResources melbaClassResources = (MelbaClassResources) executableResources.getClassResources();

		// Local variable
		String variableName = getJavaBasePrefix();
		if ( getName() != null )  variableName = variableName + getName();
		variableName = executableResources.addVariableNameBasedOn( variableName );
		
		// Exec Content
		JcExecutableContent xcontent = new JcExecutableContent( variableName );

		// The distribution is never inlined. Its statements are always appended first, and its
		// main variable receives the createDrawFigure call.
		JcExecutableContent xcontentDistribution = distribution.getExecutableContent( executableResources );
		xcontent.append( xcontentDistribution );
		String distributionName = xcontentDistribution.getMainVariableName();
		
		// Java text
		String javaMelbaText = "DrawFigure " + variableName +
				" = " + distributionName + ".createDrawFigure(" + getRequiredX() + ", " + 
				getRequiredY() + ");";
				
		xcontent.appendLine( javaMelbaText );
		
		// Other customization.
		printCommonCustomization( xcontent, executableResources, variableName );

		return xcontent;
	}



	/**
	 * get all printerDataSources of the distribution as a list.
	 */
	public ConstList getPrinterDataSourceList( MelbaClassResources melbaClassResources ) throws FatalException {
		// Data sources come only from the wrapped distribution.
		return this.distribution.getPrinterDataSourceList( melbaClassResources );
	}



	/**
	 * set default values
	 */
	public void setDefaultFont( JgFont defaultFont ) throws FatalException {
		this.distribution.setDefaultFont( defaultFont );
	}



	/**
	 * set default values
	 */
	public void setDefaultColor( JgColor defaultColor ) throws FatalException {
		this.distribution.setDefaultColor( defaultColor );
	}



	/**
	 * set default values
	 */
	public void setDefaultAttributes( int parentX, int parentY, int parentMaxWidth, int parentMaxHeight ) 
			throws FatalException {
		// This figure's unset values are filled from the parent first, so the maxWidth and
		// maxHeight passed on below already include those defaults.
		super.setDefaultAttributes( parentX, parentY, parentMaxWidth, parentMaxHeight );

		// The distribution is placed relative to this figure: its origin is 0,0 and its limits are
		// this figure's maxWidth and maxHeight, which can still be -1 if no one set them.
		this.distribution.setDefaultAttributes( 0, 0, getMaxWidth(), getMaxHeight() );
	}



	/**
	 *	PRIVATE DATA.
	 */
	private int typeDistribution;
	private JgDistribution distribution;
}
