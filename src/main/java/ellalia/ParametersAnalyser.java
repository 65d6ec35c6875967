/*
 * Parses a string array of command-line arguments against options registered beforehand, then
 * answers lookups by short or long name. Callers register options with addAuthorizedParameter, and
 * optionally setMainParameter, before calling setParametersString. That call parses the array,
 * fills in defaults and reports missing required options. Parsed values are stored on the
 * registered Parameter objects, so one instance handles one argument array. The first parsing
 * error is recorded in errorMessage. After any error, every lookup returns null.
 */
package ellalia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParametersAnalyser {
	
	// Create Parameter
	
	public static final int MODE_REQUIRED    = 1; // Required parameter
	public static final int MODE_IMPLIED     = 2; // Optional parameter without default value
	public static final int MODE_DEFAULTVALUE= 3; // The parameter must have a value (the empty string is accepted) and is optional (has a default value)
	public static final int MODE_NOVALUE     = 4; // Parameter without any value. Ex: "--gui"
	
	/**
	 * Returns false and registers nothing when the mode is unknown, when the default value does
	 * not fit the mode, or when either name is already taken. Names are compared ignoring case
	 * against both short and long names, so "-S" clashes with an existing "-s".
	 */
	public boolean addAuthorizedParameter(String shortName, String longName, int operationMode, String defaultValue, String exemple, String explication) {
			
		// A default value is allowed only with MODE_DEFAULTVALUE and is required with it.
		// MODE_DEFAULTVALUE with null gives true == true and is rejected. MODE_IMPLIED with ""
		// gives false == false and is also rejected.
		if((operationMode == MODE_DEFAULTVALUE) == (defaultValue == null)) {
			return false;
		}
		if(operationMode != MODE_REQUIRED && operationMode != MODE_IMPLIED && operationMode != MODE_DEFAULTVALUE && operationMode != MODE_NOVALUE) {
			return false;
		}
		
		if(searchParameter(shortName) != null || searchParameter(longName) != null) {
			return false;
		}
		Parameter p = new Parameter(shortName, longName, operationMode, defaultValue, exemple, explication); 
		lstParameter.add(p);
		return true;
	}
	
	/**
	 * The main parameter is the positional argument without a name. parseParameters accepts it
	 * only as the last argument of the array.
	 */
	public boolean setMainParameter(int operationMode, String defaultValue, String exemple, String explication) {
		// Call before "setParametersString".
		
		if((operationMode == MODE_DEFAULTVALUE) == (defaultValue == null)) {
			return false;
		}
		if(operationMode != MODE_REQUIRED && operationMode != MODE_IMPLIED && operationMode != MODE_DEFAULTVALUE && operationMode != MODE_NOVALUE) {
			return false;
		}
		
		mainParameter = new Parameter("main", "main", operationMode, defaultValue, exemple, explication); 
		return true;
	}
	
	/**
	 * Stores a single string, and a later call replaces it. getHelp prints it after the option
	 * list.
	 */
	public void addFootNotes(String notes) {
		footNotes = notes;
	}
	
	/**
	 * checkRequiredParameters runs even when parsing has already failed. Its missing-option
	 * messages are then appended after the parse error.
	 */
	public void setParametersString(String[] arg) {
		parseParameters(arg);
		checkRequiredParameters();
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Returns the parsed or defaulted value. A flag returns "present", and an absent optional
	 * option returns null. Any recorded error makes every lookup return null.
	 */
	public String getValue(String parameterName) {
		if(errorMessage != null) {
			return null;
		}
		Parameter p = searchParameter(parameterName);
		if(p == null && mainParameter != null && mainParameter.matchName(parameterName)) {
			p = mainParameter;
		}
		if(p == null) {
			return null;
		} else {
			return p.getValue();
		}
	}
	
	public boolean containsValue(String parameterName) {
		return getValue(parameterName) != null;
	}
	
	/**
	 * Builds a single line: required options appear bare, the others in brackets. For example,
	 * "-f" gives " -f TheFilename" and "-s" gives " [-s TheDbmsType]". The main parameter's
	 * example value comes last.
	 */
	public String getUsage(String startLine) {
		StringBuffer sb = new StringBuffer();
		sb.append("Usage: ");
		sb.append(startLine);
		
		Iterator myIter = lstParameter.listIterator();
		Parameter myPara;
		while(myIter.hasNext()) {
			myPara = (Parameter)myIter.next();
			
			sb.append(' ');
			if(myPara.getMode() != MODE_REQUIRED) {
				sb.append('[');
			}
			sb.append(myPara.getShortName());
			sb.append(' ');
			sb.append(myPara.getExampleValue());
			if(myPara.getMode() != MODE_REQUIRED) {
				sb.append(']');
			}
		}
		if(mainParameter != null) {
			sb.append(' ');
			sb.append(mainParameter.getExampleValue());
		}
		return sb.toString();
	}
	
	/**
	 * Starts with the usage line and a blank line, then gives each option's two names and
	 * explanation. A "default value" line follows only when a default exists. The main parameter's
	 * default is printed without the surrounding quotes.
	 */
	public String getHelp(String startLine) {
		String lineSeparator = System.getProperty("line.separator");
		if(lineSeparator == null) lineSeparator = "\n";
		StringBuffer sb = new StringBuffer();
		sb.append(getUsage(startLine));
		sb.append(lineSeparator);
		sb.append(lineSeparator);
		
		Iterator myIter = lstParameter.listIterator();
		Parameter myPara;
		while(myIter.hasNext()) {
			myPara = (Parameter)myIter.next();
			sb.append("    ");
			sb.append(myPara.getShortName());
			sb.append(" or ");
			sb.append(myPara.getLongName());
			sb.append(" : ");
			sb.append(myPara.getExplication());
			sb.append(lineSeparator);
			if(myPara.getDefaultValue() != null) {
				sb.append("    ");
				sb.append("     default value = \"");
				sb.append(myPara.getDefaultValue());
				sb.append("\"");
				sb.append(lineSeparator);
			}
		}
		if(mainParameter != null) {
			sb.append("    ");
			sb.append(mainParameter.getExampleValue());
			sb.append(" : ");
			sb.append(mainParameter.getExplication());
			sb.append(lineSeparator);
			if(mainParameter.getDefaultValue() != null) {
				sb.append("    ");
				sb.append("     default value = ");
				sb.append(mainParameter.getDefaultValue());
				sb.append(lineSeparator);
			}
		}
		sb.append(lineSeparator);
		
		if(footNotes != null) {
			sb.append(footNotes);
			sb.append(lineSeparator);
		}
		
		return sb.toString();
	}
	
	/**
	 * Walks the array left to right. A known name consumes the next element as its value unless it
	 * is a flag. The next element is taken as the value even when it looks like an option, so "-u
	 * -p" sets the user to "-p". Parsing stops at the first error.
	 */
	private void parseParameters(String[] arg) {
		int i = 0;
		Parameter parametertemp;
		String nampara;
		String valueStr;
		
		while(i < arg.length) {
			
			nampara = toCleanParameterName(arg[i]);
			parametertemp = searchParameter(nampara);
			
			if(parametertemp != null) {
				i++;
				// A repeated flag just sets "present" again and raises no error.
				if(parametertemp.getMode() == MODE_NOVALUE) {
					parametertemp.setValue("present");
				} else {
					if(i < arg.length) {
						valueStr = toCleanParameterValue(arg[i]);
						// A value already set means the option was repeated. For example, "-f a -f
						// b" stops with "Cannot have two values for parameter '-f': 'b' and 'a'."
						if(parametertemp.getValue() == null) {
							parametertemp.setValue(valueStr);
						} else {
							errorMessage = "Cannot have two values for parameter \'" + nampara + "\': \'" + valueStr + "\' and \'" + parametertemp.getValue() + "\'.";
							return;
						}
						i++;
					} else {
						errorMessage = "The value is missing for parameter \'" + nampara + "\'.";
						return;
					}
				}
			} else {
				// Search the parameter in the main expected parameter
				if(mainParameter != null && i == (arg.length - 1)) {
					mainParameter.setValue(toCleanParameterValue(arg[i]));
					return;
				}
				errorMessage = "The parameter name \'" + nampara + "\' is unknown.";
				return;
			}
		}
		return;
	}
	
	/**
	 * Linear search in registration order, returning the first option whose short or long name
	 * matches ignoring case. The main parameter is not in this list.
	 */
	private Parameter searchParameter(String parameterName) {
		Iterator myIter = lstParameter.listIterator();
		Parameter myPara;
		while(myIter.hasNext()) {
			myPara = (Parameter)myIter.next();
			if(myPara.matchName(parameterName)) {
				return myPara;
			}
		}
		return null;
	}
	
	/**
	 * Only trims surrounding spaces. Case is kept, because matchName already ignores it.
	 */
	private static String toCleanParameterName(String parameterName) {
		return parameterName.trim();
	}
	
	/**
	 * Trims, then removes one pair of matching outer quotes. "'abc'" becomes abc, "''" becomes the
	 * empty string, and "\"abc'" stays unchanged because the quote characters differ.
	 * One-character values are returned after trimming only.
	 */
	private static String toCleanParameterValue(String parameterValue) {
		String res = parameterValue.trim();
		if(res.length() <= 1) {
			return res;
		}
		char value1 = res.charAt(0);
		char value2 = res.charAt(res.length()-1);
		if((value1 == '"' || value1 == '\'') && value1 == value2) {
			res = res.substring(1, res.length()-1);
		}
		return res;
	}
	
	/**
	 * Defaults are applied here, after parsing, so an explicit value always wins over a default.
	 * All missing required options are collected, one message per line, instead of stopping at the
	 * first.
	 */
	private void checkRequiredParameters() {
		String lineSeparator = System.getProperty("line.separator");
		if(lineSeparator == null) lineSeparator = "\n";
		StringBuffer sbError = new StringBuffer();
		
		Iterator myIter = lstParameter.listIterator();
		Parameter myPara;
		while(myIter.hasNext()) {
			myPara = (Parameter)myIter.next();
			
			if(myPara.getMode() != MODE_NOVALUE && myPara.getValue() == null) {
				switch(myPara.getMode()) {
					case MODE_REQUIRED:
						sbError.append("The parameter \'" + myPara.getShortName() + "\' is missing." + lineSeparator);
						break;
					case MODE_DEFAULTVALUE:
						myPara.setValue(myPara.getDefaultValue());
						break;
					case MODE_IMPLIED:
						break;
					default:
						sbError.append("Internal error ! Unknown mode (" + myPara.getMode() + ") for parameter \'" + myPara.getShortName() + "\'." + lineSeparator);
				}
			}
		}
		if(mainParameter != null && mainParameter.getValue() == null) {
			if(mainParameter.getMode() == MODE_REQUIRED) {
				sbError.append("The parameter \'" + mainParameter.getExampleValue() + "\' is missing." + lineSeparator);
			} else if(mainParameter.getMode() == MODE_DEFAULTVALUE) {
				mainParameter.setValue(mainParameter.getDefaultValue());
			}
		}
		if(sbError.length() > 0) {
			if(errorMessage == null) {
				errorMessage = sbError.toString();
			} else {
				errorMessage = errorMessage + lineSeparator + sbError.toString();
			}
		}
	}
	
	///////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////
	private List lstParameter = new ArrayList();
	/**
	 * Stays null unless setMainParameter was called. While it is null, every unknown token is an
	 * error.
	 */
	private Parameter mainParameter;
	private String footNotes;
	/**
	 * Null means parsing succeeded. Once set, parseParameters stops and getValue returns only
	 * null.
	 */
	private String errorMessage;
	
	///////////////////////////////////////
	// Static class parameter
	
	private static class Parameter {
		private int mode;
		private String shortName;
		private String longName;
		private String defaultValue;
		private String exampleValue;
		private String explication;
		/**
		 * A value of null means the option was not given. Flags receive "present", and
		 * MODE_DEFAULTVALUE options receive their default in checkRequiredParameters.
		 */
		private String value;
		public Parameter(String shortName, String longName, int mode, String defaultValue, String exampleValue, String explication) {
			this.shortName = shortName;
			this.longName = longName;
			this.mode = mode;
			this.defaultValue = defaultValue;
			this.exampleValue = exampleValue;
			this.explication = explication;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public boolean matchName(String name) {
			return name.equalsIgnoreCase(shortName) || name.equalsIgnoreCase(longName);
		}
		public String getShortName() {
			return shortName;
		}
		public String getLongName() {
			return longName;
		}
		public int getMode() {
			return mode;
		}
		public String getDefaultValue() {
			return defaultValue;
		}
		public String getExampleValue() {
			return exampleValue;
		}
		public String getExplication() {
			return explication;
		}
		public String getValue() {
			return value;
		}
		/**
		 * True for every mode except MODE_REQUIRED.
		 */
		public boolean canBeEmpty() {
			return mode == MODE_DEFAULTVALUE || mode == MODE_NOVALUE || mode == MODE_IMPLIED; 
		}
	}
}
