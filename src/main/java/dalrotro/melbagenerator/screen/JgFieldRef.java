/*
 * Stands for a reference to a field declared elsewhere and resolves to that field's existing
 * generated variable instead of producing new code. Only the field and optional form attributes
 * are read, so inherited settings stay at their defaults and the name is null.
 */
package dalrotro.melbagenerator.screen;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgFieldRef extends JgField
{

	public static XmlElementAnalyser createXmlElementAnalyser()
	 throws FatalException
	{
		return new XmlElementAnalyser()
		{
			public AnalysedElement analyseContent(XmlElementContent content)
			 throws FatalException
			{
				return new JgFieldRef(content);
			}
		};
	}

	// ------------------------------------------------ attributs XML
	private String fieldXmlName;
	private String formXmlName;

	// ------------------------------------------------ constructeur
	private JgFieldRef(XmlElementContent content)
	 throws FatalException
	{
		// Passing false skips all inherited attribute loading.
		super(content, false);

		fieldXmlName = content.getAttributes().get("field");
		// Null when the form attribute is absent.
		formXmlName = content.getAttributes().get("form", null);//optional
	}

	// --------------------------------------------------- traitement de la référence
	public boolean isReferencing(ExecutableResources resources, JgField candidate)
	 throws FatalException
	{
		// Unnamed candidates never match.
		if (candidate.getName() == null) return false;
		return fieldXmlName.equals(candidate.getName());
	}

	// ------------------------------------------------- Implementation JgField
	public String getInline(ExecutableResources resources, boolean bUsedForSearch)
	 throws FatalException
	{
		return this.getInline(resources);
	}

	public JcExecutableContent getExecutableContent(ExecutableResources resources, boolean bUsedForSearch, boolean bUsedForCardForm)
	 throws FatalException
	{
		return this.getExecutableContent(resources);
	}

	// ------------------------------------------------- Implementation AnalysedElementJavaGenerator
	public String getReturnedType() throws FatalException
	{
		return "Field";
	}

	public boolean isInline(ExecutableResources resources)
	 throws FatalException
	{
		// Always true, so callers take the getInline path and no creation code is generated for a
		// reference.
		return true; // toujours en ligne!
	}

	public String getInline(ExecutableResources resources)
	 throws FatalException
	{
		// A field attribute of "city" gives "fieldCity", which must already be registered as a
		// Field variable in resources, or the lookup fails.
		String fieldVarName = "field"
		 + JcJavaString.upperCaseFirstLetter(fieldXmlName);
		if (!resources.isVariableNameExisting(fieldVarName, getReturnedType()))
		{
			throw new FatalException(FatalException.USER_ERROR, this,
			 "Cannot found the field '" + fieldXmlName + "'");
		}
		return resources.getVariableName(fieldVarName, getReturnedType());
	}

	public JcExecutableContent getExecutableContent(ExecutableResources resources)
	 throws FatalException
	{
		return new JcExecutableContent(getInline(resources));
	}

	interface Marker {}
}
