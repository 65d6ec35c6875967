/*
 * Parses a select-record form element and generates the Java statements that build a
 * SelectRecordForm. Building it needs a research form, which is either referenced or defined
 * inline, plus an optional insert screen and an optional location. The generated code declares the
 * research form first. It then creates the SelectRecordForm, applies common customization and the
 * insert screen, links the research form by its main variable name, and finally places the form.
 */
package dalrotro.melbagenerator.screen.internal;

import java.awt.Point;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgPoint;
import dalrotro.melbagenerator.screen.JgForm;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgSelectRecordForm extends JgAbstractForm
{
	// --------------------<static>------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
	{
		return new XmlElementAnalyser ()
		{
			@Override
			public AnalysedElement analyseContent (XmlElementContent pXec) throws FatalException
			{
				return new JgSelectRecordForm (pXec);
			}
		};
	}
	
	private JgSelectRecordForm (XmlElementContent pXec) throws FatalException
	{
		super (pXec);
		// The insert screen can come from this attribute or from the insertScreen child element.
		// Only the child element can carry a schemaFk.
		insertScreenRef = pXec.getAttributes().get ("insertScreen", null);
		if (insertScreenRef!=null) {
			System.err.println ("BE CARREFULL ! When you'll replace the insertScreen attribute by "+
					"the insertScreen element, you have to specify the schemaFk target (if it is needed)");
		}
		if (pXec.isChildExisting ("location"))	location=((JgPoint)
				pXec.getUniqueChild ("location")).getPoint();
		// The research form is either a reference or an inline form, so the field is typed as the
		// common JgForm.
		if (pXec.isChildExisting ("researchFormRef"))
			researchForm = (JgResearchFormRef) pXec.getUniqueChild ("researchFormRef");
		else
			researchForm = (JgResearchForm) pXec.getUniqueChild ("researchForm");
		if (pXec.isChildExisting ("insertScreen"))
		{
			// Declaring both the attribute and the element is rejected rather than letting one
			// silently override the other.
			if (insertScreenRef!=null) {
				throw new FatalException (FatalException.USER_ERROR, this, "In selectRecordForm, "+
					"Cannot have the insertScreen attribute and the insertScreen element. "+
					"Please remove the insertScreen attribute.");
			}
			XmlElementContent fXec = pXec.getUniqueChild ("insertScreen");
			insertScreenRef = fXec.getAttributes ().get("screen");
			// A null schemaFk means the generated setCardFormInsert call gets no foreign-key
			// argument.
			insertScreenSchemaFkName = fXec.getAttributes ().get("schemaFk", null);
		}
		
		
	}
	
	// -----------------------<query>------------------------------------------------
	@Override
	public String getReturnedType () throws FatalException
	{
		return "SelectRecordForm";
	}

	// -----------------------<inline>-----------------------------------------------
	@Override
	protected String getJavaBasePrefix () throws FatalException
	{
		return "fSelectRecord";
	}
	
	// ------------------------<generate>---------------------------------
	@Override
	public JcExecutableContent getExecutableContent (ExecutableResources pResources)
		throws FatalException
	{
		MelbaClassResources res = (MelbaClassResources) pResources.getClassResources();
		String base = "selectRecord";
		if (getName()!=null) {
			base += JcJavaString.upperCaseFirstLetter (getName());
		}
		// The variable name is derived from the form name. For example, name client gives the base
		// selectRecordClient, and the resources choose the final unique variable from that base.
		String rc = pResources.addVariableNameBasedOn (base);
		JcExecutableContent content = new JcExecutableContent (rc);
		content.appendLine ("// - ResearchForm");
		pResources.addVariableNameBasedOn ("search");
		// The research form's statements are appended before the SelectRecordForm is declared,
		// because the later setResearchForm line refers to the research form's main variable.
		JcExecutableContent fje = researchForm.getExecutableContent (pResources);
		content.append (fje);
		content.appendLine ("// - SelectRecordForm");
		content.appendLine ("SelectRecordForm "+rc+" = new SelectRecordForm("+
				JcJavaString.javaEncodeString (getTitle())+");");
		printCommonCustomization (content, pResources, rc);
		// In read-only mode the insert screen is left out entirely, even when one is configured.
		if (!res.isModeReadOnly() && insertScreenRef!=null) {
			String fk = "";
			if (insertScreenSchemaFkName!=null) {
				// With a schemaFk, the call becomes setCardFormInsert(<screen call>, <schema fk
				// variable>); without one, it has a single argument.
				fk = ", "+res.getSchemaFkVariable (insertScreenSchemaFkName);
			}
			content.appendLine (rc+".setCardFormInsert("+res.getScreenMethodCall (insertScreenRef)+fk+");");
		}
		content.appendLine (rc+".setResearchForm("+fje.getMainVariableName()+");");
		// the location element is optional
		if (location!=null) {
			// For a location at x 10 and y 20, this emits rc.setLocation(10, 20);.
			content.appendLine (rc+".setLocation("+location.x+", "+location.y+");");
		}
		return content;
	}
	
	// --------------------<attributes>------------------------------------------------------
	private JgForm	researchForm;
	private String	insertScreenRef;
	private String	insertScreenSchemaFkName;
	private Point	location;
}
