/*
 * Models one foreign key from a source table to a referenced table. The constructor checks that
 * the DsForeignKey belongs to the given source table, finds the referenced table through
 * SgDatabase.findSchemaTable, and maps each key column to the source table's SgSchemaColumn in key
 * order. It must therefore run only after all schema tables of the database exist. The xml name is
 * "fk_", the source name, an underscore and the referenced name, optionally followed by the column
 * names, and it is made unique by SgEnvironment.
 */
package ellalia.sashipawriter.sashipagenerator.environment;

import ellalia.datastructure.DataStructureException;
import ellalia.datastructure.DsColumn;
import ellalia.datastructure.DsForeignKey;
import ellalia.sashipawriter.FatalException;
import ellalia.sashipawriter.sashipagenerator.SashipaGeneratorToolkit;
import ellalia.sashipawriter.xmlcode.XcXmlElement;
import ellalia.sashipawriter.xmlcode.XmlGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SgSchemaFk implements XmlGenerator {
	
	public SgSchemaFk(SgSchemaTable inSourceSgSchemaTable, DsForeignKey inForeignKey, boolean inbAddColumnNames) throws FatalException {
		try{
			// A key whose source table differs from the wrapping table is rejected before any
			// field is set.
			if(!inForeignKey.getSourceTable().equals(inSourceSgSchemaTable.getDataStructureTable())){
				throw new FatalException(this, "fk.getSourceTable() ("+inForeignKey.getSourceTable()+") doesn't match to parent schemaTable.getPhysicalName() ("+inSourceSgSchemaTable.getPhysicalName()+")");
			}
			database=inSourceSgSchemaTable.getDatabase();
			sourceSchemaTable=inSourceSgSchemaTable;
			fk=inForeignKey;
			//find the target table
			referencedSchemaTable=database.findSchemaTable(inForeignKey.getReferencedTable());
			
			singularName=inForeignKey.getSingularName();
			
			
			String name="fk_"+sourceSchemaTable.getXmlName()+"_"+referencedSchemaTable.getXmlName();
			
			List lstSgColumnRefTemp=new ArrayList();
			
			ListIterator liSourceDsColumn=inForeignKey.getFkColumns().listIterator();
			int i=0;
			while (liSourceDsColumn.hasNext()){
				DsColumn column =(DsColumn)liSourceDsColumn.next();
				SgSchemaColumn schemaColumn = inSourceSgSchemaTable.findSchemaColumn(column);
				lstSgColumnRefTemp.add(schemaColumn);
				// Only the first column gets an underscore; later ones are appended directly. For
				// example, source "s", referenced "r" and columns "x" and "y" give "fk_s_r_xy".
				// Without the flag the name is "fk_s_r", and a second such key becomes "fk_s_r2"
				// through addNameBasedOn.
				if(inbAddColumnNames){
					String colName=SashipaGeneratorToolkit.toLetterDigitOnly(schemaColumn.getPhysicalName(), true);
					if(i==0){
						name+=("_"+colName);
					}
					else {
						name+=colName;
					}
				}
				i++;
			}
			lstSchemaColumnRef=lstSgColumnRefTemp;
			xmlName=SgEnvironment.addNameBasedOn(name);
			
		}
		catch (DataStructureException e){
			throw new FatalException(this, e);
		}
	}
	
	private SgDatabase database;
	private SgSchemaTable sourceSchemaTable;
	private SgSchemaTable referencedSchemaTable;
	private DsForeignKey fk;
	private String xmlName;
	private List lstSchemaColumnRef;
	
	private String singularName;
	
	public String getXmlName() throws FatalException {
		return xmlName;
	}
	
	public String getSingularName() throws FatalException {
		return singularName;
	}
	
	public boolean contains(SgSchemaColumn inColumn) throws FatalException {
		return lstSchemaColumnRef.contains(inColumn);
	}
	
	public SgSchemaTable getReferencedSchemaTable() throws FatalException {
		return referencedSchemaTable;
	}
	
	public SgSchemaTable getSourceSchemaTable() throws FatalException {
		return sourceSchemaTable;
	}
	
	/**
	 * The key counts as not-null if any one of its columns is not-null. An empty column list gives
	 * false.
	 */
	public boolean isNotNull() throws FatalException {
		ListIterator iSgSchemaColumnRef=lstSchemaColumnRef.listIterator();
		while (iSgSchemaColumnRef.hasNext()){
			SgSchemaColumn column = (SgSchemaColumn)iSgSchemaColumnRef.next();
			if(column.isNotNull()){
				return true;
			}
		}
		return false;
	}

	/**
	 * A single column returns its singular name as is. Otherwise the names are joined with ", "
	 * and the leading separator is cut off, so "A" and "B" give "A, B". An empty list gives "".
	 */
	public String getPluralName() throws FatalException {
		if(lstSchemaColumnRef.size()==1){
			return ((SgSchemaColumn)lstSchemaColumnRef.get(0)).getSingularName();
		}
		
		StringBuffer sb=new StringBuffer(); 
		ListIterator iSgSchemaColumnRef=lstSchemaColumnRef.listIterator();
		while (iSgSchemaColumnRef.hasNext()){
			SgSchemaColumn column = (SgSchemaColumn)iSgSchemaColumnRef.next();
			sb.append(", ");
			sb.append(column.getSingularName());
		}
		if(sb.length()<2){
			return "";
		}
		return sb.substring(2);
	}
	
	/**
	 * This default is the referenced table's singular name, which is why getXmlElement writes
	 * singularName only when it differs from it.
	 */
	public String getSashipaDefaultName() throws FatalException {
		return getReferencedSchemaTable().getSingularName();
	}
	
	public String toString(){
		return xmlName;
	}
	
	public XcXmlElement getXmlElement() throws FatalException {
		XcXmlElement xeSingularName=null;
		if(!(singularName.equals(referencedSchemaTable.getSingularName()))){
			xeSingularName=new XcXmlElement("singularName");
			xeSingularName.appendPcData(singularName);
		}
		
		XcXmlElement xeSchemaFk=new XcXmlElement("schemaFk");
		xeSchemaFk.addAttribute("name", xmlName);
		xeSchemaFk.addAttribute("sourceSchemaTable", sourceSchemaTable.getXmlName());
		xeSchemaFk.addAttribute("targetSchemaTable", referencedSchemaTable.getXmlName());
		
		if(xeSingularName!=null){
			xeSchemaFk.addXmlElement(xeSingularName);
		}
		
		// One schemaColumnRef is written per key column, in the order the DsForeignKey listed
		// them.
		ListIterator iSchemaColumnRef=lstSchemaColumnRef.listIterator();
		while (iSchemaColumnRef.hasNext()){
			SgSchemaColumn columnRef=(SgSchemaColumn)iSchemaColumnRef.next();
			XcXmlElement xeSchemaColumnRef=new XcXmlElement("schemaColumnRef");
			xeSchemaColumnRef.addAttribute("schemaColumn",columnRef.getXmlName());
			xeSchemaFk.addXmlElement(xeSchemaColumnRef);
		}
		return xeSchemaFk;
	}
	
	DsForeignKey getDataStructureForeignKey() throws FatalException {
		return fk;
	}
}
