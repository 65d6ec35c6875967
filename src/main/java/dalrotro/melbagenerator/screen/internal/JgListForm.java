/*
 * Generates the Java code that builds a ListForm screen element from its XML description. The
 * result is a titled, sized and placed list backed by one data source, with columns, print-report
 * popup items and insert, double-click and delete actions. The constructor reads all attributes
 * and child elements up front and rejects combinations that are not allowed. getExecutableContent
 * then emits lines in a fixed order: construction, common customization, location, select,
 * columns, reports, actions and display flags. Child elements that can be inline are passed
 * directly as arguments; otherwise their own block is appended first and its main variable is
 * passed instead.
 */
package dalrotro.melbagenerator.screen.internal;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgRectangle;
import dalrotro.melbagenerator.print.JgPrintReport;
import dalrotro.melbagenerator.schema.JgComputedColumnRef;
import dalrotro.melbagenerator.sqlquery.JgFkJoin;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumn;
import dalrotro.melbagenerator.sqlquery.JgInstanceFk;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

public class JgListForm extends JgAbstractForm
{
	public static XmlElementAnalyser createXmlElementAnalyser()
      throws FatalException 
  {
    return new XmlElementAnalyser() {
      public AnalysedElement analyseContent(XmlElementContent content) throws FatalException 
      { 
        return new JgListForm(content); 
      } 
    };
  }
  
  /**
   * compteur de la version deprecated de l'attribut 'insertScreen'
   */
  private static int counterDeprecated=0;
  
	private String databaseName;
  
	private String doubleClicScreenName;
	private String insertScreenName;
  private String insertScreenSchemaFkName;
  private String schemaTableXmlName; 
  private String computedTableXmlName;
  private boolean bDelete;
  private boolean bDisplayColumnTitles;
  private boolean bDisplayRowCount;

  private Rectangle bounds;
  private List lstColumn;
  private List lstPrintReport;  
  private JgSelectQueryBuilder selectQueryBuilder;
  
  private JgListForm(XmlElementContent content) throws FatalException
  {
    super(content);
    
    XmlMarkupAttributes atts = content.getAttributes();
    
    databaseName=atts.get("db");
    // Null when the attribute is absent, in which case no double-click action is generated.
    doubleClicScreenName=atts.get("doubleClicScreen", null);
    
    insertScreenName = atts.get("insertScreen",null);
    
    // warn only once about the deprecated 'insertScreen' attribute
    if (insertScreenName!=null)
    {
      counterDeprecated++;
      if (counterDeprecated==1)
        System.err.println("!!! BE CARREFULL for element 'listForm' ! The deprecated version of the 'insertScreen' attribute doesn't work exactly "+
            " like the version of old MelbLab. You have to replace it by the 'insertScreen' "+
            " sub-element. When you will do it, don't forget to specify the schemaFk target (if needed). See the democontact.xml for an"+
            " example.");
    }
    
    bDelete=atts.getBoolean("delete");
    bDisplayColumnTitles = atts.getBoolean("displayColumnTitles");
    bDisplayRowCount = atts.getBoolean("displayRowCount");
    
    // The form name is passed along to identify this element in any message raised while reading
    // the rectangle.
    bounds=((JgRectangle)content.getUniqueChild("bounds")).getRectangle("listForm "+getName());
    
    XmlElementContent listColumnContent=content.getUniqueChild("instanceColumnList");
    
    // Children of instanceColumnList are kept as analysed elements. Their kinds are only checked
    // when code is generated, which is where unsupported kinds fail.
    lstColumn=listColumnContent.getChildList();
    
    if (content.isChildExisting("printReportList"))
    {
    XmlElementContent printReportContent=content.getUniqueChild("printReportList");
    
    lstPrintReport=printReportContent.getChildList();
    }
    else
    {
      // An empty list is used instead of null, so the generation loop and its isEmpty test need no
      // null check.
      lstPrintReport=new ArrayList();
    }
    
    // The data sources are tested in this order, so if several are present only the first one
    // counts. If none is present, parsing fails with the exception below.
    if (content.isChildExisting("schemaTableRef"))
    {
      schemaTableXmlName=content.getUniqueChild("schemaTableRef").getAttributes().get("schemaTable");
    }
    else if(content.isChildExisting("selectQueryBuilder"))
    {
      selectQueryBuilder=(JgSelectQueryBuilder)content.getUniqueChild("selectQueryBuilder");
      selectQueryBuilder.setType(JgSelectQueryBuilder.QUERYBUILDER_LIST);
    }
      else if (content.isChildExisting("computedTableRef"))
      {
        computedTableXmlName=content.getUniqueChild("computedTableRef").getAttributes().get("computedTable");
      } else throw new FatalException(FatalException.USER_ERROR,this,"An element <schemaTableRef> or <selectQueryBuilder> is missing");
      
    
    		
	// insertScreen sub-element: target screen and optional schemaFk
	if (content.isChildExisting("insertScreen"))
	{
	  // The attribute and the element are mutually exclusive. Only the element can also carry a
	  // schemaFk, which is stored alongside the screen name.
	  if (insertScreenName!=null)
		throw new FatalException(FatalException.USER_ERROR,this,"In listForm, Cannot have the insertScreen attribute and the insertScreen element. Please remove the insertScreen attribute.");
	  XmlElementContent insertScreenContent=content.getUniqueChild("insertScreen");
		insertScreenName=insertScreenContent.getAttributes().get("screen");
    insertScreenSchemaFkName=insertScreenContent.getAttributes().get("schemaFk",null);
	}
    
  }

  public boolean isDeleteAllowed() throws FatalException 
  {
    return bDelete;
  }
  
  /**
   * Appends a setDelete call with a DeleteQueryBuilder for the form's database and main table. The
   * table comes from schemaTableRef when it was given. Otherwise the select query builder must
   * have a main instance table that names a schema table, or generation stops with an error naming
   * the form.
   */
  public void appendDeleteParameter(MelbaClassResources classResources, String listVariable, JcExecutableContent block)
    throws FatalException
  {
    String dbVariable=classResources.getDbVariable(databaseName);
    
    String schemaTableVariable;
    if (schemaTableXmlName!=null)
      schemaTableVariable=classResources.getSchemaTableVariable(schemaTableXmlName);
    else
    {
      // look for schemaTable in the SelectQueryBuilder
      if (selectQueryBuilder==null)
        throw new FatalException(this,"In listForm '"+super.getName()+"': Cannot make a Delete query, because there isn't a schemaTableRef or a SelectQueryBuilder");
      if (!selectQueryBuilder.isMainInstanceTableExisting())
        throw new FatalException(this,"In listForm '"+super.getName()+"': Cannot make a Delete query, because there isn't a main Table in the SelectQueryBuilder");
      if (!selectQueryBuilder.getMainInstanceTable().isSchemaTableXmlNameExisting())
        throw new FatalException(this,"In listForm '"+super.getName()+"': Cannot make a Delete query, because there isn't a main SchemaTable in the SelectQueryBuilder");
      String xmlSchemaTableName=selectQueryBuilder.getMainInstanceTable().getSchemaTableXmlName();
      schemaTableVariable=classResources.getSchemaTableVariable(xmlSchemaTableName);
    }
  
    block.appendLine(listVariable+".setDelete(new DeleteQueryBuilder("+dbVariable+", "+schemaTableVariable+"));");
  }
  
  public String toString()
  {
    return "ListForm {"+getName()+", "+schemaTableXmlName+", "+lstColumn+"}";
  }
  
	// overrides
	public String getReturnedType() throws FatalException
  {
		return "ListForm";
	}

	protected String getJavaBasePrefix() throws FatalException
  {
		return "flist";
	}

	public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException 
    {
		MelbaClassResources classResources = (MelbaClassResources)resources.getClassResources();
		String dbVariable=classResources.getDbVariable(databaseName);
		
		// The list variable is based on "list" plus the form name; for example, a form named
		// Clients gives a name based on listClients. Without a name, plain "list" is used.
		String baseName="list";
		if (getName()!=null)
			baseName+=getName();
		String listVariable = resources.addVariableNameBasedOn(baseName);
        JcExecutableContent content = new JcExecutableContent(listVariable);
		
		// form title and size
		content.appendLine("// - form");
		// For bounds 400 by 300 and title Clients, the arguments become the encoded title followed
		// by new Dimension(400, 300). Without a title, only the Dimension is passed.
		String formSize="new Dimension("+bounds.width+", "+bounds.height+")";
		if (getTitle()!=null)
		    formSize=JcJavaString.javaEncodeString(getTitle())+", "+formSize;
		
		

		// The form must be declared before any other line that uses listVariable, including the
		// common customization from the parent class.
		content.appendLine("ListForm "+listVariable+" = new ListForm("+formSize+");");		
		
		// common settings
		    printCommonCustomization(content, resources, listVariable);
		
		// location
		content.appendLine(listVariable+".setLocation("+bounds.x+", "+bounds.y+");");

		// select
	    if (selectQueryBuilder!=null)
	    {
	      // A builder that is not inline has its block appended before the setSelect call, so its
	      // variable is declared before it is used.
	      if (selectQueryBuilder.isInline(resources))
	        content.appendLine(listVariable+".setSelect("+selectQueryBuilder.getInline(resources)+");");
	      else
	      {
	        JcExecutableContent selectContent=selectQueryBuilder.getExecutableContent(resources);
	        content.append(selectContent);
	        String selectVariableName=selectContent.getMainVariableName();
	        content.appendLine(listVariable+".setSelect("+selectVariableName+");");
	      }
	    }
	    else if (computedTableXmlName!=null)
        {
          // déclaration du select
          String computedTableVariable=classResources.getComputedTableVariable(computedTableXmlName);
          // Without a builder, a ListSelectQueryBuilder is generated over the computed table, or
          // over the schema table in the final branch, together with the database variable.
          content.appendLine(listVariable+".setSelect(new ListSelectQueryBuilder("+dbVariable+", "+computedTableVariable+"));");
        }
        else
        {
          // déclaration du select
          String schemaTableVariable=classResources.getSchemaTableVariable(schemaTableXmlName);
          content.appendLine(listVariable+".setSelect(new ListSelectQueryBuilder("+dbVariable+", "+schemaTableVariable+"));");
        }
        

        
		// columns
        content.appendLine("// - columns...");
		ListIterator itColumn=lstColumn.listIterator();
        
		while (itColumn.hasNext())
		{
			AnalysedElement elem=(AnalysedElement)itColumn.next();
            // A computed column reference is replaced by its instance column, so it then goes
            // through the same branch as a plain column below.
            if (elem instanceof JgComputedColumnRef)
			{
                JgComputedColumnRef ref=(JgComputedColumnRef)elem;
                elem=ref.getInstanceColumn(classResources);
			}
			
            if (elem instanceof JgInstanceColumn)
			{
				JgInstanceColumn instanceColumn=(JgInstanceColumn)elem;
				
	          String columnParameter;
	          // This uses the same inline-or-block choice as the select. For a column that is not
	          // inline, its block is emitted first and addColumn receives the block's main
	          // variable.
	          if (instanceColumn.isInline(resources))
	            columnParameter=instanceColumn.getInline(resources);
	          else
	          {
		          JcExecutableContent columnContent=instanceColumn.getExecutableContent(resources);
		          content.append(columnContent);
		          columnParameter=columnContent.getMainVariableName();
	          }
	          
	          content.appendLine(listVariable+".addColumn("+columnParameter+");");
			}
            else if (elem instanceof JgFkJoin)
			{
				JgFkJoin fkJoin=(JgFkJoin)elem;
				
                // A foreign-key join contributes user key columns, built from the join's own
                // parameters, instead of a plain column.
                content.appendLine(listVariable+".addUserKeyColumns("+fkJoin.toMelbaInlineParameters(resources, content, false)+");");
			}            
            else if (elem instanceof JgInstanceFk)
            {
              // Instance fks, and any other kind of element, are rejected here during generation,
              // since the constructor does not check the column list.
              throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,"instanceFk are not allowed in a listForm. Found: "+elem);
            }
            else
              throw new FatalException(this, "Element "+elem+" is not a column for the ListForm");
		}// end of while
        
        // print reports
        if (!lstPrintReport.isEmpty())
          content.appendLine("// - print reports");
        
		// Each report becomes a popup menu item on the list, using the same inline-or-block choice
		// as the columns. The comment line above is emitted only when at least one report exists.
		ListIterator itPrintReport=lstPrintReport.listIterator();
		while (itPrintReport.hasNext())
		{
			JgPrintReport pr=(JgPrintReport)itPrintReport.next();
            
            String prForm;
            if (pr.isInline(resources))
                prForm = pr.getInline(resources);
            else
            {
                JcExecutableContent prContent = pr.getExecutableContent(resources);
                content.append(prContent);
                prForm=prContent.getMainVariableName();
            }

            content.appendLine(listVariable + ".addLaunchablePopupMenuItem(" + prForm + ");");
		}
        
        // actions
        content.appendLine("// - actions");
        
		// The double-click action is generated even in read-only mode, unlike insert and delete
		// below.
		if (doubleClicScreenName!=null)
        {
            content.appendLine(listVariable + ".setCardFormDoubleClic("
                              + classResources.getScreenMethodCall(doubleClicScreenName)
                              + ");");
        }
	  
	  // Insert is skipped in read-only mode. With a schemaFk resolved to variable v, the call
	  // becomes setCardFormInsert(screenCall, v); without a schemaFk, only the screen call is
	  // passed.
	  if (!classResources.isModeReadOnly() && (insertScreenName!=null))
	  {
        String paramSchemaFk="";
        if (insertScreenSchemaFkName!=null)
        	paramSchemaFk=", "+classResources.getSchemaFkVariable(insertScreenSchemaFkName);
        
        content.appendLine(listVariable + ".setCardFormInsert("
				                + classResources.getScreenMethodCall(insertScreenName)
                + paramSchemaFk+ ");");
	  }
  
	  // Delete requires both write mode and the delete attribute. The query builder line itself is
	  // added by appendDeleteParameter.
	  if (!classResources.isModeReadOnly() && bDelete)
        appendDeleteParameter(classResources, listVariable, content);
      
      // These calls are emitted only when the flag is false, so the generated argument is always
      // false and a true flag adds no line.
      if (!bDisplayColumnTitles)
      {
        content.appendLine(listVariable+".setModeBarreTitleColumn("+bDisplayColumnTitles+");");
      }
      
      if (!bDisplayRowCount)
      {
        content.appendLine(listVariable+".setModeNombreTuples("+bDisplayRowCount+");");
      }

        
        return content;
    }

}
