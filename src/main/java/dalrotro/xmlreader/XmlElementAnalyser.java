package dalrotro.xmlreader;

import dalrotro.util.FatalException;

/** Analyseur permettant de créer un
autre XmlElementContent à partir de celui-ci.
*/
public interface XmlElementAnalyser
{

    /** Analyse du contenu du markup.
        Ceci permet de créer un nouveau XmlElementContent.
    */
    public AnalysedElement analyseContent( XmlElementContent content )
        throws FatalException;
        
}
