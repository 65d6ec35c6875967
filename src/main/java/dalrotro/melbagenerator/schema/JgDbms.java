/*
 * Models one DBMS element that holds a list of databases and a numeric DBMS type. The constructor
 * reads the name (defaulting to "noserver"), the physical name, an optional type attribute and the
 * database list, then calls setParent on each database so that JgDatabase.getDbms works. The type
 * may instead arrive later through setDbmsType, which accepts only one type; getDbmsType fails if
 * no type was ever set. getClassContent emits a factory method that builds the Dbms and adds each
 * database through that database's generated method, then appends every database's class content.
 * The aggregating accessors flatten tables, columns and keys across all of its databases.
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

public class JgDbms extends AbstractAnalysedElementJavaGenerator implements ClassVariableResponsible
{
	interface Marker {};

	/** Never change this order */
	public final static int MYSQL = 1;

	/** Never change this order */
	public final static int INTERBASE = 2;
	
	/** Never change this order */
	public final static int FIREBIRD = 3;

	/** Never change this order */
	public final static int MSACCESS = 4;

	/** Never change this order */
	public final static int HSQLDB = 5;
	
	/** Never change this order */
	public final static int ORACLE = 6;
	
	/** Never change this order */
	public final static int MSSQLSERVER = 7;
	
	/** Never change this order */
   public final static int POSTGRESQL = 8;
   

	/**
	 * Read with the default "noserver" when the XML element has no name attribute.
	 */
	private String name;

	private String physicalName;


	
	/**
	 * -1 means no type is known yet; any other stored value comes from convertDbmsType or
	 * setDbmsType.
	 */
	private int type = -1;

   /**
    * Elements are JgDatabase instances in XML order, which fixes the order of the addBase lines
    * and of the emitted content.
    */
   private List lstDatabase;
	   
	
	public String getXmlName() throws FatalException
	{
      if (getName() == null)
         throw new FatalException(FatalException.USER_ERROR, this, "A Dbms requires a name");
		return getName();
	}

	
	/**
	 * Matching is exact and case-sensitive: "MySQL" gives 1 and "PostGreSQL" gives 8, while
	 * "mysql" or any unlisted text throws a FatalException.
	 */
	public static int convertDbmsType(String type) throws FatalException
	{
		if (type.equals("MySQL"))
		   return MYSQL;
		
		if (type.equals("Firebird"))
		   return FIREBIRD;
		
		if (type.equals("Interbase"))
		   return INTERBASE;
		
		if (type.equals("MSAccess"))
		   return MSACCESS;
		
		if (type.equals("HSQLDB"))
		   return HSQLDB;
		
		if (type.equals("Oracle"))
		   return ORACLE;
		
		if (type.equals("MSSqlServer"))
		   return MSSQLSERVER;
				
		if (type.equals("PostGreSQL"))
		   return POSTGRESQL;
				
		throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Dbms type unknown: " + type);
	}
	
	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
	{
		return new XmlElementAnalyser()
		{
			public AnalysedElement analyseContent(XmlElementContent content) throws FatalException
			{
				return new JgDbms(content);
			}
		};
	}
	
	
	private JgDbms(XmlElementContent content) throws FatalException
	{
		super(content);

		this.name = content.getAttributes().get("name", "noserver");
       

		this.physicalName = content.getUniqueChild("physicalName").getPcData();
		   
      // The type is optional here. When it is absent, type stays -1 until setDbmsType supplies
      // one.
      String type = content.getAttributes().get("type", null);
      if (type != null)
         this.type = convertDbmsType(type);
      
      
		this.lstDatabase = content.getUniqueChild("databaseSet").getChildList("database");
		  
      // Done last, once the list exists, so every database gets this object as parent.
      signalParentToChildren();
	}
	

	
	/**
	 * -1 is ignored, the first real type is stored, and a later different type throws. Example:
	 * from -1, setDbmsType(1) stores 1 and the check then passes; with 3 already stored,
	 * setDbmsType(3) passes and setDbmsType(1) throws.
	 */
	public void setDbmsType(int type) throws FatalException
	{
		if (type == -1)
			return;
		
		if (this.type == -1)
			this.type = type;
		
		if (this.type != type)
		{
			throw new FatalException(this, "Cannot match the type of Dbms (" + this.type + ") with the new type (" + type + ")");
		}
	}


	public String getVariableName() throws FatalException
	{
		return getJavaBaseName();
	}

	public ConstList getDatabaseList() throws FatalException
	{
		return ConstList.createConfidence(lstDatabase);

	}


   /**
    * Concatenates the tables of each database in database order. The column and key variants below
    * follow the same pattern.
    */
   public ConstList getSchemaTableList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator it = lstDatabase.listIterator();
		while (it.hasNext())
		{
			JgDatabase database = (JgDatabase) it.next();
			database.getSchemaTableList().copyElementsTo(lst);
		}
		return ConstList.createConfidence(lst);
	}
				
	
	public ConstList getSchemaColumnList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator it = lstDatabase.listIterator();
		while (it.hasNext())
		{
			JgDatabase database = (JgDatabase) it.next();
			database.getSchemaColumnList().copyElementsTo(lst);
		}
		return ConstList.createConfidence(lst);
	}
				
	
	
	public ConstList getSchemaFkList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator it = lstDatabase.listIterator();
		while (it.hasNext())
		{
			JgDatabase database = (JgDatabase) it.next();
			database.getSchemaFkList().copyElementsTo(lst);
		}
		return ConstList.createConfidence(lst);
	}
	


	public String getReturnedType() throws FatalException
	{
		return "Dbms";
	}


	
	protected String getName() throws FatalException
	{
		return name;
	}


	


	public JcClassContent getClassContent(ClassResources resources) throws FatalException
	{
		JcOverClassContent contItems = new JcOverClassContent();

		// This dbms's own method comes before the content of its databases.
		contItems.append(getDbmsMethod(resources));
		
      Iterator it = lstDatabase.listIterator();
      while (it.hasNext())
      {
         JgDatabase database = (JgDatabase) it.next();
         contItems.append(database.getClassContent(resources));
      }
		return contItems;
	}


   public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException
	{
		// Like the other schema elements, a dbms produces only class content, so this always
		// throws.
		throw new FatalException(this, "Method disabled");
	}

	
	
	
	
	public int getDbmsType() throws FatalException
	{
		if (type == -1)
		{
			// The dbms type has never been defined.
			throw new FatalException(this, "DbmsType is missing (it should be defined in dbAccessStage/dbConnection or in environment/dbms)");
		}
		
		return type;
	}

	

	/**
	 * type == 1 : new MySQLSyntax()
	 * type == 2 : new InterbaseSyntax()
	 * type == 3 : new InterbaseSyntax()
	 */
	public String dbmsSyntaxManagerConstructorCall(int type) throws FatalException
	{
		// Works on the argument, not on the stored type, and returns the constructor text without
		// "new". INTERBASE and FIREBIRD map to the same syntax class.
		if (type == MYSQL)
			return "MySQLSyntax()";
		if (type == INTERBASE)
			return "InterbaseSyntax()";
		if (type == FIREBIRD)
			return "InterbaseSyntax()";
		if (type == POSTGRESQL)
         return "PostGreSQLSyntax()";
		if (type == MSACCESS)
			return "MSAccessSyntax()";
		if (type == HSQLDB)
			return "HsqldbSyntax()";
		if (type == ORACLE)
		{
         // Kept when there is no database, or when the first database has no tables.
         String schemaName ="-no-table-";

         // The schema name is taken from the physical name of the first table
		   if (lstDatabase.isEmpty() == false)
		   {
             JgDatabase database = (JgDatabase) lstDatabase.get(0);
             if (database.getSchemaTableList().isEmpty() == false)
                schemaName = ((JgSchemaTable) database.getSchemaTableList().get(0)).getPhysicalName();
		   }
		   
			return "OracleSyntax(" + JcJavaString.javaEncodeString(schemaName) + ")";
		}
		if (type == MSSQLSERVER)
			return "MSSqlServerSyntax()";
		   
		// Any value outside the listed constants, including -1, ends here.
		throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "type " + type + " is unknown");
	}



	
	private JcClassContent getDbmsMethod(ClassResources resources) throws FatalException
	{
		String methodName = getMethodName();
		String methodHeader = "private Dbms " + methodName + "() throws FatalException"; 
		
		JcMethod mth = new JcMethod(methodName, methodHeader);

		mth.appendLine("// - Dbms");
		// Assigns the class variable declared below rather than a local variable, and the method
		// returns that variable at the end.
		mth.appendLine(getVariableName() + " = new Dbms(" + JcJavaString.javaEncodeString(physicalName) + ");");

	      
		Iterator it = lstDatabase.listIterator();
		while (it.hasNext())
		{
			JgDatabase database = (JgDatabase) it.next();
			// Each database's generated factory method is called inline, so a dbms with two
			// databases yields two addBase lines in list order.
			mth.appendLine(getVariableName() + ".addBase(" + database.getMethodName() + "());");
		}

		mth.appendLine("return " + getVariableName() + ";");

		// ---------------------------------
		JcOverClassContent contItems = new JcOverClassContent();
		
		contItems.appendTitleComment("Dbms: " + physicalName);

		contItems.append(mth);

		
		
		contItems.appendLine("// --- variables ---");
		contItems.appendLine("private Dbms " + getVariableName() + ";");

		return contItems;
	}

	
	private void signalParentToChildren() throws FatalException
	{
		for (Iterator it = lstDatabase.listIterator(); it.hasNext();)
			((JgDatabase) it.next()).setParent(this);
	}

	
}
