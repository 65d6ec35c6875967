/*
 * Generates the Java expression for an order-by statement. It takes every child element as an
 * order-by column and turns the list into a column-list expression with
 * JgSelectStatement.toJavaListColumn_InstanceColumns. That expression is wrapped in a new
 * OrderbyStatement constructor call. The statement always reports itself as inline, so it is
 * emitted as one expression and declares no variable of its own.
 */
package dalrotro.melbagenerator.sqlquery.internal;

import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.sqlquery.JgSelectStatement;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * Java generator for a orderbyStatement.
 */
public class JgOrderbyStatement extends AbstractAnalysedElementJavaGenerator {
	/**
	 * To create the XmlElementAnalyser to use to analyse content of the orderbyStatement XML element.
	 * @return the XmlElementAnalyser to use to analyse content of the orderbyStatement XML element.
	 * @exception FatalException if a problem occurs
	 */
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			// Overriding methods
			public AnalysedElement analyseContent(XmlElementContent cntContent) throws FatalException {
				return new JgOrderbyStatement(cntContent);
			}
		};
	}

	/**
	 * Constructor.
	 * @param cntContent the XmlElementContent to analyse.
	 * @exception FatalException if a problem occurs
	 */
	private JgOrderbyStatement(XmlElementContent cntContent) throws FatalException {
		// All children are taken, in document order, with no filtering by element name. Column
		// order in the generated list follows the XML.
		super(cntContent);
		// The List of order by column
		this.lstColumn = cntContent.getChildList();
	}

	/**
	 * It returns the simple name of the Java class used to store the generated Java variable.
	 * If the returned String is "XXX", the generated Java variable is declared as: "XXX myVar;".
	 * @return the simple name of the Java class used to store the generated Java variable.
	 * @exception FatalException if a problem occurs
	 */
	public String getReturnedType() throws FatalException {
		// This is the class the generated expression instantiates in getInline.
		return "OrderbyStatement";
	}

	/**
	 * Overriding methods.<BR>
	 */
	protected String getJavaBasePrefix() throws FatalException {
		return "orderbyStmt";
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
		// The element is always emitted as an expression, whatever its columns need.
		return true;
	}

	/**
	 * The Java code.
	 * @param resources the ExecutableResources used to generate the code.
	 * @return the Java code.
	 * @exception FatalException if a problem occurs
	 */
	public String getInline(ExecutableResources resources) throws FatalException {
		StringBuffer bufRetValue = new StringBuffer();
		// The instanciation creator
		bufRetValue.append("new OrderbyStatement(");
		// The column list is produced by the two-argument JgSelectStatement helper, and no content
		// is passed to receive statements.
		bufRetValue.append(JgSelectStatement.toJavaListColumn_InstanceColumns(resources, this.lstColumn));
		bufRetValue.append(")");
		// For a column list L, the result is "new OrderbyStatement(L)".
		return bufRetValue.toString();
	}

	// The List of order by columns
	private List lstColumn;
}
