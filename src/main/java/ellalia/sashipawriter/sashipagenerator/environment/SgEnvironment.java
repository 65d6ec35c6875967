/*
 * Root of the generator tree. The constructor clears the shared name registry and then wraps every
 * DsDbms in an SgDbms, which builds the databases, tables, columns and foreign keys below it.
 * addNameBasedOn and the static setOfName give every generated element a distinct xml name across
 * the whole tree. Because the set is static, constructing a new environment clears the registry
 * for all instances. getDatabases and getSchemaTables flatten the tree into new lists, in dbms
 * order and then database order.
 */
package ellalia.sashipawriter.sashipagenerator.environment;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsDbms;
import ellalia.datastructure.DsEnvironment;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class SgEnvironment implements XmlGenerator {
	
	public SgEnvironment(DsEnvironment inDsEnvironment) throws FatalException {
		// The registry must be cleared before any child constructor registers a name, or names
		// left over from an earlier build would force numeric suffixes.
		resetNameBasedOn();
		try{
			env=inDsEnvironment;

			List lstDbmsTemp=new ArrayList();

			ListIterator liDsDbms=env.getDbms().listIterator();
			while (liDsDbms.hasNext()){
				DsDbms dsDbms=(DsDbms)liDsDbms.next();
				SgDbms dbms=new SgDbms(dsDbms);
				lstDbmsTemp.add(dbms);
			}
			lstDbms=lstDbmsTemp;
		}
		catch (DataStructureException e){
			throw new FatalException(this, e);
		}
	}
	
	private DsEnvironment env;
	private List lstDbms;

	public List getSchemaTables() throws FatalException {
		List lst=new ArrayList();
		{
			ListIterator i=getDatabases().listIterator();
			while (i.hasNext()){
				SgDatabase next=(SgDatabase)i.next();
				lst.addAll(next.getSchemaTables());
			}
		}
		return lst;
	}
	
	public List getDatabases() throws FatalException {
		List lst=new ArrayList();
		{
			ListIterator i=lstDbms.listIterator();
			while (i.hasNext()){
				SgDbms next=(SgDbms)i.next();
				lst.addAll(next.getDatabases());
			}
		}
		return lst;
	}
	
	public XcXmlElement getXmlElement() throws FatalException {
		XcXmlElement xeDbmsSet=new XcXmlElement("dbmsSet",false);
		ListIterator iDbms=lstDbms.listIterator();
		while (iDbms.hasNext()){
			SgDbms dbms=(SgDbms)iDbms.next();
			xeDbmsSet.addXmlElement(dbms.getXmlElement());
		}
		
		XcXmlElement xeEnvironment=new XcXmlElement("environment");
		xeEnvironment.addXmlElement(xeDbmsSet);
		return xeEnvironment;
	}
	
	DsEnvironment getDataStructureEnvironment() throws FatalException {
		return env;
	}
	
	private static void resetNameBasedOn() throws FatalException{
		setOfName.clear();
	}
	
	// returns a unique name, appending a number when the name is already taken
	static final String addNameBasedOn(String inName) throws FatalException{
		// When the name is taken, suffixes are appended directly starting at 2. For example, if
		// "fk_s_r" and "fk_s_r2" are both taken, the result is "fk_s_r3". The search gives up with
		// a FatalException once i passes 99999. The chosen name, suffixed or not, is recorded
		// before it is returned, so later calls see it as taken.
		if(setOfName.contains(inName)){
			int i=2;
			while(true){
				String newName=inName+String.valueOf(i);
				if(i>99999){
					throw FatalException.createFromStaticMethod(FatalException.INTERNAL, "infinite loop when compute name on: "+inName);
				}
				if(!setOfName.contains(newName)){
					inName=newName;
					break;
				}
				i++;
			}
		}
		setOfName.add(inName);
		return inName;
	}
	/**
	 * Shared by all instances and by every Sg class that names itself through addNameBasedOn.
	 */
	private static final Set setOfName=new HashSet();
}
