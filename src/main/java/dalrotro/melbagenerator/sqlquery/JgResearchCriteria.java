/*
 * Parses a research-criteria XML element into three parts: a required field reference, an optional
 * cast schema value and an empty-value policy. It then generates Java source that builds a
 * CriteriaResearchUnit from them. The analyser factory is the only way in, and it hands each
 * element to the private constructor, which reads the emptyAction attribute and the two children.
 * The generators emit either one inline constructor expression or, when a child cannot be inlined,
 * that child's own statements followed by a single variable declaration. The policy constant
 * becomes a generated CriteriaResearchUnit constant, except the default policy, which adds no
 * argument at all.
 */
package dalrotro.melbagenerator.sqlquery;

import java.util.HashSet;
import java.util.Set;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.MelbaClassResources;
import dalrotro.melbagenerator.screen.JgFieldRef;
import dalrotro.melbagenerator.sqlquery.internal.JgCastSchemaValue;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

/**
 * class JgResearchCriteria
 */
public class JgResearchCriteria extends JgCriteria {

//------------------------------------------------------------------------------
public static XmlElementAnalyser createXmlElementAnalyser() throws FatalException {
  // The constructor is private, so outside code can only create a criteria object through this
  // analyser, one object per analysed XML element.
  return new XmlElementAnalyser() {
    public AnalysedElement analyseContent(XmlElementContent xmlElementContent) throws FatalException {
      return new JgResearchCriteria(xmlElementContent);
    }
  };
}
//------------------------------------------------------------------------------
/** Constructs a JgResearchCriteria.
  * @param Xml element contents
  */
private JgResearchCriteria(XmlElementContent xmlElementContent) throws FatalException {
  super(xmlElementContent);
  // Any value other than the four keywords makes the conversion throw, so a misspelled emptyAction
  // attribute stops parsing here.
  String emptyAction=xmlElementContent.getAttributes().get("emptyAction");
  this.emptyAction = convertCriteriaEmptyAction(emptyAction);
  // The cast value is optional and stays null when absent; every generator below tests it for
  // null, whereas fieldRef is fetched unconditionally and is assumed present.
  if (xmlElementContent.isChildExisting("castSchemaValue")) {
    this.castSchemaValue =(JgCastSchemaValue) xmlElementContent.getUniqueChild("castSchemaValue");
  }
  this.fieldRef = (JgFieldRef) xmlElementContent.getUniqueChild("fieldRef");
}

//------------------------------------------------------------------------------
/** Field JgResearchCriteria emptyAction
 */
public static final int EMPTYACTION_IGNORE       = 10;
public static final int EMPTYACTION_STUCK        = 11;
public static final int EMPTYACTION_ACCEPTE      = 12;
public static final int EMPTYACTION_DEFAULT      = 13;
//------------------------------------------------------------------------------
public static int convertCriteriaEmptyAction(String s) throws FatalException {
  // The comparison is exact and case-sensitive: "stuck" gives 11, while "Stuck" falls to the else
  // branch and throws, so the initial -1 is never returned.
  int result = -1;
  if (s.equals("ignore")) {
    result = EMPTYACTION_IGNORE;
  }
  else if (s.equals("stuck")) {
    result = EMPTYACTION_STUCK;
  }
  else if (s.equals("accepte")) {
    result = EMPTYACTION_ACCEPTE;
  }
  else if (s.equals("default")) {
    result = EMPTYACTION_DEFAULT;
  }
  else {
    throw FatalException.createFromStaticMethod(FatalException.USER_ERROR, "Criteria EmptyAction unknown: "+s);
  }
  return result;
}
//------------------------------------------------------------------------------
public static String getMelbaEmptyAction(int emptyAction) throws FatalException {
  // Turns a policy constant into the source text of a CriteriaResearchUnit constant, e.g. 11
  // (stuck) gives NULL_BLOQUANT. The default policy has no counterpart and throws, so callers must
  // test for it first, as getInline and getExecutableContent do.
  String result = null;
  switch(emptyAction) {
    case EMPTYACTION_ACCEPTE: {
      result = "CriteriaResearchUnit.NULL_ACCEPTE";
      break;
    }
    case EMPTYACTION_STUCK: {
      result = "CriteriaResearchUnit.NULL_BLOQUANT";
      break;
    }
    case EMPTYACTION_IGNORE: {
      result = "CriteriaResearchUnit.NULL_IGNORE";
      break;
    }
    case EMPTYACTION_DEFAULT: {
      throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "This method shouldn't be called with empty action 'default'");
    }
    default : {
      throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "empty action "+emptyAction+" is unknown");
    }
  }
  return result;
}
//------------------------------------------------------------------------------
public String getReturnedType() throws FatalException {
  return "CriteriaResearchUnit";
}
//------------------------------------------------------------------------------
protected String getJavaBasePrefix() throws FatalException {
  return "uCriteria";
}
//------------------------------------------------------------------------------
protected String getName() throws FatalException {
  return null;
}
//------------------------------------------------------------------------------
public boolean isInline(ExecutableResources executableResources) throws FatalException {
  // The criteria is inline only when every present child is inline; with no cast value the field
  // reference alone decides.
  boolean result = false;
  if (castSchemaValue==null) {
    result = fieldRef.isInline(executableResources);
  }
  else {
    result = castSchemaValue.isInline(executableResources) && fieldRef.isInline(executableResources);
  }
  return result;
}
//------------------------------------------------------------------------------
public String getInline(ExecutableResources executableResources) throws FatalException {
  // Arguments keep a fixed order: cast value, field reference, empty action. The trailing ", "
  // after the cast value and the leading ", " before the action keep commas correct when either is
  // left out. For example, with no cast value and policy ignore the result is new
  // CriteriaResearchUnit(<field>, CriteriaResearchUnit.NULL_IGNORE).
  String castSchemavalueS = "";
  if (castSchemaValue!=null) {
    castSchemavalueS = castSchemaValue.getInline(executableResources)+", ";
  }
  String emptyActionS = "";
  if (emptyAction!=EMPTYACTION_DEFAULT) {
    emptyActionS = ", "+getMelbaEmptyAction(emptyAction);
  }
  String result = "new "+"CriteriaResearchUnit"+"("
    +castSchemavalueS+fieldRef.getInline(executableResources)
    +emptyActionS+")";
  return result;
}
//------------------------------------------------------------------------------
public JcExecutableContent getExecutableContent(ExecutableResources executableResources) throws FatalException {
  // The variable name is reserved first; each non-inline child then appends its own statements and
  // is referenced by its main variable, so those declarations precede the line that uses them.
  String varName = executableResources.addVariableNameBasedOn("uCriteria");
  JcExecutableContent result = new JcExecutableContent(varName);
  String castSchemavalueS;
  if (castSchemaValue==null) {
    castSchemavalueS="";
  }
  else if (castSchemaValue.isInline(executableResources)) {
    castSchemavalueS = castSchemaValue.getInline(executableResources)+", ";
  }
  else {
    JcExecutableContent cont = castSchemaValue.getExecutableContent(executableResources);
    result.append(cont);
    castSchemavalueS = cont.getMainVariableName()+", ";
  }
  String fieldRefS;
  if (fieldRef.isInline(executableResources)) {
    fieldRefS=fieldRef.getInline(executableResources);
  }
  else {
    JcExecutableContent cont=fieldRef.getExecutableContent(executableResources);
    result.append(cont);
    fieldRefS=cont.getMainVariableName();
  }
  String emptyActionS = "";
  if (emptyAction!=EMPTYACTION_DEFAULT) {
    emptyActionS = ", "+getMelbaEmptyAction(emptyAction);
  }
  // Uses the same argument order and comma handling as getInline, ending with a declaration of the
  // reserved variable.
  String line = getReturnedType()+" "+varName+" = "+"new "+"CriteriaResearchUnit"+"("
    +castSchemavalueS+fieldRefS
    +emptyActionS+");";
  result.appendLine(line);
  return result;
}
//------------------------------------------------------------------------------
public Set getInstanceTableSet(MelbaClassResources melbaClassResources) throws FatalException {
  // Only the cast value contributes instance tables; the field reference adds none here, and
  // without a cast value the set is empty.
  Set result=new HashSet();
  if (castSchemaValue!=null) {
    result.addAll(castSchemaValue.getInstanceTableSet(melbaClassResources));
  }

  return result;
}
//------------------------------------------------------------------------------
public boolean isMelbaStaticCriteria() throws FatalException {
  return false;
}
//------------------------------------------------------------------------------
private int emptyAction = -1;
private JgCastSchemaValue castSchemaValue;
private JgFieldRef fieldRef;

}
