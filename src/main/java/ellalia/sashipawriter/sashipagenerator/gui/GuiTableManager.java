/*
 * Builds the screens for one schema table: a menu, a list, a card, a research screen and
 * foreign-key record-selection screens. Each screen's xml name is a two-letter prefix plus the
 * table's xml name. The order of calls matters. First fillIndependentGuiSharedComponents registers
 * this table's list form, card screen name and select-record screen names in the shared
 * components. Later, the first call to getEnterMenuScreen, getAdministrativeScreen or getScreens
 * runs prepareScreens, which reads those entries back, including entries registered by other
 * tables. Screens are built once and cached. In administrative mode (a satellite table) there is
 * no menu screen and no research screen.
 */
package ellalia.sashipawriter.sashipagenerator.gui;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgCardForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgFieldContainer;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgListForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgListFormRef;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgMenuForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgResearchForm;
import ellalia.sashipawriter.sashipagenerator.gui.internal.SgSelectRecordForm;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

//=============================================================================
class GuiTableManager
{
		/**
		 * Constructeur
		 * @param pTableSchema Table
		 */
		@SuppressWarnings("synthetic-access")
		public GuiTableManager (SgSchemaTable pTableSchema) throws FatalException
		{
			// Only the table is stored here. The screen fields stay null until prepareScreens
			// runs.
			schemaTable = pTableSchema;
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir la table
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public SgSchemaTable getSchemaTable() throws FatalException
		{
			return schemaTable;
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir le nom xml du formulaire card
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public String getScreenCardFormName() throws FatalException
		{
			// The card screen name is "SC" plus the table's xml name, so a table named Client
			// gives SCClient. The same name is registered as the card screen in the shared
			// components and is used as the insertion target by the list screen.
			return "SC" + schemaTable.getXmlName();
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir le nom xml du formulaire liste
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public String getScreenListFormName() throws FatalException
		{
			// The screen name uses the "SL" prefix. The list form registered in
			// fillIndependentGuiSharedComponents uses "FL" instead, so the two names never clash.
			return "SL" + schemaTable.getXmlName();
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir le nom xml de l'écran menu
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public String getScreenMenuFormName() throws FatalException
		{
			// A menu screen exists only outside administrative mode, so asking for its name is
			// treated as a fatal error.
			if (isAdministrativeMode () == true)
				throw new FatalException (this, "Method disbaled because mode is administrative");

			return "SM" + schemaTable.getXmlName();
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir le nom xml de l'écran recherche
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public String getScreenResearchFormName() throws FatalException
		{
			// The research screen is also absent in administrative mode. createScreenMenuForm
			// calls this getter, so building a menu depends on the table not being a satellite
			// table.
			if (isAdministrativeMode () == true)
				throw new FatalException (this, "Method disbaled because mode is administrative");

			return "SR" + schemaTable.getXmlName();
			}

			//-----------------------------------------------------------------------------
		/**
		 * Remplir les composants partagés indépendamment des tables liées
		 * @param pGuiSharedComponents ?
		 */
		@SuppressWarnings("synthetic-access")
		public void fillIndependentGuiSharedComponents (GuiSharedComponents pGuiSharedComponents) throws FatalException
		{
			// Rajouter le formulaire liste
			SgListForm listForm = SgListForm.createDefaultListForm
			(
				"FL" + schemaTable.getXmlName (),	// Nom xml
				schemaTable,						// La table de la fiche à découper en élîments
				getScreenCardFormName (),			// L'écran de la fiche
				null								// Pas de vues associées dans le mode par défaut
				);

			// Other tables' managers also fetch this list form through getListForm, for dependent
			// lists and selection screens. So every table must complete this step before any
			// table's screens are prepared.
			pGuiSharedComponents.addListForm (listForm);

			// Rajouter la fiche pour la création de l'écran
			pGuiSharedComponents.addCardScreenXmlName (getScreenCardFormName (), schemaTable);

			// Rajouter les écrans de sélection par la clé utilisateur, si
			// le référentiel est dans la catégorie de volumétrie 3
			fillScreensSelectRecordXmlName (pGuiSharedComponents);
			}

			//-----------------------------------------------------------------------------
		/**
		 * Remplir les composants partagés dépendant des tables liées
		 * @param pGuiSharedComponents ?
		 */
		@SuppressWarnings("synthetic-access")
		public void fillDependentGuiSharedComponents (GuiSharedComponents pGuiSharedComponents) throws FatalException
		{
			// Rien à faire, on a déjà tous ce qu'il faut
			}

			//-----------------------------------------------------------------------------
		/**
		 * En mode administratif ?
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public boolean isAdministrativeMode () throws FatalException
		{
			// Administrative mode is exactly the satellite-table flag. It decides which screens
			// prepareScreens creates and which getters throw.
			return schemaTable.isSatelliteTable ();
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir l'écran d'entrée dans le frame, si ce n'est pas en mode administratif
		 * @param pGuiSharedComponents ?
		 * @return
                 * @throws FatalException
		 */
		@SuppressWarnings("synthetic-access")
		public SgScreen getEnterMenuScreen (GuiSharedComponents pGuiSharedComponents) throws FatalException
		{
			// prepareScreens returns the cached screens after the first call. A different
			// pGuiSharedComponents passed later is ignored.
			if (isAdministrativeMode () == true)
				throw new FatalException (this, "Method disbaled because mode is administrative");

			// Créer les forms
			prepareScreens (pGuiSharedComponents);

			// Obtenir le menu
			return menuScreen;
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir l'écran d'entrée dans le frame, si c'est
		 * en mode administratif
		 * @param pGuiSharedComponents ?
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public SgScreen getAdministrativeScreen (GuiSharedComponents pGuiSharedComponents) throws FatalException
		{
			// This is the mirror guard of getEnterMenuScreen. In administrative mode the list
			// screen becomes the entry point, because no menu is built.
			if (isAdministrativeMode () == false)
				throw new FatalException (this, "Method disbaled because mode isn't administrative");

			// Créer les forms
			prepareScreens (pGuiSharedComponents);

			// Obtenir l'écran liste des éléments
			return listScreen;
			}

		//-----------------------------------------------------------------------------
		/**
		 * Obtenir les écrans
		 * @param pGuiSharedComponents ?
		 * @return
		 */
		@SuppressWarnings("synthetic-access")
		public List getScreens (GuiSharedComponents pGuiSharedComponents) throws FatalException
		{
			// Créer les forms
			prepareScreens (pGuiSharedComponents);

			// Créer la liste d'écrans
			List lst = new ArrayList ();

			// Si ce n'est pas en mode administratif, cet écran peut ne pas y être
			if (isAdministrativeMode () == false)
				lst.add (menuScreen);

			// The list screen and the card screen are built in both modes, so they are always
			// added.
			lst.add (listScreen);
			lst.add (cardScreen);

			// Si ce n'est pas en mode administratif, cet écran peut ne pas y être
			if (isAdministrativeMode () == false)
				lst.add (researchScreen);

			// The select-record screens come last. That list may be empty when no foreign key
			// points to a table with volume estimation 3.
			lst.addAll (lstSelectRecordScreens);

			// The resulting order is menu, list, card, research, then the selection screens. In
			// administrative mode only list, card and the selection screens remain.
			return lst;
			}

			//-----------------------------------------------------------------------------
		/**
		 * Obtenir le libellé de l'objet
		 * @return
		 */
		public String toString ()
		{
			// StringBuffer.append(Object) uses String.valueOf, so a null table prints as "null"
			// instead of throwing.
			return new StringBuffer ("GuiTableManager for '")
				.append (schemaTable)
				.append ("'")
				.toString ();
			}

			//-----------------------------------------------------------------------------
		// Internals

	private Dimension screenSize = new Dimension (750, 550);

	/**
	 * The table whose screens this manager builds.
	 */
	private SgSchemaTable schemaTable;

	/**
	 * This flag makes prepareScreens run only once per manager. It is set only after every screen
	 * has been created, so a FatalException part-way through leaves it false.
	 */
	private boolean bFormCreated = false;
	/**
	 * menuScreen stays null in administrative mode.
	 */
	private SgScreen menuScreen;
	private SgScreen listScreen;
	private SgScreen cardScreen;
	/**
	 * researchScreen also stays null in administrative mode.
	 */
	private SgScreen researchScreen;
	/**
	 * This holds SgScreen instances. It is null until prepareScreens runs.
	 */
	private List lstSelectRecordScreens;

		//-----------------------------------------------------------------------------
	/**
	 * Créer les formulaires si besoin
	 * @param pGuiSharedComponents ?
	 */
	@SuppressWarnings("synthetic-access")
	private void prepareScreens (GuiSharedComponents pGuiSharedComponents) throws FatalException
	{
		// Si déjà faits.. on s'en va
		if (bFormCreated == true)
			return;

		// Créer les écrans (ils peuvent ne pas y être si mode non-administratif)
		if (isAdministrativeMode () == false)
			menuScreen = createScreenMenuForm ();

		// This step needs this table's list form to be registered already in pGuiSharedComponents.
		listScreen = createScreenListForm (pGuiSharedComponents);

		// The card screen also pulls in the list forms of every table that references this one, so
		// those tables must already be registered.
		cardScreen = createScreenCardForm (pGuiSharedComponents);

		// Si ce n'est pas en mode administratif, cet écran peut ne pas y être
		if (isAdministrativeMode () == false)
			researchScreen = createScreenResearchForm (pGuiSharedComponents);

		// The selection screens are built in both modes.
		lstSelectRecordScreens = createScreensSelectRecord (pGuiSharedComponents);

		// Mémoriser le fait d'avoir tout créé
		bFormCreated = true;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Créer l'écran pour le formulaire menu
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	private SgScreen createScreenMenuForm () throws FatalException
	{
		// Créer le formulaire
		SgForm form = SgMenuForm.createDefaultMenuForm
		(
			schemaTable,
			getScreenResearchFormName (),
			getScreenListFormName (),
			getScreenCardFormName ()
			);

		// Créer l'écran dans lequel on mettra ce formulaire
		SgScreen screen = new SgScreen (getScreenMenuFormName ());
		// getTitle throws when the form has no title, so createDefaultMenuForm must set one.
		screen.setTitle (form.getTitle ());
		screen.addForm (form);

		return screen;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Créer l'écran pour le formulaire liste
	 * @param pGuiSharedComponents ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	private SgScreen createScreenListForm (GuiSharedComponents pGuiSharedComponents) throws FatalException
	{
		// Mettre à jour les références au formulaire liste créé précédemment
		SgListFormRef listFormRef = new SgListFormRef (pGuiSharedComponents.getListForm (schemaTable));

		// Préparer le titre
		listFormRef.setTitle (SgListFormRef.getTitleAll_Prefix () + schemaTable.getPluralName ());

		// Si le droit Insert est activé, configurer l'écran à afficher pour le
		// nouvel enregistrement
		if (schemaTable.isInsertAllowed ())
			listFormRef.setInsertScreenName (getScreenCardFormName (), null);

		// Préparer les propriétés de l'écran
		listFormRef.setPreferredLocation (10, 10);
		// Every list screen opens at (10, 10) with a minimum size of 350 by 300.
		listFormRef.setMinimumSize (350, 300);

		// Créer l'écran dans lequel on mettra ce formulaire
		SgScreen screen = new SgScreen (getScreenListFormName ());
		// The title comes from the prefix returned by getTitleAll_Prefix followed by the table's
		// plural name.
		screen.setTitle (listFormRef.getTitle ());
		screen.addForm (listFormRef);

		return screen;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Créer l'écran pour la fiche
	 * @param pGuiSharedComponents ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	private SgScreen createScreenCardForm (GuiSharedComponents pGuiSharedComponents) throws FatalException
	{
		// Créer l'écran dans lequel on mettra ce formulaire
		SgScreen screen = new SgScreen (getScreenCardFormName ());

		// Créer la fiche
		SgForm cardForm = SgCardForm.createDefaultCardForm
		(
			schemaTable,			// La table de la fiche
			pGuiSharedComponents	// Les composants partagés
			);

		// The card form is added first, so it comes before the dependent list forms in the
		// screen's form order.
		screen.addForm (cardForm);

		// Créer les pages listes des clés étrangères référençant cette table
		Iterator iter = schemaTable.getDatabase ().getSchemaFkForReferenced (schemaTable).iterator ();
		// Each foreign key whose referenced table is this table adds a list of the matching rows
		// from the source table.
		while (iter.hasNext ())
		{
			// The source table's card screen name is looked up so that rows in the dependent list
			// can open it. This needs that table's fillIndependentGuiSharedComponents to have run.
			SgSchemaFk fk = (SgSchemaFk) iter.next ();

			// Préparer l'écran affiché pour la modification
			String strUpdateScreenXmlName = pGuiSharedComponents.getCardScreenXmlName
				(fk.getSourceSchemaTable ());

			// S'il n'y a pas d'écran affiché pour le
			// nouvel enregistrement, mettre null
			if (fk.getSourceSchemaTable ().isInsertAllowed () == false)
				strUpdateScreenXmlName = null;

			// Rajouter le tableau
			screen.addForm (SgListFormRef.createDependentListFormRef
			(
				pGuiSharedComponents.getListForm (fk.getSourceSchemaTable ()),	// Le formulaire
				fk,																// La clé étrangère
				strUpdateScreenXmlName
				));
			}

		// Finir les propriétés de base de l'écran
		screen.setTitle (cardForm.getTitle ());

		// The title is copied only after all the forms have been added. That order has no effect
		// on the result.
		return screen;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Créer l'écran pour le formulaire recherche
	 * @param pGuiSharedComponents ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	private SgScreen createScreenResearchForm (GuiSharedComponents pGuiSharedComponents) throws FatalException
	{
		// Mettre à jour les références au formulaire liste créé précédemment
		SgListFormRef listFormRef = new SgListFormRef (pGuiSharedComponents.getListForm (schemaTable));

		// Créer le formulaire
		SgForm form = SgResearchForm.createResearchFormWithAllFields
		(
			pGuiSharedComponents,
			schemaTable,
			listFormRef
			);

		// Créer l'écran dans lequel on mettra ce formulaire
		SgScreen screen = new SgScreen (getScreenResearchFormName ());
		// The research form is linked to a new SgListFormRef that wraps this table's shared list
		// form, which is where its results appear.
		screen.setTitle (form.getTitle ());
		screen.addForm (form);

		// The screen holds the research form as its only form.
		return screen;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Rajouter le nom xml des écrans de sélection d'un enregistrement clé étrangère
	 * @param pGuiSharedComponents ?
	 */
	@SuppressWarnings("synthetic-access")
	private void fillScreensSelectRecordXmlName (GuiSharedComponents pGuiSharedComponents) throws FatalException
	{
		// On n'ajoute les écrans de sélection de l'enregistrement uniquement pour les
		// références vers les tables de volumétrie 3
		Iterator iter = schemaTable.getSchemaFk ().iterator ();

		// This loop walks this table's own outgoing foreign keys, unlike the incoming ones used in
		// createScreenCardForm.
		while (iter.hasNext ())
		{
			// The element cast assumes getSchemaFk yields only SgSchemaFk objects. Any other type
			// would throw ClassCastException.
			SgSchemaFk fk = (SgSchemaFk) iter.next ();

			// Only references to tables whose volume estimation is exactly 3 get a selection
			// screen. This is the same filter as in createScreensSelectRecord, so the registered
			// names match the screens that get built.
			if (fk.getReferencedSchemaTable ().getVolumeEstimation () == SgSchemaTable.VOLUME_VERYBIG)
			{
				// Two foreign keys to the same referenced table produce the same name here, and
				// both are passed. The screen itself is built only once, because
				// createScreensSelectRecord removes duplicates.
				pGuiSharedComponents.addSelectRecordScreenXmlName
					(createSelectRecordScreenXmlName (fk), fk);
				}
			}
		}

		//-----------------------------------------------------------------------------
	/**
	 * Créer les écrans de sélection d'un enregistrement clé étrangère
	 * @param pGuiSharedComponents ?
	 */
	@SuppressWarnings("synthetic-access")
	private List createScreensSelectRecord (GuiSharedComponents pGuiSharedComponents) throws FatalException
	{
		// This collects one screen per distinct name, in foreign-key order.
		List lst = new ArrayList ();

		// Mémorisation des noms d'écrans de sélection de l'enregistrement
		// déjà faits (pour ne pas refaire doublon)
		Set setScreenXmlName = new HashSet ();

		// On n'ajoute les écrans de sélection de l'enregistrement uniquement pour les
		// références vers les tables de volumétrie 3
		Iterator iter = schemaTable.getSchemaFk ().iterator ();

		// The iteration order of getSchemaFk decides the order of the selection screens in
		// getScreens.
		while (iter.hasNext ())
		{
			// As in fillScreensSelectRecordXmlName, the element cast assumes getSchemaFk yields
			// only SgSchemaFk objects.
			SgSchemaFk fk = (SgSchemaFk) iter.next ();

			// The condition is kept identical to the one in fillScreensSelectRecordXmlName, so
			// every name registered earlier gets exactly one screen.
			if (fk.getReferencedSchemaTable ().getVolumeEstimation () == SgSchemaTable.VOLUME_VERYBIG)
			{
				// Préparer le nom de l'écran
				String strScreenXmlName = createSelectRecordScreenXmlName (fk);

				// Si déjà créé, on n'en fait pas doublon
				if (setScreenXmlName.contains (strScreenXmlName) == true)
					continue;

				// Mémoriser le fait d'avoir créé le nom de l'écran
				setScreenXmlName.add (strScreenXmlName);

				// Déterminer si l'ajout est autorisé dans la fiche créée, si oui
				// on peut y rajouter un bouton "Ajouter un niveau"
				SgSchemaTable referencedTable = fk.getReferencedSchemaTable ();
				// This value stays null when the referenced table forbids insertion. The selection
				// form then gets no card screen to open for new records.
				String strCardScreenXmlNameForInsertion = null;
				// Looking up the referenced table's card screen needs that table's manager to have
				// registered it.
				if (referencedTable.isInsertAllowed () == true)
					strCardScreenXmlNameForInsertion = pGuiSharedComponents.getCardScreenXmlName (referencedTable);

				// Créer l'écran
				lst.add (createSelectRecordScreen 
					(
						strScreenXmlName,										// On en a créé le nom xml
						referencedTable,										// L'élément référencé
						pGuiSharedComponents,									// Les composants partagés
						schemaTable,											// La table du dessus
						strCardScreenXmlNameForInsertion						// L'écran pour l'insertion
						));
				}
			}

		// The list is empty when no outgoing foreign key targets a table with volume estimation 3.
		return lst;
		}

		//-----------------------------------------------------------------------------
	/**
	 * Créer le nom xml de l'écran affiché pour la sélection d'un enregistrement
	 * à utiliser dans une liste, pour une clé étrangère
	 * @param pFk ?
	 * @return
	 */
	@SuppressWarnings("synthetic-access")
	private String createSelectRecordScreenXmlName (SgSchemaFk pFk) throws FatalException
	{
		// The name combines both tables. A referenced table Country used from Client gives
		// SICountry_For_Client, so each pair of referencing and referenced table gets its own
		// screen.
		SgSchemaTable itemTableReferenced = pFk.getReferencedSchemaTable ();

		// Le nom xml est "SI" pour Select Item
		return new StringBuffer ()
			.append ("SI")
			.append (itemTableReferenced.getXmlName ())
			.append ("_For_")
			.append (schemaTable.getXmlName ())
			.toString ();
			}

		//-----------------------------------------------------------------------------
	/**
	 * Créer l'ecran pour la sélection d'un enregistrement réferencé à utiliser
	 * dans une liste, pour la fiche créée sur la table du dessus
	 * @param pScreenXmlName Nom xml de l'écran
	 * @param pItemTableSchema
	 * @param pGuiSharedComponents ?
	 * @param pTopLevelTableSchema
	 * @param pItemCardScreenXmlNameForInsertion
	 * @return
	 */
	private static SgScreen createSelectRecordScreen
	(
		String pScreenXmlName,
		SgSchemaTable pItemTableSchema, 
		GuiSharedComponents pGuiSharedComponents,
		SgSchemaTable pTopLevelTableSchema,
		String pItemCardScreenXmlNameForInsertion
		) throws FatalException
	{
		// Créer le formulaire de recherche avec seulement les clés utilisateurs
		SgResearchForm researchForm = SgResearchForm.createResearchFormWithUserKeyFields
		(
			pGuiSharedComponents,
			pItemTableSchema,
			new SgListFormRef (pGuiSharedComponents.getListForm (pItemTableSchema))
			);

		// Rajouter l'option d'ouvrir le formulaire en mode "reset"
		researchForm.setResetOnOpen (true);

		// Créer le formulaire menu réduit
		SgForm menuForm = SgSelectRecordForm.createDefaultSelectRecordForm
		(
			pItemTableSchema,
			pItemCardScreenXmlNameForInsertion,
			researchForm
			);

		// Créer la fiche de la table du dessus, en lecture seule, avec
		// ses clés utilisateurs, filtrée par le filtre parent
		SgCardForm cardForm = new SgCardForm (pTopLevelTableSchema);
		// The card is titled with the singular name of the top-level table. It is built directly
		// here, not through createDefaultCardForm.
		cardForm.setTitle (pTopLevelTableSchema.getSingularName ());
		cardForm.setPreferredLocation (10, 10);
		// Only the user key fields of the top-level table are shown, chosen by
		// chooseUserKeyFieldsToDisplay.
		cardForm.setFieldContainer (SgFieldContainer.chooseUserKeyFieldsToDisplay (pTopLevelTableSchema, pGuiSharedComponents, false, false));
		// The card is read-only and follows the parent filter, so it shows which top-level record
		// the selection applies to.
		cardForm.setReadOnly (true);
		cardForm.setFilterWithParentFilter (true);

		// Créer l'écran contenant le tout
		SgScreen screen = new SgScreen (pScreenXmlName);
		// The screen takes its title from the select-record form. That form comes before the
		// read-only card in the screen's form order.
		screen.setTitle (menuForm.getTitle ());
		screen.addForm (menuForm);
		screen.addForm (cardForm);

		// The research form is not added to the screen directly. It reaches the screen only
		// through the select-record form built from it.
		return screen;
		}
	}
