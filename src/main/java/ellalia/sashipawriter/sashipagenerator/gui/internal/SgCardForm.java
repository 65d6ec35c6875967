/*
 * Describes a card form for one schema table and writes it as a "cardForm" XML element.
 * createDefaultCardForm builds a typical instance from the table's properties and a field
 * container chosen by SgFieldContainer. The layout step then reads the fixed size derived from
 * that container, checks it with setDefinitiveSize and records the position with
 * setDefinitiveLocation. The shared static element name must be set before any default form is
 * created, and getXmlElement needs both the container and the definitive location.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaTable;
import ellalia.sashipawriter.sashipagenerator.gui.GuiSharedComponents;
import ellalia.sashipawriter.sashipagenerator.gui.SgForm;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

/**
 * This class represents a card form
 */
public class SgCardForm
	extends
		SgForm
{
	// STATICS METHODS
	public static SgCardForm createDefaultCardForm(SgSchemaTable schemaTable, GuiSharedComponents guiSharedComponents)
		throws FatalException
	{
		// The title is the static element name followed by the table's singular name, so "Card "
		// and "Customer" give "Card Customer". setElementName must run first, or FatalException is
		// thrown. Update-after-insert is turned on only for a non-satellite table that at least
		// one foreign key references.
		SgCardForm cardForm = new SgCardForm(schemaTable);
		cardForm.setTitle(getElementName()+schemaTable.getSingularName());
		cardForm.setPreferredLocation(10, 10);
		cardForm.setUpdateAfterInsert(!schemaTable.isSatelliteTable() && !schemaTable.getDatabase().getSchemaFkForReferenced(schemaTable).isEmpty());
		cardForm.setMultipleInsert(true);
		SgFieldContainer fieldContainer = SgFieldContainer.chooseVisibleFieldsToDisplay(schemaTable, guiSharedComponents, true, true);
		cardForm.setFieldContainer(fieldContainer);
		return cardForm;
	}

	public static void setElementName(String elementName)
		throws FatalException
	{
		// Static, so one value is shared by every card form.
		SgCardForm.elementName = elementName;
	}

	public static String getElementName()
		throws FatalException
	{
		if (elementName==null)
		{
			throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "elementName should be initialised");
		}
		return elementName;
	}


	// CONSTRUCTORS
	public SgCardForm(String name, SgSchemaTable schemaTable)
		throws FatalException
	{
		super(name, schemaTable);
	}

	public SgCardForm(SgSchemaTable schemaTable)
		throws FatalException
	{
		super(schemaTable);
	}

	// MUTATORS
	public void setTitle(String title)
		throws FatalException
	{
		super.setTitle(title);
	}

	public void setPreferredLocation(int x, int y)
		throws FatalException
	{
		super.setPreferredLocation(x,y);
	}

	public void setUpdateAfterInsert(boolean bUpdateAfterInsert)
		throws FatalException
	{
		this.bUpdateAfterInsert = bUpdateAfterInsert;
	}

	public void setMultipleInsert(boolean bMultipleInsert)
		throws FatalException
	{
		this.bMultipleInsert = bMultipleInsert;
	}

	public void setReadOnly(boolean bReadOnly)
		throws FatalException
	{
		this.bReadOnly = bReadOnly;
	}

	public void setFilterWithParentFilter(boolean bFilterWithParentFilter)
		throws FatalException
	{
		this.bFilterWithParentFilter = bFilterWithParentFilter;
	}

	public void setFieldContainer(SgFieldContainer fieldContainer)
		throws FatalException
	{
		this.fieldContainer = fieldContainer;
	}

	// ACCESSORS
	public SgFieldContainer getFieldContainer()
		throws FatalException
	{
		// Throws instead of returning null. The size methods and getXmlElement read the field
		// directly, so they also need setFieldContainer to have been called first.
		if (this.fieldContainer==null)
		{
			throw new FatalException(this, "fieldContainer should be defined here");
		}
		return this.fieldContainer;
	}

	public void setDefinitiveLocation(int x, int y)
		throws FatalException
	{
		this.definitiveLocation = new SgLocation(x,y);
	}

	/**
	 * Only validates that the layout used the fixed size; nothing is stored.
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

	// GuiComponent class implementation
	public int getMaximumWidth()
		throws FatalException
	{
		return this.fieldContainer.getMaximumWidth();
	}
	public int getMaximumHeight()
		throws FatalException
	{
		// Adds 20 and then 25 to the container height. It adds a further 50 when
		// update-after-insert is on and the width is under 330, or 25 when it is off and the width
		// is under 220. A container 100 high and 300 wide gives 195 with update-after-insert and
		// 145 without; at 200 wide without it, the result is 170.
		int height = this.fieldContainer.getMaximumHeight();
		height += 20;
		height += 25;
		if (this.bUpdateAfterInsert)
		{
			if (this.getMaximumWidth()<330)
			{
				height += 50;
			}
		}
		else
		{
			if (this.getMaximumWidth()<220)
			{
				height += 25;
			}
		}
		return height;
	}
	public int getMinimumWidth()
		throws FatalException
	{
		// Minimum equals maximum in both directions, so the form has one fixed size.
		return this.getMaximumWidth();
	}
	public int getMinimumHeight()
		throws FatalException
	{
		return this.getMaximumHeight();
	}

	// XmlGenerator implementation
	public XcXmlElement getXmlElement()
		throws FatalException
	{
		XcXmlElement cardSchemaTableRefXmlElement = new XcXmlElement("cardSchemaTableRef");
		cardSchemaTableRefXmlElement.addAttribute("schemaTable",this.getMainSchemaTable().getXmlName());
		// A read-only form writes "s". An editable form writes "sud" when the table forbids
		// insertion and "sudi" when it allows it.
		if (this.bReadOnly)
		{
			cardSchemaTableRefXmlElement.addAttribute("queries","s");
		}
		else
		{
			if (!this.getMainSchemaTable().isInsertAllowed())
			{
				cardSchemaTableRefXmlElement.addAttribute("queries","sud");
			}
			else
			{
				cardSchemaTableRefXmlElement.addAttribute("queries","sudi");
			}
		}
		// The two insert settings are written only for an editable form on a table that allows
		// insertion, and are left out otherwise.
		if (!this.bReadOnly && this.getMainSchemaTable().isInsertAllowed())
		{
			cardSchemaTableRefXmlElement.addAttribute("updateAfterInsert",SashipaGeneratorToolkit.toSashipaBoolean(this.bUpdateAfterInsert));
			cardSchemaTableRefXmlElement.addAttribute("multipleInsert",SashipaGeneratorToolkit.toSashipaBoolean(this.bMultipleInsert));
		}

		XcXmlElement titleXmlElement = null;
		if (this.isTitleExisting())
		{
			titleXmlElement = new XcXmlElement("title");
			titleXmlElement.appendPcData(this.getTitle());
		}

		XcXmlElement cardFormXmlElement = new XcXmlElement("cardForm");
		if (this.isXmlNameExisting())
		{
			cardFormXmlElement.addAttribute("name", this.getXmlName());
		}
		// add db attribute
		cardFormXmlElement.addAttribute("db",this.getMainSchemaTable().getDatabase().getXmlName());
		// add modeFilterWithParentFilter attribute
		if (this.bFilterWithParentFilter)
		{
			// Written only when true, since false is the field default.
			cardFormXmlElement.addAttribute("modeFilterWithParentFilter",SashipaGeneratorToolkit.toSashipaBoolean(this.bFilterWithParentFilter));
		}
		if (titleXmlElement!=null)
		{
			cardFormXmlElement.addXmlElement(titleXmlElement);
		}
		// Requires setDefinitiveLocation to have been called; the children follow in title,
		// location, cardSchemaTableRef, field container order.
		cardFormXmlElement.addXmlElement(this.definitiveLocation.getXmlElement());
		cardFormXmlElement.addXmlElement(cardSchemaTableRefXmlElement);
		cardFormXmlElement.addXmlElement(this.fieldContainer.getXmlElement());
		return cardFormXmlElement;
	}

	// FIELDS
	private static String elementName;
	private SgFieldContainer fieldContainer;
	private boolean bUpdateAfterInsert = false;
	private boolean bMultipleInsert = true;
	private boolean bReadOnly = false;
	private boolean bFilterWithParentFilter = false;
	private SgLocation definitiveLocation;
}
