/*
 * Generic analysed element with no extra behaviour: the analyser from createXmlElementAnalyser
 * wraps each finished content in a new instance that only forwards queries to it, and the
 * dispatcher falls back to it for markups missing from its map.
 */
package dalrotro.xmlreader;

import dalrotro.util.FatalException;

/** Analyseur permettant de créer un
autre XmlElementContent à partir de celui-ci
et d'y ajouter des méthodes.
*/
public class XmlElementAnalyserReader extends AbstractAnalysedElement
{
    /** Retourne un XmlElementAnalyser permettant de créer
    un nouvel XmlElementContent à partir d'un autre.
    */
    public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException
    {
        // Stateless, so one analyser can serve any number of elements.
        return new XmlElementAnalyser() 
        {
            public AnalysedElement analyseContent( XmlElementContent content )  
                throws FatalException
            { return new XmlElementAnalyserReader( content ); }
        };
    }
    
    /** Constructeur privé.
    Les instances sont créées par le XmlElementAnalyser retourné par createXmlElementAnalyser.
    */
    private XmlElementAnalyserReader( XmlElementContent content )   
        throws FatalException
    { super( content ); }
}
