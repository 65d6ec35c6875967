/*
 * Places an existing research form inside another layout by reference. It copies the referenced
 * form's title once, at construction. It reports the referenced form's size limits unless values
 * are set locally. It writes only a short XML element that names the referenced form, adding flag
 * attributes only where this reference differs from that form. Layout must set both the definitive
 * location and size before getXmlElement, which otherwise throws.
 */
package ellalia.sashipawriter.sashipagenerator.gui.internal;

import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.sashipagenerator.gui.SgForm;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgLocation;
import ellalia.sashipawriter.sashipagenerator.gui.common.SgSize;
import ellalia.sashipawriter.xmlcode.XcXmlElement;

public class SgResearchFormRef
extends SgForm {

  /**
   * The title is copied only here, so a title set on the research form later does not reach this
   * reference.
   */
  public SgResearchFormRef(SgResearchForm researchForm)
                    throws FatalException {
    this.researchForm = researchForm;
    if (researchForm.isTitleExisting()) {
      super.setTitle(researchForm.getTitle());
    }
  }

  /**
   * Accessors and configurators
   */

  public void setPreferredLocation(int iPrefX, int iPrefY)
                            throws FatalException {
    super.setPreferredLocation(iPrefX, iPrefY);
  }

  public void setMinimumSize(int iMinWidth,
                             int iMinHeight)
                      throws FatalException {
    this.minimumWidth = iMinWidth;
    this.minimumHeight = iMinHeight;
  }

  /**
   * Setting only the height keeps the width delegated to the referenced form; setting -1 restores
   * delegation.
   */
  public void setMinimumHeight(int iMinHeight)
                        throws FatalException {
    this.minimumHeight = iMinHeight;
  }

  public void setMinimumWidth(int iMinWidth)
                       throws FatalException {
    this.minimumWidth = iMinWidth;
  }
  
  public void setFilterSensitive(boolean bFilterSensitive)
                          throws FatalException {
    this.bFilterSensitive = bFilterSensitive;
  }

  public void setResetOnOpen(boolean bResetOnOpen)
                      throws FatalException {
    this.bResetOnOpen = bResetOnOpen;
  }

  public boolean isResetOnOpen()
                 throws FatalException {
    return bResetOnOpen;
  }

  public boolean isFilterSensitive()
                            throws FatalException {
    return bFilterSensitive;
  }

  /**
   * The location is only recorded here; nothing is passed on to the referenced form, whose own
   * bounds stay unchanged.
   */
  public void setDefinitiveLocation(int iX,
                                    int iY)
                             throws FatalException {
    this.definitiveLocation = new SgLocation(iX, iY);
  }

  public void setDefinitiveSize(int iWidth,
                                int iHeight)
                         throws FatalException {
    this.definitiveSize = new SgSize(iWidth, iHeight);
  }
  
  /**
   * Use referenced form dimensions unless defined here.
   */

  public int getMaximumWidth()
                      throws FatalException {
    // Use maximum width if defined
    if (this.maximumWidth != -1) {
      return this.maximumWidth;
    }
    // Otherwise return referenced form information
    else {
      // Delegation is live: every call reads the referenced form's current value, including its
      // own fallbacks to its children.
      return this.researchForm.getMaximumWidth();
    }
  }

  public int getMaximumHeight()
                       throws FatalException {
    // Use maximum height if defined
    if (this.maximumHeight != -1) {
      return this.maximumHeight;
    }
    // Otherwise return referenced form information
    else {
      return this.researchForm.getMaximumHeight();
    }
  }

  public int getMinimumWidth()
                      throws FatalException {
    // Use minimum width if defined
    if (this.minimumWidth != -1) {
      return this.minimumWidth;
    }
    // Otherwise return referenced form information
    else {
      return this.researchForm.getMinimumWidth();
    }
  }

  public int getMinimumHeight()
                       throws FatalException {
    // Use minimum height if defined
    if (this.minimumHeight != -1) {
      return this.minimumHeight;
    }
    // Otherwise return referenced form information
    else {
      return this.researchForm.getMinimumHeight();
    }
  }

  /**
   * Specific fields
   */

  private SgResearchForm researchForm;
  /**
   * These defaults match the research form's own field initialisers, so an untouched reference
   * writes no flag attributes.
   */
  private boolean bFilterSensitive = true;
  private boolean bResetOnOpen = false;
  /** Definitive location, required for XML generation */
  private SgLocation definitiveLocation;
  /** Definitive size, required for XML generation */
  private SgSize definitiveSize;
  /** minimum size. -1 defaults on the referenced researchForm */
  private int minimumWidth = -1;
  private int minimumHeight = -1;
  /** maximum size. -1 defaults on the referenced researchForm */
  private int maximumWidth = -1;
  private int maximumHeight = -1;

  /**
   * XML generation
   */

  public XcXmlElement getXmlElement()
                              throws FatalException {
    // Both bounds are checked but never written; their presence only shows that the layout pass
    // reached this reference.
    if ((definitiveLocation != null) && (definitiveSize != null)) {
      XcXmlElement researchFormRef = new XcXmlElement("researchFormRef");
      // The reference points to the research form by its XML name instead of embedding that form's
      // element.
      researchFormRef.addAttribute("researchForm", this.researchForm.getXmlName());
      // The research form defaults to filter-sensitive, so a reference left at true writes nothing
      // here. Calling setFilterSensitive(false) on the reference writes the attribute with the
      // false value.
      if (this.bFilterSensitive != this.researchForm.isFilterSensitive()) {
        researchFormRef.addAttribute("filterSensitive", SashipaGeneratorToolkit.toSashipaBoolean(this.bFilterSensitive));
      }
      if (this.bResetOnOpen != this.researchForm.isResetOnOpen()) {
        researchFormRef.addAttribute("resetOnOpen", SashipaGeneratorToolkit.toSashipaBoolean(this.bResetOnOpen));
      }
      return researchFormRef;
    }
    else {
      throw new FatalException(this, "Missing definitive bounds:"
                                     + " location='" + this.definitiveLocation + "'"
                                     + " size='" + this.definitiveSize + "'");
    }
  }

}

/* End of file SgResearchFormRef.java */
