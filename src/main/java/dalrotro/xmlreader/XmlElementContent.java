package dalrotro.xmlreader;

import java.util.List;

import dalrotro.util.FatalException;

/** Data contenues dans un élément XML
*/
public interface XmlElementContent
{

    /** Retourne le nom du markup dont on visite le contenu.
	@return le markup name, null si n'existe pás.
	*/
    public String getMarkupName()
        throws FatalException;
        
    /** Retourne le PCDATA du markup visité.
	@return le PCDATA, null si n'existe pás.
	*/
    public String getPcData()
        throws FatalException;
        
    /** Retourne les attributs du markup visité.
	@return les attributs du markup.
	*/
    public XmlMarkupAttributes getAttributes()
        throws FatalException;
        
    /** Retourne la liste de tous les enfants contenus
        dans le markup.
	@return list - list avec des objects
	*/
    public List getChildList()
        throws FatalException;
        
    /** Retourne la liste des enfants contenus
        dans le markup et correspondant au markup demandé.
	@return list - list avec des objects
	*/
    public List getChildList( String markupName )
        throws FatalException;
        
    /** Retourne la liste des enfants contenus
        dans le markup et correspondant aux markups demandés.
	@return list - list avec des objects
	*/
    public List getChildList( String[] markupName )
        throws FatalException;
        
    /** Retourne l'enfant correspondant au <code>markupName</code>.
        Il ne peut y avoir qu'un seul enfant dans ce cas,
        sinon il lance une exception.
        
    @param markupName markup name
    @return AnalysedElement
    */
    public AnalysedElement getUniqueChild( String markupName )
        throws FatalException;
    
    /*------------------------------------------------------------------*/
    
    /** Retourne l'enfant correspondant à un des <code>markupName</code>.
        Il ne peut y avoir qu'un seul enfant dans ce cas,
        sinon il lance une exception.
        
    @param markupName list of markup names
    @return AnalysedElement
    */
    public AnalysedElement getUniqueChild( String[] markupName )
        throws FatalException;
    
    /*------------------------------------------------------------------*/
    
    /** Retourne si l'enfant demandé existe ou pás.
    
    @param markupName markup name
    @return boolean
    */
    public boolean isChildExisting( String markupName )
        throws FatalException;
        
    /*------------------------------------------------------------------*/
    
    /** Retourne si un des enfants demandé existe ou pás.
    
    @param markupName markup names
    @return boolean
    */
    public boolean isChildExisting( String[] markupName )
        throws FatalException;
}
