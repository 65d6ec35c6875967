/*
 * Models a tree of XML elements and renders it as indented text. An element holds either text
 * content or an ordered list of children (sub-elements and comments, all of type XcXmlCodeLines),
 * never both. The add and append methods keep this rule by throwing FatalException. getCode
 * recurses through the children. Each child gets an indent level one deeper when bIndentChild is
 * set, and a title level one deeper when this element holds a title comment, so deeper titles get
 * shorter dotted lines. The static helpers handle escaping and indentation, and XcFile uses them
 * as well.
 */
package ellalia.sashipawriter.xmlcode;

import ellalia.sashipawriter.FatalException;
import ellalia.util.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/** Defines a XML element.
 *  This element have :
 *    - a name
 *    - a PCData (string) or a list of sub elements
 *    - and optionnaly some attributes.
 */
public class XcXmlElement implements XcXmlCodeLines {
  
  /**
   * Defaults come from the field initialisers: children are indented, no blank lines are placed
   * between them, and there are no attributes.
   */
  public XcXmlElement(String markupName) throws FatalException {
    this.markupName = markupName;
  }
  
  
  /**  Configures the mode of the rendering of the element
   *   @param bIndentChild Must be set true, to indent the sub-element when the string
   *                       representation of the XML code is constructed
   */
  public XcXmlElement(String markupName, boolean bIndentChild) throws FatalException {
    this(markupName);
    this.bIndentChild = bIndentChild;
  }


  /**  Configures the mode of the rendering of the element ;
   *   @param bSepareChildWithALine Must be set true, if a blank line must be written between
   *                                each sub-elements when the string representation of the 
   *                                XML code is constructed
   */
  public void setModeSepareChildrenWithALine(boolean bSepareChildWithALine) throws FatalException {
    // Call this before appendTitleComment, because each title comment copies the inverse of this
    // flag when it is created and does not see later changes.
    this.bSepareChildWithALine = bSepareChildWithALine;
  }

  
  /**
   *  Adds an attribute to the element. 
   *  Note that the attributes are saved in a list, and the usage of this method is useless to 
   *  put an attribute before another one. Do not forget that the XML spec does not specify
   *  the order with which attributes must be represented. 
   */
  public void addAttribute(String attributeName, String value) throws FatalException {
    // Duplicate names are not checked. Each pair is written in the order it was added.
    lstAttributes.add(new XmlAttribute(attributeName, value));
  }
  
  /** 
   *  Adds a new element as a sub-element of this element.
   *  Warning: this is not possible if pcdata is already a string of character (no more a sub element)
   */
  public void addXmlElement(XcXmlElement el) throws FatalException {
    // Once text has been appended, children are refused, so getCode never has to mix both kinds of
    // content.
    if (pcdata != null) {
      throw new FatalException(this, "This implementation cannot accept pcdata and sub-element");
    }
    if (el == null) {
      throw new FatalException(this, "Cannot add a null sub-element");
    }
    lstSubXmlCode.add(el);
  }


  /** 
   *  Appends a string to the pcdata of the element. If the pcdata is null, 
   *  it is created. If there is already sub-element, an exception is raised
   */
  public void appendPcData(String pcd) throws FatalException {
    appendXmlCode((pcd == null) ? null : xmlEncodePcdata(pcd));
  }

  /** 
   *  Appends text already written as XML, such as entity references, to the pcdata of the element.
   */
  public void appendXmlCode(String pcd) throws FatalException {
    // Comments also live in lstSubXmlCode, so adding any comment also blocks text content.
    if (!lstSubXmlCode.isEmpty()) {
      throw new FatalException(this, "This implementation cannot accept pcdata and sub-element");
    }
    
    // The first call stores the string as is, and later calls concatenate, e.g. "ab" then "c"
    // gives "abc".
    if (pcdata == null) {
      pcdata = pcd;
    }
    else if (pcd != null) {
      pcdata = pcdata + pcd;
    }
  }

  
  /** 
   *  Appends a comment (with automatic indentation).
   */
  public void appendComment(String comm) throws FatalException {
    appendComment(comm, true);
  }
  

  /** 
   *  Appends comment as an sub-comment.
   *  Warning: this is not possible if pcdata is already a string of character (no more a sub element)
   *  @param comm     The content of the comment
   *  @param bIndent  If true, the comment will be indented
   *                
   */ 
  public void appendComment(String comm, boolean bIndent) throws FatalException {
    if (pcdata != null) {
      throw new FatalException(this, "This implementation cannot accept pcdata and comment");
    }
    lstSubXmlCode.add(new XmlComment(comm, bIndent));
  }
  
  
  
  /** 
   *  Appends a title comment.
   *  Warning: this is not possible if pcdata is already a string of character (no more a sub element)
   */
  public void appendTitleComment(String comm) throws FatalException {
    if (pcdata != null) {
      throw new FatalException(this, "This implementation cannot accept pcdata and comment");
    }
    // If the parent already puts a blank line between children, the title does not add its own.
    // Otherwise it surrounds itself with blank lines.
    lstSubXmlCode.add(new XmlTitleComment(comm, !bSepareChildWithALine));
    // From now on, every child of this element is rendered one title level deeper, not only the
    // title comments.
    bContainsTitleComment = true;
  }

  
  
  /**   Returns the name of the markup
   */
  public String getMarkupName() throws FatalException {
    return markupName;
  }
  

  /**   Returns the string representation of the XML code
   */
  public  String getCode(int indentLevel, int titleLevel) throws FatalException {
    String indent = getIndentation(indentLevel);
    StringBuffer sb = new StringBuffer();
    
    sb.append(indent);
    sb.append("<" + markupName);
    
    // Attributes are written after the markup name, each preceded by one space, with values
    // encoded by XmlAttribute.getCode.
    ListIterator it = lstAttributes.listIterator();
    while (it.hasNext()) {
      XmlAttribute a = (XmlAttribute)it.next();
      sb.append(" ");
      sb.append(a.getCode());
    }
    
    // With neither text nor children, the element is written self-closing, e.g. <name a='1' />.
    if (pcdata != null || !lstSubXmlCode.isEmpty()) {
      sb.append(">");

      if (pcdata != null) {
        // Text is placed right after ">" with no newline, so the element stays on one line, like
        // <a>x</a>.
        sb.append(pcdata);
      }
      else if (!lstSubXmlCode.isEmpty()) {
        // The newline after the opening tag starts the children on their own lines. Each child
        // ends with SEPARATOR, so the closing tag's indent also starts a fresh line.
        sb.append(SEPARATOR);
        it = lstSubXmlCode.listIterator();
        
        int nextIndentLevel = indentLevel;
        if (bIndentChild) {
          nextIndentLevel++;
        }
        int nextTitleLevel = titleLevel;
        if (bContainsTitleComment) {
          nextTitleLevel++;
        }
        boolean bFirst = true;
        while (it.hasNext()) {
          if (bFirst) {
            bFirst = false;
          }
          else {
            // A blank line goes between children only: never before the first or after the last.
            if (bSepareChildWithALine) {
              sb.append(SEPARATOR);
            }
          }
          
          XcXmlCodeLines el = (XcXmlCodeLines)it.next();
          sb.append(el.getCode(nextIndentLevel, nextTitleLevel));
          
        }
        // The closing tag is aligned with the opening tag, using this element's own indent level.
        sb.append(indent);
      }
      sb.append("</" + markupName + ">");
      sb.append(SEPARATOR);
    }
    else {
      // empty element
      sb.append(" />");
      sb.append(SEPARATOR);
    }
    
    return sb.toString();
  }
  
  
  
  /**   Encodes a PCDATA string
   */
  public static String xmlEncodePcdata(String s) throws FatalException {
    // A null value is turned into an empty string instead of being escaped.
    if (s == null) {
      return "";
    }
    s = replaceAll(s, "&", "&amp;");
    s = replaceAll(s, "<", "&lt;");
    s = replaceAll(s, ">", "&gt;");
    return s;
  }


  /**   Encodes an attribute value string
   */
  public static String xmlEncodeAttributeValue(String value) throws FatalException {
    if (value == null) {
      return "";
    }
    
    value = replaceAll(value, "&", "&amp;");
    value = replaceAll(value, "<", "&lt;");
    value = replaceAll(value, ">", "&gt;");
    // the value is quoted with apostrophes
    value = replaceAll(value, "'", "&apos;");
    
    return "'" + value + "'";
  }


  /**   Encodes a comment 
   */
  public static String xmlEncodeComment(String comment) throws FatalException {
    // "--" may not appear inside an XML comment, so it is replaced and a warning goes to standard
    // error, e.g. "a--b" becomes "a**b".
    if (comment.indexOf("--") != -1) {
      System.err.println("Warning ! The string '--' is replaced by '**' in a comment. " + comment);
      comment = replaceAll(comment, "--", "**");
    }
    return comment;
  }


  
  
  // Tool : very ugly misssing method
  private static String replaceAll(String src, String a, String b) {
    return Toolkit.replaceAll(src, a, b, true);
  }
  
  
  
  /**   Returns the same string as the parameter with the first letter in uppercase.
   *    If the parameter is empty, returns empty too.
   */
  public static String upperCaseFirstLetter(String s) throws FatalException {
    // An empty string is returned unchanged, as is one that already starts with a capital, e.g.
    // "name" gives "Name".
    if (s.length() == 0) {
      return s;
    }
    else if (Character.isUpperCase(s.charAt(0))) {
      return s;
    }
    return s.substring(0,1).toUpperCase() + s.substring(1);
  }





  /**   Returns the same string as the parameter with the first letter in lowercase.
   *    If the parameter is empty, returns empty too.
   */
  public static String lowerCaseFirstLetter(String s) throws FatalException {
    if (s.length() == 0) {
      return s;
    }
    else if (Character.isLowerCase(s.charAt(0))) {
      return s;
    }
    // Only the first character changes, e.g. "Name" gives "name".
    return s.substring(0,1).toLowerCase() + s.substring(1);
  }



  
  /**
   * Holds the attribute name and its raw value. The value is encoded only when getCode renders it,
   * and the name is written unchanged.
   */
  class XmlAttribute {
    public XmlAttribute(String attributeName, String value) throws FatalException {
      this.attributeName = attributeName;
      this.value = value;
    }
    
    public String getCode() throws FatalException {
      return attributeName + "=" + xmlEncodeAttributeValue(value);
    }
    
    private String attributeName;
    private String value;
  }




  /**
   *  Represents a simple XML comment
   */
  private class XmlComment implements XcXmlCodeLines {
    public XmlComment(String comment, boolean bIndent) throws FatalException {
      this.comment = comment;
      this.bIndent = bIndent;
    }
  
    /**
     * When bIndent is false, the comment starts at column zero whatever the nesting depth.
     */
    public String getCode(int indentLevel, int titleLevel) throws FatalException {
      StringBuffer texteCode = new StringBuffer();
      
      if (bIndent) {
        texteCode.append(getIndentation(indentLevel));
      }
      texteCode.append("<!-- ");
      texteCode.append(xmlEncodeComment(comment));
      texteCode.append(" -->");
      texteCode.append(SEPARATOR);
      return texteCode.toString();
    }
  
    private String comment;
    private boolean bIndent;
  }






  /**
   *  Represents a XML comment that is a title : 
   *  like:
   *    <!-- .................................. 
   *         ... The Title of the paragraph  ...
   *         .................................. -->
   */
  private class XmlTitleComment implements XcXmlCodeLines {
    
    public XmlTitleComment(String comment, boolean bAddSeparators) throws FatalException {
      this.comment = comment;
      this.bAddSeparators = bAddSeparators;
    }
  
  
    public String getCode(int indentLevel, int titleLevel) throws FatalException {
      // The title level chooses the width of the dotted lines above, around and below the title.
      String baseLine = getBaseLine(titleLevel);
      StringBuffer texteCode = new StringBuffer();
      
      // The blank lines before and after the title are present only when the parent does not
      // already separate its children.
      if (bAddSeparators) {
        texteCode.append(SEPARATOR);
      }
      texteCode.append("<!-- ");
      texteCode.append(xmlEncodeComment(baseLine));
      texteCode.append(SEPARATOR);
       
      // put the comment in the center 
      int nSuffixSize = (baseLine.length() - comment.length()) / 2 - 1;
      int nPrefixSize = baseLine.length() - nSuffixSize - comment.length() - 2;
      // A title too long for the chosen line is written without dots.
      if (nSuffixSize < 0 || nPrefixSize < 0) {
        // The five spaces line up the text under the first character after "<!-- ".
        texteCode.append("     ");
        texteCode.append(xmlEncodeComment(comment));
        texteCode.append(SEPARATOR);
      }
      else {
        texteCode.append("     ");
        texteCode.append(xmlEncodeComment(baseLine.substring(0, nSuffixSize) + " " + comment + " " + baseLine.substring(0, nPrefixSize)));
        texteCode.append(SEPARATOR);
      }
      
      texteCode.append("     ");
      texteCode.append(xmlEncodeComment(baseLine));
      texteCode.append(" -->");
      texteCode.append(SEPARATOR);
      if (bAddSeparators) {
        texteCode.append(SEPARATOR);
      }
      
      return texteCode.toString();
    }
  
  
  
    /**
     * Levels above 4, and any other value not in 0 to 4, get the shortest line.
     */
    private String getBaseLine(int level) throws FatalException {
      if (level == 0) {
        return COMMENTLINE_0;
      }
      if (level == 1) {
        return COMMENTLINE_1;
      }
      if (level == 2) {
        return COMMENTLINE_2;
      }
      if (level == 3) {
        return COMMENTLINE_3;
      }
      if (level == 4) {
        return COMMENTLINE_4;
      }
      return COMMENTLINE_5;
    }
  
    private static final String COMMENTLINE_0 = "......................................................................";
    private static final String COMMENTLINE_1 = "..............................................................";
    private static final String COMMENTLINE_2 = "......................................................";
    private static final String COMMENTLINE_3 = "..............................................";
    private static final String COMMENTLINE_4 = "......................................";
    private static final String COMMENTLINE_5 = "..............................";
    
    private String comment;
    private boolean bAddSeparators;
  }






  /**
   * Levels 0 to 8 return precomputed strings of two spaces per level. Above 8, one
   * INDENTATION_UNIT is added per extra level, e.g. level 10 gives 16 + 4 = 20 spaces.
   */
  static String getIndentation(int nIndentLevel) throws FatalException {
    if (nIndentLevel == 0) {  return INDENT_0;  }
    if (nIndentLevel == 1) {  return INDENT_1;  }
    if (nIndentLevel == 2) {  return INDENT_2;  }
    if (nIndentLevel == 3) {  return INDENT_3;  }
    if (nIndentLevel == 4) {  return INDENT_4;  }
    if (nIndentLevel == 5) {  return INDENT_5;  }
    if (nIndentLevel == 6) {  return INDENT_6;  }
    if (nIndentLevel == 7) {  return INDENT_7;  }
    if (nIndentLevel == 8) {  return INDENT_8;  }
    else 
    {
      StringBuffer indentation = new StringBuffer(INDENT_8);
      int i;
      for (i=8; i<nIndentLevel; i++) {
        indentation.append(INDENTATION_UNIT);
      }
      return indentation.toString();
    }
  }
    
  
  private static final String INDENT_0 = "";
  private static final String INDENT_1 = "  ";
  private static final String INDENT_2 = "    ";
  private static final String INDENT_3 = "      ";
  private static final String INDENT_4 = "        ";
  private static final String INDENT_5 = "          ";
  private static final String INDENT_6 = "            ";
  private static final String INDENT_7 = "              ";
  private static final String INDENT_8 = "                ";
  
  
  /**   Next the XML output, a newline is inserted after each line of code, 
   *    the final String then contain some newline character. After construction 
   *    the string is perpared to be put in a file.
   */
  final static String SEPARATOR = "\n";
  
  /** Indentation unit : 2 blank characters by default
   */
  final static String INDENTATION_UNIT = "  ";
  
  
  
  private boolean bIndentChild = true;
  /**
   * Set when the first title comment is added and never cleared.
   */
  private boolean bContainsTitleComment = false;
  private boolean bSepareChildWithALine = false;
  private String markupName;
  private String pcdata;
  /**
   * Sub-elements and comment objects are mixed in one list and rendered in insertion order through
   * XcXmlCodeLines.
   */
  private List lstSubXmlCode = new ArrayList();  // of XmlElement or XmlCommentary
  private List lstAttributes = new ArrayList();  // of XmlAttribute
}
