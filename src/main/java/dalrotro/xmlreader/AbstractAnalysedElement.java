/*
 * Base for analysed elements that forward every XmlElementContent query to a wrapped content
 * object, such as the manager that collected the element. Each query first checks that a content
 * exists, so an instance made with the no-argument constructor answers every query with a
 * FatalException instead of a NullPointerException. Subclasses reach the wrapped object through
 * getXmlElementContent, which applies the same check.
 */
package dalrotro.xmlreader;

import java.util.List;

import dalrotro.util.FatalException;

public abstract class AbstractAnalysedElement implements AnalysedElement
{
    /**
     * Null only when the no-argument constructor was used; set once and never replaced.
     */
    private XmlElementContent content;
    
    /** Sans contenu XML : les méthodes de XmlElementContent lancent une exception.
    */
    protected AbstractAnalysedElement()
        throws FatalException
    { }
    
    protected AbstractAnalysedElement( XmlElementContent content )
    {
        // Kept by reference without a null check, so passing null behaves like the no-argument
        // constructor.
        this.content = content;
    }
    
    /*-------------------------------------------------------------------*/
    /*-------------------------- XmlElementContent ----------------------*/
    /*-------------------------------------------------------------------*/
    
    /**
    @return String
    */
    public String getMarkupName()
        throws FatalException
    {
        // Every query below follows the same order, check and then delegate, so none can reach a
        // null content.
        checkContentEnabled();
        return content.getMarkupName();
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return String
    */
    public String getPcData()
        throws FatalException
    {
        checkContentEnabled();
        return content.getPcData();
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return les attributs du markup.
    */
    public XmlMarkupAttributes getAttributes()
        throws FatalException
    {
        checkContentEnabled();
        return content.getAttributes();
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return la liste des sous-éléments.
    */
    public List getChildList()
        throws FatalException
    {
        checkContentEnabled();
        // The list is passed on as the content returns it, without copying.
        return content.getChildList();
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return la liste des sous-éléments.
    */
    public List getChildList( String markupName )
        throws FatalException
    {
        checkContentEnabled();
        return content.getChildList( markupName );
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return la liste des sous-éléments.
    */
    public List getChildList( String[] markupName )
        throws FatalException
    {
        checkContentEnabled();
        // The name array is passed through unchanged; the matching rules belong to the content.
        return content.getChildList( markupName );
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return le sous-élément unique.
    */
    public AnalysedElement getUniqueChild( String markupName )
        throws FatalException
    {
        checkContentEnabled();
        // Whether zero or several matches throw is decided by the wrapped content.
        return content.getUniqueChild( markupName );
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return le sous-élément unique.
    */
    public AnalysedElement getUniqueChild( String[] markupName )
        throws FatalException
    {
        checkContentEnabled();
        return content.getUniqueChild( markupName );
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return si un children existe du nom demandé
    */
    public boolean isChildExisting( String markupName )
        throws FatalException
    {
        checkContentEnabled();
        return content.isChildExisting( markupName );
    }
    
    /*-------------------------------------------------------------------*/
    
    /**
    @return si un children existe du nom demandé
    */
    public boolean isChildExisting( String[] markupName )
        throws FatalException
    {
        checkContentEnabled();
        return content.isChildExisting( markupName );
    }
    
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    
    protected XmlElementContent getXmlElementContent()
        throws FatalException
    {
        // Gives subclasses the raw content for queries this class does not forward; the same null
        // rule as checkContentEnabled applies, with its own message.
        if( content == null )
            throw new FatalException( this, "Cannot take XmlElementContent because the instance hasn't an XML content" );
        return content;
    }
    
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    
    private void checkContentEnabled()
        throws FatalException
    {
        if( content == null )
            throw new FatalException( this, "Cannot call a method of AnalysedElement because the instance hasn't an XML content" );
    }
    
}
