/*
 * Generates Java source that creates a SpecialTextDrawFigure showing a fixed text read from XML.
 * The constructor reads word wrap, both alignments (converted to ints by JgTextDrawFigure), the
 * required text child, and an optional font and color. setDefaultFont and setDefaultColor fill in
 * only what the element left out, so values in the element always beat inherited defaults.
 * getExecutableContent emits a constructor call built from the text, size and position, then the
 * setters.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgStaticTextDrawFigure generates the code of a SpecialTextDrawFigure
 * showing a fixed text.
 */

public class JgStaticTextDrawFigure extends JgDrawFigure {

    /**
     * createXmlElementAnalyser() creates the LOADER of a
     * StaticTextDrawFigure XML element
     *
     * @throws FatalException FatalException
     * @return XmlElementAnalyser
     */

    public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent xmlContent)
                    throws FatalException {
                // Returns a new figure for each element analysed.
                return new JgStaticTextDrawFigure(xmlContent);
            }
        };
    }

    /**
     * Creates a new JgStaticTextDrawFigure instance.
     *
     * @param xmlContent XmlElementContent
     * @throws FatalException FatalException
     */

    protected JgStaticTextDrawFigure(XmlElementContent xmlContent)
    throws FatalException {
        super(xmlContent);

        bWordWrap = xmlContent.getAttributes().getBoolean("wordWrap");

        // The alignments are stored as converted ints; the value 1 is later treated as the default
        // and produces no setter.
        halign = JgTextDrawFigure.convertHAlign(xmlContent.getAttributes().get(
            "halign"));
        valign = JgTextDrawFigure.convertVAlign(xmlContent.getAttributes().get(
            "valign"));

        // "text" is taken as a unique child, and its character data becomes the displayed string.
        text = xmlContent.getUniqueChild("text").getPcData();
        if (xmlContent.isChildExisting("font")) {
            font = (JgFont) xmlContent.getUniqueChild("font");
        }
        if (xmlContent.isChildExisting("color")) {
            color = (JgColor) xmlContent.getUniqueChild("color");
        }
    }

    /**
     * Called from a parent such as JgSwitchDrawFigure; the default is taken only when the element
     * had no font child.
     */
    public void setDefaultFont(JgFont defaultFont)
    throws FatalException {
        if (font == null) {
            font = defaultFont;
        }
    }

    /**
     * Same rule as the font: a color from the element is never replaced.
     */
    public void setDefaultColor(JgColor defaultColor)
    throws FatalException {
        if (color == null) {
            color = defaultColor;
        }
    }

    /**
     * getReturnedType() returns "SpecialTextDrawFigure".
     *
     * @return String
     * @throws FatalException FatalException
     */

    public String getReturnedType()
    throws FatalException {
        return "SpecialTextDrawFigure";
    }

    /**
     * getExecutableContent() prints an executable text which instantiates this
     * draw figure from its text, size and position, then sets its word wrap,
     * alignments, font and color.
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
        // The seed is the type name plus the element name, e.g. "SpecialTextDrawFigureTitle".
        String strMeaningfulName = getReturnedType(); // "SpecialTextDrawFigure"
        if (getName() != null) {
            strMeaningfulName += getName();
        }
        String strReturned = resources.addVariableNameBasedOn(
            strMeaningfulName);
        JcExecutableContent content = new JcExecutableContent(strReturned);
        // javaEncodeString turns the text into a Java literal; with width 100, height 20, x 5 and
        // y 0 the line ends "new Dimension(100, 20), 5, 0);".
        content.appendLine("SpecialTextDrawFigure " + strReturned +
			" = new SpecialTextDrawFigure(" +
			JcJavaString.javaEncodeString(text)+
			", new Dimension(" +
			getRequiredMaxWidth()+ ", " +getRequiredMaxHeight()+ "), " +
			getRequiredX()+ ", " +
			getRequiredY()+ ");");
		// Emitted every time, even when word wrap is false.
		content.appendLine(strReturned+ ".setModeWordWrap(" +bWordWrap+ ");");
		// 1 is the default alignment: nothing to set
		if (halign != JgTextDrawFigure.HALIGN_LEFT) {
			// melbaHAlign turns the stored int back into source text for the setter argument.
			content.appendLine(strReturned+ ".setModeHAlign(" +
								JgTextDrawFigure.melbaHAlign(halign) + ");");
		}
		if (valign != JgTextDrawFigure.VALIGN_TOP) {
			content.appendLine(strReturned+ ".setModeVAlign(" +
				JgTextDrawFigure.melbaVAlign(valign) + ");");
		}
		// The font is always used as an inline expression, whereas the color below may need
		// statements of its own.
		if (font != null) {
			content.appendLine(strReturned+ ".setTextFont(" +
				font.getInline(resources) + ");");
		}
		if (color != null) {
			String strColor;
			// A color that is not inline has its statements appended first, so its variable is
			// declared before setColor refers to it.
			if (color.isInline(resources)) {
				strColor = color.getInline(resources);
			}
			else {
				JcExecutableContent contentColor =
					color.getExecutableContent(resources);
				content.append(contentColor);
				strColor = contentColor.getMainVariableName();
			}
			content.appendLine(strReturned+ ".setColor(" + strColor + ");");
		}
		// Runs last so customization applies to the fully configured figure.
		printCommonCustomization(content, resources, strReturned);
        return content;
    }

	/**
	 * Fields filled by the constructor; font and color may stay null if neither the element nor a
	 * default supplies them.
	 */
	private boolean bWordWrap;
    private int halign, valign;
    private String text;
    private JgFont font;
    private JgColor color;
}
