/*
 * Abstract base for drawable figures. It holds an optional name plus x, y, maxWidth and maxHeight
 * read from XML attributes, where -1 means unset. Parents fill unset values through
 * setDefaultAttributes or computeDefaultAttributesWithParent. substractY turns absolute y
 * positions into offsets from the previous figure. The getRequired getters throw when a value is
 * still -1 at generation time. By default a figure has no printer data sources and no common
 * customization.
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

abstract public class JgDrawFigure extends AbstractAnalysedElementJavaGenerator {

	/**
	 * printerDataSources, and default attributes, font and color set from the parent
	 */
	public ConstList getPrinterDataSourceList( MelbaClassResources melbaClassResources ) throws FatalException {
		// Figures without data sources inherit this empty list. Subclasses that hold sources
		// override it.
		return ConstList.createEmpty();
	}

	public void setDefaultAttributes( int parentX, int parentY, int parentMaxWidth, int parentMaxHeight ) 
			throws FatalException {
		// Only -1 is replaced, so an explicit value, including 0, always wins over the parent's.
		if ( this.x == -1 )  this.x = parentX;
		if ( this.y == -1 )  this.y = parentY;
		if ( this.maxWidth == -1 )  this.maxWidth = parentMaxWidth;
		if ( this.maxHeight == -1 )  this.maxHeight = parentMaxHeight;
	}

	public void computeDefaultAttributesWithParent( int parentX, int parentY, int parentMaxWidth, int parentMaxHeight ) 
			throws FatalException {
		// When x is set but maxWidth is not, the width left after x is passed on. For example, a
		// parent width of 100 with x 30 gives 70, while x 120 gives -1, which means no limit.
		int relParentMaxWidth = parentMaxWidth;
		if ( this.x != -1 && this.maxWidth == -1 && parentMaxWidth != -1 ) {
			if ( parentMaxWidth > this.x )  relParentMaxWidth = parentMaxWidth - this.x;
			else  relParentMaxWidth = -1;
		}
		
		int relParentMaxHeight = parentMaxHeight;
		// The same rule for height. For example, a parent height of 50 with y 20 gives 30.
		if ( this.y != -1 && this.maxHeight == -1 && parentMaxHeight != -1 ) {
			if ( parentMaxHeight > this.y )  relParentMaxHeight = parentMaxHeight - this.y;
			else  relParentMaxHeight = -1;
		}

		// Because maxWidth and maxHeight are unset in those branches, the reduced values are the
		// ones setDefaultAttributes stores.
		setDefaultAttributes( parentX, parentY, relParentMaxWidth, relParentMaxHeight );
	}

	abstract public void setDefaultFont( JgFont defaultFont ) throws FatalException;
	abstract public void setDefaultColor( JgColor defaultColor ) throws FatalException;



	/**
	 * protected constructor
	 */
	protected JgDrawFigure( XmlElementContent elementContent ) throws FatalException {
		this( elementContent, true );
	}
	
	protected JgDrawFigure( XmlElementContent elementContent, boolean isReadingAttributes ) throws FatalException {
		super( elementContent );

		// With false, name stays null and all four values stay -1, so a subclass must supply them
		// itself.
		if ( ! isReadingAttributes )  return;
		
		this.name = elementContent.getAttributes().get( "name", null );
		this.x = elementContent.getAttributes().getInt( "x", -1 );
		this.y = elementContent.getAttributes().getInt( "y", -1 );
		// yToAdd is read only when y is absent, and it is stored in the same field as y.
		if ( this.y == -1 )  this.y = elementContent.getAttributes().getInt( "yToAdd", -1 );
		this.maxWidth = elementContent.getAttributes().getInt( "maxWidth", -1 );
		this.maxHeight = elementContent.getAttributes().getInt( "maxHeight", -1 );
	}



	/**
	 * A drawFigure can have some y locations (absolute or relative).
	 * But its parentDrawFigure a unique location to replace the children y.
	 * If the drawFigure y is defined, it removes the previous y;
	 * else it returns 0 (and previousY must not be greater than 0).
	 *
	 * @return: the y before the substraction.
	 *
	 * For the top y-location, previousY is equal to 0
	 *
	 * Example: y=10, previousY=8, it removes previousY and ... return 10.
	 */
	public int substractY( int previousY ) 
			throws FatalException {
		// A figure with no y is accepted only at the top, where previousY is 0 or less. It reports
		// 0.
		if ( this.y == -1 ) {
			if ( previousY > 0 )
				throw new FatalException( FatalException.USER_ERROR, this, "The drawFigure must be sorted by y, "+
						"when serie-locations = 'absolute'. Here y is undefined and previous y = '" +
						previousY + "'" );
			return 0;
		}
		
		// With y 10 and previousY 8, the field becomes 2 and 10 is returned, ready to be the next
		// figure's previousY.
		int retY = this.y;
		this.y = this.y - previousY;
		
		// With y 5 and previousY 8, the field becomes -3 and this throws. The field has already
		// been changed at that point.
		if ( this.y < 0 ) 
			throw new FatalException( FatalException.USER_ERROR, this, "The drawFigure must be sorted by y, "+
					"when serie-locations = 'absolute'. Here y = '" +
					retY + "' and previous y = '" + previousY + "'" );

		return retY;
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



	protected int getX() throws FatalException {
		return this.x;
	}
	protected int getY() throws FatalException {
		return this.y;
	}
	protected int getMaxWidth() throws FatalException {
		return this.maxWidth;
	}
	protected int getMaxHeight() throws FatalException {
		return this.maxHeight;
	}
	 
	protected int getRequiredX() throws FatalException {
		// These getters are for values the generated code cannot do without. They throw with the
		// figure's name instead of returning -1.
		if ( this.x == -1 )  throw new FatalException( this,
			"In DrawFigure '" + this.name + "', X is required here" );
		return this.x;
	}
	protected int getRequiredY() throws FatalException {
		if ( this.y == -1 )  throw new FatalException( this,
			"In DrawFigure '" + this.name + "', y is required here" );
		return this.y;
	}
	protected int getRequiredMaxWidth() throws FatalException {
		if ( this.maxWidth == -1 )  throw new FatalException( this,
			"In DrawFigure '" + this.name + "', maxWidth is required here" );
		return this.maxWidth;
	}
	protected int getRequiredMaxHeight() throws FatalException {
		if ( this.maxHeight == -1 )  throw new FatalException( this,
			"In DrawFigure '" + this.name + "', maxHeight is required here" );
		return this.maxHeight;
	}

	


	/**
	 *	PRIVATE DATA.
	 */
	private String name;

	/**
	 * -1 marks an unset value. The setDefault methods and the getRequired getters test for exactly
	 * -1.
	 */
	private int x = -1;
	private int y = -1;
	private int maxWidth = -1;
	private int maxHeight = -1;
}
