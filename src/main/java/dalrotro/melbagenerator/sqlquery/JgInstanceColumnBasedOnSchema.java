/*
 * Reads an instanceColumn element that refers to a schema column by name and generates Java code
 * that yields a Column for it. The constructor records the optional name, title, letterCount,
 * sort, order and instanceTable, and flags the column as default when none of them is given.
 * isInline chooses between one expression from getInline and declared statements from
 * getExecutableContent. Both then pick among the same three cases: the schema column's default
 * column, a column fetched from the instance table, or a new select instance built from letter
 * count, sort and title. Schema lookups go through MelbaClassResources, which must already know
 * the named schema column.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.schema.JgSchemaColumn;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * This class represents a 'instanceColumn' Element.
 */
public class JgInstanceColumnBasedOnSchema extends JgInstanceColumn { 

	/**
	 * Returns XmlElementAnalyser used to create this class.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent e) throws FatalException {
				return new JgInstanceColumnBasedOnSchema(e);
			}
		};
	}
	
	/**
	 * Constructor based on markup element.
	 */
	private JgInstanceColumnBasedOnSchema(XmlElementContent e) throws FatalException {
		super(e);
		// name attribute
		name = e.getAttributes().get("name", null);
		// title 
		if (e.isChildExisting("title")) {
			title = e.getUniqueChild("title").getPcData();
		}
		
		
		// schemaColumn attribute
		schemaColumnName = e.getAttributes().get("schemaColumn");
		// letterCount attribute
		letterCount = e.getAttributes().getInt("letterCount", -1);
        // An attribute that is present but yields -1 from getInt becomes LETTERCOUNT_ADAPTE. It
        // thus stays distinct from an absent attribute and is later printed as
        // Column.UNDEF_CHARACTERS_TO_DISPLAY_IN_LIST.
        if (letterCount == -1 && e.getAttributes().contains("letterCount")) {
            letterCount = LETTERCOUNT_ADAPTE;
        }
		// sort attribute
		sort = convertSort(e.getAttributes().get("sort"));
		// order attribute
		order = e.getAttributes().getInt("order", -1);
		
		// sub-elements
		// instanceTable
		if (e.isChildExisting("instanceTable")) {
			instanceTable = (JgInstanceTable) e.getUniqueChild("instanceTable");
		}
		
		// default instance
		bDefault = name == null && title == null && letterCount == -1 && sort == SORT_DEFAULT && order == -1 && instanceTable == null;
	}

    public String getReturnedType() throws FatalException {
		return "Column";
	}
    
    protected String getName() throws FatalException {
        return name;
    }

    public boolean isInline(ExecutableResources resources) throws FatalException {
		// An order needs a separate setDefaultOrder statement, so any order forces the statement
		// form.
		if (order != -1) {
			return false;
		}
		if (instanceTable == null) {
			return true;
		}
		if (!instanceTable.isInline(resources)) {
			return false;
		}
		// A column fetched from an instance table is inlined only when nothing must be set on it
		// afterwards, because each of these settings needs its own setter line.
		if (letterCount != -1 || title != null || sort != SORT_DEFAULT) {
			return false;
		}
		return true;
	}
	
	public String getInline(ExecutableResources resources) throws FatalException {
		if (!isInline(resources)) {
			throw new FatalException(this, "Method disabled, please check isInline() before.");
		}
		MelbaClassResources classRes = (MelbaClassResources)resources.getClassResources();
		String columnVariable = classRes.getSchemaColumnVariable(schemaColumnName);
		if (bDefault) {
			return "((Column) "+columnVariable+".getDefaultColumn())";
		} else if (instanceTable != null) {
			return instanceTable.getInline(resources)+".getColumn("+columnVariable+")";
		} else {
			// Writes the schema column's default sort back into the field, so later calls see the
			// resolved value instead of SORT_DEFAULT.
			if (sort == JgInstanceColumn.SORT_DEFAULT) {
				sort = classRes.getSchemaColumn(schemaColumnName).getDefaultSort();
			}
			String letterCount = "";
			String title = "";
			if (this.letterCount != -1) {
				letterCount = JgInstanceColumn.melbaLetterCount(this.letterCount)+", ";
			}
			if (this.title != null) {
				title = ", "+JcJavaString.javaEncodeString(this.title);
			}
			// Example: letterCount 20, sort desc and title Name give a call to
			// createSelectInstance with 20, the encoded true flag and the encoded title, in that
			// order; with neither count nor title, only the boolean argument remains.
			return columnVariable+".createSelectInstance(" + letterCount + JcJavaString.javaEncodeBoolean(sort == JgInstanceColumn.SORT_DESC)+title+")";
		}
	}
		
	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
		if (isInline(resources)) {
			return super.getExecutableContent(resources);
		}
		MelbaClassResources classRes = (MelbaClassResources)resources.getClassResources();
		
		// The base gains the capitalised name attribute, and the string returned by
		// addVariableNameBasedOn is the one used as the variable name.
		String baseName = "column";
		if (name != null) {
			baseName+=JcJavaString.upperCaseFirstLetter(name);
		}
		String instanceColVar = resources.addVariableNameBasedOn(baseName);
		JcExecutableContent executableContent = new JcExecutableContent(instanceColVar);
		String schemaColumnVariable = classRes.getSchemaColumnVariable(schemaColumnName);
		if (bDefault) {
			// Column instance = (Column) schemaColumn.getDefaultColumn();
			executableContent.appendLine(getReturnedType()+" "+instanceColVar+" = (Column) "+schemaColumnVariable+".getDefaultColumn();");
		} else if (instanceTable != null) {
			// Column column = (Column) instanceTable.getColumn(schemaColumn);
			JcExecutableContent tableExecutableContent = instanceTable.getExecutableContent(resources);
			// The table's statements are appended first, so its main variable is declared before
			// the getColumn line refers to it.
			executableContent.append(tableExecutableContent);
			executableContent.appendLine(getReturnedType()+" "+instanceColVar+" = (Column) "+
				tableExecutableContent.getMainVariableName()+".getColumn("+schemaColumnVariable+");");
			if (this.letterCount != -1) {
				// column.setNbLettersForDisplaying(...);
				executableContent.appendLine(instanceColVar+".setNbLettersForDisplaying("+JgInstanceColumn.melbaLetterCount(this.letterCount)+");");
			}
			if (this.sort != JgInstanceColumn.SORT_DEFAULT) {
				// column.setDefaultDesc(...);
				executableContent.appendLine(instanceColVar+".setDefaultDesc("+JcJavaString.javaEncodeBoolean(this.sort == JgInstanceColumn.SORT_DESC)+");");
			}
			if (title != null) {
				// column.setNameInList(...);
				executableContent.appendLine(instanceColVar+".setNameInList("+JcJavaString.javaEncodeString(title)+");");
			}
		} else {
			if (sort == JgInstanceColumn.SORT_DEFAULT) {
				sort = classRes.getSchemaColumn(schemaColumnName).getDefaultSort();
			}
			// Column column = schemaColum.createSelectInstance(...);
			String letterCount = "";
			String title = "";
			if (this.letterCount != -1) {
				letterCount = JgInstanceColumn.melbaLetterCount(this.letterCount)+", ";
			}
			if (this.title != null) {
				title = ", "+JcJavaString.javaEncodeString(this.title);
			}
			executableContent.appendLine(getReturnedType()+" "+instanceColVar+" = "+schemaColumnVariable+
				".createSelectInstance(" + letterCount + JcJavaString.javaEncodeBoolean(sort == JgInstanceColumn.SORT_DESC)+title+
				");");
		}
		// Applied after every branch, since any column with an order always reaches this method in
		// statement form.
		if (order != -1) {
			//column.setDefaultOrder(...); 
			executableContent.appendLine(instanceColVar+".setDefaultOrder("+order+");");
		}
		return executableContent;
	}

    public Set getInstanceTableSet(MelbaClassResources resources) throws FatalException {
		Set set = new HashSet();
		if (instanceTable != null) {
			set.add(instanceTable);
		} else {
			// Without an explicit table, the column needs the default instance of its schema
			// column's table; the set always holds exactly one entry.
			set.add(JgInstanceTable.createDefaultInstance(resources.getSchemaColumn(schemaColumnName).getSchemaTable()));
		}
		return set;
    }

	/**
	 * Return the SchemaColumn this column is based on.
	 */
    public JgSchemaColumn getSchemaColumn(MelbaClassResources classResources) throws FatalException {
		return classResources.getSchemaColumn(schemaColumnName);
    }
    
	public String toString() {
		return schemaColumnName;
	}

	// VARIABLES
    private String name;
    private String title;
    private String schemaColumnName;
    private int letterCount = -1;
    private int sort = -1;
    private int order = -1;
    private boolean bDefault;
    
    private JgInstanceTable instanceTable;
}
