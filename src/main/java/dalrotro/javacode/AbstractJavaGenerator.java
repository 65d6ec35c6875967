/*
 * Builds a private, no-argument creator method out of a few subclass hooks. getClassContent wraps
 * the lines from getExecutableContent in a JcMethod and then adds a return of the main variable,
 * checking that it agrees with getReturnedType. The default getExecutableContent handles only
 * inline generators: it requires isInline, reserves a free variable name built from prefix plus
 * getName, and emits one declaration that assigns getInline. Method names are "create" plus
 * getJavaBaseName, which is the prefix (the returned type with a lower-cased first letter by
 * default) plus the capitalized getName, so getName must not be null there.
 */
package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * The base class to easily create a JavaGenerator. This abstract class creates
 * the method name and the method JcMethod. It can execute an inline method(called
 * getInline()) or you can write directly the code by redefining getExecutableContent
 * method. Of course you can redefine any method of JavaGenerator.
 */
public abstract class AbstractJavaGenerator implements JavaGenerator {

	/**
	 * Dummy constructor.
	 */
	public AbstractJavaGenerator() throws FatalException {
	}

	// <<JCTABLE JavaGenerator>
	/**
	 * Create the java method corresponding to a JavaGenerator.
	 *
	 * @param members The fixed configuration of the class being created,
	 *                useful for getting method names or class variable names.
	 */
	public JcClassContent getClassContent(ClassResources members)
					throws FatalException {

		// Example: returned type "JcRunway" and name "main" give base name "jcRunwayMain", method
		// "createJcRunwayMain" and signature "private JcRunway createJcRunwayMain() throws
		// FatalException".
		String signature = "private " +getReturnedType() +" " +getMethodName()
				+"() throws FatalException";
		JcMethod method = new JcMethod(getMethodName(), signature);
		// Each generated method gets a fresh ExecutableResources, so variable names reserved here
		// never clash with those of another generated method.
		JcExecutableContent content =
			getExecutableContent(new ExecutableResources(members));
		// The content goes after the declaration line, and JcMethod.append places it inside the
		// body.
		method.append(content);
		// A main variable requires a non-void returned type, and its absence requires void; either
		// mismatch throws instead of emitting code that would not compile.
		if (content.isMainVariableNameExisting()) {
			if (getReturnedType().equals("void")) {
				throw new FatalException(this, "Cannot return the main variable "
						+"(" +content.getMainVariableName() +") because the"
						+" returned type is 'void'");
			}
			// The return is added only after all of the content's lines, so it stays the last
			// statement of the body.
			method.appendLine("return "+content.getMainVariableName() +";");
		} else {
			if (!getReturnedType().equals("void")) {
				throw new FatalException(this, "The returned type ("
						+getReturnedType() + ") should be 'void' because the "
						+"main variable is not defined");
			}
		}
		return method;
	}
	// <</JCTABLE>

	/**
	 * Get the object's description which will be included in method name.
	 * If you redefine getMethodName() this method is useless.
	 * @return a alphanumeric String (a UpperCaseFirstLetter will be eventually created).
	 */
	protected abstract String getName() throws FatalException;

	/**
	 * The String method name used in the JcMethod. By default,
	 * create("lowerCaseFirstLetter(getJavaBasePrefix())" +upperCaseFirstLetter(getName())).
	 */
	public String getMethodName() throws FatalException {
		// Fails when getName returns null, because getJavaBaseName rejects that; the cause is
		// wrapped with this generator as context.
		try {
			return "create" +JcJavaString.upperCaseFirstLetter(getJavaBaseName());
		} catch (FatalException fe) {
			throw new FatalException(this, "Cannot create a method name", fe);
		}
	}

	/**
	 * The type returned by the generated method. This type can be 'void'
	 */
	abstract public String getReturnedType() throws FatalException;

	/**
	 * Define the content of the method creating the corresponding object.
	 * If the main variable of this content is not null
	 * (JcExecutableContent.isMainVariableNameExisting()) the getClassContent method will
	 * automatically generate a return statement. If this variable is null, it is
	 * the responsibility of this method to generate a return statement if necessary.
	 * If isInline() return true, this method can be redefined to execute getInline()
	 * and get the resulting executable content from getInline().
	 */
	public JcExecutableContent getExecutableContent(ExecutableResources members)
			throws FatalException {

		// A subclass that neither overrides this method nor returns true from isInline always ends
		// here.
		if (!isInline(members)) {
			throw new FatalException(this, "A method {isInline() + getInline()} "
					+"or getExecutableContent() must be implemented for to be used");
		}
		// Example: prefix "jcRunway" and name "main" give "jcRunwayMain"; with a null name only
		// the prefix is used.
		String javaVariableName = JcJavaString.lowerCaseFirstLetter(getJavaBasePrefix());
		if (getName() != null) {
			javaVariableName += JcJavaString.upperCaseFirstLetter(getName());
		}
		// Returns a numbered variant if the name is taken in this method, such as "jcRunwayMain2".
		javaVariableName = members.addVariableNameBasedOn(javaVariableName);

		JcExecutableContent content = new JcExecutableContent(javaVariableName);
		// The declared type is the returned type, for example "JcRunway jcRunwayMain = <inline>;",
		// and the variable becomes the content's main variable.
		content.appendLine(getReturnedType() +" " +javaVariableName
				+" = " +getInline(members) +";");
		return content;
	}

	/**
	 * Check if inline or not. If inline, attribute = getInline()
	 */
	public boolean isInline(ExecutableResources members) throws FatalException {
		// By default the generator is not inline, so getExecutableContent must be overridden.
		return false;
	}

	/**
	 * If isInline return true, calculate the one-line java code inline.
	 * This method, automatically used by getExecutableContent, is useless
	 * if getExecutableContent is overridden.
	 */
	public String getInline(ExecutableResources members)
			throws FatalException {

		// Reached only when a caller skips the isInline check, since the default
		// getExecutableContent calls it only after that check passes.
		throw new FatalException(this, "Method disabled, please check "
					+"isInline() before");
	}

	/**
	 * Default prefix of the javaBaseName (see getJavaBaseName()).
	 */
	protected String getJavaBasePrefix() throws FatalException {
		// Example: "JcRunway" becomes "jcRunway"; a "void" type stays "void".
		return JcJavaString.lowerCaseFirstLetter(getReturnedType());
	}

	/**
	 * The java base name, from wich the methods name are created.
	 */
	protected final String getJavaBaseName()
			throws FatalException{
		// Unlike the variable name built in getExecutableContent, the base name has no fallback
		// for a null name.
		if (getName() == null) {
			throw new FatalException(this,
					"Name is required in order to create a JavaBaseName");
		}
		return JcJavaString.lowerCaseFirstLetter(getJavaBasePrefix())
			+JcJavaString.upperCaseFirstLetter(getName());
	}
}
