/*
 * Gives code generators a default implementation of the AnalysedElement queries by delegating each
 * one to an XmlElementContent supplied at construction. Every public query first calls
 * checkContentEnabled, so a generator built with the no-argument constructor throws FatalException
 * on any query instead of failing on a null field. Subclasses reach the wrapped content directly
 * through getXmlElementContent, which applies the same null test with its own message. The content
 * field is assigned only in the constructor, so whether the queries work is fixed when the object
 * is created.
 */
package dalrotro.melbagenerator;

import java.util.List;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

/**
 * Partial implementation of a java generator
 * This class provides default implementation for methods of {@link dalrotro.xmlreader.AnalysedElement}
 */
public abstract class AbstractAnalysedElementJavaGenerator extends AbstractJavaGenerator implements AnalysedElement {

    /**
     * Nothing to do
     * @throws FatalException
     */
    protected AbstractAnalysedElementJavaGenerator() throws FatalException {
    }

    /**
     * Limited construction.
     * <p>The new class instance proxy the {@link dalrotro.xmlreader.XmlElementContent} API
     * </p>
     * @param content the XML content connected to the parseur
     * @throws FatalException
     */
    protected AbstractAnalysedElementJavaGenerator(XmlElementContent content) throws FatalException {
        // Stored as given; a null argument leaves the instance in the same state as the
        // no-argument constructor, so every query will then throw.
        this.content = content;
    }

    /**
     * Provides the markup name.
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @return the name
     * @throws FatalException
     */
    public String getMarkupName() throws FatalException {
        // The check must come before the call: without it a content-less generator would raise
        // NullPointerException rather than a FatalException naming this instance.
        checkContentEnabled();
        return content.getMarkupName();
    }

    /**
     * Provides the pc data
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @return the pc data
     * @throws FatalException
     */
    public String getPcData() throws FatalException {
        checkContentEnabled();
        return content.getPcData();
    }

    /**
     * Provides the markup attributes
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @return the markup attributes
     * @throws FatalException
     */
    public XmlMarkupAttributes getAttributes() throws FatalException {
        checkContentEnabled();
        return content.getAttributes();
    }

    /**
     * Provides the list of the child elements
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @return the child list (never <code>null</code>)
     * @throws FatalException
     */

    public List getChildList() throws FatalException {
        checkContentEnabled();
        // Returns whatever list the content object returns, without wrapping it.
        return content.getChildList();
    }

    /**
     * Provides the list of the child elements
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @return the child list (never <code>null</code>), the list is empty if markup name is not a child
     * @param markupName name of the markup child
     * @throws FatalException
     */
    public List getChildList(String markupName) throws FatalException {
        checkContentEnabled();
        // Filtering is left entirely to the content object; this method adds only the construction
        // check.
        return content.getChildList(markupName);
    }

    /**
     * Provides the list of the child elements
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @return the child list (never <code>null</code>), the list is empty if no markup name is a child
     * @param markupNameList name of the markup child
     * @throws FatalException
     */
    public List getChildList(String[] markupNameList) throws FatalException {
        checkContentEnabled();
        // Passes the whole array on, so matching against several names is done by the content
        // object.
        return content.getChildList(markupNameList);
    }

    /**
     * Provides the unique  child element
     * <p>Checks that such a markup exists and that there is only one occurence of it</p>
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @param markupName name of the markup child
     * @return the child element (never <code>null</code>)
     * @throws FatalException if no unique child
     */
    public AnalysedElement getUniqueChild(String markupName) throws FatalException {
        checkContentEnabled();
        // Any FatalException for a missing or repeated child is raised by the content object, not
        // here.
        return content.getUniqueChild(markupName);
    }

    /**
     * Provides the unique  child element
     * <p>Checks that one of the markups exists and that there is only one occurence of it</p>
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @param markupNameList name of the markup child
     * @return the child element (never <code>null</code>)
     * @throws FatalException if no unique child
     */
    public AnalysedElement getUniqueChild(String[] markupNameList) throws FatalException {
        checkContentEnabled();
        // Same delegation as the single-name form, with the whole name array passed through.
        return content.getUniqueChild(markupNameList);
    }

    /**
     * Provides tells that at least one child has the markup name
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @param markupName name of the markup child
     * @return true the any of the child has the markup name
     * @throws FatalException
     */
    public boolean isChildExisting(String markupName) throws FatalException {
        checkContentEnabled();
        // Answers from the content object's own test, so no child list is built here to find a
        // match.
        return content.isChildExisting(markupName);

    }

    /**
     * Provides tells that at least one child has one of the markup names
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @param markupNameList name of the markup child
     * @return true the any of the child has one of the markup names
     * @throws FatalException
     */
    public boolean isChildExisting(String[] markupNameList) throws FatalException {
        checkContentEnabled();
        return content.isChildExisting(markupNameList);
    }

    /**
     * Provides access to the XML element content
     * Only available when the constructor providing an {@link dalrotro.xmlreader.XmlElementContent} was used
     *
     * @return the XML content
     * @throws FatalException if no content has been provided during construction
     */
    protected XmlElementContent getXmlElementContent() throws FatalException {
       // Kept separate from checkContentEnabled so subclasses get the content itself, with a
       // message naming this accessor when it is missing.
       if (content == null)
       {
           throw new FatalException(this, "Cannot take XmlElementContent because the instance hasn\'t an XML content");
       }
        return content;
    }

    /**
     * Checks if class is constructed with an XML content
     * @throws FatalException if not the case
     */
    private void checkContentEnabled() throws FatalException {
        // Shared guard for every public AnalysedElement query in this class.
        if (content == null)
        {
            throw new FatalException(this, "Cannot call a method of AnalysedElement because the instance hasn\'t an XML content");
        }
    }

    /**
     * Null when the no-argument constructor was used; both guards test for this null state.
     */
    private XmlElementContent content;

}
