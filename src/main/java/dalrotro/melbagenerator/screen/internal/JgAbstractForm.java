/*
 * Shared base for form generators. The constructor reads the optional name, the flags
 * filterSensitive and disabledWhenInsert (both default true) and an optional title child. It also
 * supplies the customization line that every form emits when it ignores the filter.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.screen.JgForm;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgAbstractForm
 *
 *
 */

public abstract class JgAbstractForm extends JgForm {

   private String name,title;
   private boolean bFilterSensitive;
   private boolean bDisabledWhenInsert;

   /**
    * When readAttributes is false nothing is read, leaving name and title null and both flags false.
    */
   protected JgAbstractForm(XmlElementContent content,boolean readAttributes) throws FatalException {

      super(content);
      if (!readAttributes) return;

      name=
         content.getAttributes().get("name",null);

      this.bFilterSensitive=
         content.getAttributes().getBoolean("filterSensitive",true);

      this.bDisabledWhenInsert=
         content.getAttributes().getBoolean("disabledWhenInsert",true);

      if (content.isChildExisting("title"))
         title=content.getUniqueChild("title").getPcData();
   }

   @Override
   public String getXmlName() throws FatalException {

      // A name is optional while parsing but required here, so a nameless form fails only when its
      // XML name is asked for.
      if (getName()==null)
         throw new FatalException(FatalException.USER_ERROR,this,"A Form requires a name");

      return getName();
   }

   protected JgAbstractForm(XmlElementContent content) throws FatalException {

      this(content,true);
   }

   protected final String getName() {

      return name;
   }

   /**
    * Writes, against the named variable, the only shared customization: turning off filter
    * sensitivity when filterSensitive was false.
    */
   protected void printCommonCustomization(
      JcExecutableContent content,ExecutableResources resources,String variableName) throws FatalException {

      if (!this.bFilterSensitive)
         content.appendLine(variableName+".setModeInsensibleToFilter(true);");
   }

   protected String getTitle() throws FatalException { return title; }

   /**
    * Mirrors the test in printCommonCustomization so callers can know beforehand whether that call
    * emits anything.
    */
   protected boolean isCommonCustomization() throws FatalException { // return true if printCommonCustomization() call is required

      return !this.bFilterSensitive;
   }

   public boolean isDisabledWhenInsert() throws FatalException {

      return bDisabledWhenInsert;
   }

   /**
    * Default for plain forms; JgCardForm overrides it.
    */
   public boolean isMelbaFilterRequired(MelbaClassResources resources) throws FatalException {

      return false;
   }
}
