/*
 * Describes one table column: its physical name, display names, key and null flags, a front-end
 * type code and optional display settings. createFromMetadata fills a column from an MdColumn,
 * maps the metadata type code through convertMetadataType, and builds readable names with
 * DataStructureToolkit. The display getters resolve tri-state settings: an explicit
 * OPTBOOLEAN_TRUE or OPTBOOLEAN_FALSE wins, and otherwise a default is derived from the type or
 * from the owning DsTable. getIntegrityError checks the collected fields for contradictions.
 */
package ellalia.datastructure;

import ellalia.metadatareader.metadata.MdColumn;
import ellalia.metadatareader.metadata.MetaDataException;

/**
 * <p>La classe <code>DsColumn</code> d&eacute;crit une colonne de la base de donn&eacute;es.
 *
 */
public class DsColumn {

    /** Type Sashipa pour une colonne de type boolean. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_BOOLEAN = 1;
    /** Type Sashipa pour une colonne de type texte. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_STRING = 2;
    /** Type Sashipa pour une colonne de type date. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_DATE = 3;
    /** Type Sashipa pour une colonne de type heure. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_TIME = 4;
    /** Type Sashipa pour une colonne de type date et heure. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_DATETIME = 5;
    /** Type Sashipa pour une colonne de type réel. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_FLOAT = 6;
    /** Type Sashipa pour une colonne de type entier. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_INTEGER = 7;
    /** Type Sashipa pour une colonne de type grand texte. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_CLOB = 8;
    /** Type Sashipa pour une colonne de type à ignorer. C'est un type "frontal" */
    public static final int SASHIPA_TYPE_IGNORED = 9;


    /** conversion du type Metadata en type Sashipa */
    public static int convertMetadataType(int columnMetadataType) throws DataStructureException {
        // Metadata codes 4 and 5 both map to SASHIPA_TYPE_STRING; any code outside 1 to 10 throws
        // an INTERNAL error with no source object, since this method is static.
        switch(columnMetadataType) {
            case MdColumn.TYPE_INTEGER: 	return(SASHIPA_TYPE_INTEGER);
            case MdColumn.TYPE_FLOAT: 	return(SASHIPA_TYPE_FLOAT);
            case MdColumn.TYPE_BOOLEAN: 	return(SASHIPA_TYPE_BOOLEAN);
            case MdColumn.TYPE_CHAR: 	return(SASHIPA_TYPE_STRING);
            case MdColumn.TYPE_VARCHAR: 	return(SASHIPA_TYPE_STRING);
            case MdColumn.TYPE_DATE: 	return(SASHIPA_TYPE_DATE);
            case MdColumn.TYPE_DATETIME: 	return(SASHIPA_TYPE_DATETIME);
            case MdColumn.TYPE_TIME: 	return(SASHIPA_TYPE_TIME);
            case MdColumn.TYPE_CLOB: 	return(SASHIPA_TYPE_CLOB);
            case MdColumn.TYPE_IGNORED:	return(SASHIPA_TYPE_IGNORED);
            default:
                throw DataStructureException.createFromStaticMethod(DataStructureException.INTERNAL, "Metadata column type is unknown: "+columnMetadataType);
        }
    }

    /** conversion de la colonne metadata en colonne datastructure */
    static DsColumn createFromMetadata(DsTable parentTable, MdColumn metaDataColumn) throws DataStructureException {
        try {
            // Only MetaDataException from the MdColumn getters is wrapped here; a
            // DataStructureException from convertMetadataType passes through unchanged.
            DsColumn object = new DsColumn(parentTable);

            object.setPhysicalName(metaDataColumn.getShortName());
            // All name parts are capitalised and joined with no separator, so "first_name" becomes
            // "First Name"; the same text serves as both singular and short name.
            String strProposedName = DataStructureToolkit.sqlToReadableSentence(metaDataColumn.getShortName(), true, true, true, "");
            object.setSingularName(strProposedName);
            object.setShortName(strProposedName);
            object.setPartOfPk(metaDataColumn.isPartOfPk());
            object.setNotNull(metaDataColumn.isNotNull());
            object.setType(convertMetadataType(metaDataColumn.getType()));
            // The text size is copied only for string columns, so textSize stays -1 otherwise, as
            // getIntegrityError requires.
            if (object.getType() == DsColumn.SASHIPA_TYPE_STRING) {
                object.setTextSize(metaDataColumn.getTextSize());
            }
            object.setInsertAllowed(metaDataColumn.isInsertAllowed());
            return(object);
        } catch (MetaDataException exc){
            throw DataStructureException.createFromStaticMethod(DataStructureException.INTERNAL, exc);
        }
    }


    /**
     * V&eacute;rifie l'int&eacute;grit&eacute; de la colonne (vis-&agrave;-vis de la table).
     *
     * @return <code>null</code> si cette colonne est int&eacute;gre ou
     * message expliquant qu'elle presente une incoh&eacute;rence&nbsp;;
     */
    public String getIntegrityError() throws DataStructureException {
        // Collects every problem as one line prefixed with physicalName instead of stopping at the
        // first, and returns null only when nothing was found.
        StringBuffer sbErrors = new StringBuffer();

        if ((type == SASHIPA_TYPE_IGNORED) && (bPartOfPk)) {
            sbErrors.append("- "+physicalName+": Type is 'ignored', column cannot be a part of primary key\n");
        }
        // Calling setTextSize with anything but -1 on a column that is not a string triggers this
        // message.
        if ((type != SASHIPA_TYPE_STRING) && (textSize != -1)) {
            sbErrors.append("- "+physicalName+": Text size should be undefined because type isn't 'string'\n");
        }

        if (physicalName == null || physicalName.length() == 0) {
            sbErrors.append("- "+physicalName+": physicalName is missing.\n");
        }
        if (singularName == null || singularName.length() == 0) {
            sbErrors.append("- "+physicalName+": singularName is missing.\n");
        }
        if (shortName == null || shortName.length() == 0) {
            sbErrors.append("- "+physicalName+": shortName is missing.\n");
        }

        if (sbErrors.length() == 0) {
            return(null);
        }
        return(sbErrors.toString());
    }


    /** Cr&eacute;ation d'une colonne appartenant &agrave; la table donn&eacute;e. */
    public DsColumn(DsTable owner) throws DataStructureException {
        // Only the owner is stored. It must be non-null for removeAll and isVisible. type starts
        // at -1, which the type-based getters reject until setType is called.
        this.table = owner;
    }

    /** suppression de la colonne (vis-&agrave;-vis de la table). */
    public void removeAll() throws DataStructureException {
        // Delegates to the owning table; the fields of this object are left untouched.
        table.removeColumn(this);
    }

    public void setPhysicalName(String setPhysicalName) throws DataStructureException {
        this.physicalName = setPhysicalName;
    }

    public void setSingularName(String setSingularName) throws DataStructureException {
        this.singularName = setSingularName;
    }

    public void setShortName(String setShortName) throws DataStructureException {
        this.shortName = setShortName;
    }

    public void setPartOfPk(boolean setPartOfPk) throws DataStructureException {
        this.bPartOfPk = setPartOfPk;
    }

    public void setNotNull(boolean setNotNull) throws DataStructureException {
        this.bNotNull = setNotNull;
    }

    public void setTextSize(int setTextSize) throws DataStructureException {
        this.textSize = setTextSize;
    }

    /**
     * The code is not checked. An unknown value makes isDefaultSortDesc and
     * getDefaultLetterCountInList throw unless their explicit settings are given.
     */
    public void setType(int setType) throws DataStructureException {
        this.type = setType;
    }

    public void setInsertAllowed(boolean setInsertAllowed) throws DataStructureException {
        this.bInsertAllowed = setInsertAllowed;
    }

    /**
     * Tri-state values for boolVisible and boolDefaultSortDesc; the getters test only for TRUE and
     * FALSE, so any other value acts like UNKNOWN.
     */
    static public final int OPTBOOLEAN_TRUE 	= 1;
    static public final int OPTBOOLEAN_FALSE 	= 2;
    static public final int OPTBOOLEAN_UNKNOWN 	= 3;

    /**
     * Owning table, set once in the constructor; removeAll and isVisible depend on it.
     */
    private DsTable table;
    private String physicalName;
    private String singularName;
    private String shortName;
    public void setVisible(int true_false_unknow) throws DataStructureException {
        this.boolVisible = true_false_unknow;
    }

    /**
     * Passing -1 brings back the type-derived default in getDefaultLetterCountInList.
     */
    public void setDefaultLetterCountInList(int letterCount) throws DataStructureException {
        this.defaultLetterCountInList = letterCount;
    }
    public void setDefaultSortDesc(int true_false_unknow) throws DataStructureException {
        this.boolDefaultSortDesc = true_false_unknow;
    }

    /**
     * <p> D&eacute;termine si c'est une colonne factice &agrave; ignorer.</p>
     *
     * <p>les colonnes qui ont dans "getType()", le type "SASHIPA_TYPE_IGNORED",
     * doivent &ecirc;tre ignor&eacute;es.
     *
     * @return <code>true</code> si c'est une colonne factice &agrave; ignorer.
     */
    public boolean isToIgnore() throws DataStructureException {
        return(this.getType() == DsColumn.SASHIPA_TYPE_IGNORED);
    }

    public String getPhysicalName() throws DataStructureException {
        return(physicalName);
    }
    public String getSingularName() throws DataStructureException {
        return(singularName);
    }
    public String getShortName() throws DataStructureException {
        return(shortName);
    }
    public boolean isPartOfPk() throws DataStructureException {
        return(bPartOfPk);
    }
    public boolean isNotNull() throws DataStructureException {
        return(bNotNull);
    }
    public int getType() throws DataStructureException {
        return(type);
    }
    public boolean isInsertAllowed() throws DataStructureException {
        return(bInsertAllowed);
    }

    /**
     * R&eacute;cup&eacute;ration de l'&eacute;tat de visibilit&eacute; de cette colonne dans le listing.
     *
     * <p>Quand l'utilisateur ne l'a pas sp&eacute;cifi&eacute;, une colonne n'est pas visible si
     * elle est la colonne auto-incr&eacute;ment&eacute;e de la clef primaire, ou si elle fait
     * partie d'une clef &eacute;trang&egrave;re.
     *
     * @return <code>true</code> si la colonne est visible.
     */
    public boolean isVisible() throws DataStructureException {
        if (boolVisible == OPTBOOLEAN_TRUE) return(true);
        if (boolVisible == OPTBOOLEAN_FALSE) return(false);
        // Without an explicit setting, the column is hidden when it is the very object the table
        // reports as its auto-increment key column. Checking bPartOfPk first spares the table
        // lookups for columns outside the key.
        if ((bPartOfPk)
                && (table.isAutoIncrementPkColumnExisting())
                && (table.getAutoIncrementPkColumn() == this)) return(false);
        // Any column that the table reports as part of a foreign key is also hidden by default.
        if (table.isPartOfFk(this)) return(false);
        return(true);
    }


    /**
     * <p><code>true</code> si par d&eacute;faut on tri dans l'ordre d&eacute;croissant.</p>
     *
     * <p>Note: Le tri se fait g&eacute;n&eacute;ralement dans l'ordre croissant, sauf pour les colonnes
     * qui sont types date, heure, datetime et entier (integer).</p>
     *
     * @return <code>true</code> si le tri par d&eacute;faut se fait dans l'ordre d&eacute;croissant.
     */
    public boolean isDefaultSortDesc() throws DataStructureException {
        if (boolDefaultSortDesc == OPTBOOLEAN_TRUE) return(true);
        if (boolDefaultSortDesc == OPTBOOLEAN_FALSE) return(false);
        // Date, time, datetime and integer columns sort descending by default, and the other
        // front-end types ascending. SASHIPA_TYPE_IGNORED and the initial -1 reach the default
        // branch and throw.
        switch (type) {
            case SASHIPA_TYPE_BOOLEAN:
            case SASHIPA_TYPE_STRING:
            case SASHIPA_TYPE_FLOAT:
            case SASHIPA_TYPE_CLOB:
                return(false);
            case SASHIPA_TYPE_DATE:
            case SASHIPA_TYPE_TIME:
            case SASHIPA_TYPE_DATETIME:
            case SASHIPA_TYPE_INTEGER:
                return(true);
            default:
                throw new DataStructureException(this, "Sashipa column type is unknown: "+type);
        }
    }

    /**
     * R&eacute;cup&eacute;ration du nombre de lettres par d&eacute;faut &agrave; afficher pour ce champ texte en mode listing.
     *
     * @return Nombre de lettres, par d&eacute;faut, &agrave; afficher pour ce champ texte en mode listing.
     */
    public int getDefaultLetterCountInList() throws DataStructureException {
        // Any value other than -1 is returned as set, including 0 or negative numbers.
        if (defaultLetterCountInList != -1) {
            return(defaultLetterCountInList);
        }

        switch (type) {
            case SASHIPA_TYPE_BOOLEAN:
                return(4);
            case SASHIPA_TYPE_STRING:
                // String widths are capped at 20: a text size of 8 gives 8, while 255 or an
                // undefined -1 gives 20.
                if ((textSize > 0) && (textSize < 20)) {
                    return(textSize);
                }
                return(20);
            case SASHIPA_TYPE_DATE:
                return(10);
            case SASHIPA_TYPE_TIME:
                return(8);
            case SASHIPA_TYPE_DATETIME:
                return(16);
            case SASHIPA_TYPE_FLOAT:
                return(8);
            case SASHIPA_TYPE_INTEGER:
                return(6);
            case SASHIPA_TYPE_CLOB:
                return(20);
            default:
                throw new DataStructureException(this, "Sashipa column type is unknown: "+type);
        }
    }

    /**
     * <p>R&eacute;cup&eacute;ration de la taille du texte.</p>
     *
     * <p>La taille du texte n'est d&eacute;finit que si {@link #getType()} indique le type SASHIPA_TYPE_STRING.</p>
     *
     * @return Taille du texte (-1 si non d&eacute;finie).
     */
    public int getTextSize() throws DataStructureException {
        // The field also holds -1 for other types, but asking for it on a column that is not a
        // string throws instead of returning it.
        if (type == SASHIPA_TYPE_STRING) {
            return(textSize);
        }
        throw new DataStructureException(this, "Method isn't available when type = "+type);
    }

    public String toString() {
        return(physicalName);
    }

    /**
     * Equality is identity, which stays consistent with the inherited hashCode and with the ==
     * comparison in isVisible.
     */
    public boolean equals(Object obj) {
        return(obj == this);
    }

    private boolean bPartOfPk = false;
    /**
     * By default a column is not nullable and allows inserts. type is -1, which matches none of
     * the SASHIPA_TYPE codes, and textSize and defaultLetterCountInList are -1 for undefined.
     */
    private boolean bNotNull = true;
    private boolean bInsertAllowed = true;
    private int type = -1;
    private int boolVisible = OPTBOOLEAN_UNKNOWN;
    private int boolDefaultSortDesc = OPTBOOLEAN_UNKNOWN;
    private int textSize = -1;
    private int defaultLetterCountInList = -1;
}
