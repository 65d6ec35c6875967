/*
 * Turns the start and end calls of a SAX-style parse into a tree of AnalysedElement objects.
 * Subclasses supply the map from markup to XmlElementManagerProvider and receive the finished root
 * through setMainAnalysedElement. The stack holds the managers of the open ancestors and
 * lastElement holds the innermost open one. startElement creates a manager whose parent is
 * lastElement, and endElement ends it so that it passes its analysed result to that parent. A
 * private cap object acts as parent of the root and catches its result for endDocument. Calls must
 * follow the document's nesting, starting with startDocument.
 */
package dalrotro.xmlreader;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import dalrotro.util.FatalException;

public abstract class XmlDispatcher
{

    /*-------------------------------------------------------------------*/
    /*----------------------------- CONSTRUCTOR -------------------------*/
    /*-------------------------------------------------------------------*/
    
    public XmlDispatcher()
        throws FatalException
    { }
    
    /*-------------------------------------------------------------------*/
    /*---------------------- METHOD TO REDEFINE -------------------------*/
    /*-------------------------------------------------------------------*/
    
    /** Crée la map contenant les XmlElementManagerProvider pour connaítre
    le XmlElementManager qu'il faut utiliser pour un markup donné.
    
        Return Map ( String = markup, XmlElementManagerProvider = provider )
        */
    protected abstract Map createMapMarkup()
        throws FatalException;
            
    /*-------------------------------------------------------------------*/
    
    /** Cette méthode est appelée lorsque le XmlDispatcher a fini la composition
    de l'AnalysedElement principal. A la fin du document on l'utiliser pour mettre
    notre implementation de AnalysedElement à jour.
    
    @param mainAnalysedElement AnalysedElement principal
    */
    protected abstract void setMainAnalysedElement( AnalysedElement mainAnalysedElement )
        throws FatalException;
            
    /*-------------------------------------------------------------------*/
    /*------------------------ NEW VARIABLES ----------------------------*/
    /*-------------------------------------------------------------------*/
    
    /** Pile des XmlElementManager parents de lastElement.
    Lorsqu'on enregistre un nouvel élément, on stocke
    son parent dans la pile.
    */
    private Stack stackElement = new Stack();
            
    /*-------------------------------------------------------------------*/
    
    /** Map MAP_MARKUP 
    Pour un markup donné, il faut trouver le XmlElementManagerProvider correspondant.
    On stocke donc comme clef le markup (String) et comme élément le XmlElementManagerProvider.
    */
    private Map mapMarkup;
            
    /*-------------------------------------------------------------------*/
    
    /** XmlElementManager du dernier élément reçu.
    Lors du prochain startElement, on retrouve un enfant de lastElement.
    Lorsqu'on retourne à un parent, on le reprend depuis 'stackElement'.
    */
    private XmlElementManager lastElement;
    
    /*-------------------------------------------------------------------*/
    
    /** Pour collecter l'AnalysedElement principal (aka root).
    Le cap joue le rôle de parent de l'élément racine et conserve
    l'AnalysedElement principal, récupéré par getMainAnalysedElement().
    */
    private XmlElementManagerCap capElement;
            
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    /*----------------------------PUBLIC METHODS-------------------------*/
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    
    /** Prépare l'objet (initialisation).
    */
    public void prepare()
        throws FatalException
    {
        // Built once per instance and kept for later documents.
        if( mapMarkup == null )
            mapMarkup = createMapMarkup();
    }
    
    /*-------------------------------------------------------------------*/
    
    /** Retourne la chaine de caractères indiquant le chemin de l'élément courant.
    Exemple: <UFO><soleil><planet>
    Ceci retournera : UFO\soleil\planet
    */
    public String getCurrentPathElement()
        throws FatalException
    {
        // Walks the stack from bottom to top, skipping the cap, and ends with the current element.
        StringBuffer buf = new StringBuffer();
        for( ListIterator iter = stackElement.listIterator(); iter.hasNext(); )
        {
            XmlElementManager current = (XmlElementManager) iter.next();
            // Identity test: the cap at the bottom of the stack has no markup and would throw if
            // asked for one.
            if( current != capElement )
            {
                buf.append( '\\' );
                buf.append( current.getMarkupName() );
            }
        }
        
        if( lastElement != null && lastElement != capElement )
        {
            buf.append( '\\' );
            buf.append( lastElement.getMarkupName() );
        }
        
        // Removes the leading backslash; with nothing appended the result is empty.
        if( buf.length() > 1 )
            return buf.substring( 1 );
        return "";
    }
    
    /*-------------------------------------------------------------------*/
    /*------------------------ SAX MECHANIC -----------------------------*/
    /*-------------------------------------------------------------------*/
    
    public void startDocument()
        throws FatalException
    {
        // prepare must run first, or startElement would read a null mapMarkup.
        prepare();
        stackElement.removeAllElements();
        // For <a><b/></a>: start a pushes the cap and makes A current; start b pushes A and makes
        // B current; end b lets B give its result to A and pops A; end a lets A give its result to
        // the cap and pops the cap, leaving the stack empty.
        lastElement = capElement = new XmlElementManagerCap();
    }
    
    /*-------------------------------------------------------------------*/
    
    public void endDocument()
        throws FatalException
    {
        // After a balanced document the stack is empty, so any entry left means an element was
        // never closed.
        if( !stackElement.isEmpty() )
            throw new FatalException( FatalException.INTERNAL, this, "There are non closed elements ("+getCurrentPathElement()+")" );
            
        lastElement = null;
        // The root's result, or null when the document had no element.
        setMainAnalysedElement( capElement.getMainAnalysedElement() );
    }
    
    /*-------------------------------------------------------------------*/
    
    public void startElement( String markup, XmlMarkupAttributes attr, String pcdata )
        throws FatalException
    {
        // Récupère le provider
        XmlElementManagerProvider provider = (XmlElementManagerProvider) mapMarkup.get( markup );
        
        // An unknown markup does not stop the parse: a warning goes to System.err and a generic
        // manager built with XmlElementAnalyserReader's analyser collects the element.
        if( provider == null )
        {
            System.err.println( "! WARNING ! markup <"+markup+"> is not recognized" );
            provider = AutoXmlElementManager.createXmlElementManagerProvider( markup, XmlElementAnalyserReader.createXmlElementAnalyser() );
        }
            
        // Crée le manager
        XmlElementManager newElement = provider.create( attr, pcdata, lastElement );
        
        // Sauvegarde le précédent
        if( lastElement != null )
            stackElement.push( lastElement );
           
        // Enregistre le nouveau lastElement
        lastElement = newElement;
    }
            
    /*-------------------------------------------------------------------*/
    
    public void endElement( String markup )
        throws FatalException
    {
        // Ferme l'élément
        lastElement.end();
        
        // Récupère l'élément précédent
        if( !stackElement.isEmpty() )
            lastElement = (XmlElementManager) stackElement.pop();
        else
            lastElement = null;
    }
            
    /*-------------------------------------------------------------------*/
    /*------------------------ MISC METHODS -----------------------------*/
    /*-------------------------------------------------------------------*/
            
    protected static void addMarkupIntoMap( HashMap map, String markup, XmlElementAnalyser analyser )
        throws FatalException
    { map.put( markup, AutoXmlElementManager.createXmlElementManagerProvider( markup, analyser ) ); }
            
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    /*-------------------------------------------------------------------*/
    
    /** Objet XmlElementManager permettant de récupérer l'AnalysedElement principal.
    */
	class XmlElementManagerCap implements XmlElementManager
	{
        /**
         * Set by the root's end through addChild; a later root-level element would replace it.
         */
        private AnalysedElement mainElement;
        
        public XmlElementManagerCap()
            throws FatalException
        { }
        
        public AnalysedElement getMainAnalysedElement()
            throws FatalException
        { return mainElement; }
        
	    /**
	     * The cap stands for no markup and is never ended, so this method and end always throw.
	     */
	    public String getMarkupName()
            throws FatalException
        { throw new FatalException( this, "This method is not available in the cap" ); }
            
    	public void end()
            throws FatalException
        { throw new FatalException( this, "This method is not available in the cap" ); }

		/**
		 * Accepts any element as the root, with no check on its markup.
		 */
		public void addChild( AnalysedElement rtn )
            throws FatalException
        { mainElement = rtn; }
    }
            
}
