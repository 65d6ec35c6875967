/*
 * Parses an XML element that refers to a research form and, during generation, adds one line that
 * sets the form's reset-on-open mode. The static factory gives the XML reader an analyser that
 * builds this object. The parent JgFormRef receives the element and the form type.
 * appendSpecificContent writes the extra line for whatever local variable name it is given.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgResearchFormRef extends JgFormRef
{
	// --------------------<static>------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
	{
		return new XmlElementAnalyser ()
		{
			@Override
			public AnalysedElement analyseContent (XmlElementContent pXec) throws FatalException
			{
				return new JgResearchFormRef (pXec);
			}
		};
	}
	
	private JgResearchFormRef (XmlElementContent pXec) throws FatalException
	{
		// 4 : research form type
		super (pXec, 4);
		// This runs after super returns and after the field initializer, so the attribute value
		// replaces the initial false.
		bResetOnOpen = pXec.getAttributes ().getBoolean("resetOnOpen");
	}
	
	// ------------------------<generate>----------------------------------------------
	// not synchronized method
	@Override
	protected void appendSpecificContent (ExecutableResources pResources,
				JcExecutableContent pContent, String pLocalVariableName) throws FatalException
	{
		// The boolean is written out as a literal: for variable form1 and resetOnOpen true, the
		// line is form1.setModeResetOnOpen(true);.
		pContent.appendLine (pLocalVariableName+".setModeResetOnOpen("+bResetOnOpen+");");
	}
	
	// --------------------<attributes>------------------------------------------------------
	private boolean	bResetOnOpen = false;
}
