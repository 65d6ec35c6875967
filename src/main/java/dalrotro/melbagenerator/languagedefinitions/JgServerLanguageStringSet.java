/*
 * Checks language strings from the XML against a fixed table that maps each (applyOn, key) pair to
 * a server class and a constant name, and records the checked values for lookup.
 * createMapConverters fills the table. getMelbaApplyOnKey validates one parameter against that
 * table, warns on deprecated or deleted entries, and stores the parameter in the value map.
 * getValue reads only that value map, so a pair can be looked up only after getMelbaApplyOnKey has
 * accepted it.
 */
package dalrotro.melbagenerator.languagedefinitions;

import java.util.HashMap;
import java.util.Map;

import dalrotro.javacode.JavaGenerator;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
* Server language strings read from the sashipa xml.
*/
public class JgServerLanguageStringSet extends JgAbstractDefaultParameterSet
{
  public static XmlElementAnalyser createXmlElementAnalyser()
    throws FatalException
    {
      return new XmlElementAnalyser()
        {
        public AnalysedElement analyseContent(XmlElementContent pContent)
          throws FatalException
          {
          return new JgServerLanguageStringSet(pContent);
          }
        };
    }
  
  private JgServerLanguageStringSet(XmlElementContent pElement)
    throws FatalException
  {
    super(pElement);
  }
  
  
  
  
  


//========== JgServerLanguageStringSet

  public String getValue(String pApplyOn, String pKey)
    throws FatalException
  {
    // A new key object is built for each call, so the lookup depends on SashipaApplyOnKey matching
    // stored keys by their two strings.
    SashipaApplyOnKey key = new SashipaApplyOnKey(pApplyOn,pKey);
    JgLanguageString value = (JgLanguageString )mapLanguageStringValue.get(key);
    if (value == null)
    {
      // An absent pair is fatal rather than falling back to a default value.
      throw new FatalException(FatalException.USER_ERROR,this,"Apply on '"+pApplyOn+"' with key '"+pKey+"' is missing for languageString");
    }
    return value.getValue();
  }
  
  

//========== JgAbstractDefaultParameterSet
  protected String getJavaBasePrefix()
    throws FatalException
  {
    return "languageStringSet";
  }
  
  /**
   * This set has no name of its own.
   */
  protected String getName()
    throws FatalException
  {
    return null;
  }

  
  public String getMethodName()
    throws FatalException
  {
    return "initServerLanguageString";
  }
  
  
  /**
   * The steps run in this order: type check, table lookup, warnings, then recording. An unknown
   * pair fails before anything is recorded. Deprecated and deleted pairs only print to standard
   * error; they are still recorded and returned.
   */
  protected MelbaApplyOnKey getMelbaApplyOnKey(JavaGenerator pParameter)
    throws FatalException
  {
    if (!(pParameter instanceof JgLanguageString))
    {
      throw new FatalException(this,"Element type should be a languagString : "+pParameter+" - "+pParameter.getClass());
    }
    JgLanguageString param = (JgLanguageString )pParameter;
    String applyOn = param.getSashipaApplyOn();
    String key = param.getSashipaKey();
    SashipaApplyOnKey sashipaKey = new SashipaApplyOnKey(applyOn,key);
    MelbaApplyOnKey out = (MelbaApplyOnKey )mapLanguageStringConverter.get(sashipaKey);
    if (out == null)
    {
      throw new FatalException(this,"Apply on '"+applyOn+"' with key '"+key+"' is missing for languageString");
    }
    if (out.isDeprecated())
    {
      System.err.println("Warning ! Apply on '"+applyOn+"' with key '"+key+"' is deprecated");
    }
    if (out.isDeleted())
    {
      System.err.println("Warning ! Apply on '"+applyOn+"' with key '"+key+"' is canceled. Please remove this parameter.");
    }
    
    // A later parameter with the same pair overwrites the earlier one, so getValue returns the
    // last value seen.
    mapLanguageStringValue.put(sashipaKey,param);
    return out;
  }
  
  
  /**
   * Replaces any earlier table with a fresh map on each call. The table must exist before
   * getMelbaApplyOnKey runs, or its lookup fails on a null map. For example,
   * ("databaseCommunication", "partOfMessage_recordsInsertedOkStart") maps to class
   * lannovo.server.DatabaseCommunication and constant
   * DatabaseCommunication.MSGPART_RECORD_INSERTED_OK_START.
   */
  protected void createMapConverters()
    throws FatalException
  {
    mapLanguageStringConverter = new HashMap();
    // The package prefix ends with a dot, so appending a simple class name gives a fully qualified
    // name.
    String package_lannovo_server = "lannovo.server.";
      String classNamePacketFromClientAnalyser = package_lannovo_server+"PacketFromClientAnalyser";
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotDeleteBecauseDependencies",classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_DELETE_BECAUSE_DEPENDENCIES");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotInsertRecord"    ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_RECORD");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotInsertRecords"   ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_RECORDS");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotUpdateRecord"    ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_UPDATE_RECORD");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotUpdateRecords"   ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_UPDATE_RECORDS");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotDeleteRecord"    ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_DELETE_RECORD");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotDeleteRecords"   ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_DELETE_RECORDS");
        addLanguageString("packetFromClientAnalyser","partOfMessage_recordIsLockedBy"      ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_RECORD_IS_LOCKED_BY");
        addLanguageString("packetFromClientAnalyser","partOfMessage_recordsAreLockedBy"    ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_RECORDS_ARE_LOCKED_BY");
        addLanguageString("packetFromClientAnalyser","word_unknown"                        ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.WORD_UNKNOWN");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotInsertBecausePkIsAlreadyExistingStart",classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_BECAUSE_PK_IS_ALREADY_EXISTING_START");
        addLanguageString("packetFromClientAnalyser","partOfMessage_cannotInsertBecausePkIsAlreadyExistingEnd"  ,classNamePacketFromClientAnalyser,"PacketFromClientAnalyser.MSGPART_CANNOT_INSERT_BECAUSE_PK_IS_ALREADY_EXISTING_END");

      String classNameDatabaseCommunication = package_lannovo_server+"DatabaseCommunication";
        addLanguageString("databaseCommunication","partOfMessage_recordsInsertedOkStart"   ,classNameDatabaseCommunication,"DatabaseCommunication.MSGPART_RECORD_INSERTED_OK_START");
        addLanguageString("databaseCommunication","partOfMessage_recordsInsertedOkEnd"     ,classNameDatabaseCommunication,"DatabaseCommunication.MSGPART_RECORD_INSERTED_OK_END");
        addLanguageString("databaseCommunication","partOfMessage_recordsUpdatedOkStart"    ,classNameDatabaseCommunication,"DatabaseCommunication.MSGPART_RECORD_UPDATED_OK_START");
        addLanguageString("databaseCommunication","partOfMessage_recordsUpdatedOkEnd"      ,classNameDatabaseCommunication,"DatabaseCommunication.MSGPART_RECORD_UPDATED_OK_END");
        addLanguageString("databaseCommunication","partOfMessage_recordsDeletedOkStart"    ,classNameDatabaseCommunication,"DatabaseCommunication.MSGPART_RECORD_DELETED_OK_START");
        addLanguageString("databaseCommunication","partOfMessage_recordsDeletedOkEnd"      ,classNameDatabaseCommunication,"DatabaseCommunication.MSGPART_RECORD_DELETED_OK_END");
        
  }
  
  /**
   * These wrappers pass this set's own table to the shared helpers, so they must run after
   * mapLanguageStringConverter has been assigned, as they do inside createMapConverters.
   */
  private void addLanguageString(String pApplyOn, String pKey, String pMelbaClass, String pMelbaConstant)
    throws FatalException
  {
    addKnownDefaultParameter(mapLanguageStringConverter,pApplyOn,pKey,pMelbaClass,pMelbaConstant);
  }
  
  
  private void addLanguageStringDeprecated(String pApplyOn, String pKey, String pMelbaClass, String pMelbaConstant)
    throws FatalException
  {
    addKnownDefaultParameterDeprecated(mapLanguageStringConverter,pApplyOn,pKey,pMelbaClass,pMelbaConstant);
  }
  
  /**
   * Deleted and ignored entries give no target class or constant, only the pair to recognise.
   */
  private void addLanguageStringDeleted(String pApplyOn, String pKey)
    throws FatalException
  {
    addKnownDefaultParameterDeleted(mapLanguageStringConverter,pApplyOn,pKey);
  }

  private void addLanguageStringIgnored(String pApplyOn, String pKey)
    throws FatalException
  {
    addKnownDefaultParameterIgnored(mapLanguageStringConverter,pApplyOn,pKey);
  }
  

  
//========== items
  interface Marker
  {
  }

//========== global variables
  private Map mapLanguageStringConverter;
  /**
   * Created with the object, unlike the converter table, so getValue can be called before any
   * value is recorded and simply reports the pair as missing.
   */
  private Map mapLanguageStringValue = new HashMap();

}
