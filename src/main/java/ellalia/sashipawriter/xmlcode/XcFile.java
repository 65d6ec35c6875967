/*
 * Builds the complete text of an XML file: an XML declaration, a blank line, any header lines
 * collected on top, another blank line, and then the rendered code of the root element. Callers
 * create it with the root element, add header lines or comments in the order they should appear,
 * and then call getFileCode to get one string to write out. The filename is only stored and handed
 * back. It is never used in the generated text.
 */
package ellalia.sashipawriter.xmlcode;

import ellalia.sashipawriter.FatalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**  Represents the complete representation of the XML code of a file. 
 *   (The element that is the root of the document, and some information as
 *    the name of the file the encoding type, and some comment at the top of the file).
 */
public class XcFile implements XcXmlCodeLines {


  public XcFile(String filename, XcXmlElement mainXmlElement,  String xmlVersion, String encoding) throws FatalException {
    this.filename = filename;
    this.element = mainXmlElement;
    this.xmlVersion = xmlVersion;
    this.encoding = encoding;
  }

  
  public void appendLineOnTop() throws FatalException {
    // A blank header line is stored as an empty string, so it is rendered as just the indent
    // followed by SEPARATOR.
    appendLineOnTop("");
  }
  public void appendLineOnTop(String line) throws FatalException {
    // Lines are kept in insertion order and written exactly as given, with no XML encoding.
    lstFirstLine.add(line);
  }
  
  public void appendLineOnTopComment(String comment) throws FatalException {
    // The comment text goes through xmlEncodeComment, so any "--" inside it is written as "**"
    // before the comment markers are added.
    appendLineOnTop("<!-- " + XcXmlElement.xmlEncodeComment(comment) + " -->");
  }



  public String getFilename() throws FatalException {
    return filename;
  }

  /**
   *  Returns the representative sting of the XML code of the file. 
   *  This can be used to write the content of the file in a single operation.
   */
  public String getFileCode() throws FatalException {
    // Level 0 gives an empty indent, and title level 0 makes title comments placed directly in the
    // root use the widest dotted line.
    return getCode(0, 0);
  }


  public String getCode(int indentLevel, int titleLevel) throws FatalException {
    String indent = XcXmlElement.getIndentation(indentLevel);
    StringBuffer sb = new StringBuffer();

    // Version and encoding are inserted unchanged between apostrophes.
    sb.append(indent + "<?xml version='" + xmlVersion + "' encoding='" + encoding + "' ?>" + XcXmlElement.SEPARATOR);
    sb.append(indent + XcXmlElement.SEPARATOR);
   
    Iterator it = lstFirstLine.listIterator();
    while(it.hasNext()) {
      String line = (String)it.next();
      sb.append(indent + line + XcXmlElement.SEPARATOR);
    }
   
    sb.append(indent + XcXmlElement.SEPARATOR);
    // The root element's code always ends with SEPARATOR, so no newline is appended after it here.
    sb.append(element.getCode(indentLevel, titleLevel));
    
    return sb.toString();
  }






   private XcXmlElement element;
   private String filename;
   private String xmlVersion;
   private String encoding;
   private List lstFirstLine = new ArrayList(); // Each is String
}
