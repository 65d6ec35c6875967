/*
 * Read access to the attributes of one markup, as returned by getAttributes. Values are read by
 * name as strings, decimal or hexadecimal ints, or booleans. Two methods render the attributes as
 * text, one of them limited to attributes not yet used. Every method may throw FatalException.
 */
package dalrotro.xmlreader;

import dalrotro.util.FatalException;

/**
 * Each typed reader comes as a pair: one takes only the name, the other adds a fallback argument
 * of the result's type, so callers choose the overload by whether the attribute must be present.
 */
public interface XmlMarkupAttributes
{

    //
    // Méthode pour un string
    // 

    public boolean contains( String name )
        throws FatalException;

    /** Retourne une chaine de caractères.
	@return si le paramètre est null, retourne null.
	*/
    public String get( String name, String defaultValue )
        throws FatalException;

    /** Retourne une chaine de caractères.
        @return si le paramètre est null ou pás trouvé -> exception.
	*/
    public String get( String name )
        throws FatalException;

    //
    // Méthode pour un entier
    //

    /** Retourne un entier.
	@return si le paramètre est null, retourne 0.
	*/
    public int getInt( String name, int defaultValue )
        throws FatalException;

    /** Retourne un entier.
	@return si le paramètre est null ou not found -> exception.
	*/
    public int getInt( String name )
        throws FatalException;
        
    //
    // Méthode pour un entier presenté en base hexa
    //
    
    /** Retourne un entier.
	@return si le paramètre est null, retourne 0.
	*/
    public int getHexInt( String name, int defaultValue )
        throws FatalException;

    /** Retourne un entier.
	@return si le paramètre est null ou not found -> exception.
	*/
    public int getHexInt( String name )
        throws FatalException;

    //
    // Méthode pour un booléen
    // 

    /** Retourne un booléen.
       Pour tous les attributs en XML tout ce qui n'est
       pás "true" est faux. Donc :
       getBoolean( "oups" ) = false <=> getString( "oups" ).equals( "true" ) = false
	@return si le paramètre est null, retourne false.
	*/
    public boolean getBoolean( String name, boolean defaultValue )
        throws FatalException;

    /** Retourne un booléen.
       Pour tous les attributs en XML tout ce qui n'est
       pás "true" est faux. Donc :
       getBoolean( "oups" ) = false <=> getString( "oups" ).equals( "true" ) = false
	@return si le paramètre est null ou not found -> exception.
	*/
    public boolean getBoolean( String name )
        throws FatalException;

    //
    // Méthode générale
    // 

    /** Retourne toutes les valeurs d'attribut, sauf celles
        déjà utilisées.
	@return les paires valeur=clef séparées par stringInter ; toute en commencant par stringStart.
      */
      public String toStringNotUsedAttributes( String stringStart, String stringInter )
          throws FatalException;

    /** Retourne toutes les valeurs d'attribut.
	@return les paires valeur=clef séparées par stringInter ; toute en commencant par stringStart.
	*/
    public String toString( String stringStart, String stringInter )
        throws FatalException;

}
