/*
 * Immutable x/y pair that writes itself as XML. The default element is "location", and the named
 * variant writes the same two attributes under any other element name a caller needs.
 */
package ellalia.sashipawriter.sashipagenerator.gui.common;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

public class SgLocation
	implements
		XmlGenerator
{
	public SgLocation(int x, int y)
		throws FatalException
	{
		this.x = x;
		this.y = y;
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

	/**
	 * Attributes are plain decimal strings, so (10, 10) gives x="10" y="10" under markupName.
	 */
	public XcXmlElement getXmlElement(String markupName)
		throws FatalException
	{
		XcXmlElement xmlElement = new XcXmlElement(markupName);
		xmlElement.addAttribute("x", String.valueOf(this.x));
		xmlElement.addAttribute("y", String.valueOf(this.y));
		return xmlElement;
	}

	// XmlGenerator implementation
	public XcXmlElement getXmlElement()
		throws FatalException
	{
		return this.getXmlElement("location");
	}

	// FIELDS
	private int x;
	private int y;
}
