/*
 * Reads an XML point element's x and y attributes and offers them in two forms: as a
 * java.awt.Point for immediate use, and as a Point constructor expression for generated Java
 * source. An analyser from createXmlElementAnalyser builds one instance per element. Everything is
 * computed in the constructor, and the getters only return it.
 */
package dalrotro.melbagenerator.common;

import java.awt.Point;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

//========================================
public class JgPoint
    extends AbstractAnalysedElementJavaGenerator
    {
    private int x;
    private int y;
    private Point point;

    //........................................
    public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException
        {
        // Creates a new JgPoint for each analysed element; the private constructor makes this the
        // only entry point from outside.
        return new XmlElementAnalyser()
            {
            public AnalysedElement analyseContent(XmlElementContent xmlElem)
                throws FatalException
                {
                return new JgPoint(xmlElem);
                }
            };
        }

    //........................................
    private JgPoint(XmlElementContent xmlPoint)
        throws FatalException
        {
        super(xmlPoint);
        XmlMarkupAttributes attribs = xmlPoint.getAttributes();
        x = attribs.getInt("x");
        y = attribs.getInt("y");

        // Created once, so getPoint returns this same mutable Point every time; moving it affects
        // every later caller.
        point = new Point(x, y);
        }

    //._______________________________________
    public String getReturnedType()
        throws FatalException
        {
        return "Point";
        }

    //._______________________________________
    protected String getJavaBasePrefix()
        throws FatalException
        {
        return "point";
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
        // Always inline; the resources argument is ignored.
        return true;
        }

    //._______________________________________
    public String getInline(ExecutableResources executableResources)
        throws FatalException
        {
        // Coordinates are written in decimal, so x=10, y=-5 gives new Point(10, -5).
        return "new Point(" + x + ", " + y + ")";
        }

    //._______________________________________
    public int getX()
        throws FatalException
        {
        return x;
        }

    //._______________________________________
    public int getY()
        throws FatalException
        {
        return y;
        }

    //._______________________________________
    public Point getPoint()
        throws FatalException
        {
        return point;
        }

    }
