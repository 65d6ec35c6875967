/*
 * Abstract base for generated forms, with four optional values: xml name, main schema table, title
 * and preferred location. The four constructors set any combination of name and table. Title and
 * location are set later through protected setters by subclasses or classes in this package. Each
 * getter throws FatalException when its value is null, so callers pair it with the matching
 * isXxxExisting check. Screens built in this package copy getTitle into the screen title, so every
 * form placed there needs a title first. Layout size and position and the XML output are defined
 * by subclasses.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.awt.Point;

//=============================================================================
public abstract class SgForm implements XmlGenerator
{
	/**
	 * Constructeur avec le nom xml et la table associée
	 * @param pXmlName Nom xml
	 * @param pMainSchemaTable Le référentiel du formulaire
	 */
	public SgForm (String pXmlName, SgSchemaTable pMainSchemaTable) throws FatalException		
	{
		// The constructor stores both values as given. Either one may be null and then reads as
		// absent.
		xmlName = pXmlName;
		mainSchemaTable = pMainSchemaTable;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Constructeur avec le référentiel associé
	 * @param pMainSchemaTable Le référentiel du formulaire
	 */
	public SgForm (SgSchemaTable pMainSchemaTable) throws FatalException
	{
		// With this constructor the xml name stays null.
		mainSchemaTable = pMainSchemaTable;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Contructeur avec le nom xml seul
	 * @param pXmlName Nom xml
	 */
	public SgForm (String pXmlName) throws FatalException
	{
		// With this constructor the main schema table stays null, and getMainSchemaTable throws.
		xmlName = pXmlName;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Constructeur des enfants sans attributs
	 */
	public SgForm () throws FatalException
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
		// This must be checked before calling getXmlName.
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
		// S'il n'y a d'objet associé, déclencher une exception
		if (isXmlNameExisting () == false)
			throw new FatalException (this, "Method disabled, please check isXmlNameExisting() before");

		// Renvoyer le nom xml
		return xmlName;
		}

		//-----------------------------------------------------------------------------
	/**
	 * La table référentiel est existante ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public boolean isMainSchemaTableExisting () throws FatalException
	{
		// Forms built without a table report false here.
		return mainSchemaTable != null;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la table référentiel associée
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public SgSchemaTable getMainSchemaTable () throws FatalException
	{
		// S'il n'y a d'objet associé, déclencher une exception
		if (isMainSchemaTableExisting () == false)
			throw new FatalException (this, "Method disabled, please check isMainSchemaTableExisting() before");

		// The table reference given to the constructor is returned as is. It has no setter.
		return mainSchemaTable;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Le titre (pour affichage) existe ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public boolean isTitleExisting () throws FatalException
	{
		// The title is null until setTitle is called, or again after setTitle(null).
		return title != null;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir le titre (utilisé pour affichage)
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public String getTitle () throws FatalException
	{
		// Without a title this getter throws. Callers that copy the title onto a screen rely on
		// the form's factory or subclass to have set it.
		if (isTitleExisting () == false)
			throw new FatalException (this, "Method disabled, please check isTitleExisting() before");

		// The stored title is returned unchanged.
		return title;
		}

		//-----------------------------------------------------------------------------
	/**
	 * La position de la fiche à l'écran est existante ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public boolean isPreferredLocationExisting () throws FatalException
	{
		// The location is null until a setPreferredLocation overload is called.
		return location != null;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la position de la fiche à l'écran
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	public Point getPreferredLocation () throws FatalException
	{
		// This guard means callers must check isPreferredLocationExisting before asking for the
		// location.
		if (isPreferredLocationExisting () == false)
			throw new FatalException (this, "Method disabled, please check isPreferredLocationExisting() before");

		// The stored Point object itself is returned, not a copy, so changes to it affect this
		// form.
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
	 * Définir la dimension du formulaire
	 * @param pWidth ?
	 * @param pHeight ?
	 */
	public abstract void setDefinitiveSize (int pWidth, int pHeight) throws FatalException;

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir la classe sous forme de chaîne de caractères.
	 * @return
	 */
	public String toString ()
	{
		// Renvoyer le nom xml
		return xmlName;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir le xml de la fiche
	 */
	public abstract XcXmlElement getXmlElement () throws FatalException;

	/**
	 * Préparer le titre (pour affichage)
	 * @param pTitle ?
	 */
	@SuppressWarnings("synthetic-access")
	protected void setTitle (String pTitle) throws FatalException
	{
		// There is no check on the value. A null title makes isTitleExisting return false again.
		title = pTitle;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Préparer la position de la fiche à l'écran. Peut être nulle si elle n'est pas définie.
	 * @param pLocation Position préférentielle à l'écran.
	 */
	@SuppressWarnings("synthetic-access")
	protected void setPreferredLocation (Point pLocation) throws FatalException
	{
		// The caller's Point reference is stored. Passing null clears the location.
		location = pLocation;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Préparer la position de la fiche à l'écran.
	 * @param x Position x
	 * @param y Position y
	 */
	@SuppressWarnings("synthetic-access")
	protected void setPreferredLocation (int x, int y) throws FatalException
	{
		// A new Point is built from the two coordinates on every call.
		location = new Point (x, y);
		}

	/**
	 * This is also what toString returns, so it may return null.
	 */
	private String xmlName;
	/**
	 * This is null for forms built with the name-only or no-argument constructors.
	 */
	private SgSchemaTable mainSchemaTable;
	/**
	 * This is set only through setTitle.
	 */
	private String title;
	/**
	 * This stays null until a setPreferredLocation overload is called.
	 */
	private Point location;
	}
