/*
 * Defines a default parameter whose XML text is a value-modifier keyword and turns it into an
 * inline Java expression of type SchemaValueModifier. getJavaGenerator rejects any sub-elements,
 * then returns an inline generator that converts the text only when getInline is called. "nothing"
 * maps to a HollowSchemaValueModifier, while "upperCase" and "lowerCase" map to a
 * UniformCaseSchemaValueModifier with true or false. The older "hollow" is accepted with a warning
 * and treated as "nothing", and any other value throws FatalException.
 */
package dalrotro.melbagenerator.defaultparameter;

import java.util.List;

import dalrotro.javacode.AbstractJavaGenerator;
import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JavaGenerator;
import dalrotro.util.FatalException;

/**
 * Default parameter holding a schema value modifier.
 */
class SchemaValueModifierDefaultParameterMelba extends DefaultParameterMelba
{

  public SchemaValueModifierDefaultParameterMelba (String path, String melbaConstant) 
  throws FatalException
  {
    super (path, melbaConstant);
  }//Constructeur DefaultParameterMelba

  public JavaGenerator getJavaGenerator (final List lstSubElement, final String pcdata) throws FatalException
  {
  	// Verification
  	if (lstSubElement.size () > 0) {
  		// The error names the sub-element count and list, plus this parameter's path and Melba
  		// constant, so the faulty XML entry can be found.
  		throw new FatalException (
  			  this
  			,"SchemaValueModifierDefaultParameterMelba require no sub-Elements (" 
  			+ lstSubElement.size () + " : " + lstSubElement + ")" 
  			+ " , path={" + getPath () + "}"
  			+ ", melbaConst={" + getMelbaConstant () + "}"
  			);
  	}

  	// Convert analysed enum object to string representation in code 
    return new AbstractJavaGenerator ()
    {
			public String getReturnedType () throws FatalException
			{
				return "SchemaValueModifier";
			}//getReturnedType
    	
		  protected String getName () throws FatalException
		  {
		    // It's an unnamed element  
		    return null;
		  }//getName

		  // Reporting itself as inline means callers embed the expression from getInline rather
		  // than declaring a named element, which is consistent with getName returning null.
		  public boolean isInline (ExecutableResources executableResources) throws FatalException
		  {
		    // Inline generator, used only in an other object
		  	return true;
		  }//isInline

		  public String getInline (ExecutableResources executableResources) throws FatalException
      {
		  	// Conversion runs here rather than in getJavaGenerator, so an unknown keyword only
		  	// fails when the inline text is requested.
		  	return convertSchemaValueModifier (pcdata);
      }//getInline
     
      // Convert now enum to client java representation
      private String convertSchemaValueModifier (String val) throws FatalException
      {
        // - Note la valeur hollow is deprecated pour le valeurModifier
        //   (mais toujours supportee), elle sera supprimer au profit de
        //   la valeur nothing
				//
        if (val.equals ("hollow")) {
        	// The warning goes to standard error, and the value is then rewritten so "hollow"
        	// falls into the "nothing" branch below.
        	System.err.println ("The defaultParameter value 'hollow' is deprecated, please replace it by 'nothing'"
        			+ ". For applyOn='textValueFormater' type='defaultValueModifier'");
        	val = "nothing";
        }
        
        // Return the converted value
        if (val.equals ("nothing")) {
          return "new HollowSchemaValueModifier()";
        }
        else if (val.equals ("upperCase")) {
          return "new UniformCaseSchemaValueModifier(true)";
        }
        else if (val.equals ("lowerCase")) {
          return "new UniformCaseSchemaValueModifier(false)";
        }
        else {
          // Matching is exact and case-sensitive, so "UpperCase" or "NOTHING" reaches this
          // exception.
          throw new FatalException (
              this
            , "In defaultParameter, unknown valueModifier : " + val
            ); // new
        }
      }//convertSchemaValueModifier
				
    }//new AbstractJavaGenerator
		;//new DefaultParameterMelba		
  } //Fin getJavaGenerator DefaultParameterMelba
}//Fin
