/*
 * Parses a text field element. All source, default-value and generation handling comes from
 * JgSingleColumnField, and this class only names the generated type, FieldTextField.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgTextField extends JgSingleColumnField
{
	// --------------------<static>------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
	{
		return new XmlElementAnalyser ()
		{
			@Override
			public AnalysedElement analyseContent (XmlElementContent pXec) throws FatalException
			{
				return new JgTextField (pXec);
			}
		};
	}
	
	private JgTextField (XmlElementContent pXec) throws FatalException
	{
		super (pXec);
	}
	
	// ------------------------<functions>---------------------------------------------
	@Override
	public String getReturnedType ()
	throws FatalException
	{
		// This name is written both as the declared type and after new, as in FieldTextField x =
		// new FieldTextField(...);.
		return "FieldTextField";
	}
}
