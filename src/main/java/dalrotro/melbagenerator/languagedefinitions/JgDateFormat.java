/*
 * Turns a date format element read from XML into Java source that builds a DateValueFormater. The
 * constructor reads the display format, the export format and any number of save format strings.
 * Each string is parsed at once by ParseDateFormat into alternating separators and parts.
 * getExecutableContent then reads only those parsed results and emits one setManualDisplayFormat
 * call, one setManualExportFormat call and one addManualSaveFormat call per save format, each with
 * the same seven arguments in the same order.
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
	
	Handles date format components.
	
	The methods {@link #getExecutableContent}() returns an intialization of an instance of <code>DateValueFormater</code>.
 */ 
public class JgDateFormat extends JgValueFormat {
	
	/**	Explained a date format without time. */
	private static class ParseDateFormat {
		/**	Creates an instance of {@link ParseDateFormat} analyzing the date format from the Sashipa file. */
		public ParseDateFormat(String sashipa) throws FatalException {
			// Parsing happens here, once, so every getter below only returns a stored field and
			// never re-reads the string.
			init(sashipa);
		}
		/** Returns the separator 1 for the <code>DateValueFormater</code> in the Java code.	*/
		public String getMelbaSepar1() throws FatalException {
			return separ1;
		}
		/** Returns the separator 2 for the <code>DateValueFormater</code> in the Java code.	*/
		public String getMelbaSepar2() throws FatalException {
			return separ2;
		}
		/** Returns the separator 3 for the <code>DateValueFormater</code> in the Java code.	*/
		public String getMelbaSepar3() throws FatalException {
			return separ3;
		}
		/** Returns the separator 4 for the <code>DateValueFormater</code> in the Java code.	*/
		public String getMelbaSepar4() throws FatalException {
			return separ4;
		}
		/** Returns the part 1 for the <code>DateValueFormater</code> in the Java code.	*/
		public String getMelbaPart1() throws FatalException {
			return part1;
		}
		/** Returns the part 2 for the <code>DateValueFormater</code> in the Java code.	*/
		public String getMelbaPart2() throws FatalException {
			return part2;
		}
		/** Returns the part 3 for the <code>DateValueFormater</code> in the Java code.	*/
		public String getMelbaPart3() throws FatalException {
			return part3;
		}
		
		private void init(String sashipa) throws FatalException {
			
			// The cursor and source string are shared by the extract methods, so they must be
			// reset before the first extraction.
			nextIndex = 0;
			sashipaDateFormat = sashipa;
			
			// The fixed order separator, part, separator, part, separator, part, separator gives
			// seven values. For "dd/mm/yyyy": separ1 is null because the string starts with a
			// token, part1 is PART_DAY, separ2 is "/", part2 is PART_MONTH, separ3 is "/", part3
			// is PART_YEAR, and separ4 is null because the end is reached. Text after the fourth
			// separator is never read.
			separ1 = extractSeparator();
			part1 = extractContentPart();
			separ2 = extractSeparator();
			part2 = extractContentPart();
			separ3 = extractSeparator();
			part3 = extractContentPart();
			separ4 = extractSeparator();
		}
		/**
		 * Copies characters from the cursor until the end of the string or the start of a token,
		 * and leaves the cursor there. It returns null rather than an empty string when two tokens
		 * are adjacent or the cursor is already at a token or at the end.
		 */
		private String extractSeparator() throws FatalException {
			StringBuffer php = new StringBuffer();
			while (true) {
				if (nextIndex >= sashipaDateFormat.length())
					break;
				// Tokens are tested at every position and are case-sensitive, so "MM" or "DD" is
				// kept as separator text.
				if (isSubStringEquals("yyyy"))
					break;
				if (isSubStringEquals("mm"))
					break;
				if (isSubStringEquals("dd"))
					break;
				php.append(sashipaDateFormat.charAt(nextIndex));
				nextIndex++;
			}
			if (php.length() == 0)
				return null;
			return php.toString();
		}
		/**
		 * Consumes the token at the cursor and returns a Java source expression that is pasted
		 * unquoted into the generated call. Because extractSeparator always stops at a token or at
		 * the end, PART_NOTHING is returned only when the string is exhausted, and the cursor then
		 * does not move.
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
			return "AbstractDateTimeValueFormater.PART_NOTHING";
		}
		/**
		 * Tests, without moving the cursor, whether str occurs at the cursor. The length check
		 * keeps charAt in range: with "d" as the last character, "dd" gives 2 + index > length and
		 * returns false.
		 */
		private boolean isSubStringEquals(String str) throws FatalException {
			int len = str.length();
			if (len == 0)
				return false;
			if (len + nextIndex > sashipaDateFormat.length())
				return false;
			
			for (int i = 0; i < len; i++) {
				if (str.charAt(i) != sashipaDateFormat.charAt(nextIndex + i))
					return false;
			}
			return true;
		}
		/**
		 * Source text and read position, valid only during init.
		 */
		private String sashipaDateFormat;
		private int nextIndex;
		/**
		 * Each of these may be null when the matching stretch of the format is empty.
		 */
		private String separ1, separ2, separ3, separ4;
		private String part1, part2, part3;
		
	}
	/** Creates an analyser producing instances of {@link JgDateFormat}.	*/
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
		return new XmlElementAnalyser() {
			@Override
			public AnalysedElement analyseContent(XmlElementContent element) throws FatalException {
				// Each analysed XML element gets its own instance, so parsed formats are never
				// shared between elements.
				return new JgDateFormat(element);
			}
		};
	}
	/** Creates an instance from the content of the XML element.	*/
	private JgDateFormat(XmlElementContent element) throws FatalException {
		super(3, element);
		// Display and export formats are each read from a single named child. Save formats come
		// from a list that may be empty, in which case no addManualSaveFormat line is generated.
		displayDateFormat = new ParseDateFormat(element.getUniqueChild("displayDateFormat").getPcData());
		exportDateFormat = new ParseDateFormat(element.getUniqueChild("exportDateFormat").getPcData());
		// Holds ParseDateFormat objects in XML order, which is the order of the generated
		// addManualSaveFormat calls.
		lstSaveDateFormat = new ArrayList();
		for (Iterator it = element.getChildList("saveDateFormat").listIterator(); it.hasNext();) {
			XmlElementContent xmlElemSaveDateFormat = (XmlElementContent) it.next();
			ParseDateFormat saveFormat = new ParseDateFormat(xmlElemSaveDateFormat.getPcData());
			lstSaveDateFormat.add(saveFormat);
		}	//	for each <saveDateFormat>
	}
	/** Returns the name of the returned object. */
	public String getReturnedType() throws FatalException {
		return "DateValueFormater";
	}
	/** Returns the prefix of the Java variable names.	*/
	protected String getJavaBasePrefix() throws FatalException {
		return "dateFormater";
	}
	/**
		Returns code for structure <code>DateValueFormater</code> of Melba.
	
		@param	execResources	Resources of the executable code being generated.
		@throws	FatalException
	*/
	public final JcExecutableContent getExecutableContent(ExecutableResources execResources) throws FatalException {
		//	Retrieve properly the object gathering code for generating Melba classes.
		MelbaClassResources melbaClassRes = (MelbaClassResources) execResources.getClassResources();
		
		String varName;
		// In class-variable mode the generated code assigns the existing field "this." plus the
		// variable name. Otherwise a fresh local name is derived from "dFormat" plus the element
		// name when present, e.g. name "Birth" gives the prefix "dFormatBirth".
		if (isModeClassVariableResponsible()) {
			varName = "this." + getVariableName();
		} else {
			String prefix = "dFormat";
			if (getName() != null) {
				prefix += getName();
			}
			varName = execResources.addVariableNameBasedOn(prefix);
		}
		
		JcExecutableContent execContent = new JcExecutableContent(varName);
		
		// Emits a comment into the generated code marking where this variable is built.
		execContent.appendLine("// - " + varName);
		// The field is declared elsewhere, so only an assignment is emitted here, while the local
		// case must declare its type.
		if (isModeClassVariableResponsible()) {
			execContent.appendLine(varName + " = new " + getReturnedType() + "();");
		} else {
			execContent.appendLine(getReturnedType() + " " + varName + " = new " + getReturnedType() + "();");
		}
		
		//	Display and export formats
		execContent.appendLine(varName + ".setManualDisplayFormat(" + JcJavaString.javaEncodeString(displayDateFormat.getMelbaSepar1()) + ", " + displayDateFormat.getMelbaPart1() + ", " + JcJavaString.javaEncodeString(displayDateFormat.getMelbaSepar2()) + ", " + displayDateFormat.getMelbaPart2() + ", " + JcJavaString.javaEncodeString(displayDateFormat.getMelbaSepar3()) + ", " + displayDateFormat.getMelbaPart3() + ", " + JcJavaString.javaEncodeString(displayDateFormat.getMelbaSepar4()) + ");");
		// As in the display call before it, separators are encoded as Java string literals and
		// parts are written as constant expressions, in the order separ1, part1, separ2, part2,
		// separ3, part3, separ4.
		execContent.appendLine(varName + ".setManualExportFormat(" + JcJavaString.javaEncodeString(exportDateFormat.getMelbaSepar1()) + ", " + exportDateFormat.getMelbaPart1() + ", " + JcJavaString.javaEncodeString(exportDateFormat.getMelbaSepar2()) + ", " + exportDateFormat.getMelbaPart2() + ", " + JcJavaString.javaEncodeString(exportDateFormat.getMelbaSepar3()) + ", " + exportDateFormat.getMelbaPart3() + ", " + JcJavaString.javaEncodeString(exportDateFormat.getMelbaSepar4()) + ");");
		//	Save formats
		for (Iterator it = lstSaveDateFormat.listIterator(); it.hasNext();) {
			// Each save format yields one additional addManualSaveFormat call with the same
			// seven-argument layout.
			ParseDateFormat saveDateFormat = (ParseDateFormat) it.next();
			execContent.appendLine(varName + ".addManualSaveFormat(" + JcJavaString.javaEncodeString(saveDateFormat.getMelbaSepar1()) + ", " + saveDateFormat.getMelbaPart1() + ", " + JcJavaString.javaEncodeString(saveDateFormat.getMelbaSepar2()) + ", " + saveDateFormat.getMelbaPart2() + ", " + JcJavaString.javaEncodeString(saveDateFormat.getMelbaSepar3()) + ", " + saveDateFormat.getMelbaPart3() + ", " + JcJavaString.javaEncodeString(saveDateFormat.getMelbaSepar4()) + ");");
		}
		
		// The returned content carries the variable name, so callers can refer to the built
		// formatter.
		return execContent;
	}

	/* Properties */
	
	/** The Sashipa format of the date displayed on the screen.	*/
	private ParseDateFormat displayDateFormat;
	/** The Sashipa format of the exported date. */
	private ParseDateFormat exportDateFormat;
	
	/** List of Sashipa save date formats, each parsed separately as each may use different separators. */
	private List lstSaveDateFormat;
}
