/*
 * Describes a one-line text editor bound to one schema column, with a fixed 200 by 20 layout size
 * and the XML markup name textField.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaColumn;

/**
 * Text field displays one-line text.
 */
public class SgTextField
extends SgAbstractSingleColumnField {

  public SgTextField(String sName,
                     SgSchemaColumn column)
              throws FatalException {
    super(sName, column);
  }

  public SgTextField(SgSchemaColumn column)
              throws FatalException {
    super(column);
  }
  
  /**
   * Dimensions of screen text editor.
   */
  
  public static final int DEFAULT_WIDTH = 200;
  public static final int DEFAULT_HEIGHT = 20;
  
  /**
   * The minimum and maximum return the same constants, so a text field always takes exactly 200 by
   * 20 in a layout, a fifth of a text area's height.
   */
  public int getMaximumWidth()
                      throws FatalException {
    return SgTextField.DEFAULT_WIDTH;
  }

  public int getMaximumHeight()
                       throws FatalException {
    return SgTextField.DEFAULT_HEIGHT;
  }

  public int getMinimumWidth()
                      throws FatalException {
    return SgTextField.DEFAULT_WIDTH;
  }

  public int getMinimumHeight()
                       throws FatalException {
    return SgTextField.DEFAULT_HEIGHT;
  }
  
  /**
   * XML generation.
   */
  
  protected String getXmlMarkupName()
                              throws FatalException {
    // This is returned as the markup name for the XML, so renaming it changes the generated
    // output.
    return "textField";
  }


}

/* End of file SgTextField.java */
