/*
 * Abstract base for criteria generators: each subclass reports the instance tables it touches and
 * whether it is a static criteria, and JgCriteriaBuilder relies on the first to collect tables
 * from its children.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.Set;

import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgCriteria extends AbstractAnalysedElementJavaGenerator {

	protected JgCriteria(XmlElementContent content) throws FatalException {
		super(content);
	}

	public abstract Set getInstanceTableSet(MelbaClassResources rClass) throws FatalException;
	public abstract boolean isMelbaStaticCriteria() throws FatalException;
}
