/*
 * Models the application element read from the XML description. The element analyser factory is
 * the only way to construct it. The constructor reads the name attribute and the environment,
 * graphical user interface and architecture children, then registers itself as parent of the GUI
 * and architecture. The getters throw FatalException when a part is absent. getListFile gathers
 * the generated GUI, manifest and server files.
 */
package dalrotro.melbagenerator.application;

import java.util.ArrayList;

import dalrotro.melbagenerator.schema.JgEnvironment;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/** Application description: name, environment, graphical user interface and architecture */
public class JgApplication extends AbstractAnalysedElement 
{ 
  public static XmlElementAnalyser createXmlElementAnalyser()
        throws FatalException {
    return new XmlElementAnalyser() {
      public AnalysedElement analyseContent(XmlElementContent xmlEltContent)
          throws FatalException {
        return new JgApplication(xmlEltContent);
      }
    };
  }

  private JgApplication(XmlElementContent xmlEltContent)
      throws FatalException {
    super(xmlEltContent);
    // An OLD_DTD attribute only prints a warning; parsing goes on normally.
    if (xmlEltContent.getAttributes().get("OLD_DTD", null) != null)
    	System.err.println("WARNING ! DEPRECATED DTD PATH. Please change the reference to the new DTD here : resources/sashipa.dtd . Look at the first lines in democontact.xml for an example.");
    name= xmlEltContent.getAttributes().get("name");
    this.environment= (JgEnvironment) xmlEltContent.getUniqueChild("environment");
    this.gui= (JgGraphicalUserInterface) xmlEltContent.getUniqueChild("graphicalUserInterface");
    
    // A dataAccessStage child takes precedence over architecture. Either way, the child's analyser
    // must produce a JgArchitecture, or the cast fails.
    if (xmlEltContent.isChildExisting("dataAccessStage"))
    	this.archi= (JgArchitecture) xmlEltContent.getUniqueChild("dataAccessStage");
    else
    	this.archi= (JgArchitecture) xmlEltContent.getUniqueChild("architecture");
    
    
    // This must run after gui and archi are assigned, since it calls setParent on both.
    signalParentToChildren();
  }
  
  public String getName() throws FatalException {
    if (name == null)
      throw new FatalException(this, "name isn't defined");
    return name;
  }
  
  
  public JgEnvironment getEnvironment() throws FatalException {
    if (environment == null)
      throw new FatalException(this, "environment isn't defined");
    return environment;
  }
  public JgGraphicalUserInterface getGraphicalUserInterface() throws FatalException{
    if (gui == null)
      throw new FatalException(this, "GraphicalUserInterface isn't defined");
    return gui;
  }
  public JgArchitecture getArchitecture() throws FatalException{
    if (archi == null)
      throw new FatalException(this, "Architecture isn't defined");
    return archi;
  }
  /**
   * Reads gui and archi directly, without the getters' null checks. The order is GUI file (built
   * for archi), then manifest, then the architecture's server files.
   */
  public ConstList getListFile() throws FatalException {
    ArrayList list= new ArrayList();
    list.add(gui.getGuiFile(archi));
    list.add(gui.getGuiManifestFile());
    archi.getListServerFiles().copyElementsTo(list);
    return ConstList.createConfidence(list);
  }

  private void signalParentToChildren()
      throws FatalException {
    gui.setParent(this);
    archi.setParent(this);
  }
  private String name;
  private JgEnvironment environment;
  private JgGraphicalUserInterface gui;
  private JgArchitecture archi;

  interface Marker {
  }
}
