/*
 * Holds one column's description: its name, a TYPE_ constant, nullability, primary key membership,
 * a text size and an insert flag. The constructors form a chain in which each sets its own extra
 * field and delegates the rest, so fields that are not passed keep their defaults: not in the PK,
 * size -1 and insert allowed. Every value can later be changed through the setters. Equality is
 * object identity, so any list or set that finds columns by equals must be handed the very same
 * instance.
 */
package ellalia.metadatareader.metadata;

/**
 * Data structure to store a database column description.
 * (it's also referenced by the Primary Key and Foreign Key
 * descriptions)
 */
public class MdColumn {

	/** static constant corresponding to a INTEGER */
	static public final int TYPE_INTEGER = 1;
	/** static constant corresponding to a FLOAT */
	static public final int TYPE_FLOAT = 2;
	/** static constant corresponding to a BOOLEAN */
	static public final int TYPE_BOOLEAN = 3;

	/** static constant corresponding to a CHAR */
	static public final int TYPE_CHAR = 4;
	/** static constant corresponding to a VARCHAR */
	static public final int TYPE_VARCHAR = 5;
	/** static constant corresponding to a TIME */
	static public final int TYPE_TIME = 8;
	/** static constant corresponding to a DATE */
	static public final int TYPE_DATE = 6;
	/** static constant corresponding to a DATETIME */
	static public final int TYPE_DATETIME = 7;
	/** static constant corresponding to a CLOB */
	static public final int TYPE_CLOB = 9;

	/** static constant corresponding to an IGNORED field */
	static public final int TYPE_IGNORED = 10;

	/**
	 * Constructor
	 * @param strShortName the name of the column
	 * @param nType one of the static constants values
	 * @param bNotNull true if null isn't allowed
	 */
	public MdColumn(String strShortName, int nType, boolean bNotNull) {
		// The three-argument constructor is the base of the chain; the other constructors reach it
		// through this(...) and then set only their extra field.
		strName = strShortName;
		type = nType;
		bNotNullTest = bNotNull;
	}

	/**
	 * Constructor
	 * @param strShortName the name of the column
	 * @param nType one of the static constants values
	 * @param bNotNull true if null isn't allowed
	 * @param bIsPartOfPk true if this colum is declared as part of the PK
	 */
	public MdColumn(String strShortName, int nType, boolean bNotNull, boolean bIsPartOfPk) {
		this(strShortName, nType, bNotNull);
		ispk = bIsPartOfPk;
	}

	/**
	 * Constructor
	 * @param strShortName the name of the column
	 * @param nType one of the static constants values
	 * @param bNotNull true if null isn't allowed
	 * @param bIsPartOfPk true if this colum is declared as part of the PK
	 * @param nTextSize the text size (if any)
	 */
	public MdColumn(String strShortName, int nType, boolean bNotNull, boolean bIsPartOfPk,
			int nTextSize) {
		this(strShortName, nType, bNotNull, bIsPartOfPk);
		// The size is stored whatever nType is, but getTextSize only returns it for CHAR or
		// VARCHAR columns.
		size = nTextSize;
	}

	/**
	 * Constructor
	 * @param strShortName the name of the column
	 * @param nType one of the static constants values
	 * @param bNotNull true if null isn't allowed
	 * @param nTextSize the text size (if any)
	 */
	public MdColumn(String strShortName, int nType, boolean bNotNull, int nTextSize) {
		this(strShortName, nType, bNotNull);
		// Same result as the five-argument form with bIsPartOfPk left false.
		size = nTextSize;
	}

	// Read only

	/**
	 * get the short name of the column
	 * @return this short name
	 */
	public String getShortName() throws MetaDataException {
		return strName;
	}

	/**
	 * check if this column is part of the table PK
	 * @return true if it is
	 */
	public boolean isPartOfPk() throws MetaDataException {
		return ispk;
	}

	/**
	 * check is this column should be declared as not accepting null
	 * @return true if the not null test is ok
	 */
	public boolean isNotNull() throws MetaDataException {
		return bNotNullTest;
	}

	/**
	 * get the type of the column
	 * @return one of the static constant values
	 */
	public int getType() throws MetaDataException {
		return type;
	}

	/**
	 * check if this column accepts insertion
	 * @return true if it is
	 */
	public boolean isInsertAllowed() throws MetaDataException {
		return bInsertAllowed;
	}

	/**
	 * get the text size
	 * @return this size (for TYPE_CHAR or TYPE_VARCHAR)
	 */
	public int getTextSize() throws MetaDataException {
		// For any other type, such as TYPE_INTEGER, this throws instead of returning the stored
		// size, which is why MdUniqueConstraint.isBetterUserKeyThan tests the type first. A CHAR
		// column built without a size returns -1.
		if ((type != TYPE_CHAR) && (type != TYPE_VARCHAR))
			throw new MetaDataException("Method isn't available when type = " + type);
		return size;
	}

	// Set

	/**
	 * set if this column is part of the PK
	 * @param bIsPartOfPk true if this column is defined as part of a PK
	 */
	public void setPartOfPk(boolean bIsPartOfPk) throws MetaDataException {
		ispk = bIsPartOfPk;
	}

	/**
	 * set if this column is allowed to be 'null'
	 * @param bNotNull true if this column can't be 'null'
	 */
	public void setNotNull(boolean bNotNull) throws MetaDataException {
		bNotNullTest = bNotNull;
	}

	/**
	 * set the text size if this column is of text type
	 * @param nSize the text size
	 */
	public void setSize(int nSize) throws MetaDataException {
		// There is no type check here, so a size set on a non-text column stays unreadable through
		// getTextSize.
		size = nSize;
	}

	/**
	 * set if this column accepts insertion
	 * @param bInsertAllowed true if insertion is allowed
	 */
	public void setInsertAllowed(boolean bInsertAllowed) throws MetaDataException {
		this.bInsertAllowed = bInsertAllowed;
	}

	// Info

	/**
	 * get this object representation
	 * @return a String object with just the column name
	 */
	public String toString() {
		return strName;
	}

	/**
	 * returns the == result
	 */
	public boolean equals(Object obj) {
		// Identity comparison, with hashCode inherited from Object, so HashSet and List.indexOf
		// lookups find a column only by its instance.
		return obj == this;
	}

	// Members

	private String strName;
	private boolean ispk;
	private boolean bNotNullTest;
	/**
	 * Columns accept insertion unless setInsertAllowed(false) is called.
	 */
	private boolean bInsertAllowed = true;
	/**
	 * -1 only until a constructor runs, and every constructor sets it.
	 */
	private int type = -1;
	/**
	 * -1 means no size was given, and getTextSize returns that -1 for a text column built without
	 * one.
	 */
	private int size = -1;
}
