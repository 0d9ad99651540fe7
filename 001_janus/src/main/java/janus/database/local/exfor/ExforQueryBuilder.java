/*
 * Translates EXFOR search criteria into SQL by feeding conditions and joins into the inherited
 * QueryBuilder state. Each buildSQL overload returns early on empty criteria, so callers can pass
 * every criterion unconditionally, and each one maps a criterion onto column names the caller
 * supplies. Keyword criteria add one joined block per keyword, tied to a reaction pointer table
 * aliased ptr_reac that the main query has to provide. Reference dates are compared as single
 * yyyymmdd integers.
 */
package janus.database.local.exfor;

import janus.database.exfor.KeywordCriteria;
import janus.database.exfor.KeywordsCriteria;
import janus.database.search.DateRangeCriteria;
import janus.database.search.IntegerCriteria;
import janus.database.search.IntegerRangeCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QueryBuilder;
import janus.database.search.ReferenceCriteria;
import janus.database.search.StringCriteria;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.jdbc.DatabasePolicy;

public class ExforQueryBuilder extends QueryBuilder {
    
	/** Logger. */
	private final static Logger logger = Logger
			.getLogger(ExforQueryBuilder.class);
	
	/**
	 * Constructor.
	 * 
	 * @param policy
	 * @param fromTable
	 * @param columns
	 */
	public ExforQueryBuilder(DatabasePolicy policy, String fromTable, String[] columns) {
		super(policy, fromTable, columns);

		// Turns on the inherited groupBy flag for every query built with this builder.
		groupBy = true;
	}

    public void buildSQL(KeywordsCriteria keywordsCriteria) {
        if (keywordsCriteria.isEmpty())
            return;
        
        // Join
        int i = 1;
        // Aliases are numbered by the criterion's position, and i advances even for skipped
        // criteria, so the second criterion always gets ptr_kw2 and val_2 and no two blocks share
        // an alias.
        for (Iterator it = keywordsCriteria.getKeywordCriteriaList().iterator(); it.hasNext(); i++) {
            KeywordCriteria kc = (KeywordCriteria) it.next();
            String keywordCode = kc.getKeywordCode();
            StringCriteria keywordCriteria = kc.getKeywordCriteria();
            String ptrTableAlias = new StringBuffer().append("ptr_kw").append(String.valueOf(i)).toString();
            String codeValuesTableAlias = new StringBuffer().append("val_").append(String.valueOf(i)).toString();
            
            if (!keywordCriteria.isEmpty()) {
                // The value condition is placed on the code column of this block's own val_ alias.
                buildSQL(keywordCriteria, new StringBuffer().append(codeValuesTableAlias).append(".code").toString());
                
                // The LEFT JOIN block matches the keyword's codes to the reaction row on the same
                // accession. They must come from subentry 1 or the same subentry, and any subentry
                // matches when the reaction row is itself subentry 1. When the reaction row has a
                // pointer, they must come from the same pointer or from no pointer.
                appendTable(
                        new StringBuffer().append("    LEFT JOIN (exfor_ptrs ").append(ptrTableAlias).append("      \n") 
                        .append("         INNER JOIN dic_2 ON dic_2.keyword = '").append(quoteLiteral(keywordCode)).append("' \n")
                        .append("         INNER JOIN exfor_codes code ON (").append(ptrTableAlias).append(".ptr_key = code.ptr_key AND code.kw_key = dic_2.intern) \n")
                        .append("         INNER JOIN exfor_code_values ").append(codeValuesTableAlias).append(" ON code.code_value_key = ").append(codeValuesTableAlias).append(".code_value_key \n")
                        .append("    ) ON \n")
                        .append("        ").append(ptrTableAlias).append(".acc = ptr_reac.acc  \n")
                        .append("        AND (ptr_reac.subacc = 1 OR  ").append(ptrTableAlias).append(".subacc IN  (1, ptr_reac.subacc )) \n")
                        .append("        AND (ptr_reac.ptr is null  \n")
                        .append("            OR ptr_reac.ptr is not null AND (").append(ptrTableAlias).append(".ptr = ptr_reac.ptr OR ").append(ptrTableAlias).append(".ptr is null)) \n")
                        .toString());
            }
        }
    }

    /**
     * Doubles the single quotes of a value placed inside an SQL string literal.
     */
    private static String quoteLiteral(String value) {
        // A null value returns null, which StringBuffer.append writes as the text null.
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        // Each quote becomes two, e.g. O'X becomes O''X, so the keyword code cannot end the
        // literal early.
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * LAB Criteria
     */
    public void buildSQL(LabCriteria criteria, String instituteColumnName) {
        if(criteria.isEmpty()) 
            return;
        
        // The lab code takes precedence: when it is present the column must equal it, and area and
        // country are ignored.
        if(!criteria.getLabCodeCriteria().isEmpty()) {
            addCriteria(instituteColumnName, criteria.getLabCodeCriteria().getCodeStr());
            return;
        }
        
        // Area
        IntegerCriteria areaCodeCriteria = criteria.getAreaCodeCriteria();        
       
        // Country area
        StringCriteria countryCodeCriteria = criteria.getCountryCodeCriteria();
        // With a country but no area, the column only has to contain the country code. With both,
        // it must start with the area followed by the country, e.g. "3" and "ABC" give the pattern
        // "3ABC".
        if(!countryCodeCriteria.isEmpty()) {
            if(areaCodeCriteria.isEmpty()) {
                buildSQLContains(countryCodeCriteria, instituteColumnName);
            } else {
                StringCriteria sc = new StringCriteria(",;", 2, true);
                sc.addPattern(new StringBuffer().append(areaCodeCriteria.getCodeStr()).append(countryCodeCriteria.getCodeStr()).toString());
                buildSQLStartsWith(sc, instituteColumnName);
            }
        } else {
            // area
            if(!areaCodeCriteria.isEmpty()) {
                // Area alone builds a starts-with pattern from the area code followed by the empty
                // country criterion's code string.
                StringCriteria sc = new StringCriteria(",;", 2, true);
                sc.addPattern(new StringBuffer().append(areaCodeCriteria.getCodeStr()).append(countryCodeCriteria.getCodeStr()).toString());
                buildSQLStartsWith(sc, instituteColumnName);
            }        
        }
    }

    /**
     * MaterialID
     * 
     * @param criteria
     * @param zColumnName
     * @param aColumnName
     * @param stateColumnName
     * @param stateColumnIsString
     * @param sfColumnName
     */
    public void buildSQL(MaterialIdCriteria criteria, String zColumnName, String aColumnName, String stateColumnName, boolean stateColumnIsString, String sfColumnName) {
        if(criteria.isEmpty()) return;
        
        StringCriteria specialCode = criteria.getSpecialCode();
        // A special code replaces Z, A and state: the subfield column is matched and the three
        // numeric columns must be null.
        if (!specialCode.isEmpty()) {
            buildSQL(criteria.getSpecialCode(), sfColumnName);
            
            addNullCriteria(zColumnName);
            addNullCriteria(aColumnName);
            addNullCriteria(stateColumnName);
            return;
        }
        
        // z
        if (! criteria.getZ().isEmpty())
            buildSQL(criteria.getZ(), zColumnName);
        
        
        // a
        SortedSet aStrValues = new TreeSet(); // We want unique values 
        // Numeric A values are turned into strings and merged with compound codes in a TreeSet,
        // which sorts them and drops duplicates, so A 56 and compound code "56" give one value in
        // the IN list.
        if (!criteria.getA().isEmpty()) {
            Set intValues = criteria.getA().getValues();
            for (Iterator it = intValues.iterator(); it.hasNext(); ) {
                Integer intVal = (Integer) it.next();
                aStrValues.add(intVal.toString());
            }
        }
        if (!criteria.getCompoundCode().isEmpty())
            aStrValues.addAll(criteria.getCompoundCode().getValues());
        
        addInCriteria(aColumnName, aStrValues.toArray());
        
        // state
        if (stateColumnIsString) {
            // A text state column gets the same merge of numeric states and isomer codes.
            SortedSet stateStrValues = new TreeSet(); // We want unique values
            if (!criteria.getState().isEmpty()) {
                Set intValues = criteria.getState().getValues();
                for (Iterator it = intValues.iterator(); it.hasNext(); ) {
                    Integer intVal = (Integer) it.next();
                    stateStrValues.add(intVal.toString());
                }
            }
            if (!criteria.getIsomerCodes().isEmpty())
                stateStrValues.addAll(criteria.getIsomerCodes().getValues());
            
            addInCriteria(stateColumnName, stateStrValues.toArray());
            
        } else {            
            // With a numeric state column, isomer codes only matter when no numeric state is
            // given; numeric states, when present, are used alone and the isomer codes are
            // dropped.
            if (criteria.getState().isEmpty()) {
                if (! criteria.getIsomerCodes().isEmpty())
                    addCriteria("0=1"); // isomer codes cannot match a non-string state column
            } else {
                buildSQL(criteria.getState(), stateColumnName);
            }
        }
    }
    
    /**
     * Bibliographical Reference
     */
    public void buildSQL(ReferenceCriteria criteria, String referenceTypeColumnName, String referenceCodeColumnName, String referenceDateYearColumnName, String referenceDateMonthColumnName, String referenceDateDayColumnName) {
        if(criteria.isEmpty()) return;

        StringCriteria referenceTypeCriteria = criteria.getReferenceTypeCriteria();
        // Type and code criteria are skipped only when null; empty ones are still passed on to
        // buildSQL.
        if (referenceTypeCriteria != null)
            buildSQL(referenceTypeCriteria, referenceTypeColumnName);
        
        StringCriteria referenceCodeCriteria = criteria.getReferenceCodeCriteria();
        if (referenceCodeCriteria != null)
            buildSQL(referenceCodeCriteria, referenceCodeColumnName);
        
        DateRangeCriteria referenceDateCriteria = criteria.getReferenceDateCriteria();
        if (!referenceDateCriteria.isEmpty()) {
            EXFOR_ReferenceDate dateMin = referenceDateCriteria.getMin();
            EXFOR_ReferenceDate dateMax = referenceDateCriteria.getMax();
            IntegerRangeCriteria yyyymmddCriteria = new IntegerRangeCriteria();
            if (dateMin != null) {
                yyyymmddCriteria.setMin(new Integer(dateMin.toIntValue()));
            }
            if (dateMax != null) {
                // The upper bound fills a missing month with 12 and a missing day with 31, e.g. a
                // max of year 1990 alone gives 19901231, so the whole year is included.
                int yyyymmddMax = dateMax.getYear() * 100 * 100;
                yyyymmddMax += (dateMax.getMonth() != null ? dateMax.getMonth().intValue() : 12) * 100;
                yyyymmddMax += (dateMax.getDay() != null ? dateMax.getDay().intValue() : 31);
                yyyymmddCriteria.setMax(new Integer(yyyymmddMax));
            }
            
            // The column side computes year*10000 + month*100 + day, with nvl turning a missing
            // month or day into 0, e.g. a row with only year 1990 becomes 19900000.
            buildSQL(yyyymmddCriteria, new StringBuffer().append(referenceDateYearColumnName).append("*10000+nvl(").append(referenceDateMonthColumnName).append(",0)*100+nvl(").append(referenceDateDayColumnName).append(",0)").toString());
        }
    }
}
