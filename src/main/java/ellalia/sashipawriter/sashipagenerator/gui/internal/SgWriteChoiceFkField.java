/*
 * Describes a field for picking a foreign key value from a list of choices when writing a record.
 * It builds on the abstract foreign key field and has a fixed 200 by 100 layout size and the XML
 * markup name writeChoiceFkField.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.environment.SgSchemaFk;

/**
 * For a write purpose, select the value in a list of choices available for the given Foreign key.
 */
public class SgWriteChoiceFkField
extends SgAbstractFkField {
  
  public SgWriteChoiceFkField(String sName,
                              SgSchemaFk fk)
                       throws FatalException {
    super(sName, fk);
  }

  public SgWriteChoiceFkField(SgSchemaFk fk)
                       throws FatalException {
    super(fk);
  }
  
  /**
   * Dimensions of screen select editor.
   */
    
  public static final int DEFAULT_WIDTH = 200;
  public static final int DEFAULT_HEIGHT = 100;
  
  /**
   * The minimum and maximum are both 200 by 100, the same as a text area field, so the choice list
   * is never resized by layout.
   */
  public int getMaximumWidth()
                      throws FatalException {
    return SgWriteChoiceFkField.DEFAULT_WIDTH;
  }

  public int getMaximumHeight()
                       throws FatalException {
    return SgWriteChoiceFkField.DEFAULT_HEIGHT;
  }

  public int getMinimumWidth()
                      throws FatalException {
    return SgWriteChoiceFkField.DEFAULT_WIDTH;
  }

  public int getMinimumHeight()
                       throws FatalException {
    return SgWriteChoiceFkField.DEFAULT_HEIGHT;
  }
  
  /**
   * XML generation.
   */
  
  protected String getXmlMarkupName()
                              throws FatalException {
    // This is returned as the markup name for the XML, so renaming it changes the generated
    // output.
    return "writeChoiceFkField";
  }


}

/* End of file SgWriteChoiceFkField.java */
