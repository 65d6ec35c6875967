package ellalia.sashipawriter.xmlcode;

import ellalia.sashipawriter.FatalException;

/**  The interface of any component used to generate XML Code line per line
 *   These operations are : generating one line of XML code
 */
public interface XcXmlCodeLines {

  
  
  /**   Returns a representative string of the particular XML code portion
   *    ( the string can contain more than one line, separated by 
   *      SEPARATOR = '\n')
   */
  public String getCode(int indentLevel, int titleLevel) throws FatalException;

}
