/*
 * Reads a printReport XML element describing page size, orientation, imageable area, optional
 * caption, optional page header and foot, and a single distribution as page content, then
 * generates Java that builds a PagePrintable and a PrintManager around them. The constructor
 * validates the element and passes a default location and width, derived from the imageable area
 * and orientation, to the header, the distribution and the foot. getExecutableContent emits the
 * page setup, then the manager, then the distribution's code, then the parametrable data sources,
 * and finally the header and foot. The distribution's code has to be generated before the
 * data-source loop, because each source's getLastUsedVariableName fails until its own code has
 * been generated.
 */
package dalrotro.melbagenerator.print;

import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgPrintReportImpl extends JgPrintReport {
    public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {
                return new JgPrintReportImpl(content);
            }
        };
    }
    private JgPrintReportImpl(XmlElementContent content) throws FatalException {
        super(content);
        // The name is optional here; without it the variable name is based on "printReport" alone
        // and getXmlName throws.
        name = content.getAttributes().get("name", null);
        // Page informations :
        final XmlElementContent pageFormatChild;
        // When both children exist, pageSize takes precedence over pageFormat.
        if (content.isChildExisting("pageSize")) {
            pageFormatChild = content.getUniqueChild("pageSize");
        } else {
            pageFormatChild = content.getUniqueChild("pageFormat");
        }
        final String sFormat = pageFormatChild.getAttributes().get("format", null);
        // A named format overrides any w and h; only A4 is known, set to 595 by 842, the A4 size
        // in points, and any other name throws.
        if (sFormat != null) {
            if (sFormat.equals("A4")) {
                pageSizeWidth = 595;
                pageSizeHeight = 842;
            } else {
                throw new FatalException(FatalException.USER_ERROR, this,
                        "PrintReport pageFormat unknown: "+sFormat);
            }
        } else {
            // Without a format, both w and h are required; -1 serves as the absent marker, so a
            // literal -1 in the XML is rejected the same way.
            pageSizeWidth = pageFormatChild.getAttributes().getInt("w", -1);
            pageSizeHeight = pageFormatChild.getAttributes().getInt("h", -1);
            if (pageSizeWidth == -1 || pageSizeHeight == -1) {
                throw new FatalException(FatalException.USER_ERROR, this,
                        "The page 'format' must be specified in the element 'printReport.pageFormat'");
            }
        }
        pageOrientation = convertPageOrientation(pageFormatChild.getAttributes().get("orientation"));
        final XmlElementContent imageableAreaChild = content.getUniqueChild("pageImageableArea");
        pageImageableAreaX = imageableAreaChild.getAttributes().getInt("x");
        pageImageableAreaY = imageableAreaChild.getAttributes().getInt("y");
        pageImageableAreaWidth = imageableAreaChild.getAttributes().getInt("w");
        pageImageableAreaHeight = imageableAreaChild.getAttributes().getInt("h");
        pageImageableAreaRelativeLocation = imageableAreaChild.getAttributes().getBoolean("relativeLocation");
        // Caption :
        if (content.isChildExisting("caption")) {
            caption = content.getUniqueChild("caption").getPcData();
        }
        // Page Header :
        if (content.isChildExisting("pageHeader")) {
            pageHeader = (JgPageHeaderOrFoot)content.getUniqueChild("pageHeader");
        }
        // Page Foot :
        if (content.isChildExisting("pageFoot")) {
            pageFoot = (JgPageHeaderOrFoot)content.getUniqueChild("pageFoot");
        }
        // Page Content :
        final XmlElementContent pageContentChild = content.getUniqueChild("pageContent");
        // removeFirstChildY is optional and defaults to false.
        bRemoveFirstY = pageContentChild.getAttributes().getBoolean("removeFirstChildY", false);
        final List distroList = pageContentChild.getChildList();
        // pageContent must hold exactly one child, which becomes the distribution; zero or two
        // children raise a FatalException that names the count and the list.
        if (distroList.size() != 1) {
            throw new FatalException(this, "It should have one unique child in the pageContent element ("
                    + distroList.size()+" : "+distroList+")");
        }
        distribution = (JgDistribution)distroList.get(0);
        // -- Applique les paramètres par défaut à la distribution qui les applique à ses composants...
        final int defReqX;
        final int defReqY;
        // With a relative location the children are placed inside the imageable area, so their
        // default origin is (0, 0); otherwise they get the area's absolute origin, e.g. x=36, y=36
        // gives defaults (36, 36).
        if (pageImageableAreaRelativeLocation) {
            defReqX = 0;
            defReqY = 0;
        } else {
            defReqX = pageImageableAreaX;
            defReqY = pageImageableAreaY;
        }
        final int defReqWidth;
        // In landscape the usable width is the imageable area's height: an area of w=523, h=770
        // gives a default width of 523 in portrait and 770 in landscape. The -1 branch is not
        // reached, since convertPageOrientation returns only the two known codes.
        if (pageOrientation == ORIENTATION_PORTRAIT) {
            defReqWidth = pageImageableAreaWidth;
        } else if (pageOrientation == ORIENTATION_LANDSCAPE) {
            defReqWidth = pageImageableAreaHeight;
        } else {
            defReqWidth = -1;
        }
        // No height is derived from the page; the same -1 goes to all three receivers.
        final int defReqHeight = -1;
        // Header and foot are optional and get defaults only when present; the distribution always
        // gets them.
        if (pageHeader != null) {
            pageHeader.setDefaultAttributes(defReqX, defReqY, defReqWidth, defReqHeight);
        }
        distribution.setDefaultAttributes(defReqX, defReqY, defReqWidth, defReqHeight);
        if (pageFoot != null) {
            pageFoot.setDefaultAttributes(defReqX, defReqY, defReqWidth, defReqHeight);
        }        
    }
    // Orientation :
    public static final int ORIENTATION_PORTRAIT=1;
    public static final int ORIENTATION_LANDSCAPE=2;

    // Attributes :
    private String name;
    private int pageSizeWidth;
    private int pageSizeHeight;
    private int pageOrientation;
    private int pageImageableAreaX;
    private int pageImageableAreaY;
    private int pageImageableAreaWidth;
    private int pageImageableAreaHeight;
    private boolean pageImageableAreaRelativeLocation;
    private String caption;
    private JgPageHeaderOrFoot pageHeader;
    private JgPageHeaderOrFoot pageFoot;
    private JgDistribution distribution;
    private boolean bRemoveFirstY;

    /**
     * Exact, case-sensitive match on "portrait" or "landscape"; anything else throws.
     */
    public static int convertPageOrientation(String sPageType) throws FatalException {
        final int pageType;
        if (sPageType.equals("portrait")) {
            pageType=ORIENTATION_PORTRAIT;
        } else if (sPageType.equals("landscape")) {
            pageType=ORIENTATION_LANDSCAPE;
        } else {
            throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                    "PrintReport pageType unknown: "+sPageType);
        }
        return pageType;
    }

    public String getReturnedType() throws FatalException {
        return "PrintManager";
    }
    protected String getJavaBasePrefix() throws FatalException {
        return "printReport";
    }
    protected String getName() throws FatalException {
        return name;
    }

    public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
        final MelbaClassResources mcResources = (MelbaClassResources)resources.getClassResources();
        // The variable name is based on the prefix followed by the report name, if any :
        String baseName = getJavaBasePrefix();
        if (name != null) {
            baseName = baseName + JcJavaString.upperCaseFirstLetter(name);
        }
        // For example, a report named "invoice" gives the base "printReportInvoice", from which
        // the resources derive the actual variable name.
        final String mainVariableName = resources.addVariableNameBasedOn(baseName);
        final JcExecutableContent content = new JcExecutableContent(mainVariableName);

        content.appendLine("// - PagePrintable");
        // The PagePrintable gets its own name based on "page" and is built first, because the
        // PrintManager constructor below takes it as an argument.
        final String pagePrintableVarName = resources.addVariableNameBasedOn("page");
        content.appendLine("PagePrintable "+pagePrintableVarName+" = new PagePrintable("
                +getMelbaOrientation()+");");
        content.appendLine(pagePrintableVarName+".setPageSize("
                +this.pageSizeWidth+", "+this.pageSizeHeight+");");
        content.appendLine(pagePrintableVarName+".setImageableArea("
                + pageImageableAreaX
                + ", "+this.pageImageableAreaY
                + ", "+this.pageImageableAreaWidth
                + ", "+this.pageImageableAreaHeight
                + ");");
        content.appendLine(pagePrintableVarName+".setRelativeLocation("
                + JcJavaString.javaEncodeBoolean(pageImageableAreaRelativeLocation)
                + ");");

        content.appendLine("// - PrintManager");
        content.appendLine("PrintManager "+mainVariableName+" = new PrintManager("
                +JcJavaString.javaEncodeString(caption)
                +", "+pagePrintableVarName
                +");");
        // -- Gestion de la distribution en premier pour faire la liste des printerDataSource indépendants :
        final JcExecutableContent distributionContent;
        // Generated before the parametrable data-source loop, because that loop reads
        // getLastUsedVariableName, which throws for any source whose getExecutableContent has not
        // run yet.
        content.append(distributionContent = distribution.getExecutableContent(resources));

        content.appendLine("// - ContentPage");
        final String removeFirstYAtt;
        // The second PageContents argument is emitted only when true, so the call reads new
        // PageContents(distrib, true) or just new PageContents(distrib).
        if (bRemoveFirstY) {
            removeFirstYAtt=", "+bRemoveFirstY;
        } else {
            removeFirstYAtt="";
        }
        content.appendLine(pagePrintableVarName+".setPageContents("
                + "new PageContents("+distributionContent.getMainVariableName()+removeFirstYAtt+")"
                + ");");

        // - PrintManager.addParametrablePrintDataSource
        content.appendLine("// - PrintDataSource parametrables");
        final ConstList pdsList = distribution.getPrinterDataSourceList(mcResources);
        // Only sources that depend on the list form query are registered on the manager as
        // parametrable; the others are only declared as part of the distribution's code.
        for(int cpt=0; cpt<pdsList.size(); cpt++) {
            final JgPrinterDataSource pds = (JgPrinterDataSource)pdsList.get(cpt);
            if (pds.isDependentOfListFormQuery()) {
                content.appendLine(mainVariableName+".addParametrablePrintDataSource("
                        +pds.getLastUsedVariableName()+");");
            }
        }
        
        // Page Header :
        final JcExecutableContent pageHeaderContent;
        // Header and foot code comes after the content code, and each is attached to the
        // PagePrintable by its main variable name.
        if (pageHeader != null) {
            content.append(pageHeaderContent = pageHeader.getExecutableContent(resources));
            content.appendLine(pagePrintableVarName+".setPageHeader("
                    + pageHeaderContent.getMainVariableName()+");");
        }
        // Page Foot :
        if (pageFoot != null) {
            final JcExecutableContent pageFootContent;
            content.append(pageFootContent = pageFoot.getExecutableContent(resources));
            content.appendLine(pagePrintableVarName+".setPageFoot("
                    + pageFootContent.getMainVariableName()+");");
        }
        return content;
    }

    /**
     * The default branch is reached only if pageOrientation holds a code that
     * convertPageOrientation never produces.
     */
    private String getMelbaOrientation() throws FatalException {
        final String melbaOrientation;
        switch (this.pageOrientation) {
            case JgPrintReportImpl.ORIENTATION_PORTRAIT :
                melbaOrientation = "PageFormat.PORTRAIT";
                break;
            case JgPrintReportImpl.ORIENTATION_LANDSCAPE:
                melbaOrientation = "PageFormat.LANDSCAPE";
                break;
            default:
                throw new FatalException(this, "Internal orientation is unknown : "+pageOrientation);
        }
        return melbaOrientation;
    }

}
