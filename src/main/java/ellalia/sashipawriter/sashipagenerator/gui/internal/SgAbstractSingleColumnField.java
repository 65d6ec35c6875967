/*
 * Base for form fields bound to one schema column; the element name comes from a subclass through
 * getXmlMarkupName. It keeps the column, an optional label, an optional default international
 * value, editing flags and a final location. Mutators set these values, and the layout step fixes
 * the location and checks the size. getXmlElement writes only the settings that differ from their
 * defaults.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaColumn;
import ellalia.sashipawriter.sashipagenerator.gui.SgField;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

public abstract class SgAbstractSingleColumnField
	extends
		SgField
{
	public SgAbstractSingleColumnField(String name, SgSchemaColumn schemaColumn)
		throws FatalException
	{
		super(name);
		this.schemaColumn = schemaColumn;
	}

	/**
	 * Neither constructor touches schemaColumn, so a null column is accepted here. It fails only
	 * later: in getSchemaColumn, in getLabel when no label is set, and in getXmlElement.
	 */
	public SgAbstractSingleColumnField(SgSchemaColumn schemaColumn)
		throws FatalException
	{
		this.schemaColumn = schemaColumn;
	}

	// MUTATORS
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

	public void setDefaultInternationalValue(String defaultInternationalValue)
		throws FatalException
	{
		this.defaultInternationalValue = defaultInternationalValue;
	}

	// ACCESSORS
	public boolean isSchemaColumnExisting()
		throws FatalException
	{
		return schemaColumn!=null;
	}

	public SgSchemaColumn getSchemaColumn()
		throws FatalException
	{
		if (!this.isSchemaColumnExisting())
		{
			throw new FatalException(this, "Method disabled, please check isSchemaColumnExisting() before");
		}
		return this.schemaColumn;
	}

	/**
	 * Checks the field for null itself, so printing works even with no column, where
	 * getSchemaColumn would throw.
	 */
	public String toString()
	{
		if (this.schemaColumn!=null)
		{
			return "SingleColumnField:"+super.toString()+":"+this.schemaColumn.toString();
		}
		return "SingleColumnField:"+super.toString();
	}

	// SgField implementation
	public String getLabel()
		throws FatalException
	{
		// An explicit label wins, otherwise the column's singular name is used; getXmlElement
		// writes a label element only when one was set explicitly.
		if (this.label != null)
		{
			return this.label;
		}
		return this.getSchemaColumn().getSingularName();
	}

	public void setDefinitiveLocation(int x, int y)
		throws FatalException
	{
		this.definitiveLocation = new SgLocation(x,y);
	}

	/**
	 * Only validates: the layout must pass exactly the maximum width and height, or FatalException
	 * is thrown; nothing is stored.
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
		// Children are appended as location, label, schemaColumnRef, defaultInternationalValue,
		// and the optional ones are skipped when null. The column reference is always written, so
		// a null column throws here.
		XcXmlElement xmlElement = new XcXmlElement("schemaColumnRef");
		xmlElement.addAttribute("schemaColumn",this.getSchemaColumn().getXmlName());

		XcXmlElement labelXmlElement = null;
		if (this.label != null)
		{
			labelXmlElement = new XcXmlElement("label");
			labelXmlElement.appendPcData(this.label);
		}
		XcXmlElement defaultInternationalValueXmlElement = null;
		if (this.defaultInternationalValue!=null)
		{
			defaultInternationalValueXmlElement = new XcXmlElement("defaultInternationalValue");
			defaultInternationalValueXmlElement.appendPcData(this.defaultInternationalValue);
		}

		XcXmlElement singleColumnFieldXmlElement = new XcXmlElement(this.getXmlMarkupName());
		if (this.isXmlNameExisting())
		{
			singleColumnFieldXmlElement.addAttribute("name", this.getXmlName());
		}
		// Like dependentOfMainSelectQueryBuilder, readOnly and save are written only when they
		// differ from their defaults of false and true.
		if (this.bReadOnly)
		{
			singleColumnFieldXmlElement.addAttribute("readOnly",SashipaGeneratorToolkit.toSashipaBoolean(this.bReadOnly));
		}
		if (!this.bSave)
		{
			singleColumnFieldXmlElement.addAttribute("save",SashipaGeneratorToolkit.toSashipaBoolean(this.bSave));
		}
		if (!this.bDependentOfMainSelectQueryBuilder)
		{
			// the property by default is true, so we save this propertie only if it is false
			singleColumnFieldXmlElement.addAttribute("dependentOfMainSelectQueryBuilder", SashipaGeneratorToolkit.toSashipaBoolean(this.bDependentOfMainSelectQueryBuilder));
		}
		if (this.definitiveLocation != null)
		{
			singleColumnFieldXmlElement.addXmlElement(this.definitiveLocation.getXmlElement());
		}
		if (labelXmlElement != null)
		{
			singleColumnFieldXmlElement.addXmlElement(labelXmlElement);
		}
		singleColumnFieldXmlElement.addXmlElement(xmlElement);
		if (defaultInternationalValueXmlElement!=null)
		{
			singleColumnFieldXmlElement.addXmlElement(defaultInternationalValueXmlElement);
		}
		return singleColumnFieldXmlElement;
	}

	// TO BE CODED METHODS
	protected abstract String getXmlMarkupName() throws FatalException;

	// FIELDS
	private boolean bReadOnly = false;
	private boolean bSave = true;
	private boolean bDependentOfMainSelectQueryBuilder = true;
	private String label;
	private SgSchemaColumn schemaColumn;
	/**
	 * Null means no defaultInternationalValue element is written.
	 */
	private String defaultInternationalValue;
	/**
	 * Stays null until setDefinitiveLocation runs, and getXmlElement then leaves out the location
	 * element.
	 */
	private SgLocation definitiveLocation;
}
