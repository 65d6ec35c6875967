/*
 * Reads an XML bounds element whose x, y, w and h attributes are each optional. It exposes the
 * values as ints, as AWT geometry objects, and as a Rectangle constructor expression for generated
 * Java source. A missing attribute is stored as -1, and the isDefined methods test for that
 * marker. The getters that take a bounds argument let callers require the parts they need: a
 * non-null bounds label turns a missing part into a FatalException, while null returns the stored
 * value, -1 included.
 */
package dalrotro.melbagenerator.common;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

//========================================
public class JgRectangle
    extends AbstractAnalysedElementJavaGenerator
    {
    private int x;
    private int y;
    private int width;
    private int height;
    private Point point;
    private Dimension dimension;
    private Rectangle rectangle;

    //........................................
    public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException
        {
        return new XmlElementAnalyser()
            {
            public AnalysedElement analyseContent(XmlElementContent xmlElem)
                throws FatalException
                {
                return new JgRectangle(xmlElem);
                }
            };
        }

    //........................................
    private JgRectangle(XmlElementContent xmlRectangle)
        throws FatalException
        {
        super(xmlRectangle);
        XmlMarkupAttributes attribs = xmlRectangle.getAttributes();
        // -1 is both the default for an absent attribute and the only marker of absence, so an
        // explicit -1 in the XML reads as not defined.
        x = attribs.getInt("x", -1);
        y = attribs.getInt("y", -1);
        width = attribs.getInt("w", -1);
        height = attribs.getInt("h", -1);

        // All three objects are built even when parts are missing, so for x=5 with y absent, point
        // holds (5, -1). The getters below decide whether to hand them out.
        point = new Point(x, y);
        dimension = new Dimension(width, height);
        rectangle = new Rectangle(x, y, width, height);
        }

    //._______________________________________
    public String getReturnedType()
        throws FatalException
        {
        return "Rectangle";
        }

    //._______________________________________
    protected String getJavaBasePrefix()
        throws FatalException
        {
        return "rect";
        }

    //._______________________________________
    protected String getName()
        throws FatalException
        {
        return null;
        }

    //._______________________________________
    public boolean isInline(ExecutableResources executableResources)
        throws FatalException
        {
        return true;
        }

    //._______________________________________
    public String getInline(ExecutableResources executableResources)
        throws FatalException
        {
        // Writes the stored ints as they are, so missing parts appear as -1. For example, x=0, y=0
        // with w and h absent gives new Rectangle(0, 0, -1, -1).
        return "new Rectangle(" + x + ", " + y
                + ", " + width + ", " + height + ")";
        }

    //._______________________________________
    public boolean isXDefined()
        throws FatalException
        {
        return (x != -1);
        }

    //._______________________________________
    public boolean isYDefined()
        throws FatalException
        {
        return (y != -1);
        }

    //._______________________________________
    public boolean isPointDefined()
        throws FatalException
        {
        return (x != -1) && (y != -1);
        }

    //._______________________________________
    public boolean isDimensionDefined()
        throws FatalException
        {
        return (width != -1) && (height != -1);
        }

    //._______________________________________
    public boolean isRectangleDefined()
        throws FatalException
        {
        // True only when all four attributes were present.
        return (x != -1) && (y != -1) && (width != -1) && (height != -1);
        }

    //._______________________________________
    public int getX(String bounds)
        throws FatalException
        {
        // bounds serves only as a label in the error message. Passing null skips the check, so the
        // result may be -1.
        if((bounds != null) && (x == -1))
            throw new FatalException(FatalException.USER_ERROR, this,
                "x is missing in bounds for " + bounds);
        return x;
        }

    //._______________________________________
    public int getY(String bounds)
        throws FatalException
        {
        if((bounds != null) && (y == -1))
            throw new FatalException(FatalException.USER_ERROR, this,
                "y is missing in bounds for " + bounds);
        return y;
        }

    //._______________________________________
    public int getWidth(String bounds)
        throws FatalException
        {
        if((bounds != null) && (width == -1))
            throw new FatalException(FatalException.USER_ERROR, this,
                "width is missing in bounds for " + bounds);
        return width;
        }

    //._______________________________________
    public int getHeight(String bounds)
        throws FatalException
        {
        if((bounds != null) && (height == -1))
            throw new FatalException(FatalException.USER_ERROR, this,
                "height is missing in bounds for " + bounds);
        return height;
        }

    //._______________________________________
    public Point getPoint(String bounds)
        throws FatalException
        {
        // Checks both coordinates through isPointDefined. With only x given, getPoint("panel")
        // throws a message naming x or y, while getPoint(null) returns Point(x, -1).
        if((bounds != null) && !isPointDefined())
            throw new FatalException(FatalException.USER_ERROR, this,
                "x or y is missing in bounds for " + bounds);
        return point;
        }

    //._______________________________________
    public Dimension getDimension(String bounds)
        throws FatalException
        {
        // The result is the shared instance built in the constructor. With w=300 and h absent, a
        // non-null label throws and null returns Dimension(300, -1).
        if((bounds != null) && !isDimensionDefined())
            throw new FatalException(FatalException.USER_ERROR, this,
                "width or height is missing in bounds for " + bounds);
        return dimension;
        }

    //._______________________________________
    public Rectangle getRectangle(String bounds)
        throws FatalException
        {
        if((bounds != null) && !isRectangleDefined())
            throw new FatalException(FatalException.USER_ERROR, this,
                "x, y, width or height is missing in bounds for " + bounds);
        // Returns the same mutable Rectangle on every call, so a caller that changes it alters
        // later results.
        return rectangle;
        }
    }
