/*
 * Holds what every value format element shares: a type code, an optional XML name, and a flag
 * choosing whether the generated formatter is a class field or a local variable. Subclasses pass
 * their type code and element to the constructor, then read the name and flag while generating
 * code. Static helpers select format children and translate the basedOn attribute.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgValueFormat extends AbstractAnalysedElementJavaGenerator
		implements ClassVariableResponsible {

	/*
	 * Static
	 */

	public static List extractValueFormaterChildren(XmlElementContent content)
			throws FatalException {
		// Keeps only children analysed into value formats, in their original order. Other children
		// are skipped, and an element with none yields an empty list.
		List targetList = new ArrayList();
		Iterator iterator = content.getChildList().listIterator();
		while (iterator.hasNext()) {
			AnalysedElement an = (AnalysedElement) iterator.next();
			if (an instanceof JgValueFormat) {
				targetList.add(an);
			}
		}
		return targetList;
	}

	/*
	 * Types :
	 */

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_BOOLEAN = 2;
	public static final int TYPE_DATE = 3;
	public static final int TYPE_DATETIME = 4;
	public static final int TYPE_TIME = 5;
	public static final int TYPE_FLOAT = 6;
	public static final int TYPE_INTEGER = 7;
	public static final int TYPE_MONEY = 8;
	public static final int TYPE_REF = 9;

	/**
	 * Accepts only the two exact strings; anything else, including a different case, is a fatal
	 * error.
	 */
	protected static int convertBasedOn(String sBasedOn) throws FatalException {
		if (sBasedOn.equals("international")) {
			return BASEDON_INTERNATIONAL;
		} else if (sBasedOn.equals("locale")) {
			return BASEDON_LOCALE;
		}
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, 
		                                            "valueFormat basedOn attribute "
		                                            +"is unknown: " + sBasedOn);
	}

	/**
	 * Returns Java source naming the matching constant, for insertion into generated code.
	 */
	protected static String getMelbaBasedOn(int basedOn) throws FatalException {
		switch (basedOn) {
		case BASEDON_INTERNATIONAL:
			return "ValueFormater.BASEDON_INTERNATIONAL";
		case BASEDON_LOCALE:
			return "ValueFormater.BASEDON_LOCALE";
		}
		throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
				"basedOn value is unknown : " + basedOn);
	}

	public static final int BASEDON_INTERNATIONAL = 1;
	public static final int BASEDON_LOCALE = 2;

	/*
	 * Construction
	 */

	protected JgValueFormat(int formatType, XmlElementContent content) throws FatalException {
		super(content);
		type = formatType;
		name = content.getAttributes().get("name", null);
		
        // Names starting with the prefix are reserved for the predefined formats that
        // JgValueFormatRef recognises, so a user format cannot take one of those names. A name
        // that contains the prefix later on is accepted.
        if (name!=null && name.indexOf(PREDEFINED_SASHIPA_PREFIX)==0) {
            throw new FatalException(FatalException.USER_ERROR,
                    this, "The name of a valueFormat can not begin "
                    +"by "+PREDEFINED_SASHIPA_PREFIX+" (here: '"+name+"')");
        }

	}

	public int getType() throws FatalException {
		return type;
	}

	public String getXmlName() throws FatalException {
		if (name == null) {
			throw new FatalException(this, "name can not be null here");
		}
		return name;
	}

	protected final JgLocale getDefaultLocale(MelbaClassResources resources)
			throws FatalException {
		return resources.getValueFormaterSet().getDefaultLocale();
	}

	/**
	 * An explicit name attribute always wins; the default is applied only when none was given.
	 */
	void setDefaultName(String sName) throws FatalException {
		if (name == null) {
			name = sName;
		}
	}

	/**
	 * Defaults to false. Subclasses read it to choose between assigning a field and declaring a
	 * local variable.
	 */
	void setModeClassVariableResponsible(boolean bValue) throws FatalException {
		bModeClassVariableResponsible = bValue;
	}

	boolean isModeClassVariableResponsible() throws FatalException {
		return bModeClassVariableResponsible;
	}

	/*
	 * JgValueFormat
	 */

    public void setMaximumCharacters(int lMaximum) throws FatalException {

    }


	/*
	 * ClassVariableResponsible
	 */

	public final String getVariableName() throws FatalException {
		// The field name is the element's Java base name, so it matches what subclasses assign
		// through "this.".
		return getJavaBaseName();
	}

	/*
	 * AbstractAnalysedElementJavaGenerator
	 */

	protected final String getName() throws FatalException {
		return name;
	}

	/*
	 * Data
	 */

	private boolean bModeClassVariableResponsible = false;

	/**
	 * Stays -1 until the constructor stores the subclass's type code.
	 */
	private int type = -1;
	private String name;
	
	/*
	 * Constants
	 */
	
	public static final String PREDEFINED_SASHIPA_PREFIX="predefinedFormat_";	

}
