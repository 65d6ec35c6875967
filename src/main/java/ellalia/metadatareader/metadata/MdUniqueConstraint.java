/*
 * Holds the columns of one unique constraint on a table, in the order they were added. A
 * constraint counts as a primary key when every one of its columns carries the PK flag.
 * isBetterUserKeyThan ranks two constraints so that MdTable can pick a user key.
 */
package ellalia.metadatareader.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Key informations such as unique keys columns definition are
 * described here.
 */
public class MdUniqueConstraint {

	/**
	 * Constructor
	 * @param table the table of this constraint
	 */
	public MdUniqueConstraint(MdTable table) throws MetaDataException {
		this.table = table;
	}

    // Set

	/**
	 * add a column
	 * @param col a MdColumn object
	 */
	public void addColumn(MdColumn col) throws MetaDataException {
		// Store this column in our list (any order)
		columns.add(col);
	}

    // Read only

    /**
     * get the table of this constraint
     * @return this table
     */
    public MdTable getTable() throws MetaDataException {
        return table;
    }

    /**
     * get the columns of this constraint
     * @return this column list
     */
    public List getColumns() throws MetaDataException {
    	// Reading an empty constraint is an error; isBetterUserKeyThan reads the other
    	// constraint's columns field directly and so never reaches this check.
    	if (columns.isEmpty()) throw new MetaDataException("Column list shouldn't be empty here, for table " + table);
        return columns;
    }

    /**
     * test to know it this key is better than the given 'ucon' key
     * The rules are
     * - a key that isn't the PK is better than the PK
     * - more columns is better
     * - same column count: the bigger (or equal) total text size is better
     * @param ucon the unique key to check with
     * @return true if this is better
     */
    public boolean isBetterUserKeyThan(MdUniqueConstraint ucon) throws MetaDataException {
    	// Primary key is worse
    	if (ucon.isPrimaryKey())
    		return true;
    	// When both constraints are PKs, the test above has already returned true.
    	if (isPrimaryKey())
    		return false;
    	// More columns is better
    	if (columns.size() > ucon.columns.size())
    		return true;
    	if (columns.size() < ucon.columns.size())
    		return false;
		// Check the total size
		int size1 = 0;
		// Only CHAR and VARCHAR columns are summed, so getTextSize cannot throw here, and other
		// types add nothing. For example, (VARCHAR 10, INTEGER) against (CHAR 5, CHAR 5) gives 10
		// and 10, and an equal sum counts as better.
		Iterator liColumns1 = columns.listIterator();
		while (liColumns1.hasNext()) {
			MdColumn col = (MdColumn)liColumns1.next();
			if ((col.getType() == MdColumn.TYPE_CHAR)
			|| (col.getType() == MdColumn.TYPE_VARCHAR))
				size1 += col.getTextSize();
		}
		int size2 = 0;
		Iterator liColumns2 = ucon.columns.listIterator();
		while (liColumns2.hasNext()) {
			MdColumn col = (MdColumn)liColumns2.next();
			if ((col.getType() == MdColumn.TYPE_CHAR)
			|| (col.getType() == MdColumn.TYPE_VARCHAR))
				size2 += col.getTextSize();
		}
		return (size1) >= (size2);
    }

	/**
	 * check if this test is a primary key constraint or not
	 * @return true if it is
	 */
	public boolean isPrimaryKey() throws MetaDataException {
		// An empty constraint is never treated as a PK.
		if (columns.isEmpty())
			return false;
		Iterator itColumns = columns.listIterator();
		while (itColumns.hasNext()) {
			MdColumn col = (MdColumn)itColumns.next();
			// Every column must be a PK column, but the whole PK need not be covered: with PK (a,
			// b), a constraint on (a) alone counts as a PK, and MdTable.addUniqueConstraint then
			// drops it.
			if (!col.isPartOfPk())
				return false;
		}
		return true;
	}

    // Info

    /**
     * get this object representation
     * @return "UNIQUE" followed by the column list
     */
    public String toString() {
    	// List formatting yields, for example, "UNIQUE[a, b]", using the column names from
    	// MdColumn.toString.
    	return "UNIQUE" + columns;
    }

    /**
     * returns the == result
     */
    public boolean equals(Object obj) {
        return obj == this;
    }

    /**
     * the columns of the constraint
     */
    private List columns = new ArrayList();

    /**
     * the table we are in
     */
    private MdTable table;
}
