/*
 * Reads the database-access stage of an application description from XML and generates Java source
 * for the server side that talks to the database. The private constructor reads the architecture,
 * the connection settings and the optional log file names, and checks that they agree with each
 * other. setApplication must be called next: it looks up the target database, sets the generated
 * class name for the client-only architecture, and pushes the server URL or provider class name
 * and the DBMS type into that database. The create and get methods then build a servlet or
 * HoHeNoServer class together with a PacketFromClientAnalyser subclass, which vetoes deletes table
 * by table.
 */
package dalrotro.melbagenerator.application;

import java.util.ArrayList;

import dalrotro.javacode.ClassResources;
import dalrotro.javacode.JcClass;
import dalrotro.javacode.JcFile;
import dalrotro.javacode.JcJavaString;
import dalrotro.javacode.JcMethod;
import dalrotro.melbagenerator.schema.JgDatabase;
import dalrotro.melbagenerator.schema.JgDbms;
import dalrotro.melbagenerator.schema.JgSchemaTable;
import dalrotro.util.ConstList;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AbstractAnalysedElement;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
* Information about Database access.
*/
public class JgDbAccessStage extends AbstractAnalysedElement
{
  /**
   * The constructor is private, so instances are only made through the analyser returned here,
   * which builds one per XML element it is handed.
   */
  public static XmlElementAnalyser createXmlElementAnalyser()
      throws FatalException
  {
    return new XmlElementAnalyser() {
      public AnalysedElement analyseContent(XmlElementContent xmlElementContent)
          throws FatalException
      {
        return new JgDbAccessStage(xmlElementContent);
      }
    };
  }

  private JgDbAccessStage(XmlElementContent xmlElementContent)
      throws FatalException
  {
    super(xmlElementContent);
    // convertArchitecture throws for any value other than the two known names, so from here on
    // architecture is one of the two constants.
    architecture = convertArchitecture(
        xmlElementContent.getAttributes().get("architecture"));
    // Only the clientServerDatabase architecture takes its class name from the XML. For
    // clientDatabase, classname stays null until setApplication derives it, so no code can be
    // generated before that call.
    if ( ! isArchitectureClientDatabase())
    {
      if (! xmlElementContent.isChildExisting("specificToServer"))
        throw new FatalException(FatalException.USER_ERROR, this,
            "The element <specificToServer> is required for architecture "
                + "clientServerDatabase.");
      classname = xmlElementContent.getUniqueChild("specificToServer")
          .getUniqueChild("serverResourceName").getPcData();
    }
    XmlElementContent dbConnectionElement =
        xmlElementContent.getUniqueChild("dbConnection");
    dbConnectionType = convertDbConnectionType(
        dbConnectionElement.getAttributes().get("type"));
    // dbmsType is optional. When it is absent the field keeps -1, and setApplication then leaves
    // the database's own DBMS type as it is.
    String strDbmsType =
        dbConnectionElement.getAttributes().get("dbmsType", null);
    if (strDbmsType != null)
      dbmsType = JgDbms.convertDbmsType(strDbmsType);
    connectionString =
        dbConnectionElement.getUniqueChild("dbConnectionString").getPcData();
    connectionUser = dbConnectionElement.getUniqueChild("user").getPcData();
    connectionPwd =
        dbConnectionElement.getUniqueChild("password").getPcData();
    // The specificToJdbc block is required for jdbc and rejected for odbc and externalViaUrl.
    // Because of this, the driver, protocol and classpath fields are non-null only for jdbc
    // connections.
    if (dbConnectionType == CN_JDBC)
    {
      if (! dbConnectionElement.isChildExisting("specificToJdbc"))
        throw new FatalException(FatalException.USER_ERROR, this,
            "In DbAccessStage, the 'specificToJdbc' element is required when "
            + "the type is 'jdbc'");
      XmlElementContent specificToJdbcElement =
          dbConnectionElement.getUniqueChild("specificToJdbc");
      jdbcDriver =
          specificToJdbcElement.getUniqueChild("dbConnectionDriver").getPcData();
      jdbcProtocol =
          specificToJdbcElement.getUniqueChild("dbConnectionProtocol").getPcData();
      jdbcDriverClasspath =
          specificToJdbcElement.getUniqueChild("driverClasspath").getPcData();
    }
    else
    {
      if (dbConnectionElement.isChildExisting("specificToJdbc"))
        throw new FatalException(FatalException.USER_ERROR, this,
            "In DbAccessStage, the 'specificToJdbc' element shouldn't be "
            + "specified when the type is not 'jdbc' (here, '"
            + dbConnectionElement.getAttributes().get("type") + "')");
    }

    // Each log file name is optional; an absent entry leaves its field null, and that turns off
    // the matching has... check.
    if (xmlElementContent.isChildExisting("dbAccessLog"))
    {
      XmlElementContent dbAccessLogElement =
          xmlElementContent.getUniqueChild("dbAccessLog");
      if (dbAccessLogElement.isChildExisting("filenameLogUpdate"))
        filenameLogUpdate = dbAccessLogElement.getUniqueChild("filenameLogUpdate").getPcData();
      if (dbAccessLogElement.isChildExisting("filenameLogSelect"))
        filenameLogSelect = dbAccessLogElement.getUniqueChild("filenameLogSelect").getPcData();
      if (dbAccessLogElement.isChildExisting("filenameLogMain"))
        filenameLogMain = dbAccessLogElement.getUniqueChild("filenameLogMain").getPcData();
    }

    // Names must use '/' so that methodCreateServerLog can turn every '/' into the platform
    // separator. A backslash would pass through that step unchanged.
    if ((filenameLogUpdate != null) && (filenameLogUpdate.indexOf('\\') != -1))
      throw new FatalException(FatalException.USER_ERROR, this,
          "In DbAccessStage, the filenameLogUpdate cannot contains '\\'. "
          + "Please replace them by '/'");
    if ((filenameLogSelect != null) && (filenameLogSelect.indexOf('\\') != -1))
      throw new FatalException(FatalException.USER_ERROR, this,
          "In DbAccessStage, the filenameLogSelect cannot contains '\\'. "
          + "Please replace them by '/'");
    if ((filenameLogMain != null) && (filenameLogMain.indexOf('\\') != -1))
      throw new FatalException(FatalException.USER_ERROR, this,
          "In DbAccessStage, the filenameLogMain cannot contains '\\'. "
          + "Please replace them by '/'");
  }

  /**
   * These setters overwrite the values read from XML and skip the backslash check. Passing null
   * makes the matching has... method return false.
   */
  public void setFilenameLogUpdate(String log) throws FatalException { filenameLogUpdate = log; }
  public void setFilenameLogSelect(String log) throws FatalException { filenameLogSelect = log; }
  public void setFilenameLogMain(String log) throws FatalException { filenameLogMain = log; }

  /**
   * Must run before any code generation, because database, application and, for clientDatabase,
   * classname are set only here.
   */
  public void setApplication(JgApplication application)
      throws FatalException
  {
    this.application = application;
    // The database attribute names a database that the environment resolves, and that database is
    // then changed in place below.
    database = application.getEnvironment().getDatabase(
        super.getXmlElementContent().getAttributes().get("database"));
    // In the client-only case the generated class is the GUI class name plus "NoServer". For a GUI
    // class "Foo" that gives "FooNoServer", and the database is told this name so it can refer to
    // the provider.
    if (isArchitectureClientDatabase())
    {
      classname = application.getGraphicalUserInterface().getClassname()
          + "NoServer";
      database.setHoHeNoServerProviderClassName(classname);
    }
    else // architecture == "clientServerDatabase"
    {
      String uniqueUrl = super.getXmlElementContent()
          .getUniqueChild("specificToServer")
          .getUniqueChild("serverConnectionString").getPcData();
      database.setServerUrl(uniqueUrl);
    }
    // A dbmsType given on dbConnection overrides the DBMS type of the shared database object, so
    // the change is seen by every user of that database.
    if (dbmsType != -1)
      database.getDbms().setDbmsType(dbmsType);
  }

  /**
   * The constants are stored in architecture and compared only for equality; their numeric values
   * carry no meaning.
   */
  public static final int DBACCESSSTAGE_ARCHITECTURE_CLIENTSERVERDATABASE = 1;
  public static final int DBACCESSSTAGE_ARCHITECTURE_CLIENTDATABASE = 2;
  /**
   * Returns the matching constant, or throws a FatalException for any other string. The match is
   * case-sensitive, so "ClientDatabase" is rejected.
   */
  public static int convertArchitecture(String architecture)
      throws FatalException
  {
    if (architecture.equals("clientServerDatabase"))
      return DBACCESSSTAGE_ARCHITECTURE_CLIENTSERVERDATABASE;
    if (architecture.equals("clientDatabase"))
      return DBACCESSSTAGE_ARCHITECTURE_CLIENTDATABASE;
    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
        "Access mode unknown: " + architecture);
  }

  /**
   * The connection type codes are tested only for equality. They are not ordered, and JDBC is 3
   * while the external URL type is 2.
   */
  public static final int CN_ODBC = 1;
  public static final int CN_JDBC = 3;
  public static final int CN_EXTERNAL_VIA_URL = 2;
  /**
   * Maps the type attribute of dbConnection to a code, matching case-sensitively. Unknown values
   * throw, which is why dbConnectionType is never left at -1 once construction has finished.
   */
  public static int convertDbConnectionType(String dbConnectionType)
      throws FatalException
  {
    if (dbConnectionType.equals("odbc"))
      return CN_ODBC;
    if (dbConnectionType.equals("jdbc"))
      return CN_JDBC;
    if (dbConnectionType.equals("externalViaUrl"))
      return CN_EXTERNAL_VIA_URL;
    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR,
        "Connection string type is unknown: " + dbConnectionType);
  }

  public boolean hasFilenameLogMain() throws FatalException
  {
    return (filenameLogMain != null);
  }

  public boolean hasFilenameLogUpdate() throws FatalException
  {
    return (filenameLogUpdate != null);
  }

  public boolean hasFilenameLogSelect() throws FatalException
  {
    return (filenameLogSelect != null);
  }

  /**
   * Only jdbc connections read driverClasspath, so this returns false for odbc and externalViaUrl.
   */
  public boolean hasClasspath() throws FatalException {
    return (jdbcDriverClasspath != null);
  }

  /**
   * Callers are expected to check hasClasspath first; otherwise a FatalException is thrown instead
   * of returning null.
   */
  public String getClasspath() throws FatalException
  {
    if (! hasClasspath())
      throw new FatalException(this,
          "driverClasspath is not defined, please check hasClasspath() "
          + "before");
    return jdbcDriverClasspath;
  }

  public JgDatabase getDatabase() throws FatalException
  {
    if (database == null)
      throw new FatalException(this, "database is not defined !");
    return database;
  }

  /**
   * Builds one source file holding both the servlet class and its analyser class, with both import
   * blocks at the top. readOnly affects only the analyser part.
   */
  public JcFile getTotalServletFile(boolean readOnly)
      throws FatalException
  {
    JcFile jcFile = new JcFile(classname + ".java");
    jcFile.appendLine("// - Servlet imports");
    printServletImports(jcFile);
    printAnalyserImports(jcFile);
    jcFile.appendLine();
    jcFile.appendTitleComment("Servlet class");
    jcFile.appendLine();
    jcFile.append(createServletClass());
    jcFile.appendLine();
    jcFile.appendTitleComment("Analyser class");
    jcFile.appendLine();
    jcFile.append(createAnalyserClass(readOnly));
    return jcFile;
  }

  public String getAnalyserClassName()
      throws FatalException
  {
    return classname + "Analyser";
  }

  public boolean isArchitectureClientDatabase() throws FatalException
  {
    return (architecture == DBACCESSSTAGE_ARCHITECTURE_CLIENTDATABASE);
  }

  /**
   * Unlike getTotalServletFile, this file holds only the servlet class, so the analyser class it
   * refers to must be generated somewhere else.
   */
  public JcFile getServletFile() throws FatalException
  {
    JcFile jcFile = new JcFile(classname + ".java");
    printServletImports(jcFile);
    jcFile.appendLine();
    jcFile.append(createServletClass());
    return jcFile;
  }

  /**
   * The generated servlet overrides three factory hooks: the log, the DBMS query converter and the
   * packet analyser. Then it appends the server language definitions that the application's
   * architecture supplies.
   */
  public JcClass createServletClass() throws FatalException
  {
    JcClass jcClass = new JcClass(classname, "public class " + classname +
        " extends MelbaServlet");
    jcClass.appendLine();
    jcClass.appendLine("public " + classname + "() throws FatalException {}");
    jcClass.appendLine();
    jcClass.append(methodCreateServerLog());
    jcClass.append(methodCreateDbmsQueryConverter());
    jcClass.append(methodCreatePacketFromClientAnalyser(
        getAnalyserClassName()));
    jcClass.appendLine();
    ClassResources cr = new ClassResources();
    jcClass.append(application.getArchitecture().
        getServerLanguageDefinitionsClassContent(cr));
    return jcClass;
  }

  /**
   * Builds the same members as createServletClass, but extends HoHeNoServer and is
   * package-private. It is the class registered under classname in setApplication for the
   * client-only architecture.
   */
  public JcClass createHoHeNoServerClass() throws FatalException
  {
    JcClass jcClass = new JcClass(classname, "class " + classname +
        " extends HoHeNoServer");
    jcClass.appendLine();
    jcClass.appendLine("public " + classname + "() throws FatalException {}");
    jcClass.appendLine();
    jcClass.append(methodCreateServerLog());
    jcClass.append(methodCreateDbmsQueryConverter());
    jcClass.append(methodCreatePacketFromClientAnalyser(
        getAnalyserClassName()));
    jcClass.appendLine();
    ClassResources cr = new ClassResources();
    jcClass.append(application.getArchitecture().
        getServerLanguageDefinitionsClassContent(cr));
    return jcClass;
  }

  /**
   * The analyser holds the pass-through constructor and the insert/update hooks, then the delete
   * veto dispatcher, then one okToDelete method per schema table. The dispatcher calls each table
   * by getMethodName(), and the methods appended below come from the same DeleteIntoTable objects.
   */
  public JcClass createAnalyserClass(boolean readOnly) throws FatalException
  {
    String analyserClassName = getAnalyserClassName();
    JcClass jcClass = new JcClass(analyserClassName,
        "class " + analyserClassName +
        " extends PacketFromClientAnalyser");
    printAnalyserConstructorAndEmptyMethods(jcClass, readOnly);
    // The list is built once and used both for the dispatcher and for the per-table methods, so
    // both see the tables in the same order.
    ConstList listDiTable =
        createAnalyserDeleteIntoTableList();
    jcClass.appendLine();
    jcClass.append(createAnalyserTriggerDelete(listDiTable, readOnly));
    for (int i=0; i < listDiTable.size(); i++)
    {
      DeleteIntoTable diTable = (DeleteIntoTable) listDiTable.get(i);
      jcClass.appendLine();
      jcClass.append(diTable.createMethodOkToDelete());
    }
    return jcClass;
  }

  public static void printAnalyserImports(JcFile jcFile)
      throws FatalException
  {
    jcFile.appendLine("// - Analyser imports");
    jcFile.appendLine("import lannovo.server.*;");
    jcFile.appendLine("import lannovo.server.dbquery.*;");
    jcFile.appendLine("import lannovo.melbapacket.*;");
    jcFile.appendLine("import lannovo.util.*;");
    jcFile.appendLine("import java.util.*;");
  }

  /**
   * The generated constructor passes all four collaborators to PacketFromClientAnalyser unchanged.
   * The doActionBeforeExecute hooks always return null, whatever readOnly is.
   */
  private void printAnalyserConstructorAndEmptyMethods(JcClass jcClass,
        boolean readOnly)
      throws FatalException
  {
    JcMethod jm = new JcMethod(getAnalyserClassName(), "public " +
        getAnalyserClassName() + "(ServerLog log, "
        + "DbmsQueryConverter queryConverter, DatabaseCommunication dbComm, "
        + "DefaultCustomization customization) throws FatalException");
    jm.appendLine("super(log, queryConverter, dbComm, customization);");
    jcClass.append(jm);
    jcClass.appendLine();
    jcClass.appendLine("protected String doActionBeforeExecute(ClientSession session, "
        + "MpInsertQuery query, MpBufferUpdate bufferUpdate) throws FatalException { return null; }");
    jcClass.appendLine("protected String doActionBeforeExecute(ClientSession session, "
        + "MpUpdateQuery query, MpBufferUpdate bufferUpdate) throws FatalException { return null; }");
    jcClass.appendLine("protected String doActionBeforeExecute(ClientSession session, "
        + "MpDeleteQuery query, MpBufferUpdate bufferUpdate) throws FatalException { return null; }");
    jcClass.appendLine();
    // In read-only mode the generated insert and update checks return a fixed message; otherwise
    // they return null. The delete check is generated separately by createAnalyserTriggerDelete.
    if (readOnly)
    {
      String errmsg = JcJavaString.javaEncodeString("Mode is read-only.");
      jcClass.appendLine("protected String errorMessageBeforeExecute(MpInsertQuery query) throws FatalException { return " + errmsg + "; }");
      jcClass.appendLine("protected String errorMessageBeforeExecute(MpUpdateQuery query) throws FatalException { return " + errmsg + "; }");
    }
    else
    {
      jcClass.appendLine("protected String errorMessageBeforeExecute(MpInsertQuery query) throws FatalException { return null; }");
      jcClass.appendLine("protected String errorMessageBeforeExecute(MpUpdateQuery query) throws FatalException { return null; }");
    }
  }

  /**
   * Generates errorMessageBeforeExecute for deletes. The generated method returns the first
   * non-null message from a per-table okToDelete method, or null when every primary key may be
   * deleted.
   */
  private JcMethod createAnalyserTriggerDelete(ConstList listDiTable,
          boolean readOnly)
      throws FatalException
  {
    StringBuffer buf;
    JcMethod jcMethod = new JcMethod("errorMessageBeforeExecute", "protected String "
        + "errorMessageBeforeExecute(MpDeleteQuery query) throws FatalException");
    // Read-only mode rejects every delete before any table is checked, so no dispatch code is
    // produced.
    if (readOnly)
    {
      jcMethod.appendLine("return " + JcJavaString.javaEncodeString(
          "Mode is read-only.") + ";");
      return jcMethod;
    }

    // The generated loop walks every primary key in the delete query. Each key is checked against
    // the one table whose physical name matches the query's table.
    jcMethod.appendLine("ConstList lstPkValue = query.getPkValueList();");
    jcMethod.appendLine("String dbTable = query.getSchemaTable();");
    jcMethod.appendLine("String err = null;");
    jcMethod.appendLine("for (int i=0; i < lstPkValue.size(); i++) {");
    jcMethod.increaseIndentation();
    jcMethod.appendLine("MpPkValue pkValue = (MpPkValue) lstPkValue.get(i);");

    for (int i=0; i < listDiTable.size(); i++)
    {
      DeleteIntoTable diTable = (DeleteIntoTable) listDiTable.get(i);
      buf = new StringBuffer();
      // The first table gets a plain if, and the later ones get else if. For tables A and B this
      // emits "if (dbTable.equalsIgnoreCase(\"A\")) err = ...(pkValue);" followed by "else if
      // (dbTable.equalsIgnoreCase(\"B\")) ...". The match ignores case.
      if (i > 0)
        buf.append("else ");
      buf.append("if (dbTable.equalsIgnoreCase("
          + JcJavaString.javaEncodeString(diTable.getTablePhysicalName())
          + ")) err = " + diTable.getMethodName() + "(pkValue);");
      jcMethod.appendLine(buf.toString());
    }

    // The generated loop stops at the first key that is refused. With no tables at all, err stays
    // null and every delete is allowed.
    jcMethod.appendLine("if (err != null) break;");
    jcMethod.decreaseIndentation();
    jcMethod.appendLine("}");
    jcMethod.appendLine("return err;");
    return jcMethod;
  }

  /**
   * Builds one DeleteIntoTable for every schema table in the environment, passing its physical and
   * singular names, its id columns and the foreign keys that depend on it.
   */
  private ConstList createAnalyserDeleteIntoTableList()
      throws FatalException
  {
    ArrayList<DeleteIntoTable> lst = new ArrayList<DeleteIntoTable>();
    ConstList listSchemaTable =
        application.getEnvironment().getSchemaTableList();
    for (int i=0; i < listSchemaTable.size(); i++)
    {
      JgSchemaTable schemaTable = (JgSchemaTable) listSchemaTable.get(i);
      String tblName = schemaTable.getPhysicalName();
      String singularName = schemaTable.getSingularName();
      ConstList listSchemaColumnId = schemaTable.getListSchemaColumnId();
      ConstList listDependentFk = schemaTable.getListDependentFk();
      DeleteIntoTable diTable =
          new DeleteIntoTable(tblName, singularName, listSchemaColumnId, listDependentFk);
      lst.add(diTable);
    }
    return ConstList.createConfidence(lst);
  }

  private void printServletImports(JcFile jcFile)
      throws FatalException
  {
    jcFile.appendLine("import lannovo.server.*;");
    jcFile.appendLine("import lannovo.config.configclientservlet.server.*;");
    jcFile.appendLine("import lannovo.melbapacket.*;");
    jcFile.appendLine("import lannovo.server.dbquery.*;");
    jcFile.appendLine("import lannovo.util.*;");
  }

  private JcMethod methodCreateServerLog() throws FatalException
  {
    String updateLog = null, selectLog = null, mainLog = null;
    JcMethod jcMethod = new JcMethod("createServerLog", "protected " +
        "ServerLog createServerLog() throws FatalException");
    String fileSeparator = System.getProperty("file.separator");
    if (filenameLogUpdate != null)
      updateLog = JcJavaString.replaceAll(filenameLogUpdate, "/", fileSeparator);
    if (filenameLogSelect != null)
      selectLog = JcJavaString.replaceAll(filenameLogSelect, "/", fileSeparator);
    if (filenameLogMain != null)
      mainLog = JcJavaString.replaceAll(filenameLogMain, "/", fileSeparator);

    // The client-only architecture logs through COLog, named after the application. The servlet
    // architecture logs through ServletLog, using the servlet context and the runtime class name.
    if ( isArchitectureClientDatabase() )
    {
      jcMethod.appendLine("return new COLog(");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(application.getName()) + ",");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(updateLog) + ",");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(selectLog) + ",");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(mainLog));
      jcMethod.appendLine(");");
    }
    else
    {
      jcMethod.appendLine("return new ServletLog(");
      jcMethod.appendLine("  getServletContext(),");
      jcMethod.appendLine("  getClass().toString(),");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(updateLog) + ",");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(selectLog) + ",");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(mainLog));
      jcMethod.appendLine(");");
    }
    return jcMethod;
  }

  /**
   * Uses the database set by setApplication. So the DBMS type written into the generated
   * constructor call is the one chosen after any dbmsType override.
   */
  private JcMethod methodCreateDbmsQueryConverter() throws FatalException
  {
    JcMethod jcMethod = new JcMethod("createDbmsQueryConverter",
        "protected DbmsQueryConverter createDbmsQueryConverter() throws FatalException");
    JgDbms dbms = database.getDbms();
    jcMethod.appendLine("return new SqlQueryConverter(new " +
          dbms.dbmsSyntaxManagerConstructorCall(dbms.getDbmsType()) + ");");
    return jcMethod;
  }

  /**
   * Generates the factory that opens the database connection and wraps it in the analyser class
   * named by analyserClassName. The user and password are put into the generated source as string
   * literals.
   */
  private JcMethod methodCreatePacketFromClientAnalyser(String analyserClassName)
      throws FatalException
  {
    JcMethod jcMethod = new JcMethod("createPacketFromClientAnalyser", "public " +
        "PacketFromClientAnalyser createPacketFromClientAnalyser(ServerLog log, " +
        "DbmsQueryConverter queryConverter) throws FatalException");
    // For ODBC the connection string is the data source name. The driver is always the JDBC-ODBC
    // bridge class, and the URL is "jdbc:odbc:" plus that name.
    if (dbConnectionType == CN_ODBC)
    {
      jcMethod.appendLine("String dsn = " + JcJavaString.javaEncodeString(
          connectionString) + ";");
      jcMethod.appendLine("DatabaseCommunication dbComm = new DatabaseCommunicationViaJdbc(");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString("sun.jdbc.odbc.JdbcOdbcDriver") + ",");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString("jdbc:odbc:") +  " + dsn, " +
          JcJavaString.javaEncodeString(connectionUser) + ", " +
          JcJavaString.javaEncodeString(connectionPwd) + ",");
      jcMethod.appendLine("  queryConverter.getDbmsSyntax(),");
      jcMethod.appendLine("  getDefaultCustomization()");
      jcMethod.appendLine(");");
    }
    else if (dbConnectionType == CN_JDBC)
    {
      jcMethod.appendLine("String dsn = " + JcJavaString.javaEncodeString(
          connectionString) + ";");
      jcMethod.appendLine("DatabaseCommunication dbComm = new DatabaseCommunicationViaJdbc(");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(jdbcDriver) + ",");
      // For JDBC the URL prefix is built from the protocol when the code is generated. Example:
      // protocol "mydb" and connection string "//host/base" give the runtime URL "jdbc:mydb:" +
      // "//host/base".
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString("jdbc:" + jdbcProtocol + ":") +
          " + dsn, " +
          JcJavaString.javaEncodeString(connectionUser) + ", " +
          JcJavaString.javaEncodeString(connectionPwd) + ",");
      jcMethod.appendLine("  queryConverter.getDbmsSyntax(),");
      jcMethod.appendLine("  getDefaultCustomization()");
      jcMethod.appendLine(");");
    }
    else if (dbConnectionType == CN_EXTERNAL_VIA_URL)
    {
      // For externalViaUrl the connection string is passed as it is to the HTTP-based
      // communication, with no jdbc prefix.
      jcMethod.appendLine("DatabaseCommunication dbComm = new DatabaseCommunicationViaHttp(");
      jcMethod.appendLine("  " + JcJavaString.javaEncodeString(connectionString) +
          ", " + JcJavaString.javaEncodeString(connectionUser) +
          ", " + JcJavaString.javaEncodeString(connectionPwd) + ",");
      jcMethod.appendLine("  queryConverter.getDbmsSyntax(),");
      jcMethod.appendLine("  getDefaultCustomization()");
      jcMethod.appendLine(");");
    }
    else
      throw new FatalException(this,
          "dbConnectionString internal type is unknown: " + dbConnectionType);

    // Every branch above declares dbComm, so this line is valid generated code. The else branch is
    // reached only if dbConnectionType holds none of the three codes.
    jcMethod.appendLine("return new " + analyserClassName +
        "(log, queryConverter, dbComm, getDefaultCustomization());");
    return jcMethod;
  }

  /**
   * -1 means no dbmsType attribute was given; any other value came from JgDbms.convertDbmsType.
   */
  private int dbmsType = -1;
  private JgApplication application;
  /**
   * Set in the constructor for clientServerDatabase and in setApplication for clientDatabase. It
   * names the generated class, and it is also the base of the analyser class name.
   */
  private String classname;
  private JgDatabase database;

  /**
   * -1 only until the constructor finishes; after that it is one of the architecture constants.
   */
  private int architecture = -1;
  private int dbConnectionType = -1;
  private String filenameLogUpdate;
  private String filenameLogSelect;
  private String filenameLogMain;
  private String connectionString;
  private String connectionUser;
  private String connectionPwd;
  private String jdbcDriver;
  private String jdbcProtocol;
  private String jdbcDriverClasspath;

  static interface Marker {}
}
