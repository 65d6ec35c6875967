/*
 * Turns one analysed select-query-builder XML element into generated Java lines that declare and
 * configure a Card, List or Agregat query builder variable. The private constructor reads the
 * element's attributes and its cast filter, select, from and where children into fields. Missing
 * parts get defaults or empty lists. setType, setDefaultType, setDatabaseVariable and
 * setMelbaSelectQueryBuilderBasedOn may then adjust the result before getExecutableContent runs,
 * and that method requires a defined type. It emits, in a fixed order, the instance-table code
 * from createListInstanceTable, then the builder declaration, then one call per setting, cast
 * filter, join, criterion, primary key and column. Each child is either inlined as an expression
 * or has its own code appended first and is then referred to by its main variable name.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.schema.JgComputedColumnRef;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Generates the Java code creating a select query builder.
 */

public class JgSelectQueryBuilder
	extends AbstractAnalysedElementJavaGenerator
{
	/**
	 * The returned analyser wraps each matching element content in a new instance through the
	 * private constructor, so all XML reading happens when the element is analysed, not when code
	 * is generated.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser()
		throws FatalException
	{
		return (new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent thisEC)
				throws FatalException
			{
				return (new JgSelectQueryBuilder(thisEC));
			}
		});
	}


	// -----------------------------------------------
	// Constructor

	protected JgSelectQueryBuilder(int argType)
		throws FatalException
	{
		// Only the type is set here and no XML content is read, so every other field keeps its
		// declared initial value.
		setType(argType);
	}

	protected JgSelectQueryBuilder(XmlElementContent argThisEC, int argType)
		throws FatalException
	{
		super(argThisEC);
		setType(argType);
	}


	private JgSelectQueryBuilder(XmlElementContent argThisEC)
		throws FatalException
	{
		super(argThisEC);

		// Both attributes default to null. A null name leaves the variable prefix as plain
		// "bselect", and a null databaseName makes getExecutableContent look for the database
		// elsewhere.
		name = argThisEC.getAttributes().get("name", /*default*/null);
		databaseName = argThisEC.getAttributes().get("db", /*default*/null);

		bDistinctRequired =  argThisEC.getAttributes().getBoolean(
			"distinctRequired", /*default*/false);

		// The attribute defaults to the string "-1", which convertType passes through as -1,
		// leaving the type undefined until setDefaultType or setType supplies one.
		setType( convertType(argThisEC.getAttributes().get("type", "-1")) );

		// The default -1 means no setMaxNbTuples call is generated.
		maxRecordToExtract = argThisEC.getAttributes().getInt(
			"maxRecordToExtract", /*default*/-1);

		if (argThisEC.isChildExisting("title")) {
			title = argThisEC.getUniqueChild("title").getPcData();
		}

		/**
		 * For the castFilterSet element.
		 */
			if (argThisEC.isChildExisting("castFilterSet")) {
				XmlElementContent lThisEC_CastFilterSet = argThisEC.getUniqueChild(
					"castFilterSet");

				// These three flags are read from castFilterSet without explicit defaults. When
				// the element is absent, the else branch instead makes the query filter sensitive,
				// not stuck, and keeps automatic cast filters.
				bFilterSensitive = lThisEC_CastFilterSet.getAttributes().getBoolean(
					"filterSensitive"
				);
				bStuckWhenNoFilter = lThisEC_CastFilterSet.getAttributes().getBoolean(
					"stuckWhenNoFilter"
				);
				bAutoCastFilter = lThisEC_CastFilterSet.getAttributes().getBoolean(
					"autoCastFilter"
				);
				// Every child of castFilterSet is taken as a cast filter. Both
				// createListInstanceTable and getExecutableContent cast each entry to
				// JgCastFilter, so any other child kind fails there.
				lstCastFilter = lThisEC_CastFilterSet.getChildList();
			}
			else {
				bFilterSensitive = true;
				bStuckWhenNoFilter = false;
				bAutoCastFilter = true;
				lstCastFilter = new ArrayList();
			}
		// --------------------------------------------

		/**
		 * For the selectStatementBuilder
		 */
			if (argThisEC.isChildExisting("selectStatementBuilder")) {
				XmlElementContent lThisEC_DatabaseSchemaSet = argThisEC.getUniqueChild(
					"selectStatementBuilder");

				// autoPrimaryKey defaults to true. When false, getExecutableContent emits
				// selectStatementRemovePkColumns after any explicit primary key call.
				selectStmt_AutoPrimaryKey = lThisEC_DatabaseSchemaSet.getAttributes().getBoolean(
					"autoPrimaryKey",
					/*default*/true
				);

				if (lThisEC_DatabaseSchemaSet.isChildExisting("instancePk")) {
					selectStatementBuilder_InstancePk = (JgInstancePk)
						lThisEC_DatabaseSchemaSet.getUniqueChild("instancePk");
				}

				if (lThisEC_DatabaseSchemaSet.isChildExisting("instanceColumnList")) {
					lstInstanceColumn = lThisEC_DatabaseSchemaSet.getUniqueChild(
						"instanceColumnList").getChildList();
				}
			}

			// This covers both an absent selectStatementBuilder and one without
			// instanceColumnList, so the column loop in getExecutableContent can always iterate.
			if (lstInstanceColumn == null) {
				lstInstanceColumn = new ArrayList();
			}
		// ---------------------------------------------

		/**
		 * For the fromStatementBuilder
		 */
			if (argThisEC.isChildExisting("fromStatementBuilder")) {
				XmlElementContent lThisEC_fromStatementBuilder = argThisEC.getUniqueChild(
					"fromStatementBuilder");

				if (lThisEC_fromStatementBuilder.isChildExisting("mainInstanceTable")) {
					// The table stays null when absent. It becomes mandatory only when neither a
					// database variable nor databaseName is given, because the database is then
					// taken from this table's schema.
					mainInstanceTable =
						(JgInstanceTable) lThisEC_fromStatementBuilder.getUniqueChild(
							"mainInstanceTable");
				}

				// Only children named fkJoin are collected here, unlike the cast filter and
				// criteria lists, which take every child.
				lstFkJoin = lThisEC_fromStatementBuilder.getChildList("fkJoin");
			}
			else {
				lstFkJoin = new ArrayList();
			}
		// ---------------------------------------------

		/**
		 * For the whereStatementBuilder
		 */
			if (argThisEC.isChildExisting("whereStatementBuilder")) {
				XmlElementContent lThisEC_whereStatementBuilder = argThisEC.getUniqueChild(
					"whereStatementBuilder");

				// Every child of whereStatementBuilder becomes a criterion and is later cast to
				// JgCriteria.
				lstCriteria = lThisEC_whereStatementBuilder.getChildList();
			}
			else {
				lstCriteria = new ArrayList();
			}
		// ---------------------------------------------
	}

	/**
	 * Once set, the generated code aliases the named existing builder variable instead of
	 * constructing a new one. The given type replaces any type read from XML because setType is
	 * unconditional.
	 */
	public void setMelbaSelectQueryBuilderBasedOn(
		String argMelbaSelectQueryBuilderBasedOn,
		int argDefaultType
	)
		throws FatalException
	{
		melbaSelectQueryBuilderBasedOn = argMelbaSelectQueryBuilderBasedOn;
		setType(argDefaultType);
	}


	// -----------------------------------------------
	// Properties that can be set after construction.

	public void setType(int argType)
		throws FatalException
	{
		type = argType;
	}

	/**
	 * Only an undefined type (-1) is replaced, so an explicit type attribute in the XML wins over
	 * this default.
	 */
	public void setDefaultType(int argDefaultType)
		throws FatalException
	{
		if (type == -1) {
			setType(argDefaultType);
		}
	}

	/**
	 * Takes precedence over both databaseName and mainInstanceTable when the generated constructor
	 * call chooses its database argument.
	 */
	public void setDatabaseVariable(String argDbMelbaVariable)
		throws FatalException
	{
		dbMelbaVariable = argDbMelbaVariable;
	}
	// -----------------------------------------------


	// -----------------------------------------------
	// Internal system constants

	public final static int QUERYBUILDER_CARD = 21;

	/**
	 * The three type codes are mapped from XML strings by convertType and to generated class names
	 * by getClassName. The value -1 marks a type that is not yet defined.
	 */
	public final static int QUERYBUILDER_LIST = 22;

	public final static int QUERYBUILDER_AGREGAT = 23;
	// -----------------------------------------------

	// -----------------------------------------------
	// Myself properties

	private String name;
	// -----------------------------------------------
	private String databaseName;
	// -----------------------------------------------

	private String title;
	// -----------------------------------------------


	// -----------------------------------------------

	public static int convertType(String argType)
		throws FatalException
	{
		// Matching is exact and case sensitive, so "list" gives 22 while "List" throws. The string
		// "-1" is accepted so that the attribute default passes through unchanged.
		if (argType.equals("card")) {
			return QUERYBUILDER_CARD;
		}
		else if (argType.equals("list")) {
			return QUERYBUILDER_LIST;
		}
		else if (argType.equals("agregat")) {
			return QUERYBUILDER_AGREGAT;
		}
		else if (argType.equals("-1")) {
			return -1;
		}
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
			"SelectQueryBuilder type unknown: " + argType);
	}


	public boolean isMainInstanceTableExisting()
		throws FatalException
	{
		return (mainInstanceTable != null);
	}

	public JgInstanceTable getMainInstanceTable()
		throws FatalException
	{
		// Callers must test isMainInstanceTableExisting first; calling this when no main table was
		// read always throws.
		if (!isMainInstanceTableExisting()) {
			throw new FatalException(this,
				"Method disabled, please check isMainInstanceTableExisting() before");
		}

		return (mainInstanceTable);
	}


	public int getType()
		throws FatalException
	{
		return (type);
	}

	public String getReturnedType()
		throws FatalException
	{
		// While the type is still -1, getClassName throws rather than returning a name.
		return (getClassName(type));
	}

	protected String getJavaBasePrefix()
		throws FatalException
	{
		return ("bselect");
	}

	protected String getName()
		throws FatalException
	{
		return (name);
	}

	public JcExecutableContent getExecutableContent(ExecutableResources argResources)
		throws FatalException
	{
		// Rejects an undefined type here with a clear message, before any code is built or
		// getClassName is reached.
		if (type == -1) {
			throw new FatalException(this, "Initialisation is not complete : type is undefined");
		}

		MelbaClassResources lClassResources = (MelbaClassResources) argResources.getClassResources();

		// Value preparation

		String lPrefix = "bselect";
		// For example, name "Clients" gives the prefix "bselectClients"; addVariableNameBasedOn
		// then derives from it the variable name registered in the shared resources.
		if (name != null) {
			lPrefix += name;
		}
		String lThisVariableName = argResources.addVariableNameBasedOn(lPrefix);

		JcExecutableContent lExecutableContent = new JcExecutableContent(lThisVariableName);


		// -------------------------------------------------
		// Create variable for all instances.
		List lstWantedTable = createListInstanceTable(lClassResources);

		// Instance-table code is placed ahead of everything else in this content. The list comes
		// from createListInstanceTable, which also throws if a cast filter or criterion uses a
		// non-default table that the from part does not declare.
		if (!lstWantedTable.isEmpty()) {
			lExecutableContent.appendLine("// - " + lThisVariableName);

			Iterator lItInstance = lstWantedTable.listIterator();
			JgInstanceTable lNextInstance;

			while (lItInstance.hasNext()) {
				lNextInstance = (JgInstanceTable) lItInstance.next();

				JcExecutableContent lExecutableContent_Instance =
					lNextInstance.getExecutableContent(argResources);

				lExecutableContent.append(lExecutableContent_Instance);
			}
		}
		// --------------------------------------------------


		/**
		* New object
		*/
		if (melbaSelectQueryBuilderBasedOn != null) {
			// We only change the name.
			lExecutableContent.appendLine(
				getClassName(type) +
				" " + lThisVariableName +
				" = " + melbaSelectQueryBuilderBasedOn + ";"
			);
		}
		else {
			// Precedence for the database argument is: an explicit database variable, then
			// databaseName looked up in the class resources, then the database of the main table's
			// schema table. If none of these is available, generation stops.
			String initialDbVariableName;

			if (dbMelbaVariable != null) {
				initialDbVariableName = dbMelbaVariable;
			}
			else {
				if (databaseName != null) {
					initialDbVariableName = lClassResources.getDbVariable(databaseName);
				}
				else {
					if (mainInstanceTable == null) {
						throw new FatalException(FatalException.USER_ERROR, this,
							"mainInstanceTable must be specified when databaseName is undefined");
					}

					// The main table's XML schema name is resolved through the class resources to
					// its schema table, and the database variable name is read from there.
					initialDbVariableName =
						lClassResources.getSchemaTable(
							mainInstanceTable.getSchemaTableXmlName())
						.getDatabase().getVariableName();
				}
			}

			String mainInstanceTableCreator = "";
			if (mainInstanceTable != null) {
				// A select query builder can use a main instance table, so here it comes.

				if (mainInstanceTable.isInline(argResources)) {
					mainInstanceTableCreator = mainInstanceTable.getInlineWithoutBracket(argResources);
				}
				else {
					JcExecutableContent lJecI = mainInstanceTable.getExecutableContent(argResources);

					lExecutableContent.append(lJecI);

					mainInstanceTableCreator = lJecI.getMainVariableName();
				}

				// For example, db variable "db1" and table variable "tab1" with type list produce
				// "ListSelectQueryBuilder bselect = new ListSelectQueryBuilder(db1, tab1);".
				// Without a main table, the constructor receives only "db1".
				mainInstanceTableCreator = ", " + mainInstanceTableCreator;
			}

			lExecutableContent.appendLine(
				getClassName(type) +
				" " + lThisVariableName + " = new " + getClassName(type) + "(" +
				initialDbVariableName +
				mainInstanceTableCreator +
				");");
		}

		//---------------------------------------------

		if (title != null) {
			// The title is encoded as a Java string literal so that quotes or special characters
			// in the XML text stay valid in the generated source.
			lExecutableContent.appendLine(
				lThisVariableName +
				".setTitle(" + JcJavaString.javaEncodeString(title) + ");"
			);
		}

		// Only settings that differ from their defaults produce a call: distinct when true,
		// insensitive mode when filterSensitive is false, stuck mode when true, and a limit when
		// it is not -1.
		if (bDistinctRequired) {
			lExecutableContent.appendLine(
				lThisVariableName +
				".setDistinctRequired(" + bDistinctRequired + ");"
			);
		}

		if (!bFilterSensitive) {
			lExecutableContent.appendLine(
				lThisVariableName +
				".setModeInsensibleToFilter(" + JcJavaString.javaEncodeBoolean(!bFilterSensitive) + ");"
			);
		}

		if (bStuckWhenNoFilter) {
			lExecutableContent.appendLine(
				lThisVariableName +
				".setModeStuckWhenNoFilter(" + JcJavaString.javaEncodeBoolean(bStuckWhenNoFilter) + ");"
			);
		}

		if (maxRecordToExtract != -1) {
			lExecutableContent.appendLine(
				lThisVariableName +
				".setMaxNbTuples(" + maxRecordToExtract + ");"
			);
		}


		// The removal call is emitted before any addCastFilter line, so it always comes ahead of
		// the explicitly listed filters in the generated code.
		if (!bAutoCastFilter) {
			lExecutableContent.appendLine(
				lThisVariableName +
				".removeAllCastFilter();"
			);
		}

		Iterator itCastFilter = lstCastFilter.listIterator();
		AbstractJavaGenerator lNextCastFilter;
		JcExecutableContent lNextExecutable;
		String castFilterCreator;

		// Each cast filter is either inlined as an expression or has its code appended and its
		// variable name used. One addCastFilter call is then emitted per filter, in document
		// order.
		while (itCastFilter.hasNext()) {
			lNextCastFilter = (JgCastFilter) itCastFilter.next();

			if (lNextCastFilter.isInline(argResources)) {
				castFilterCreator = lNextCastFilter.getInline(argResources);
			}
			else {
				lNextExecutable = lNextCastFilter.getExecutableContent(argResources);
				lExecutableContent.append(lNextExecutable);

				castFilterCreator = lNextExecutable.getMainVariableName();
			}

			lExecutableContent.appendLine(
				lThisVariableName +
				".addCastFilter(" + castFilterCreator + ");"
			);
		}
		// ----------------------------------------------


		// ----------------------------------------------
		// FkJoins

		Iterator itFkJoin = lstFkJoin.listIterator();
		JgFkJoin lNextFkJoin;
		String fkJoinCreator;

		// Joins follow the same inline-or-variable pattern and are added in document order after
		// all cast filters.
		while (itFkJoin.hasNext()) {
			lNextFkJoin = (JgFkJoin) itFkJoin.next();

			if (lNextFkJoin.isInline(argResources)) {
				fkJoinCreator = lNextFkJoin.getInline(argResources);
			}
			else {
				JcExecutableContent lExecutableFkJoin = lNextFkJoin.getExecutableContent(argResources);
				lExecutableContent.append(lExecutableFkJoin);

				fkJoinCreator = lExecutableFkJoin.getMainVariableName();
			}

			lExecutableContent.appendLine(
				lThisVariableName + ".addJoin(" + fkJoinCreator + ");"
			);
		}
		// ----------------------------------------------


		// ----------------------------------------------
		// Criteria

		Iterator itCriteria = lstCriteria.listIterator();
		JgCriteria lNextCriteria;
		String criteriaCreator;

		// Criteria are emitted after the joins, one whereStatementAddCriteria call each, in
		// document order.
		while (itCriteria.hasNext()) {
			lNextCriteria = (JgCriteria) itCriteria.next();

			if (lNextCriteria.isInline(argResources)) {
				criteriaCreator = lNextCriteria.getInline(argResources);
			}
			else {
				JcExecutableContent lExecutableCriteria = lNextCriteria.getExecutableContent(argResources);
				lExecutableContent.append(lExecutableCriteria);

				criteriaCreator = lExecutableCriteria.getMainVariableName();
			}

			lExecutableContent.appendLine(
				lThisVariableName + ".whereStatementAddCriteria(" + criteriaCreator + ");"
			);
		}
		// ----------------------------------------------


		// ----------------------------------------------
		// SelectStatementBuilder PK

		if (selectStatementBuilder_InstancePk != null) {
			// Holds either the key's inline expression or the variable name of its appended code.
			String selectStatementBuilder_InstancePkCreator;

			if (selectStatementBuilder_InstancePk.isInline(argResources)) {
				selectStatementBuilder_InstancePkCreator =
					selectStatementBuilder_InstancePk.getInline(argResources);
			}
			else {
				JcExecutableContent selectStatementBuilder_InstancePkExecutableContent =
					selectStatementBuilder_InstancePk.getExecutableContent(argResources);
				lExecutableContent.append(selectStatementBuilder_InstancePkExecutableContent);

				selectStatementBuilder_InstancePkCreator =
					selectStatementBuilder_InstancePkExecutableContent.getMainVariableName();
			}

			lExecutableContent.appendLine(
				lThisVariableName + ".selectStatementSetPrimaryKey(" +
				selectStatementBuilder_InstancePkCreator + ");"
			);
		}
		// ----------------------------------------------


		// ----------------------------------------------

		if (!selectStmt_AutoPrimaryKey) {
			// Emitted after the optional selectStatementSetPrimaryKey call and before any column
			// calls.
			lExecutableContent.appendLine(
				lThisVariableName +
				".selectStatementRemovePkColumns();"
			);
		}
		// ----------------------------------------------


		// ----------------------------------------------
		// InstanceColumns

		Iterator itColumn = lstInstanceColumn.listIterator();
		AnalysedElement lSelectStatementColumn;
		JgInstanceColumn lNextInstanceColumn;
		JgFkJoin lNextFkJoinColumn;
		JgInstanceFk lNextInstanceFk;
		String columnCreation;

		// Computed column references are first resolved to their instance column. The element's
		// kind then picks the call: an instance column gives selectStatementAddColumn, an fkJoin
		// gives selectStatementAddUserKeyColumns, and an instanceFk gives
		// selectStatementAddColumnFrom.
		while (itColumn.hasNext()) {
			lSelectStatementColumn = (AnalysedElement) itColumn.next();

			if (lSelectStatementColumn instanceof JgComputedColumnRef) {
				lSelectStatementColumn = ((JgComputedColumnRef) lSelectStatementColumn)
					.getInstanceColumn(lClassResources);
			}

			if (lSelectStatementColumn instanceof JgInstanceColumn) {
				lNextInstanceColumn = (JgInstanceColumn) lSelectStatementColumn;
				if (lNextInstanceColumn.isInline(argResources)) {
					columnCreation = lNextInstanceColumn.getInline(argResources);
				}
				else {
					JcExecutableContent lNextExecutableColumn =
						lNextInstanceColumn.getExecutableContent(argResources);
					lExecutableContent.append(lNextExecutableColumn);

					columnCreation = lNextExecutableColumn.getMainVariableName();
				}

				lExecutableContent.appendLine(
					lThisVariableName + ".selectStatementAddColumn(" + columnCreation + ");"
				);
			}
			else if (lSelectStatementColumn instanceof JgFkJoin) {
				lNextFkJoinColumn = (JgFkJoin) lSelectStatementColumn;

				if (lNextFkJoinColumn.isInline(argResources)) {
					columnCreation = lNextFkJoinColumn.getInline(argResources);
				}
				else {
					JcExecutableContent lNextExecutableFkJoin =
						lNextFkJoinColumn.getExecutableContent(argResources);
					lExecutableContent.append(lNextExecutableFkJoin);

					columnCreation = lNextExecutableFkJoin.getMainVariableName();
				}

				lExecutableContent.appendLine(
					lThisVariableName + ".selectStatementAddUserKeyColumns(" + columnCreation + ");"
				);
			}
			else if (lSelectStatementColumn instanceof JgInstanceFk) {
				lNextInstanceFk = (JgInstanceFk) lSelectStatementColumn;

				if (lNextInstanceFk.isInline(argResources)) {
					columnCreation = lNextInstanceFk.getInline(argResources);
				}
				else {
					JcExecutableContent lNextExecutableFk =
						lNextInstanceFk.getExecutableContent(argResources);
					lExecutableContent.append(lNextExecutableFk);

					columnCreation = lNextExecutableFk.getMainVariableName();
				}

				lExecutableContent.appendLine(
					lThisVariableName + ".selectStatementAddColumnFrom(" + columnCreation + ");"
				);
			}
			else {
				// Any other element kind in instanceColumnList stops generation.
				throw new FatalException(this,
					"Element " + lSelectStatementColumn +
					" is not a column for the ListForm");
			}
		}
		// ----------------------------------------------

		return (lExecutableContent);
	}


	// -----------------------------------------------

	private static String getClassName(int argType)
		throws FatalException
	{
		// The reverse of the type codes: each code maps to the class name used in both the
		// declaration and the constructor of the generated line. -1 or any other value throws.
		if (argType == QUERYBUILDER_CARD) {
			return ("CardSelectQueryBuilder");
		}
		else if (argType == QUERYBUILDER_LIST) {
			return ("ListSelectQueryBuilder");
		}
		else if (argType == QUERYBUILDER_AGREGAT) {
			return ("AgregatSelectQueryBuilder");
		}
		else {
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
				"type " + argType + " is unknown"
			);
		}
	}

	/**
	 * The declared tables are the main table, if any, followed by every table of each join, in
	 * order; ArrayList.addAll keeps duplicates. Cast filters and criteria add nothing to the list
	 * and are only checked against it.
	 */
	private List createListInstanceTable(MelbaClassResources thisResources)
		throws FatalException
	{
		List lstDefInstance = new ArrayList();

		if (mainInstanceTable != null) {
			lstDefInstance.add(mainInstanceTable);
		}

		Iterator itFkJoin = lstFkJoin.listIterator();
		JgFkJoin lNextFkJoin;
		while (itFkJoin.hasNext()) {
			lNextFkJoin = (JgFkJoin) itFkJoin.next();

			lstDefInstance.addAll(lNextFkJoin.getInstanceTableSet(thisResources));
		}

		Iterator itCastFilter = lstCastFilter.listIterator();
		JgCastFilter lNextCastFilter;
		while (itCastFilter.hasNext()) {
			lNextCastFilter = (JgCastFilter) itCastFilter.next();

			checkContainsAllNonDefault(
				lstDefInstance,
				lNextCastFilter.getInstanceTableSet(thisResources)
			);
		}

		Iterator itCriteria = lstCriteria.listIterator();
		JgCriteria lNextCriteria;
		while (itCriteria.hasNext()) {
			lNextCriteria = (JgCriteria) itCriteria.next();

			checkContainsAllNonDefault(
				lstDefInstance,
				lNextCriteria.getInstanceTableSet(thisResources)
			);
		}

		return (lstDefInstance);
	}


	private void checkContainsAllNonDefault(List lstDefInstance, Set setWantedInstance)
		throws FatalException
	{
		Iterator itSet = setWantedInstance.iterator();
		JgInstanceTable lNextWantedInstance;

		while (itSet.hasNext()) {
			lNextWantedInstance = (JgInstanceTable) itSet.next();

			// Default instances never need a declaration. Membership uses the List.contains
			// equality of the table objects.
			if ((!lNextWantedInstance.isDefaultInstance())
				&& (!lstDefInstance.contains(lNextWantedInstance))) {

				throw new FatalException(FatalException.USER_ERROR, this,
					"The InstanceTable (" + lNextWantedInstance +
					") is not defined in the FromStatement");
			}
		}
	}


	// -----------------------------------------------
	// Different internal properties.

	/**
	 * Type of the request.
	 */
	private int type = -1;

	/**
	 * Max number of tuples to extract if needed.
	 */
	private int maxRecordToExtract;

	/**
	 * True adds a setDistinctRequired(true) call; false emits nothing.
	 */
	private boolean bDistinctRequired;

	/**
	 * Main table of the from statement.
	 */
	private JgInstanceTable mainInstanceTable;

	/**
	 * List of the different fkJoins.
	 */
	private List lstFkJoin;

	/**
	 * List of the different castFilters.
	 */
	private List lstCastFilter;

	/**
	 * List of the different criteria.
	 */
	private List lstCriteria;

	/**
	 * Filled from castFilterSet or from the defaults set in the constructor. Each flag emits a
	 * call only when it differs from that default.
	 */
	private boolean bFilterSensitive;
	private boolean bStuckWhenNoFilter;
	private boolean bAutoCastFilter;
	// --------------------------------------------

	// -----------------------------------------------

	private String melbaSelectQueryBuilderBasedOn;

	/**
	 * When non-null, used as the database argument in place of databaseName or the main table's
	 * database.
	 */
	private String dbMelbaVariable;
	// -----------------------------------------------


	// -----------------------------------------------
	// Instance columns of the select statement

	private List lstInstanceColumn;
	// -----------------------------------------------


	// -----------------------------------------------
	// Primary Key auto generation

	private boolean selectStmt_AutoPrimaryKey = true;

	/**
	 * When set, its code or inline form is passed to selectStatementSetPrimaryKey; when null, no
	 * call is made.
	 */
	private JgInstancePk selectStatementBuilder_InstancePk;
	// -----------------------------------------------
}
