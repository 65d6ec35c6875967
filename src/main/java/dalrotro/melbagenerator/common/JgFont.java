/*
 * Converts an XML font element into a Font constructor expression for generated Java source. The
 * font family comes from one of two sources: a name attribute, mapped through convertFontName to
 * one of eight integer codes, or, when that attribute is absent, the element's text content, kept
 * verbatim in manualName. The style attribute is mapped by convertFontStyle to a code whose bits
 * follow the AWT values of bold 1 and italic 2. getInline later turns the codes back into Java
 * text through getJavaCodeName and getJavaCodeStyle.
 */
package dalrotro.melbagenerator.common;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

public class JgFont extends AbstractAnalysedElementJavaGenerator
{
	/**
	 * A value of -1 means no name attribute was given and manualName holds the family. Any other
	 * value is one of the FONTNAME constants, and manualName stays null.
	 */
	private int name = -1;
	private int style;
	private int size;
	private String manualName;
	//---------------------------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
	{
		return new XmlElementAnalyser()
		{
			public AnalysedElement analyseContent(XmlElementContent xmlElem)
			throws FatalException
			{
				return new JgFont(xmlElem);
			}
		};
	}
	//---------------------------------------------------------------------
	private JgFont(XmlElementContent xmlFont) throws FatalException
	{
		super(xmlFont);
		XmlMarkupAttributes attribs = xmlFont.getAttributes();
		
		// The name attribute is optional. Without it, name keeps -1 and the check below falls back
		// to the element's text content.
		if(attribs.contains("name"))
		{
			name = JgFont.convertFontName(attribs.get("name"));
		}
		
		style = JgFont.convertFontStyle(attribs.get("style"));
		size = attribs.getInt("size");
		
		// A font must get its family from one source or the other. With no name attribute, missing
		// or empty text content fails with a FatalException.
		if(name == -1)
		{
			manualName = xmlFont.getPcData();
			
			if(manualName == null || manualName.length() == 0)
			{
				throw new FatalException(FatalException.USER_ERROR, this,
					"In a font, the name is missing.");
			}
		}
	}
	//---------------------------------------------------------------------
	public static final int FONTNAME_SANSSERIF = 1;
	public static final int FONTNAME_MONOSPACED = 2;
	public static final int FONTNAME_SERIF = 3;
	public static final int FONTNAME_DIALOG = 4;
	public static final int FONTNAME_DIALOGINPUT = 5;
	public static final int FONTNAME_ARIAL = 6;
	public static final int FONTNAME_TIMES = 7;
	public static final int FONTNAME_COURIER = 8;
	//---------------------------------------------------------------------
	public static int convertFontName(String fontName) throws FatalException
	{
		// Matching is exact and case-sensitive, so sansSerif is accepted but SansSerif falls
		// through to the unknown-name error.
		if(fontName.equals("sansSerif"))
		{
			return FONTNAME_SANSSERIF;
		}
		else if(fontName.equals("serif"))
		{
			return FONTNAME_SERIF;
		}
		else if(fontName.equals("monospaced"))
		{
			return FONTNAME_MONOSPACED;
		}
		else if(fontName.equals("dialog"))
		{
			return FONTNAME_DIALOG;
		}
		else if(fontName.equals("dialogInput"))
		{
			return FONTNAME_DIALOGINPUT;
		}		
		else if(fontName.equals("arial"))
		{
			return FONTNAME_ARIAL;
		}
		else if(fontName.equals("times"))
		{
			return FONTNAME_TIMES;
		}		
		else if(fontName.equals("courier"))
		{
			return FONTNAME_COURIER;
		}		
		
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
			"Font name unknown: " + fontName);
	}
	//---------------------------------------------------------------------
	public static final int FONTSTYLE_BOLD = 1;
	public static final int FONTSTYLE_ITALIC = 2;
	public static final int FONTSTYLE_PLAIN = 0;
	public static final int FONTSTYLE_BOLDITALIC = 3;
	//---------------------------------------------------------------------
	public static int convertFontStyle(String fontStyle) throws FatalException
	{
		if(fontStyle.equals("bold"))
		{
			return FONTSTYLE_BOLD;
		}
		else if(fontStyle.equals("italic"))
		{
			return FONTSTYLE_ITALIC;
		}
		else if(fontStyle.equals("plain"))
		{
			return FONTSTYLE_PLAIN;
		}		
		else if(fontStyle.equals("bolditalic"))
		{
			// The all-lowercase spelling still maps to bold italic, but it prints this warning to
			// standard error every time it is converted.
			System.err.println("! WARNING ! The font attribute " +
				"'bolditalic' is deprecated. Please use 'boldItalic'.");
			return FONTSTYLE_BOLDITALIC;
		}
		else if(fontStyle.equals("boldItalic"))
		{
			return FONTSTYLE_BOLDITALIC;
		}
				
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
			"Font style unknown: " + fontStyle);
	}
	//.....................................................................
	public String getReturnedType() throws FatalException
	{
		return "Font";
	}
	//.....................................................................
	protected String getName() throws FatalException
	{
		return null;
	}
	//.....................................................................
	public boolean isInline(ExecutableResources executableResources)
    	throws FatalException
	{
		return true;
	}
	//.....................................................................
	public String getInline(ExecutableResources executableResources)
    	throws FatalException
	{
		String realName;
		
		// A mapped name is rendered in its Java spelling, while a manual name is used exactly as
		// written in the XML. Either way the text passes through JcJavaString.javaEncodeString
		// before being spliced in. For example, name=serif, style=boldItalic, size=12 gives new
		// Font( then the encoded Serif, then Font.BOLD | Font.ITALIC, 12).
		if(name != -1)
		{
			realName = getJavaCodeName();
		}
		else
		{
			realName = manualName;
		}
		
		return "new Font(" +
			JcJavaString.javaEncodeString(realName) + ", " +
			getJavaCodeStyle() + ", " + size + ")";
	}
	//.....................................................................
	public int getFontStyle() throws FatalException
	{
		return style;
	}
	//.....................................................................
	public int getFontSize() throws FatalException
	{
		return size;
	}
	//.....................................................................
	public boolean isStyleBold() throws FatalException
	{
		// True for both BOLD and BOLDITALIC, because the test masks bit 1; isStyleItalic does the
		// same with bit 2.
		return (style & FONTSTYLE_BOLD) != 0;
	}
	//.....................................................................
	public boolean isStyleItalic() throws FatalException
	{
		return (style & FONTSTYLE_ITALIC) != 0;
	}
	//.....................................................................
	public boolean isStylePlain() throws FatalException
	{
		// Uses equality rather than a mask, since PLAIN has no bit to test.
		return (style == FONTSTYLE_PLAIN);
	}
	//.....................................................................
	private String getJavaCodeName() throws FatalException
	{
		// Maps the internal code back to its Java family name, so FONTNAME_DIALOGINPUT becomes
		// DialogInput. getInline calls this only when name is not -1.
		switch(name)
		{
			case JgFont.FONTNAME_SANSSERIF:
				return "SansSerif";
			case JgFont.FONTNAME_MONOSPACED:
				return "Monospaced";
			case JgFont.FONTNAME_SERIF:
				return "Serif";				
			case JgFont.FONTNAME_DIALOG:
				return "Dialog";
			case JgFont.FONTNAME_DIALOGINPUT:
				return "DialogInput";
			case JgFont.FONTNAME_ARIAL:
				return "Arial";
			case JgFont.FONTNAME_TIMES:
				return "Times";
			case JgFont.FONTNAME_COURIER:
				return "Courier";
		}
		
		// Reached only if name holds a value outside the eight constants, which convertFontName
		// never returns.
		throw new FatalException(this, "Internal font name unknown: " + name);
	}
	//---------------------------------------------------------------------
	private String getJavaCodeStyle() throws FatalException
	{
		// Emits the AWT constant expression for the style. BOLDITALIC becomes the bitwise OR of
		// Font.BOLD and Font.ITALIC in the generated source.
		switch(style)
		{
			case JgFont.FONTSTYLE_PLAIN:
				return "Font.PLAIN";
			case JgFont.FONTSTYLE_BOLD:
				return "Font.BOLD";
			case JgFont.FONTSTYLE_ITALIC:
				return "Font.ITALIC";
			case JgFont.FONTSTYLE_BOLDITALIC:
				return "Font.BOLD | Font.ITALIC";
			default:
				throw new FatalException(this,
					"Internal font style unknown: " + style);
		}
	}
	//---------------------------------------------------------------------
}
