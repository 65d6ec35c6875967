/*
 * Base for form generators: subclasses supply the insert and filter flags, and getXmlName fails
 * with a fatal error when the form has no name.
 */
package dalrotro.melbagenerator.screen;

import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgForm extends AbstractAnalysedElementJavaGenerator
{
	public String getXmlName() throws FatalException
	{
		if (getName() == null)
		{
			throw new FatalException(FatalException.USER_ERROR, this,
			 "A Form requires a name");
		}
		return getName();
	}

	public abstract boolean isDisabledWhenInsert() throws FatalException;

	public abstract boolean isMelbaFilterRequired(MelbaClassResources resources)
	 throws FatalException;

	protected JgForm(XmlElementContent content)
	 throws FatalException
	{
		super(content);
	}

}
