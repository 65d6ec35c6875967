/*
 * Collects one XML element while it is parsed and afterwards serves as its read-only content. Its
 * life has two phases split by end(): before it, only addChild and end are allowed; after it, only
 * the XmlElementContent queries. Children are stored twice, in arrival order in lstTotal and
 * grouped by markup name in mapChild. end() passes this object to the analyser and gives the
 * result to the parent's addChild, which is how each finished element enters its parent; the
 * static provider binds a markup and an analyser so that a dispatcher can create one manager per
 * start tag.
 */
package dalrotro.xmlreader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import dalrotro.util.FatalException;

/** XmlElementManager qui gère lui tous seul
le stockage des children.
*/
public final class AutoXmlElementManager implements XmlElementManager, XmlElementContent
{
    /*------------------------------------------------------------------*/
    /*---------------------------- Constructor -------------------------*/
    /*------------------------------------------------------------------*/
    
    /** Crée un provider de AutoXmlElementManager pour le markup donné.
    */
    public static XmlElementManagerProvider createXmlElementManagerProvider( final String markup, final XmlElementAnalyser analyser )
        throws FatalException
    {
        // The anonymous provider only captures markup and analyser, so each create call gets a
        // fresh manager and nothing is shared between elements.
        return new XmlElementManagerProvider()
        {
            public XmlElementManager create( XmlMarkupAttributes attr, String pcdata, XmlElementManager parentElement )
                throws FatalException
            {
                // The parent is whatever manager the caller passes, and it later receives this
                // element's analysed result.
                return new AutoXmlElementManager( analyser, markup, attr, pcdata, parentElement );
            }
        
            public String getMarkupName()
                throws FatalException
            { return markup; }
        };
    }
    
    /*------------------------------------------------------------------*/
    /*---------------------------- Constructor -------------------------*/
    /*------------------------------------------------------------------*/
    
    public AutoXmlElementManager( XmlElementAnalyser analyser, String markup, XmlMarkupAttributes attr, String pcdata, XmlElementManager parentElement )
        throws FatalException
    { 
        // All references are kept as given without checks; a null analyser or parent only fails
        // when end() runs.
        this.analyser = analyser;
        this.markup = markup;
        this.attributes = attr; 
        this.pcdata = pcdata;
        this.parentElement = parentElement;
    }
    
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    /*---------------------- Settings attributs, par défaut ------------*/
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    
    /** Analyser utilisé à la fin de l'élément
    pour analyser le contenu du XmlElement.
    */
    private XmlElementAnalyser analyser;
    
    /*------------------------------------------------------------------*/
    
    /** Markup de cet élément.
    */
    private String markup;
    
    /*------------------------------------------------------------------*/
    
    /** Attributs.
    */
    private XmlMarkupAttributes attributes;
    
    /*------------------------------------------------------------------*/
    
    /** Données du markup.
    */
    private String pcdata;
    
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    /*------------------- Elements que on stocke soi méme --------------*/
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    
    /** Map contenant comme clef un markup name et comme élément une List
    */
    private HashMap mapChild = new HashMap();
    
    /*------------------------------------------------------------------*/
    
    /** Tous les sousmarkups
    */
    private ArrayList lstTotal = new ArrayList();
    
    /*------------------------------------------------------------------*/
    
    /** XmlElementManager parent.
    */
    private XmlElementManager parentElement;
    
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    /*---------------------------------- autres -----------------------*/
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    
    /** Boolean vrai si la méthode end de XmlElementManager
    a été appelée.
    */
    private boolean bEnd = false;
    
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    /*----------------------------- XmlElementManager ------------------*/
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    
    public String getMarkupName()
        throws FatalException
    {
        // Not guarded by either phase check, so the name can be read both while collecting and
        // after end.
        return markup;
    }
    
    /*------------------------------------------------------------------*/
    
    /**
        Cette méthode est appelée lorsque le XmlDispatcher
            a compris que l'élément était terminé.
    Lorsqu'on reçoit la méthode endElement, on
    n'est pas sûr que l'élément soit pleinement terminé.
    C'est le XmlElementManager qui décide auquel
    moment l'élément duquel il gère le contenu
    est terminé ==> il doit revoyer des exceptions.
    Après l'appel de cette méthode end(),
    l'appelant doit utiliser les methodes de XmlElementContent
    et non plus XmlElementManager.
    */
    public void end()
        throws FatalException
    {
        // A second end() throws here, so a result reaches the parent at most once.
        checkXmlElementEnabled();
        
        // Must be set before analyseContent: the analyser reads this object through the content
        // methods, which throw while bEnd is false.
        bEnd = true;
        
        AnalysedElement rtn = analyser.analyseContent( this );
        // A parent that has already ended rejects the child with a FatalException.
        parentElement.addChild( rtn );
    }
    
    /*------------------------------------------------------------------*/
    
    /** Ajoute un enfant.
    */
    public void addChild( AnalysedElement element )
        throws FatalException
    {
        // Rejected after end(), so the children can no longer change once the content is in use.
        checkXmlElementEnabled();
        autoAddChild( element );
    }             
    
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    /*----------------------------- XmlElementContent ------------------*/
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    
    /** Retourne le contenu Pcdata de l'élément. 
    */
    public String getPcData()
        throws FatalException
    {
        // Throws until end() has run, because the content is not complete before that.
        checkXmlElementContentEnabled();
        return pcdata;
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne les attributs du markup. 
    */
    public XmlMarkupAttributes getAttributes()
        throws FatalException
    {
        checkXmlElementContentEnabled();
        return attributes;
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne la liste de tous les enfants.
    */
    public List getChildList()
        throws FatalException
    {
        checkXmlElementContentEnabled();
        // The internal list itself, in arrival order, not a copy.
        return lstTotal;
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne la liste de tous les enfants
        correspondant au markup demandé.
    @param markupName
    */
    public List getChildList( String markupName )
        throws FatalException
    {
        checkXmlElementContentEnabled();
        // A markup with no children gives a new empty list; otherwise the internal per-markup list
        // is returned.
        List list = (List) mapChild.get( markupName );
        if( list == null )
            return new ArrayList();
        else
            return list;
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne la liste de tous les enfants
        appartenant aux markups demandés.
    @param markupNames
    */
    public List getChildList( String[] markupNames )
        throws FatalException
    {
        // Filters lstTotal, so matches keep document order across names: children a, b, a asked
        // with {a, b} give a, b, a.
        ArrayList list = new ArrayList();
        for( Iterator iter = lstTotal.listIterator(); iter.hasNext(); )
        {
            // Every stored child came through addChild, so the cast to AnalysedElement holds.
            XmlElementContent element = (AnalysedElement) iter.next();
            if( arrayContains( markupNames, element.getMarkupName() ) )
                list.add( element );
        }
        return list;
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne l'enfant correspondant au <code>markupName</code>.
        Il ne peut y avoir qu'un seul enfant dans ce cas,
        sinon il lance une exception.
        
    @param markupName markup name
    @return AnalysedElement
    */
    public AnalysedElement getUniqueChild( String markupName )
        throws FatalException
    {
        checkXmlElementContentEnabled();
        // Exactly one match returns it; zero or several fall through to the exception.
        List list = getChildList( markupName );
        if( list.size() == 1 )
            return (AnalysedElement) list.get(0);
            
        StringBuffer bufChild = new StringBuffer();
        // Lists every markup that has children, in HashMap order rather than document order: keys
        // title and item build ", title, item".
        for( Iterator iter = mapChild.keySet().iterator(); iter.hasNext(); )
        {
            bufChild.append( ", " );
            bufChild.append( iter.next() );
        }
        String allAvailableMarkups = "()";
        // Drops the leading ", " to give "(title, item)"; with no children the text stays "()".
        if( bufChild.length() >= 2 )
            allAvailableMarkups = "(" + bufChild.substring( 2 ) + ")";
            
        // The message gives the requested markup, the number found and the available markups.
        throw new FatalException( this, "It should have one unique child of the type <"+markupName+"> ("+list.size()+") available markups = "+allAvailableMarkups );
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne l'enfant correspondant à un des <code>markupName</code>.
        Il ne peut y avoir qu'un seul enfant dans ce cas,
        sinon il lance une exception.
        
    @param markupNames liste de markup names
    @return AnalysedElement
    */
    public AnalysedElement getUniqueChild( String[] markupNames )
        throws FatalException
    {
        checkXmlElementContentEnabled();
        // Counts matches across all given names together: one a and one b asked with {a, b} make
        // two, so the call throws.
        List list = getChildList( markupNames );
        if( list.size() == 1 )
            return (AnalysedElement) list.get(0);
            
        StringBuffer bufChild = new StringBuffer();
        for( Iterator iter = mapChild.keySet().iterator(); iter.hasNext(); )
        {
            bufChild.append( ", " );
            bufChild.append( iter.next() );
        }
        String allAvailableMarkups = "()";
        if( bufChild.length() >= 2 )
            allAvailableMarkups = "(" + bufChild.substring( 2 ) + ")";
            
        // arrayToString renders the names as "[a, b]".
        throw new FatalException( this, "It should have one unique child of the type <"+arrayToString(markupNames)+"> ("+list.size()+") available markups = "+allAvailableMarkups );
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne si l'enfant demandé existe ou pás.
    
    @param markupName markup name
    @return boolean
    */
    public boolean isChildExisting( String markupName )
        throws FatalException
    {
        checkXmlElementContentEnabled();
        // A key is only created with its first child, so a non-null list means at least one child.
        return (mapChild.get( markupName )!=null);
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne si un des enfants demandé existe ou pás.
    
    @param markupNames markup names
    @return boolean
    */
    public boolean isChildExisting( String[] markupNames )
        throws FatalException
    {
        checkXmlElementContentEnabled();
        // Stops at the first child whose name is in the array.
        for( Iterator iter = lstTotal.listIterator(); iter.hasNext(); )
        {
            AnalysedElement element = (AnalysedElement) iter.next();
            if( arrayContains( markupNames, element.getMarkupName() ) )
                return true;
        }
        
        return false;
    }
    
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    /*---------------------------------- AUTRES ------------------------*/
    /*------------------------------------------------------------------*/
    /*------------------------------------------------------------------*/
    
    /** Stocke l'enfant dans la map par markup et dans la liste totale.
    */
    private void autoAddChild( AnalysedElement child )
        throws FatalException
    {
        String childMarkup = child.getMarkupName();
        // The first child of a markup creates its list, so map keys never point to empty lists.
        List children = (List) mapChild.get( childMarkup );
        if( children == null )
        {
            children = new ArrayList();
            mapChild.put( childMarkup, children );
        }
        
        // Both stores are updated together, so lstTotal holds as many children as all the map
        // lists combined.
        children.add( child );
        lstTotal.add( child );
    }
    
    /*------------------------------------------------------------------*/
    
    /** Vérifie si les méthodes de XmlElementManager
    sont autorisées. Sinon lance une exception.
    */
    private void checkXmlElementEnabled()
        throws FatalException
    {
        if( bEnd )
            throw new FatalException( this, "Methods of XmlElement are not enabled (end is already reached)" );
    }
    
    /*------------------------------------------------------------------*/
    
    /** Vérifie si les méthodes de XmlElementContent
    sont autorisées. Sinon lance une exception.
    */
    private void checkXmlElementContentEnabled()
        throws FatalException
    {
        if( !bEnd )
            throw new FatalException( this, "Methods of XmlElementContent are not enabled (end is not still reached)" );
    }
    
    /*------------------------------------------------------------------*/
    /*------------------- méthodes static pour les Array ---------------*/
    /*------------------------------------------------------------------*/
    
    /** Vérifie si le tableau contient la valeur donnée.
        La valeur est comparée avec en utilisant equals.
    */
    public static boolean arrayContains( String[] array, String value )
        throws FatalException
    {
        for( int i=0; i<array.length; i++ )
        {
            // Compares with value.equals, so a null value throws a NullPointerException and null
            // entries in the array never match.
            if( value.equals( array[i] ) )
                return true;
        }
        
        return false;
    }
    
    /*------------------------------------------------------------------*/
    
    /** Retourne une représentation du tableau.
    */
    public static String arrayToString( String[] array )
        throws FatalException
    {
        // Each name is preceded by ", " and then the first separator is cut: {a, b} gives ", a, b"
        // and then "[a, b]"; an empty array gives "[]".
        StringBuffer buf = new StringBuffer();
        for( int i=0; i<array.length; i++ )
        {
            buf.append( ", " );
            buf.append( array[i] );
        }
        if( buf.length() > 2 )
            return "["+buf.substring(2)+"]";
        return "[]";
    }
    
}
