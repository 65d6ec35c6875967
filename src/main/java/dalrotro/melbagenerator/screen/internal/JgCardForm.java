/*
 * Generates the Java statements that build and configure one CardForm. The constructor reads the
 * database, the parent-filter mode, an optional location and manual button position, and then
 * either a computed-table reference or a schema-table reference with its query letters. It also
 * reads the field container and the hidden schema values. getExecutableContent declares the
 * CardForm, attaches query builders per letter, appends the field container and hidden values, and
 * leaves out every write operation when the class resources are read-only.
 */
package dalrotro.melbagenerator.screen.internal;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgPoint;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * JgCardForm
 *
 *
 */

public class JgCardForm extends JgAbstractForm {

   /**
    * Exactly one of these two names is set by the constructor; queries is read only with a schema
    * table and stays null for a computed table.
    */
   private String mainSchemaTableName,computedTableXmlName;
   private String queries;
   private boolean modeUpdateAfterInsert;
   private boolean modeMultipleInsert;
   private boolean modeFilterWithParentFilter;
   private String databaseName;
   private JgFieldContainer fieldContainer;
   private List lstHiddenSchemaValue;
   private Point location;

   public static XmlElementAnalyser createXmlElementAnalyser()
      throws FatalException {

      XmlElementAnalyser analyser = new XmlElementAnalyser() {

         @Override
         public AnalysedElement analyseContent(XmlElementContent content)
            throws FatalException {

            return new JgCardForm(content);
         }
      };

      return analyser;
   }

   private JgCardForm(XmlElementContent content) throws FatalException {

      super(content);

      databaseName = content.getAttributes().get("db");

      modeFilterWithParentFilter =
         content.getAttributes().getBoolean("modeFilterWithParentFilter");

      if (content.isChildExisting("location"))
         location = ((JgPoint)content.getUniqueChild("location")).getPoint();

      // Without this element both coordinates stay at -1, and no button-location line is
      // generated.
      if (content.isChildExisting("manualButtonsLocation")) {
         XmlElementContent xec = content.getUniqueChild("manualButtonsLocation");

         this.manualButtonsLocationX =
            xec.getAttributes().getInt("x");
         this.manualButtonsLocationY =
            xec.getAttributes().getInt("y");
         this.bManualButtonsLocationHorizontalAlignement =
            xec.getAttributes().getBoolean("horizontalAlignement");
      }

      // A computed-table card skips the query letters and both insert modes.
      if (content.isChildExisting("computedTableRef"))
         this.computedTableXmlName = content.getUniqueChild(
            "computedTableRef").getAttributes().get("computedTable");
      else {
         XmlElementContent xec = content.getUniqueChild(
            "cardSchemaTableRef");

         this.mainSchemaTableName = xec.getAttributes().get("schemaTable");
         this.queries = xec.getAttributes().get("queries");
         this.modeUpdateAfterInsert =
            xec.getAttributes().getBoolean("updateAfterInsert",false);
         this.modeMultipleInsert =
            xec.getAttributes().getBoolean("multipleInsert",false);
      }

      // The field container may appear under either element name; fieldList is checked first.
      if (content.isChildExisting("fieldList"))
         this.fieldContainer = (JgFieldContainer)content.getUniqueChild("fieldList");
      else
         this.fieldContainer =
            (JgFieldContainer)content.getUniqueChild("fieldContainer");
         
      // Two element spellings are accepted; with neither, an empty list keeps the hidden-value
      // loop harmless.
      if (content.isChildExisting("hiddenSchemaValueSet"))
         this.lstHiddenSchemaValue = ((XmlElementContent)content.getUniqueChild(
            "hiddenSchemaValueSet")).getChildList();
      else if (content.isChildExisting("hideSchemaValueSet"))
         this.lstHiddenSchemaValue = ((XmlElementContent)content.getUniqueChild(
            "hideSchemaValueSet")).getChildList();
      else
         this.lstHiddenSchemaValue = new ArrayList();
   }

   @Override
   public String getReturnedType() throws FatalException {

      return "CardForm";
   }

   @Override
   protected String getJavaBasePrefix() throws FatalException {

      return "fcard";
   }

   @Override
   public JcExecutableContent getExecutableContent(ExecutableResources resources)
      throws FatalException {

      MelbaClassResources cres = (MelbaClassResources) resources.getClassResources();

      String inl_db = cres.getDbVariable(databaseName);

      // The variable name is "card" plus the form name with its first letter upper-cased, e.g.
      // "client" gives cardClient; the name returned by addVariableNameBasedOn is what the code
      // actually uses.
      String s = this.getName();
      String base = "card";
      if (s != null)
         base += JcJavaString.upperCaseFirstLetter(this.getName());

      String var = resources.addVariableNameBasedOn(base);

      JcExecutableContent content = new JcExecutableContent(var);

      content.appendLine("// - card");

      content.appendLine(
         "CardForm "+var+" = new CardForm(" +
         JcJavaString.javaEncodeString(this.getTitle())+");");
      printCommonCustomization(content,resources,var);

      if (this.modeFilterWithParentFilter)
         content.appendLine(
            var+".setModeFilterWithOverFilter("+
            JcJavaString.javaEncodeBoolean(this.modeFilterWithParentFilter)+");");

      // The insert and update modes are written only for a writable schema-table card.
      if (mainSchemaTableName != null) {
         if (!cres.isModeReadOnly()) {
            content.appendLine(var+".setModeUpdateAfterInsert(" +
               JcJavaString.javaEncodeBoolean(this.modeUpdateAfterInsert)+");");
            content.appendLine(var+".setModeMultipleInsert(" +
               JcJavaString.javaEncodeBoolean(this.modeMultipleInsert)+");");
         }
      }

      if (location!=null)
         content.appendLine(var + ".setLocation("+location.x+", "+location.y+");");

      // Both coordinates must have been given; the -1 default of either one suppresses the call.
      if (this.manualButtonsLocationX != -1 && this.manualButtonsLocationY != -1)
         content.appendLine(var + ".setGlobalButtonsLocation("+
            this.manualButtonsLocationX+", "+
            this.manualButtonsLocationY+", "+
            JcJavaString.javaEncodeBoolean(
               this.bManualButtonsLocationHorizontalAlignement)+");");

      // The card is made read-only when the class is read-only, when it shows a computed table, or
      // when its queries are exactly "s"; "su" stays writable. The null test comes before queries
      // is used.
      if (cres.isModeReadOnly() || mainSchemaTableName==null || this.queries.equals("s"))
         content.appendLine(var+".setModeReadOnly(true);");

      if (this.mainSchemaTableName!=null) {

         String inl_table = cres.getSchemaTableVariable(this.mainSchemaTableName);

         // Each letter is checked on its own, e.g. "sui" gives select, update and insert but no
         // delete; u, d and i are dropped in read-only mode.
         if (this.queries.indexOf('s')!=-1)
            content.appendLine(var+".setSelect(new CardSelectQueryBuilder("+
               inl_db+", "+ inl_table+"));");
         if (this.queries.indexOf('u')!=-1 && !cres.isModeReadOnly())
            content.appendLine(var+".setUpdate(new UpdateQueryBuilder("+
               inl_db+", "+ inl_table+"));");
         if (this.queries.indexOf('d')!=-1 && !cres.isModeReadOnly())
            content.appendLine(var+".setDelete(new DeleteQueryBuilder("+
               inl_db+", "+ inl_table+"));");
         if (this.queries.indexOf('i')!=-1 && !cres.isModeReadOnly())
            content.appendLine(var + ".setInsert(new InsertQueryBuilder("+
               inl_db+", "+ inl_table+"));");
      } else if (this.computedTableXmlName != null) {

         // A computed table only ever gets a select builder.
         String inl_table =
            cres.getComputedTableVariable(this.computedTableXmlName);

         content.appendLine(var+".setSelect(new CardSelectQueryBuilder("+
            inl_db+", "+ inl_table+"));");
      };

      JcExecutableContent jcexe;

      // Read-only classes use the three-argument overload with true and false; either way the
      // container's declarations precede the setFieldContainer line.
      if (cres.isModeReadOnly())
         content.append((jcexe=this.fieldContainer.getExecutableContent(resources,true,false)));
      else
         content.append((jcexe=this.fieldContainer.getExecutableContent(resources)));

      content.appendLine(var+".setFieldContainer("+
         jcexe.getMainVariableName()+");");

      // Hidden schema values are written only for writable classes; each is either an inline
      // expression or a variable whose declarations are appended first.
      if (!cres.isModeReadOnly()) {
         content.appendLine("// - HiddenSchemaValue (always saved)");

         for (Iterator i=this.lstHiddenSchemaValue.listIterator();i.hasNext();) {
            JgHiddenSchemaValue jcgen = (JgHiddenSchemaValue) i.next();

            String inl;

            if (jcgen.isInline(resources))
               inl = jcgen.getInline(resources);
            else {
               content.append((jcexe=jcgen.getExecutableContent(resources)));
               inl = jcexe.getMainVariableName();
            }

            content.appendLine(var+".addHiddenSchemaValue("+inl+");");
         }
      }

      return content;
   }

   @Override
   public boolean isMelbaFilterRequired(MelbaClassResources resources) throws FatalException {

      // Filtering with the parent filter never needs the filter. Otherwise a card that cannot
      // insert needs it: a read-only class, a computed table, or queries without i, e.g. "su".
      if (this.modeFilterWithParentFilter)
         return false;

      return resources.isModeReadOnly() ||
         this.mainSchemaTableName == null ||
         this.queries.indexOf('i') == -1;
   }

   /**
    * Returns false for a computed-table card because queries is null there.
    */
   public boolean containsInsertQuery() throws FatalException {

      // computed table cards have no queries
      return this.queries!=null && this.queries.indexOf('i')!=-1;
   }

   private int manualButtonsLocationX=-1, manualButtonsLocationY=-1;
   private boolean bManualButtonsLocationHorizontalAlignement;
}
