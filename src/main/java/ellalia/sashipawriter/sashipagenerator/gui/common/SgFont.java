/*
 * Stores a font name, an optional style and an integer size, and writes them as a "font" XML
 * element.
 */
package ellalia.sashipawriter.sashipagenerator.gui.common;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

public class SgFont
	implements
		XmlGenerator
{
	public SgFont(String name, String style, int size)
		throws FatalException
	{
		this.name = name;
		this.style = style;
		this.size = size;
	}

	// XmlGenerator implementation
	public XcXmlElement getXmlElement()
		throws FatalException
	{
		XcXmlElement xmlElement = new XcXmlElement("font");
		xmlElement.addAttribute("name",this.name);
		// A null style leaves the attribute out rather than writing an empty one; the size is
		// always written in decimal.
		if (this.style != null)
		{
			xmlElement.addAttribute("style",this.style);
		}
		xmlElement.addAttribute("size",Integer.toString(this.size));
		return xmlElement;
	}

	// FIELDS
	private String name;
	private String style;
	private int size;
}
