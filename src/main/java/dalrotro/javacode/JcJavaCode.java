package dalrotro.javacode;

import dalrotro.util.FatalException;

/**
 * Interface of the definition of a basic Java code. A code is normally
 * defined with several couples (space, code)
 */
public interface JcJavaCode {

	/**
	 * The lines of this java code.
	 */
	public JcJavaString getJcJavaString() throws FatalException;

}
