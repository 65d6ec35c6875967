/*
 * Holds the layout and behaviour settings shared by generated screen fields and writes the
 * matching Java setter calls for subclasses. The constructor reads attributes and optional
 * children (label, size, default-value query, manual location, colours, fonts) from the XML
 * element; a subclass can skip all of this by passing false. Subclasses implement getInline and
 * getExecutableContent, then call the printCommonCustomization helpers with their generated
 * variable name to append statements; isCommonCustomization reports beforehand whether those
 * helpers would write anything.
 */
package dalrotro.melbagenerator.screen;

import java.awt.Dimension;
import java.awt.Point;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.common.JgDimension;
import dalrotro.melbagenerator.common.JgFont;
import dalrotro.melbagenerator.sqlquery.JgResearchCriteria;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

public abstract class JgField extends AbstractAnalysedElementJavaGenerator
{
	// - paramètres XML
	private String name;
	/**
	 * -1 means the searchEmptyAction attribute was absent; otherwise it holds one of the values
	 * returned by convertFieldEmptyAction.
	 */
	private int searchEmptyAction = -1; // uninitialized int
	private boolean bToSaveInCardForm;
	private String title;
	private boolean bReadOnly;
	private boolean bDependentOfMainSelectQueryBuilder;
	private boolean bReadOnlyWhenFiltered;
	private Dimension size;
	private Point labelLocation;
	private Point fieldLocation;
	private JgColor fieldBackgroundColor;
	private JgColor fieldForegroundColor;
	private JgColor labelBackgroundColor;
	private JgColor labelForegroundColor;
	private JgFont fieldFont;
	private JgFont labelFont;

	// - valeur par defaut dans le champ
	private JgSelectQueryBuilder defaultValueQuery;

	/**
	 * Maps the exact, case-sensitive strings "ignore", "stuck" and "accepte" to 10, 11 and 12; any
	 * other string is a fatal error raised from a static context.
	 */
	public static int convertFieldEmptyAction(String action)
	 throws FatalException
	{
		if (action.equals("ignore"))
		{
			return JgResearchCriteria.EMPTYACTION_IGNORE;
		}
		else if (action.equals("stuck"))
		{
			return JgResearchCriteria.EMPTYACTION_STUCK;
		}
		else if (action.equals("accepte"))
		{
			return JgResearchCriteria.EMPTYACTION_ACCEPTE;
		}
		else
		{
			throw FatalException.createFromStaticMethod(
			 FatalException.USER_ERROR, "Field EmptyAction unknown: " + action
			);
		}
	}

	protected String getName() throws FatalException
	{
		return name;
	}

	protected JgField(XmlElementContent content)
	 throws FatalException
	{
		this(content, true);
	}

	/**
	 * Standard parsing method.
	 * 
	 * Si bLoadAttributes est faux, aucun attribut ni fils XML n'est chargé.
	 */
	protected JgField(XmlElementContent content, boolean bLoadAttributes)
	 throws FatalException
	{
		super(content);

		// chargement impossible pour JgFieldRef
		if (!bLoadAttributes) return;

		// paramètres XML
		name = content.getAttributes().get("name", null);
		String searchEmpty = content.getAttributes().get("searchEmptyAction", null);
		if (searchEmpty != null)
		{
			searchEmptyAction = convertFieldEmptyAction(searchEmpty);
		}
		else
		{
			searchEmptyAction = -1; // uninitialized int
		}
		bToSaveInCardForm = content.getAttributes().getBoolean("save");
		// The lowercase "readonly" attribute takes precedence when present; otherwise "readOnly"
		// is read.
		if (content.getAttributes().get("readonly", null) != null)
		{
			bReadOnly = content.getAttributes().getBoolean("readonly");
		}
		else
		{
			bReadOnly = content.getAttributes().getBoolean("readOnly");
		}
		// Defaults to false when the attribute is absent.
		bReadOnlyWhenFiltered = content.getAttributes().getBoolean(
		 "readOnlyWhenFiltered",
		 false);
		bDependentOfMainSelectQueryBuilder = content.getAttributes().getBoolean(
		 "dependentOfMainSelectQueryBuilder");

		// fils XML
		if (content.isChildExisting("label"))
		{
			title = content.getUniqueChild("label").getPcData();
		}
		if (content.isChildExisting("size"))
		{
			// The size child is cast to JgDimension, so it must have been analysed into that type.
			size = ((JgDimension) content.getUniqueChild("size")).getDimension();
		}
		if (content.isChildExisting("defaultSelectedValue"))
		{
			defaultValueQuery = (JgSelectQueryBuilder)
			 (content.getUniqueChild("defaultSelectedValue").getUniqueChild("selectQueryBuilder"));

			// 23 : type 'agregat'
			defaultValueQuery.setDefaultType(JgSelectQueryBuilder.QUERYBUILDER_AGREGAT);
			// The default type is applied before the check, and any builder whose resulting type
			// is not 23 is rejected.
			if (defaultValueQuery.getType() != JgSelectQueryBuilder.QUERYBUILDER_AGREGAT)
			{
				throw new FatalException(FatalException.USER_ERROR,
				 this, "The selectQueryBuilder must have type 'agregat'"
				 + " in defaultSelectedValue.");
			}
		}
		if (content.isChildExisting("manualFieldLocation"))
		{
			// All four coordinates are read together, so labelLocation and fieldLocation are
			// either both set or both null.
			XmlMarkupAttributes markupAtt = content.getUniqueChild("manualFieldLocation").getAttributes();
			labelLocation = new Point(
			 markupAtt.getInt("xLabel"),
			 markupAtt.getInt("yLabel"));
			fieldLocation = new Point(
			 markupAtt.getInt("xField"),
			 markupAtt.getInt("yField"));
		}
		if (content.isChildExisting("fieldBackgroundColor"))
		{
			fieldBackgroundColor = (JgColor) (
			 content.getUniqueChild("fieldBackgroundColor"));
		}
		if (content.isChildExisting("fieldForegroundColor"))
		{
			fieldForegroundColor = (JgColor) (
			 content.getUniqueChild("fieldForegroundColor"));
		}
		if (content.isChildExisting("labelBackgroundColor"))
		{
			labelBackgroundColor = (JgColor) (
			 content.getUniqueChild("labelBackgroundColor"));
		}
		if (content.isChildExisting("labelForegroundColor"))
		{
			labelForegroundColor = (JgColor) (
			 content.getUniqueChild("labelForegroundColor"));
		}
		if (content.isChildExisting("fieldFont"))
		{
			fieldFont = (JgFont) (
			 content.getUniqueChild("fieldFont"));
		}
		if (content.isChildExisting("labelFont"))
		{
			labelFont = (JgFont) (
			 content.getUniqueChild("labelFont"));
		}
	}

	// ---------------------------------------------------------- inline ou non

	/**
	 * Retourne le code pour un usage en ligne de ce champ.
	 * 
	 * @return	Le code.
	 * @throws FatalException	Si une erreur se produit.
	 */
	public abstract String getInline(ExecutableResources resources,
	 boolean bUsedForSearch)
	 throws FatalException;

	/**
	 * Retourne le code correspondant à ce champ. Le champ est présent sous la
	 * forme d'un ou plusieurs branchement/création suivi d'une variable 'main'.
	 * ("Field mavarprefix;...").
	 * 
	 * @return	Le code du champ.
	 * @throws	FatalException	Si une erreur se produit.
	 */
	public abstract JcExecutableContent getExecutableContent(
	 ExecutableResources resources, boolean bUsedForSearch, boolean bUsedForCardForm)
	 throws FatalException;

	// ---------------------------------------------------------- fonctions utilitaires pour l'enfant

	protected void printCommonCustomization(JcExecutableContent content, ExecutableResources resources, String fieldVarName)
	 throws FatalException
	{
		// Style and state setters are written first, then size and location.
		printCommonCustomizationExceptBounds(content, resources, fieldVarName);
		printCommonCustomizationOnlyBounds(content, resources, fieldVarName);
	}

	protected void printCommonCustomizationExceptBounds(JcExecutableContent content, ExecutableResources resources, String fieldVarName)
	 throws FatalException
	{
		// read only
		if (bReadOnly)
		{
			content.appendLine(fieldVarName + ".setModeReadOnly(true);");
		}
		if (bReadOnlyWhenFiltered)
		{
			content.appendLine(fieldVarName + ".setModeEnabledForUpdate(false);");
		}

		// selectQueryBuilder dependance
		if (!bDependentOfMainSelectQueryBuilder)
		{
			// Written only to turn the dependency off; nothing is emitted when the flag is true.
			content.appendLine(fieldVarName + ".setModeDependentOfMainSelectQueryBuilder(false);");
		}

		// color, font
		if (fieldBackgroundColor != null)
		{
			// Each colour or font is written as the inline expression its own generator returns
			// for the given resources.
			content.appendLine(fieldVarName + ".setBackgroundColor(" + fieldBackgroundColor.getInline(resources) + ");");
		}
		if (fieldForegroundColor != null)
		{
			content.appendLine(fieldVarName + ".setForegroundColor(" + fieldForegroundColor.getInline(resources) + ");");
		}
		if (labelBackgroundColor != null)
		{
			content.appendLine(fieldVarName + ".getComponentLabel().setBackground(" + labelBackgroundColor.getInline(resources) + ");");
		}
		if (labelForegroundColor != null)
		{
			content.appendLine(fieldVarName + ".getComponentLabel().setForeground(" + labelForegroundColor.getInline(resources) + ");");
		}
		if (fieldFont != null)
		{
			content.appendLine(fieldVarName + ".setFieldFont(" + fieldFont.getInline(resources) + ");");
		}
		if (labelFont != null)
		{
			content.appendLine(fieldVarName + ".getComponentLabel().setFont(" + labelFont.getInline(resources) + ");");
		}

	}

	/**
	 * Fonction utilitaire - imprime la taille et la position manuelle du
	 * champ de nom de variable fieldVarName.
	 */
	protected void printCommonCustomizationOnlyBounds(JcExecutableContent content, ExecutableResources resources, String fieldVarName)
	 throws FatalException
	{
		// size
		if (size != null)
		{
			// A size of 120 by 20 yields fieldVarName.setFieldSize(new Dimension(120, 20));.
			content.appendLine(fieldVarName + ".setFieldSize(new Dimension("
			 + size.width + ", " + size.height + "));");
		}

		// label location
		if (fieldLocation != null)
		{
			// The manual location is written only when both points exist; the constructor always
			// sets them together.
			if (labelLocation != null)
			{
				content.appendLine(fieldVarName + ".setManualLocation(" +
				 "new Point(" + fieldLocation.x + ", " + fieldLocation.y + "), " +
				 "new Point(" + labelLocation.x + ", " + labelLocation.y + "));");
			}
		}

	}

	protected String getTitle() throws FatalException
	{
		return this.title;
	}

	// ---------------------------------------------------------- autres accesseurs

	public final boolean isExistsDefaultValueQuery()
	 throws FatalException
	{
		// Callers must check this before getDefaultValueQuery, which throws when no query was set.
		return defaultValueQuery != null;
	}

	public final JgSelectQueryBuilder getDefaultValueQuery()
	 throws FatalException
	{
		if (!isExistsDefaultValueQuery())
		{
			throw new FatalException(this,
			 "no value, please check isExistsDefaultValueQuery() before");
		}
		return defaultValueQuery;
	}

	public final boolean isReadOnly() throws FatalException
	{
		return bReadOnly;
	}

	public final boolean isReadOnlyWhenFiltered() throws FatalException
	{
		return bReadOnlyWhenFiltered;
	}

	public boolean isToSaveInCardForm() throws FatalException
	{
		return bToSaveInCardForm;
	}

	/**
	 * Tests fieldLocation alone; since both points are set together, true also means labelLocation
	 * is set.
	 */
	public boolean hasManualFieldLocation() throws FatalException
	{
		return fieldLocation != null;
	}

	protected boolean isCommonCustomization() throws FatalException
	{
		// Tests the same conditions the two print helpers use, so it is true exactly when
		// printCommonCustomization would append at least one line; any new setting in those
		// helpers must also be added here.
		return (
		 bReadOnly
		 || bReadOnlyWhenFiltered
		 || size != null
		 || (fieldLocation != null && labelLocation != null)
		 || fieldBackgroundColor != null
		 || fieldForegroundColor != null
		 || labelBackgroundColor != null
		 || labelForegroundColor != null
		 || fieldFont != null
		 || labelFont != null
		 || !bDependentOfMainSelectQueryBuilder);
	}

	// ---------------------------------------------------------- setter

	protected void setDefaultValueQuery(JgSelectQueryBuilder defaultValueQuery)
	 throws FatalException
	{
		// Lets a subclass supply or replace the query without the type-23 check the constructor
		// applies.
		this.defaultValueQuery = defaultValueQuery;
	}

}
