/*
 * Builds, from an analysed XML GUI element, the Java source of the client's main GUI class and a
 * matching manifest file. The constructor reads the element's attributes and children into fields.
 * setParent then supplies the environment and architecture, and it must run before any generation
 * method. getGuiFile writes the import lines and then the class that getGuiClass assembles from an
 * entry point, a createScreens method, every screen, form and print report, the environment and
 * the customization methods, all sharing one MelbaClassResources. getGuiManifestFile writes the
 * manifest and rewrites the configured classpath into manifest form.
 */
package dalrotro.melbagenerator.application;

import java.awt.Dimension;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.javacode.JcClass;
import dalrotro.javacode.JcClassContent;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.javacode.JcFile;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.javacode.JcOverClassContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.common.JgDimension;
import dalrotro.melbagenerator.defaultparameter.JgDefaultParameterSet;
import dalrotro.melbagenerator.languagedefinitions.JgClientLanguageStringSet;
import dalrotro.melbagenerator.print.JgPrintReport;
import dalrotro.melbagenerator.schema.JgEnvironment;
import dalrotro.melbagenerator.screen.JgForm;
import dalrotro.melbagenerator.screen.JgScreen;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgGraphicalUserInterface
extends AbstractAnalysedElement
{

// INITIALISATION

// - implementation of AnalysedElement interface
  static public XmlElementAnalyser createXmlElementAnalyser() throws FatalException
  {
   // Factory the XML reader uses to turn a matching element's content into an instance; the
   // constructor is private, so this is the only way to create one.
   return new XmlElementAnalyser()
   {
    public AnalysedElement
    analyseContent(XmlElementContent pxec) throws FatalException
    {
     return new JgGraphicalUserInterface(pxec);
    }//end of method analyseContent
   };//end of anonymous class
  }//end of method createXmlElementAnalyser

  private JgGraphicalUserInterface(XmlElementContent pxec) throws FatalException
  {
   super(pxec);

   name = pxec.getAttributes().get("name");
   // type stays -1 when the attribute is absent; setType can supply it later, otherwise
   // getGuiClass and createEntryPoint throw on the unknown type. Only the exact strings
   // application and applet are accepted.
   String lType=pxec.getAttributes().get("type", null);
   if (lType != null) type=convertType(lType);
   classname=pxec.getUniqueChild("resourceName").getPcData();
   mainTitle = pxec.getUniqueChild("mainTitle").getPcData();
   if (pxec.isChildExisting("separatorTitle")) separatorTitle = pxec.getUniqueChild("separatorTitle").getPcData();
   // The size child must already have been analysed into a JgDimension, otherwise this cast throws
   // ClassCastException.
   size=
    ((JgDimension)pxec.getUniqueChild("size")).getDimension();

   lstForm = pxec.getUniqueChild("formSet").getChildList();
   // Only children named screen are taken from screenSet, whereas formSet and printReportSet
   // contribute all their children, which getGuiClass later casts to JgForm and JgPrintReport.
   lstScreen = pxec.getUniqueChild("screenSet").getChildList("screen");
   if (pxec.isChildExisting("printReportSet")) lstPrintReport = pxec.getUniqueChild("printReportSet").getChildList();
   else lstPrintReport = new ArrayList();
   if (pxec.isChildExisting("guiStarting"))
   {
    XmlElementContent lguiStarting = pxec.getUniqueChild("guiStarting");
    mainScreenName =
    lguiStarting
    .getUniqueChild("mainScreenRef")
    .getAttributes()
    .get("screen");
    // loadingScreen is looked up whenever guiStarting exists; when it has no content, the content
    // type stays -1 and the value stays null, and that null is what appendLoadingFrameCreator
    // encodes.
    XmlElementContent lloadingScreen = lguiStarting.getUniqueChild("loadingScreen");
    if (lloadingScreen.isChildExisting("loadingScreenContent"))
    {
     XmlElementContent loadingScreenContent = lloadingScreen.getUniqueChild("loadingScreenContent");
     loadingScreenContent_Type = convertContentType(loadingScreenContent.getAttributes().get("type"));
     loadingScreenContent_Value = loadingScreenContent.getPcData();
    }//end of if there is content in loading screen
   }

   // Checked after guiStarting, so a top-level mainScreenRef overrides the screen named inside
   // guiStarting when both are present; besides printing the warning it still takes effect.
   if (pxec.isChildExisting("mainScreenRef"))
   {
    System.err.println("! WARNING ! Old syntax for element mainScreenRef. Please look at the demo application.");
    mainScreenName =
    pxec.getUniqueChild("mainScreenRef")
    .getAttributes()
    .get("screen");
   }//end if old syntax

   // Left null when absent; printCustomization then emits a fixed fallback
   // initialiseDefaultCustomization method instead.
   if (pxec.isChildExisting("defaultParameterSet"))
   {
    defaultParameters=(JgDefaultParameterSet)pxec.getUniqueChild("defaultParameterSet");
   }//end if there is default parameter set

  }//end of constructor

  /**
   * Must run before getGuiClass, getGuiFile and getGuiManifestFile, because environment and
   * architecture are only set here and those methods dereference them.
   */
  public void
  setParent(JgApplication pjgApplication)
  throws FatalException
  {
   environment=pjgApplication.getEnvironment();
   architecture=pjgApplication.getArchitecture();
  }//end of setParent

  public void setType(int newType) throws FatalException
  {
   // -1 is the not-yet-known marker held by the type field, so it is refused here; other values
   // are only checked later, during code generation.
   if (newType==-1) throw new FatalException(this, "Cannot set gui type to '-1'");
   type=newType;
  }//end of setType

// GUI TYPE
  public static final int GUITYPE_APPLICATION=1;
  public static final int GUITYPE_APPLET=2;

  static public int convertType(String ptext) throws FatalException
  {
   if (ptext.equals("application")) return GUITYPE_APPLICATION;
   if (ptext.equals("applet")) return GUITYPE_APPLET;
   throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Gui type unknown: "+ptext);
  }//end of convertType

// CONTENT TYPE
  private int loadingScreenContent_Type = -1;
  public static final int CONTENTTYPE_HTML=1;
  static public int convertContentType(String ptext) throws FatalException
  {
   if (ptext.equals("html")) return CONTENTTYPE_HTML;
   throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Content type unknown: "+ptext);
  }//end of convertContentType
  private String loadingScreenContent_Value;

// ACCESSORS

  public JcClass
  getGuiClass(JgArchitecture ppp)
  throws FatalException
  {
    // One resource object is shared by every part appended below. All screens, forms, print
    // reports and the environment therefore resolve names against the same lists, and against the
    // main language definition and read-only mode of the architecture passed in.
    MelbaClassResources mcr=new MelbaClassResources
                            (ConstList.createConfidence(lstScreen),
                             ConstList.createConfidence(lstForm),
                             ConstList.createConfidence(lstPrintReport),
                             environment,
                             ppp.getMainLanguageDefinition(),
                             ppp.isModeReadOnly()
                             );

    String superClassName;
    // The generated class extends a different base class for each GUI type; a type still -1
    // because the attribute was missing ends here with an exception.
    if (type==GUITYPE_APPLICATION) superClassName="ClientFrameApplication";
    else
    if (type==GUITYPE_APPLET) superClassName="ClientFrameApplet";
    else throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "gui type "+type+" is unknown");

    // The class body is appended in a fixed order: entry point, createScreens, screens, forms,
    // print reports, the computed tables method if any, environment content, then customization.
    JcClass jc = new JcClass(classname,
                             "public class "+classname+" extends "+superClassName);


// start stuff
    jc.append(createEntryPoint(ppp));

// creation of screens
    jc.append( getMethodCreateScreens(mcr) );

    jc.appendTitleComment("Screens");
    for (ListIterator i=lstScreen.listIterator(); i.hasNext();)
    {
     jc.append( ((JgScreen)i.next()).getClassContent(mcr) );
    }//end of for every screen

    jc.appendTitleComment("Forms");
    for (ListIterator i=lstForm.listIterator(); i.hasNext();)
    {
     jc.append( ((JgForm)i.next()).getClassContent(mcr) );
    }//end of for every form

    jc.appendTitleComment("Print reports");
    for (ListIterator i=lstPrintReport.listIterator(); i.hasNext();)
    {
     jc.append( ((JgPrintReport)i.next()).getClassContent(mcr) );
    }//end of for every print report

    // Emitted under the same condition under which getMethodCreateScreens inserts a call to it, so
    // the generated call always has a target.
    if (environment.computedTables_IsExisting())
    {
     jc.append(environment.computedTables_CreateMethod(mcr));
    }//end of if there are computed tables

// environment
    jc.append( environment.getClassContent(mcr) );

    printCustomization(jc, mcr);

    return jc;
  }//end of getGuiClass

  public JcFile
  getGuiFile(JgArchitecture parchitecture)
   throws FatalException
  {
    // The file is named after classname, which is also the name of the public class declared
    // inside it, as Java requires.
    JcFile jcf=new JcFile(classname+".java");
    // Import lines go first because Java requires imports before any class; the
    // architecture-specific imports follow the common GUI ones.
    printImports(jcf);
    if (parchitecture.hasArchitectureClientDatabase())
    {
     printArchitectureClientDatabaseImports(jcf);
    }
    if (parchitecture.hasArchitectureClientServletDatabase())
    {
     printArchitectureClientServletDatabaseImports(jcf);
    }
    jcf.appendLine();
    jcf.append(getGuiClass(parchitecture));

    // The client database helper classes are printed after the GUI class in the same file, so they
    // become further top-level classes of the generated source.
    if (parchitecture.hasArchitectureClientDatabase())
    {
     jcf.appendLine();
     jcf.appendLine();
     jcf.appendTitleComment("Architecture ClientDatabase: sub-classes");
     parchitecture.printArchitectureClientDatabaseClasses(jcf);
    }

    return jcf;
  }//end of getGuiFile

  public String
  getClassname()
  throws FatalException
  {
   // Fails rather than returning null, so callers can build file and class names without checking.
   if (classname==null) throw new FatalException(this, "classname is not defined");
   return classname;
  }//end of getClassname

  public JcFile
  getGuiManifestFile() throws FatalException
  {
   JcFile jcf=new JcFile("GuiManifest.mf");
   jcf.appendLine("Manifest-Version: 1.0");
   jcf.appendLine("Created-By: Sashipa2Melba");
   // Only applications get a Main-Class entry; an applet is started by its host page, so it gets
   // none.
   if (type==GUITYPE_APPLICATION)
   {
    jcf.appendLine("Main-Class: "+classname);
   }
  // Uses the architecture field set by setParent. The classpath is rewritten by
  // manifestEncodeClassPath into space-separated, URL-style entries.
  if (architecture.hasGuiClasspath()) jcf.appendLine( "Class-Path: " + manifestEncodeClassPath(architecture.getGuiClasspath()) );
  return jcf;
  }

// UTILS

  private JcMethod
  getMethodCreateScreens(MelbaClassResources mcr)
  throws FatalException
  {
    // The generated createScreens first calls the computed tables method, when there is one, and
    // then returns whatever the screen method for mainScreenName yields.
    JcMethod jcm = new JcMethod(
                                "createScreens",
                                "protected String createScreens() throws FatalException"
                                );
    if (environment.computedTables_IsExisting())
    {
     jcm.appendLine(environment.computedTables_MethodName()+"();");
    }//end of if there are computed tables

    // mainScreenName is null when neither guiStarting nor the old top-level mainScreenRef was
    // present; it is passed to getScreenMethodCall as it is.
    jcm.appendLine( "return "+mcr.getScreenMethodCall(mainScreenName)+";" );
    return jcm;
  }//end of getMethodCreateScreens


  private void
  printMethodVariable(JcClass      ppcc,
                      MelbaClassResources pmcr,
                      JavaGenerator    pjavaGenerator,
                      String ppsMethodName,
                      String ppsReturnType
                      ) throws FatalException
  {
   ExecutableResources executableResources = new ExecutableResources(pmcr);

   String javaMethodSpecification =
    "private "+ppsReturnType+" "+ppsMethodName+"() throws FatalException";

   JcMethod jcm = new JcMethod(ppsMethodName, javaMethodSpecification);

   JcExecutableContent jcec = pjavaGenerator.getExecutableContent( executableResources );

   jcm.append( jcec );
   jcm.appendLine( "return "+jcec.getMainVariableName()+";" );

   ppcc.append( jcm );
  }//end of printMethodVariable

  static private void
  printArchitectureClientDatabaseImports(JcFile p)
  throws FatalException
  {
   p.appendLine("// - db access imports");
   p.appendLine("import lannovo.config.configclientonly.*;");
   // The remaining imports for this architecture are delegated to JgDbAccessStage.
   JgDbAccessStage.printAnalyserImports(p);
  }//end of printArchitectureClientDatabaseImports

  static private void
  printArchitectureClientServletDatabaseImports(JcFile p)
  throws FatalException
  {
   p.appendLine("// - db access imports");
   p.appendLine("import lannovo.config.configclientservlet.client.*;");
  }//end of printArchitectureClientServletDatabaseImports


  private void
  printImports(JcFile p)
  throws FatalException
  {
   p.appendLine("// - GUI imports");
   p.appendLine("import lannovo.util.*;");
   p.appendLine("import lannovo.config.configclient.*;");
   p.appendLine("import lannovo.client.main.*;");
   p.appendLine("import lannovo.client.screen.*;");
   p.appendLine("import lannovo.implclient.screen.*;");
   p.appendLine("import lannovo.implclient.screen.form.*;");
   p.appendLine("import lannovo.implclient.screen.form.field.*;");
   p.appendLine("import lannovo.implclient.screen.export.*;");
   p.appendLine("import lannovo.implclient.screen.util.*;");
   p.appendLine("import lannovo.implclient.screen.dialogbox.*;");
   p.appendLine("import lannovo.client.print.*;");
   p.appendLine("import lannovo.client.util.*;");
   p.appendLine("import lannovo.client.value.*;");
   p.appendLine("import lannovo.client.value.util.*;");
   p.appendLine("import lannovo.client.query.*;");
   p.appendLine("import lannovo.client.query.search.*;");
   p.appendLine("import lannovo.implclient.query.selectbuilder.*;");
   p.appendLine("import lannovo.implclient.query.updatebuilder.*;");
   p.appendLine("import lannovo.implclient.query.select.*;");
   p.appendLine("import lannovo.client.toserver.schema.*;");
   p.appendLine("import lannovo.client.toserver.architecture.*;");
   p.appendLine("import lannovo.implclient.toserver.schema.*;");
   p.appendLine("import lannovo.implclient.toserver.architecture.*;");
   p.appendLine("import lannovo.implclient.toserver.communication.*;");
   p.appendLine("import lannovo.melbapacket.*;");
   p.appendLine("import java.awt.Dimension;");
   p.appendLine("import java.awt.Point;");
   p.appendLine("import java.awt.Color;");
   p.appendLine("import java.awt.Font;");
   p.appendLine("import java.awt.Rectangle;");
   p.appendLine("import java.awt.print.PageFormat;");
   p.appendLine("import java.text.NumberFormat;");
   p.appendLine("import java.text.DateFormat;");
  }//end of printImports

  private void
  printCustomization(JcClass p, MelbaClassResources pmcr)
  throws FatalException
  {
   p.appendTitleComment("DEFAULT CUSTOMIZATION");
   p.appendLine();
   // Dimension in the generated code resolves through the java.awt.Dimension import written by
   // printImports.
   p.appendLine( "public Dimension getPreferredSize() { return new Dimension("+size.width+", "+size.height+"); }" );
   p.appendLine("// here null is not allowed, use an empty string when no title");
   // mainTitle defaults to an empty string in its field declaration, which matches the generated
   // comment forbidding null; separatorTitle has no default and is null when its element is
   // absent.
   p.appendLine( "public String getMainTitle() { return "+ JcJavaString.javaEncodeString(mainTitle) + "; }" );
   p.appendLine("// use null for ignore screen titles, use an empty string for no separator");
   p.appendLine( "public String getSeparatorTitle() { return "+ JcJavaString.javaEncodeString(separatorTitle) + "; }" );
   p.appendLine();
   if (defaultParameters != null)
   {
    p.append( defaultParameters.getClassContent(pmcr) );
   }
   else p.append( createEmptyDefaultCustomization(pmcr) );
   p.appendLine();
   // Language definitions come from the architecture field, not from the architecture argument
   // given to getGuiClass.
   p.append( architecture.getClientLanguageDefinitionsClassContent(pmcr) );
   p.appendLine();
  }//end of printCustomization

  private JcMethod createEmptyDefaultCustomization(MelbaClassResources pmcr)
         throws FatalException
  {
   JcMethod jcm = new JcMethod(
                               "initialiseDefaultCustomization",
                               "protected void initialiseDefaultCustomization(DefaultCustomization paramDefault) throws FatalException"
                              );
   // Fixed fallback, used only when the GUI element had no defaultParameterSet.
   jcm.appendLine("modifyDefaultDialogBox(paramDefault, new Dimension(400, 300),"+
                                         "Color.lightGray, Color.black, Color.lightGray, new Color (204, 51, 0),"+
                                         "Color.cyan, Color.blue);");
   return jcm;
  }//end of createEmptyDefaultCustomization

  private JcClassContent
  createEntryPoint(JgArchitecture pa) throws FatalException
  {
   JcOverClassContent jccc = new JcOverClassContent();
   jccc.appendTitleComment("start");
   jccc.appendLine();

   // For an application, the generated main builds the loading frame creator, passes it to a
   // constructor that forwards it to the base class, and shows the frame.
   if (type==GUITYPE_APPLICATION)
   {
    JcMethod jcm = new JcMethod("main", "public static void main (String[] quesako)");
    String loadingFrameCreatorVariableName = appendLoadingFrameCreator(jcm);
    jcm.appendLine("new "+classname+"("+loadingFrameCreatorVariableName+").show();");

    jccc.append(jcm);
    jccc.appendLine();
    jccc.appendLine("public "+classname+"(LoadingFrameCreator pleaseWait) { super(pleaseWait); }");
    return jccc;
   }

   // For an applet, the creator is built inside init and handed to the base init; the public
   // no-argument constructor lets the applet be instantiated without arguments.
   if (type==GUITYPE_APPLET)
   {
    JcMethod jcm = new JcMethod("init", "public void init()");
    String loadingFrameCreatorVariableName = appendLoadingFrameCreator(jcm);
    jcm.appendLine("super.init("+loadingFrameCreatorVariableName+");");

    jccc.append(jcm);
    jccc.appendLine();
    jccc.appendLine("public "+classname+"() {}");
    return jccc;
   }

   // Reached only when type is neither GUITYPE_APPLICATION nor GUITYPE_APPLET.
   throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "gui type "+type+" is unknown");
  }//end of createEntryPoint

  private String appendLoadingFrameCreator(JcMethod pjcm) throws FatalException
  {
   // Both labels are looked up in the main language definition under the mainFrame_startingFrame
   // group, so the loading frame shows that language.
   JgClientLanguageStringSet languageStringSet = architecture.getMainLanguageDefinition().getClientLanguageStringSet();
   String mainFrameLabelTitle=languageStringSet.getValue("mainFrame_startingFrame", "title");
   String mainFrameLabelMessage=languageStringSet.getValue("mainFrame_startingFrame", "message");
   pjcm.appendLine("LoadingFrameCreator pleaseWait = new LoadingFrameCreator(");
   pjcm.appendLine("  "+JcJavaString.javaEncodeString(mainFrameLabelTitle)+",");
   pjcm.appendLine("  "+JcJavaString.javaEncodeString(mainFrameLabelMessage)+",");
   pjcm.appendLine("  "+JcJavaString.javaEncodeString(loadingScreenContent_Value));
   pjcm.appendLine("  );");
   // The returned name must match the local variable declared in the generated lines above;
   // callers insert it into the next generated line.
   return "pleaseWait";
  }//end of appendLoadingFrameCreator

  static
  private String
  manifestEncodeClassPath(String pcp)
  {
   // An empty classpath is returned unchanged.
   if (pcp.length()==0) return pcp;

   boolean windowsClassPath = isWindowsClassPath(pcp);

   // Backslashes become slashes before any splitting, so the later steps only ever see '/'.
   String s = pcp.replace('\\', '/');

   // Windows entries are split on ';', and each entry longer than two characters that starts with
   // a letter and a colon gets a leading '/'. For example, C:\lib\a b.jar;D:\x.jar becomes
   // /C:/lib/a b.jar;/D:/x.jar. Every entry is prefixed with ';', so the first ';' is dropped
   // again by substring(1).
   if (windowsClassPath)
   {
    StringTokenizer st = new StringTokenizer(s, ";", false);
    StringBuffer sb = new StringBuffer();
    while (st.hasMoreTokens())
    {
     String jar=st.nextToken().trim();
     sb.append(';');
     if  (jar.length()>2
          &&
          Character.isLetter(jar.charAt(0))
          &&
          jar.charAt(1)==':'
          )
     {
      sb.append('/');
      sb.append(jar.charAt(0));
      sb.append(":");
      sb.append(jar.substring(2));
     }
     else
     {
      sb.append(jar);
     }
    }//end of while there is somebody to be treated
    // The buffer is empty only when the path held no tokens, for instance when it consisted only
    // of ';'.
    if (sb.length()==0) return "";
    s = sb.substring(1);
   }//end of if
   StringBuffer sb=new StringBuffer();
   // Spaces become %20, and the platform separator becomes a space, which is the separator in the
   // manifest list. Any character outside letters, digits and / . _ : - is written as '%' followed
   // by two hexadecimal digits for each of its UTF-8 bytes. The example above ends as
   // /C:/lib/a%20b.jar /D:/x.jar.
   for (int idx=0; idx<s.length(); idx++)
   {
    char c=s.charAt(idx);
    if (c==' ')
    {
     sb.append("%20");
    }
    else
    if (windowsClassPath && c==';' || !windowsClassPath && c==':')
    {
     sb.append(' ');
    }
    else
    if (isToManifestEncodeClassPathChar(windowsClassPath, c))
    {
     int end=idx+1;
     if (Character.isHighSurrogate(c) && end<s.length() && Character.isLowSurrogate(s.charAt(end))) end++;
     byte[] bytes=s.substring(idx, end).getBytes(Charset.forName("UTF-8"));
     for (int k=0; k<bytes.length; k++)
     {
      String hex=Integer.toHexString(bytes[k] & 0xff);
      sb.append("%");
      if (hex.length()==1) sb.append('0');
      sb.append(hex);
     }
     idx=end-1;
    }
    else
    {
     sb.append(c);
    }//end of else character to encode
   }//end of for each character
   // trim drops a space left behind by a leading or trailing separator.
   return sb.toString().trim();
  }//end of manifestEncodeClassPath

  static
  private boolean
  isWindowsClassPath(String pcp)
  {
   boolean hasSlash = pcp.indexOf('/') != -1;
   boolean hasBackSlash = pcp.indexOf('\\') != -1;
   boolean hasNoSlash = !hasSlash && !hasBackSlash;
   boolean hasColos = pcp.indexOf(':') != -1;
   boolean hasSemiColon = pcp.indexOf(';') != -1;
   boolean hasUnknownPathSeparator = !hasColos && !hasSemiColon;


   // Every ';'-separated entry is checked for a drive prefix; for example, C:\lib\a.jar sets the
   // flag.
   boolean hasWinDisk = false;
   StringTokenizer st = new StringTokenizer(pcp, ";", false);
   while (st.hasMoreTokens())
   {
    String jar=st.nextToken().trim();
    if  (jar.length()>2
          &&
          Character.isLetter(jar.charAt(0))
          &&
          jar.charAt(1)==':'
          )
    {
     hasWinDisk=true;
    }//end of if windisk
   }//end of for each jar

   // Only when there is no drive prefix is the path split on ':', to see whether any entry starts
   // with '/'.
   boolean hasSlashStart = false;
   if (!hasWinDisk)
   {
    st = new StringTokenizer(pcp, ":", false);
    while (st.hasMoreTokens())
    {
     String jar=st.nextToken().trim();
     if  (jar.length()>0 && jar.charAt(0)=='/')
     {
      hasSlashStart=true;
     }//end of if slash start
    }//end of for each jar
   }//end of if no windisk

   // Decision order: a drive prefix or any backslash means Windows; otherwise a ';' counts only
   // when no entry starts with '/'. So /usr/a.jar:/opt/b.jar is treated as Unix and becomes
   // /usr/a.jar /opt/b.jar, while lib/a.jar;lib/b.jar is treated as Windows.
   if (hasWinDisk) return true;
   if (hasBackSlash) return true;
   if (hasSemiColon && !hasSlashStart) return true;
   return false;
  }//end of isWindowsClassPath

  static
  private boolean
  isToManifestEncodeClassPathChar(boolean windowsClassPath, char c)
  {
    // ':' is kept, so drive letters survive the encoding; in a Unix-style path a ';' is not a
    // separator and is escaped as %3b.
    if (c=='/' || c=='.' || c=='_' || c==':' || c=='-') return false;
    if (c>='0' && c<='9') return false;
    if (c>='a' && c<='z') return false;
    if (c>='A' && c<='Z') return false;
    return true;
  }//end of isToManifestEncodeClassPathChar

// ATTRIBUTES
    private String name;
    /**
     * Name of the generated class and of its .java file, read from the resourceName child.
     */
    private String classname;
    private String mainTitle = "";
    private String separatorTitle;
    private Dimension size;
    private JgEnvironment environment;
    private JgArchitecture architecture;
    /**
     * Lists of analysed child elements, cast to JgForm, JgScreen and JgPrintReport during
     * generation.
     */
    private List lstForm;
    private List lstScreen;
    private List lstPrintReport;

   private JgDefaultParameterSet defaultParameters;

    private String mainScreenName;

    /**
     * -1 until the type attribute or setType supplies one of the GUITYPE constants.
     */
    private int type=-1;

}//end of JgGraphicalUserInterface
