/*
 * Represents a reference to a form declared elsewhere. It generates code that obtains the form
 * through getFormMethodCall and then overrides its location, size, title and filter sensitivity.
 * The int type, one of the five constants, selects three things through parallel switches that
 * must stay in step: the attribute naming the referenced form, the Java class of the generated
 * variable, and the base of its name. Subclasses add statements by overriding
 * appendSpecificContent, which runs last.
 */
package dalrotro.melbagenerator.screen.internal;

import java.awt.Rectangle;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgRectangle;
import dalrotro.melbagenerator.screen.JgForm;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;
import dalrotro.xmlreader.XmlMarkupAttributes;

public class JgFormRef extends JgForm
{
  public static final int LIST =1 ;
  public static final int CARD =2 ;
  public static final int MENU = 3;
  public static final int RESEARCH = 4;
  public static final int SELECTRECORD = 5;

  protected JgFormRef(XmlElementContent content,int type) throws FatalException
  {
    super(content);
    
    // checkType must run before getAttributeFormName, which switches on the stored type.
    this.checkType(type);
    this.type = type;
    
    this.formRefName = content.getAttributes().get(this.getAttributeFormName());
    
    
    bFilterSensitive = content.getAttributes().getBoolean("filterSensitive",true);
    bDisabledWhenInsert = content.getAttributes().getBoolean("disabledWhenInsert",true);
    
    // A title child takes precedence over redefineTitle when both exist.
    if (content.isChildExisting("title"))
    {
      XmlElementContent titleChild = content.getUniqueChild("title");
      this.title = titleChild.getPcData();
    }
    else if (content.isChildExisting("redefineTitle"))
    {
      XmlElementContent titleChild = content.getUniqueChild("redefineTitle");
      this.title = titleChild.getPcData();
    }
    
    if (content.isChildExisting("bounds"))
    {
      JgRectangle jgRectangle = (JgRectangle)content.getUniqueChild("bounds");
      this.bounds = jgRectangle.getRectangle(null);
    }
    else if (content.isChildExisting("redefineBounds"))
    {
      XmlElementContent boundsContent = content.getUniqueChild("redefineBounds");
      XmlMarkupAttributes boundsAttributes = boundsContent.getAttributes();
      
      this.bounds = new Rectangle(
        boundsAttributes.getInt("x",-1),
        boundsAttributes.getInt("y",-1),
        boundsAttributes.getInt("w",-1),
        boundsAttributes.getInt("h",-1)
      );
    }
  }
  
  /**
   * Stays -1 until the constructor stores a type that checkType accepted.
   */
  private int type = -1;
  private String formRefName;
  private String title;
  private Rectangle bounds;
  private boolean bFilterSensitive;
  private boolean bDisabledWhenInsert;
  

  public boolean isDisabledWhenInsert() throws FatalException
  {
    return this.bDisabledWhenInsert;
  }
  
  /**
   * Delegates to the referenced form looked up through getReferencedJgForm.
   */
  public boolean isMelbaFilterRequired(MelbaClassResources resources) throws FatalException
  {
    return this.getReferencedJgForm(resources).isMelbaFilterRequired(resources);
  }
  
  public String getReturnedType() throws FatalException
  {
    return getClassName(this.type);
  }

  protected String getJavaBasePrefix() throws FatalException
  {
    return this.getDefaultVariableName();
  }

  /**
   * Always null, so a form reference has no name of its own.
   */
  protected String getName() throws FatalException
  {
    return null;
  }
  
  /**
   * Final, so subclasses extend the output only through appendSpecificContent.
   */
  public final JcExecutableContent getExecutableContent(ExecutableResources resources) throws FatalException
  {
    MelbaClassResources melbaResources = (MelbaClassResources)resources.getClassResources();
    
    String variableName = resources.addVariableNameBasedOn(this.getDefaultVariableName());
    JcExecutableContent result = new JcExecutableContent(variableName);
    
    result.appendLine(getClassName(this.type)+" "+variableName+" = "+melbaResources.getFormMethodCall(this.formRefName)+";");
    
    
    // Location needs both x and y, and size needs both width and height. For example,
    // redefineBounds with only h="200" emits just "card.setHeight(200);", and a width given alone
    // is never written.
    if (this.bounds!=null)
    {
      if (this.bounds.x!=-1 && this.bounds.y!=-1)
      {
        result.appendLine(variableName+".setLocation("+this.bounds.x+", "+this.bounds.y+");");
      }
      
      if (this.bounds.width!=-1 && this.bounds.height!=-1)
      {
        result.appendLine(variableName+".setSize("+this.bounds.width+", "+this.bounds.height+");");
      }
      else if (this.bounds.height!=-1)
      {
        result.appendLine(variableName+".setHeight("+this.bounds.height+");");
      }
    }
    
    if (this.title!=null)
    {
      result.appendLine(variableName+".setTitle("+JcJavaString.javaEncodeString(this.title)+");");
    }
  
    if (!bFilterSensitive)
    {
      result.appendLine(variableName+".setModeInsensibleToFilter(true);");
    }
    
    this.appendSpecificContent(resources,result,variableName);
    
    return result;
  }
  
  
  protected void appendSpecificContent(ExecutableResources resources,JcExecutableContent result,String variableName) throws FatalException
  {
  }

  
  /**
   * Looks up the generator registered under kind "Form" with the referenced name; it must be a
   * JgForm, or the cast fails.
   */
  protected JgForm getReferencedJgForm(MelbaClassResources melbaResources) throws FatalException
  {
    return (JgForm)melbaResources.getJavaGenerator("Form",this.formRefName);
  }
  
  
  /**
   * Static, so unknown types are reported through createFromStaticMethod instead of the instance
   * constructor.
   */
  private static String getClassName(int type) throws FatalException
  {
    String result = null;
    
    switch(type)
    {
      case LIST:
      {
        result = "ListForm";
        
        break;
      }
   
      case CARD:
      {
        result = "CardForm";
        
        break;
      }
      
      case MENU: 
      {
        result = "MenuForm";
        
        break;
      }
  
      case RESEARCH: 
      {
        result = "ResearchForm";
        
        break;
      }
        
      case SELECTRECORD: 
      {
        result = "SelectRecordForm";
        
        break;
      }
     
      default:
      {
        throw FatalException.createFromStaticMethod(FatalException.INTERNAL,"type "+type+" is unknown");
      }
    }
    
    return result;
  }

  private String getDefaultVariableName() throws FatalException
  { 
    String result = null;
    
    switch(this.type)
    {
      case LIST:
      {
        result = "list";
        
        break;
      }
   
      case CARD:
      {
        result = "card";
        
        break;
      }
      
      case MENU: 
      {
        result = "menu";
        
        break;
      }
  
      case RESEARCH: 
      {
        result = "search";
        
        break;
      }
        
      case SELECTRECORD: 
      {
        result = "selectRecord";
        
        break;
      }
     
      default:
      {
        throw new FatalException(this,"type "+this.type+" is unknown");
      }
    }
    
    return result;
  }

  private String getAttributeFormName() throws FatalException
  { 
    String result = null;
    
    switch(this.type)
    {
      case LIST:
      {
        result = "listForm";
        
        break;
      }
   
      case CARD:
      {
        result = "cardForm";
        
        break;
      }
      
      case MENU: 
      {
        result = "menuForm";
        
        break;
      }
  
      case RESEARCH: 
      {
        result = "researchForm";
        
        break;
      }
        
      case SELECTRECORD: 
      {
        result = "selectRecordForm";
        
        break;
      }
     
      default:
      {
        throw new FatalException(this,"type "+this.type+" is unknown");
      }
    }
    
    return result;
  }
  
  private void checkType(int type) throws FatalException
  {
    switch (type)
    {
      case LIST:
      case CARD:
      case MENU:
      case SELECTRECORD:
      case RESEARCH:
      {
        break;
      }
        
      default:
      {
        throw new FatalException(FatalException.USER_ERROR,this,"type "+type+" is unknown");
      }
    }
  }
}
