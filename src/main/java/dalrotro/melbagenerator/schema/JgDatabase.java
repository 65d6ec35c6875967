/*
 * Turns one parsed database element into generator output. The constructor reads the name, the
 * singular and physical names and the table and foreign-key child lists from the XML content, then
 * gives each child a back-reference to this database. A JgDbms later calls setParent, and
 * connection settings arrive through the two setters; all of these should be in place before
 * getClassContent runs. getClassContent emits a private factory method that builds the connection
 * object, the Database, its tables and its foreign keys, followed by the generated content of
 * every table. The list accessors let other generators look up the tables, columns and keys of
 * this database.
 */
package dalrotro.melbagenerator.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgDatabase extends AbstractAnalysedElementJavaGenerator implements ClassVariableResponsible
{
   interface Marker {};

   private String name;

   private String physicalName;

   private String singularName;

   /** connection */
   private String dataConnectionProviderClassName;
   /**
    * Used only when no provider class name was set; it is then written as an encoded string
    * literal into the generated servlet provider call.
    */
   private String serverUrl;

   /**
    * Elements are JgSchemaTable instances in XML order; that order fixes the order of the addTable
    * lines and of the emitted table content.
    */
   private List lstSchemaTable;
   /**
    * Elements are JgSchemaFk instances; each one is emitted in getDatabaseMethod and is also
    * scanned by getListDependentFk.
    */
   private List lstSchemaFk;
   
   /**
    * Set only through setParent; getDbms throws while it is still null.
    */
   private JgDbms dbms; // parent

   public String getXmlName() throws FatalException
   {
      return name;
   }

   
   public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
   {
      return new XmlElementAnalyser()
      {
         public AnalysedElement analyseContent(XmlElementContent content) throws FatalException
         {
            return new JgDatabase(content);
         }
      };
   }
   
   
   private JgDatabase(XmlElementContent content) throws FatalException
   {
      super(content);
      
      this.name = content.getAttributes().get("name");
      this.singularName = content.getUniqueChild("singularName").getPcData();
      this.physicalName = content.getUniqueChild("physicalName").getPcData();
      
      // The casts further down treat the children of these lists as JgSchemaTable and JgSchemaFk.
      this.lstSchemaTable = content.getUniqueChild("schemaTableSet").getChildList("schemaTable");
      this.lstSchemaFk = content.getUniqueChild("schemaFkSet").getChildList("schemaFk");
      
      // Runs after both lists are filled, so every table and key in them receives this database as
      // parent.
      signalParentToChildren();
   }
   

   public void setHoHeNoServerProviderClassName(String clas) throws FatalException
   {
      // Once set, the generated code uses HoHeNoServerProvider with this class, and serverUrl is
      // ignored.
      this.dataConnectionProviderClassName = clas;
   }

   public void setServerUrl(String url) throws FatalException
   {
      this.serverUrl = url;
   }


   /** callback call by JgDbms */
   public void setParent(JgDbms dbms) throws FatalException
   {
      // JgDbms calls this from its own constructor for each database in its list.
      this.dbms = dbms;
   }


   public String getOfficialName() throws FatalException
   {
      if (name == null)
         throw new FatalException(this, "Name is not defined");

      return name;
   }
   
   public JgDbms getDbms() throws FatalException
   {
      if (dbms == null)
         throw new FatalException(this, "dbms must be defined here");
      return dbms;
   }


   /**
    * Linear search in list order: the first table whose getName equals the argument wins. A
    * missing table raises a FatalException instead of returning null.
    */
   public JgSchemaTable getSchemaTable(String name) throws FatalException
   {
      Iterator it = lstSchemaTable.listIterator();
      
      while (it.hasNext())
      {
         JgSchemaTable schema = (JgSchemaTable) it.next();
         if (schema.getName().equals(name))
            return schema;
      }
      
      throw new FatalException(this, "Cannot found the table <" + name + "> in the database " + this.name);
   }

   /**
    * Keeps the keys whose target table name equals the given table's name, that is, the keys that
    * point at that table. The result is empty when none match. Example: keys A targeting orders
    * and B targeting clients give [A] for a table named orders.
    */
   public ConstList getListDependentFk(JgSchemaTable table) throws FatalException
   {
      List lst = new ArrayList();

      Iterator it = lstSchemaFk.listIterator();
      while (it.hasNext())
      {
         JgSchemaFk schemaFk = (JgSchemaFk) it.next();
         if (schemaFk.getTargetSchemaTableName().equals(table.getName()))
            lst.add(schemaFk);
      }
      return ConstList.createConfidence(lst);
   }

   
   public ConstList getSchemaTableList() throws FatalException
   {
      return ConstList.createConfidence(lstSchemaTable);
   }
   
   
   public ConstList getSchemaFkList() throws FatalException
   {
      return ConstList.createConfidence(lstSchemaFk);
   }
   

   /**
    * Flattens the columns of all tables into one list, table by table in list order, keeping each
    * table's own column order.
    */
   public ConstList getSchemaColumnList() throws FatalException
   {
      List lst = new ArrayList();
      Iterator it = lstSchemaTable.listIterator();
      while (it.hasNext())
      {
         JgSchemaTable environmentSchemaTable = (JgSchemaTable) it.next();
         environmentSchemaTable.getListSchemaColumn().copyElementsTo(lst);
      }
      return ConstList.createConfidence(lst);
   }


   public String getVariableName() throws FatalException
   {
      // The same name is used for the generated class variable declaration and for the assignment
      // inside the generated method, so the two always match.
      return getJavaBaseName();
   }

   public String getReturnedType() throws FatalException
   {
      return "Database";
   }


   
   protected String getJavaBasePrefix() throws FatalException
   {
      return "db";
   }


   protected String getName() throws FatalException
   {
      return name;
   }


   


   public JcClassContent getClassContent(ClassResources resources) throws FatalException
   {
      JcOverClassContent contItems = new JcOverClassContent();

      contItems.append(getDatabaseMethod(resources));
      
      Iterator it = lstSchemaTable.listIterator();
      while (it.hasNext())
      {
         JgSchemaTable schemaTable = (JgSchemaTable) it.next();
         contItems.append(schemaTable.getClassContent(resources));
      }
      return contItems;
   }


   public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException
   {
	   // A database produces only class-level content; any request for executable content fails.
	   throw new FatalException(this, "Method disabled");
   }


   /**
    * Builds the generated factory method line by line, then wraps it together with the class
    * variable declarations that the method assigns.
    */
   private JcClassContent getDatabaseMethod(ClassResources resources) throws FatalException
   {
      String methodName = getMethodName();
      String methodHeader = "private Database " + methodName + "() throws FatalException"; 
		
      JcMethod mth = new JcMethod(methodName, methodHeader);

      ExecutableResources res = new ExecutableResources(resources);

      
      // CommunicationToServer
      String strProvider;

   	mth.appendLine("// - CommunicationToServer");
   	mth.appendLine("CommunicationToServer comm = new CommunicationToServer(");
      // Exactly one provider is emitted. A provider class name, when set, takes precedence over
      // serverUrl.
      if (dataConnectionProviderClassName != null)
      {
         strProvider = "  new HoHeNoServerProvider(new " + dataConnectionProviderClassName + "())";
   	   mth.appendLine(strProvider + ",");
      }
      else
      {
         strProvider = "  new HoHeDeLaServletProvider(" + JcJavaString.javaEncodeString(serverUrl) + ")";
   	   mth.appendLine(strProvider + ",");
      }
	  mth.appendLine("  getApplicationId(),");
	  mth.appendLine("  new SelectResultBuffer(),");
	  mth.appendLine("  ClientToolkit.getDefault()");
   	mth.appendLine(");");


   	
   	
      // the local "db" and the class variable both hold the new database
      String dbName = "Database db = " + getVariableName();
      String constructor = " = new Database(";
      mth.appendLine("// - database");
      // Produces a chained assignment of the form "Database db = <variable> = new Database(", so
      // both the local and the class variable get the new object.
      mth.appendLine(dbName + constructor);
      mth.appendLine("  " + JcJavaString.javaEncodeString(physicalName) + ", ");
      mth.appendLine("  " + JcJavaString.javaEncodeString(singularName) + ", ");
      mth.appendLine("  comm");
      mth.appendLine(");");
      
      // Each table is added through its own generated method, in list order, before any
      // foreign-key code is appended.
      Iterator it = lstSchemaTable.listIterator();
      while (it.hasNext())
      {
         JgSchemaTable schemaTable = (JgSchemaTable) it.next();
         mth.appendLine("db." + "addTable(" + schemaTable.getMethodName() + "());");
      }

      // foreign key
      mth.appendLine("// - foreign key");
      // Collects ", name" for each key's main variable so that one declaration line can cover them
      // all. Example: keys fkA and fkB give ", fkA, fkB", and substring(2) yields "fkA, fkB".
      StringBuffer strFk = new StringBuffer();
   	for (it = lstSchemaFk.listIterator(); it.hasNext();)
   	{
   	   JgSchemaFk schemaFk = (JgSchemaFk) it.next();
   	   // Each key appends its executable statements into this method body, all sharing the
   	   // ExecutableResources created above.
   	   JcExecutableContent content = schemaFk.getExecutableContent(res);
   	   mth.append(content);
   	   strFk.append(", ");
   	   strFk.append(content.getMainVariableName());
        }
   
    
     mth.appendLine("return db;");
      

 
      // ---------------------------------
      JcOverClassContent contItems = new JcOverClassContent();

      contItems.append(mth);

      contItems.appendLine("// --- variables ---");
      contItems.appendLine("private Database " + getVariableName() + ";");
      // A length above 2 means at least one key was appended; with no keys, no SchemaForeignKey
      // declaration is emitted.
      if (strFk.length() > 2 )
         contItems.appendLine("private SchemaForeignKey " + strFk.substring(2) + ";");

      return contItems;
   }


   /**
    * Called only from the constructor, so only the tables and keys read from the XML receive this
    * database as parent.
    */
   private void signalParentToChildren() throws FatalException
   {
      for (Iterator it = lstSchemaFk.listIterator(); it.hasNext();)
         ((JgSchemaFk) it.next()).setParent(this);
      
      for (Iterator it = lstSchemaTable.listIterator(); it.hasNext();)
      ((JgSchemaTable) it.next()).setParent(this);
   }

}
