/*
 * Acts as the root of the schema model: it holds the dbms elements and an optional list of
 * computed tables read from the XML. The lookup and aggregation methods walk from dbms to database
 * to table in order to flatten databases, tables, columns and keys, or to find a database by name.
 * getClassContent emits createEnvironment, which builds an Environment and adds each dbms through
 * its generated method, followed by each dbms's own content. Computed tables are emitted
 * separately through computedTables_CreateMethod, and computedTables_IsExisting tells whether
 * there are any.
 */
package dalrotro.melbagenerator.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgEnvironment extends AbstractAnalysedElementJavaGenerator
{
	interface Marker {}

	/**
	 * Elements are JgDbms instances in XML order, which fixes the order of the addDbms lines and
	 * of the emitted dbms content.
	 */
	private List lstDbms;
	/**
	 * Never null: it holds an empty list when computedTableSet is absent, so the loops below need
	 * no null check.
	 */
	private List lstComputedTable;


	public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
	{
		return new XmlElementAnalyser()
		{
			public AnalysedElement analyseContent(XmlElementContent content) throws FatalException
			{
				return new JgEnvironment(content);
			}
		};
	}

	
	private JgEnvironment(XmlElementContent content) throws FatalException
	{
		super(content);
		
		this.lstDbms = content.getUniqueChild("dbmsSet").getChildList("dbms");
		
		if (content.isChildExisting("computedTableSet"))
		   this.lstComputedTable = content.getUniqueChild("computedTableSet").getChildList();
		else
	      this.lstComputedTable = new ArrayList(); // No computed table is defined
	}
	

	public ConstList getDbmsList() throws FatalException
	{
		return ConstList.createConfidence(lstDbms);
	}


	/**
	 * Flattens the databases of all dbms entries, in dbms order and then database order.
	 */
	public ConstList getDatabaseList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator itr = lstDbms.listIterator();
		while (itr.hasNext())
		{
			JgDbms dbms = (JgDbms) itr.next();
			dbms.getDatabaseList().copyElementsTo(lst);
		}

		return ConstList.createConfidence(lst);
	}


   public ConstList getComputedTableList() throws FatalException
	{
		return ConstList.createConfidence(lstComputedTable);
	}


   
   
   
   /**
    * Gathers the columns of every computed table, table by table in list order.
    */
   public ConstList getComputedColumnList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator itr = lstComputedTable.listIterator();
		while (itr.hasNext())
		{
			JgComputedTable table = (JgComputedTable) itr.next();
			table.getComputedColumnList().copyElementsTo(lst);
		}
		return ConstList.createConfidence(lst);
	}

	
	
	
	public ConstList getSchemaTableList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator itr = lstDbms.listIterator();
		while (itr.hasNext())
		{
			JgDbms Environmentdbms = (JgDbms) itr.next();
			Environmentdbms.getSchemaTableList().copyElementsTo(lst);
		}

		return ConstList.createConfidence(lst);
	}


	public ConstList getSchemaColumnList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator itr = lstDbms.listIterator();
		while (itr.hasNext())
		{
			JgDbms dbms = (JgDbms) itr.next();
			dbms.getSchemaColumnList().copyElementsTo(lst);
		}

		return ConstList.createConfidence(lst);
	}
	
	
	public ConstList getSchemaFkList() throws FatalException
	{
		List lst = new ArrayList();
		
		Iterator itr = lstDbms.listIterator();
		while (itr.hasNext())
		{
			JgDbms dbms = (JgDbms) itr.next();
			dbms.getSchemaFkList().copyElementsTo(lst);
		}

		return ConstList.createConfidence(lst);
	}
	
	
	/**
	 * Searches every dbms in order and returns the first database whose getName equals the
	 * argument, so a name repeated in two dbms resolves to the first one met. No match throws a
	 * FatalException.
	 */
	public JgDatabase getDatabase(String name) throws FatalException
	{
		Iterator itDbms = lstDbms.listIterator();
		while (itDbms.hasNext())
		{
         JgDbms dbms = (JgDbms) itDbms.next();
         
         ConstList lst = dbms.getDatabaseList();
         for (int i = 0; i < lst.size(); i++)
         {
            JgDatabase db = (JgDatabase) lst.get(i);
            if (name.equals(db.getName()))
               return db;
         }
		}
      throw new FatalException(this, "Cannot found the database '" + name + "'");
   }
	   




	public String getReturnedType() throws FatalException
	{
		return "MtEnvironment";
	}


	protected String getJavaBasePrefix() throws FatalException
	{
		return "environment";
	}


	protected String getName() throws FatalException
	{
		return "environment";
	}


	public String getMethodName() throws FatalException
	{
		// A fixed name, used as the generated method's name by createMethod.
		return "createEnvironment";
	}
   
	
	/**
	 * Computed tables are not part of this content; callers obtain them from
	 * computedTables_CreateMethod.
	 */
	public JcClassContent getClassContent(ClassResources resources) throws FatalException
	{
		JcOverClassContent contItems = new JcOverClassContent();

		contItems.append(createMethod(resources));

		Iterator it = lstDbms.listIterator();
		while (it.hasNext())
		{
			JgDbms dbms = (JgDbms) it.next();
			contItems.append(dbms.getClassContent(resources));
		}

		return contItems;
	}

	
	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException
	{
		throw new FatalException(this, "Method disabled");
	}

	
	
	public boolean computedTables_IsExisting() throws FatalException
	{
	   return lstComputedTable.isEmpty() == false;
	}
	
	public String computedTables_MethodName() throws FatalException
	{
		return "createComputedTables";
	}

	/**
	 * The method is always generated, with an empty body when no computed table exists. Each
	 * table's generated method is called in list order, and each table's own content follows the
	 * method.
	 */
	public JcClassContent computedTables_CreateMethod(ClassResources resources) throws FatalException
	{
		String methodName = computedTables_MethodName();
		String methodHeader = "protected void " + methodName + "() throws FatalException"; 
		
		JcMethod mth = new JcMethod(computedTables_MethodName(), methodHeader);

		if (lstComputedTable.isEmpty() == false)
		{
   		mth.appendLine("// - computedTables");
   		
            
   		for (Iterator it = lstComputedTable.listIterator(); it.hasNext();)
   		{
   			JgComputedTable table = (JgComputedTable) it.next();
   			mth.appendLine(table.getMethodName() + "();");
   		}
		}
		

		JcOverClassContent contItems = new JcOverClassContent();
		contItems.appendTitleComment("Computed Tables");
		contItems.append(mth);
		
		if (lstComputedTable.isEmpty() == false)
		{
   		for (Iterator it = lstComputedTable.listIterator(); it.hasNext();)
   		{
   			JgComputedTable table = (JgComputedTable) it.next();
   			contItems.append(table.getClassContent(resources));
   		}
		}
		
		return contItems;
	}

   
	
	private JcClassContent createMethod(ClassResources resources) throws FatalException
   {
      String methodName = getMethodName();
      // The generated method is declared to return MtEnvironment, the same type that
      // getReturnedType reports.
      String methodHeader = "protected MtEnvironment " + methodName + "() throws FatalException"; 
   	
      JcMethod mth = new JcMethod(methodName, methodHeader);

      String var = "env";
      mth.appendLine("Environment " + var + " = new Environment();");

      // One env.addDbms line is emitted per dbms, in list order, each calling that dbms's
      // generated factory method.
      Iterator it = lstDbms.listIterator();
      while (it.hasNext())
      {
         JgDbms dbms = (JgDbms) it.next();
         mth.appendLine("env.addDbms(" + dbms.getMethodName() + "());");
      }
      

      mth.appendLine("// - end");
      mth.appendLine("return " + var + ";" );
      
      // ------------
      JcOverClassContent contItems = new JcOverClassContent();
      contItems.appendTitleComment("Environment");
      contItems.append(mth);

      return  contItems;
   }
	
	
	
	
	

	
}
