package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataTypeId;
import janus.database.UnknownDatabaseLevelId;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QueryBuilder;
import janus.database.search.StringCriteria;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.jdbc.DatabasePolicy;

//=====================================================================
public class ENDFQueryBuilder extends QueryBuilder {
    
    public ENDFQueryBuilder(DatabasePolicy policy, String fromTable, String[] columns) {
	super(policy, fromTable, columns);
    }
    
    //------------------------------------------------------------------------
    // Data type
    
    public void buildSQLDatatypeCriteria(StringCriteria datatypeCriteria)
	throws UnknownDatabaseLevelId, BaseException 
    {
	// Empty criteria add no condition.
	if (datatypeCriteria.isEmpty()) {
	    return;
	}
	Set datatypeIds = new HashSet();
	Set datatypeCodes = datatypeCriteria.getValues();
	Iterator it = datatypeCodes.iterator();
	while (it.hasNext()) {
	    String code = (String)it.next();
	    DataTypeId did = DataTypeId.decode(code); 
	    // unsupported datatypes are ignored
	    if (ENDF_DatabaseIdConverter.isDatatypeIdSupported(did)) {
		datatypeIds.add(did);
	    } 
	}
	// do not add any condition in case if datatypes list is empty
	if (!datatypeIds.isEmpty()) {
	    this.addCriteria(ENDFDatatype.buildDatatypeCondition(null, datatypeIds));
	}
    }
    
    //------------------------------------------------------------------------
    // Material ID
    
    public void buildSQL(MaterialIdCriteria criteria,
			 String zColumnName, String aColumnName, String stateColumnName) {
	// Single A column variant: A values are matched against aColumnName only.
	this.buildSQL(criteria, zColumnName, aColumnName, null, stateColumnName);
    }
    
    public void buildSQL(MaterialIdCriteria criteria,
			 String zColumnName, String aColumnName1, String aColumnName2,
			 String stateColumnName) {
	if (criteria.isEmpty()) {
	    return;
	}
	// Z

	// If Z-values are not specified but special codes were specified then we don't
	// have matches.
	if (criteria.getZ().isEmpty()) {
	    if (!criteria.getSpecialCode().isEmpty()) {
		// 0=1 is always false, so the query returns no rows.
		this.addCriteria("0=1");
	    }
	} else {
	    this.buildSQL(criteria.getZ(), zColumnName);
	}
	
	// A
	// A may include compound codes, so the numerical and string values are
	// gathered together as strings first.
	SortedSet aStrValues = new TreeSet();
	
	if (!criteria.getA().isEmpty()) {
	    Set intValues = criteria.getA().getValues();
	    Iterator it = intValues.iterator();
	    while (it.hasNext()) {
		Integer intVal = (Integer)it.next();
		aStrValues.add(intVal.toString());
	    }
	}
	
	if (!criteria.getCompoundCode().isEmpty()) {
	    aStrValues.addAll(criteria.getCompoundCode().getValues());
	}
	
	// when aColumnName2 is given, a match in either A column is accepted
	if (!aStrValues.isEmpty()) {
	    if (aColumnName2 == null) {
		this.addInCriteria(aColumnName1, aStrValues.toArray());
	    } else {
		// Both IN lists get as many placeholders as there are values, and both are bound to the
		// same array.
		String sql1 = QueryBuilder.sqlInCriteria(aColumnName1, aStrValues.size());
		String sql2 = QueryBuilder.sqlInCriteria(aColumnName2, aStrValues.size());
		Object[] aStrValuesArr = aStrValues.toArray();
		this.addOrCriteria(sql1, aStrValuesArr, sql2, aStrValuesArr);
	    }
	}
	
	// If isomeric states were specified but not selected then we don't have a match.
	if (criteria.getState().isEmpty()) {
	    if (!criteria.getIsomerCodes().isEmpty()) {
		// 0=1 is always false, as for special codes without Z.
		this.addCriteria("0=1");
	    }
	} else {
	    this.buildSQL(criteria.getState(), stateColumnName);
	}
    }
}
