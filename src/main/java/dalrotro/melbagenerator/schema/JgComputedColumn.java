/*
 * A named column of a computed table that wraps exactly one child instance column and forwards all
 * JgInstanceColumn behaviour to it. The constructor enforces the single child. For primary-key
 * columns it also requires that the child be schema-based, which getPkSchemaColumn relies on.
 * JgComputedTable uses getVariableName to declare and assign the generated MtColumn field for the
 * column, and calls getPkSchemaColumn when it writes a pk column.
 */
package dalrotro.melbagenerator.schema;

import java.util.List;
import java.util.Set;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.ClassVariableResponsible;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcJavaString;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumn;
import dalrotro.melbagenerator.sqlquery.JgInstanceColumnBasedOnSchema;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgComputedColumn
   extends JgInstanceColumn
   implements ClassVariableResponsible {

   /** For the analyser. */
   public static XmlElementAnalyser createXmlElementAnalyser()
       throws FatalException {
      return new XmlElementAnalyser() {
         public AnalysedElement analyseContent(XmlElementContent xecContent)
            throws FatalException {
            return new JgComputedColumn(xecContent);
         }
      };
   }

   private JgComputedColumn(XmlElementContent xecContent)
     throws FatalException {
      super(xecContent);
      // When the attributes are absent, name defaults to null and pk to false.
      name = xecContent.getAttributes().get("name", null);
      bPartOfPk = xecContent.getAttributes().getBoolean("pk", false);
      // The unnamed getChildList takes every child, so zero children, or two of any kind, both
      // throw.
      List lstComputedColumnInstanceColumn = xecContent.getChildList();
      if (lstComputedColumnInstanceColumn.size() != 1)
         throw new FatalException(this,
            "A computedColumn must contains one unique child (here "
               + lstComputedColumnInstanceColumn.size() + ")"
         );
      instanceColumn = (JgInstanceColumn)lstComputedColumnInstanceColumn.get(0);
      // Checking this up front means getPkSchemaColumn cannot fail later for a pk column built
      // here.
      if (bPartOfPk && !(instanceColumn instanceof JgInstanceColumnBasedOnSchema))
         throw new FatalException(
            2, this,
            "A computedColumn with (pk='yes') should be a simple instanceColumn, based on a schemaColumn: " + instanceColumn
         );
   }
   // attributes
   private String name;
   private boolean bPartOfPk;
   private JgInstanceColumn instanceColumn;

   // ClassVariableResponsible implementation

   public String getVariableName()
      throws FatalException {
      // For example, name "street" gives computedColumnStreet.
      return JcJavaString.lowerCaseFirstLetter("computedColumn")
                + JcJavaString.upperCaseFirstLetter(name);
   }

   /**
    * Unlike getName, which simply returns null, this refuses a column without a name.
    */
   public String getXmlName()
     throws FatalException {
      if (name == null)
         throw new FatalException(
            this, "the xml name should be defined for a computedColumn"
         );
      return name;
   }

   /** Return if this column is part of the PK of the computed table.
    * In  &lt;computedColumn pk='yes' name='street'/>
    */
   public boolean isPartOfPk()
      throws FatalException {
      return bPartOfPk;
   }

   /** The single instance column child of this computed column. */
   public JgInstanceColumn getInstanceColumn()
      throws FatalException {
      return instanceColumn;
   }

   /** getInstanceColumn() should be an instance column based on a schema column. */
   public JgSchemaColumn getPkSchemaColumn(MelbaClassResources mcr)
      throws FatalException {
      // Repeats the constructor check. A non-pk column whose child is some other kind of column
      // throws here.
      if (!(instanceColumn instanceof JgInstanceColumnBasedOnSchema))
         throw new FatalException(
            this, "instanceColumn is not a simple instanceColumn: " + instanceColumn + " (pk='" + bPartOfPk + "')"
         );
      // Resolves the schema column through mcr each time rather than storing it.
      return ((JgInstanceColumnBasedOnSchema)instanceColumn).getSchemaColumn(mcr);
   }


   // JgInstanceColumn implementation  [

   public Set getInstanceTableSet(MelbaClassResources mcr)
      throws FatalException {
      return instanceColumn.getInstanceTableSet(mcr);
   }
   public JcClassContent getClassContent(ClassResources cr)
      throws FatalException {
      return instanceColumn.getClassContent(cr);
   }

   public String getMethodName()
      throws FatalException {
      return instanceColumn.getMethodName();
   }
   public boolean isInline(ExecutableResources er)
      throws FatalException {
      return instanceColumn.isInline(er);
   }
   public String getInline(ExecutableResources er)
      throws FatalException {
      return instanceColumn.getInline(er);
   }
   public JcExecutableContent getExecutableContent(ExecutableResources er)
      throws FatalException {
      return instanceColumn.getExecutableContent(er);
   }

   public String getReturnedType()
      throws FatalException {
      return instanceColumn.getReturnedType();
   }

   // ]  JgInstanceColumn implementation


   public String getName()
      throws FatalException {
      return name;
   }

}
