/*
 * Generates Java source for a SwitchDrawFigure that holds a list of child draw figures, and passes
 * default settings down to those children. The constructor collects children of nine element
 * kinds, then applies optional default child attributes, font and color from the XML. Defaults
 * flow downward: the font and color setters keep the first value they get and forward it, and
 * setDefaultAttributes from a parent recomputes child defaults relative to this figure.
 * getExecutableContent emits this figure, then each child's code and an addDrawFigure call in list
 * order, all between two marker comments.
 */
package dalrotro.melbagenerator.print;

import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgSwitchDrawFigure generates the code of a SwitchDrawFigure
 * holding a list of sub draw figures.
 */

public class JgSwitchDrawFigure extends JgDrawFigure {

    /**
    * createXmlElementAnalyser() creates the LOADER of a
    * SwitchDrawFigure XML element
    *
     * @return XmlElementAnalyser
    */

    public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent xmlContent)
                    throws FatalException {
                // Returns a new figure for each element analysed.
                return new JgSwitchDrawFigure(xmlContent);
            }
        };
    }

    /**
    * Creates a new JgSwitchDrawFigure from its XML element: its sub draw
    * figures, and optionally their default attributes, font and color.
    *
    * @param xmlContent XmlElementContent
    * @throws FatalException FatalException
    */

    private JgSwitchDrawFigure(XmlElementContent xmlContent)
    throws FatalException {
        super(xmlContent);

        // step 1: loads its draw figure children

        lstDrawFigure = xmlContent.getChildList(new String[] {
			"serieDrawFigure",
			"switchDrawFigure",
			"textDrawFigure",
            "staticTextDrawFigure",
			"predefinedDrawFigure",
			"lineDrawFigure",
            "gapDrawFigure",
            "listDistributionDrawFigure",
			"singleRecordDistributionDrawFigure"
			});

        // Step 2: loads the optional default attributes, font and color
        if (xmlContent.isChildExisting("defaultSubDrawFigureAttributes")) {
            XmlElementContent xmlDefaultAttributes =
			 xmlContent.getUniqueChild("defaultSubDrawFigureAttributes");
            setDefaultChildAttributes(
                xmlDefaultAttributes.getAttributes().getInt("x", -1),
                xmlDefaultAttributes.getAttributes().getInt("y", -1),
                xmlDefaultAttributes.getAttributes().getInt("maxWidth", -1),
                xmlDefaultAttributes.getAttributes().getInt("maxHeight", -1),
                false);
        }

        // Because setDefaultFont keeps only the first font, a defaultFont given here wins over one
        // a parent sends later; the same holds for the color.
        if (xmlContent.isChildExisting("defaultFont")) {
            setDefaultFont((JgFont) xmlContent.getUniqueChild("defaultFont"));
        }

        if (xmlContent.isChildExisting("defaultColor")) {
            setDefaultColor(
                (JgColor) xmlContent.getUniqueChild(
                "defaultColor"));
        }
    }

    /**
     * getReturnedType() returns "SwitchDrawFigure".
     */

    public String getReturnedType()
    throws FatalException {
        return "SwitchDrawFigure";
    }

    /**
    * getExecutableContent() prints an executable text which instantiates this
    * SwitchDrawFigure and adds its list of draw figures to it.
     *
     * @param resources ExecutableResources
     * @return JcExecutableContent
     * @throws FatalException FatalException
    */

    public JcExecutableContent getExecutableContent(ExecutableResources
            resources)
    throws FatalException {
        MelbaClassResources melbaClassResources =
            (MelbaClassResources) resources.getClassResources();
        // The seed is the type name plus the element name, e.g. "SwitchDrawFigureRow".
        String strMeaningfulName = getReturnedType();
        if (getName() != null) {
            strMeaningfulName += getName();
        }
        String strReturned = resources.addVariableNameBasedOn(
            strMeaningfulName);
        JcExecutableContent content = new JcExecutableContent(strReturned);

        // The same marker line closes the block, which brackets all the code for this figure,
        // children included.
        content.appendLine("// + " + strReturned + " +");

        // Position is required; max width and height are optional and -1 means no setter.
        content.appendLine("SwitchDrawFigure " + strReturned + " = new " +
            "SwitchDrawFigure(" +getRequiredX()+ ", " +getRequiredY()+ ");");
        if (getMaxWidth() != -1) {
            content.appendLine(strReturned+ ".setMaxWidth(" +getMaxWidth()+
                ");");
        }
        if (getMaxHeight() != -1) {
            content.appendLine(strReturned+ ".setMaxHeight(" +getMaxHeight()+
                ");");
        }
        // Children are added in list order; an inline child is passed as an expression, while any
        // other child's statements are appended first so its variable exists before addDrawFigure
        // names it.
        for (ListIterator iterDrawFigure = lstDrawFigure.listIterator();
                iterDrawFigure.hasNext(); ) {
            JgDrawFigure jgDrawFigure = (JgDrawFigure) iterDrawFigure.next();
            String strDrawFigureVariableName;
            if (jgDrawFigure.isInline(resources)) {
                strDrawFigureVariableName = jgDrawFigure.getInline(resources);
                content.appendLine(strReturned+ ".addDrawFigure(" +
                    strDrawFigureVariableName+ ");");
            }
            else {
                JcExecutableContent contentDrawFigure = jgDrawFigure.
                    getExecutableContent(resources);
                content.append(contentDrawFigure);
                strDrawFigureVariableName =
                    contentDrawFigure.getMainVariableName();
                content.appendLine(strReturned+ ".addDrawFigure(" +
                    strDrawFigureVariableName+ ");");
            }
        }
        // Customization comes after all children are added and before the closing marker.
        printCommonCustomization(content, resources, strReturned);
        content.appendLine("// + " + strReturned + " +");
        return content;
    }

    /**
    * getPrinterDataSourceList() gives the list of
    * PrinterDataSource of all its draw figures.
    *
    * @param melbaClassResources MelbaClassResources
    * @throws FatalException FatalException
    * @return ConstList
    */

    public ConstList getPrinterDataSourceList(MelbaClassResources
            melbaClassResources)
    throws FatalException {
        // Joins each child's list in child order; the result of add is assigned back each time.
        // With no children the empty list is returned.
        ConstList lstReturned = ConstList.createEmpty();
        for (ListIterator iterDrawFigure = lstDrawFigure.listIterator();
                iterDrawFigure.hasNext(); ) {
            JgDrawFigure jgDrawFigure = (JgDrawFigure) iterDrawFigure.next();
            lstReturned = lstReturned.add(jgDrawFigure.getPrinterDataSourceList(
                melbaClassResources));
        }
        return lstReturned;
    }

	/**
	 * Keeps the first default font given and sends it to its
     * draw figure children.
	 */

	public void setDefaultFont(JgFont font)
	throws FatalException {
		// Once a font is stored, later calls return here, so children never get a second default
		// font from this figure.
		if (defaultFont != null) {
			return;
		}
		defaultFont = font;
		for (ListIterator iter = lstDrawFigure.listIterator();
				iter.hasNext(); ) {
			JgDrawFigure jgDrawFigure = (JgDrawFigure) iter.next();
			jgDrawFigure.setDefaultFont(defaultFont);
		}
	}

	/**
	 * Keeps the first default color given and sends it like its default font.
	 */

	public void setDefaultColor(JgColor defaultColor)
	throws FatalException {
		// Same first-value-wins rule as the font; forwarding happens only on the call that stores
		// the color.
		if (this.defaultColor != null) {
			return;
		}
		this.defaultColor = defaultColor;
		for (ListIterator iter = lstDrawFigure.listIterator();
				iter.hasNext(); ) {
			JgDrawFigure jgDrawFigure = (JgDrawFigure) iter.next();
			jgDrawFigure.setDefaultColor(defaultColor);
		}
	}

    public void setDefaultAttributes(int defaultX, int defaultY,
    		int defaultMaxWidth, int defaultMaxHeight)
    throws FatalException {
        // The parent's defaults are applied to this figure first, and getMaxWidth and getMaxHeight
        // are read only after that. Children then get x 0, y 0 and this figure's size, and are
        // told to work relative to it.
        super.setDefaultAttributes(defaultX, defaultY, defaultMaxWidth,
            defaultMaxHeight);
        setDefaultChildAttributes(0, 0, getMaxWidth(), getMaxHeight(),
            true);
    }

    // wth = with parent
    private void setDefaultChildAttributes(int defaultSubX,
    		int defaultSubY, int defaultSubMaxWidth, int defaultSubMaxHeight,
    		boolean bWthParent)
    throws FatalException {
        // Each slot is filled only while it is still -1 and the new value differs, so the first
        // real value wins. For example, x=10 from the XML stays 10 when a parent later passes 0,
        // but a maxWidth still at -1 is filled. Children are told only when some slot changed, and
        // then they get all four current values, including any still -1.
        boolean bMustChangeChildren = false;
        if (this.defaultSubX == -1 && this.defaultSubX != defaultSubX) {
            this.defaultSubX = defaultSubX;
            bMustChangeChildren = true;
        }
        if (this.defaultSubY == -1 && this.defaultSubY != defaultSubY) {
            this.defaultSubY = defaultSubY;
            bMustChangeChildren = true;
        }
        if (this.defaultSubMaxWidth == -1 && this.defaultSubMaxWidth !=
                defaultSubMaxWidth) {
            this.defaultSubMaxWidth = defaultSubMaxWidth;
            bMustChangeChildren = true;
        }
        if (this.defaultSubMaxHeight == -1 && this.defaultSubMaxHeight !=
                defaultSubMaxHeight) {
            this.defaultSubMaxHeight = defaultSubMaxHeight;
            bMustChangeChildren = true;
        }
        if (bMustChangeChildren) {
            for (ListIterator iterDrawFigure = lstDrawFigure.listIterator();
                    iterDrawFigure.hasNext(); ) {
                JgDrawFigure jgDrawFigure = (JgDrawFigure) iterDrawFigure.next();
                // With a parent, children compute their defaults relative to this figure; without
                // one, the values are set as given.
                if (bWthParent) {
                    jgDrawFigure.computeDefaultAttributesWithParent(
                        this.defaultSubX, this.defaultSubY, this.defaultSubMaxWidth,
                        this.defaultSubMaxHeight);
                }
                else {
                    jgDrawFigure.setDefaultAttributes( this.defaultSubX,
                        this.defaultSubY, this.defaultSubMaxWidth,
                        this.defaultSubMaxHeight);
                }
            }
        }
    }

    /**
     * Holds the JgDrawFigure children read by the constructor.
     */
    private List lstDrawFigure;
    /**
     * -1 means no default has been chosen yet for that slot.
     */
    private int defaultSubX = -1, defaultSubY = -1, defaultSubMaxWidth = -1,
        defaultSubMaxHeight = -1;
    private JgFont defaultFont;
    private JgColor defaultColor;

    interface Placeholder {}
}
