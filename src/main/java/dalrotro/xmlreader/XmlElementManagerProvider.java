package dalrotro.xmlreader;

import dalrotro.util.FatalException;

/** Usine à XmlElementManager
*/
public interface XmlElementManagerProvider
{
    /** Retourne un nouvel XmlElementManager.
    Le markup name peut être par exemple utilisé.
    
    @param pcdata pcdata
    @param attr attributes
    @param parentElement parent of the element
    */
    public XmlElementManager create( XmlMarkupAttributes attr, String pcdata, XmlElementManager parentElement )
        throws FatalException;
        
    /** Indique le markup correspondant.
        Cette méthode ne doit jamais retourner null.
    @return markup name, jamais <code>null</code>.
    */
    public String getMarkupName()
        throws FatalException;
}
