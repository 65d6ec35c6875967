/*
 * Turns an XML color element with r, g and b attributes into a generator that emits a Color
 * constructor expression as Java source text. createXmlElementAnalyser gives the reader an
 * analyser that builds one instance per element. The constructor reads the three channels once,
 * and getInline later writes them back out as hexadecimal literals. isInline always answers true,
 * so instances are handled only as inline expressions.
 */
package dalrotro.melbagenerator.common;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

//========================================
public class JgColor
    extends AbstractAnalysedElementJavaGenerator
    {
    private int r;
    private int g;
    private int b;

    //........................................
    public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException
        {
        // Each call to analyseContent creates a fresh JgColor. Because the constructor is private,
        // this analyser is the only way from outside the class to get an instance.
        return new XmlElementAnalyser()
            {
            public AnalysedElement analyseContent(XmlElementContent xmlElem)
                throws FatalException
                {
                return new JgColor(xmlElem);
                }
            };
        }

    //........................................
    private JgColor(XmlElementContent xmlColor)
        throws FatalException
        {
        super(xmlColor);
        XmlMarkupAttributes attribs = xmlColor.getAttributes();
        // The channels are read with getHexInt and stored as plain ints. The hex form is rebuilt
        // only when getInline formats them.
        r = attribs.getHexInt("r");
        g = attribs.getHexInt("g");
        b = attribs.getHexInt("b");
        }

    //._______________________________________
    public String getReturnedType()
        throws FatalException
        {
        return "Color";
        }

    //._______________________________________
    protected String getJavaBasePrefix()
        throws FatalException
        {
        return "color";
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
        // Each channel is printed with Integer.toHexString after a 0x prefix, so r=255, g=128, b=0
        // yields the text new Color(0xff, 0x80, 0x0).
        return "new Color(0x" + getHexStringR()
                + ", 0x" + getHexStringG()
                + ", 0x" + getHexStringB() + ")";
        }

    //._______________________________________
    public int getR()
        throws FatalException
        {
        return r;
        }

    //._______________________________________
    public int getG()
        throws FatalException
        {
        return g;
        }

    //._______________________________________
    public int getB()
        throws FatalException
        {
        return b;
        }

    //._______________________________________
    public String getHexStringR()
        throws FatalException
        {
        // Gives lowercase hex with no leading zeros and no prefix; getInline adds the 0x.
        return Integer.toHexString(r);
        }

    //._______________________________________
    public String getHexStringG()
        throws FatalException
        {
        return Integer.toHexString(g);
        }

    //._______________________________________
    public String getHexStringB()
        throws FatalException
        {
        return Integer.toHexString(b);
        }

    }
