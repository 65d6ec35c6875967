/*
 * Turns an integerFormat XML element into generated Java source that builds and configures an
 * IntegerValueFormater. The constructor reads one display setting and one export setting, each
 * with a base and an optional minimum digit count. It also reads a list of save formats, each with
 * its own ignored characters and digit limits. getExecutableContent later emits, in a fixed order,
 * a declaration or assignment, a NumberFormat for the default locale, the display and export
 * settings, and one addSaveFormat call per save format. A missing digit attribute is held as -1.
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
 * An integerFormat.
 */

public class JgIntegerFormat
				extends JgValueFormat
{

			/**
			 * Creates an XmlElementAnalyser creating JgIntegerFormat instances.
			 */
			public static XmlElementAnalyser createXmlElementAnalyser ()
										throws FatalException
			{
					// The parsing happens in the constructor, so every element handed to
					// analyseContent yields a fully read JgIntegerFormat.
					return new XmlElementAnalyser () {

							public AnalysedElement analyseContent (XmlElementContent xmlContent)
															throws FatalException
							{
									return new JgIntegerFormat (xmlContent);
							}

					};
			}

			/* **--** constructor **--** **--** **--** **--** **--** **--** **--** **--** */

			private JgIntegerFormat (XmlElementContent xmlContent) throws FatalException
			{
					super (7, xmlContent);
					// Exactly one displayIntegerFormat child and one exportIntegerFormat child are
					// fetched with getUniqueChild. A minimumDigitNumber attribute that is absent
					// on either becomes -1, which getExecutableContent treats as not set.
					XmlElementContent xmlContentChild;

					// displayIntegerFormat
					xmlContentChild = xmlContent.getUniqueChild ("displayIntegerFormat");
					// basedOn attribute
					display_basedOn = JgValueFormat.convertBasedOn (xmlContentChild
										.getAttributes ().get ("basedOn"));
					// minimumDigitNumber attribute
					display_minimumDigitNumber = xmlContentChild.getAttributes ()
										.getInt ("minimumDigitNumber", -1);

					// exportIntegerFormat
					xmlContentChild = xmlContent.getUniqueChild ("exportIntegerFormat");
					// basedOn attribute
					export_basedOn = JgValueFormat.convertBasedOn (xmlContentChild
										.getAttributes ().get ("basedOn"));
					// minimumDigitNumber attribute
					export_minimumDigitNumber = xmlContentChild.getAttributes ()
										.getInt ("minimumDigitNumber", -1);

					// There may be zero or more saveIntegerFormat children. They are kept in
					// document order, and that order is the order of the generated addSaveFormat
					// calls. With none, no addSaveFormat line is emitted.
					lstSaveIntegerFormat = new ArrayList ();
					Iterator itSaveIntegerFormat =
										xmlContent.getChildList ("saveIntegerFormat").listIterator ();
					while (itSaveIntegerFormat.hasNext ()) {
							xmlContentChild = (XmlElementContent) itSaveIntegerFormat.next ();
							int basedOn = JgValueFormat.convertBasedOn (xmlContentChild
										.getAttributes ().get ("basedOn"));
							SaveIntegerFormat saveInteger = new SaveIntegerFormat (basedOn);

							// Unlike the display and export settings, -1 here is stored as is and
							// later written literally into the addSaveFormat call rather than
							// suppressing anything.
							int minimumDigitNumber = xmlContentChild.getAttributes ()
										.getInt ("minimumDigitNumber", -1);
							int maximumDigitNumber = xmlContentChild.getAttributes ()
										.getInt ("maximumDigitNumber", -1);
							saveInteger.setMinimumDigitNumber (minimumDigitNumber);
							saveInteger.setMaximumDigitNumber (maximumDigitNumber);

							Iterator itIgnoredCharacter =
										xmlContentChild.getChildList ("ignoredCharacter").listIterator ();
							while (itIgnoredCharacter.hasNext ()) {
									// Each ignoredCharacter child contributes its PC data,
									// appended in document order.
									AnalysedElement ae = (AnalysedElement) itIgnoredCharacter.next ();
									saveInteger.addIgnoredCharacter (ae.getPcData ());
							}
							lstSaveIntegerFormat.add (saveInteger);
					}
			}

			/* **--** methods **--** **--** **--** **--** **--** **--** **--** **--** **--** */

			// doc inherited
			public String getReturnedType () throws FatalException
			{ return "IntegerValueFormater"; }

			// doc inherited
			protected String getJavaBasePrefix () throws FatalException
			{ return "integerFormater"; }

			// doc inherited
			public final JcExecutableContent getExecutableContent (ExecutableResources exeResources)
										throws FatalException
			{
					// The class resources must be a MelbaClassResources, since the default locale
					// is looked up through them below; any other type fails this cast.
					MelbaClassResources melbaResources = (MelbaClassResources) exeResources
										.getClassResources ();
					String currentVariableName;
					// In class-variable mode the formatter lives in a field named by
					// getVariableName. Otherwise a local name is requested from the resources,
					// based on "iFormat" plus the format's name when it has one. For example, a
					// name Price gives the base iFormatPrice.
					if (isModeClassVariableResponsible ())
							currentVariableName = "this." + getVariableName ();
					else {
							String variableBasedOn = "iFormat";
							if (getName () != null) variableBasedOn += getName ();
							currentVariableName = exeResources.addVariableNameBasedOn (variableBasedOn);
					}

					JcExecutableContent result = new JcExecutableContent (currentVariableName);

					result.appendLine ("// - " + currentVariableName);
					// A field only needs assigning, while a local needs its type declared too:
					// IntegerValueFormater iFormatX = new IntegerValueFormater();.
					if (isModeClassVariableResponsible ())
							result.appendLine (currentVariableName + " = new "
												+ getReturnedType () + "();");
					else
							result.appendLine (getReturnedType () + " "
												+ currentVariableName + " = new "
												+ getReturnedType () + "();");
					// The NumberFormat is built for the default locale's inline Java expression,
					// as produced by getInline on the element that getDefaultLocale returns.
					String default_locale =
										getDefaultLocale (melbaResources).getInline (exeResources);
					result.appendLine (currentVariableName
										+ ".setNumberFormat(NumberFormat.getNumberInstance(" + default_locale
										+ "));");
					result.appendLine (currentVariableName + ".setDisplayMode("
										+ JgValueFormat.getMelbaBasedOn (display_basedOn) + ");");
					// The setter line is written only when the attribute was present; for -1 the
					// generated formatter keeps its own default.
					if (display_minimumDigitNumber != -1)
							result.appendLine (currentVariableName + ".setDisplayMinimumDigitNumber("
												+ display_minimumDigitNumber + ");");
					result.appendLine (currentVariableName + ".setExportMode("
										+ JgValueFormat.getMelbaBasedOn (export_basedOn) + ");");
					if (export_minimumDigitNumber != -1)
							result.appendLine (currentVariableName + ".setExportMinimumDigitNumber("
												+ export_minimumDigitNumber + ");");
					// Each save format becomes one line. For example, a save format with ignored
					// characters a and b, minimum 2 and an absent maximum yields a call whose last
					// arguments are new String[] {encoded a, encoded b}, 2, -1.
					Iterator itSaveFormats = lstSaveIntegerFormat.listIterator ();
					while (itSaveFormats.hasNext ()) {
							SaveIntegerFormat saveInteger = (SaveIntegerFormat) itSaveFormats.next ();
							result.appendLine (currentVariableName + ".addSaveFormat("
												+ JgValueFormat.getMelbaBasedOn (saveInteger.getBasedOn ())
												+ ", " + saveInteger.getJavaEncodedIgnoredCharacters ()
												+ ", " + saveInteger.getMinimumDigitNumber ()
												+ ", " + saveInteger.getMaximumDigitNumber () + ");");
					}

					return result;
			}

			/* **--** private data **--** **--** **--** **--** **--** **--** **--** **--** */

			private int display_basedOn;
			private int display_minimumDigitNumber = -1; // -1 = not set
			private int export_basedOn;
			private int export_minimumDigitNumber = -1; // -1 = not set
			/**
			 * SaveIntegerFormat entries filled by the constructor, in XML order.
			 */
			private List lstSaveIntegerFormat;

			/**
			 * Plain holder for one saveIntegerFormat element. Its values are set once by the
			 * constructor and read back unchanged during code generation.
			 */
			private static class SaveIntegerFormat
			{
					private int basedOn;
					private int minDigitNumber;
					private int maxDigitNumber;

					public SaveIntegerFormat (int basedOn) throws FatalException
					{
							this.basedOn = basedOn;
					}

					public void setMinimumDigitNumber (int minimumDigitNumber) throws FatalException
					{
							this.minDigitNumber = minimumDigitNumber;
					}

					public void setMaximumDigitNumber (int maximumDigitNumber) throws FatalException
					{
							this.maxDigitNumber = maximumDigitNumber;
					}

					public void addIgnoredCharacter (String ignoredCharacter) throws FatalException
					{ lstIgnoredCharacter.add (ignoredCharacter); }

					public int getMinimumDigitNumber () throws FatalException
					{ return minDigitNumber; }

					public int getMaximumDigitNumber () throws FatalException
					{ return maxDigitNumber; }

					public int getBasedOn () throws FatalException
					{ return basedOn; }

					/**
					 * Every entry is prefixed with ", " and the first prefix is then stripped. For
					 * example, entries a and b give "encoded a, encoded b" inside the braces,
					 * while an empty list gives new String[] {}.
					 */
					public String getJavaEncodedIgnoredCharacters () throws FatalException
					{
							StringBuffer buffer = new StringBuffer ();
							Iterator itIgnoredCharacter = lstIgnoredCharacter.listIterator ();
							while (itIgnoredCharacter.hasNext ()) {
									String ignoredCharacter = (String) itIgnoredCharacter.next ();
									buffer.append (", ");
									buffer.append (JcJavaString.javaEncodeString (ignoredCharacter));
							}
							String inside = (buffer.length () > 2) ? buffer.substring (2) : "";

							return "new String[] {" + inside + "}";
					}

					/**
					 * This initializer runs before any constructor body, so the list already
					 * exists when addIgnoredCharacter is first called.
					 */
					private List lstIgnoredCharacter = new ArrayList ();

			} // End of class SaveIntegerFormat.

}
