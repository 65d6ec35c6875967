/*
 * Describes a foreign key by pairing columns of the source table with the primary key columns of
 * the referenced table. The constructor takes the referenced table's PK column list and creates
 * one slot per PK column. Each addColumn call puts its source column into the slot at the position
 * of its referenced column, so the source columns come out in PK order whatever order they are
 * added in. getSourceColumns turns the slots into a list and caches it, so every slot should be
 * filled before that first call.
 */
package ellalia.metadatareader.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure to store a foreign key description.
 * A FK is defined here by a referenced table (its target)
 * and a list of linked columns.
 * 'Source' and 'source column' are reserved to the support of
 * the table and columns on which this FK is defined.
 */
public class MdForeignKey {

    /**
     * Constructor
     *
     * @param source the source table which
     * this foreign key is declared on
     * @param referenced the referenced table
     * (the PK table of this FK)
     */
    public MdForeignKey(MdTable source, MdTable referenced) throws MetaDataException {
        this.source = source;
        this.referenced = referenced;

        // Get the referenced columns
        lstReferencedColumn = referenced.getPkColumns();
        if (lstReferencedColumn.isEmpty())
            throw new MetaDataException("Cannot find Pk in the referenced table: " + referenced);

        // Init the source columns list
        arraySourceColumn = new MdColumn[lstReferencedColumn.size()];
    }

    // Set

    /**
     * add a foreign key-column to this foreign key
     * in respect with the referenced column
     * @param columnSource a MdColumn object, one of the columns of the
     * table this key is declared on
     * @param columnReferenced a MdColumn object: one of the reference columns
     * (a part of the PK of the referenced table)
     */
    public void addColumn(MdColumn columnSource, MdColumn columnReferenced)
    throws MetaDataException {
        // Check the referenced column
        int index = lstReferencedColumn.indexOf(columnReferenced);
        // indexOf relies on MdColumn.equals, which is identity, so columnReferenced must be the
        // same instance held in the referenced table's PK list. Adding a second source column for
        // the same referenced column replaces the first one.
        if (index == -1)
            throw new MetaDataException("Column " + columnReferenced
            + " is not part of PK of " + referenced
            + " (for fk=" + columnSource + ")");

        // Store this reference in our list (0 to size-1)
        arraySourceColumn[index] = columnSource;
    }

    // Read only

    /**
     * get the referenced table
     * (the one owning the PK)
     * @return this table object
     */
    public MdTable getReferencedTable() throws MetaDataException {
        return referenced;
    }

    /**
     * get the source table
     * (the one owning this FK)
     * @return this table object
     */
    public MdTable getSourceTable() throws MetaDataException {
        return source;
    }

    /**
     * get the source columns, in the order of the
     * PK they point to.
     * @return this list of MdColumn objects
     */
    public List getSourceColumns() throws MetaDataException {
        // The list is built only on the first call, so addColumn calls after that do not change
        // what is returned.
        if (lstSourceColumn == null) {
            List lstResult = new ArrayList();
            for (int nIndex=0; nIndex<arraySourceColumn.length; nIndex++) {
                // An empty slot means some PK column never received a matching source column.
                if (arraySourceColumn[nIndex] == null)
                    throw new MetaDataException("A fk-column is missing. Available: " + this.toString()
                    + " pk-columns: " + lstReferencedColumn);
                lstResult.add(arraySourceColumn[nIndex]);
            }
            lstSourceColumn = lstResult;
        }
        return lstSourceColumn;
    }

    /**
     * get the PK columns of the referenced table
     * @return this list of MdColumn objects
     */
    public List getReferencedColumns() throws MetaDataException {
        return lstReferencedColumn;
    }

    // Info

    /**
     * get this object representation
     * @return something like:
     * "fk:{[mp].[mp_item_id2], [mp].[mp_bel_type_i]}"
     */
    public String toString() {
        // Each slot is printed, and an empty one shows as "null"; for example, slots holding
        // columns a and b give "fk:{a, b}".
        if ((arraySourceColumn == null) || (arraySourceColumn.length == 0))
            return "fkEmpty";
        StringBuffer strResult = new StringBuffer();
        for (int i = 0; i<arraySourceColumn.length; i++) {
            strResult.append(", ");
            strResult.append(arraySourceColumn[i]);
        }
        // Every element was preceded by ", ", so substring(2) removes only the leading separator.
        return "fk:{" + strResult.substring(2) + "}";
    }

    /**
     * returns the == result
     */
    public boolean equals(Object obj) {
        return obj == this;
    }

    /**
     * the source columns of the 'source' table array
     */
    private MdColumn[] arraySourceColumn;
    /**
     * Null until getSourceColumns first runs.
     */
    private List lstSourceColumn;

    /**
     * the referenced columns (the complete PK list)
     */
    private List lstReferencedColumn;

    /**
     * the source table
     */
    private MdTable source;

    /**
     * the referenced table
     */
    private MdTable referenced;
}
