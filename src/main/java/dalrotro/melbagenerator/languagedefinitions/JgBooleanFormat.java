/*
 * Reads a boolean format element and emits Java statements that build a BooleanValueFormater from
 * it. The element holds one display yes/no pair, one export yes/no pair and any number of save
 * pairs. The constructor reads all of these texts up front. getExecutableContent then emits the
 * construction, setValueToDisplay, setValueToExport and one addValueToSave per save pair, in
 * document order. The constructor is private, so instances are created only through the analyser
 * returned by createXmlElementAnalyser.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * This class generates the java code to create a new Melba boolean value format.
 * 
 */                      
public class JgBooleanFormat extends JgValueFormat {

	private String displayYes;
	private String displayNo;
	private String exportYes;
	private String exportNo;
	/**
	 * SaveBooleanFormat pairs in document order; the list is empty when there are no
	 * saveBooleanFormat children.
	 */
	private List lstSaveBooleanFormat;
	
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			// The XML reader calls this for each matching element, and the result wraps the
			// element's content in a new instance.
			public AnalysedElement analyseContent(XmlElementContent aeaContent) throws FatalException {
				return new JgBooleanFormat(aeaContent);
			}
		};
	}

	/**
	 * Create a JgBooleanFormat using the booleanFormat ABE of the 
	 * element contained in analysedElement.
	 * 
	 * @param analysedElement the XML content of the boolean format
	 */
	private JgBooleanFormat(XmlElementContent analysedElement) throws FatalException {
		super(2, analysedElement);
		// The display, export and save sections all use the same child names, booleanFormatYes and
		// booleanFormatNo, for their two texts.
		XmlElementContent aeaDisplayBooleanFormat = analysedElement.getUniqueChild("displayBooleanFormat");
		displayYes = aeaDisplayBooleanFormat.getUniqueChild("booleanFormatYes").getPcData();
		displayNo = aeaDisplayBooleanFormat.getUniqueChild("booleanFormatNo").getPcData();

		
		XmlElementContent aeaExportBooleanFormat = analysedElement.getUniqueChild("exportBooleanFormat");
		exportYes = aeaExportBooleanFormat.getUniqueChild("booleanFormatYes").getPcData();
		exportNo = aeaExportBooleanFormat.getUniqueChild("booleanFormatNo").getPcData();
		
		lstSaveBooleanFormat = new ArrayList();
		// With zero saveBooleanFormat children, the loop adds nothing and no addValueToSave lines
		// are generated.
		Iterator itSaveBooleanFormat = analysedElement.getChildList("saveBooleanFormat").listIterator();
		while (itSaveBooleanFormat.hasNext()) {
			XmlElementContent aeaSaveBooleanFormat = (XmlElementContent) itSaveBooleanFormat.next();
			SaveBooleanFormat newSaveBooleanFormat = new SaveBooleanFormat(
					aeaSaveBooleanFormat.getUniqueChild("booleanFormatYes").getPcData(), 
					aeaSaveBooleanFormat.getUniqueChild("booleanFormatNo").getPcData());
			lstSaveBooleanFormat.add(newSaveBooleanFormat);
		}
	}
	
	public String getReturnedType() throws FatalException {
		return "BooleanValueFormater";
	}
	
	protected String getJavaBasePrefix() throws FatalException {
		return "booleanFormater";
	}

	public final JcExecutableContent getExecutableContent(ExecutableResources execContent) throws FatalException {
		MelbaClassResources res = (MelbaClassResources) execContent.getClassResources();
		String variableName;
		// In class-variable mode, the formatter is assigned to this.<variable>. Otherwise a local
		// name is requested from the resources based on "bFormat" plus the name, so the name
		// "Flag" gives the base "bFormatFlag".
		if (isModeClassVariableResponsible()) {
			variableName = "this." + getVariableName();
		} else {
			String varPrefix = "bFormat";
			if (getName() != null) varPrefix += getName();
			variableName = execContent.addVariableNameBasedOn(varPrefix);
		}
		JcExecutableContent content = new JcExecutableContent(variableName);
		// Marker comment in the generated code, naming the variable being built.
		content.appendLine("// - " + variableName);
		
		if (isModeClassVariableResponsible()) {
			// Field mode emits only an assignment, while local mode emits a typed declaration such
			// as BooleanValueFormater bFormatFlag = new BooleanValueFormater();.
			content.appendLine(variableName + " = new " + getReturnedType() + "();");
		} else {
			content.appendLine(getReturnedType() + " " + variableName + " = new " + getReturnedType() + "();");
		}
		
		// Texts become Java string literals through javaEncodeString, with the yes text first and
		// the no text second, as in the setters below.
		content.appendLine(variableName + ".setValueToDisplay(" 
						+ JcJavaString.javaEncodeString(displayYes) + ", "
						+ JcJavaString.javaEncodeString(displayNo) + ");");
		
		content.appendLine(variableName + ".setValueToExport(" 
				+ JcJavaString.javaEncodeString(exportYes) + ", "
				+ JcJavaString.javaEncodeString(exportNo) + ");");

		// One addValueToSave line per save pair, in the order the pairs were read.
		Iterator itSaveBooleanFormat = lstSaveBooleanFormat.listIterator();
		while (itSaveBooleanFormat.hasNext()) {
			SaveBooleanFormat saveBoolFormat = (SaveBooleanFormat) itSaveBooleanFormat.next();
			content.appendLine(variableName + ".addValueToSave(" 
							+ JcJavaString.javaEncodeString(saveBoolFormat.getSaveYes()) 
							+ ", "
							+ JcJavaString.javaEncodeString(saveBoolFormat.getSaveNo()) 
							+ ");");
		}
		
		// The content's main variable is variableName, so a caller can use it as the value
		// expression once these lines have been appended.
		return content;
	}

	
	/**
	 * Holds one yes/no text pair for saving; it is set only in the constructor.
	 */
	private static class SaveBooleanFormat {
		private String saveYes;
		private String saveNo;
		
		public SaveBooleanFormat(String saveYes, String saveNo) throws FatalException {
			this.saveYes = saveYes;
			this.saveNo = saveNo;
		}
		
		public String getSaveYes() throws FatalException {
			return saveYes;
		}
		
		public String getSaveNo() throws FatalException {
			return saveNo;
		}
	}
}
