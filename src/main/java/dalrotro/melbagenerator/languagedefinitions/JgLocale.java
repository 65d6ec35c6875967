/*
 * Reads a locale element's language, country and variant attributes. It generates an inline
 * expression that constructs a java.util.Locale from them, choosing the one-, two- or
 * three-argument constructor depending on which optional attributes are present. The expression is
 * offered inline rather than through a generated variable.
 */
package dalrotro.melbagenerator.languagedefinitions;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

/**
 * An locale.
 */

public class JgLocale extends AbstractAnalysedElementJavaGenerator
{

			/**
			 * Creates an XmlElementAnalyser creating JgLocale instances.
			 */
			public static XmlElementAnalyser createXmlElementAnalyser ()
										throws FatalException
			{
					return new XmlElementAnalyser () {

							public AnalysedElement analyseContent (XmlElementContent xmlContent)
															throws FatalException
							{
									return new JgLocale (xmlContent);
							}

					};
			}

			/* **--** constructor **--** **--** **--** **--** **--** **--** **--** **--** */

			private JgLocale (XmlElementContent xmlContent) throws FatalException
			{
					super (xmlContent);
					// language is read without a default value, while country and variant fall
					// back to null when absent; those nulls drive the constructor choice in
					// getInline.
					XmlMarkupAttributes markupForLanguage = xmlContent.getAttributes ();

					// language
					language = markupForLanguage.get ("language");

					// country
					country = markupForLanguage.get ("country", null);

					// variant
					variant = markupForLanguage.get ("variant", null);
			}

			/* **--** methods **--** **--** **--** **--** **--** **--** **--** **--** **--** */

			// doc inherited
			public String getReturnedType () throws FatalException
			{ return "Locale"; }

			// doc inherited
			protected String getJavaBasePrefix () throws FatalException
			{ return "locale"; }

			// doc inherited
			protected String getName () throws FatalException
			{ return null; }

			// doc inherited
			public boolean isInline (ExecutableResources exeResources)
										throws FatalException
			{ return true; }

			// doc inherited
			public String getInline (ExecutableResources paramResources) throws FatalException
			{
				// The variant is only used when a country is also present; a variant without a
				// country falls through to the one-argument form. For example, language fr with
				// country CA and no variant gives the two-argument call, each value encoded by
				// javaEncodeString.
				if (country != null && variant != null)
					return "new java.util.Locale("
						+ JcJavaString.javaEncodeString(language) + ", "
						+ JcJavaString.javaEncodeString(country) + ", "
						+ JcJavaString.javaEncodeString(variant) + ")";
				else if (country != null)
					return "new java.util.Locale("
						+ JcJavaString.javaEncodeString(language) + ", "
						+ JcJavaString.javaEncodeString(country) + ")";
				else
					return "new java.util.Locale("
						+ JcJavaString.javaEncodeString(language) + ")";
			}

			/* **--** private data **--** **--** **--** **--** **--** **--** **--** **--** */

			private String language;
			/**
			 * Null when the country attribute is absent.
			 */
			private String country;
			private String variant;

}
