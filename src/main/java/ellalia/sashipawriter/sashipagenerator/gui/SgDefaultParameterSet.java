/*
 * Holds a fixed set of default display parameters and writes them as one defaultParameterSet XML
 * element. The parameters cover colors, fonts, field sizes, button bounds and text-criteria
 * options. The constructor fills the list once, and getXmlElement writes one defaultParameter
 * child per entry, in insertion order. Each entry has applyOn and type attributes and carries
 * either a nested element from an XmlGenerator or plain character data. SgDefaultParameter is a
 * non-static inner class, so each instance is created through an enclosing SgDefaultParameterSet.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgBounds;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgColor;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgFont;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgSize;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//===========================================================
public class SgDefaultParameterSet implements XmlGenerator
{
	/**
	 * Constructeur
	 */
	public SgDefaultParameterSet () throws FatalException
	{
		// Remplir les paramètres par défaut
		fillDefaultParameter ();
		}

		//-----------------------------------------------------------------------------
	/**
	 * Obtenir le xml DefaultParameterSet
	 */
	@SuppressWarnings("synthetic-access")
	public XcXmlElement getXmlElement () throws FatalException
	{
		// Créer l'élément
		XcXmlElement xml = new XcXmlElement ("defaultParameterSet");

		// Ajouter les défauts
		Iterator iter = lstDefaultParameter.listIterator ();
		// The iterator follows the list order, so the XML children appear in the same order as in
		// fillDefaultParameter.
		while (iter.hasNext () == true)
		{
			// The cast holds because fillDefaultParameter adds only SgDefaultParameter objects.
			SgDefaultParameter defaultParameter = (SgDefaultParameter) iter.next ();
			// Each child decides for itself whether it writes a nested element or character data.
			xml.addXmlElement (defaultParameter.getXmlElement ());
			}

		// The element is built anew on each call, so repeated calls give separate but equal trees.
		return xml;
		}

		//-----------------------------------------------------------------------------
	// Méthodes internes

	/**
	 * Remplir les éléments DefaultParameter
	 */
	private void fillDefaultParameter () throws FatalException
	{
		// Couleurs génériques
		lstDefaultParameter.add (new SgDefaultParameter ("screen", "backgroundColor", new SgColor (255, 255, 220)));
		// Labels and the screen background get their own color triples. Fields whose value is
		// chosen from a list get a different one.
		lstDefaultParameter.add (new SgDefaultParameter ("field", "labelBackgroundColor", new SgColor (255, 246, 192)));
		// This triple is the same as the one given to writeChoiceFkField below, so both choice
		// field kinds look the same.
		lstDefaultParameter.add (new SgDefaultParameter ("writeChoiceSimpleField", "fieldBackgroundColor", new SgColor (208, 240, 160)));
		lstDefaultParameter.add (new SgDefaultParameter ("fkField", "fieldBackgroundColor", new SgColor (251, 231, 153)));
		// The choice foreign-key field uses the same values as writeChoiceSimpleField, not the
		// fkField values above.
		lstDefaultParameter.add (new SgDefaultParameter ("writeChoiceFkField", "fieldBackgroundColor", new SgColor (208, 240, 160)));
		lstDefaultParameter.add (new SgDefaultParameter ("menuForm", "titleColor", new SgColor (0, 0, 0)));
		lstDefaultParameter.add (new SgDefaultParameter ("menuForm", "buttonBackgroundColor", new SgColor (230, 255, 230)));
		// The menu title and the button text both use (0, 0, 0).
		lstDefaultParameter.add (new SgDefaultParameter ("menuForm", "buttonForegroundColor", new SgColor (0, 0, 0)));

		// Polices génériques
		lstDefaultParameter.add (new SgDefaultParameter ("field", "labelFont", new SgFont ("arial", null, 12)));
		// The field text is one size smaller than the label: 11 against 12, with the same family
		// and a null style.
		lstDefaultParameter.add (new SgDefaultParameter ("field", "fieldFont", new SgFont ("arial", null, 11)));
		// The menu title is the only default font given a style, "bold".
		lstDefaultParameter.add (new SgDefaultParameter ("menuForm", "titleFont", new SgFont ("arial", "bold", 22)));

		// Dimensions textfield
		lstDefaultParameter.add (new SgDefaultParameter ("field", "size", new SgSize (200, 20)));
		// Every size keeps the width of 200 from the field default. Only the height changes: 20,
		// 92 or 100.
		lstDefaultParameter.add (new SgDefaultParameter ("writeChoiceFkField", "size", new SgSize (200, 92)));
		lstDefaultParameter.add (new SgDefaultParameter ("textAreaField", "size", new SgSize (200, 100)));
		lstDefaultParameter.add (new SgDefaultParameter ("writeChoiceSimpleField", "size", new SgSize (200, 100)));

		// Positions boutons
		lstDefaultParameter.add (new SgDefaultParameter ("screen", "previousButtonBounds", new SgBounds (630, 456, 48, 40)));
		// The next button starts at x 682 = 630 + 48 + 4, which leaves a 4-unit gap after the
		// previous button.
		lstDefaultParameter.add (new SgDefaultParameter ("screen", "nextButtonBounds", new SgBounds (682, 456, 48, 40)));
		// The come-back button spans 630 to 730, which is the combined width of both buttons and
		// the gap (48 + 4 + 48 = 100). It sits 4 units below their bottom edge (456 + 40 = 496).
		lstDefaultParameter.add (new SgDefaultParameter ("screen", "comeBackButtonBounds", new SgBounds (630, 500, 100, 25)));

		// On ne prétraite pas par défaut les critères sur les textes
		lstDefaultParameter.add (new SgDefaultParameter ("textFormat", "modifier", "nothing"));

		// Critère non sensible à la casse sur les colonnes texte
		lstDefaultParameter.add (new SgDefaultParameter ("textSchemaColumn", "criteriaCaseSensitive", "no"));

		// Rendre en lecture seule par défaut le fkField si sur-filtre en mode modification
		lstDefaultParameter.add (new SgDefaultParameter ("fkField", "readOnlyWhenSurFilterForUpdate", "yes"));
		}

		//-----------------------------------------------------------------------------
		// Sous-classes internes

	/**
	 * Elément DefaultParameter
	 */
	@SuppressWarnings("synthetic-access")
	public class SgDefaultParameter implements XmlGenerator
	{
		/**
		 * Constructeurs
		 *
		 * @param pApplyOn ?
		 * @param pType ?
		 * @param pPcdata ?
		 */
		public SgDefaultParameter (String pApplyOn, String pType, String pPcdata) throws FatalException
		{
			// With this constructor parameter stays null, so getXmlElement writes pPcdata as
			// character data.
			applyOn = pApplyOn;
			type = pType;
			pcdata = pPcdata;
			}

		/**
		 * With this constructor pcdata stays null, so getXmlElement writes the nested element of
		 * pParameter.
		 */
		public SgDefaultParameter (String pApplyOn, String pType, XmlGenerator pParameter) throws FatalException
		{
			applyOn = pApplyOn;
			type = pType;
			parameter = pParameter;
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir le xml DefaultParameter
		 */
		public XcXmlElement getXmlElement () throws FatalException
		{
			// Créer l'élément
			XcXmlElement xml = new XcXmlElement ("defaultParameter");

			// Attributs
			xml.addAttribute ("applyOn", applyOn);
			// The two attributes are always written, for both kinds of entry.
			xml.addAttribute ("type", type);

			// Objet ou pcdata ?
			if (parameter != null)
				xml.addXmlElement (parameter.getXmlElement ());
			else
				xml.appendPcData (pcdata);

			// A non-null parameter takes priority over pcdata. The shown constructors only ever
			// set one of them.
			return xml;
			}

			//-----------------------------------------------------------------------------
		// Membres

		private String applyOn;
		/**
		 * This is the parameter kind, for example backgroundColor or size.
		 */
		private String type;
		private String pcdata;
		/**
		 * When this field is non-null, the entry is written as a nested element.
		 */
		private XmlGenerator parameter;
		}

	//-----------------------------------------------------------------------------
	// Membres

	// Liste des DefaultParameter
	private List lstDefaultParameter = new ArrayList ();

	}
