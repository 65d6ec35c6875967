/*
 * Reads a languageDefinition element and its child sets, then generates the client and server
 * initialisation methods that set up those definitions. The client method runs dialog box code,
 * then client language string code, then a call into the value format set's own generated method.
 * That generated method is shipped alongside. The server method contains only server language
 * string code. A definition holds either one shared languageStringSet, read as the client set, or
 * separate client and server sets.
 */
package dalrotro.melbagenerator.languagedefinitions;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * An languageDefinition.
 */

public class JgLanguageDefinition extends AbstractAnalysedElement
{

	/**
	 * Names of the generated methods; the prototypes built below use them through
	 * getClientMethodName and getServerMethodName.
	 */
	public static final String CLIENT_METHOD_NAME = "initClientLanguageDefinitions";
	public static final String SERVER_METHOD_NAME = "initServerLanguageDefinitions";

	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
	{
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent xmlContent) throws FatalException {
				return new JgLanguageDefinition(xmlContent);
			}
		};
	}

	/* **--** constructor **--** **--** **--** **--** **--** **--** **--** **--** */

	private JgLanguageDefinition(XmlElementContent xmlContent) throws FatalException
	{
		super(xmlContent);

		// name attribute
		xmlName = xmlContent.getAttributes().get("name");

		// dialogBoxSet
		dialogBoxSet = (JgDialogBoxSet) xmlContent.getUniqueChild("dialogBoxSet");

		// languageStringSet, or clientLanguageStringSet and serverLanguageStringSet
		if (xmlContent.isChildExisting("languageStringSet")) {
			// With a single languageStringSet, serverLanguageStringSet is never assigned and stays
			// null, so getServerLanguageStringSet returns null for such definitions.
			clientLanguageStringSet = (JgClientLanguageStringSet) xmlContent.getUniqueChild("languageStringSet");
		}
		else {
			clientLanguageStringSet = (JgClientLanguageStringSet) xmlContent.getUniqueChild("clientLanguageStringSet");
			serverLanguageStringSet = (JgServerLanguageStringSet) xmlContent.getUniqueChild("serverLanguageStringSet");
		}

		// valueFormatSet
		valueFormatSet = (JgValueFormatSet) xmlContent.getUniqueChild("valueFormatSet");
	}

	/* **--** methods **--** **--** **--** **--** **--** **--** **--** **--** **--** */

	public String getXmlName() throws FatalException {
		return xmlName;
	}

	public JgClientLanguageStringSet getClientLanguageStringSet() throws FatalException {
		return clientLanguageStringSet;
	}

	public JgServerLanguageStringSet getServerLanguageStringSet() throws FatalException {
		return serverLanguageStringSet;
	}

	/**
	 * Delegates to the value format set read from the valueFormatSet child.
	 */
	public ConstList getValueFormaterList() throws FatalException {
		return valueFormatSet.getValueFormaterList();
	}

	public JgValueFormatSet getValueFormaterSet() throws FatalException {
		return valueFormatSet;
	}

	public String getClientMethodName() throws FatalException {
		return CLIENT_METHOD_NAME;
	}

	public String getServerMethodName() throws FatalException {
		return SERVER_METHOD_NAME;
	}

	public JcExecutableContent getClientExecutableContent(ExecutableResources paramResources) throws FatalException
	{
		// Dialog box code is appended before the language string code, so the generated method
		// runs them in that order.
		JcExecutableContent result = new JcExecutableContent(null);
		result.appendLine("// --- client dialog box ---");
		result.append(dialogBoxSet.getExecutableContent(paramResources));
		result.appendLine("// --- client language string ---");
		result.append(clientLanguageStringSet.getExecutableContent(paramResources));
		return result;
	}

	public JcExecutableContent getServerExecutableContent(ExecutableResources paramResources) throws FatalException
	{
		JcExecutableContent result = new JcExecutableContent(null);
		result.appendLine("// --- server language string ---");
		// A definition with one shared languageStringSet has no server strings.
		if (serverLanguageStringSet != null) {
			result.append(serverLanguageStringSet.getExecutableContent(paramResources));
		}
		return result;
	}

	public JcClassContent getClientClassContent(ClassResources classResources) throws FatalException
	{
		// The generated client method is private and takes a DefaultCustomization named
		// paramDefault. Its body is built with a new ExecutableResources on the given class
		// resources.
		String prototype = "private void " + getClientMethodName()
			+ "(DefaultCustomization paramDefault) throws FatalException";
		JcMethod method = new JcMethod(getClientMethodName(), prototype);
		method.append(getClientExecutableContent(new ExecutableResources(classResources)));
		method.appendLine("// --- value formats ---");
		// The body ends with a call to the value format set's method. That method's definition
		// comes from valueFormatSet.getClassContent and is added next to this one below.
		method.appendLine(valueFormatSet.getMethodName() + "();");

		// The result groups the client method and the value format class content, so the called
		// method is generated together with its caller.
		JcOverClassContent result = new JcOverClassContent();
		result.append(method);
		result.append(valueFormatSet.getClassContent(classResources));
		return result;
	}

	public JcClassContent getServerClassContent(ClassResources classResources) throws FatalException
	{
		// The server method is protected and is returned on its own; value formats are generated
		// only on the client side.
		String prototype = "protected void " + getServerMethodName()
			+ "(DefaultCustomization paramDefault) throws FatalException";
		JcMethod method = new JcMethod(getServerMethodName(), prototype);
		method.append(getServerExecutableContent(new ExecutableResources(classResources)));
		return method;
	}

	/* **--** private data **--** **--** **--** **--** **--** **--** **--** **--** **--** */

	private String xmlName;
	private JgDialogBoxSet dialogBoxSet;
	private JgClientLanguageStringSet clientLanguageStringSet;
	private JgServerLanguageStringSet serverLanguageStringSet;
	private JgValueFormatSet valueFormatSet;

}
