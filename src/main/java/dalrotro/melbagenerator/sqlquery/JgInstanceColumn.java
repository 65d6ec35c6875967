/*
 * Shared base for generators of instance columns. Subclasses report which instance tables a column
 * needs. Static helpers turn a sort keyword into one of the SORT_ constants and turn a letter
 * count into the text of a Java argument.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.Set;

import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

/**
 * This class represents a 'instanceColumn' Element.
 */
public abstract class JgInstanceColumn extends AbstractAnalysedElementJavaGenerator { 

	/**
	 * get the set of InstanceTable used by this column. <BR>The set can be empty if there is no InstanceTable used.
	 */
	public abstract Set getInstanceTableSet(MelbaClassResources resources) throws FatalException;

	/**
	 * Constructor based on markup element.
	 */
	protected JgInstanceColumn(XmlElementContent e) throws FatalException {
		super(e);
	}

	public static String melbaLetterCount(int nb) throws FatalException {
		// LETTERCOUNT_ADAPTE equals Integer.MAX_VALUE, so an adapted count is written as the
		// library constant; any other value, such as 15, is written as the literal 15.
		if (nb == Integer.MAX_VALUE) {
			return "Column.UNDEF_CHARACTERS_TO_DISPLAY_IN_LIST";
		} else {
			return String.valueOf(nb);
		}
	}
	
    // Sort values
	public static final int SORT_ASC = 10;
	public static final int SORT_DESC = 11;
	public static final int SORT_DEFAULT = 12;
	
    public static int convertSort(String sSort) throws FatalException {
        // Matching is exact and case-sensitive, so ASC in capitals throws like any unknown
        // keyword.
        if (sSort.equals("asc")) {
            return SORT_ASC;
        } else if (sSort.equals("desc")) {
            return SORT_DESC;
        } else if (sSort.equals("default")) {
            return SORT_DEFAULT;
        } else {
    		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Sort unknown: "+sSort);
        }
    }
    
    public static final int LETTERCOUNT_ADAPTE = Integer.MAX_VALUE;
}
