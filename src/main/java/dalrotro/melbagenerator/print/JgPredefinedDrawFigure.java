/*
 * Reads a predefined-figure XML element (a page number, page count, page number on count or title
 * type, plus word wrap, alignments and optional font and color children) and generates Java source
 * that builds a SpecialTextDrawFigure with those settings. The constructor turns the attributes
 * into int codes and keeps the child elements. setDefaultFont and setDefaultColor fill in only
 * what the element left unset, so they must run before code generation for their values to appear.
 * The first getExecutableContent registers a variable name in the shared ExecutableResources.
 * After that, isInline, getInline and getExecutableContent find that name and reuse it instead of
 * emitting the construction again.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgPredefinedDrawFigure extends JgDrawFigure {
    /**
     * Returns the analyser the XML reader uses to turn a matching element into an instance; the
     * private constructor is reachable only through it.
     */
    public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {
                return new JgPredefinedDrawFigure(content);
            }
        };
    }
    private JgPredefinedDrawFigure(XmlElementContent content) throws FatalException {
        super(content);
        // convertType throws on any type string outside the four known names, so an unknown type
        // fails while the XML is analysed, before any code is generated.
        type = convertType(content.getAttributes().get("type"));
        // The static counter is shared by all instances and never reset here, so each figure gets
        // a distinct base name: the first gets predefFig0, the second predefFig1.
        localVariableName="predefFig"+instancesCounter++;
        bWordWrap = content.getAttributes().getBoolean("wordWrap");
        halign = JgTextDrawFigure.convertHAlign(content.getAttributes().get("halign"));
        valign = JgTextDrawFigure.convertVAlign(content.getAttributes().get("valign"));
        if(content.isChildExisting("font")) {
            font = (JgFont)content.getUniqueChild("font");
        }
        if (content.isChildExisting("color")) {
            color = (JgColor)content.getUniqueChild("color");
        }
    }
    private static int instancesCounter=0;
    public static final int TYPE_PAGENUMERO = 1;
    public static final int TYPE_PAGECOUNT = 2;
    public static final int TYPE_PAGENUMERO_ON_COUNT = 3;
    public static final int TYPE_TITLE = 4;
    private int type;
    private String localVariableName;
    private boolean bWordWrap;
    private int halign;
    private int valign;
    private JgFont font;
    private JgColor color;
    /**
     * Matching is exact and case-sensitive, so "PageCount" is rejected just like an unknown word.
     */
    public static int convertType(String sType) throws FatalException {
        final int type;
        if (sType.equals("pageNumero")) {
            type = TYPE_PAGENUMERO;
        } else if (sType.equals("pageCount")) {
            type = TYPE_PAGECOUNT;
        } else if (sType.equals("pageNumeroOnCount")) {
            type = TYPE_PAGENUMERO_ON_COUNT;
        } else if (sType.equals("title")) {
            type = TYPE_TITLE;
        } else {
            throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                    "PredefinedDrawFigure type unknown: " + sType);
        }
        return type;
    }
    /**
     * The element's own font child always wins; a default is taken only while no font is set, so
     * after the first default is applied any later one is ignored.
     */
    public void setDefaultFont(JgFont font) throws FatalException {
        if (this.font == null) {
            this.font = font;
        }
    }
    /**
     * Same rule as setDefaultFont: an explicit color child is never overridden by a default.
     */
    public void setDefaultColor(JgColor color) throws FatalException {
        if (this.color == null) {
            this.color = color;
        }
    }
    public String getReturnedType() throws FatalException {
        return "SpecialTextDrawFigure";
    }
    protected String getJavaBasePrefix() throws FatalException {
        return localVariableName;
    }

    /**
     * Becomes true only once getExecutableContent has registered this figure's name under
     * SpecialTextDrawFigure in these resources; before that, callers must ask for the full
     * executable content.
     */
    public boolean isInline(ExecutableResources resources) throws FatalException {
        if (resources.isVariableNameExisting(localVariableName, getReturnedType())) {
            return true;
        }
        return false;
    }
    public String getInline(ExecutableResources resources) throws FatalException {
        if (resources.isVariableNameExisting(localVariableName, getReturnedType())) {
            // Already printed, so a new name is not created :
            return resources.getVariableName(localVariableName, getReturnedType());
        }
        return super.getInline(resources);
    }
    public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
        // A second request for the same figure returns content whose main variable is the existing
        // name and which has no lines, so the constructor call is never emitted twice in one set
        // of resources.
        if (resources.isVariableNameExisting(localVariableName, getReturnedType())) {
            // Already printed, return instead a minimum of code :
            return new JcExecutableContent(resources.getVariableName(localVariableName, getReturnedType()));
        }
        MelbaClassResources mclassResources = (MelbaClassResources)resources.getClassResources();
        // The generated code uses the name returned here, not localVariableName, because only the
        // returned name is known to be registered in these resources.
        final String mainVarName = resources.addVariableName(localVariableName, getReturnedType());
        final JcExecutableContent content = new JcExecutableContent(mainVarName);
        // Emits the constructor call with the figure's required bounds; for example, a pageCount
        // figure with max size 100 by 20 at (10, 5) yields new
        // SpecialTextDrawFigure(SpecialTextDrawFigure.PREDEFINEDTYPE_PAGECOUNT, new Dimension(100,
        // 20), 10, 5).
        content.appendLine("SpecialTextDrawFigure "+mainVarName+" = new SpecialTextDrawFigure("+melbaType(type)
                +", "+"new Dimension("+getRequiredMaxWidth()+", "+getRequiredMaxHeight()+")"
                +", "+getRequiredX()+", "+getRequiredY()+");");
        // Word wrap is always written, even when false, whereas the alignment setters below are
        // conditional.
        content.appendLine(mainVarName+".setModeWordWrap("+bWordWrap+");");
        // An alignment code of 1 emits no setter line, leaving the generated figure with whatever
        // alignment it has on construction; any other code is translated by JgTextDrawFigure.
        if (halign != JgTextDrawFigure.HALIGN_LEFT) {
            content.appendLine(mainVarName+".setModeHAlign("
                    + JgTextDrawFigure.melbaHAlign(halign)
                    + ");");
        }
        if (valign != JgTextDrawFigure.VALIGN_TOP) {
            content.appendLine(mainVarName+".setModeVAlign("
                    + JgTextDrawFigure.melbaVAlign(valign)
                    + ");");
        }
        if (font != null) {
            content.appendLine(mainVarName+".setTextFont("+font.getInline(resources)+");");
        }
        if (color != null) {
            final String colorVarName;
            // A color that cannot be written as an expression has its declaration lines appended
            // first, so its variable exists before the setColor line refers to it.
            if (color.isInline(resources)) {
                colorVarName = color.getInline(resources);
            } else {
                final JcExecutableContent colorContent;
                content.append(colorContent = color.getExecutableContent(resources));
                colorVarName = colorContent.getMainVariableName();
            }
            content.appendLine(mainVarName+".setColor("+colorVarName+");");
        }
        // The base-class customization is appended last, after all of this figure's own setters.
        printCommonCustomization(content, resources, mainVarName);
        return content;
    }
    public int getType() throws FatalException {
        return type;
    }
    /**
     * Translates the internal type code into the constant name written into the generated source;
     * the default branch is reached only by a code that convertType never produces.
     */
    private static String melbaType(int predefinedType) throws FatalException {
        final String melbaType;
        switch(predefinedType) {
            case TYPE_PAGENUMERO :
                melbaType = "SpecialTextDrawFigure.PREDEFINEDTYPE_PAGENUMERO";
                break;
            case TYPE_PAGECOUNT :
                melbaType = "SpecialTextDrawFigure.PREDEFINEDTYPE_PAGECOUNT";
                break;
            case TYPE_PAGENUMERO_ON_COUNT :
                melbaType = "SpecialTextDrawFigure.PREDEFINEDTYPE_PAGENUMERO_ON_COUNT";
                break;
            case TYPE_TITLE :
                melbaType = "SpecialTextDrawFigure.PREDEFINEDTYPE_TITLE";
                break;
            default :
                throw FatalException.createFromStaticMethod(FatalException.INTERNAL,
                        "Predefined type is unknown: "+predefinedType);
        }
        return melbaType;
    }
}
