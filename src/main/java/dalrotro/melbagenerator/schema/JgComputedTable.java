/*
 * Turns a computedTable XML element into a generated private method that builds a VirtualTable
 * from a select query and its computed columns. It also generates the private fields holding the
 * table and each column. The constructor reads the name, the optional singular and plural names,
 * the select query and the computedColumnList children, and getClassContent then writes the
 * method. getExecutableContent is disabled, so the table is reached only through the generated
 * method and fields. Each column's getVariableName names both its declared field and the
 * assignment made inside the method.
 */
package dalrotro.melbagenerator.schema;

import java.util.List;
import java.util.ListIterator;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.AbstractAnalysedElementJavaGenerator;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgSelectQuery;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/** xml description:<br>
   &lt;computedTable name='workerAndItsAddress'>
     &lt;singularName>&lt;/singularName>
     &lt;pluralName>&lt;/pluralName>
     &lt;selectQuery>
       ...see SelectQuery
     &lt;/selectQuery>
     &lt;computedColumnList>
        &lt;computedColumn name='street'>
          &lt;schemaColumnRef view='worker.STREET' alias="str"/>
               or
          &lt;defaultSchemaColumnRef schemaColumn='addressStreet'/>
               or
          &lt;defaultSchemaColumnRef schemaColumn='workerStreet'/>
        &lt;/computedColumn>
     &lt;/computedColumnList>
   &lt;/computedTable>
*/

public class JgComputedTable
   extends AbstractAnalysedElementJavaGenerator
   implements ClassVariableResponsible {

   /** For the analyser. */
   public static XmlElementAnalyser createXmlElementAnalyser()
       throws FatalException {
      return new XmlElementAnalyser() {
         public AnalysedElement analyseContent(XmlElementContent xecContent)
            throws FatalException {
            return new JgComputedTable(xecContent);
         }
      };
   }

   private JgComputedTable(XmlElementContent xecContent)
     throws FatalException {
      super(xecContent);
      name = xecContent.getAttributes().get("name");
      if (xecContent.isChildExisting("singularName"))
         singularName = xecContent.getUniqueChild("singularName").getPcData();
      if (xecContent.isChildExisting("pluralName"))
         pluralName = xecContent.getUniqueChild("pluralName").getPcData();
      selectQuery = 
         (JgSelectQuery)xecContent.getUniqueChild("selectQuery");
      // All children of computedColumnList are kept; getTableMethod casts each to
      // JgComputedColumn, so any other element fails at generation time.
      lstComputedColumn = xecContent.getUniqueChild("computedColumnList").getChildList();
   }

   // attributes
   private String name;
   private JgSelectQuery selectQuery;
   private String singularName;
   private String pluralName;
   private List lstComputedColumn;

   // ClassVariableResponsible implementation

   public String getXmlName()
     throws FatalException {
      return name;
   }
   public ConstList getComputedColumnList()
      throws FatalException {
      return ConstList.createConfidence(lstComputedColumn);
   }

   public String getVariableName()
      throws FatalException {
      return getJavaBaseName();
   }

   public String getReturnedType()
      throws FatalException {
      return "VirtualTable";
   }

   // code generation

   /** Prefix of the generated java names. */
   protected String getJavaBasePrefix()
      throws FatalException {
      return "computedTable";
   }
   protected String getName()
      throws FatalException {
      return name;
   }

   public JcClassContent getClassContent(ClassResources cr)
      throws FatalException {
      return getTableMethod((MelbaClassResources)cr);
   }

   public JcExecutableContent getExecutableContent(ExecutableResources er)
      throws FatalException {
      // Always throws; this element contributes code only through getClassContent.
      throw new FatalException(this, "Method disabled");
   }

   private JcClassContent getTableMethod(MelbaClassResources mcr)
      throws FatalException {
      // methodSignature
      ExecutableResources esr = new ExecutableResources(mcr);
      // Produces, for example, "private VirtualTable m() throws FatalException", where m is
      // getMethodName().
      String methodSignature = new StringBuffer("private ").append(
         getReturnedType()
      ).append(" ").append(getMethodName()).append("() throws FatalException").toString();
      JcMethod jcm = new JcMethod(getMethodName(), methodSignature);
      // 1) select query
      String selectQueryVar; {
         // An inline select query is passed directly; otherwise its code block is appended first
         // and its main variable is used.
         if (selectQuery.isInline(esr))
            selectQueryVar = selectQuery.getInline(esr);
         else {
            JcExecutableContent jecSelectQuery = selectQuery.getExecutableContent(esr);
            jcm.append(jecSelectQuery);
            selectQueryVar = jecSelectQuery.getMainVariableName();
         }
      }
      // 2) main method (virtualTable)
      jcm.appendLine(new StringBuffer(getReturnedType()).append(" t = this.").append(
         getVariableName()
      ).append(" = new ").append(getReturnedType()).append("(").append(
         selectQueryVar
      ).append(", ").append(JcJavaString.javaEncodeString(singularName)).append(", ").append(
         JcJavaString.javaEncodeString(pluralName)
      ).append(");").toString());
      // 3) computed columns
      for (ListIterator lli = lstComputedColumn.listIterator(); lli.hasNext();) {
         JgComputedColumn computedColumn = (JgComputedColumn)lli.next();
         // for each column: "this.column = t.addComputedColumn(expression);"
         String methodName = "addComputedColumn";
         // Pk columns call addPkComputedColumn with an extra argument, the underlying schema
         // column's variable. For example, pk column street over a schema column held in s yields
         // this.computedColumnStreet = t.addPkComputedColumn(e, s);.
         if (computedColumn.isPartOfPk())
            methodName = "addPkComputedColumn";
         String paramPk = "";
         if (computedColumn.isPartOfPk())
            paramPk = new StringBuffer(", ").append(
               computedColumn.getPkSchemaColumn(mcr).getVariableName()
            ).toString();
         JcExecutableContent jecColumnInstance;
         // Unlike the select query, each column's code is always appended as a block and its main
         // variable is used as the argument.
         jcm.append(
            jecColumnInstance = computedColumn.getInstanceColumn().getExecutableContent(
               esr
            )
         );
         String expr = jecColumnInstance.getMainVariableName();
         // the column variable is the one declared for the computed column
         jcm.appendLine(
            new StringBuffer("this.").append(computedColumn.getVariableName()).append(" = ").append(
               "t."
            ).append(methodName).append("(").append(expr).append(paramPk).append(");").toString()
         );
      }
      // 4) final customization
      jcm.appendLine("t.endOfCustomization();");
      jcm.appendLine("return t;");
      // *** methods, variables
      JcOverClassContent jocc = new JcOverClassContent();
      jocc.append(jcm);
      jocc.appendLine("// --- variables ---");
      // table variable
      jocc.appendLine(new StringBuffer("private ").append(
         getReturnedType()
      ).append(" ").append(getVariableName()).append(";").toString());
      // column variables
      {
         // Joins the column variable names with ", " and drops the leading ", " with substring(2).
         // Two columns give private MtColumn computedColumnStreet, computedColumnCity;. With no
         // columns, sb stays empty and no declaration is written.
         StringBuffer sb = new StringBuffer();
         for (ListIterator lli = lstComputedColumn.listIterator(); lli.hasNext();) {
            JgComputedColumn computedColumn = (JgComputedColumn)lli.next();
            sb.append(", ").append(computedColumn.getVariableName());
         }
         if (sb.length() > 2)
            jocc.appendLine(new StringBuffer("private MtColumn ").append(sb.substring(2)).append(";").toString());
      }
      return jocc;
   }

}
