/*
 * Builds the two lookup tables that the base ClassResources works from and adds typed accessors
 * over them. Screens, forms and print reports go into a generator table. DBMSs, databases, schema
 * and computed tables and columns, foreign keys and the language's value formatters go into a
 * variable table. Each table maps one of the type constants below to an inner map from XML name to
 * object. Every accessor picks a type constant and passes the name on to a base-class lookup,
 * while the read-only flag and language definition are kept beside the tables.
 */
package dalrotro.melbagenerator;

import java.util.HashMap;
import java.util.Map;

import dalrotro.javacode.ClassResources;
import dalrotro.melbagenerator.languagedefinitions.JgLanguageDefinition;
import dalrotro.melbagenerator.languagedefinitions.JgValueFormat;
import dalrotro.melbagenerator.languagedefinitions.JgValueFormatSet;
import dalrotro.melbagenerator.print.JgPrintReport;
import dalrotro.melbagenerator.schema.JgComputedColumn;
import dalrotro.melbagenerator.schema.JgComputedTable;
import dalrotro.melbagenerator.schema.JgDatabase;
import dalrotro.melbagenerator.schema.JgDbms;
import dalrotro.melbagenerator.schema.JgEnvironment;
import dalrotro.melbagenerator.schema.JgSchemaColumn;
import dalrotro.melbagenerator.schema.JgSchemaFk;
import dalrotro.melbagenerator.schema.JgSchemaTable;
import dalrotro.melbagenerator.screen.JgForm;
import dalrotro.melbagenerator.screen.JgScreen;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;

/**
 * Owns the associations between a name and a variable.
 * There is variables corresponding to different kind of elements
 */
public class MelbaClassResources extends ClassResources
{
    /**
     * Constructor
     *
     * @param lstScreen      the screens
     * @param lstForm        the forms
     * @param lstPrintReport the print reports
     * @param environment    modelisation of the datamodel
     * @param languageDef    variables definition of the language in relation with the RAD
     * @param bReadonly      {@link #isModeReadOnly()}
     * @throws FatalException
     */
    public MelbaClassResources(
    		ConstList lstScreen,
    		ConstList lstForm,
    		ConstList lstPrintReport,
    		JgEnvironment environment,
            JgLanguageDefinition languageDef,
    		boolean    bReadonly) throws FatalException {
        // Both tables are built by static helpers because the superclass call has to come first,
        // before any instance field exists. A duplicate-name error from the generator table is
        // therefore thrown before the fields below are set.
        super(createMapMapJavaGeneratorByType(lstScreen, lstForm, lstPrintReport),
        		createMapClassVariableResponsibleByType(environment, languageDef));

        this.languageDefinition = languageDef;
        // Only stored and reported by isModeReadOnly; nothing in this class changes its behaviour
        // on it.
        this.bReadOnly = bReadonly;
    }

    /**
     * @return true the generator is producing code for the read only mode
     * @throws FatalException
     */
    public boolean isModeReadOnly() throws FatalException {
        return bReadOnly;
    }

    /**
     * These strings are the outer keys of the two tables: SCREEN, FORM and PRINTREPORT index the
     * generator table and the rest index the variable table, so each key only finds entries in the
     * table its helper put it into.
     */
    public static final String SCREEN = "Screen";
    public static final String FORM = "Form";
    public static final String SCHEMACOLUMN = "SchemaColumn";
    public static final String COMPUTEDCOLUMN = "ComputedColumn";
    public static final String SCHEMATABLE = "SchemaTable";
    public static final String COMPUTEDTABLE = "ComputedTable";
    public static final String DB = "DB";
    public static final String DBMS = "DBMS";
    public static final String SCHEMAFK = "SchemaFk";
    public static final String PRINTREPORT = "PrintReport";
    public static final String VALUEFORMATER = "ValueFormater";

   /**
    * Value that will be put
    * <blockquote>
    *  public void SchemaTableDlg::read()
    * </blockquote>
    *
    * @param assocName name associated to the screen
    * @return method, caution it is a class method, you must call it with 'real' arguments (applied to a instance)
    * @throws FatalException on error
    */
   public String getScreenMethodCall(String assocName) throws FatalException
   {
       // Looks up under the SCREEN key in the base class; the form and print report variants below
       // differ only in the key.
       return getMethodCall(SCREEN, assocName);
   }

   public String getFormMethodCall(String assocName) throws FatalException
   {
       return getMethodCall(FORM, assocName);
   }

   public String getPrintReportMethodCall(String assocName) throws FatalException
   {
       return getMethodCall(PRINTREPORT, assocName);
   }

   /**
    * List will look like that
    * <blockquote>
    * SchemaColumn m_vc_upd_usr;
    * SchemaColumn m_db_pk;
    * </blockquote>
    *
    * @param assocName name associated to the column
    * @return the label of the variable
    * @throws FatalException on error
    */
   public String getSchemaColumnVariable(String assocName) throws FatalException
   {
       // Every variable-name accessor from here on is the same base-class lookup with a different
       // type key, so an unknown name behaves however getVariableName handles it.
       return getVariableName(SCHEMACOLUMN, assocName);
   }

   /**
    * @param assocName name associated to the column
    * @return the label of the variable
    * @throws FatalException on error
    * @see #getSchemaColumnVariable
    */
   public String getComputedColumnVariable(String assocName) throws FatalException
   {
       return getVariableName(COMPUTEDCOLUMN, assocName);
   }

   /**
    * List will look like that
    * <blockquote>
    * SchemaTable m_tb_usr;
    * </blockquote>
    *
    * @param assocName name associated to the table
    * @return the label of the variable
    * @throws FatalException on error
    */
   public String getSchemaTableVariable(String assocName) throws FatalException
   {
       return getVariableName(SCHEMATABLE, assocName);
   }

   /**
    * @param assocName name associated to the table
    * @return the label of the variable
    * @throws FatalException on error
    * @see #getSchemaTableVariable
    */
   public String getComputedTableVariable(String assocName) throws FatalException
   {
	   return getVariableName(COMPUTEDTABLE, assocName);
   }

   /**
    * List will look like that
    * <blockquote>
    * DB m_db_db;
    * </blockquote>
    * @param assocName name associated to the database
    * @return the label of the variable
    * @throws FatalException
    */
   public String getDbVariable(String assocName) throws FatalException
   {
       // Database names and DBMS names sit under separate keys, so the same XML name can be used
       // once as a DB and once as a DBMS without clashing.
       return getVariableName(DB, assocName);
   }

   /**
    * List will look like that
    * <blockquote>
    * DBMS m_dbms_mysql;
    * </blockquote>
    * @param assocName name associated to the DBMS
    * @return the label of the variable
    * @throws FatalException
    */
   public String getDbmsVariable(String assocName) throws FatalException
   {
       return getVariableName(DBMS, assocName);
   }

   /**
    * List will look like that
    * <blockquote>
    * SchemaFk m_fk;
    * </blockquote>
    * @param assocName name of the FK
    * @return the label of the variable
    * @throws FatalException
    */
   public String getSchemaFkVariable(String assocName) throws FatalException
   {
       // Foreign keys are keyed by their XML name alone, so two foreign keys with one name share
       // an entry.
       return getVariableName(SCHEMAFK, assocName);
   }

   /**
    * List will look like that
    * <blockquote>
    * ValueFormater vf_df_ddmmyyyy_date; // dd/mm/yyyy
    * </blockquote>
    * @param assocName name of the ValueFormater
    * @return the label of the variable
    * @throws FatalException
    */
   public String getValueFormaterVariable(String assocName) throws FatalException
   {
       return getVariableName(VALUEFORMATER, assocName);
   }

   /**
    * Provides the variable of the DBMS of the database owning the FK
    * @param assocName name of the FK
    * @return the label of the variable
    * @throws FatalException
    */
   public String getDbmsVariableFromSchemaFk(String assocName) throws FatalException
   {
       // Walks from the foreign key to the database holding it and then to that database's DBMS,
       // returning the name that DBMS object supplies. The cast holds because the builder below
       // puts only JgSchemaFk objects under SCHEMAFK.
       return ((JgSchemaFk) getClassVariableResponsible(SCHEMAFK, assocName)).getDatabase().getDbms().getVariableName();
   }

   /**
    * Provides the variable of the database owning the FK
    * @param assocName name of the FK
    * @return the label of the variable
    * @throws FatalException
    */
   public String getDbVariableFromSchemaFk(String assocName) throws FatalException
   {
       // Same walk as above, but it stops at the database.
       return ((JgSchemaFk) getClassVariableResponsible(SCHEMAFK, assocName)).getDatabase().getVariableName();
   }

    public String getSelectQueryVariable(String assocName) throws FatalException
    {
        throw new FatalException(this, "not yet implemented");
    }

    public JgScreen getScreen(String assocName) throws FatalException
    {
        // The cast holds because only JgScreen objects are put under the SCREEN key.
        return (JgScreen) this.getJavaGenerator(SCREEN, assocName);
    }

    public JgSchemaTable getSchemaTable(String assocName) throws FatalException
    {
        // Schema and computed tables live under separate keys, so a computed table's name is not
        // looked up in this map.
        return (JgSchemaTable) this.getClassVariableResponsible(SCHEMATABLE, assocName);

    }

    public JgComputedTable getComputedTable(String assocName) throws FatalException
    {
        return (JgComputedTable) this.getClassVariableResponsible(COMPUTEDTABLE, assocName);
    }

    public JgSchemaColumn getSchemaColumn(String assocName) throws FatalException
    {
        // The cast in each typed getter matches the class the builder below put under that key;
        // any other class would raise ClassCastException.
        return (JgSchemaColumn) this.getClassVariableResponsible(SCHEMACOLUMN, assocName);
    }

    public JgComputedColumn getComputedColumn(String assocName) throws FatalException
    {
        return (JgComputedColumn) this.getClassVariableResponsible(COMPUTEDCOLUMN, assocName);
    }

    public JgSchemaFk getSchemaFk(String assocName) throws FatalException
    {
        return (JgSchemaFk) this.getClassVariableResponsible(SCHEMAFK, assocName);
    }

    public JgValueFormat getValueFormater(String assocName) throws FatalException
    {
        // Returns the formatter object itself, whereas getValueFormaterVariable returns only its
        // variable label.
        return (JgValueFormat) this.getClassVariableResponsible(VALUEFORMATER, assocName);
    }

    public JgValueFormatSet getValueFormaterSet() throws FatalException
    {
        // Read from the stored language definition rather than from either lookup table.
        return this.languageDefinition.getValueFormaterSet();
    }

    /**
     * Create the list of java generators.
     *
     * @param lstScreen      the screens
     * @param lstForm        the forms
     * @param lstPrintReport the print reports
     * @return an association table :[class value]{name, associate java generator}
     * @throws FatalException on error
     */
    private static Map createMapMapJavaGeneratorByType(
    		ConstList lstScreen,
    		ConstList lstForm,
    		ConstList lstPrintReport
    		) throws FatalException
    {
        // Outer map from type key to an inner name-to-object map; the braces below only scope each
        // inner map.
        Map mapMapJavaGeneratorByType = new HashMap();

        {
            Map mapScreen = new HashMap();
            for (int i = 0; i < lstScreen.size(); i++)
            {
                JgScreen screen = (JgScreen) lstScreen.get(i);
                // A name already present makes the whole build fail: two screens both named 'main'
                // stop construction at the second one, before the form list is read.
                if (mapScreen.get(screen.getXmlName()) != null)
                {
                    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                            "There are several screens with the name \'" + screen.getXmlName() + "\' !");
                }
                mapScreen.put(screen.getXmlName(), screen);
            }
            mapMapJavaGeneratorByType.put(SCREEN, mapScreen);
        }
        {
            Map mapForm = new HashMap();
            for (int i = 0; i < lstForm.size(); i++)
            {
                JgForm form = (JgForm) lstForm.get(i);
                if (mapForm.get(form.getXmlName()) != null)
                {
                    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                            "There are several forms with the name \'" + form.getXmlName() + "\' !");
                }
                mapForm.put(form.getXmlName(), form);
            }
            mapMapJavaGeneratorByType.put(FORM, mapForm);
        }
        {
            Map mapPrintReport = new HashMap();
            for (int i = 0; i < lstPrintReport.size(); i++)
            {
                JgPrintReport printReport = (JgPrintReport) lstPrintReport.get(i);
                if (mapPrintReport.get(printReport.getXmlName()) != null)
                {
                    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
                            "There are several print reports with the name \'" + printReport.getXmlName() + "\' !");
                }
                mapPrintReport.put(printReport.getXmlName(), printReport);
            }
            // Each of the three lists is fully checked and stored before the next one is read, so
            // a duplicate report name is found only after screens and forms have passed.
            mapMapJavaGeneratorByType.put(PRINTREPORT, mapPrintReport);
        }

        return mapMapJavaGeneratorByType;
    }

    /**
     * Create the list of variable holders.
     *
     * @param environment generated from the XML schema
     * @param languageDef variables definition of the language in relation with the RAD
     * @return an association table :[class value]{name, associate variable label}
     * @throws FatalException on error
     */
    private static Map createMapClassVariableResponsibleByType(
            JgEnvironment environment,
            JgLanguageDefinition languageDef) throws FatalException
    {
        // Same shape as the generator table, but with no duplicate-name test: a second entry with
        // an existing name overwrites the first in the HashMap, so the last one in list order
        // wins.
        Map mapClassVariableResponsibleByType = new HashMap();
        {
            ConstList lstDbms = environment.getDbmsList();
            Map mapDbms = new HashMap();
            for (int i = 0; i < lstDbms.size(); i++)
            {
                JgDbms dbms = (JgDbms) lstDbms.get(i);
                mapDbms.put(dbms.getXmlName(), dbms);
            }
            mapClassVariableResponsibleByType.put(DBMS, mapDbms);
        }
        {
            ConstList lstDb = environment.getDatabaseList();
            Map mapDb = new HashMap();
            for (int i = 0; i < lstDb.size(); i++)
            {
                JgDatabase db = (JgDatabase) lstDb.get(i);
                mapDb.put(db.getXmlName(), db);
            }
            mapClassVariableResponsibleByType.put(DB, mapDb);
        }
        {
            ConstList lstTable = environment.getSchemaTableList();
            Map mapTable = new HashMap();
            for (int i = 0; i < lstTable.size(); i++)
            {
                JgSchemaTable table = (JgSchemaTable) lstTable.get(i);
                mapTable.put(table.getXmlName(), table);
            }
            mapClassVariableResponsibleByType.put(SCHEMATABLE, mapTable);
        }
        {
            ConstList lstTable = environment.getComputedTableList();
            Map mapTable = new HashMap();
            for (int i = 0; i < lstTable.size(); i++)
            {
                JgComputedTable table = (JgComputedTable) lstTable.get(i);
                mapTable.put(table.getXmlName(), table);
            }
            mapClassVariableResponsibleByType.put(COMPUTEDTABLE, mapTable);
        }
        {
            ConstList lstColumn = environment.getSchemaColumnList();
            Map mapColumn = new HashMap();
            for (int i = 0; i < lstColumn.size(); i++)
            {
                JgSchemaColumn column = (JgSchemaColumn) lstColumn.get(i);
                // Schema and computed columns fill separate inner maps, so a name used by both
                // kinds is kept once in each.
                mapColumn.put(column.getXmlName(), column);
            }
            mapClassVariableResponsibleByType.put(SCHEMACOLUMN, mapColumn);
        }
        {
            ConstList lstColumn = environment.getComputedColumnList();
            Map mapColumn = new HashMap();
            for (int i = 0; i < lstColumn.size(); i++)
            {
                JgComputedColumn column = (JgComputedColumn) lstColumn.get(i);
                mapColumn.put(column.getXmlName(), column);
            }
            mapClassVariableResponsibleByType.put(COMPUTEDCOLUMN, mapColumn);
        }
        {
            ConstList lstFk = environment.getSchemaFkList();
            Map mapFk = new HashMap();
            for (int i = 0; i < lstFk.size(); i++)
            {
                JgSchemaFk fk = (JgSchemaFk) lstFk.get(i);
                mapFk.put(fk.getXmlName(), fk);
            }
            mapClassVariableResponsibleByType.put(SCHEMAFK, mapFk);
        }
        {
            // Value formatters come from the language definition, not from the environment like
            // the other variable entries.
            ConstList lstValueFormater = languageDef.getValueFormaterList();
            Map mapValueFormater = new HashMap();
            for (int i = 0; i < lstValueFormater.size(); i++)
            {
                JgValueFormat valueFormater = (JgValueFormat) lstValueFormater.get(i);
                mapValueFormater.put(valueFormater.getXmlName(), valueFormater);
            }
            mapClassVariableResponsibleByType.put(VALUEFORMATER, mapValueFormater);
        }

        // Every type key is present even when its source list is empty, in which case its inner
        // map is just empty.
        return mapClassVariableResponsibleByType;
    }


	/**
	 * Defaults to false, but the constructor always overwrites it.
	 */
	private boolean bReadOnly = false;
	private JgLanguageDefinition languageDefinition;
}
