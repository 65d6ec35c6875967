/*
 * Describes a multi-line text editor bound to one schema column, with a fixed 200 by 100 layout
 * size and the XML markup name textAreaField.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaColumn;

/**
 * Text area field displays multi-line text.
 */
public class SgTextAreaField
extends SgAbstractSingleColumnField {
  
  public SgTextAreaField(String sName,
                         SgSchemaColumn column)
                  throws FatalException {
    super(sName, column);
  }

  public SgTextAreaField(SgSchemaColumn column)
                  throws FatalException {
    super(column);
  }
  
  /**
   * Dimensions of screen scrollable area editor.
   */
  
  public static final int DEFAULT_WIDTH = 200;
  public static final int DEFAULT_HEIGHT = 100;
  
  /**
   * The minimum and maximum are both 200 by 100, so layout can neither stretch nor shrink this
   * editor. Changing the constants changes the space every text area field takes up.
   */
  public int getMaximumWidth()
                      throws FatalException {
    return SgTextAreaField.DEFAULT_WIDTH;
  }

  public int getMaximumHeight()
                       throws FatalException {
    return SgTextAreaField.DEFAULT_HEIGHT;
  }

  public int getMinimumWidth()
                      throws FatalException {
    return SgTextAreaField.DEFAULT_WIDTH;
  }

  public int getMinimumHeight()
                       throws FatalException {
    return SgTextAreaField.DEFAULT_HEIGHT;
  }
  
  /**
   * XML generation.
   */
  
  protected String getXmlMarkupName()
                              throws FatalException {
    // This is returned as the markup name for the XML, so renaming it changes the generated
    // output.
    return "textAreaField";
  }


}

/* End of file SgTextAreaField.java */
