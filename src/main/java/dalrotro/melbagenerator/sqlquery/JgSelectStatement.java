/*
 * Generates the Java code for a SelectStatement built from an instance primary key and a list of
 * instance columns. An instance comes either from XML, with an optional instancePk and a required
 * instanceColumnList, or directly from the public constructor. setDefaultInstancePk fills a
 * missing key afterwards. isInline is always false, so getExecutableContent appends the key's code
 * and declares a SelectStatement variable. The static column helper renders the columns as a
 * ConstList expression.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.schema.JgComputedColumnRef;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSelectStatement
	extends AbstractAnalysedElementJavaGenerator
{
	/**
	 * Each matching XML element content becomes a new instance through the private constructor.
	 */
	public static XmlElementAnalyser createXmlElementAnalyser()
		throws FatalException
	{
		return (new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent thisEC)
				throws FatalException
			{
				return (new JgSelectStatement(thisEC));
			}
		});
	}


	// -----------------------------------------------
	// Constructor

	public JgSelectStatement(JgInstancePk argInstancePk, List argLstColumn)
		throws FatalException
	{
		instancePk = argInstancePk;
		lstColumn = argLstColumn;
	}


	private JgSelectStatement(XmlElementContent argThisEC)
		throws FatalException
	{
		super(argThisEC);

		if (argThisEC.isChildExisting("instancePk")) {
			instancePk = (JgInstancePk) argThisEC.getUniqueChild("instancePk");
		}

		// getUniqueChild is used without an existence check, so the instanceColumnList child is
		// expected in every selectStatement element.
		lstColumn = argThisEC.getUniqueChild("instanceColumnList").getChildList();
	}

	public void setDefaultInstancePk(JgInstancePk argDefaultInstancePk)
		throws FatalException
	{
		// A key already read from XML or passed to the constructor is kept; only a missing key is
		// replaced.
		if (instancePk == null) {
			instancePk = argDefaultInstancePk;
		}
	}


	// -----------------------------------------------
	// Myself properties

	private JgInstancePk instancePk;
	private List lstColumn;
	// -----------------------------------------------

	public String getReturnedType()
		throws FatalException
	{
		return ("SelectStatement");
	}

	protected String getJavaBasePrefix()
		throws FatalException
	{
		return ("selectStmt");
	}

	protected String getName()
		throws FatalException
	{
		return (null);
	}

	public boolean isInline(ExecutableResources argResources)
		throws FatalException
	{
		// Always false, so getExecutableContent always takes the declaration path.
		return (false);
	}

	public String getInline(ExecutableResources argResources)
		throws FatalException
	{
		// A missing key throws before the inline check is reached.
		if (instancePk == null) {
			throw new FatalException(FatalException.USER_ERROR, this,
				"InstancePk is missing in a selectStatement element !");
		}

		if (!isInline(argResources)) {
			return (super.getInline(argResources));
		}

		String fkCreation;

		if (instancePk == null) {
			fkCreation = "null";
		}
		else {
			fkCreation = instancePk.getInline(argResources);
		}

		return ("new SelectStatement(" +
			fkCreation + ", " + toJavaListColumn_InstanceColumns(argResources, lstColumn) + ")");
	}

	public JcExecutableContent getExecutableContent(ExecutableResources argResources)
		throws FatalException
	{
		if (isInline(argResources)) {
			return (super.getExecutableContent(argResources));
		}

		// A key is required when the variable declaration is generated.
		if (instancePk == null) {
			throw new FatalException(FatalException.USER_ERROR, this,
				"InstanceFk is missing in a selectStatement element !");
		}

		MelbaClassResources lClassResources = (MelbaClassResources) argResources.getClassResources();

		// Value preparation

		String lPrefix = getJavaBasePrefix();
		String lThisVariableName = argResources.addVariableNameBasedOn(lPrefix);

		JcExecutableContent lExecutableContent = new JcExecutableContent(lThisVariableName);
		// --------------------------------------------------


		String fkCreation = "null";

		// The key's code is appended ahead of the declaration, and its main variable name becomes
		// the first constructor argument.
		if (instancePk != null) {
			JcExecutableContent lExecutableInstancePk = instancePk.getExecutableContent(
				argResources
			);

			lExecutableContent.append(lExecutableInstancePk);

			fkCreation = lExecutableInstancePk.getMainVariableName();
		}

		lExecutableContent.appendLine(
			"SelectStatement " + lThisVariableName +
			" = new SelectStatement(" +
			fkCreation +
			", " + toJavaListColumn_InstanceColumns(argResources, lstColumn) +
			");"
		);

		return (lExecutableContent);
	}


	/**
	 * Each column's inline form is prefixed with ", ", and the first two characters are then
	 * dropped. For example, columns a and b give ", a, b" and then "ConstList.createConfidence(new
	 * Column[] {a, b})". An empty list yields an empty array expression.
	 */
	public static String toJavaListColumn_InstanceColumns(
		ExecutableResources argResources,
		List lstColumn)
		throws FatalException
	{
		MelbaClassResources lClassResources = (MelbaClassResources) argResources.getClassResources();

		StringBuffer lSb = new StringBuffer();

		ListIterator itColumn = lstColumn.listIterator();

		Object nextColumn;
		AbstractJavaGenerator lNextInstanceColumn;

		while (itColumn.hasNext()) {
			nextColumn = itColumn.next();

			// Computed references are resolved to their instance column first. Any element that is
			// still not an instance column throws.
			if (nextColumn instanceof JgComputedColumnRef) {
				nextColumn = ((JgComputedColumnRef) nextColumn)
					.getInstanceColumn(lClassResources);
			}

			if (nextColumn instanceof JgInstanceColumn) {
				lNextInstanceColumn = (JgInstanceColumn) nextColumn;

				lSb.append(", ");
				lSb.append(lNextInstanceColumn.getInline(argResources));
			}
			else {
				throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
					"Each column of a selectStatement must be an instanceColumn. Found: " +
					nextColumn
				);
			}
		}

		// Each column was prefixed with ", "
		if (lSb.length() <= 2) {
			return ("ConstList.createConfidence(new Column[] {})");
		}

		return ("ConstList.createConfidence(new Column[] " +
			"{" + lSb.substring(2) + "})");
	}

	// -----------------------------------------------
}
