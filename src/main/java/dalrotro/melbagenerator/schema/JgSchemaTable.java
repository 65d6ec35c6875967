/*
 * Builds a table description from a parsed XML element and generates the Java class content that
 * recreates that table at run time. The constructor reads the table names, the schema columns and
 * an optional user key, then gives each column this table as parent and checks that at least one
 * column is a primary key. The owning JgDatabase must be set through setParent before getDatabase
 * or getListDependentFk are called. getClassContent emits one private method that creates the
 * SchemaTable, adds every column, registers the user-key columns and the column constraints,
 * followed by field declarations for the table and each of its columns.
 */
package dalrotro.melbagenerator.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSchemaTable extends AbstractAnalysedElementJavaGenerator
 implements ClassVariableResponsible
{
	// - attributs XML
	private String name;
	private String physicalName;
	private String singularName;
	private String pluralName;
	/**
	 * Elements are cast to JgSchemaColumn everywhere in this class; their order here is the order
	 * in which columns are added and declared in the generated code.
	 */
	private List lstSchemaColumn; // see getListSchemaColumn()

	/**
	 * Names of the visible user-key columns only; stays an empty list when the element has no
	 * userKey child.
	 */
	private List userKey_LstColumn;
	/**
	 * Stays false when there is no userKey child, so the generated method then always calls
	 * setUseUserKeyColumn(false).
	 */
	private boolean userKey_MergeColumnsWhenAlone;

	// - parent de la table
	private JgDatabase database;

	public String getXmlName() throws FatalException
	{
		return name;
	}

	/**
	 * Fabrique un XmlElementAnalyser capable de créer une table de schéma.
	 * 
	 * @return	L'analyser créé.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser()
	 throws FatalException
	{
		// Each call returns a new analyser; every analysed element becomes its own JgSchemaTable.
		return new XmlElementAnalyser()
		{
			public AnalysedElement analyseContent(XmlElementContent content)
			 throws FatalException
			{
				return new JgSchemaTable(content);
			}
		};
	}

	/**
	 * Point d'entrée du parseur de la structure.
	 * 
	 * @see #createXmlElementAnalyser()
	 */
	private JgSchemaTable(XmlElementContent content)
	 throws FatalException
	{
		super(content);

		name = content.getAttributes().get("name");

		// attributs XML..
		physicalName = content.getUniqueChild("physicalName").getPcData();
		singularName = content.getUniqueChild("singularName").getPcData();
		pluralName = content.getUniqueChild("pluralName").getPcData();
		// Must be loaded before the user key is read, because createUserKeyNameList checks every
		// referenced name against this list.
		lstSchemaColumn = content.getUniqueChild("schemaColumnSet")
		 .getChildList("schemaColumn");

		if (content.isChildExisting("userKey"))
		{
			XmlElementContent userKey = content.getUniqueChild("userKey");
			userKey_MergeColumnsWhenAlone = userKey.getAttributes()
			 .getBoolean("mergeColumnsWhenAlone");
			List lst = userKey.getChildList("userKeyColumn");
			userKey_LstColumn = createUserKeyNameList(lst);
		}
		else
		{
			userKey_LstColumn = new ArrayList();
		}

		// ..attributs XML

		// signal transmis à chaque SchemaColumn de cette table
		signalParentToChildren();

		// vérification de la présence d'une clé primaire
		checkPrimaryKey();
	}

	/**
	 * Positionne la base de données à laquelle cette table est rattachée, et
	 * utilisée pour la connaissance de toutes les tables du schéma de données.
	 */
	public void setParent(JgDatabase database)
	 throws FatalException
	{
		this.database = database;
	}

	// --------------------------------------------------------- implémentation ClassVariableResponsible

	public String getVariableName() throws FatalException
	{
		return getJavaBaseName();
	}

	/**
	 * Retourne le contenu de la classe à générer.
	 * 
	 * @return	JcClassContent
	 */
	public JcClassContent getClassContent(ClassResources resources)
	 throws FatalException
	{
		return getTableMethod(resources);
	}

	// --------------------------------------------------------- implémentation AnalysedElementJavaGenerator

	public String getReturnedType() throws FatalException
	{
		return "SchemaTable";
	}

	protected String getJavaBasePrefix() throws FatalException
	{
		return "schemaTable";
	}

	protected String getName() throws FatalException
	{
		return name;
	}

	public JcExecutableContent getExecutableContent(
	 ExecutableResources resources
	)
	 throws FatalException
	{
		throw new FatalException(this, "Method disabled");
	}

	// --------------------------------------------------------- accesseurs
	public JgDatabase getDatabase() throws FatalException
	{
		// Fails fast when setParent has not run yet, so callers get a clear error instead of a
		// null reference.
		if (database == null) throw new FatalException(this,
		 "database must be defined here");
		return database;
	}

	public String getSingularName() throws FatalException
	{
		return singularName;
	}

	public String getPluralName() throws FatalException
	{
		return pluralName;
	}

	public String getPhysicalName() throws FatalException
	{
		return physicalName;
	}

	public ConstList getListSchemaColumn() throws FatalException
	{
		return ConstList.createConfidence(lstSchemaColumn);
	}

	/**
	 * Keeps only primary-key columns, in declaration order; the result is empty only if no column
	 * is a primary key, which checkPrimaryKey already rejects at construction.
	 */
	public ConstList getListSchemaColumnId() throws FatalException
	{
		List lst = new ArrayList();
		ListIterator li = lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			JgSchemaColumn column = (JgSchemaColumn) li.next();
			if (column.isPrimaryKey())
			{
				lst.add(column);
			}
		}
		return ConstList.createConfidence(lst);
	}

	public ConstList getListDependentFk()
	 throws FatalException
	{
		return getDatabase().getListDependentFk(this);
	}

	interface Marker {}

	// --------------------------------------------------------- fonctions

	/**
	 * Retourne une colonne dont le nom est donné de la table.
	 * 
	 * @param columnName
	 * @throws FatalException	Si la colonne n'existe pas.
	 */
	public JgSchemaColumn getSchemaColumn(String columnName)
	 throws FatalException
	{
		// Returns the first column whose name matches exactly; a name that is not found is a fatal
		// error rather than a null result.
		ListIterator li = this.lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			JgSchemaColumn column = (JgSchemaColumn) li.next();
			if (column.getName().equals(columnName))
			{
				return column;
			}
		}
		throw new FatalException(this,
		 "Cannot found the column <" + columnName + "> in the table " + name);
	}

	/**
	 * Retourne un objet JcClassContent contenant la méthode dans laquelle sont
	 * ajoutées les colonnes de la table, ainsi que les variables de classe.
	 * 
	 * @return JcClassContent résultat
	 */
	private JcClassContent getTableMethod(ClassResources resources)
	 throws FatalException
	{
		ExecutableResources execResources = new ExecutableResources(resources);

		// la méthode en elle-même
		String methodSignatures =
		 "private SchemaTable " + getMethodName() + "() throws FatalException";
		JcMethod main = new JcMethod(getMethodName(), methodSignatures);

		// The generated statement assigns the new SchemaTable both to the local t and to the class
		// variable declared further down, so later generated code can reach it through either
		// name.
		main.appendLine(
		 "SchemaTable t = " + getVariableName()
		 + " = new SchemaTable("
		 + JcJavaString.javaEncodeString(physicalName) + ", "
		 + JcJavaString.javaEncodeString(singularName) + ", "
		 + JcJavaString.javaEncodeString(pluralName) + ");");

		String addMethodLib = null;
		ListIterator li = lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			// Primary-key columns go through addColumnPrimaryKey and all others through addColumn.
			// An inline column is passed as an expression; otherwise its creation code is appended
			// first and its main variable is passed.
			JgSchemaColumn column = (JgSchemaColumn) li.next();
			// print ajout de la colonne à la table
			addMethodLib = column.isPrimaryKey()
			 ? "t.addColumnPrimaryKey"
			 : "t.addColumn";

			String columnExecVarName;
			if (column.isInline(execResources))
			{
				columnExecVarName = column.getInline(execResources);
			}
			else
			{
				// récupération du contenu de la colonne
				JcExecutableContent columnExec = column
				 .getExecutableContent(execResources);
				main.append(columnExec);
				columnExecVarName = columnExec.getMainVariableName();
			}

			main.appendLine(addMethodLib + "(" + columnExecVarName + ");");
		}

		// user key
		main.appendLine("// - user key columns");
		// Emitted whenever the flag is false, which includes tables with no userKey element at
		// all.
		if (!userKey_MergeColumnsWhenAlone)
		{
			main.appendLine("t.setUseUserKeyColumn(false);");
		}
		li = userKey_LstColumn.listIterator();
		while (li.hasNext())
		{
			String columnName = (String) li.next();
			// Cannot fail here in practice, since every stored name was checked with the same
			// equality test in createUserKeyNameList.
			JgSchemaColumn column = getSchemaColumn(columnName);
			// Refers to the column's class variable, which the declarations written at the end of
			// this method provide.
			String execInline = column.getVariableName();
			main.appendLine("t.addDefaultColumn(" + execInline + ");");
		}

		// contraintes
		main.appendLine("// - column constraints");
		// Constraints are written only after every column exists on t, since a column's parameters
		// may refer to other columns.
		li = lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			JgSchemaColumn column = (JgSchemaColumn) li.next();
			if (column.isExistsExecutableParameters())
				main.append(column.getExecutableParameters());
		}

		main.appendLine("return t;");

		JcOverClassContent content = new JcOverClassContent();
		content.append(main);

		// variables de classe..
		content.appendLine("// --- variables ---");

		//SchemaTable variable table;
		content.appendLine(
		 "private SchemaTable " + getVariableName() + ";");

		//SchemaColumn variable col1, col2;
		StringBuffer declareVar = new StringBuffer();
		// With columns whose variables are a and b, the buffer holds ", a, b"; substring(2) gives
		// "a, b". With no columns the length stays 0 and no declaration is written.
		li = lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			JgSchemaColumn column = (JgSchemaColumn) li.next();
			declareVar.append(", ").append(column.getVariableName());
		}
		if (declareVar.length() > 2)
		{
			content.appendLine(
			 "private SchemaColumn " + declareVar.substring(2) + ";");
		}

		return content;
	}

	/**
	 * recherche le numéro de la SchemaColumn de nom donné dans la table courante.
	 * 
	 * @param name
	 * @return numéro, ou -1 si la colonne n'existe pas
	 */
	private int indexSchemaColumn(String name)
	 throws FatalException
	{
		// After next(), previousIndex() is the index of the element just returned, so a match on
		// the first column returns 0.
		ListIterator li = lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			JgSchemaColumn column = (JgSchemaColumn) li.next();
			if (column.getName().equals(name))
			{
				return li.previousIndex();
			}
		}
		return -1;
	}

	/**
	 * Transfère la liste des colonnes indiquées comme étant par défaut dans
	 * une table en une liste de valeur String (seules les colonnes visibles
	 * sont retenues)<br>
	 * Un contrôle sur l'existance de ces colonnes est réalisé.
	 * 
	 * @param lst
	 */
	private List createUserKeyNameList(List lst)
	 throws FatalException
	{
		// Every referenced column must exist, even one marked invisible, but only visible ones go
		// into the result. For example, columns id and label with only label visible give the list
		// [label].
		List result = new ArrayList();
		ListIterator li = lst.listIterator();
		while (li.hasNext())
		{
			XmlElementContent colRef = (XmlElementContent) li.next();
			String colName = colRef.getAttributes().get("schemaColumn");
			int indexSc = indexSchemaColumn(colName);
			if (indexSc == -1)
			{
				throw new FatalException(FatalException.USER_ERROR, this,
				 "Default schema column " + colName
				 + " is not known column in this table (" + name + ")");
			}
			if (colRef.getAttributes().getBoolean("visible"))
			{
				result.add(colName);
			}
		}
		return result;
	}

	/**
	 * Passe cette liste des colonnes sous la responsabilité de la table courante.
	 *
	 */
	private void signalParentToChildren()
	 throws FatalException
	{
		// Gives each column this table as its parent, so a column can reach its table and, through
		// it, the database.
		ListIterator li = lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			JgSchemaColumn col = (JgSchemaColumn) li.next();
			col.setParent(this);
		}
	}

	/**
	 * Vérifie que la table a une clé primaire.
	 *
	 */
	private void checkPrimaryKey()
	 throws FatalException
	{
		// Stops at the first primary-key column it finds; the exception is reached only when no
		// column is a primary key.
		ListIterator li = lstSchemaColumn.listIterator();
		while (li.hasNext())
		{
			JgSchemaColumn col = (JgSchemaColumn) li.next();
			if (col.isPrimaryKey()) return; // ok
		}
		throw new FatalException(FatalException.USER_ERROR,
		 this, "Primary key is missing for table: " + physicalName);
	}

}
