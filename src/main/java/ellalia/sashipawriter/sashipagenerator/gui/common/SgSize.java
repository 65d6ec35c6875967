/*
 * Immutable width/height pair that writes itself as XML. The default element is "size", and the
 * named variant writes the same w and h attributes under any element name a caller needs.
 */
package ellalia.sashipawriter.sashipagenerator.gui.common;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

public class SgSize
	implements
		XmlGenerator
{
	public SgSize(int w, int h)
		throws FatalException
	{
		this.w = w;
		this.h = h;
	}

	// ACCESSORS
	public int getWidth()
		throws FatalException
	{
		return this.w;
	}

	public int getHeight()
		throws FatalException
	{
		return this.h;
	}

	/**
	 * Values are written in decimal without checks, so a negative width such as -5 comes out as
	 * w="-5".
	 */
	public XcXmlElement getXmlElement(String markupName)
		throws FatalException
	{
		XcXmlElement xmlElement = new XcXmlElement(markupName);
		xmlElement.addAttribute("w", String.valueOf(this.w));
		xmlElement.addAttribute("h", String.valueOf(this.h));
		return xmlElement;
	}

	// XmlGenerator implementation
	public XcXmlElement getXmlElement()
		throws FatalException
	{
		return this.getXmlElement("size");
	}

	// FIELDS
	private int w;
	private int h;
}
