/*
 * Reads an update dialog element with exactly three simple dialog children, keyed question, report
 * and error. It generates Java code that builds each child dialog and then an UpdSimpleResponseBox
 * from the three. The constructor validates the children, sorts them into fields and marks the
 * error dialog to beep. getExecutableContent later emits the children's code ahead of the box
 * constructor that refers to their variables.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgUpdateDialogBox extends  AbstractAnalysedElementJavaGenerator {

    /*
     * Factory
     */

    public static XmlElementAnalyser createXmlElementAnalyser
                                            () throws FatalException {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(XmlElementContent
                                xmlElementContent) throws FatalException {
                return new JgUpdateDialogBox(xmlElementContent);
            }
        };
    }

    /*
     * Construction
     */

    private JgUpdateDialogBox(XmlElementContent content) throws FatalException {
        super(content);

        // Both attributes may be absent. They are stored as null here and rejected only when the
        // getters below are called.
        sashipaApplyOn = content.getAttributes().get("applyOn", null);
        sashipaKey = content.getAttributes().get("key", null);

        // The count check comes first so the loop below can index 0 to 2 without going out of
        // range. Each child is cast to JgSimpleDialogBox, so the children must already have been
        // analysed into that type.
        List lstSimpleDialogBox = content.getChildList("simpleDialogBox");
        if (lstSimpleDialogBox.size()!=3) {
            throw new FatalException(FatalException.USER_ERROR, this,
                    "In UpdateDialogBox "+sashipaApplyOn+"."
                    +sashipaKey+", it should have three "
                    +"SimpleDialogBox. Currently: "+lstSimpleDialogBox.size());
        }

        // A repeated key overwrites the earlier child and leaves another key unset. For example,
        // keys question, question, error leave dialogReport null, which the checks after the loop
        // turn into a fatal error.
        for (int i=0 ; i<3 ; i++) {
            JgSimpleDialogBox aSimpleDialog = (JgSimpleDialogBox)
                                lstSimpleDialogBox.get(i);
            if (aSimpleDialog.getSashipaKey().equals("question")) {
                dialogQuestion = aSimpleDialog;
            } else if (aSimpleDialog.getSashipaKey().equals("report")) {
                dialogReport = aSimpleDialog;
            } else if (aSimpleDialog.getSashipaKey().equals("error")) {
                dialogError = aSimpleDialog;
            } else {
                throw new FatalException(FatalException.USER_ERROR, this,
                        "Unknown key for SimpleDialogBox in UpdateDialogBox: "
                        +aSimpleDialog.getSashipaKey());
            }

        }

        if (dialogQuestion==null) {
            throw new FatalException(FatalException.USER_ERROR, this,
                    "In UpdateDialogBox "+sashipaApplyOn+"."
                    +sashipaKey+", 'question' SimpleDialogBox is missing");
        }
        if (dialogReport==null) {
            throw new FatalException(FatalException.USER_ERROR, this,
                    "In UpdateDialogBox "+sashipaApplyOn+"."
                    +sashipaKey+", 'report' SimpleDialogBox is missing");
        }
        if (dialogError==null) {
            throw new FatalException(FatalException.USER_ERROR, this,
                    "In UpdateDialogBox "+sashipaApplyOn+"."
                    +sashipaKey+", 'error' SimpleDialogBox is missing");
        }

        // The error dialog is the only one set to beep, and this happens at construction, before
        // any code is generated.
        dialogError.setBeep(true);
    }

    /*
     * Access
     */

    public String getSashipaApplyOn() throws FatalException {
        // Fails on a missing applyOn attribute instead of returning null.
        if (sashipaApplyOn==null) {
            throw new FatalException(FatalException.USER_ERROR,
                    this, "applyOn is missing in a simpleDialogBox");
        }
        return sashipaApplyOn;
    }


    public String getSashipaKey() throws FatalException {
        if (sashipaKey==null) {
            throw new FatalException(FatalException.USER_ERROR,
                    this, "key is missing in a simpleDialogBox");
        }
        return sashipaKey;
    }


    /*
     * AbstractAnalysedElementJavaGenerator
     */

    public String getReturnedType() throws FatalException {
        return "UpdSimpleResponseBox";
    }


    protected String getJavaBasePrefix() throws FatalException {
        return "updateDialog";
    }

    /**
     * With no name, the variable base is just the prefix "updateDialog", and the resources make it
     * unique.
     */
    protected String getName() throws FatalException {
        return null;
    }


    public JcExecutableContent getExecutableContent(ExecutableResources resources)
            throws FatalException {
        MelbaClassResources melbaResource = (MelbaClassResources)
                                resources.getClassResources();
        String sJavaBase = getJavaBasePrefix();
        if (getName()!=null) {
            sJavaBase += getName();
        }
        // The box name is reserved before the child dialogs request theirs.
        String sJavaBoxName = resources.
                            addVariableNameBasedOn(sJavaBase);

        JcExecutableContent execContent = new JcExecutableContent(sJavaBoxName);
        execContent.appendLine("// - UpdateDialog " + sashipaApplyOn
                + " - " + sashipaKey);

        // The children are appended in question, report, error order, each bringing its own
        // statements and main variable.
        JcExecutableContent execQuestion = dialogQuestion.getExecutableContent(resources);
        execContent.append(execQuestion);

        JcExecutableContent execReport = dialogReport.getExecutableContent(resources);
        execContent.append(execReport);

        JcExecutableContent execError = dialogError.getExecutableContent(resources);
        execContent.append(execError);

        // The box is declared last because its constructor arguments are the children's main
        // variable names, which must already be defined. The argument order matches question,
        // report, error.
        execContent.appendLine(getReturnedType()+" "
                    +sJavaBoxName+" = new "+getReturnedType()+"("
                    +execQuestion.getMainVariableName()+", "
                    +execReport.getMainVariableName()+", "
                    +execError.getMainVariableName()+");");

        return execContent;
    }

    /*
     * Data
     */
    private String sashipaApplyOn;
    private String sashipaKey;

    private JgSimpleDialogBox dialogQuestion;
    private JgSimpleDialogBox dialogReport;
    private JgSimpleDialogBox dialogError;

}
