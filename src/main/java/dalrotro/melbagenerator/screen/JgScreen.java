/*
 * Generates Java source for one screen from its parsed XML element. getClassContent writes a
 * private method that declares a local Screen subclass FC, registers one FC instance in the screen
 * pool under the method's name, and returns that name. Inside FC.addCustomization it first emits
 * every form's declarations, then the title, then one addForm or addFormAlwaysEnabled call per
 * form in formSet order, then the come-back and background settings. The same form list also
 * answers whether the screen needs a filter and whether any card form can insert.
 */
package dalrotro.melbagenerator.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgColor;
import dalrotro.melbagenerator.screen.internal.JgCardForm;
import dalrotro.melbagenerator.screen.internal.JgCardFormRef;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgScreen
 *
 *
 */

public class JgScreen extends AbstractAnalysedElementJavaGenerator {

   private String name,title;
   private List lstForm;
   private boolean bScreenComeBackButton;
   private JgColor backgroundColor;

   public String getXmlName() throws FatalException {

      return name;
   }

   public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {

      XmlElementAnalyser analyser = new XmlElementAnalyser() {

         @Override
         public AnalysedElement analyseContent(XmlElementContent content) throws FatalException {

            return new JgScreen(content);
         }
      };

      return analyser;
   }

   private JgScreen(XmlElementContent content) throws FatalException {

      super(content);

      name=content.getAttributes().get("name");

      if (content.isChildExisting("title"))
         title=content.getUniqueChild("title").getPcData();

      if (content.isChildExisting("backgroundColor"))
         backgroundColor = (JgColor)content.getUniqueChild("backgroundColor");

      this.lstForm = ((XmlElementContent)content.getUniqueChild("formSet")).getChildList();

      if (content.isChildExisting("screenComeBackButton"))
         this.bScreenComeBackButton = content.getUniqueChild(
            "screenComeBackButton").getAttributes().getBoolean("enable");
      else
         this.bScreenComeBackButton = true;

   }

   /**
    * Returns true as soon as one form is an inline card form or a card form reference whose card
    * has an insert query; other form kinds are skipped and an empty formSet gives false. The
    * resources are needed only to resolve references.
    */
   public boolean containsInsertCardForm(MelbaClassResources r)
      throws FatalException {

      for (ListIterator i = this.lstForm.listIterator();i.hasNext();) {
         JgForm jgform = (JgForm)i.next();

         if (jgform instanceof JgCardForm) {
            if (((JgCardForm)jgform).containsInsertQuery())
               return true;
         } else if (jgform instanceof JgCardFormRef)
            if (((JgCardFormRef)jgform).containsInsertQuery(r))
               return true;
      };

      return false;
   }

   @Override
   public String getReturnedType() throws FatalException {

      return "String";
   }

   @Override
   protected String getJavaBasePrefix() throws FatalException {

      return "screen";
   }

   @Override
   protected String getName() throws FatalException {

      return name;
   }

   @Override
   public JcExecutableContent getExecutableContent(ExecutableResources resources)
      throws FatalException {

      // Always throws: a screen is generated as a whole method through getClassContent, never as
      // inline statements.
      throw new FatalException(this,"Method disabled");
   }

   public boolean isMelbaFilterRequired(MelbaClassResources resources)
      throws FatalException {

      // True if any form needs the filter; getClassContent uses this to decide whether FC
      // overrides isFilterRequired.
      for (ListIterator i = this.lstForm.listIterator(); i.hasNext(); )
         if (((JgForm)i.next()).isMelbaFilterRequired(resources))
            return true;
      return false;
   }

   @Override
   public JcClassContent getClassContent(ClassResources resources)
      throws FatalException {

      // One ExecutableResources is shared by all forms, so the variable names they allocate while
      // generating come from the same set inside the generated method.
      ExecutableResources eres = new ExecutableResources(resources);

      String methHead = "private String "+getMethodName()+"()";
      methHead += " throws FatalException";
      JcMethod method = new JcMethod(this.getMethodName(), methHead);

      // FC is a local class of the generated method, so its forms are built by addCustomization
      // when the screen is customised, not when the method is entered.
      method.appendLine(
         "class FC extends Screen {"
         );

      method.increaseIndentation();
      method.appendLine(
         "public MtScreen createInstance() throws FatalException { return new FC(); }");

      if (this.isMelbaFilterRequired((MelbaClassResources)resources))
         method.appendLine(
            "public boolean isFilterRequired() throws FatalException { return true; }");

      method.appendLine(
         "public void addCustomization() throws FatalException {");

      method.increaseIndentation();

      JcExecutableContent jcexe;
      String name;
      // ltForm keeps the forms' variable names in formSet order; setAlwaysEnabled marks those
      // whose form is not disabled when inserting.
      List ltForm = new ArrayList();
      HashSet setAlwaysEnabled = new HashSet();

      // Declarations are emitted in this first pass so every form variable exists before the
      // addForm lines that use it.
      for (ListIterator i = this.lstForm.listIterator(); i.hasNext(); ) {
         JgForm jgform = (JgForm)i.next();

         method.append((jcexe=jgform.getExecutableContent(eres)));
         ltForm.add(jcexe.getMainVariableName());
         if (!jgform.isDisabledWhenInsert())
            setAlwaysEnabled.add(jcexe.getMainVariableName());
      };

      method.appendLine("// - screen");

      if (this.title!=null)
         method.appendLine(
            "this.setTitle("+JcJavaString.javaEncodeString(title)+");");

      // For example, forms named cardA (disabled when inserting) and cardB (not disabled) produce
      // this.addForm(cardA); then this.addFormAlwaysEnabled(cardB);.
      for (ListIterator i=ltForm.listIterator();i.hasNext();) {
         name = (String)i.next();

         if (setAlwaysEnabled.contains(name))
            method.appendLine("this.addFormAlwaysEnabled("+name+");");
         else
            method.appendLine("this.addForm("+name+");");
      }

      // Only the false case is written; when the element is absent or enabled, no call is emitted.
      if (!this.bScreenComeBackButton)
         method.appendLine(
            "this.setComebackAllowed("+bScreenComeBackButton+");");

      if (this.backgroundColor!=null)
         method.appendLine(
            "this.setBackgroundColor("+this.backgroundColor.getInline(eres) +");");

      // Each decrease matches one increase above: the first closes addCustomization, the second
      // closes class FC.
      method.decreaseIndentation();
      method.appendLine("}");
      method.decreaseIndentation();
      method.appendLine("}");

      // The encoded method name serves as the pool key and as the returned value, so repeated
      // calls of the generated method create FC only once.
      String inl_name = JcJavaString.javaEncodeString(getMethodName());
      method.appendLine(
         "if (! getScreenPool().isScreenInstanceExisting("+inl_name+"))");
      method.appendLine(
         "  getScreenPool().addScreenInstance("+inl_name+", new FC());");
      method.appendLine(
         "return "+inl_name+";");

      return method;
   }
}
