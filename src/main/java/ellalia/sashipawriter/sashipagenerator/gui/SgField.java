/*
 * Abstract base for generated form fields. It holds an optional xml name and an optional preferred
 * screen location, and it declares the size, placement and XML contract that subclasses implement.
 * Both getters throw FatalException when their value is absent, so callers check isXmlNameExisting
 * or isPreferredLocationExisting first. Only subclasses or classes in this package can set the
 * preferred location, through the protected setters. The definitive location and size are left to
 * subclasses.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.awt.Point;

//=============================================================================
public abstract class SgField implements XmlGenerator
{
	/**
	 * Constructeur avec le nom xml
	 * @param pXmlName Nom xml
	 */
	public SgField (String pXmlName) throws FatalException
	{
		// A null argument is accepted and behaves like the no-argument constructor.
		xmlName = pXmlName;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Constructeur avec le nom xml en nul
	 */
	public SgField () throws FatalException
	{
		}

		//-----------------------------------------------------------------------------
	/**
	 * Le nom xml est existant
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public boolean isXmlNameExisting () throws FatalException
	{
		// This must be checked before calling getXmlName, which throws when the name is null.
		return xmlName != null;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir le nom xml
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public String getXmlName () throws FatalException
	{
		// An absent name is treated as a usage error, not returned as null.
		if (xmlName == null)
			throw new FatalException (this, "Method disabled, please check isXmlNameExisting() before");

		// The name stored by the constructor is returned unchanged. There is no setter, so it
		// never changes after construction.
		return xmlName;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir le nom xml
	 * @return
	 */
	public String toString ()
	{
		// Renvoyer le nom xml
		return xmlName;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir le libellé du champ
	 * @return
	 */
	public abstract String getLabel () throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * La position du champ à l'écran est existante ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public boolean isPreferredLocationExisting () throws FatalException
	{
		// The location is null until a setPreferredLocation overload is called, or again after it
		// is called with null.
		return location != null;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la position du champ à l'écran
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public Point getPreferredLocation () throws FatalException
	{
		// This guard means callers must check isPreferredLocationExisting before asking for the
		// location.
		if (isPreferredLocationExisting () == false)
			throw new FatalException (this, "Method disabled, please check isPreferredLocationExisting() before");

		// The stored Point object itself is returned, so changing its x or y changes this field's
		// preferred location.
		return location;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la largeur maximum
	 * @return
	 */
	public abstract int getMaximumWidth () throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la hauteur maximum
	 * @return
	 */
	public abstract int getMaximumHeight () throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la largeur minimum
	 * @return
	 */
	public abstract int getMinimumWidth () throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la hauteur minimum
	 * @return
	 */
	public abstract int getMinimumHeight () throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * Définir la position sur le formulaire à l'écran
	 * @param x ?
	 * @param y ?
	 */
	public abstract void setDefinitiveLocation (int x, int y) throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * Définir la dimension du champ
	 * @param pWidth ?
	 * @param pHeight ?
	 */
	public abstract void setDefinitiveSize (int pWidth, int pHeight) throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir le xml du champ
	 */
	public abstract XcXmlElement getXmlElement () throws FatalException;

	/**
	 * Préparer la position du champ à l'écran. Peut être nulle si elle n'est pas définie.
	 * @param pLocation Position préférentielle à l'écran.
	 */
	@SuppressWarnings("synthetic-access")
	protected void setPreferredLocation (Point pLocation) throws FatalException
	{
		// The caller's Point reference is stored as is. Passing null clears the location, so
		// isPreferredLocationExisting returns false again.
		location = pLocation;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Préparer la position du champ à l'écran.
	 * @param x Position x
	 * @param y Position y
	 */
	@SuppressWarnings("synthetic-access")
	protected void setPreferredLocation (int x, int y) throws FatalException
	{
		// A new Point is created on every call, so it is not shared with the caller.
		location = new Point (x, y);
		}

	/**
	 * This is null when the no-argument constructor was used. toString then returns null.
	 */
	private String xmlName;
	/**
	 * This is null when no preferred location has been set.
	 */
	private Point location;
	}
