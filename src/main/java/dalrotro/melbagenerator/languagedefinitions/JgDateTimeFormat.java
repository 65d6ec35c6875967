/*
 * Turns a date-and-time format element read from XML into Java source that builds a
 * DateTimeValueFormater. The constructor reads the display format, the export format and any
 * number of save format strings. ParseDateTimeFormat splits each string into seven separators
 * alternating with six parts, recognising year, month, day, hour, minute and second tokens.
 * getExecutableContent then emits one setManualDisplayFormat call, one setManualExportFormat call
 * and one addManualSaveFormat call per save format, each passing those thirteen values in order.
 * All parsing happens during construction, and generation only reads the stored results.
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
	
	Handles date and time format components.
	
	The methods {@link #getExecutableContent}() returns an intialization of an instance
	of <code>DateTimeValueFormater</code>.
 */ 
public class JgDateTimeFormat extends JgValueFormat {
	
	/**	Explained a date and time format. */
	private static class ParseDateTimeFormat {
		/**	Creates an instance of {@link ParseDateTimeFormat} analyzing the date format from the Sashipa file. */
		public ParseDateTimeFormat(String sashipa) throws FatalException {
			// Parsing happens here, once, so every getter below only returns a stored field.
			init(sashipa);
		}
		/** Returns the separator 1 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaSepar1() throws FatalException {
			return separ1;
		}
		/** Returns the separator 2 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaSepar2() throws FatalException {
			return separ2;
		}
		/** Returns the separator 3 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaSepar3() throws FatalException {
			return separ3;
		}
		/** Returns the separator 4 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaSepar4() throws FatalException {
			return separ4;
		}
		/** Returns the separator 5 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaSepar5() throws FatalException {
			return separ5;
		}
		/** Returns the separator 6 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaSepar6() throws FatalException {
			return separ6;
		}
		/** Returns the separator 7 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaSepar7() throws FatalException {
			return separ7;
		}
		/** Returns the part 1 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaPart1() throws FatalException {
			return part1;
		}
		/** Returns the part 2 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaPart2() throws FatalException {
			return part2;
		}
		/** Returns the part 3 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaPart3() throws FatalException {
			return part3;
		}
		/** Returns the part 4 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaPart4() throws FatalException {
			return part4;
		}
		/** Returns the part 5 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaPart5() throws FatalException {
			return part5;
		}
		/** Returns the part 6 for the <code>DateTimeValueFormater</code> in the Java code.	*/
		public String getMelbaPart6() throws FatalException {
			return part6;
		}
		
		private void init(String sashipa) throws FatalException {
			
			// The cursor and source string are shared state for the extract methods, so they must
			// be reset before the first extraction.
			nextIndex = 0;
			sashipaDateTimeFormat = sashipa;
			
			// The strict alternation yields thirteen values. For "dd/mm/yyyy hh:mn:ss": separ1 is
			// null, part1 is DAY, separ2 is "/", part2 is MONTH, separ3 is "/", part3 is YEAR,
			// separ4 is " ", part4 is HOUR, separ5 is ":", part5 is MINUTE, separ6 is ":", part6
			// is SECOND, and separ7 is null. Formats with fewer tokens end in null separators and
			// PART_NOTHING parts.
			separ1 = extractSeparator();
			part1 = extractContentPart();
			separ2 = extractSeparator();
			part2 = extractContentPart();
			separ3 = extractSeparator();
			part3 = extractContentPart();
			separ4 = extractSeparator();
			part4 = extractContentPart();
			separ5 = extractSeparator();
			part5 = extractContentPart();
			separ6 = extractSeparator();
			part6 = extractContentPart();
			separ7 = extractSeparator();
		}
		/**
		 * Copies characters until the end or the start of any of the six tokens, leaving the
		 * cursor on that token. It returns null instead of an empty string when nothing was
		 * copied, for example between adjacent tokens.
		 */
		private String extractSeparator() throws FatalException {
			StringBuffer php = new StringBuffer();
			while (true) {
				if (nextIndex >= sashipaDateTimeFormat.length())
					break;
				// "mm" (month) and "mn" (minute) differ in their second character, so the order of
				// these tests does not change which token matches. Matching is case-sensitive.
				if (isSubStringEquals("yyyy"))
					break;
				if (isSubStringEquals("mm"))
					break;
				if (isSubStringEquals("dd"))
					break;
				if (isSubStringEquals("hh"))
					break;
				if (isSubStringEquals("mn"))
					break;
				if (isSubStringEquals("ss"))
					break;
				php.append(sashipaDateTimeFormat.charAt(nextIndex));
				nextIndex++;
			}
			if (php.length() == 0)
				return null;
			return php.toString();
		}
		/**
		 * Consumes the token at the cursor and returns a Java constant expression for the
		 * generated code. Since extractSeparator stops only at a token or at the end, PART_NOTHING
		 * means the string is exhausted, and the cursor stays put.
		 */
		private String extractContentPart() throws FatalException {
			if (isSubStringEquals("yyyy")) {
				nextIndex += "yyyy".length();
				return "AbstractDateTimeValueFormater.PART_YEAR";
			}
			if (isSubStringEquals("mm")) {
				nextIndex += "mm".length();
				return "AbstractDateTimeValueFormater.PART_MONTH";
			}
			if (isSubStringEquals("dd")) {
				nextIndex += "dd".length();
				return "AbstractDateTimeValueFormater.PART_DAY";
			}
			if (isSubStringEquals("hh")) {
				nextIndex += "hh".length();
				return "AbstractDateTimeValueFormater.PART_HOUR";
			}
			if (isSubStringEquals("mn")) {
				nextIndex += "mn".length();
				return "AbstractDateTimeValueFormater.PART_MINUTE";
			}
			if (isSubStringEquals("ss")) {
				nextIndex += "ss".length();
				return "AbstractDateTimeValueFormater.PART_SECOND";
			}
			return "AbstractDateTimeValueFormater.PART_NOTHING";
		}
		/**
		 * Compares str with the characters at the cursor without advancing. The bounds check
		 * returns false near the end, e.g. a trailing "s" tested against "ss", instead of letting
		 * charAt go out of range.
		 */
		private boolean isSubStringEquals(String str) throws FatalException {
			int len = str.length();
			if (len == 0)
				return false;
			if (len + nextIndex > sashipaDateTimeFormat.length())
				return false;
			
			for (int i = 0; i < len; i++) {
				if (str.charAt(i) != sashipaDateTimeFormat.charAt(nextIndex + i))
					return false;
			}
			return true;
		}
		/**
		 * Source text and read position, meaningful only while init runs.
		 */
		private String sashipaDateTimeFormat;
		private int nextIndex;
		/**
		 * Any separator may be null when the matching stretch is empty.
		 */
		private String separ1, separ2, separ3, separ4, separ5, separ6, separ7;
		private String part1, part2, part3, part4, part5, part6;
	}
	
	/** Creates an analyser producing instances of {@link JgDateTimeFormat}.	*/
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			@Override
			public AnalysedElement analyseContent(XmlElementContent element) throws FatalException {
				// A new instance is built for each analysed element, so no parsed state is shared.
				return new JgDateTimeFormat(element);
			}
		};
	}
	/** Creates an instance from the content of the XML element.	*/
	private JgDateTimeFormat(XmlElementContent element) throws FatalException {
		super(4, element);
		// Display and export formats each come from one named child. Save formats come from a list
		// that may be empty, which leaves the generated code with no addManualSaveFormat call.
		displayDateTimeFormat = new ParseDateTimeFormat(element.getUniqueChild("displayDateTimeFormat").getPcData());
		exportDateTimeFormat = new ParseDateTimeFormat(element.getUniqueChild("exportDateTimeFormat").getPcData());
		// Keeps ParseDateTimeFormat objects in XML order, which fixes the order of the generated
		// save-format calls.
		lstSaveDateTimeFormat = new ArrayList();
		for (Iterator it = element.getChildList("saveDateTimeFormat").listIterator(); it.hasNext();) {
			XmlElementContent xmlElemSaveDateTimeFormat = (XmlElementContent) it.next();
			ParseDateTimeFormat saveFormat = new ParseDateTimeFormat(xmlElemSaveDateTimeFormat.getPcData());
			lstSaveDateTimeFormat.add(saveFormat);
		}	//	for each <saveDateTimeFormat>
	}
	/** Returns the name of the returned object. */
	public String getReturnedType() throws FatalException {
		return "DateTimeValueFormater";
	}
	/** Returns the prefix of the Java variable names.	*/
	protected String getJavaBasePrefix() throws FatalException {
		return "dateTimeFormater";
	}
	/**
		Returns code for structure <code>DateTimeValueFormater</code> of Melba.
	
		@param	execResources	Resources of the executable code being generated.
		@throws	FatalException
	*/
	public final JcExecutableContent getExecutableContent(ExecutableResources execResources) throws FatalException {
		//	Retrieve properly the object gathering code for generating Melba classes.
		MelbaClassResources melbaClassRes = (MelbaClassResources) execResources.getClassResources();
		
		String varName;
		// In class-variable mode the generated code assigns the existing field "this." plus the
		// variable name. Otherwise a new local name is requested from the resources based on
		// "dtFormat" plus the element name when present, e.g. "Created" gives the prefix
		// "dtFormatCreated".
		if (isModeClassVariableResponsible()) {
			varName = "this." + getVariableName();
		} else {
			String prefix = "dtFormat";
			if (getName() != null) {
				prefix += getName();
			}
			varName = execResources.addVariableNameBasedOn(prefix);
		}
		
		JcExecutableContent execContent = new JcExecutableContent(varName);
		
		// Emits a marker comment into the generated source before the variable is built.
		execContent.appendLine("// - " + varName);
		// The field already exists, so only an assignment is emitted, whereas the local case needs
		// a typed declaration.
		if (isModeClassVariableResponsible()) {
			execContent.appendLine(varName + " = new " + getReturnedType() + "();");
		} else {
			execContent.appendLine(getReturnedType() + " " + varName + " = new " + getReturnedType() + "();");
		}
		
		//	Display and export formats
		execContent.appendLine(varName + ".setManualDisplayFormat(" + JcJavaString.javaEncodeString(displayDateTimeFormat.getMelbaSepar1()) + ", " + displayDateTimeFormat.getMelbaPart1() + ", " + JcJavaString.javaEncodeString(displayDateTimeFormat.getMelbaSepar2()) + ", " + displayDateTimeFormat.getMelbaPart2() + ", " + JcJavaString.javaEncodeString(displayDateTimeFormat.getMelbaSepar3()) + "," + displayDateTimeFormat.getMelbaPart3() + ", " + JcJavaString.javaEncodeString(displayDateTimeFormat.getMelbaSepar4()) + "," + displayDateTimeFormat.getMelbaPart4() + ", " + JcJavaString.javaEncodeString(displayDateTimeFormat.getMelbaSepar5()) + "," + displayDateTimeFormat.getMelbaPart5() + ", " + JcJavaString.javaEncodeString(displayDateTimeFormat.getMelbaSepar6()) + "," + displayDateTimeFormat.getMelbaPart6() + ", " + JcJavaString.javaEncodeString(displayDateTimeFormat.getMelbaSepar7()) + ");");
		// As with the display call before it, separators become Java string literals and parts are
		// written as constants, alternating separ1, part1 through part6, separ7, so the thirteen
		// arguments must stay in this exact order.
		execContent.appendLine(varName + ".setManualExportFormat(" + JcJavaString.javaEncodeString(exportDateTimeFormat.getMelbaSepar1()) + ", " + exportDateTimeFormat.getMelbaPart1() + ", " + JcJavaString.javaEncodeString(exportDateTimeFormat.getMelbaSepar2()) + ", " + exportDateTimeFormat.getMelbaPart2() + ", " + JcJavaString.javaEncodeString(exportDateTimeFormat.getMelbaSepar3()) + "," + exportDateTimeFormat.getMelbaPart3() + ", " + JcJavaString.javaEncodeString(exportDateTimeFormat.getMelbaSepar4()) + "," + exportDateTimeFormat.getMelbaPart4() + ", " + JcJavaString.javaEncodeString(exportDateTimeFormat.getMelbaSepar5()) + "," + exportDateTimeFormat.getMelbaPart5() + ", " + JcJavaString.javaEncodeString(exportDateTimeFormat.getMelbaSepar6()) + "," + exportDateTimeFormat.getMelbaPart6() + ", " + JcJavaString.javaEncodeString(exportDateTimeFormat.getMelbaSepar7()) + ");");
		//	Save formats
		for (Iterator it = lstSaveDateTimeFormat.listIterator(); it.hasNext();) {
			// Each save format adds one addManualSaveFormat call with the same thirteen-argument
			// layout.
			ParseDateTimeFormat saveDateTimeFormat = (ParseDateTimeFormat) it.next();
			execContent.appendLine(varName + ".addManualSaveFormat(" + JcJavaString.javaEncodeString(saveDateTimeFormat.getMelbaSepar1()) + ", " + saveDateTimeFormat.getMelbaPart1() + ", " + JcJavaString.javaEncodeString(saveDateTimeFormat.getMelbaSepar2()) + ", " + saveDateTimeFormat.getMelbaPart2() + ", " + JcJavaString.javaEncodeString(saveDateTimeFormat.getMelbaSepar3()) + "," + saveDateTimeFormat.getMelbaPart3() + ", " + JcJavaString.javaEncodeString(saveDateTimeFormat.getMelbaSepar4()) + "," + saveDateTimeFormat.getMelbaPart4() + ", " + JcJavaString.javaEncodeString(saveDateTimeFormat.getMelbaSepar5()) + "," + saveDateTimeFormat.getMelbaPart5() + ", " + JcJavaString.javaEncodeString(saveDateTimeFormat.getMelbaSepar6()) + "," + saveDateTimeFormat.getMelbaPart6() + ", " + JcJavaString.javaEncodeString(saveDateTimeFormat.getMelbaSepar7()) + ");");
		}
		
		// The returned content is tagged with the variable name so callers can refer to the built
		// formatter.
		return execContent;
	}

	/* Properties */
	
	/** The Sashipa format of the date displayed on the screen.	*/
	private ParseDateTimeFormat displayDateTimeFormat;
	/** The Sashipa format of the exported date. */
	private ParseDateTimeFormat exportDateTimeFormat;
	
	/** List of Sashipa save date formats, each parsed separately as each may use different separators. */
	private List lstSaveDateTimeFormat;
	
}
