/*
 * Turns a simpleDialogBox XML element into generated Java statements that build a
 * GeneralSimpleResponseBox. The analyser factory calls the constructor, which reads the attributes
 * and child texts once into fields. getExecutableContent later reads those fields and emits one
 * declaration line, plus one call for each optional part that was present. setBeep may be called
 * between the two steps to add a beep call. The applyOn and key getters fail only when asked for
 * an attribute that is missing.
 */
package dalrotro.melbagenerator.languagedefinitions;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSimpleDialogBox extends AbstractAnalysedElementJavaGenerator {

    /**
     * Returns an analyser that builds a new JgSimpleDialogBox from each XML element content it is
     * given, so the private constructor is reached only through this factory.
     */
    public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException
    {
        return new XmlElementAnalyser() {
            public AnalysedElement analyseContent(
                XmlElementContent xmlElementContent)
                    throws FatalException
            {
                return new JgSimpleDialogBox(xmlElementContent);
            }
        };
    }

    private JgSimpleDialogBox(XmlElementContent content)
        throws FatalException
    {
        super(content);
        // applyOn and key are left null when absent, and the missing case is reported only when
        // getSashipaApplyOn or getSashipaKey is called.
        sashipaApplyOn = content.getAttributes().get("applyOn", null);
        sashipaKey = content.getAttributes().get("key", null);
        // The title child is required and read with getUniqueChild. Each child below is optional
        // and left null when absent, and a null field later suppresses its generated line.
        title = content.getUniqueChild("title").getPcData();
        if (content.isChildExisting("buttonYes"))
            buttonYes = content.getUniqueChild("buttonYes").getPcData();
        if (content.isChildExisting("buttonNo"))
            buttonNo = content.getUniqueChild("buttonNo").getPcData();
        if (content.isChildExisting("buttonCancel"))
            buttonCancel = content.getUniqueChild("buttonCancel").getPcData();
        if (content.isChildExisting("messageOnTop"))
            messageOnTop = content.getUniqueChild("messageOnTop").getPcData();
        if (content.isChildExisting("messageOnBottom"))
            messageOnBottom =
                content.getUniqueChild("messageOnBottom").getPcData();
    }

    interface Marker {}

    public void setBeep(boolean _bBeep)
        throws FatalException
    {
        bBeep = _bBeep;
    }

    public String getSashipaApplyOn()
        throws FatalException
    {
        // Throws rather than returning null, so callers can rely on a non-null result.
        if (sashipaApplyOn == null) {
            throw new FatalException(FatalException.USER_ERROR, this,
                "applyOn is missing in a simpleDialogBox");
        }

        return sashipaApplyOn;
    }

    public String getSashipaKey()
        throws FatalException
    {
        if (sashipaKey == null) {
            throw new FatalException(FatalException.USER_ERROR, this,
                "key is missing in a simpleDialogBox");
        }

        return sashipaKey;
    }

    public String getReturnedType()
        throws FatalException
    {
        return "GeneralSimpleResponseBox";
    }

    protected String getJavaBasePrefix()
        throws FatalException
    {
        return "simpleDialog";
    }

    protected String getName()
        throws FatalException
    {
        // Always null here, so getExecutableContent uses the bare prefix as the variable base.
        return null;
    }

    public JcExecutableContent getExecutableContent(
        ExecutableResources resources)
            throws FatalException
    {
        MelbaClassResources classResources =
            (MelbaClassResources) resources.getClassResources();

        String base = getJavaBasePrefix();
        if (getName() != null)
            base = base+getName();
        // Asks the shared resources for a variable name derived from the base, such as one
        // starting with simpleDialog. The returned name, not the base, is used in every emitted
        // line and names the returned content.
        String varName = resources.addVariableNameBasedOn(base);
        JcExecutableContent commands =
            new JcExecutableContent(varName);

        // The first emitted line declares the box and constructs it with the encoded title, so
        // every later line can call methods on varName.
        commands.appendLine(
            getReturnedType() + " " + varName + " = new " + getReturnedType()
            + "(" + JcJavaString.javaEncodeString(title) + ");"
        );

        if (buttonYes != null) {
            commands.appendLine(
                varName + ".addEtat(GeneralSimpleResponseBox.STATE_YES, "
                + JcJavaString.javaEncodeString(buttonYes) + ");"
            );
        }
        if (buttonNo != null) {
            commands.appendLine(
                varName + ".addEtat(GeneralSimpleResponseBox.STATE_NO, "
                + JcJavaString.javaEncodeString(buttonNo) + ");"
            );
        }
        if (buttonCancel != null) {
            commands.appendLine(
                varName + ".addEtat(GeneralSimpleResponseBox.STATE_CANCEL, "
                + JcJavaString.javaEncodeString(buttonCancel) + ");"
            );
        }
        if (messageOnTop != null) {
            commands.appendLine(
                varName + ".setMessageHaut("
                + JcJavaString.javaEncodeString(messageOnTop) + ");"
            );
        }
        if (messageOnBottom != null) {
            commands.appendLine(
                varName + ".setMessageBas("
                + JcJavaString.javaEncodeString(messageOnBottom) + ");"
            );
        }
        // The call is emitted only when beep was enabled, so the argument written is always the
        // encoded true.
        if (bBeep == true) {
            commands.appendLine(
                varName + ".setBeep("
                + JcJavaString.javaEncodeBoolean(bBeep) + ");"
            );
        }

        return commands;
    }

    private String sashipaApplyOn;
    private String sashipaKey;
    private String title;
    private String buttonYes;
    private String buttonNo;
    private String buttonCancel;
    private String messageOnTop;
    private String messageOnBottom;
    private boolean bBeep = false;
}
