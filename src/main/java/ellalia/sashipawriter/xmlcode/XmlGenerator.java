package ellalia.sashipawriter.xmlcode;

import ellalia.sashipawriter.FatalException;

/**  Component that generates a representative XcXmlElement of a model.
 */
public interface XmlGenerator {

  /**  Builds the generator (using the model) and returns the Xml Element generated
   */
  public XcXmlElement getXmlElement() throws FatalException;

}
