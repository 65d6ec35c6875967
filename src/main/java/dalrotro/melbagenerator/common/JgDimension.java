/*
 * Reads an XML dimension element's w and h attributes and offers them in two forms: as a
 * java.awt.Dimension for code that needs the value now, and as a Dimension constructor expression
 * for generated Java source. The factory analyser builds one instance per element. The constructor
 * fixes all values once, and every getter only returns stored state.
 */
package dalrotro.melbagenerator.common;

import java.awt.Dimension;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

//========================================
public class JgDimension
    extends AbstractAnalysedElementJavaGenerator
    {
    private int width;
    private int height;
    private Dimension dimension;

    //........................................
    public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException
        {
        // Creates a new JgDimension for each analysed element; the private constructor leaves this
        // as the only way to make one from outside.
        return new XmlElementAnalyser()
            {
            public AnalysedElement analyseContent(XmlElementContent xmlElem)
                throws FatalException
                {
                return new JgDimension(xmlElem);
                }
            };
        }

    //........................................
    private JgDimension(XmlElementContent xmlDimension)
        throws FatalException
        {
        super(xmlDimension);
        XmlMarkupAttributes attribs = xmlDimension.getAttributes();
        width = attribs.getInt("w");
        height = attribs.getInt("h");

        // Built once here, so getDimension hands out this same mutable Dimension on every call. A
        // caller that resizes it changes what later callers see.
        dimension = new Dimension(width, height);
        }

    //._______________________________________
    public String getReturnedType()
        throws FatalException
        {
        return "Dimension";
        }

    //._______________________________________
    protected String getJavaBasePrefix()
        throws FatalException
        {
        return "dim";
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
        // Always true; executableResources is not consulted.
        return true;
        }

    //._______________________________________
    public String getInline(ExecutableResources executableResources)
        throws FatalException
        {
        // Uses the stored ints in decimal, so w=200, h=100 gives new Dimension(200, 100).
        return "new Dimension(" + width + ", " + height + ")";
        }

    //._______________________________________
    public int getWidth()
        throws FatalException
        {
        return width;
        }

    //._______________________________________
    public int getHeight()
        throws FatalException
        {
        return height;
        }

    //._______________________________________
    public Dimension getDimension()
        throws FatalException
        {
        return dimension;
        }

    }
