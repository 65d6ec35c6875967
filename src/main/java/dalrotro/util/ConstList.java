/*
 * Immutable list of objects backed by a private ArrayList. Read methods delegate straight to it.
 * Every method that looks like a change (add, addWithoutDoublons, remove, removeDoublons,
 * subConstList) builds a new list from a copy and wraps it through a createConfidence factory,
 * leaving this instance as it was. Several of them return this or their argument itself when the
 * result would hold the same elements, so callers must compare with equals, not identity. Elements
 * are shared, never copied, so only the list structure is fixed.
 */
package dalrotro.util;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/** Objet non modifiable contenant une liste d'objet.
    La liste interne est un ArrayList non modifiable.
*/
public class ConstList
{
	/** Constructeur de la liste vide */
	private ConstList()
	{
		// Used only to build the shared EMPTY_CONSTLIST that createEmpty returns.
		lst = new ArrayList();
	}

	/** ConstList vide */
	private static final ConstList EMPTY_CONSTLIST = new ConstList();

	/*-----------------------------------------------------------*/

	/** Liste interne. Cette variable doit être non modifiable.
	*/
	private ArrayList lst;

	/*-----------------------------------------------------------*/

	/** Constructeur
	@param lst liste dont les éléments sont recopiés
	*/
	public ConstList( List lst )
	{
        // Copies element by element into a fresh ArrayList, so later adds or removes on the
        // argument are not seen here; a null argument fails at listIterator with a
        // NullPointerException.
        ArrayList newLst = new ArrayList();
        for ( ListIterator iter = lst.listIterator(); iter.hasNext(); )
            newLst.add( iter.next() );
        this.lst = newLst;
	}

	/** Constructeur
	@param lst liste clonée
	*/
	public ConstList( ArrayList lst )
	{
        // Chosen over the List constructor whenever the argument's static type is ArrayList; clone
        // makes a shallow copy with its own backing array.
        this.lst = (ArrayList) lst.clone();
	}

	/*-----------------------------------------------------------*/

	/** Constructeur de confiance : les paramètres sont recopiés ss clone */
	private ConstList( ArrayList lst, boolean bConfidenceMode )
	{
        // All callers shown pass true, so the given list becomes the internal one without copying,
        // and its owner must not change it afterwards.
        if( bConfidenceMode )
            this.lst = lst;
        else
            this.lst = (ArrayList) lst.clone();
	}

	/*-----------------------------------------------------------*/

	/**
	@param i entier
	@return l'élément à la position i
	*/
	public Object get( int i )
	{
        // An index outside 0..size()-1 raises the IndexOutOfBoundsException of ArrayList.
        return lst.get( i );
	}

	/*-----------------------------------------------------------*/

	/**
	@return le nombre d'éléments dans la liste
	*/
	public int size()
	{
        return lst.size();
	}

	/*-----------------------------------------------------------*/

	/** Retourne l'entier associé à la valeur demandée.
    @param obj valeur
    @return l'index
	*/
	public int indexOf( Object obj )
	{
        // Compares with equals and gives the first matching index, or -1 when absent.
        return lst.indexOf( obj );
	}

	/*-----------------------------------------------------------*/

	/** Indique si la valeur est dans la liste.
    @param obj valeur
    @return vrai si la valeur est présente
	*/
	public boolean contains( Object obj )
	{
        return lst.contains( obj );
	}

	/*-----------------------------------------------------------*/

	/**
	@return <code>true</code> si la liste est vide.
	*/
	public boolean isEmpty()
	{
        return lst.isEmpty();
	}

	/*-----------------------------------------------------------*/
	/*---------------- MODIFIABILITE DES OBJETS CONTENUS --------*/
	/*-----------------------------------------------------------*/

	/** Retourne une liste modifiable contenant les mêmes éléments
	= liste modifiable.
	@return List
	*/
	public List toList()
	{
        // Shallow clone: the caller may change the returned list freely without affecting this
        // instance, but the elements are the same objects.
        return (List) lst.clone();
	}

	/*-----------------------------------------------------------*/

	/** Objet non modifiable : le clone est l'objet lui-même. */
	public Object clone()
	{ return this; }

	/*-----------------------------------------------------------*/

	/** Retourne une chaine de caractères décrivant la liste */
	public String toString()
	{
        // An empty list gives "{}" and the list a, b gives "{a, b}".
        return ( "{" + toString(", ") + "}" );
	}

	/*-----------------------------------------------------------*/

	/** Retourne tous les elements de la liste mis bout à bout.
		@return la chaine résultat.
	*/
	public String toString( String separator )
	{
        // Appends every element followed by the separator, then cuts the last separator off; a
        // null element is written as "null" by StringBuffer.append.
        StringBuffer buf = new StringBuffer();
        for( int i=0; i<lst.size(); i++ )
        {
            buf.append(lst.get(i));
            buf.append(separator);
        }
        // Length of the text without the trailing separator: for a, b and ", " the buffer "a, b, "
        // has length 6, so l is 4 and deleting 4..6 leaves "a, b"; an empty list gives l below
        // zero and nothing is deleted.
        int l = buf.length() - separator.length();
        if( l >= 0 )
            buf.delete( l, buf.length() );
        return buf.toString();
	}

	/*-----------------------------------------------------------*/

	/**
	@return vrai si le paramètre est une ConstList et que cette liste
    a le méme contenu, au méme index.
    */
	public boolean equals( Object obj )
	{
        // Also false for null, since null is never an instance of ConstList.
        if( !(obj instanceof ConstList ) )
            return false;
        // ArrayList.equals matches sizes and then each pair of elements at the same index with
        // equals.
        return this.lst.equals( ((ConstList)obj).lst );
	}

	/** Code de hachage cohérent avec equals. */
	public int hashCode()
	{
        return lst.hashCode();
	}

	/*-----------------------------------------------------------*/

	/**
	@param list ConstList
	@return vrai si la liste en paramètre
    contient le méme contenu, quel que soit l'ordre.
    */
	public boolean equalsIgnoreOrder( ConstList list )
	{
        // Sizes must match first, so after removing one element per match the copy is used up
        // exactly when every element was found.
        if( list.size() != this.size() )
            return false;
        if( list == this )
            return true;
            
        // Works on a copy of the other list and removes each matched element, so repeated values
        // must appear as many times on both sides: this a, a, b against a, b, b fails when the
        // second a is not found.
        List copy1 = list.toList();
        for( int i=0; i<this.lst.size(); i++ )
        {
            int j = copy1.indexOf( this.lst.get(i) );
            if( j == -1 )
                return false;
            copy1.remove(j);
        }

        return true;
	}

	/*-----------------------------------------------------------*/

	/**
	@return vrai si des objets sont en doublons.
    */
	public boolean containsDoublons()
	{
        // Elements already seen; the first element equal to an earlier one returns true at once,
        // otherwise every element is checked against all earlier ones.
        List lstElementRead = new ArrayList();
        
        for( int i=0; i<lst.size(); i++ )
        {
            if( lstElementRead.contains( lst.get(i) ) )
                return true;
            lstElementRead.add( lst.get(i) );
        }
        return false;
	}

	/*-----------------------------------------------------------*/

	/** Copie tous les elements vers la liste spécifiée.
	@param newList liste pour laquelle on ajoutera tous les éléments.
    */
	public void copyElementsTo( List newList )
	{
        // Appends in order to the given list, which must accept add; nothing is cleared first.
        for( int i=0; i<lst.size(); i++ )
            newList.add( lst.get(i) );
	}

	/*-----------------------------------------------------------*/
	/*--------- COPIE AVEC MODIFICATIONS ------------------------*/
	/*-----------------------------------------------------------*/

	/** Copie cette liste et y ajoute un element.
	@param param element à ajouter
	@return la nouvelle liste non modifiable contenant les mêmes element + le paramètre.
	 */
	public ConstList add( Object param )
	{
        // Because cloneList is declared as List, createConfidence(List) is the overload chosen and
        // it copies the clone once more; a null param is appended like any other element.
        List cloneList = (List) lst.clone();
        cloneList.add( param );
        return createConfidence( cloneList );
	}

	/*-----------------------------------------------------------*/

	/** Copie cette liste et y ajoute un autre liste.
	@param param liste à ajouter
	@return la nouvelle liste contenant les mêmes element + les éléments du paramètre
	 */
	public ConstList add( ConstList param )
	{
        // A null list is not taken as empty: it appends a single null element.
        if( param == null )
            return add( (Object)null );

        // Returning this or param without copying is possible because neither can change.
        if( param.size() == 0 )
            return this;
        if( size() == 0 )
            return param;

        List cloneList = (List) lst.clone();
        for( int i=0; i<param.size(); i++ )
            cloneList.add( param.get(i) );
        return createConfidence( cloneList );
	}

	/*-----------------------------------------------------------*/

	/** Copie cette liste et y ajoute un element si celui-ci n'existe pas deja
	@param param element à ajouter
	@return la nouvelle liste contenant les mêmes element + les éléments du paramètre
	 */
	public ConstList addWithoutDoublons( Object param )
	{
        // Membership uses equals; when the element is already present the same instance is
        // returned.
        if( lst.contains( param ) )
            return this;
        return add( param );
	}

	/*-----------------------------------------------------------*/

	/** Copie cette liste et y ajoute un autre liste.
	@param param liste à ajouter
	@return la nouvelle liste contenant les mêmes element + les éléments du paramètre
	 */
	public ConstList addWithoutDoublons( ConstList param )
	{
        // As in add(ConstList), null adds one null element.
        if( param == null )
            return add( (Object)null );

        if( param.size() == 0 )
            return this;
        // With nothing to merge into, the result is param with its own repeats removed, which may
        // be param itself.
        if( size() == 0 )
            return param.removeDoublons();

        // Keeps this list's order and appends the new elements after it in param's order.
        List cloneList = (List) lst.clone();
        for( int i=0; i<param.size(); i++ )
        {
            Object elem = param.get(i);
            if( !cloneList.contains( elem ) )
                cloneList.add( elem );
        }
        return createConfidence( cloneList );
	}

	/*-----------------------------------------------------------*/

	/** Copie cette liste et en supprime un élément
    Si l'élément n'existe pas, rien n'est supprimé.
	@param param paramètre à supprimer.
	@return la nouvelle liste sans les mêmes element - le paramètre
	 */
	public ConstList remove( Object param )
	{
        // param is typed Object, so List.remove(Object) runs even for an Integer element and
        // removes only the first equal element; when none matches the result is still a new
        // instance with the same elements.
        List cloneList = (List) lst.clone();
        cloneList.remove( param );
        return createConfidence( cloneList );
	}

	/*-----------------------------------------------------------*/

	/** Supprime tous les elemens contenus dans le paramètre
	@param paramList liste des parmètres à supprimer
	@return la nouvelle liste sans les mêmes element + qu'il fallait supprimer
	 */
	public ConstList remove( ConstList paramList )
	{
        // Removes one occurrence per element of paramList: this a, a, b minus a gives a, b.
        List cloneList = (List) lst.clone();
        for( int i=0; i<paramList.size(); i++ )
            cloneList.remove( paramList.get(i) );
        return createConfidence( cloneList );
	}

	/*-----------------------------------------------------------*/

	/** Retourne une nouvelle liste non modifiable contenant les mêmes
	éléments mais sans doublon.
	@return List
	*/
	public ConstList removeDoublons()
	{
        // Keeps the first occurrence of each value, in original order.
        List lstRead = new ArrayList();
        for( int i=0; i<lst.size(); i++ )
        {
            Object param = lst.get(i);
            if( !lstRead.contains( param ) )
                lstRead.add( param );
        }
        // Equal sizes mean nothing was dropped, so this instance is returned instead of a copy.
        if( lstRead.size() == lst.size() )
            return this;
        return createConfidence( lstRead );
	}

	/*-----------------------------------------------------------*/

	/** Retourne une liste non modifiable contenant une partie
	de cette liste.
    @param startIndex index de départ
    @param endExclu index de fin (exclu)
	@return List
	*/
	public ConstList subConstList( int startIndex, int endExclu )
	{
        // The full range returns this without copying.
        if( startIndex == 0 && endExclu == lst.size() )
            return this;
        // Only the end is clamped: on a list of 5, (2, 10) becomes (2, 5) and yields the elements
        // at 2, 3 and 4; startIndex is not checked, so a negative one fails in get and one at or
        // past the end gives an empty list.
        if( endExclu > lst.size() )
            endExclu = lst.size();
        List newList = new ArrayList();
        for( int i=startIndex; i<endExclu; i++ )
            newList.add( lst.get(i) );
        return createConfidence( newList );
	}

	/*-----------------------------------------------------------*/
	/*------------------- METHODES STATIQUES --------------------*/
	/*-----------------------------------------------------------*/

	/** Crée un ConstList non modifiable contenant les éléments du param list.
	 */
	public static ConstList createConfidence( ArrayList lst )
	{
        // Keeps the given ArrayList itself as the internal list, so the caller must not change it
        // afterwards.
        return new ConstList( lst, true );
	}

	/*-----------------------------------------------------------*/

	/** Crée un ConstList non modifiable contenant les éléments du param list.
	 */
	public static ConstList createConfidence( List lst )
	{
        // Used when the static type is List: copies into a new ArrayList first, so the caller
        // keeps its own list.
        return new ConstList( new ArrayList( lst ), true );
	}

	/*-----------------------------------------------------------*/

	/** Crée un ConstList non modifiable contenant un objet.
	 */
	public static ConstList createWithOneObject( Object obj )
	{
        // lst is declared as List, so the copying overload runs.
        List lst = new ArrayList();
        lst.add( obj );
        return createConfidence( lst );
	}

	/*-----------------------------------------------------------*/

	/** Crée un ConstList non modifiable contenant les éléments du param array.
	 */
	public static ConstList createConfidence( Object[] array )
	{
        // The array is copied into a new list, so later writes to the array are not seen; a null
        // array fails on length.
        ArrayList list = new ArrayList();
        for( int i=0; i<array.length; i++ )
            list.add( array[i] );
        return new ConstList( list, true );
	}

	/*-----------------------------------------------------------*/

	/** Retourne une liste vide non modifiable.
	@return ContList
	*/
	public static ConstList createEmpty()
	{
        // The same instance on every call; it can be shared because it never changes.
        return EMPTY_CONSTLIST;
	}

	/*-----------------------------------------------------------*/

}
