/*
 * Generates the Java code for a criteria that compares one instance column against a constant SQL
 * tail read from XML. The constructor reads an optional sqlFunction, the column and the
 * endOfCriteria text. Each generating method builds a Criteria.createManualCriteria call from two
 * parts. The first is a constant-string expression, made of the column's schema name, optionally
 * wrapped in lower or upper, followed by the encoded tail. The second is a one-element column
 * list. When the column is not inline, its statements are appended to the caller's content and its
 * variable is reused.
 */
package dalrotro.melbagenerator.sqlquery.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgCriteria;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumn;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Java code generator for an constantCriteria.
 */
public class JgConstantCriteria extends JgCriteria {
	/**
	 * To create the XmlElementAnalyser to use to analyse content of the constantCriteria XML element.
	 * @return the XmlElementAnalyser to use to analyse content of the constantCriteria XML element.
	 * @exception FatalException if a problem occurs
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		// The analyser creates one JgConstantCriteria per constantCriteria XML element.
		return new XmlElementAnalyser() {
			// Overriding methods
			public AnalysedElement analyseContent(XmlElementContent cntContent) throws FatalException {
				return new JgConstantCriteria(cntContent);
			}
		};
	}

	/**
	 * Constructor.
	 * @param cntContent the XmlElementContent to analyse.
	 * @exception FatalException if a problem occurs
	 */
	private JgConstantCriteria(XmlElementContent cntContent) throws FatalException {
		// The parent constructor runs first. After it, sqlFunction, instanceColumn and
		// endOfCriteria are filled from the children of the element.
		super(cntContent);
		// SqlFunction
		if (cntContent.isChildExisting("sqlFunction")) {
			// The name attribute of the sqlFunction child is converted to SQLFUNCTION_LOWER or
			// SQLFUNCTION_UPPER. Any other name fails at analysis time.
			this.sqlFunction = JgConstantCriteria.convertSqlFunction(cntContent.getUniqueChild("sqlFunction").getAttributes().get("name"));
		}
		else {
			// The value -1 means that no function is applied. putSqlFunction then returns the
			// schema-name expression unwrapped.
			this.sqlFunction = -1;
		}
		// The column
		this.instanceColumn = (JgInstanceColumn) cntContent.getUniqueChild("instanceColumn");
		// EndOfCriteria
		this.endOfCriteria = cntContent.getUniqueChild("endOfCriteria").getPcData();

	}

	/**
	 * The lower SQL function. SQL function to convert the value of a string column to lower case.
	 */
	public static final int SQLFUNCTION_LOWER = 1;

	/**
	 * The upper SQL function. SQL function to convert the value of a string column to upper case.
	 */
	public static final int SQLFUNCTION_UPPER = 2;

	/**
	 * To convert a SQL function from its XML representation to its integer representation.
	 * @param strSqlFunction the XML representation of the SQL function.
	 * @return the int representation of the SQL function.
	 * @exception FatalException if a problem occurs
	 */
	public static int convertSqlFunction(String strSqlFunction) throws FatalException {
		// Lower
		if (strSqlFunction.equals("lower")) {
			// Matching is exact and case-sensitive, so "Lower" or "LOWER" is rejected by the else
			// branch.
			return JgConstantCriteria.SQLFUNCTION_LOWER;
		}
		// Upper
		else if (strSqlFunction.equals("upper")) {
			return JgConstantCriteria.SQLFUNCTION_UPPER;
		}
		else {
			// The unknown name is included in the message so that a bad XML value can be located.
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, new StringBuffer().append("SqlFunction unknown: ").append(strSqlFunction).toString());
		}
	}

	/**
	 * It returns the simple name of the Java class used to store the generated Java variable.
	 * If the returned String is "XXX", the generated Java variable is declared as: "XXX myVar;".
	 * @return the simple name of the Java class used to store the generated Java variable.
	 * @exception FatalException if a problem occurs
	 */
	public String getReturnedType() throws FatalException {
		// Generated variables are declared with this type, for example "Criteria V =
		// Criteria.createManualCriteria(...);".
		return "Criteria";
	}


	/**
	 * Overriding methods.<BR>
	 */
	protected String getJavaBasePrefix() throws FatalException {
		return "constCriteria";
	}

	/**
	 * Overriding methods.<BR>
	 */
	protected String getName() throws FatalException {
		return null;
	}

	/**
	 * To know if the Java code is inline.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return <TT>true</TT> if the Java code is inline; <TT>false</TT> otherwise.
	 * @exception FatalException if a problem occurs
	 */
	public boolean isInline(ExecutableResources resources) throws FatalException {
		// The context is in a method of several statements
		if (this.localVariableName!=null && resources.isVariableNameExisting(this.localVariableName, this.getReturnedType())) {
			// We use the previously computed variable
			return true;
		}
		else {
			// Without a reusable named variable, this criteria is inline exactly when its single
			// column is inline. Both the constant string and the column list depend only on that
			// column.
			return this.instanceColumn.isInline(resources);
		}
	}

	/**
	 * The Java code.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the Java code.
	 * @exception FatalException if a problem occurs
	 */
	public String getInline(ExecutableResources resources) throws FatalException {
		// The context is in a method of several statements
		if (this.localVariableName!=null && resources.isVariableNameExisting(this.localVariableName, this.getReturnedType())) {
			// We use the previously computed variable
			return resources.getVariableName(this.localVariableName, this.getReturnedType());
		}
		else {
			// The single column is wrapped in a list so that the shared toJavaListColumn helper
			// can format it. Null is passed as content because this branch is reached for an
			// inline column. For a non-inline column, buildConstantString would throw on the null
			// content.
			List lstColumn = new ArrayList();
			lstColumn.add(this.instanceColumn);
			// The result has the shape "Criteria.createManualCriteria(<constant string>,
			// ConstList.createConfidence(new MtColumn[] {<column>}))".
			return new StringBuffer().append("Criteria.createManualCriteria(").append(this.buildConstantString(resources, null)).append(", ").append(JgConstantCriteria.toJavaListColumn(resources, lstColumn, null)).append(")").toString();
		}
	}

	/**
	 * The executable content.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the executable content.
	 * @exception FatalException if a problem occurs
	 */
	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
		JcExecutableContent exeContent = null;
		// The context is in a method of several statements
		if (this.localVariableName!=null && resources.isVariableNameExisting(this.localVariableName, this.getReturnedType())) {
			// We use the previously computed variable
			exeContent = new JcExecutableContent(resources.getVariableName(this.localVariableName, this.getReturnedType()));
		}
		else {
			// Helps to compute the new variable name
			String strVariableName = null;
			// A named criteria is registered under its own name and type so that later lookups
			// find it. Otherwise a fresh name is derived from the "constCriteria" prefix.
			if (this.localVariableName!=null) {
				// We must create a new variable
				strVariableName = resources.addVariableName(this.localVariableName, this.getReturnedType());
			}
			else {
				strVariableName = resources.addVariableNameBasedOn(this.getJavaBasePrefix());
			}
			exeContent = new JcExecutableContent(strVariableName);
			String strInputEncConstString = null;
			String strInputDecColumnList = null;
			// If the column is inline, neither helper appends anything to exeContent. Each one
			// just embeds the column expression.
			if (this.instanceColumn.isInline(resources)) {
				List lstColumn = new ArrayList();
				lstColumn.add(this.instanceColumn);
				// The encoded string
				strInputEncConstString = this.buildConstantString(resources, exeContent);
				// The list of columns
				strInputDecColumnList = JgConstantCriteria.toJavaListColumn(resources, lstColumn, exeContent);
			}
			else {
				// The content
				JcExecutableContent instanceColumnContent = this.instanceColumn.getExecutableContent(resources);
				// The column's statements are appended once, and their main variable is then used
				// in both the constant string and the column list. This avoids generating and
				// declaring the column twice, which calling both helpers would do.
				exeContent.append(instanceColumnContent);
				// The main-variable
				String strOutColumnVariableName = instanceColumnContent.getMainVariableName();
				// The encoded string
				strInputEncConstString = this.buildConstantString(resources, exeContent, strOutColumnVariableName);
				// The list of columns
				strInputDecColumnList = new StringBuffer().append("ConstList.createConfidence(new MtColumn[] {").append(strOutColumnVariableName).append("})").toString();
			}
			// The statement creating the variable
			exeContent.appendLine(new StringBuffer().append(this.getReturnedType()).append(" ").append(strVariableName).append(" = ").append("Criteria.createManualCriteria(").append(strInputEncConstString).append(", ").append(strInputDecColumnList).append(");").toString());
		}
		// The content ends with a single declaration line assigning the new Criteria variable,
		// placed after any column statements it depends on.
		return exeContent;
	}

	/**
	 * The Set of used instance tables name.
	 * @param classResources the MelbaClassResources used to generate the code.
	 * @return the Set of used instance tables name.
	 * @exception FatalException if a problem occurs
	 */
	public Set getInstanceTableSet(MelbaClassResources classResources) throws FatalException {
		// A new set is returned on each call, holding only the tables reported by the single
		// column.
		Set setTableName = new HashSet();
		setTableName.addAll(this.instanceColumn.getInstanceTableSet(classResources));
		return setTableName;
	}

	/**
	 * To know if the Criteria is one of the static Criteria of Melba.
	 * @return <TT>true</TT> if the Criteria is one of the static Criteria of Melba; <TT>false</TT> otherwise.
	 * @exception FatalException if a problem occurs
	 */
	public boolean isMelbaStaticCriteria() throws FatalException {
		// This is a fixed answer for every constant criteria, whatever its column or function.
		return true;
	}

	/**
	 * To ask all the JavaGenerator to be inline.
	 * @param resources the ExecutableResources to test.
	 * @param lstJavaGenerator the List of JavaGenerator.
	 * @return <TT>true</TT> if all the JavaGenerator are inline; <TT>false</TT> otherwise.
	 * @exception FatalException if a problem occurs
	 */
	public static boolean isInlineAll(ExecutableResources resources, List lstJavaGenerator) throws FatalException {
		// The check stops at the first generator that is not inline. An empty list counts as all
		// inline and returns true.
		ListIterator iterator = lstJavaGenerator.listIterator();
		while (iterator.hasNext()) {
			JavaGenerator javaGenerator = (JavaGenerator) iterator.next();
			// A single generator that needs statements makes the whole list non-inline.
			if (!javaGenerator.isInline(resources)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * To generate the java code for a list of column.
	 * If every column are inline, the code is inline. If this code is not inline, you must
	 * use the content which will receive variables and code.
	 * @param resources the ExecutableResources used.
	 * @param lstColumn the List of column definition as JavaGenerator.
	 * @param outContent the JcExecutableContent containing the java variable and the java code.
	 * @return the java code defining the list of Column.
	 * @exception FatalException if a problem occurs
	 */
	public static String toJavaListColumn(ExecutableResources resources, List lstColumn, JcExecutableContent outContent) throws FatalException {
		StringBuffer outStrColumns = new StringBuffer();
		// Every column
		ListIterator iterator = lstColumn.listIterator();
		while (iterator.hasNext()) {
			// Each column is preceded by ", ". The leading separator is removed once at the end.
			JavaGenerator javaGenerator = (JavaGenerator) iterator.next();
			// Appending the comma
			outStrColumns.append(", ");
			// If the InstanceColumn is inline, we write its declaration
			if (javaGenerator.isInline(resources)) {
				// The resolved form of the instanceColumn
				outStrColumns.append(javaGenerator.getInline(resources));
			}
			// Not inline, I need variable and code to write its declaration
			else {
				// Without a content to receive the column's statements there is nowhere to put
				// them, so generation fails here rather than emitting a reference to an undeclared
				// variable.
				if (outContent==null) {
					throw FatalException.createFromStaticMethod(FatalException.INTERNAL, new StringBuffer().append("Cannot append a JavaGenerator (").append(javaGenerator).append(") because content is not defined").toString());
				}
				JcExecutableContent javaGeneratorContent = javaGenerator.getExecutableContent(resources);
				outContent.append(javaGeneratorContent);
				// The main-variable
				String strOutColumnVariableName = javaGeneratorContent.getMainVariableName();
				// A non-inline column is referenced by the main variable of the content just
				// appended to outContent.
				outStrColumns.append(strOutColumnVariableName);
			}
		}
		// If nothing was appended, the buffer is empty (length 0) and an empty array is produced.
		if (outStrColumns.length()<=2) {
			return "ConstList.createConfidence(new MtColumn[] {})";
		}
		// For columns A and B the buffer holds ", A, B". substring(2) gives "A, B", so the result
		// is "ConstList.createConfidence(new MtColumn[] {A, B})".
		return new StringBuffer().append("ConstList.createConfidence(new MtColumn[] {").append(outStrColumns.substring(2)).append("})").toString();
	}

	/**
	 * To build the java code which defines the encoded constant string.
	 * @param resources the ExecutableResources used.
	 * @param outContent the JcExecutableContent containing the java variable and the java code.
	 * @return the java code which defines the encoded constant string
	 * @exception FatalException if a problem occurs
	 */
	private String buildConstantString(ExecutableResources resources, JcExecutableContent outContent) throws FatalException {
		String strInputColumnVariableName = null;
		// If the column is inline
		if (this.instanceColumn.isInline(resources)) {
			strInputColumnVariableName = this.instanceColumn.getInline(resources);
		}
		else {
			if (outContent==null) {
				throw new FatalException(this, new StringBuffer().append("Cannot append the instanceColumn (").append(this.instanceColumn).append(") because content is not defined").toString());
			}
			JcExecutableContent fKColumnContent = this.instanceColumn.getExecutableContent(resources);
			outContent.append(fKColumnContent);
			// The main-variable
			strInputColumnVariableName = fKColumnContent.getMainVariableName();
		}
		// Both paths end up passing a column expression or variable name to the three-argument
		// overload. That overload builds the actual string and never touches outContent.
		return this.buildConstantString(resources, outContent, strInputColumnVariableName);
	}

	/**
	 * To build the java code which defines the encoded constant string.
	 * @param resources the ExecutableResources used.
	 * @param outContent the JcExecutableContent containing the java variable and the java code.
	 * @param strInputColumnVariableName the name of the variable defining the column.
	 * @return the java code which defines the encoded constant string
	 * @exception FatalException if a problem occurs
	 */
	private String buildConstantString(ExecutableResources resources, JcExecutableContent outContent, String strInputColumnVariableName) throws FatalException {
		StringBuffer bufConstantString = new StringBuffer();
		// The column part is the generated expression "<column>.getDbSchemaName()", wrapped in the
		// SQL function if one was configured.
		bufConstantString.append(JgConstantCriteria.putSqlFunction(this.sqlFunction, new StringBuffer().append(strInputColumnVariableName).append(".getDbSchemaName()").toString()));
		// A space is put before endOfCriteria before encoding, so the tail is separated from the
		// column name. For example, with a tail of "= 1" and no function, the result is
		// "C.getDbSchemaName() + " followed by the encoding of " = 1".
		bufConstantString.append(" + ").append(JcJavaString.javaEncodeString(new StringBuffer().append(" ").append(this.endOfCriteria).toString()));
		return bufConstantString.toString();
	}

	/**
	 * To wrap the source string with the given sql function.
	 * @param intSqlFunction the kind of sql function.
	 * @param strSrcCtn the source string.
	 * @return the java code which defines the encoded constant string
	 * @exception FatalException if a problem occurs
	 */
	private static String putSqlFunction(int intSqlFunction, String strSrcCtn) throws FatalException {
		// -1 is the no-function marker set by the constructor and the field default.
		if (intSqlFunction==-1) {
			return strSrcCtn;
		}
		else switch (intSqlFunction) {
			case JgConstantCriteria.SQLFUNCTION_LOWER:
				// The wrapper is emitted as string concatenation in the generated code. For a
				// source S the output is "\"lower(\" + S + \")\"", so the SQL function call is
				// assembled when the generated code runs.
				return new StringBuffer().append("\"lower(\" + ").append(strSrcCtn).append(" + \")\"").toString();
			case JgConstantCriteria.SQLFUNCTION_UPPER:
				return new StringBuffer().append("\"upper(\" + ").append(strSrcCtn).append(" + \")\"").toString();
			default:
				// This is reached only for a value other than -1 or the two constants, which
				// convertSqlFunction never returns.
				throw FatalException.createFromStaticMethod(FatalException.INTERNAL, new StringBuffer().append("sqlFunction ").append(intSqlFunction).append(" is unknown").toString());
		}
	}

	// The SqlFunction integer representation.
	// By default, there is no function
	private int sqlFunction = -1;
	// InstanceColumn
	// The column to match against the constant string
	private JgInstanceColumn instanceColumn;
	// EndOfCriteria
	// The end of the constant string
	private String endOfCriteria;
	// Local use of criteria name
	private String localVariableName;
}
