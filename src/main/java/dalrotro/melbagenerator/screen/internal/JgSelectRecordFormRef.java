/*
 * Parses an XML element that refers to a select-record form. All parsing and generation are left
 * to JgFormRef, which receives the element and the select-record form type, and this class adds no
 * generated content of its own.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSelectRecordFormRef extends JgFormRef
{
	// --------------------<static>------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
	{
		return new XmlElementAnalyser ()
		{
			@Override
			public AnalysedElement analyseContent (XmlElementContent pXec) throws FatalException
			{
				return new JgSelectRecordFormRef (pXec);
			}
		};
	}
	
	private JgSelectRecordFormRef (XmlElementContent pXec) throws FatalException
	{
		// 5 : select record form type
		super (pXec, 5);
	}
	
}
