/*
 * Describes a container layout and emits the Java expression or statements that create it. The
 * layout can be read from an XML element or built directly in code. convertLayout maps the type
 * attribute to one of four constants, and the optional grid sizes default to -1, meaning unset.
 * isInline decides whether a single expression is enough, and getInline produces that expression.
 * getExecutableContent either declares a variable from the expression or, for a grid with only one
 * size known, creates an empty GridLayout and then sets the known size.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

public class JgLayout extends AbstractAnalysedElementJavaGenerator {
	// layout types
	public static final int LAYOUT_TABLE = 1;
	public static final int LAYOUT_FLOW = 2;
	public static final int LAYOUT_GRID = 3;
	public static final int LAYOUT_NONE = 4;

	/**
	 * Converts layout text
	 * 
	 * @param text
	 * @return the layout type
	 * @throws FatalException
	 */
	public static int convertLayout(String text) throws FatalException {
		// Matching is exact and case sensitive, so "Grid" or "TABLE" reach the exception below.
		if (text.equals("table"))
			return LAYOUT_TABLE;
		else if (text.equals("flow"))
			return LAYOUT_FLOW;
		else if (text.equals("grid"))
			return LAYOUT_GRID;
		else if (text.equals("none"))
			return LAYOUT_NONE;
		else
			throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Layout unknown: "+text);
	}

	public static XmlElementAnalyser createXmlElementAnalyser()
			throws FatalException {
		return new XmlElementAnalyser() {
			public AnalysedElement analyseContent(XmlElementContent content)
					throws FatalException {
				return new JgLayout(content);
			}
		};
	}

	private JgLayout(XmlElementContent content) throws FatalException {
		super(content);

		XmlMarkupAttributes attributes = content.getAttributes();
		type = convertLayout(attributes.get("type"));
		// -1 marks a size that the XML leaves out. isInline, getInline and getExecutableContent
		// all test for this value.
		gridRows = attributes.getInt("gridRows", -1);
		gridColumns = attributes.getInt("gridColumns", -1);
	}

	/**
	 * Builds a layout without an XML element. Grid sizes stay -1 until the setters are called. The
	 * type is not checked here, so an unknown value only fails later, in getInline.
	 */
	public JgLayout(int type) throws FatalException {
		this.type = type;
	}

	public void setGridRows(int nRows) throws FatalException {
		gridRows = nRows;
	}

	public void setGridColumns(int nColumns) throws FatalException {
		gridColumns = nColumns;
	}

	// overrides
	public String getReturnedType() throws FatalException {
		return "java.awt.LayoutManager";
	}

	protected String getJavaBasePrefix() throws FatalException {
		return "layout";
	}

	protected String getName() throws FatalException {
		return null;
	}

	public boolean isInline(ExecutableResources resources)
			throws FatalException {
		// a GridLayout with only one of gridRows and gridColumns set is not inline
		if (type == LAYOUT_GRID) {
			// This is true only when exactly one size is -1. Rows 3 with columns -1 is not inline,
			// while both -1 or both set is inline.
			if (((gridRows == -1) || (gridColumns == -1))&&(gridRows!=gridColumns)) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	public String getInline(ExecutableResources resources)
			throws FatalException {
		if (!isInline(resources)) {
			throw new FatalException(this,
					"Method unavailable, please check isInline() before.");
		}
		switch (type) {
		case LAYOUT_FLOW:
			return "new java.awt.FlowLayout()";
		case LAYOUT_GRID: {
			String grid = "";
			// With both sizes known, for example 2 and 4, this yields new java.awt.GridLayout(2,
			// 4). With both unset, the no-argument constructor is used.
			if ((gridRows >= 0) && (gridColumns >= 0)) {
				grid = gridRows + ", " + gridColumns;
			}
			return "new java.awt.GridLayout(" + grid + ")";
		}
		case LAYOUT_TABLE:
			throw new FatalException(this, "Table layout not implemented");
		case LAYOUT_NONE:
			return "null";
		default:
			throw new FatalException(this, "Unknown layout: " + type);
		}
	}

	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
		String variableName = resources.addVariableNameBasedOn("layout");
		JcExecutableContent block = new JcExecutableContent(variableName);

		if (isInline(resources)) {
			block.appendLine(getReturnedType() + " " + variableName + " = "
					+ getInline(resources) + ";");
		} else if (type == LAYOUT_GRID) {
			block.appendLine(getReturnedType() + " " + variableName
					+ " = new java.awt.GridLayout();");
			if (gridRows != -1) {
				block.appendLine(variableName + ".setRows(" + gridRows + ");");
			}
			if (gridColumns != -1) {
				block.appendLine(variableName + ".setColumns(" + gridColumns
						+ ");");
			}
		} else {
			// Every type other than grid is inline, so with the current isInline this branch is
			// not reached.
			throw new FatalException(this,
					"Impossible state for layout " + type);
		}
		return block;
	}

	public int getType() throws FatalException {
		return type;
	}

	public int getGridRows() throws FatalException {
		return gridRows;
	}

	public int getGridColumns() throws FatalException {
		return gridColumns;
	}

	// data fields
	private int type;
	private int gridRows = -1;
	private int gridColumns = -1;

}
