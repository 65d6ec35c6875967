/*
 * Builds a default parameter whose value is a list of external commands, typed as URL or e-mail
 * commands by the int chosen at construction. Its generator is never inline. It declares a new
 * variable of that type and emits one addExternalCommand call per analysed child, reading the
 * commandName, commandBegin and commandEnd children as strings. The type code is only checked when
 * the returned type is requested, so a bad code fails during generation, not in the constructor.
 */
package dalrotro.melbagenerator.defaultparameter;

import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementContent;

class ExternalCommandListDefaultParameterMelba extends DefaultParameterMelba
	{
	/** To be used as the type of external command is an URL */
	public static final int RETURNEDTYPE_URL = 1;
	/** To be used as the type of external command is an e-mail */
	public static final int RETURNEDTYPE_EMAIL= 2;

	/** Build a new DefaultParameterMelba
 	* @param path path on the MelbaContainer where to apply the parameter
 	* @param melbaConst magic constant used to set the parameter (from the MelbaParameter) 
 	* @param type of returned java object (RETURNEDTYPE_URL/RETURNEDTYPE_EMAIL)
 	*/
	public ExternalCommandListDefaultParameterMelba(String path, String melbaConst, int type) throws FatalException
		{
		super(path, melbaConst);
		returnedType = type;
		}

	/** Return the associated java generator
	* @param listAnalysedElement list of AnalysedElement generated for sub-element of the parameter
	* @param pcdata pcdata of the 'parameter' element
	* @return the java generator
	*/
	public JavaGenerator getJavaGenerator(final List listAnalysedElement, final String pcdata) throws FatalException
		{
		return new AbstractJavaGenerator ()
			{
			public String getReturnedType() throws FatalException
				{
				// Maps the stored code to the class name used both as the variable's declared type
				// and in its constructor call; for example, 1 gives ExternalCommandUrl.
				switch (returnedType)
					{
					case RETURNEDTYPE_URL:
						return "ExternalCommandUrl";
					case RETURNEDTYPE_EMAIL:
						return "ExternalCommandEmail";
					default:
						throw new FatalException(this, "Returned type unknown: "+returnedType);
					}
				}
			protected String getName() throws FatalException { return null; }
			// Always false, so the caller uses getExecutableContent and refers to its main
			// variable afterwards.
			public boolean isInline(ExecutableResources executableResources) throws FatalException { return false; }
			public JcExecutableContent getExecutableContent(ExecutableResources executableResources) throws FatalException
				{
				MelbaClassResources clazzResources = (MelbaClassResources)executableResources.getClassResources();
				String variableBasis = getJavaBasePrefix();
				// getName always returns null here, so the basis is the base prefix alone.
				if (getName() != null) variableBasis += getName();
				// The name comes from executableResources, which is given the basis and returns
				// the name used below and as the content's main variable.
				String mainVariableName = executableResources.addVariableNameBasedOn(variableBasis);

				JcExecutableContent content = new JcExecutableContent(mainVariableName);
				content.appendLine("// - "+mainVariableName);
				// With code 2 and a resulting name v, this line is ExternalCommandEmail v = new
				// ExternalCommandEmail();
				content.appendLine(getReturnedType()+" "+mainVariableName+" = new "+getReturnedType()+"();");

				// Write Java code to call methods
				Iterator itListAnalysedElement = listAnalysedElement.listIterator();
				while (itListAnalysedElement.hasNext() == true)
					{
					XmlElementContent xecContentCommand = (AnalysedElement)itListAnalysedElement.next();
					// Each of the three parts stays null when its child element is absent, and
					// that null is passed on to the string encoding.
					String pcdataCommandName = null;
					String pcdataCommandBegin = null;
					String pcdataCommandEnd = null;
					if (xecContentCommand.isChildExisting("commandName") == true)
						pcdataCommandName = xecContentCommand.getUniqueChild("commandName").getPcData();
					if (xecContentCommand.isChildExisting("commandBegin") == true)
						pcdataCommandBegin = xecContentCommand.getUniqueChild("commandBegin").getPcData();
					if (xecContentCommand.isChildExisting("commandEnd") == true)
						pcdataCommandEnd = xecContentCommand.getUniqueChild("commandEnd").getPcData();
					
					// The calls come out in the order of the children, one per command.
					content.appendLine(mainVariableName+".addExternalCommand(" +
						JcJavaString.javaEncodeString(pcdataCommandName)+", "+
						JcJavaString.javaEncodeString(pcdataCommandBegin)+", "+
						JcJavaString.javaEncodeString(pcdataCommandEnd) + ");");
					}
				return content;
				}
			};
		}

	int returnedType = -1;
   }
