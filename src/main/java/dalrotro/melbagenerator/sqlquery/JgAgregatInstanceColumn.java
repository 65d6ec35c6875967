/*
 * Turns an agregatInstanceColumn XML element into the Java source of a call that builds an
 * aggregate Column: count, countStar, sum, avg, min or max. The constructor reads the attributes
 * and children and checks which combinations are allowed. getExecutableContent and getInline both
 * go through getCodeCreateInstance, which picks the count-star, foreign-key or plain column path.
 * Nested generators (instance column, fk, table) are either used inline as an expression or
 * appended as their own statements to the shared content, ahead of the statement that uses their
 * variable. isInline decides which of the two forms this column can take.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgAgregatInstanceColumn extends JgInstanceColumn {

	/**
	 * Factory that the XML reader uses to build this generator from an element's content.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {
				return new JgAgregatInstanceColumn(content);
			}
		};
	}

	private JgAgregatInstanceColumn(XmlElementContent content) throws FatalException {
		super(content);
		this.name = content.getAttributes().get("name", null);
		if(content.isChildExisting("title")) { this.title = content.getUniqueChild("title").getPcData(); }
		else { this.title = "no-title"; }
		// -1 means the attribute is absent; if the attribute is present but getInt still yields
		// -1, the count becomes Integer.MAX_VALUE so that it is not mistaken for an absent
		// attribute.
		this.letterCount = content.getAttributes().getInt("letterCount", -1);
		if(this.letterCount==-1 && content.getAttributes().contains("letterCount")) {
			this.letterCount = Integer.MAX_VALUE;
		}
		this.sort = JgInstanceColumn.convertSort(content.getAttributes().get("sort"));
		this.type = convertAgregatColumnType(content.getAttributes().get("type"));
		this.order = content.getAttributes().getInt("order", -1);
		this.schemaColumnXmlName = content.getAttributes().get("schemaColumn", null);
		this.schemaFkXmlName = content.getAttributes().get("schemaFk", null);
		// Children are only looked at when neither the schemaColumn nor the schemaFk attribute is
		// given; an instanceFk child wins over an instanceColumn child, and
		// referencedInstanceTable is only read together with an instanceFk.
		if(this.schemaColumnXmlName==null && this.schemaFkXmlName==null) {
			if(content.isChildExisting("instanceFk")) {
				this.instanceFk = (JgInstanceFk)content.getUniqueChild("instanceFk");
				if(content.isChildExisting("referencedInstanceTable")) {
					this.referencedInstanceTable = (JgInstanceTable)content.getUniqueChild("referencedInstanceTable");
				}
			}
			else if(content.isChildExisting("instanceColumn")) {
				this.instanceColumn = (JgInstanceColumn)content.getUniqueChild("instanceColumn");
			}
			else {
				// countStar needs no column, so it is the only type allowed with no source at all.
				if(this.type!=AGREGAT_COLUMN_TYPE_COUNTSTAR) {
					throw new FatalException(FatalException.USER_ERROR, this,
						"A child instanceFk or instanceColumn, or an attribute schemaColumn or schemaFk"
						+" is required in agregatInstanceColumn (type='"+content.getAttributes().get("type")+"')."
					);
				}
			}
		}
		// Any fk source, whether attribute or child, limits the type to count or countStar, so
		// getCodeCreateInstance_FromFk only ever has to build a count.
		if((this.schemaFkXmlName!=null || this.instanceFk!=null)
			&& this.type!=AGREGAT_COLUMN_TYPE_COUNT
			&& this.type!=AGREGAT_COLUMN_TYPE_COUNTSTAR) {
			throw new FatalException(FatalException.USER_ERROR, this,
				"In agregatInstanceColumn, the type '"+content.getAttributes().get("type")+"'"
				+" can't be used with a foreign-key. Only 'count' type should be used with a fk."
			);
		}
	}

	/**
	 * Shared by every instance and never reset; each count-star code generation increments it, so
	 * the emitted labels run COUNTSTAR1, COUNTSTAR2 and so on.
	 */
	private static int countColumnCountStar = 0;

	private String name;
	private String title;
	private String schemaColumnXmlName;
	private String schemaFkXmlName;
	private int letterCount = -1;
	private int order = -1;
	private int sort = -1;
	private int type = -1;
	private JgInstanceFk instanceFk;
	private JgInstanceTable referencedInstanceTable;
	private JgInstanceColumn instanceColumn;

	public static final int AGREGAT_COLUMN_TYPE_COUNT = 1;
	public static final int AGREGAT_COLUMN_TYPE_COUNTSTAR = 2;
	public static final int AGREGAT_COLUMN_TYPE_SUM = 3;
	public static final int AGREGAT_COLUMN_TYPE_AVG = 4;
	public static final int AGREGAT_COLUMN_TYPE_MIN = 5;
	public static final int AGREGAT_COLUMN_TYPE_MAX = 6;

	/**
	 * Maps the type attribute to the constants below; the comparison is case-sensitive, so "Count"
	 * or any other text throws a FatalException.
	 */
	public static int convertAgregatColumnType(String columnTypeName) throws FatalException {
		if(columnTypeName.equals("count")) { return AGREGAT_COLUMN_TYPE_COUNT; }
		else if(columnTypeName.equals("countStar")) { return AGREGAT_COLUMN_TYPE_COUNTSTAR; }
		else if(columnTypeName.equals("sum")) { return AGREGAT_COLUMN_TYPE_SUM; }
		else if(columnTypeName.equals("avg")) { return AGREGAT_COLUMN_TYPE_AVG; }
		else if(columnTypeName.equals("min")) { return AGREGAT_COLUMN_TYPE_MIN; }
		else if(columnTypeName.equals("max")) { return AGREGAT_COLUMN_TYPE_MAX; }
		else {
			throw FatalException.createFromStaticMethod(
				FatalException.USER_ERROR,
				"Agregat column type is unknown: "+columnTypeName
			);
		}
	}

	public String getReturnedType() throws FatalException {
		return "Column";
	}

	protected String getJavaBasePrefix() throws FatalException {
		return "acolumn";
	}

	protected String getName() throws FatalException { return this.name; }

	/**
	 * A column with an order needs its own variable for the setDefaultOrder call, so it is never
	 * inline; otherwise it is inline only when every nested generator is.
	 */
	public boolean isInline(ExecutableResources res) throws FatalException {
		if(this.order!=-1) { return false; }
		if(this.instanceColumn!=null && !this.instanceColumn.isInline(res)) { return false; }
		if(this.instanceFk!=null && !this.instanceFk.isInline(res)) { return false; }
		if(this.referencedInstanceTable!=null && !this.referencedInstanceTable.isInline(res)) {
			return false;
		}
		return true;
	}

	public String getInline(ExecutableResources res) throws FatalException {
		if(isInline(res)==false) {
			throw new FatalException(this, "Method disabled, please check isInline() before.");
		}
		// content is null here, so every nested generator must be expressible inline; the isInline
		// check above covers instanceColumn, instanceFk and referencedInstanceTable.
		return getCodeCreateInstance(res, null);
	}

	public JcExecutableContent getExecutableContent(ExecutableResources res) throws FatalException {
		String baseName = "column";
		if(this.name!=null) {
			baseName = baseName + JcJavaString.upperCaseFirstLetter(this.name);
		}
		// For example, the name "total" gives the base "columnTotal"; res derives the actual
		// variable name from that base.
		String columnVariableName = res.addVariableNameBasedOn(baseName);
		JcExecutableContent content = new JcExecutableContent(columnVariableName);
		if(isInline(res)) {
			content.appendLine( // add statement
				"Column "+columnVariableName + " = " + getCodeCreateInstance(res, content) + ";"
			);
		}
		else { // case where we can't be inline
			// Emitted before getCodeCreateInstance runs, so this label sits above any nested
			// statements.
			content.appendLine(
				"// - Column " + this.name
			);
			// getCodeCreateInstance runs while the argument string is built, before appendLine, so
			// any nested statements it appends to content land above this declaration.
			content.appendLine( // add statement
				"Column "+columnVariableName + " = " + getCodeCreateInstance(res, content) + ";"
			);
			// Only reachable in this branch, because a set order makes isInline false.
			if(this.order!=-1) {
				content.appendLine(
					columnVariableName + ".setDefaultOrder(" + this.order + ");"
				);
			}
		}
		return content;
	}

	/**
	 * Reports the instance tables the column reads from, checking instanceColumn, instanceFk,
	 * schemaFk and schemaColumn in that order; an fk contributes the default instances of both its
	 * source and target tables.
	 */
	public Set getInstanceTableSet(MelbaClassResources rClass) throws FatalException {
		if(this.instanceColumn!=null) {
			return this.instanceColumn.getInstanceTableSet(rClass);
		}
		if(this.instanceFk!=null) {
			return this.instanceFk.getInstanceTableSet(rClass);
		}
		if(this.schemaFkXmlName!=null) {
			Set result = new HashSet();
			result.add(JgInstanceTable.createDefaultInstance(
				rClass.getSchemaFk(this.schemaFkXmlName).getSourceSchemaTable()
			));
			result.add(JgInstanceTable.createDefaultInstance(
				rClass.getSchemaFk(this.schemaFkXmlName).getTargetSchemaTable()
			));
			return result;
		}
		if(this.schemaColumnXmlName!=null) {
			Set result = new HashSet();
			result.add(JgInstanceTable.createDefaultInstance(
				rClass.getSchemaColumn(this.schemaColumnXmlName).getSchemaTable()
			));
			return result;
		}
		// Reached when none of the four sources is set.
		throw new FatalException(this,
			"instanceColumn, instanceFk, schemaFk, schemaColumn are null !!!"
		);
	}

	/**
	 * Builds the Java expression for the column. Count-star and fk sources take their own paths;
	 * the rest pass formatter, table, column, title, letter count and sort flag. For example, sum
	 * with schemaColumn x gives columnSum(<table var>.getDefaultTable(), <x
	 * var>.getDefaultColumn(), "<title>", <letter count>, <sort==11>).
	 */
	private String getCodeCreateInstance(ExecutableResources res, JcExecutableContent content)
		throws FatalException {
		if(this.type==AGREGAT_COLUMN_TYPE_COUNTSTAR) {
			return getCodeCreateInstance_CountStar(res, content);
		}
		if(this.schemaFkXmlName!=null || this.instanceFk!=null) {
			return getCodeCreateInstance_FromFk(res, content);
		}
		MelbaClassResources rClass = (MelbaClassResources)res.getClassResources();
		String columnName = "";
		if(this.instanceColumn!=null) {
			if(this.instanceColumn.isInline(res)) {
				columnName = this.instanceColumn.getInline(res);
			}
			else {
				// A null content comes from getInline, where no statements can be appended.
				if(content==null) { throw new FatalException(this, "instanceColumn is not inline but content is null !!!!"); }
				JcExecutableContent instanceColumnContent= this.instanceColumn.getExecutableContent(res);
				content.append(instanceColumnContent);
				columnName = instanceColumnContent.getMainVariableName();
			}
		}
		else {
			columnName = rClass.getSchemaColumnVariable(this.schemaColumnXmlName) + ".getDefaultColumn()";
		}
		
		String tableName = "";
		if(this.instanceColumn!=null) {
			Set sT = this.instanceColumn.getInstanceTableSet(rClass);
			// The aggregate is tied to one table, so an instanceColumn that spans zero tables or
			// several is rejected.
			if(sT.size()!=1) {
				throw new FatalException(this, "One unique table is required in the instanceColumn '"+this.instanceColumn+"'.");
			}
			JgInstanceTable instanceTable = (JgInstanceTable)sT.iterator().next();
			if(instanceTable.isInline(res)) {
				tableName = instanceTable.getInline(res);
			}
			else {
				if(content==null) { throw new FatalException(this, "table is not inline but content is null !!!!"); }
				JcExecutableContent tableContent= instanceTable.getExecutableContent(res);
				content.append(tableContent);
				tableName = tableContent.getMainVariableName();
			}
		}
		else {
			tableName = rClass.getSchemaColumn(this.schemaColumnXmlName).getSchemaTable().getVariableName()
				+ ".getDefaultTable()";
		}
		// A formatter, when there is one, becomes the first argument together with its trailing
		// comma; without one the call starts directly with the table.
		String formaterName = melbaFormater(rClass, this.type);
		if(formaterName==null) { formaterName=""; }
		else { formaterName+=", "; }
		return (
			melbaMethodeName(this.type)+"("
			+formaterName+tableName+", "
			+ columnName
			+", "+JcJavaString.javaEncodeString(this.title)
			+", "+JgInstanceColumn.melbaLetterCount(this.letterCount)
			+", "+JcJavaString.javaEncodeBoolean(this.sort==SORT_DESC)
			+")"
		);
	}

	/**
	 * Count types use the default integer format and avg the default float format; sum, min and
	 * max return null, which means no formatter argument.
	 */
	private static String melbaFormater(MelbaClassResources rClass, int columnType)
		throws FatalException {
		switch(columnType) {
			case AGREGAT_COLUMN_TYPE_COUNT:
			case AGREGAT_COLUMN_TYPE_COUNTSTAR:
				return rClass.getValueFormaterSet().getDefaultIntegerFormat().getVariableName();
			case AGREGAT_COLUMN_TYPE_AVG:
				return rClass.getValueFormaterSet().getDefaultFloatFormat().getVariableName();
			default:
				return null;
		}
	}

	/**
	 * The type always comes from convertAgregatColumnType, so the default branch only guards
	 * against other values.
	 */
	private static String melbaMethodeName(int columnType) throws FatalException {
		switch(columnType) {
			case AGREGAT_COLUMN_TYPE_COUNT:
				return "getManageImplClient().columnCount";
			case AGREGAT_COLUMN_TYPE_COUNTSTAR:
				return "getManageImplClient().columnCountStar";
			case AGREGAT_COLUMN_TYPE_SUM:
				return "getManageImplClient().columnSum";
			case AGREGAT_COLUMN_TYPE_AVG:
				return "getManageImplClient().columnAvg";
			case AGREGAT_COLUMN_TYPE_MIN:
				return "getManageImplClient().columnMin";
			case AGREGAT_COLUMN_TYPE_MAX:
				return "getManageImplClient().columnMax";
			default:
				throw FatalException.createFromStaticMethod(
					FatalException.INTERNAL,
					"type <"+columnType+"> is unknown"
				);
		}
	}

	private String getCodeCreateInstance_FromFk(ExecutableResources res, JcExecutableContent content)
		throws FatalException {
		MelbaClassResources rClass = (MelbaClassResources)res.getClassResources();
		// Only count is built here; countStar is dispatched earlier, in getCodeCreateInstance.
		if(this.type != AGREGAT_COLUMN_TYPE_COUNT) {
			throw new FatalException(this,
				"In agregatInstanceColumn, the type '"+this.type+"'"
				+" can't be used with a foreign-key. Only 'count' type should be used with a fk."
			);
		}
		// A schemaFk attribute is referenced directly through its class-level variable and gets no
		// referenced-table argument.
		if(this.schemaFkXmlName!=null) {
			return (
				"getManageImplClient().columnCount("
				+rClass.getValueFormaterSet().getDefaultIntegerFormat().getVariableName()
				+", "+rClass.getSchemaFkVariable(this.schemaFkXmlName)
				+", "+JcJavaString.javaEncodeString(this.title)
				+", "+JgInstanceColumn.melbaLetterCount(this.letterCount)
				+", "+JcJavaString.javaEncodeBoolean(this.sort==SORT_DESC)
				+")"
			);
		}
		String foreignKeyName = "";
		if(this.instanceFk.isInline(res)) {
			foreignKeyName = this.instanceFk.getInline(res);
		}
		else {
			if(content==null) { throw new FatalException(this, "instanceFk is not inline but content is null !!!!"); }
			JcExecutableContent fkContent= this.instanceFk.getExecutableContent(res);
			content.append(fkContent);
			foreignKeyName = fkContent.getMainVariableName();
		}
		
		String referencedTable = "";
		// The referenced table is optional; when present it goes right after the fk as an extra
		// argument, as in columnCount(fmt, fk, table, title, ...).
		if(this.referencedInstanceTable!=null) {
			String refTableName = "";
			if(this.referencedInstanceTable.isInline(res)) {
				refTableName = this.referencedInstanceTable.getInline(res);
			}
			else {
				if(content==null) { throw new FatalException(this, "instanceFk is not inline but content is null !!!!"); }
				JcExecutableContent tableContent= this.referencedInstanceTable.getExecutableContent(res);
				content.append(tableContent);
				refTableName = tableContent.getMainVariableName();
			}
			referencedTable += ", "+refTableName;
		}
		return (
			"getManageImplClient().columnCount("
			+rClass.getValueFormaterSet().getDefaultIntegerFormat().getVariableName()
			+", "+foreignKeyName+referencedTable
			+", "+JcJavaString.javaEncodeString(this.title)
			+", "+JgInstanceColumn.melbaLetterCount(this.letterCount)
			+", "+JcJavaString.javaEncodeBoolean(this.sort==SORT_DESC)
			+")"
		);
	}

	/**
	 * Count-star has no table or column, so its second argument is a generated label; the label
	 * depends on how many count-star expressions were generated before, not on this column.
	 */
	private String getCodeCreateInstance_CountStar(ExecutableResources res, JcExecutableContent content)
		throws FatalException {
		MelbaClassResources rClass = (MelbaClassResources)res.getClassResources();
		++countColumnCountStar;
		String xmlColumn = JcJavaString.javaEncodeString("COUNTSTAR"+countColumnCountStar);
		String formaterName = melbaFormater(rClass, this.type);
		if(formaterName==null) { formaterName=""; }
		else { formaterName+=", "; }
		return (
			melbaMethodeName(AGREGAT_COLUMN_TYPE_COUNTSTAR)+"("
			+formaterName+xmlColumn
			+", "+JcJavaString.javaEncodeString(this.title)
			+", "+JgInstanceColumn.melbaLetterCount(this.letterCount)
			+", "+JcJavaString.javaEncodeBoolean(this.sort==SORT_DESC)
			+")"
		);
	}

	interface Marker {}
}
