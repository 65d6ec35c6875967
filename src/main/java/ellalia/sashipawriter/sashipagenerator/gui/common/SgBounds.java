/*
 * Holds an integer rectangle (x, y, width and height) and writes it out as XML elements for the
 * generator. The values are fixed at construction, either given directly or copied from an
 * SgLocation and an SgSize. They can then be written as one combined element, or as separate
 * location and size elements that match what SgLocation and SgSize produce by default.
 */
package ellalia.sashipawriter.sashipagenerator.gui.common;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

public class SgBounds
	implements
		XmlGenerator
{
	public SgBounds(int x, int y, int w, int h)
		throws FatalException
	{
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/**
	 * Copies the four numbers once, at construction, so location and size must be non-null.
	 */
	public SgBounds(SgLocation location, SgSize size)
		throws FatalException
	{
		this.x = location.getX();
		this.y = location.getY();
		this.w = size.getWidth();
		this.h = size.getHeight();
	}

	// ACCESSORS
	public int getX()
		throws FatalException
	{
		return this.x;
	}

	public int getY()
		throws FatalException
	{
		return this.y;
	}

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

	public XcXmlElement getSizeXmlElement()
		throws FatalException
	{
		XcXmlElement xmlElement = new XcXmlElement("size");
		xmlElement.addAttribute("w", String.valueOf(this.w));
		xmlElement.addAttribute("h", String.valueOf(this.h));
		return xmlElement;
	}

	public XcXmlElement getLocationXmlElement()
		throws FatalException
	{
		XcXmlElement xmlElement = new XcXmlElement("location");
		xmlElement.addAttribute("x", String.valueOf(this.x));
		xmlElement.addAttribute("y", String.valueOf(this.y));
		return xmlElement;
	}

	/**
	 * Writes all four values as decimal attributes in x, y, w, h order; bounds (10, 20, 300, 200)
	 * under "bounds" gives x="10" y="20" w="300" h="200".
	 */
	public XcXmlElement getXmlElement(String markupName)
		throws FatalException
	{
		XcXmlElement xmlElement = new XcXmlElement(markupName);
		xmlElement.addAttribute("x", String.valueOf(this.x));
		xmlElement.addAttribute("y", String.valueOf(this.y));
		xmlElement.addAttribute("w", String.valueOf(this.w));
		xmlElement.addAttribute("h", String.valueOf(this.h));
		return xmlElement;
	}

	// XmlGenerator implementation
	public XcXmlElement getXmlElement()
		throws FatalException
	{
		return this.getXmlElement("bounds");
	}

	// FIELDS
	private int x;
	private int y;
	private int w;
	private int h;
}
