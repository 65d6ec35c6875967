/*
 * Stores an RGB triple and writes it as a "color" XML element.
 */
package ellalia.sashipawriter.sashipagenerator.gui.common;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

public class SgColor
	implements
		XmlGenerator
{
	public SgColor(int r, int g, int b)
		throws FatalException
	{
		this.r = r;
		this.g = g;
		this.b = b;
	}

	// XmlGenerator implementation
	public XcXmlElement getXmlElement()
		throws FatalException
	{
		// Each component is written as lowercase hex with no padding and no range check: 255 gives
		// "ff", 10 gives "a" and -1 gives "ffffffff".
		XcXmlElement xmlElement = new XcXmlElement("color");
		xmlElement.addAttribute("r",Integer.toHexString(this.r));
		xmlElement.addAttribute("g",Integer.toHexString(this.g));
		xmlElement.addAttribute("b",Integer.toHexString(this.b));
		return xmlElement;
	}

	// FIELDS
	private int r;
	private int g;
	private int b;
}
