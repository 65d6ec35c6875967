/*
 * Abstract base for cast-filter generators built from XML content; every subclass must report the
 * instance tables it uses.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.Set;

import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgCastFilter extends AbstractAnalysedElementJavaGenerator {

	protected JgCastFilter(XmlElementContent content) throws FatalException {
		super(content);
	}

	public abstract Set getInstanceTableSet(MelbaClassResources rClass) throws FatalException;
}
