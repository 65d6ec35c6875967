/*
 * Supplies a default parameter whose value is a Boolean given as the element's text.
 * getJavaGenerator rejects any child elements and returns an inline generator that emits a Boolean
 * constructor expression built from the pcdata. The text is only checked when the inline code is
 * requested.
 */
package dalrotro.melbagenerator.defaultparameter;

import java.util.List;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.util.FatalException;

/** Use this default parameter class when the parameter is a Boolean.
* The pcdata of the element descriptor is converted to a Boolean.
* You can use the following constants:
* - "yes", "true" for true
* - "no", "false" for false
*/
class BooleanDefaultParameterMelba extends DefaultParameterMelba {

/** Build a new DefaultParameterMelba
* @param path path on the MelbaContainer where to apply the parameter
* @param melbaConst magic constant used to set the parameter (from the MelbaParameter)
*/
public BooleanDefaultParameterMelba(String path, String melbaConst) throws FatalException
	{
	super(path, melbaConst);
	}

/** Return the associated java generator
* @param list list of AnalysedElement generated for sub-element of the parameter
* @param pcdata pcdata of the 'parameter' element
* @return the java generator
*/
public JavaGenerator getJavaGenerator(List list, String pcdata) throws FatalException
	{
	// A Boolean value comes only from the pcdata, so any analysed sub-element is an error, even a
	// single one.
	if (list.size() > 0)
		throw new FatalException(FatalException.USER_ERROR, this, "BooleanDefaultParameterMelba require no AnalysedElement ("+list.size()+
			" : "+list+") , path={"+getPath()+"}, melbaConst={"+getMelbaConstant()+"}");

	AbstractJavaGenerator agAbstractJavaGenerator = new AbstractJavaGenerator ()
		{	
		public String getReturnedType() throws FatalException { return "Boolean"; }
		protected String getName() throws FatalException { return null; }
		public boolean isInline(ExecutableResources executableResources) throws FatalException { return true; }
		public String getInline(ExecutableResources executableResources) throws FatalException
			{
			// For pcdata "yes" this yields the code text new Boolean(true). An unknown word throws
			// here, at code generation, not when the generator is created.
			return "new Boolean("+ convertBoolean(pcdata)+")";
			}

		/** Convert the boolean pcdata to java boolean value */
		private boolean convertBoolean(String pcdata) throws FatalException
			{
			// Matching is exact and case-sensitive, so "Yes", or "true" with a trailing space,
			// throws.
			if (pcdata.equals("yes") == true) return true;
			else if (pcdata.equals("true") == true) return true;
			else if (pcdata.equals("no") == true) return false;
			else if (pcdata.equals("false") == true) return false;
			else
				throw new FatalException(this, "Cannot convert to boolean the value '"+pcdata+"'");
			}
		};
	return agAbstractJavaGenerator;
	}

   }
