/*
 * Parses a write-choice foreign-key field element. Everything except the generated type name comes
 * from JgFkField, and this class returns that name.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgWriteChoiceFkField extends JgFkField
{
	// --------------------<static>------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
	{
		return new XmlElementAnalyser ()
		{
			@Override
			public AnalysedElement analyseContent (XmlElementContent pXec) throws FatalException
			{
				return new JgWriteChoiceFkField (pXec);
			}
		};
	}
	
	private JgWriteChoiceFkField (XmlElementContent pXec) throws FatalException
	{
		super (pXec);
	}
	
	// ------------------------<functions>---------------------------------------------
	@Override
	public String getReturnedType ()
	throws FatalException
	{
		// Returned exactly as spelled here, with a lowercase c in Writechoice.
		return "WritechoiceFkField";
	}
}
