package dalrotro.xmlreader;

import dalrotro.util.FatalException;

/** XmlElement
*/
public interface XmlElementManager
{

    /** Retourne le nom du markup dont on visite le contenu.
	@return le markup name, null si n'existe pás.
	*/
    public String getMarkupName()
        throws FatalException;
        
    /** Cette méthode est appelée lorsque le XmlDispatcher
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
        throws FatalException;
        
    /** Ajoute un enfant.
    */
    public void addChild( AnalysedElement child )
        throws FatalException;
        
}
