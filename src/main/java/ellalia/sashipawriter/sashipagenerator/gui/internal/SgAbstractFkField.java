/*
 * Base for form fields backed by a foreign key; subclasses supply only the element name through
 * getXmlMarkupName. It holds the key, display flags, an optional label, navigation screen names
 * and a final location. Callers configure it through the mutators and initGoChoose, and the layout
 * step fixes its position with setDefinitiveLocation and checks its size with setDefinitiveSize.
 * getXmlElement then writes only the values that differ from their defaults.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.GuiSharedComponents;
import ellalia.sashipawriter.sashipagenerator.gui.SgField;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

public abstract class SgAbstractFkField
	extends
		SgField
{
	/**
	 * Both constructors dereference schemaFk, so it must be non-null. When the key points back at
	 * its own source table, filter sensitivity is switched off, so getXmlElement will write
	 * filterSensitive.
	 */
	public SgAbstractFkField(String name, SgSchemaFk schemaFk)
		throws FatalException
	{
		super(name);
		this.schemaFk = schemaFk;

		SgSchemaTable sourceSchemaTable = schemaFk.getSourceSchemaTable();
		SgSchemaTable referencedSchemaTable = schemaFk.getReferencedSchemaTable();
		if (sourceSchemaTable.equals(referencedSchemaTable))
		{
			// self-referencing fk: the field is not filter sensitive
			this.setFilterSensitive(false);
		}
	}

	/**
	 * Same as the named constructor, but it passes no name to SgField, so getXmlElement adds a
	 * name attribute only if isXmlNameExisting reports one.
	 */
	public SgAbstractFkField(SgSchemaFk schemaFk)
		throws FatalException
	{
		this.schemaFk = schemaFk;

		SgSchemaTable sourceSchemaTable = schemaFk.getSourceSchemaTable();
		SgSchemaTable referencedSchemaTable = schemaFk.getReferencedSchemaTable();
		if (sourceSchemaTable.equals(referencedSchemaTable))
		{
			// self-referencing fk: the field is not filter sensitive
			this.setFilterSensitive(false);
		}
	}

	/**
	 * The go screen is always the card screen of the referenced table. The choose screen is the
	 * select-record screen for this key when the referenced table's volume estimation is exactly
	 * 3. Otherwise it is the card screen, but only if that table allows insertion; if not, it
	 * stays null. bGo and bChoose decide which results are stored, and bChoose true with a null
	 * result clears any earlier choose screen.
	 */
	public void initGoChoose(GuiSharedComponents guiSharedComponents, boolean bGo, boolean bChoose)
		throws FatalException
	{
		SgSchemaTable schemaTable = this.getSchemaFk().getReferencedSchemaTable();

		String goScreenXmlName = guiSharedComponents.getCardScreenXmlName(schemaTable);
		String chooseScreenXmlName = null;
		if (schemaTable.getVolumeEstimation() == SgSchemaTable.VOLUME_VERYBIG)
		{
			chooseScreenXmlName = guiSharedComponents.getSelectRecordScreenXmlName(this.getSchemaFk());
		}
		else
		{
			// otherwise the card screen is used for choosing, if insertion is allowed
			if (schemaTable.isInsertAllowed())
			{
				chooseScreenXmlName = goScreenXmlName;
			}
		}
		if (bGo)
		{
			this.setGoScreenXmlName(goScreenXmlName);
		}
		if (bChoose)
		{
			this.setChooseScreenXmlName(chooseScreenXmlName);
		}
	}

	// MUTATORS
	public void setFilterSensitive(boolean bFilterSensitive)
		throws FatalException
	{
		this.bFilterSensitive = bFilterSensitive;
	}

	public void setReadOnly(boolean bReadOnly)
		throws FatalException
	{
		this.bReadOnly = bReadOnly;
	}

	public void setSave(boolean bSave)
		throws FatalException
	{
		this.bSave = bSave;
	}

	public void setDependentOfMainSelectQueryBuilder(boolean bDependentOfMainSelectQueryBuilder)
		throws FatalException
	{
		this.bDependentOfMainSelectQueryBuilder = bDependentOfMainSelectQueryBuilder;
	}

	public void setLabel(String label)
		throws FatalException
	{
		this.label = label;
	}

	public void setGoScreenXmlName(String goScreenXmlName)
		throws FatalException
	{
		this.goScreenXmlName = goScreenXmlName;
	}

	public void setChooseScreenXmlName(String chooseScreenXmlName)
		throws FatalException
	{
		this.chooseScreenXmlName = chooseScreenXmlName;
	}

	// ACCESSORS
	public boolean isSchemaFkExisting()
		throws FatalException
	{
		return schemaFk!=null;
	}

	/**
	 * Throws FatalException rather than returning null, so a misuse fails with a message that
	 * names this field.
	 */
	public SgSchemaFk getSchemaFk()
		throws FatalException
	{
		if (!this.isSchemaFkExisting())
		{
			throw new FatalException(this, "Method disabled, please check isSchemaFkExisting() before");
		}
		return this.schemaFk;
	}

	/**
	 * Checks the field for null itself instead of going through getSchemaFk, so printing never
	 * reaches that method's exception.
	 */
	public String toString()
	{
		if (this.schemaFk!=null)
		{
			return "fkField:"+super.toString()+":"+this.schemaFk.toString();
		}
		return "fkField:"+super.toString();
	}

	// SgField implementation
	public String getLabel()
		throws FatalException
	{
		// An explicit label wins, otherwise the key's singular name is returned; getXmlElement
		// writes a label element only for an explicit label.
		if (this.label != null)
		{
			return this.label;
		}
		return this.getSchemaFk().getSingularName();
	}

	public void setDefinitiveLocation(int x, int y)
		throws FatalException
	{
		this.definitiveLocation = new SgLocation(x,y);
	}

	/**
	 * Stores nothing. It only checks that the layout gave exactly the maximum width and height,
	 * and throws FatalException on any difference, such as (200, 25) against a maximum of (200,
	 * 30).
	 */
	public void setDefinitiveSize(int width, int height)
		throws FatalException
	{
		if
		(
			(width!=this.getMaximumWidth())
			||
			(height!=this.getMaximumHeight())
		)
		{
			throw new FatalException(this, "Definitive size doesn't match ("+width+", "+height+") with required ("+this.getMaximumWidth()+", "+this.getMaximumHeight()+")");
		}
	}

	// XmlGenerator implementation
	public XcXmlElement getXmlElement()
		throws FatalException
	{
		// Built first but appended after location and label, so the children always come as
		// location, label, schemaFkRef, go, choose, and each optional one is skipped when unset.
		XcXmlElement xmlElement = new XcXmlElement("schemaFkRef");
		xmlElement.addAttribute("schemaFk", this.getSchemaFk().getXmlName());

		XcXmlElement labelXmlElement = null;
		if (this.label != null)
		{
			labelXmlElement = new XcXmlElement("label");
			labelXmlElement.appendPcData(this.label);
		}
		XcXmlElement goXmlElement = null;
		if (this.goScreenXmlName != null)
		{
			goXmlElement = new XcXmlElement("go");
			goXmlElement.addAttribute("screen", this.goScreenXmlName);
		}
		XcXmlElement chooseXmlElement = null;
		if (this.chooseScreenXmlName != null)
		{
			chooseXmlElement = new XcXmlElement("choose");
			chooseXmlElement.addAttribute("screen", this.chooseScreenXmlName);
		}

		XcXmlElement fkFieldXmlElement = new XcXmlElement(this.getXmlMarkupName());
		if (this.isXmlNameExisting())
		{
			fkFieldXmlElement.addAttribute("name", this.getXmlName());
		}
		// Flag attributes are written only when they differ from the field defaults
		// (filterSensitive true, readOnly false, save true), so a field left at its defaults gets
		// none of them.
		if (!this.bFilterSensitive)
		{
			fkFieldXmlElement.addAttribute("filterSensitive", SashipaGeneratorToolkit.toSashipaBoolean(this.bFilterSensitive));
		}
		if (this.bReadOnly)
		{
			fkFieldXmlElement.addAttribute("readOnly", SashipaGeneratorToolkit.toSashipaBoolean(this.bReadOnly));
		}
		if (!this.bSave)
		{
			fkFieldXmlElement.addAttribute("save", SashipaGeneratorToolkit.toSashipaBoolean(this.bSave));
		}
		if (!this.bDependentOfMainSelectQueryBuilder)
		{
			// the property by default is true, so we save this propertie only if it is false
			fkFieldXmlElement.addAttribute("dependentOfMainSelectQueryBuilder", SashipaGeneratorToolkit.toSashipaBoolean(this.bDependentOfMainSelectQueryBuilder));
		}
		if (this.definitiveLocation != null)
		{
			fkFieldXmlElement.addXmlElement(this.definitiveLocation.getXmlElement());
		}
		if (labelXmlElement != null)
		{
			fkFieldXmlElement.addXmlElement(labelXmlElement);
		}
		fkFieldXmlElement.addXmlElement(xmlElement);
		if (goXmlElement != null)
		{
			fkFieldXmlElement.addXmlElement(goXmlElement);
		}
		if (chooseXmlElement != null)
		{
			fkFieldXmlElement.addXmlElement(chooseXmlElement);
		}
		return fkFieldXmlElement;
	}

	// TO BE CODED METHODS
	protected abstract String getXmlMarkupName() throws FatalException;

	// FIELDS
	private boolean bReadOnly = false;
	private boolean bSave = true;
	private boolean bDependentOfMainSelectQueryBuilder = true;
	/**
	 * Starts true; the constructors clear it for self-referencing keys.
	 */
	private boolean bFilterSensitive = true;
	private String label;
	private SgSchemaFk schemaFk;
	private String goScreenXmlName;
	/**
	 * Null means no choose element is written; initGoChoose decides when it stays null.
	 */
	private String chooseScreenXmlName;
	private SgLocation definitiveLocation;
}
