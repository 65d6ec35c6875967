/*
 * Generates Java source for a foreign-key field described in XML. The output is either a single
 * creation expression or a block of statements, the latter when the field needs a local name,
 * customization, filter insensitivity, a non-inline select query, or go/choose screens. The
 * constructor reads the schemaFk reference, optional default values turned into a hardcoded
 * aggregate query, the screen references and an optional select query builder. Both generation
 * paths resolve the database variable from the schemaFk, choose the select query argument, and
 * build the constructor call through getFieldCreateLine. When a go or choose screen exists, the
 * field is wrapped by createFieldContainer, and the container becomes the main variable.
 */
package dalrotro.melbagenerator.screen.internal;

import java.util.ArrayList;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.screen.JgField;
import dalrotro.melbagenerator.sqlquery.JgHardcodedAgregatSelectQueryBuilder;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

public abstract class JgFkField extends JgField
{
  protected JgFkField(XmlElementContent content) throws FatalException
  {
    super(content);
    // Defaults to true; false makes the field non-inline and adds setModeInsensibleToFilter(true).
    bFilterSensitive = content.getAttributes().getBoolean("filterSensitive",true);
    
    // Used later to look up both the database variable and the schema FK variable passed to the
    // generated constructor.
    this.schemaFkName = content.getUniqueChild("schemaFkRef").getAttributes().get("schemaFk");
    
    // Each internationalValue text is collected in order and turned into a hardcoded query. That
    // query becomes this field's default value query, which a containing JgFieldContainer emits as
    // the last addField argument.
    if (content.isChildExisting("defaultInternationalValueList"))
    {
      XmlElementContent internationalValueListChild = content.getUniqueChild("defaultInternationalValueList");
      ListIterator it = internationalValueListChild.getChildList("internationalValue").listIterator();
      ArrayList lst = new ArrayList();
      
      while (it.hasNext())
      {
        XmlElementContent internationalValueChild = (XmlElementContent)it.next();
        lst.add(internationalValueChild.getPcData());
      }
      
      this.setDefaultValueQuery(JgHardcodedAgregatSelectQueryBuilder.createFromInternationalValue(lst,this.schemaFkName));
    }
    
    if (content.isChildExisting("go"))
    {
      this.goScreenRef = content.getUniqueChild("go").getAttributes().get("screen");
    }
   
    if (content.isChildExisting("choose"))
    {
      this.chooseScreenRef = content.getUniqueChild("choose").getAttributes().get("screen");
      // The optional schemaFk of the choose screen becomes an extra argument of setCardFormInsert;
      // null means no extra argument.
      this.chooseSchemaFkRef = content.getUniqueChild("choose").getAttributes().get("schemaFk",null);
    }
    
    if (content.isChildExisting("selectQueryBuilder"))
    {
      this.selectQueryBuilder = (JgSelectQueryBuilder)content.getUniqueChild("selectQueryBuilder");
      // The builder is set to type 22 before it is ever used to generate code.
      this.selectQueryBuilder.setType(JgSelectQueryBuilder.QUERYBUILDER_LIST);
    }
    
    if (this.getName()!=null)
    {
      this.localVariableName = "field"+JcJavaString.upperCaseFirstLetter(this.getName());
    }
  }
  
  
  private String schemaFkName;
  private String goScreenRef;
  private String chooseScreenRef;
  private String chooseSchemaFkRef;
  private JgSelectQueryBuilder selectQueryBuilder;
  private String localVariableName;
  private boolean bFilterSensitive;
  
  public String getInline(ExecutableResources resources) throws FatalException
  {
    return this.getInline(resources,false);
  }
  
  public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException
  {
    return this.getExecutableContent(resources,false,false);
  }
  
  
  /**
   * A read-only request always gives ReadOnlyTextFkField, whatever the subclass's own returned
   * type.
   */
  public String getReturnedType(boolean bReadOnly) throws FatalException
  {
    String result = null;

    if (bReadOnly)
    {
      result = "ReadOnlyTextFkField";
    }
    else
    {
      result = this.getReturnedType();
    }
    
    return result;
  }
  
  /**
   * Returns true only when nothing needs a separate statement: no local name, no common
   * customization, filter sensitive, a select query that is absent or inline, and no go or choose
   * screen.
   */
  public boolean isInline(ExecutableResources resources) throws FatalException
  {
    if (this.localVariableName!=null)
    {
      return false;
    }
    
    if (this.isCommonCustomization())
    {
      return false;
    }
    
    if (!this.bFilterSensitive)
    {
      return false;
    }
    
    if (this.selectQueryBuilder==null || this.selectQueryBuilder.isInline(resources))
    {
      if (this.goScreenRef==null && this.chooseScreenRef==null)
      {
        return true;
      }
    }

    return false;
  }
  
  /**
   * When the field is not inline, this falls back to the inherited getInline. Otherwise it builds
   * the creation expression directly, and the select builder's non-inline branch cannot occur here
   * because isInline already required an inline query.
   */
  public String getInline(ExecutableResources resources,boolean bReadOnly) throws FatalException
  {
    String result = null;
    
    if (!this.isInline(resources))
    {
      result = super.getInline(resources);
    }
    else
    {
      // The class resources must be a MelbaClassResources, or the cast throws ClassCastException.
      MelbaClassResources melbaResources = (MelbaClassResources)resources.getClassResources();
      
      if (this.schemaFkName!=null)
      {
        String dbVariable = melbaResources.getDbVariableFromSchemaFk(this.schemaFkName);
        String selectQueryArg;
        
        if (this.selectQueryBuilder==null)
        {
          selectQueryArg = this.defaultSelectQueryBuilder(dbVariable);
        }
        else if (this.selectQueryBuilder.isInline(resources))
        {
          this.selectQueryBuilder.setDatabaseVariable(dbVariable);
          selectQueryArg = this.selectQueryBuilder.getInline(resources);
        }
        else
        {
          throw new FatalException(this,"isInline() should intercept this error before. selectQueryBuilder is not inline");
        }
        
        String schemaFkVariable = "";
        
        if (this.schemaFkName!=null)
        {
          schemaFkVariable = melbaResources.getSchemaFkVariable(this.schemaFkName);
        }
        
        result = this.getFieldCreateLine(resources,schemaFkVariable,selectQueryArg,bReadOnly);
      }
      else
      {
        throw new FatalException(this,"Cannot determine the database name");
      }
    }
    
    return result;
  }
  
  
  /**
   * bReadOnly picks the field class. bFkOnly only affects the insert mode chosen in
   * createFieldContainer.
   */
  public JcExecutableContent getExecutableContent(ExecutableResources resources,boolean bReadOnly,boolean bFkOnly) throws FatalException
  {
    MelbaClassResources melbaResources = (MelbaClassResources)resources.getClassResources();
    
    String varName;
    
    // Registers the name with resources, which returns the name actually used for the declaration.
    if (this.localVariableName!=null)
    {
      varName = resources.addVariableName(this.localVariableName,"Field");
    }
    else
    {
      varName = resources.addVariableNameBasedOn("field");
    }
    
    JcExecutableContent result = new JcExecutableContent(varName);
    
    // Both the expression and the declared type follow bReadOnly.
    if (this.isInline(resources))
    {
      result.appendLine(this.getReturnedType(bReadOnly)+" "+varName+" = "+this.getInline(resources,bReadOnly)+";");
    }
    else
    { 
      if (this.getName()!=null)
      {
        result.appendLine("// - fk field "+this.getName());
      }
      else
      {
        result.appendLine("// - fk field");
      }
      
      if (schemaFkName!=null)
      {
        String dbVariable = melbaResources.getDbVariableFromSchemaFk(this.schemaFkName);
        String selectQueryArg;
        
        if (this.selectQueryBuilder==null)
        {
          selectQueryArg = this.defaultSelectQueryBuilder(dbVariable);
        }
        else if (this.selectQueryBuilder.isInline(resources))
        {
          this.selectQueryBuilder.setDatabaseVariable(dbVariable);
          selectQueryArg = this.selectQueryBuilder.getInline(resources);
        }
        else
        {
          // A non-inline query is emitted before the field declaration, and its variable is passed
          // as the query argument.
          this.selectQueryBuilder.setDatabaseVariable(dbVariable);
          JcExecutableContent inlinePart = this.selectQueryBuilder.getExecutableContent(resources);
          result.append(inlinePart);
          selectQueryArg = inlinePart.getMainVariableName();
          result.appendLine("// - fk field - next"); 
        }
        
        String schemaFkVariable = "";
        
        if (this.schemaFkName!=null)
        {
          schemaFkVariable = melbaResources.getSchemaFkVariable(this.schemaFkName);
        }
        
        String createFieldLine = this.getFieldCreateLine(resources,schemaFkVariable,selectQueryArg,bReadOnly);
        
        result.appendLine(this.getReturnedType(bReadOnly)+" "+varName+" = "+createFieldLine+";"); 
        
        
        // Bounds are applied separately, after any wrapping, so they land on the container when
        // one exists and on the field otherwise; all other customization always targets the field.
        this.printCommonCustomizationExceptBounds(result,resources,varName);
        
        if (!this.bFilterSensitive)
        {
          result.appendLine(varName+".setModeInsensibleToFilter(true);");
        }
        
        if (this.goScreenRef!=null || this.chooseScreenRef!=null)
        { 
          // result is replaced by the container block that includes the field code, so the
          // returned main variable becomes the container's.
          result = this.createFieldContainer(resources,result,bFkOnly);
          this.printCommonCustomizationOnlyBounds(result,resources,result.getMainVariableName());
        }
        else
        {
          this.printCommonCustomizationOnlyBounds(result,resources,varName);
        }
      }
      else
      {
        throw new FatalException(this,"Cannot determine the database name");
      }
    }
    
    return result;
  }
  
  
  
  /**
   * Wraps the field code in a FkFieldContainer. It adds setCardFormGo for a go screen and,
   * depending on the insert mode, setCardFormInsert for the choose screen.
   */
  private JcExecutableContent createFieldContainer(ExecutableResources resources,JcExecutableContent fkField,boolean bFkOnly) throws FatalException
  {
    MelbaClassResources melbaResources = (MelbaClassResources)resources.getClassResources();
    
    String varNameBase = "fieldFkContainer";
    
    if (this.getName()!=null)
    {
      // For example, a field named "client" gives the base "fieldFkContainerClient".
      varNameBase = varNameBase + JcJavaString.upperCaseFirstLetter(this.getName());
    }
    
    String varName = resources.addVariableNameBasedOn(varNameBase);

    JcExecutableContent result = new JcExecutableContent(varName);
    result.append(fkField);
    result.appendLine("FkFieldContainer "+varName+" = new FkFieldContainer("+fkField.getMainVariableName()+");");
    
    if (this.goScreenRef!=null)
    {
      result.appendLine(varName+".setCardFormGo("+melbaResources.getScreenMethodCall(this.goScreenRef)+");");
    }
    
    // 0: no insert button, 1: insert through the choose screen
    int addMode;
    
    // Example trace: with a choose screen outside read-only mode, addMode is 1. In read-only mode
    // with bFkOnly false, it is 0. In read-only mode with bFkOnly true, it is 1 only when the
    // choose screen contains no insert card form.
    if (this.chooseScreenRef==null)
    {
      addMode = 0;
    }
    else if (!melbaResources.isModeReadOnly())
    {
      addMode = 1;
    }
    else if (!bFkOnly)
    {
      addMode = 0;
    }
    else if (melbaResources.getScreen(this.chooseScreenRef).containsInsertCardForm(melbaResources))
    {
      addMode = 0;
    }
    else
    {
      addMode = 1;
    }
    
    if (addMode != 0)
    {
      String schemaFkPart = "";
      
      if (this.chooseSchemaFkRef!=null)
      {
        schemaFkPart = ", "+melbaResources.getSchemaFkVariable(this.chooseSchemaFkRef);
      }
      
      result.appendLine(varName+".setCardFormInsert("+melbaResources.getScreenMethodCall(this.chooseScreenRef)+schemaFkPart+");");
    }
    
    return result;
  }
  
  
  /**
   * Builds "new T(fk, title, query)" where T is getReturnedType(bReadOnly) and the title part
   * appears only when a title exists. For example, with no title: "new T(fkA, new
   * ListSelectQueryBuilder(db))".
   */
  private String getFieldCreateLine(ExecutableResources resources,String schemaFkVariable,String selectQueryArg,boolean bReadOnly) throws FatalException
  {
    StringBuffer result = new StringBuffer();
    
    result.append("new ");
    result.append(this.getReturnedType(bReadOnly));
    result.append("(");
    result.append(schemaFkVariable);
    
    if (this.getTitle()!=null)
    {
      result.append(", "+JcJavaString.javaEncodeString(this.getTitle()));
    }
    
    result.append(", "+selectQueryArg);
    result.append(")");
    
    return result.toString();
  }
  
  /**
   * Used when no selectQueryBuilder child was given; for a database variable "db" it returns "new
   * ListSelectQueryBuilder(db)".
   */
  private String defaultSelectQueryBuilder(String dbVariable) throws FatalException
  {
    StringBuffer result = new StringBuffer();
    result.append("new ");
    result.append("ListSelectQueryBuilder(");
    result.append(dbVariable);
    result.append(")");
    
    return result.toString();
  }
  
}
