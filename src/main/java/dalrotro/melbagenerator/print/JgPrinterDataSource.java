/*
 * Reads a printerDataSource element and generates the Java declaration of a PrintDataSource fed by
 * a select query, a query builder, or a record count. The constructor settles the mode, defaulting
 * it from the child element when the attribute is missing, and wraps a merge-mode select query in
 * JgSelectQueryModifier. getExecutableContent remembers the variable name it declared. The report
 * generator then reads that name through getLastUsedVariableName to register the same instance on
 * its PrintManager.
 */
package dalrotro.melbagenerator.print;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgSelectQuery;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgPrinterDataSource extends AbstractAnalysedElementJavaGenerator {

    public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {
                return new JgPrinterDataSource(content);
            }
        };
    }
    
    /** Constructeur */
    private JgPrinterDataSource(XmlElementContent content) throws FatalException {
        super(content);
        // A missing mode attribute is read as "-1", which convertMode maps to -1, meaning not
        // decided yet.
        mode = convertMode(content.getAttributes().get("mode", "-1"));
        if (content.isChildExisting("selectQuery")) {
            elemSource = (JgSelectQuery)content.getUniqueChild("selectQuery");
            // Defaults: a selectQuery child implies merge and a selectQueryBuilder child implies
            // replace; if both exist, selectQuery wins.
            if (mode == -1) {
                mode = MODE_MERGE;
            }
        } else if (content.isChildExisting("selectQueryBuilder")) {
            elemSource = (JgSelectQueryBuilder)content.getUniqueChild("selectQueryBuilder");
            if (mode == -1) {
                mode = MODE_REPLACE;
            }
        } else if (content.isChildExisting("selectQueryModifier")) {
            // A written selectQueryModifier is already the merge of its query with the list's.
            elemSource = (JgSelectQueryModifier)content.getUniqueChild("selectQueryModifier");
            if (mode == -1) {
                mode = MODE_MERGE;
            }
        }
        // With neither a mode attribute nor a query child, the mode stays -1 and analysis fails.
        if (mode == -1) {
            throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                    "Can not determine mode in printerDataSource, please add it as an attribute.");
        }
        if (mode == MODE_DISPATCH_PARENT_VALUES) {
            bDispatchParentValues = true;
            // In dispatch mode no query child is required; the generated constructor argument is
            // maxRecordToExtract, which is -1 when the attribute is absent.
            maxRecordToExtract = content.getAttributes().getInt("maxRecordToExtract", -1);
        } else {
            if (mode == MODE_MERGE && !(elemSource instanceof JgSelectQueryModifier)) {
                // Merge needs a select query or a selectQueryModifier, so mode="merge" with only a
                // selectQueryBuilder child fails here.
                if (elemSource == null || !(elemSource instanceof JgSelectQuery)) {
                    throw new FatalException(FatalException.USER_ERROR, this,
                            "In printerDataSource, mode 'merge' must be used with a selectQuery element.");
                }
                JgSelectQuery baseQueryElement = (JgSelectQuery)elemSource;
                // The select query is replaced by a wrapper around it; isDependentOfListFormQuery
                // relies on elemSource having this wrapper type.
                this.elemSource = new JgSelectQueryModifier(baseQueryElement);
            }
            // In replace mode, a missing query child is caught here.
            if (elemSource == null) {
                throw new FatalException(FatalException.USER_ERROR, this,
                        "In printerDataSource, mode '"+content.getAttributes().get("mode")+"' "
                        +"must be used with a selectQuery or a selectQueryBuilder element.");
            }
        }
    }
    
    public static final int MODE_REPLACE = 1;
    public static final int MODE_MERGE = 2;
    public static final int MODE_DISPATCH_PARENT_VALUES = 3;
    private int mode;
    private JavaGenerator elemSource;

    /**
     * "-1" passes through as the undecided marker; any string other than the three mode names
     * throws.
     */
    public static int convertMode(String sMode) throws FatalException {
        final int mode;
        if (sMode.equals("-1")) {
            mode = -1;
        } else if (sMode.equals("replace")) {
            mode = MODE_REPLACE;
        } else if (sMode.equals("merge")) {
            mode = MODE_MERGE;
        } else if (sMode.equals("dispatchParentValues")) {
            mode = MODE_DISPATCH_PARENT_VALUES;
        } else {
            throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                    "TitleModifier modifier unknown: "+sMode);
        }
        return mode;
    }
    
    public String getReturnedType() throws FatalException {
        return "PrintDataSource";
    }
    protected String getJavaBasePrefix() throws FatalException {
        return "printerDataSource";
    }
    protected String getName() throws FatalException {
        return null;
    }

    public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException {
        final MelbaClassResources mcResources = (MelbaClassResources)resources.getClassResources();
        final String mainVarName = resources.addVariableNameBasedOn(getJavaBasePrefix());
        final JcExecutableContent content = new JcExecutableContent(mainVarName);
        
        // Si on construit une selectQuery pour les données de requête ou si c'est un klone d'une selectQuery :
        lastUsedVariableName = mainVarName;
        final String paramVal;
        // Chooses the constructor argument: in dispatch mode the count (maxRecordToExtract 50
        // gives new PrintDataSource(50)); otherwise the source's inline expression, or, when the
        // source is not inline, its declaration lines are appended first and its variable is
        // passed.
        if (bDispatchParentValues) {
            paramVal = Integer.toString(maxRecordToExtract);
        } else if (elemSource.isInline(resources)) {
            paramVal = elemSource.getInline(resources);
        } else {
            final JcExecutableContent queryContent;
            content.append(queryContent = elemSource.getExecutableContent(resources));
            paramVal = queryContent.getMainVariableName();
        }
        content.appendLine(getReturnedType()+" "+mainVarName
                +" = new "+getReturnedType()
                +"("+paramVal+");"
        );

        return content;
    }
    public boolean isDependentOfListFormQuery() throws FatalException {
        // Dispatch sources always depend on the list form query; replace-mode sources never do,
        // because only merge mode wraps its query in the modifier that is asked here.
        if (bDispatchParentValues) return true;

        final boolean bDepend;
        if (!(elemSource instanceof JgSelectQueryModifier)) {
            // Cette dépendance ne concerne que les JgSelectQuery :
            bDepend = false;
        } else {
            bDepend = ((JgSelectQueryModifier)elemSource).isDependentOfListFormQuery();
        }
        return bDepend;
    }
    // Quelle est le nom de la variable Java de l'instance de PrintDataSource retournée
    // lors du dernier appel à getExecutableContent(resources) :
    public String getLastUsedVariableName() throws FatalException {
        // Throws when called before any getExecutableContent on this instance, since no variable
        // name has been recorded yet.
        if (lastUsedVariableName == null) {
            throw new FatalException(this, "lastUsedVariableName shouldn't be null here");
        }
        return lastUsedVariableName;
    }
    private boolean bDispatchParentValues = false;
    private int maxRecordToExtract;
    private String lastUsedVariableName;
}
