/*
 * Describes one default parameter: the container path and constant it sets, plus optional
 * deprecated or deleted states. A deleted instance blocks getPath, getMelbaConstant and
 * getJavaGenerator with an exception, so callers must test isDeleted first. A deprecated instance
 * still works but carries a replacement name for warnings. The base getJavaGenerator passes
 * through a single analysed child that already generates Java, and subclasses override it to build
 * values another way.
 */
package dalrotro.melbagenerator.defaultparameter;

import java.util.List;

import dalrotro.javacode.JavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;

class DefaultParameterMelba
	{
	private String path;
	private String melbaConst;
	private String replacedBy;

	/** Build a new DefaultParameterMelba
	 * @param path path on the MelbaContainer where to apply the parameter
 	* @param melbaConst magic constant used to set the parameter (from the MelbaParameter) 
 	*/
	public DefaultParameterMelba(String path, String melbaConst) throws FatalException
		{
		this.path = path;
		this.melbaConst = melbaConst;
		}

	/** Create a new deleted parameter.
  	* This method is to be used when a default parameter has been deleted.
  	*/
	public static DefaultParameterMelba createDeleted() throws FatalException
		{
		// The path and constant given here are never returned, because the deleted flag set next
		// makes both getters throw.
		DefaultParameterMelba defaultParamMelba = new DefaultParameterMelba("deleted-path", "deleted-const");
		defaultParamMelba.setDeleted(true);
		return defaultParamMelba;
		}

	/** Set this object as deprecated.
  	* A warning message will be printed for each use of the default parameter.
  	* @param deprecated_invokeByFreeMethod if not null means that deprecated and can be replaced by this java free method.
  	*/
	public void setDeprecated(String deprecated_invokeByFreeMethod) throws FatalException
		{
		// Passing null clears the deprecated state, since isDeprecated only tests for a non-null
		// replacement.
		this.replacedBy = deprecated_invokeByFreeMethod;
		}

	private void setDeleted(boolean bDeleted) throws FatalException
		{
		this.bDeleted = bDeleted;
		}

	/** Return the path on the MelbaContainer where to apply the parameter */
	public String getPath() throws FatalException
		{
		if (isDeleted() == true)
			throw new FatalException(this, "Method disabled, please verify (isDeleted() == false) before");
		return path;
		}

	/** Return the magic constant used to set the parameter (from the MelbaParameter) */
	public String getMelbaConstant() throws FatalException
		{
		if (isDeleted() == true)
			throw new FatalException(this, "Method disabled, please verify (isDeleted() == false) before");
		return melbaConst;
		}

	/** Return the associated java generator
	* @param listAnalysedElement list of AnalysedElement generated for sub-element of the parameter
	* @param pcdata pcdata of the 'parameter' element
	* @return the java generator
	*
	* Default implementation: waits for only one which implement the JavaGenerator interface.
	*/
	public JavaGenerator getJavaGenerator(List listAnalysedElement, String pcdata) throws FatalException
		{
		if (isDeleted() == true)
			throw new FatalException(this, "Method disabled, please verify (isDeleted() == false) before");

		// Exactly one child is accepted. Zero children, or two or more, fall to the else branch
		// and throw, reporting the count and the list.
		if (listAnalysedElement.size() == 1)
			{
			AnalysedElement ae = (AnalysedElement)listAnalysedElement.get(0);
			// The child itself is returned as the generator, so its own type decides whether the
			// value is inline or needs extra statements.
			if (ae instanceof JavaGenerator == false)
				throw new FatalException(this, "DefaultParameter: the AnalysedElement must implements the interface JavaGenerator ("+ae+")"+
					" , path={"+path+"}, melbaConst={"+melbaConst+"}");
			return (JavaGenerator)ae;
			}
		else
			{
			throw new FatalException(this, "DefaultParameter: default class DefaultParameterMelba required one unique AnalysedElement ("+
				listAnalysedElement.size()+" : "+listAnalysedElement+") , path={"+path+"}, melbaConst={"+melbaConst+"}");
			}
		}

	/** Return true if this default parameter is now deleted (and ignored) */
	public boolean isDeleted() throws FatalException
		{
		return bDeleted;
		}

	/** Return true if this default parameter is deprecated. */
	public boolean isDeprecated() throws FatalException
		{
		return replacedBy != null;
		}

	/** Return a replaced java method if this default parameter is deprecated. */
	public String getDeprecatedReplacedBy() throws FatalException
		{
		// Guarded so that callers cannot read a null replacement by mistake; check isDeprecated
		// first.
		if (isDeprecated() == false)
			throw new FatalException(this, "Method disabled, please check isDeprecated() before");
		return replacedBy;
		}

	/**
	 * Only createDeleted sets this to true, through the private setter.
	 */
	private boolean bDeleted = false;
   }
