/*
 * Turns one schema column XML element into a generator object that writes Java source constructing
 * a SchemaColumn. The private constructor can only be reached through the analyser from
 * createXmlElementAnalyser. It reads the names, type, flags and GUI settings into fields and
 * normalises them; for example, an unsized text column becomes a clob. The owning table is linked
 * later with setParent. Callers then use isInline/getInline or getExecutableContent for the
 * construction code, and getExecutableParameters for the setter calls that follow. createMelbaLine
 * builds the constructor expression, and melbaValueFormater supplies its last argument, either
 * from a nested value format or from the default formatter for the column type.
 */
package dalrotro.melbagenerator.schema;

import java.util.List;

import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.languagedefinitions.JgValueFormat;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSchemaColumn extends AbstractAnalysedElementJavaGenerator
   implements ClassVariableResponsible
{
	/*~~~~~~~~~~~~~~~~~~~~*
	 * XmlElementAnalyser *
	 *~~~~~~~~~~~~~~~~~~~~*/
	public String getXmlName() throws FatalException
	{
		return this.name;
	}
	/**
	 * Returns an analyser whose analyseContent builds a new column for each XML element it
	 * receives; this is the only path to the private constructor.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
	{
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent elementContent) throws FatalException {
				return new JgSchemaColumn(elementContent);
		}};
	}
	
	private JgSchemaColumn(XmlElementContent element) throws FatalException
	{
		super(element);
		this.name = element.getAttributes().get("name");
		this.physicalName = element.getUniqueChild("physicalName").getPcData();
		this.singularName = element.getUniqueChild("singularName").getPcData();
		// shortName stays null when the child is absent, and createMelbaLine then leaves out the
		// third constructor argument.
		if (element.isChildExisting("shortName")) this.shortName = element.getUniqueChild("shortName").getPcData();
		this.type = convertSchemaColumnType(element.getAttributes().get("type"));
		this.bPrimaryKey = element.getAttributes().getBoolean("pk");
		this.bNotNull = element.getAttributes().getBoolean("notNull");
		// -1 means no size was given; this value drives the clob conversion below and the choice
		// between cloneWithCharNumber and DependentValueFormater in melbaValueFormater.
		this.maxCharacters = element.getAttributes().getInt("maxCharacters", -1);
		// When a guiConfigSchemaColumn child exists, its attributes are used and the older default
		// attributes on the column are not read at all, although their presence still triggers the
		// warning below.
		if (element.isChildExisting("guiConfigSchemaColumn"))
		{
			XmlElementContent eGuiConfig = element.getUniqueChild("guiConfigSchemaColumn");
			this.guiConfig_LetterCount = eGuiConfig.getAttributes().getInt("letterCount",-1);
			this.guiConfig_Sort = convertSchemaColumnSort(eGuiConfig.getAttributes().get("sort","asc"));
			// The default "-1" maps to -1 in convertCriteriaCompare, meaning no compare mode, so
			// getExecutableParameters emits no setDefaultMpCriteriaCompare call.
			this.guiConfig_CompareMode = convertCriteriaCompare(eGuiConfig.getAttributes().get("criteriaCompare","-1"));
			// guiconfig case sensitive uniquement sur texte
			if (this.type == DB_TEXT)
			{
				// The Defined flag separates an absent attribute from an explicit false, so the
				// setter is only generated when the attribute was given. The type checked here is
				// the one before the clob conversion below, while getExecutableParameters checks
				// the final type.
				if (eGuiConfig.getAttributes().contains("criteriaCaseSensitive"))
				{
					this.guiConfig_CriteriaCaseSensitive_Defined = true;
					this.guiConfig_CriteriaCaseSensitive = eGuiConfig.getAttributes().getBoolean("criteriaCaseSensitive");
				}
			}
		}
		else
		{
			// Both branches default the sort to "asc", so after construction guiConfig_Sort is
			// always SORT_ASC or SORT_DESC and never keeps its initial -1.
			this.guiConfig_Sort = convertSchemaColumnSort(element.getAttributes().get("defaultSort","asc"));
			this.guiConfig_LetterCount = element.getAttributes().getInt("defaultListLetterCount",-1);
			this.guiConfig_CompareMode = convertCriteriaCompare(element.getAttributes().get("defaultCriteriaCompare","-1"));
		}
		if (element.getAttributes().contains("defaultSort") ||
			element.getAttributes().contains("defaultListLetterCount") ||
			element.getAttributes().contains("defaultCriteriaCompare"))
		{
			// deprecatedGuiConfig is static, so the warning prints only for the first column that
			// uses any defaultXXX attribute; later columns just increase the counter.
			if (deprecatedGuiConfig++ == 0)
				System.err.println("! WARNING ! In schemaColumns, the attributes 'defaultXXX' are deprecated. Please replace them by a 'guiConfigSchemaColumn' element.");
		}
		// Example: type="text" with no maxCharacters gives DB_TEXT from the conversion, and here
		// becomes DB_CLOB, so the column later gets the plain text default wrapped in
		// DependentValueFormater.
		if (this.type==DB_TEXT && this.maxCharacters==-1)
		{
			System.err.println("Warning: The type 'text' should have a textSize. Use the type 'clob' for unlimited texts.");
			this.type = DB_CLOB;
		}
		// A nested value format is kept only when exactly one formatter child is found; with none
		// or several, valueFormat stays null and the type default is used.
		List lValueFormatChildList = JgValueFormat.extractValueFormaterChildren(element);
		if (lValueFormatChildList.size()==1)
			this.valueFormat = (JgValueFormat) lValueFormatChildList.get(0);
	}
    /**
     * Must be called before getSchemaTable, which throws while schemaTable is still null.
     */
    public void setParent(JgSchemaTable parent) throws FatalException
    {
        this.schemaTable = parent;
    }
    
    /**
     * Shared by all instances; counts the columns seen with deprecated default attributes, so the
     * warning is printed once.
     */
    private static int deprecatedGuiConfig = 0;
    
    /*~~~~~~*
     * type *
     *~~~~~~*/
    public static final int DB_INTEGER = 1;
	public static final int DB_TEXT = 2;
	public static final int DB_BOOLEAN = 3;
	public static final int DB_MONEY = 4;
	public static final int DB_FLOAT = 5;
	public static final int DB_DATE = 6;
	public static final int DB_DATETIME = 7;
	public static final int DB_TIME = 8;
	public static final int DB_CLOB = 9;
	/**
	 * Matching is case sensitive: "dateTime" and the deprecated "datetime" both give DB_DATETIME,
	 * while a value such as "Text" throws FatalException.
	 */
	public static int convertSchemaColumnType(String stype) throws FatalException
	{
		if (stype.equals("integer")) return DB_INTEGER;
		if (stype.equals("text")) return DB_TEXT;
		if (stype.equals("clob")) return DB_CLOB;
		if (stype.equals("boolean")) return DB_BOOLEAN;
		if (stype.equals("money")) return DB_MONEY;
		if (stype.equals("float")) return DB_FLOAT;
		if (stype.equals("date")) return DB_DATE;
		if (stype.equals("time")) return DB_TIME;
		if (stype.equals("datetime"))
		{
			System.err.println("Warning: column type 'datetime' is deprecated. Use 'dateTime'");
			return DB_DATETIME;
		}
		if (stype.equals("dateTime")) return DB_DATETIME;
		if (stype.equals("time")) return DB_TIME;
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Schema column type unknown: "+stype);
	}
	
	/*~~~~~~*
      * sort *
     *~~~~~~*/
	public static final int SORT_ASC = 10;
	public static final int SORT_DESC = 11;
	/**
	 * Only "asc" and "desc" are accepted; any other value throws FatalException.
	 */
	public static int convertSchemaColumnSort(String sval) throws FatalException
	{
		if (sval.equals("asc")) return SORT_ASC;
		if (sval.equals("desc")) return SORT_DESC;
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Sort unknown: "+sval);
	}
	
	/*~~~~~~~~~*
      * compare *
     *~~~~~~~~~*/
	public final static int COMPARE_EQUAL      = 1;
	public final static int COMPARE_LIKE       = 2;
	public final static int COMPARE_LIKERIGHT  = 3;
	public final static int COMPARE_LIKELEFT   = 4;
	/**
	 * "-1" is accepted and returned unchanged as the sentinel for no compare mode, which is the
	 * value the constructor passes when the attribute is missing.
	 */
	public static int convertCriteriaCompare(String sval) throws FatalException
	{
		if (sval.equals("equal")) return COMPARE_EQUAL;
		if (sval.equals("like")) return COMPARE_LIKE;
		if (sval.equals("rightLike")) return COMPARE_LIKERIGHT;
		if (sval.equals("leftLike")) return COMPARE_LIKELEFT;
		if (sval.equals("-1")) return -1;
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Criteria compare mode unknown: "+sval);
	}


	/*~~~~~~~~~~~~~~~~~~~~~~~~~~~*
	 * ClassVariableResponsible  *
	 *~~~~~~~~~~~~~~~~~~~~~~~~~~~*/	
     /*
      * name of the java variable.
     */
	public String getVariableName() throws FatalException
	{
		return this.getJavaBaseName();
	}
	/*
	 * returned java type name, used when declaring a variable.
	 */
	public String getReturnedType() throws FatalException
	{
		return "SchemaColumn";
	}
	
	/*~~~~~~~~~~~~*
	 * ClassBase  *
	 *~~~~~~~~~~~~*/	
	protected String getJavaBasePrefix() throws FatalException
	{
		return "scolumn";
	}
	protected String getName() throws FatalException
	{
		return this.name;
	}

    /*
     * method used to include the variable directly in project class
     */
	public boolean isInline(ExecutableResources exeResources) throws FatalException
	{
		// Without a nested value format the formatter argument is a plain expression built from a
		// default formatter, so nothing has to be declared first.
		if (valueFormat != null)
			return valueFormat.isInline(exeResources);
		else
			// si valueFormat==null, c'est obligatoirement inline
			return true;
	}
	/*
	 * method used to return inline (one line) java code to include in project class.
	 */
	public String getInline(ExecutableResources exeResources) throws FatalException
	{
		// - on verifie avant l'execution de cette methode que isInline() est OK...
		if (!isInline(exeResources))
			throw new FatalException(this, "Method is not available, please check isInline() before");
		// Passing null content is valid only because isInline was just checked: melbaValueFormater
		// throws if a non-inline value format has no content to append its declaration to.
		return this.createMelbaLine(exeResources, null);
	}
	/*
	 * java code to include in project class
	 */
	public JcExecutableContent getExecutableContent(ExecutableResources exeResources) throws FatalException {
		MelbaClassResources melbaResources = (MelbaClassResources)exeResources.getClassResources();
		String the;
		String returnedType;
		the = this.getJavaBasePrefix();
		// Example: prefix "scolumn" and name "Id" give "scolumnId", which is then handed to
		// addVariableNameBasedOn; its result is the name that gets declared.
		if (this.getName()!=null) the += this.getName();
		the = exeResources.addVariableNameBasedOn(the);
		returnedType = this.getReturnedType();
		JcExecutableContent content = new JcExecutableContent(the);
		content.appendLine("// - "+the);
		//
		StringBuffer buffer = new StringBuffer();
		buffer.append(returnedType);
		buffer.append(" ");
		buffer.append(the);
		buffer.append(" = ");
		// content is passed so that a non-inline value format can append its own declaration to it
		// here; that declaration ends up after the comment line and before this column's
		// declaration line.
		buffer.append(this.createMelbaLine(exeResources, content));
		buffer.append(";");
		// The generated statement has the form "SchemaColumn <name> = this.<variable> = new
		// SchemaColumn(...);", a chained assignment.
		content.appendLine(buffer.toString());
		return content;
	}

	/*~~~~~~~~~~~~~~*
	 * schemaTable *
	 *~~~~~~~~~~~~~~*/	
	public JgSchemaTable getSchemaTable() throws FatalException
	{
		// Throws until setParent has linked the owning table.
		if (schemaTable==null)
			throw new FatalException(this, "schemaTable must be defined here");
		return this.schemaTable;
	}
	public boolean isPrimaryKey() throws FatalException
	{
		return this.bPrimaryKey;
	}
	
	/*~~~~~~~~~~~~~~*
	 * executable  *
	 *~~~~~~~~~~~~~~*/	
    /*
      * indique si oui ou non il y a des parametres
     */
	public boolean isExistsExecutableParameters() throws FatalException
	{
		// Always true; getExecutableParameters always produces at least the setNotNull line.
		return true;
	}
    /*
      * params de l'executable : declaration et affectation
      */
	public JcExecutableContent getExecutableParameters() throws FatalException {
		// Emits setter calls on the generated variable: setNotNull always, and the other setters
		// only for settings that are not -1 or were explicitly defined.
		JcExecutableContent content = new JcExecutableContent(this.getVariableName());
		// nullable
		content.appendLine(this.getVariableName()+ ".setNotNull("+JcJavaString.javaEncodeBoolean(this.bNotNull) +");");
		// guiConfig LetterCount
		if (this.guiConfig_LetterCount!=-1)
			content.appendLine(this.getVariableName()+ ".setDefaultNbLettersForDisplaying("+this.guiConfig_LetterCount+");");
		// guiConfig CompareMode
		if (this.guiConfig_CompareMode!=-1)
			content.appendLine(this.getVariableName()+ ".setDefaultMpCriteriaCompare("+getJavaCompare(this.guiConfig_CompareMode)+");");
		// guiConfig Sort
		if (this.guiConfig_Sort!=-1)
			content.appendLine(this.getVariableName()+ ".setDefaultDesc("+JcJavaString.javaEncodeBoolean(this.guiConfig_Sort==SORT_DESC)+");");
		// guiConfig CriteriaCaseSensitive
		if (this.type==DB_TEXT)
		{	if (this.guiConfig_CriteriaCaseSensitive_Defined)
				content.appendLine(this.getVariableName()+ ".setDefaultCriteriaCaseSensitive("+this.guiConfig_CriteriaCaseSensitive+");");
		}
		//
		return content;
	}

	/*~~~~~~~~~~~~~~~~~*/
	/* GETTERS         */
	/*~~~~~~~~~~~~~~~~~*/
	public String getPhysicalName() throws FatalException
	{
		return this.physicalName;
	}
	public int getDefaultSort() throws FatalException
	{
		return this.guiConfig_Sort;
	}
	
	/*~~~~~~~~~~~~~*/
	/* PRIORBASE    */
	/*~~~~~~~~~~~~~*/
	public String createMelbaLine(ExecutableResources exeResources, JcExecutableContent dependentContent) throws FatalException
	{
		// Example: physicalName "T_ID", singularName "id", no shortName, no value format and
		// integer type give "this.<var> = new SchemaColumn(<encoded T_ID>, <encoded id>, new
		// DependentValueFormater(<default integer formatter variable>))".
		StringBuffer buffer = new StringBuffer();
		buffer.append("this.");
		buffer.append(this.getVariableName());
		buffer.append(" = new ");
		buffer.append(this.getReturnedType());
		buffer.append("(");
		// physicalName
		buffer.append(JcJavaString.javaEncodeString(this.physicalName));
		buffer.append(", ");
		// singularName
		buffer.append(JcJavaString.javaEncodeString(this.singularName));
		// short name
		if (this.shortName!=null)
		{
			// When present, the shortName argument sits between singularName and the formatter.
			buffer.append(", ");
			buffer.append(JcJavaString.javaEncodeString(this.shortName));
		}
		// valueFormater
		buffer.append(", ");
		buffer.append(this.melbaValueFormater(exeResources, dependentContent));
		buffer.append(")");
		return buffer.toString();
	}
	/*===============================================*
     * VALUE FORMATER                                *
     *===============================================*/
    private String melbaValueFormater(ExecutableResources exeResources, JcExecutableContent dependentContent) throws FatalException {
		MelbaClassResources melbaResources = (MelbaClassResources)exeResources.getClassResources();
		JgValueFormat valueFormater;
		// A nested value format takes priority over the type default. For a sized text column it
		// is first given maxCharacters, which changes its state before it generates any code.
		if (this.valueFormat != null)
		{
			//
			if (this.type==DB_TEXT && this.maxCharacters != -1)
				this.valueFormat.setMaximumCharacters(this.maxCharacters);
			//
			String valueFormaterName;
    		if (this.valueFormat.isInline(exeResources))
    			valueFormaterName = valueFormat.getInline(exeResources);
			else
			{
				// A non-inline value format can only be handled through getExecutableContent,
				// because getInline passes null content.
				if (dependentContent == null)
					throw new FatalException(this, "ValueFormat is not inline but content is null !!!");
				JcExecutableContent executableContent = this.valueFormat.getExecutableContent(exeResources);
				dependentContent.append(executableContent);
				// The column constructor refers to the value format by the main variable name of
				// the content that was just appended.
				valueFormaterName = executableContent.getMainVariableName();
			}
    		//
			return valueFormaterName;
		}
		// Without a nested value format, the default formatter for the column type comes from the
		// class resources' formatter set; text and clob share the text default.
		switch (this.type) {
		case DB_INTEGER:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultIntegerFormat();
		    break;
		case DB_TEXT:
		case DB_CLOB:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultTextFormat();
		    break;
		case DB_BOOLEAN:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultBooleanFormat();
		    break;
		case DB_MONEY:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultMoneyFormat();
		    break;
		case DB_FLOAT:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultFloatFormat();
		    break;
		case DB_DATE:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultDateFormat();
		    break;
		case DB_DATETIME:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultDateTimeFormat();
		    break;
		case DB_TIME:
		    valueFormater = melbaResources.getValueFormaterSet().getDefaultTimeFormat();
		    break;
		default:
			throw new FatalException(this, "type "+this.type+" is unknown");
		}
		String valueFormaterName = valueFormater.getVariableName();
		// Example: text with maxCharacters 40 gives "<textFormatVar>.cloneWithCharNumber(40)";
		// every other type, including clob, gives "new DependentValueFormater(<var>)".
		if (this.type==DB_TEXT && this.maxCharacters != -1)
		{
		    return valueFormaterName +".cloneWithCharNumber("+this.maxCharacters+")";
		}
		else
		{
		    return "new DependentValueFormater("+valueFormaterName+")";
		}
	}
	/**
	 * Maps the internal compare constants to MpCriteria constant names in the generated code;
	 * getExecutableParameters only calls this when the mode is not -1.
	 */
	private String getJavaCompare(int sval) throws FatalException
	{
		if (sval == COMPARE_EQUAL)
			return "MpCriteria.COMPARE_EQUALS";
		else if (sval == COMPARE_LIKE)
			return "MpCriteria.COMPARE_LIKE";
		else if (sval == COMPARE_LIKELEFT)
			return "MpCriteria.COMPARE_LIKE_LEFT";
		else if (sval == COMPARE_LIKERIGHT)
			return "MpCriteria.COMPARE_LIKE_RIGHT";
		throw new FatalException(this, "compare mode "+sval+" is unknown");
	}
	

	/*~~~~~~~~~~~~~~*
	 * ATTRIBUTES  *
	 *~~~~~~~~~~~~~~*/	
	private String name;
	private String singularName;
	private String shortName;
	private String physicalName;
	/**
	 * Stays -1 only until the constructor calls convertSchemaColumnType, which never returns -1.
	 */
	private int type = -1;
	// guiConfig_Sort. valeur par defaut : voir constructeur.
	private int guiConfig_Sort=-1;
	private boolean bPrimaryKey=false;
	private boolean bNotNull;
	// guiConfig_LetterCount. valeur par defaut : voir constructeur.
	private int guiConfig_LetterCount=-1;
	private int maxCharacters=-1;
	// guiConfig_CompareMode. valeur par defaut : voir constructeur.
	private int guiConfig_CompareMode=-1;
	// cree et affecte via methode
	private JgSchemaTable schemaTable;	
	/**
	 * Set only when exactly one formatter child exists; otherwise the type default is used.
	 */
	private JgValueFormat valueFormat;
	// guiconfig case sensitive uniquement sur texte
	private boolean guiConfig_CriteriaCaseSensitive;
	private boolean guiConfig_CriteriaCaseSensitive_Defined = false;
}
