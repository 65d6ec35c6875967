/*
 * Reads a field container element from XML and generates Java source that builds a FieldContainer,
 * sets its layout positioner, its sub-label flag and its bounds, then adds each sub-field in
 * document order. The constructor removes the label, size, manualFieldLocation and layout children
 * from the child list, so lstField holds only sub-fields. createExecutableContent walks those
 * sub-fields. Each one is written either inline inside the addField call or as preceding
 * statements whose main variable is then passed to addField. Nested containers recurse, and their
 * collected field and variable pairs are merged into the returned FieldContainerContent.
 */
package dalrotro.melbagenerator.screen.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.screen.JgField;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgFieldContainer extends JgField
{
  interface Marker {}

  /**
   * Returns the analyser the XML reader uses to turn a matching element into a JgFieldContainer;
   * the constructor is private, so this is the only way to create one.
   */
  public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException
  {
    return new XmlElementAnalyser()
    {
      public AnalysedElement analyseContent(XmlElementContent content) throws FatalException
      {
        return new JgFieldContainer(content);
      }
    };
  }
  
  private JgFieldContainer(XmlElementContent content) throws FatalException
  {
    super(content);
    
    // A "layout" attribute gives the layout type. A "layout" child element, checked next, replaces
    // it, and with neither the layout defaults to type 1.
    if (content.getAttributes().get("layout", null) != null)
    {
      this.layout = new JgLayout(JgLayout.convertLayout(content.getAttributes().get("layout")));
    }
    
    
    // Only a false value has an effect later, where createExecutableContent emits
    // setAffichageLabel(false).
    bDisplaySubLabels = content.getAttributes().getBoolean("displaySubLabels");
    
    if (content.isChildExisting("layout"))
    {
      this.layout = (JgLayout)content.getUniqueChild("layout");
    }   
    else if (this.layout==null)
    {
      this.layout = new JgLayout(JgLayout.LAYOUT_TABLE);
    }
    
    // lstField starts as every child element, so the removals below must happen before the layout
    // check and createExecutableContent, which cast each entry to JgField.
    this.lstField = content.getChildList();
    
    if (content.isChildExisting("label"))
    {
      lstField.remove(content.getUniqueChild("label"));
    }
    
    if (content.isChildExisting("size"))
    {
      lstField.remove(content.getUniqueChild("size"));
    }
    
    if (content.isChildExisting("manualFieldLocation"))
    {
      lstField.remove(content.getUniqueChild("manualFieldLocation"));
    }
    
    if (content.isChildExisting("layout"))
    {
      lstField.remove(content.getUniqueChild("layout"));
    }
    
    // A named container gets a derived variable base; for example, the name "address" gives
    // "fieldAddress".
    if (this.getName()!=null)
    {
      this.localVariableName = "field"+JcJavaString.upperCaseFirstLetter(this.getName());
    }
    
    // With layout type 4, every sub-field must report hasManualFieldLocation, and construction
    // fails on the first one that doesn't.
    if (this.layout.getType()==JgLayout.LAYOUT_NONE)
    {
      ListIterator it = this.lstField.listIterator();
      
      while (it.hasNext())
      {
        JgField field = (JgField)it.next();
        
        if (!field.hasManualFieldLocation())
        {
          throw new FatalException(FatalException.USER_ERROR,this,"A 'fieldContainer' with no layout requires that each sub-field has a 'manualFieldLocation'");
        }
      }
    }
  }
  
  
  
  private JgLayout layout;
  private boolean bDisplaySubLabels;
  /**
   * Sub-fields in document order; after the constructor's removals it holds only JgField entries.
   */
  private List lstField;
  /**
   * Null when the container has no name, in which case createExecutableContent falls back to a
   * name based on "fieldContainer".
   */
  private String localVariableName; 
  

  

  public String getReturnedType() throws FatalException
  {
    return "FieldContainer";
  }
  
  /**
   * bUseAdditionalFields is ignored; the call goes to the one-argument getInline.
   */
  public String getInline(ExecutableResources resources,boolean bUseAdditionalFields) throws FatalException
  {
    return this.getInline(resources);
  }
  
  public JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException
  {
    return this.getExecutableContent(resources,false,false);
  }
 
  /**
   * Always generates recursively, and keeps only the generated code from the
   * FieldContainerContent.
   */
  public JcExecutableContent getExecutableContent(ExecutableResources resources, boolean bUseAdditionalFields, boolean bFkOnly) throws FatalException
  {
    FieldContainerContent content = this.createExecutableContent(resources,true,bUseAdditionalFields,bFkOnly);
    return content.getExecutableContent();
  }
  
  /**
   * Returns the generated code together with the non-inline leaf fields and their variable names.
   * With bRecursive false, no sub-field is written inline, so every field is recorded.
   */
  public FieldContainerContent createExecutableContent(ExecutableResources resources,boolean bRecursive,boolean bUseAdditionalFields, boolean bFkOnly) throws FatalException
  {
    FieldContainerContent result;
    
    String varName;
    
    if (this.localVariableName!=null)
    {
      varName = resources.addVariableName(this.localVariableName,"Field");
    }
    else
    {
      varName = resources.addVariableNameBasedOn("fieldContainer");
    }
    
    JcExecutableContent content = new JcExecutableContent(varName); 
    result = this.new FieldContainerContent();
    
    if (this.getName()!=null)
    {
      content.appendLine("// - field container "+this.getName());
    }
    else
    {
      content.appendLine("// - field container");
    }
    
    // With no title the empty string is used, producing "new FieldContainer()".
    String title = "";
    
    if (this.getTitle()!=null)
    {
      title = JcJavaString.javaEncodeString(this.getTitle());
    }
    
    content.appendLine(this.getReturnedType()+" "+varName+" = new "+this.getReturnedType()+"("+title+");");
    
    // Type 1 is the constructor's default, and no positioner is emitted for it. Any other layout
    // is written either inline or as preceding statements whose variable is passed to
    // LayoutFieldsPositioner.
    if (layout.getType()!=JgLayout.LAYOUT_TABLE)
    {
      String layoutInlinePart;
      
      if (layout.isInline(resources))
      {
        layoutInlinePart = this.layout.getInline(resources);
      }
      else
      {
        JcExecutableContent layoutContentBuilder = layout.getExecutableContent(resources);
        content.append(layoutContentBuilder);
        layoutInlinePart = layoutContentBuilder.getMainVariableName();
      }
      
      content.appendLine(varName+".setFieldsPositioner(new LayoutFieldsPositioner("+layoutInlinePart+"));");
    }
    
    if (!this.bDisplaySubLabels)
    {
      content.appendLine(varName+".setAffichageLabel("+bDisplaySubLabels+");");
    }
    
    // Only bounds customization is applied to the container itself.
    this.printCommonCustomizationOnlyBounds(content,resources,varName);
    
    
    ListIterator it = this.lstField.listIterator();
    
    while (it.hasNext())
    {
      JgField field = (JgField)it.next();
      
      String fieldInlinePart;
      FieldContainerContent additionalContent;
      JcExecutableContent fieldContentBuilder;
      
      // The inline form needs both bRecursive and an inline field. Otherwise the field's
      // statements are appended first, and its main variable name becomes the addField argument.
      if (bRecursive && field.isInline(resources))
      {
        fieldInlinePart = field.getInline(resources,bUseAdditionalFields);
      }
      else
      {
        // A nested container contributes all of its collected fields, so result lists non-inline
        // leaf fields from every level. Any other field is recorded with its own variable name.
        if (field instanceof JgFieldContainer)
        {
          additionalContent = ((JgFieldContainer)field).createExecutableContent(resources,bRecursive,bUseAdditionalFields,bFkOnly);
          fieldContentBuilder = additionalContent.getExecutableContent();
          result.addAllField(additionalContent);
        }
        else
        {
          fieldContentBuilder = field.getExecutableContent(resources,bUseAdditionalFields,bFkOnly);
          result.addField(field,fieldContentBuilder.getMainVariableName());
        }
        
        content.append(fieldContentBuilder);
        fieldInlinePart = fieldContentBuilder.getMainVariableName();
      }
      
      StringBuffer line = new StringBuffer();
      
      line.append(varName);
      line.append(".addField(");
      line.append(fieldInlinePart);
      
      // A default value query adds two arguments; for example, "c.addField(fieldX, true, q);"
      // where true is isToSaveInCardForm and q is the query expression or variable.
      if (field.isExistsDefaultValueQuery())
      {
        line.append(", "+field.isToSaveInCardForm()+", ");
        
        JavaGenerator queryGenerator = field.getDefaultValueQuery();
        String queryInlinePart;
        
        if (queryGenerator.isInline(resources))
        {
          queryInlinePart = queryGenerator.getInline(resources);
        }
        else
        {
          JcExecutableContent queryContentBuilder = queryGenerator.getExecutableContent(resources);
          content.append(queryContentBuilder);
          queryInlinePart = queryContentBuilder.getMainVariableName();
        }
        
        line.append(queryInlinePart);
      }
      
      line.append(");");
      
      content.appendLine(line.toString());
      
      // This re-checks isInline without bRecursive, so the marker comment follows a field emitted
      // as statements only when the field itself is not inline.
      if (!field.isInline(resources))
      {
        content.appendLine("// - next fields...");
      }
    }
    
    result.setExecutableContent(content);
    
    return result;
  }
  
  
  

  /**
   * Pairs the generated code with two parallel lists. Entry i of lstField matches entry i of
   * lstFieldVariableName, because addField and addAllField always append to both.
   */
  public class FieldContainerContent
  {
    private FieldContainerContent() throws FatalException
    {
    }
    
    private void addField(JgField field,String fieldVariableName) throws FatalException
    {
      this.lstField.add(field);
      this.lstFieldVariableName.add(fieldVariableName);
    }

    private void addAllField(FieldContainerContent content) throws FatalException
    {
      this.lstField.addAll(content.lstField);
      this.lstFieldVariableName.addAll(content.lstFieldVariableName);
    }
   
    private void setExecutableContent(JcExecutableContent content) throws FatalException
    {
      this.executableContent = content;
    }
    
    public JcExecutableContent getExecutableContent() throws FatalException 
    {
      return this.executableContent;
    }
    
    public int fieldCount() throws FatalException
    {
      return this.lstField.size();
    }
    
    public JgField getField(int index) throws FatalException
    {
      return (JgField)this.lstField.get(index);
    }    

    public String getFieldVariableName(int index) throws FatalException
    {
      return (String)this.lstFieldVariableName.get(index);
    }     
    
    private List lstField = new ArrayList();
    private List lstFieldVariableName = new ArrayList();
    private JcExecutableContent executableContent;
  }
}
