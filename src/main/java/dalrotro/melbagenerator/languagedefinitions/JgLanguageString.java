/*
 * Reads a languageString element: its optional applyOn and key attributes and its text content.
 * Code generation uses the text as an inline Java string literal rather than a variable. Missing
 * applyOn or key is not rejected while parsing; it is reported as a FatalException with code 2
 * only when the corresponding getter is called.
 */
package dalrotro.melbagenerator.languagedefinitions;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * An languageString.
 */

public class JgLanguageString extends AbstractAnalysedElementJavaGenerator
{

			/**
			 * Creates an XmlElementAnalyser creating JgLanguageString instances.
			 */
			public static XmlElementAnalyser createXmlElementAnalyser ()
										throws FatalException
			{
					return new XmlElementAnalyser () {

							public AnalysedElement analyseContent (XmlElementContent xmlContent)
															throws FatalException
							{
									return new JgLanguageString (xmlContent);
							}

					};
			}

			/* **--** constructor **--** **--** **--** **--** **--** **--** **--** **--** */

			private JgLanguageString (XmlElementContent xmlContent) throws FatalException
			{
					super (xmlContent);

					// applyOn attribute
					sashipaApplyOn = xmlContent.getAttributes ().get ("applyOn", null);
					// key attribute
					sashipaKey = xmlContent.getAttributes ().get ("key", null);
					// PC Data
					stringValue = xmlContent.getPcData ();
					// Missing PC data becomes the empty string, so getValue and getInline never
					// see null.
					if (stringValue == null) stringValue = "";
			}

			/* **--** methods **--** **--** **--** **--** **--** **--** **--** **--** **--** */


			/**
			 * Gets the value of the applyOn attribute, never null.
			 */
			public String getSashipaApplyOn () throws FatalException
			{
					// Reading the attribute with a null default lets parsing succeed; the
					// requirement is enforced here, on first use.
					if (sashipaApplyOn == null) throw new FatalException (FatalException.USER_ERROR,
										this, "applyOn is missing in a simpleDialogBox");
					return sashipaApplyOn;
			}

			/**
			 * Gets the value of the key attribute, never null.
			 */
			public String getSashipaKey () throws FatalException
			{
					if (sashipaKey == null) throw new FatalException (FatalException.USER_ERROR,
										this, "key is missing in a simpleDialogBox");
					return sashipaKey;
			}

			/**
			 * Gets the value of the value, never null.
			 */
			public String getValue () throws FatalException
			{ return stringValue; }

			// doc inherited
			public String getReturnedType () throws FatalException
			{ return "String"; }

			// doc inherited
			protected String getJavaBasePrefix () throws FatalException
			{ return "languageString"; }

			// doc inherited
			protected String getName () throws FatalException
			{ return null; }

			// doc inherited
			public boolean isInline (ExecutableResources exeResources)
										throws FatalException
			{ return true; }

			// doc inherited
			public String getInline (ExecutableResources exeResources)
										throws FatalException
			{ return JcJavaString.javaEncodeString (stringValue); }

			/* **--** private data **--** **--** **--** **--** **--** **--** **--** **--** */

			private String sashipaApplyOn;
			private String sashipaKey;
			/**
			 * Raw text of the element. isInline answers true, and getInline hands it out encoded
			 * by JcJavaString.javaEncodeString.
			 */
			private String stringValue;

}
