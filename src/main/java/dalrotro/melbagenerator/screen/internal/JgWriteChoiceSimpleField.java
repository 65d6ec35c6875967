/*
 * Parses a field whose text can be typed in or picked from suggested values, and generates a
 * HelpFieldTextField. The suggestions come from a select query builder or from hardcoded rows tied
 * to the field's schema column. The query and the onlySuggestedValues flag are appended as extra
 * constructor arguments after the title. The field stays inline only when both the parent's rules
 * and the query allow it.
 */
package dalrotro.melbagenerator.screen.internal;

import dalrotro.javacode.ExecutableResources;
import dalrotro.javacode.JcExecutableContent;
import dalrotro.melbagenerator.sqlquery.JgHardcodedListSelectQueryBuilder;
import dalrotro.melbagenerator.sqlquery.JgSelectQueryBuilder;
import dalrotro.util.FatalException;
import dalrotro.xmlreader.AnalysedElement;
import dalrotro.xmlreader.XmlElementAnalyser;
import dalrotro.xmlreader.XmlElementContent;

public class JgWriteChoiceSimpleField extends JgSingleColumnField
{
	// --------------------<static>------------------------------------------------
	public static XmlElementAnalyser createXmlElementAnalyser () throws FatalException
	{
		return new XmlElementAnalyser ()
		{
			@Override
			public AnalysedElement analyseContent (XmlElementContent pXec) throws FatalException
			{
				return new JgWriteChoiceSimpleField (pXec);
			}
		};
	}
	
	private JgWriteChoiceSimpleField (XmlElementContent pXec) throws FatalException
	{
		super (pXec);
		onlySuggestedValues = pXec.getAttributes().getBoolean ("onlySuggestedValues");
		// Without a selectQueryBuilder child, a hardcodedRows child is read. That path calls
		// getSchemaColumnXmlName, so it requires the field's source to be schemaColumnRef.
		if (pXec.isChildExisting("selectQueryBuilder"))
		{
			selectQueryBuilder = (JgSelectQueryBuilder) pXec.getUniqueChild("selectQueryBuilder");
			// 22 : simple value query type
			selectQueryBuilder.setDefaultType (JgSelectQueryBuilder.QUERYBUILDER_LIST);
		}
		else {
			selectQueryBuilder = JgHardcodedListSelectQueryBuilder.
						createFromHardcodedRowsElement (pXec.getUniqueChild("hardcodedRows"),
									getSchemaColumnXmlName());
		}
	}
	
	// ------------------------<functions>---------------------------------------------
	@Override
	public String getReturnedType ()
	throws FatalException
	{
		return "HelpFieldTextField";
	}
	
	// ------------------------<generate>--------------------------------------------
	
	@Override
	public boolean isInline (ExecutableResources pResources) throws FatalException {
	    // Both conditions are needed: the parent's conditions, and a query that can be written as
	    // an expression.
	    if (!super.isInline(pResources)) {
	    	return false;
	    }
	    if (!selectQueryBuilder.isInline(pResources)) {
	    	return false;
	    }
	    return true;
	}
	
	@Override
	protected String specificMelbaParameters (ExecutableResources pResources,
									JcExecutableContent pFakeContent) throws FatalException
	{
		String line;
		JcExecutableContent cont;
		// When content is available and the query needs statements, those statements are appended
		// and the query's variable is used. The inline-only path is reached only when isInline is
		// true, which means the query is already inline.
		if (pFakeContent!=null && !selectQueryBuilder.isInline (pResources))
		{
			cont = selectQueryBuilder.getExecutableContent (pResources);
			pFakeContent.append (cont);
			line = cont.getMainVariableName ();
		}
		else {
			line = selectQueryBuilder.getInline (pResources);
		}
		// For example, a query expression q with onlySuggestedValues true gives the trailing
		// arguments q, true.
		return line + ", "+onlySuggestedValues;
	}

	// --------------------<attributes>------------------------------------------------------
	private boolean							onlySuggestedValues;
	/**
	 * Always set by the constructor, either from the child element or from the hardcoded rows.
	 */
	private JgSelectQueryBuilder	selectQueryBuilder;
	
}
