/*
 * Holds a foreign-key join read from XML: the name of a schema foreign key and a join type, which
 * JgFkJoin converts to an int and later back to generated text. The type comes from typeJoin, then
 * from join, and finally defaults to inner with a warning on standard error.
 */
package dalrotro.melbagenerator.sqlquery;

import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * class JgSchemaFkJoin
 */
public class JgSchemaFkJoin extends AbstractAnalysedElement {

//------------------------------------------------------------------------------
public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
  return new XmlElementAnalyser() {
    public AnalysedElement analyseContent(XmlElementContent xmlElementContent) throws FatalException {
      return new JgSchemaFkJoin(xmlElementContent);
    }
  };
}
//------------------------------------------------------------------------------
/** Constructs a JgSchemaFkJoin.
  * @param Xml element contents
  */
private JgSchemaFkJoin(XmlElementContent xmlElementContent) throws FatalException {
  super(xmlElementContent);
  fkName = xmlElementContent.getAttributes().get("schemaFk");
  // The null default lets a missing attribute be detected, so typeJoin takes precedence over the
  // older join attribute.
  String typeJoinS = xmlElementContent.getAttributes().get("typeJoin", null);
  if (typeJoinS==null) {
    typeJoinS = xmlElementContent.getAttributes().get("join", null);
    if (typeJoinS==null) {
      System.err.println("Warning: join is required in schemaFkJoin element. Set the , nullvalue to 'inner'...");
      typeJoinS="inner";
    }
  }
  join=JgFkJoin.convertTypeJoin(typeJoinS);
}
//------------------------------------------------------------------------------
public String getSchemaFkXmlName() throws FatalException {
  return fkName;
}
//------------------------------------------------------------------------------
public int getJoin() throws FatalException {
  return join;
}
//------------------------------------------------------------------------------
public String getMelbaJoin() throws FatalException {
  // Delegates to JgFkJoin so joins of both kinds share one mapping to generated text.
  return JgFkJoin.getMelbaJoin(join);
}
//------------------------------------------------------------------------------
private String fkName;
private int join;

}
