/*
 * Holds, for one container path, the default parameters keyed by their sashipa type. It refuses
 * duplicates on registration and fails on lookup of an unregistered type.
 */
package dalrotro.melbagenerator.defaultparameter;

import java.util.HashMap;
import java.util.Map;

import dalrotro.util.FatalException;

/** List of all parameters available on a path */
class DefaultParameterApplyOn {
	private String path;

	/** Build a new list of parameter
 	* @param path Path on the MelbaContainer to apply the default parameter
 	*/
	public DefaultParameterApplyOn(String path) throws FatalException
		{
		this.path = path;
		}

	/** Add a parameter to the list
 	* @param sashipaType Associated sashipaType
 	* @param defParamClazz Object implementing the defaultParameter (instance of a class extending DefaultParameterMelba)
 	*/
	public void putDefaultParameterMelba(String sashipaType, DefaultParameterMelba defParamClazz) throws FatalException
		{
		// A second registration for the same type throws instead of replacing the first, so each
		// type maps to exactly one parameter on this path.
		if (map.get(sashipaType) != null)
			throw new FatalException(this, "sashipaType ("+sashipaType+") is already referenced for the path "+path);
		map.put(sashipaType, defParamClazz);
		}

	/** Deprecated adding a parameter to the list
 	* @param sashipaType Associated sashipaType
 	* @param defParamClazz Object implementing the defaultParameter (instance of a class extending DefaultParameterMelba)
 	* @param invokeByFreeMethod unused
 	*/
	public void deprecated_putDefaultParameterMelba(String sashipaType, DefaultParameterMelba defParamClazz, String invokeByFreeMethod)
		throws FatalException
		{
		// The third argument is dropped, so this registers exactly as the plain put does.
		putDefaultParameterMelba(sashipaType, defParamClazz);
		}

	public DefaultParameterMelba getDefaultParameterMelba(String sashipaType) throws FatalException
		{
		DefaultParameterMelba defParamClazz = (DefaultParameterMelba)map.get(sashipaType);
		// An unknown type throws rather than returning null, so callers need no null check. The
		// path in the message tells which list was searched.
		if (defParamClazz == null)
			throw new FatalException(this, "sashipaType ("+sashipaType+") is unknown for the path "+path);
		return defParamClazz;
		}

	private Map map = new HashMap ();
   }
