/*
 * Builds the Java source of a void method that writes default parameters onto a
 * DefaultCustomization passed in as paramDefault. It emits one setParameter call for each child of
 * the analysed XML element. Subclasses supply the conversion table through createMapConverters and
 * look each child up through getMelbaApplyOnKey. The nested key classes are the table's entries: a
 * source applyOn/key pair maps to a target pair, which may instead be flagged as ignored,
 * deprecated or deleted. getClassContent wraps the statement list from getExecutableContent in a
 * method signature whose parameter name matches the generated calls.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

/**
 * This class generates the java code to set default parameters to Melba
 * from Sashipa's default parameters.
 *
 */
public abstract class JgAbstractDefaultParameterSet extends AbstractAnalysedElementJavaGenerator {

	/**
	 * Raw list of the analysed element's children; each one is cast to JavaGenerator when
	 * iterated, so any other element type fails with a ClassCastException.
	 */
	private List lstDefaultParameter;
	
	/**
	 * Create a JgAbstractDefaultParameterSet using the children of the 
	 * element contained in analysedElement.
	 * 
	 * @param analysedElement the XML content of the default parameter set
	 */
	protected JgAbstractDefaultParameterSet(XmlElementContent analysedElement) throws FatalException {
		super(analysedElement);
		// Runs from the superclass constructor chain, so subclass field initializers have not
		// executed yet and lstDefaultParameter is still null; createMapConverters must not depend
		// on either.
		createMapConverters();
		this.lstDefaultParameter = analysedElement.getChildList();
	}
	
	protected void prepareAll() throws FatalException {
		// The lookup result is discarded, so any FatalException that getMelbaApplyOnKey raises for
		// a child surfaces from this call.
		Iterator itParam = this.lstDefaultParameter.listIterator();
		while (itParam.hasNext()) {
			getMelbaApplyOnKey((JavaGenerator) itParam.next());
		}
	}

	/**
	 * Can't return anything as it modify the defaultCustomization in place !
	 */
	public final String getReturnedType() throws FatalException {
		return "void";
	}
	
	public final JcExecutableContent getExecutableContent(ExecutableResources execRes) throws FatalException {
		// No main variable name, because the generated method returns nothing.
		JcExecutableContent content = new JcExecutableContent(null);
		Iterator itParam = this.lstDefaultParameter.listIterator();
		while (itParam.hasNext()) {
			JavaGenerator jgDefaultParam = (JavaGenerator) itParam.next();
			// For a target applyOn "table" and key KEY_X, this produces
			// paramDefault.setParameter("table", KEY_X, value); applyOn is turned into a string
			// literal, while the key is pasted in as raw code.
			MelbaApplyOnKey melbaApplyOnKey = getMelbaApplyOnKey(jgDefaultParam);
			// Ignored entries must be skipped here, since getApplyOn and getKey throw on them.
			if (! melbaApplyOnKey.isToIgnore()) {
				String subContentToAppend;
				if (jgDefaultParam.isInline(execRes)) {
					subContentToAppend = jgDefaultParam.getInline(execRes);
				} else {
					// Generate the code that will define the returned parameter value
					JcExecutableContent subContent = jgDefaultParam.getExecutableContent(execRes);
					// The child's statements are appended first, so the variable they declare
					// exists before the setParameter line uses it.
					content.append(subContent);
					subContentToAppend = subContent.getMainVariableName();
				}
				// Generate the code that will set the defaultParameter 
				// or the defaultParameterSet
				content.appendLine(
						"paramDefault.setParameter("
								+ JcJavaString.javaEncodeString(melbaApplyOnKey.getApplyOn())
								+ ", " + melbaApplyOnKey.getKey() 
								+ ", " + subContentToAppend + ");");
			}
		}
		return content;
	}
	
	public final JcClassContent getClassContent(ClassResources classRes) throws FatalException {
		// For example, "protected void setDefaults(DefaultCustomization paramDefault) throws
		// FatalException"; the name paramDefault must stay in step with the text emitted in
		// getExecutableContent.
		String methodSignature = 
			"protected " + getReturnedType()
			+ " " + getMethodName() 
			+ "(DefaultCustomization paramDefault) throws FatalException";
		JcMethod method = new JcMethod(getMethodName(), methodSignature);
		method.append(getExecutableContent(new ExecutableResources(classRes)));
		return method;
	}
	
	/**
	 * Initialize the map (SashipaApplyOnKey <==> MelbaApplyOnKey)
	 */
	protected abstract void createMapConverters() throws FatalException;
	
	/**
	 * Get the Melba applyOn and key corresponding to the Sashipa parameter.
	 */
	protected abstract MelbaApplyOnKey getMelbaApplyOnKey(JavaGenerator sashipaParameter) throws FatalException;
	
	/**
	 * This class encapsulate the Sashipa applyOn/key that is used to identify a parameter.
	 */
	protected static class SashipaApplyOnKey {
		private String sashipaApplyOn;
		private String sashipaKey;
		/**
		 * Cached at construction as applyOn.hashCode() + 3 * key.hashCode(), so the pairs
		 * ("a","b") and ("b","a") usually hash differently; both strings must be non-null or the
		 * constructor throws.
		 */
		private int hashcode;
		
		public SashipaApplyOnKey(String sashipaApplyOn, String sashipaKey) throws FatalException {
			this.sashipaApplyOn = sashipaApplyOn;
			this.sashipaKey = sashipaKey;
			this.hashcode = sashipaApplyOn.hashCode() + sashipaKey.hashCode()*3;
		}
		
		public int hashCode() {
			return this.hashcode;
		}
		
		/**
		 * Compares both strings, which keeps equality consistent with the cached hash for use as a
		 * map key.
		 */
		public boolean equals(Object obj) {
			if (obj == this) return true;
			if (! (obj instanceof SashipaApplyOnKey)) return false;
			SashipaApplyOnKey applyOnKey = (SashipaApplyOnKey) obj;
			return (sashipaApplyOn.equals(applyOnKey.sashipaApplyOn)
					&& sashipaKey.equals(applyOnKey.sashipaKey));
		}
		
		public String toString() {
			return sashipaApplyOn + "." + sashipaKey;
		}
	}
	
	protected static void addKnownDefaultParameter(Map mapConverter, String sashipaApplyOn, String sashipaKey, String melbaApplyOn, String melbaKey) throws FatalException {
		// Map.put replaces any earlier entry with an equal source pair, so the last registration
		// wins.
		mapConverter.put(new SashipaApplyOnKey(sashipaApplyOn, sashipaKey), new MelbaApplyOnKey(melbaApplyOn, melbaKey));
	}

	protected static void addKnownDefaultParameterDeprecated(Map mapConverter, String sashipaApplyOn, String sashipaKey, String melbaApplyOn, String melbaKey) throws FatalException {
		MelbaApplyOnKey melbaApplyOnKey = new MelbaApplyOnKey(melbaApplyOn, melbaKey);
		mapConverter.put(new SashipaApplyOnKey(sashipaApplyOn, sashipaKey), melbaApplyOnKey);
		// The flag is set after put, but the map holds the same object, so the stored entry is
		// still marked.
		melbaApplyOnKey.setDeprecated();
	}

	protected static void addKnownDefaultParameterDeleted(Map mapConverter, String sashipaApplyOn, String sashipaKey) throws FatalException {
		// Uses the no-arg constructor, so a deleted entry is also ignored and emits no code.
		MelbaApplyOnKey melbaApplyOnKey = new MelbaApplyOnKey();
		mapConverter.put(new SashipaApplyOnKey(sashipaApplyOn, sashipaKey), melbaApplyOnKey);
		melbaApplyOnKey.setDeleted();
	}

	protected static void addKnownDefaultParameterIgnored(Map mapConverter, String sashipaApplyOn, String sashipaKey) throws FatalException {
		// Ignored entries carry no target pair at all.
		mapConverter.put(new SashipaApplyOnKey(sashipaApplyOn, sashipaKey), new MelbaApplyOnKey());
	}

	/**
	 * The three flags are independent; only the no-arg constructor sets bIgnored, and it leaves
	 * applyOn and key null.
	 */
	protected static class MelbaApplyOnKey {
		private String melbaApplyOn;
		private String melbaKey;
		private boolean bDeprecated = false;
		private boolean bDeleted = false;
		private boolean bIgnored = false;
		
		public MelbaApplyOnKey() throws FatalException {
			bIgnored = true;
		}
		
		public MelbaApplyOnKey(String melbaApplyOn, String melbaKey) throws FatalException {
			this.melbaApplyOn = melbaApplyOn;
			this.melbaKey = melbaKey;
		}
		
		public void setDeprecated() throws FatalException {
			bDeprecated = true;
		}
		
		public void setDeleted() throws FatalException {
			bDeleted = true;
		}
		
		public String getApplyOn() throws FatalException {
			// Guards against emitting null target values; callers must test isToIgnore first.
			if (bIgnored) throw new FatalException(this, "Method disabled because Melba parameter is to ignore");
			return melbaApplyOn;
		}
		public String getKey() throws FatalException {
			if (bIgnored) throw new FatalException(this, "Method disabled because Melba parameter is to ignore");
			return melbaKey;
		}
		
		public boolean isDeprecated() throws FatalException {
			return bDeprecated;
		}
		
		public boolean isDeleted() throws FatalException {
			return bDeleted;
		}
		
		public boolean isToIgnore() throws FatalException {
			return bIgnored;
		}
		
		public String toString() {
			// Prints "null -> null" for ignored entries.
			return melbaApplyOn + " -> " + melbaKey;
		}
	}
}
