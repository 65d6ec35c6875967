/*
 * Parses a text-area field element. All source, default-value and generation handling comes from
 * JgSingleColumnField, and this class only names the generated type, TextAreaField.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgTextAreaField extends JgSingleColumnField
{
	// --------------------<static>------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
	{
		return new XmlElementAnalyser ()
		{
			@Override
			public AnalysedElement analyseContent (XmlElementContent pXec) throws FatalException
			{
				return new JgTextAreaField (pXec);
			}
		};
	}
	
	private JgTextAreaField (XmlElementContent pXec) throws FatalException
	{
		super (pXec);
	}
	
	// ------------------------<functions>---------------------------------------------
	@Override
	public String getReturnedType ()
	throws FatalException
	{
		// This name is written both as the declared type and after new, as in TextAreaField x =
		// new TextAreaField(...);.
		return "TextAreaField";
	}
}
