/*
 * Collects the parts of a parameterised SQL SELECT and renders them as a full query, a row count
 * or one page. Callers first add tables, join conditions and filters through the buildSQL and
 * add*Criteria methods. Most of these append a clause with ? placeholders to whereClauses and the
 * matching values to parameters, in placeholder order. Callers then render with a build*SQL method
 * and bind getParameterValue(0 .. getParametersCount()-1) in that order. All three renderers write
 * the same FROM and WHERE text, so one parameter list fits each of them.
 */
package janus.database.search;

import janus.data.labs.LabId;
import janus.data.labs.LabsSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.tools.StringToolbox;

public class QueryBuilder {
	private static final Logger logger =
		Logger.getLogger(QueryBuilder.class);
	/**
	 * Used only by buildSelectPageSQL, to wrap the query in the database-specific pagination
	 * prolog and epilog.
	 */
	private final DatabasePolicy policy;
	/**
	 * The FROM text; appendTables joins names with only a space and newline, so each appended name
	 * must bring its own comma or JOIN syntax.
	 */
	private String fromTable;
	/**
	 * Joined with commas, this list is also the ORDER BY list and, with groupBy, the GROUP BY
	 * list.
	 */
	private final String[] columns;
	/**
	 * Filter clauses, ANDed after any join conditions; their ? placeholders must appear in the
	 * same order as the values in parameters.
	 */
	private List whereClauses;
	/**
	 * Values for the placeholders, in binding order; methods that add a clause without ? add
	 * nothing here.
	 */
	private List parameters;
	/**
	 * Conditions without placeholders, such as equijoins, written first in WHERE and joined by
	 * AND.
	 */
	private List joinConditions;
	/**
	 * Determines whether the generated query will have a GROUP BY clause. In such a case,
	 * the query is also filters the duplicate rows using a subquery
	 */
	protected boolean groupBy;

	public QueryBuilder(DatabasePolicy policy, String fromTable, String[] columns) {
		this.policy = policy;
		this.fromTable = fromTable;
		this.columns = columns;
		this.whereClauses = new ArrayList();
		this.parameters = new ArrayList();
		this.joinConditions = new ArrayList();
		this.groupBy = false;
	}

	/*
	 * Used to append additional tables in the FROM clause of the SELECT statement
	 */
	public void appendTables(String[] tableNames) {
		for (int i = 0; i < tableNames.length; i++) {
			fromTable = fromTable + " \n" + tableNames[i];
		}
	}
	public void appendTable(String tableName) {
		appendTables(new String[] { tableName });
	}

	public void buildSQL(DoubleCriteria criteria, String columnName) {
		buildSQL(criteria, columnName, columnName);
	}
	/**
	 * Range-overlap filter for rows that hold their own min and max: the criteria minimum is
	 * compared with the max column and the criteria maximum with the min column. Criteria 5..10 on
	 * lo/hi gives hi >= 5 AND lo <= 10, keeping every row whose lo..hi overlaps 5..10; with one
	 * column it is a plain inclusive range.
	 */
	public void buildSQL(DoubleCriteria criteria, String columnNameMin, String columnNameMax) {
		if (criteria.isEmpty()) {
			return;
		}
		if (criteria.getMin() != null) {
			// !! take the MAX part of the range of the column !!
			whereClauses.add(columnNameMax + " >= ?");
			parameters.add(criteria.getMin());
		}
		if (criteria.getMax() != null) {
			// !! take the MIN part of the range of the column !!
			whereClauses.add(columnNameMin + " <= ?");
			parameters.add(criteria.getMax());
		}
	}
	/**
	 * One value gives =, a single range is passed to the IntegerRangeCriteria overload, and
	 * several ranges are expanded to their individual values in one IN list.
	 */
	public void buildSQL(IntegerCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		} else if (criteria.isSingleValue()) {
			whereClauses.add(columnName + " = ?");
			parameters.add(new Integer(criteria.getSingleValue()));
		} else {
			int nbRanges = criteria.getNbRanges();
			if (nbRanges == 1) {
				IntegerCriteria.RangesIterator it = criteria.iterator();
				IntegerRangeCriteria subCriteria = it.nextRange();
				buildSQL(subCriteria, columnName);
			} else {
				Set values = criteria.getValues();
				// Every value must be an Integer, or toArray throws ArrayStoreException.
				addInCriteria(columnName, (Integer[])values.toArray(new Integer[values.size()]));
			}
		}
	}
	/**
	 * A null bound is left out, so an open-ended range adds a single clause; a single value uses =
	 * instead of two bounds.
	 */
	public void buildSQL(IntegerRangeCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		} else if (criteria.isSingleValue()) {
			whereClauses.add(columnName + " = ?");
			parameters.add(criteria.getMin());
		} else {
			if (criteria.getMin() != null) {
				whereClauses.add(columnName + " >= ?");
				parameters.add(criteria.getMin());
			}
			if (criteria.getMax() != null) {
				whereClauses.add(columnName + " <= ?");
				parameters.add(criteria.getMax());
			}
		}
	}
	/**
	 * Same shape as the integer range: null bounds add nothing and a single value is matched with
	 * =.
	 */
	public void buildSQL(DateRangeCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		} else if (criteria.isSingleValue()) {
			whereClauses.add(columnName + " = ?");
			parameters.add(criteria.getMin());
		} else {
			if (criteria.getMin() != null) {
				whereClauses.add(columnName + " >= ?");
				parameters.add(criteria.getMin());
			}
			if (criteria.getMax() != null) {
				whereClauses.add(columnName + " <= ?");
				parameters.add(criteria.getMax());
			}
		}
	}
	/**
	 * Filters on the first non-empty level only: lab codes win over countries, and countries over
	 * areas. Countries and areas are resolved to lab codes through lookupsLabs and matched as an
	 * IN list; if nothing resolves, addInCriteria adds no clause.
	 */
	private void buildSQL(LabCriteria criteria, String labColumnName, LabsSet lookupsLabs) {
		if (criteria.isEmpty()) {
			return;
		}
		criteria = criteria.specialCases_JPN_GER();
		if (!criteria.getLabCodeCriteria().isEmpty()) {
			buildSQL(criteria.getLabCodeCriteria(), labColumnName);
		} else if (!criteria.getCountryCodeCriteria().isEmpty()) {
			Set labsOfCountries = lookupsLabs.getLabsOfCountries(criteria.getCountryCodeCriteria());
			String[] labCodes = new String[labsOfCountries.size()];
			int i = 0;
			for (Iterator it = labsOfCountries.iterator(); it.hasNext(); i++) {
				LabId lab = (LabId)it.next();
				labCodes[i] = StringToolbox.leftJustisfy(lab.getLabCode(), 3, ' ');
			}
			addInCriteria(labColumnName, labCodes);
		} else if (!criteria.getAreaCodeCriteria().isEmpty()) {
			Set labsOfAreas = lookupsLabs.getLabsOfAreas(criteria.getAreaCodeCriteria());
			String[] labCodes = new String[labsOfAreas.size()];
			int i = 0;
			for (Iterator it = labsOfAreas.iterator(); it.hasNext(); i++) {
				LabId lab = (LabId)it.next();
				labCodes[i] = lab.getLabCode();
			}
			addInCriteria(labColumnName, labCodes);
		}
	}
	/**
	 * Plain quantity codes take precedence; only when they are empty is the web quantity matched,
	 * through a subquery that maps web_quantity to quantity via dic_236 joined to dic_213.
	 */
	public void buildSQL(QuantityCriteria criteria, String columnNameQuantity) {
		if (criteria.isEmpty()) {
			return;
		}
		StringCriteria quantityCriteria = criteria.getQuantityCriteria();
		if (!quantityCriteria.isEmpty()) {
			buildSQL(quantityCriteria, columnNameQuantity);
			return;
		}
		StringCriteria webQuantityCriteria = criteria.getWebQuantityCriteria();
		if (!webQuantityCriteria.isEmpty()) {
			String subQuery =
				" IN (select quantity "
					+ "from dic_236 inner join dic_213 on dic_236.reaction_type = dic_213.reaction_type "
					+ "where web_quantity";
			if (webQuantityCriteria.isSingleValue()) {
				// The text already contains ' = ?', so addCriteria uses it verbatim: col IN
				// (select quantity ... where web_quantity = ?) with one bound value.
				addCriteria(columnNameQuantity + subQuery + " = ?)", webQuantityCriteria.getCodeStr());
			} else {
				// For two values this builds col IN (select quantity ... where web_quantity IN (?,
				// ?) ); the final '?) )' closes both the value list and the subquery.
				StringBuffer clause = new StringBuffer(columnNameQuantity + " " + subQuery);
				Set codes = webQuantityCriteria.getValues();
				String[] values = (String[])codes.toArray(new String[codes.size()]);
				clause.append(" IN (");
				for (int i = 0; i < values.length - 1; i++) {
					clause.append("?, ");
				}
				clause.append("?) )");
				whereClauses.add(clause.toString());
				for (int i = 0; i < values.length; i++) {
					parameters.add(values[i]);
				}
			}
		}
	}
	/**
	 * Empty parts add nothing, so only the parts that are set are ANDed together.
	 */
	public void buildSQL(ReferenceCriteria criteria, String referenceTypeColumnName,
		String referenceCodeColumnName,
		String referenceDateColumnName) {
		if (criteria.isEmpty()) {
			return;
		}
		buildSQL(criteria.getReferenceTypeCriteria(), referenceTypeColumnName);
		buildSQL(criteria.getReferenceCodeCriteria(), referenceCodeColumnName);
		buildSQL(criteria.getReferenceDateCriteria(), referenceDateColumnName);
	}
	/**
	 * For tables that store the reference date as separate year and month columns, the date range
	 * becomes a year range and a month range, each filtering its own column.
	 */
	public void buildSQL(ReferenceCriteria criteria, String referenceTypeColumnName,
		String referenceCodeColumnName,
		String referenceDateYearColumnName,
		String referenceDateMonthColumnName) {
		if (criteria.isEmpty()) {
			return;
		}
		buildSQL(criteria.getReferenceTypeCriteria(), referenceTypeColumnName);
		buildSQL(criteria.getReferenceCodeCriteria(), referenceCodeColumnName);
		DateRangeCriteria referenceDateCriteria = criteria.getReferenceDateCriteria();
		if (!referenceDateCriteria.isEmpty()) {
			IntegerRangeCriteria referenceYearCriteria = referenceDateCriteria.extractYearCriteria();
			buildSQL(referenceYearCriteria, referenceDateYearColumnName);
			IntegerRangeCriteria referenceMonthCriteria = referenceDateCriteria.extractMonthCriteria();
			buildSQL(referenceMonthCriteria, referenceDateMonthColumnName);
		}
	}

	/**
	 * caseMode 1 compares the column as is, 2 wraps it in UPPER and 3 in LOWER. The value is bound
	 * as the criteria returns it, so only the column side is folded; any other mode throws
	 * IllegalStateException.
	 */
	public void buildSQL(StringCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		if (criteria.isSingleValue()) {
			switch (criteria.getCaseMode()) {
				case 1 :
					whereClauses.add(columnName + " = ?");
					parameters.add(criteria.getSingleValue());
					break;
				case 2 :
					whereClauses.add("UPPER(" + columnName + ") = ?");
					parameters.add(criteria.getSingleValue());
					break;
				case 3 :
					whereClauses.add("LOWER(" + columnName + ") = ?");
					parameters.add(criteria.getSingleValue());
					break;
				default :
					throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
			}
		} else {
			Set codes = criteria.getValues();
			String[] values = (String[])codes.toArray(new String[codes.size()]);
			switch (criteria.getCaseMode()) {
				case 1 :
					addInCriteria(columnName, values);
					break;
				case 2 :
					addInCriteria("UPPER(" + columnName + ")", values);
					break;
				case 3 :
					addInCriteria("LOWER(" + columnName + ")", values);
					break;
				default :
					throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
			}
		}
	}
	/**
	 * Substring match: each value is wrapped in % on both sides. Several values form one
	 * parenthesised OR group, so it stays a single clause when ANDed; for example {ab, cd} in mode
	 * 2 gives (UPPER(c) LIKE ? OR UPPER(c) LIKE ?) with %ab% and %cd%.
	 */
	public void buildSQLContains(StringCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		if (criteria.isSingleValue()) {
			switch (criteria.getCaseMode()) {
				case 1 :
					whereClauses.add(columnName + " LIKE ?");
					break;
				case 2 :
					whereClauses.add("UPPER(" + columnName + ") LIKE ?");
					break;
				case 3 :
					whereClauses.add("LOWER(" + columnName + ") LIKE ?");
					break;
				default :
					throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
			}
			parameters.add("%" + criteria.getSingleValue() + "%");
		} else {
			StringBuffer sbWhereClause = new StringBuffer();
			sbWhereClause.append("(");
			Set strings = criteria.getValues();
			int i = 0;
			for (Iterator it = strings.iterator(); it.hasNext(); i++) {
				String value = (String)it.next();
				if (i > 0) {
					sbWhereClause.append(" OR ");
				}
				switch (criteria.getCaseMode()) {
					case 1 :
						sbWhereClause.append(columnName);
						break;
					case 2 :
						sbWhereClause.append("UPPER(").append(columnName).append(')');
						break;
					case 3 :
						sbWhereClause.append("LOWER(").append(columnName).append(')');
						break;
					default :
						throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
				}
				sbWhereClause.append(" LIKE ?");
				parameters.add('%' + value + '%');
			}
			sbWhereClause.append(")");
			whereClauses.add(sbWhereClause.toString());
		}
	}
	/**
	 * Prefix match binding value% for each value; single and multiple values both go through the
	 * loop over getValues, and only the parentheses are skipped for a single value.
	 */
	public void buildSQLStartsWith(StringCriteria criteria, String columnName) {
		if (criteria.isEmpty()) {
			return;
		}
		StringBuffer sbWhereClause = new StringBuffer();
		if (!criteria.isSingleValue()) {
			sbWhereClause.append("(");
		}
		Set strings = criteria.getValues();
		int i = 0;
		for (Iterator it = strings.iterator(); it.hasNext(); i++) {
			String value = (String)it.next();
			if (i > 0) {
				sbWhereClause.append(" OR ");
			}
			switch (criteria.getCaseMode()) {
				case 1 :
					sbWhereClause.append(columnName);
					break;
				case 2 :
					sbWhereClause.append("UPPER(").append(columnName).append(')');
					break;
				case 3 :
					sbWhereClause.append("LOWER(").append(columnName).append(')');
					break;
				default :
					throw new IllegalStateException("Unexpected caseMode : " + criteria.getCaseMode());
			}
			sbWhereClause.append(" LIKE ?");
			parameters.add(value + "%");
		}
		if (!criteria.isSingleValue()) {
			sbWhereClause.append(")");
		}
		whereClauses.add(sbWhereClause.toString());
	}
	/**
	 * Rendered verbatim and binds no value, so the text must contain no placeholder.
	 */
	public void addJoin(String join) {
		joinConditions.add(join);
	}
	/**
	 * A bare column gets ' = ? ' appended; text with ' = ?' after its first character is taken as
	 * a complete clause. Either way, exactly one value is bound.
	 */
	public void addCriteria(String columnName, Object value) {
		if (columnName.lastIndexOf(" = ?") <= 0) {
			whereClauses.add(columnName + " = ? ");
		} else {
			whereClauses.add(columnName);
		}
		parameters.add(value);
	}
	/**
	 * values1 is bound before values2, so each expression must hold exactly as many placeholders
	 * as its own array.
	 */
	public void addOrCriteria(String expr1, Object[] values1, String expr2, Object values2[]) {
		whereClauses.add("((" + expr1 + ") OR (" + expr2 + "))");
		for (int i = 0; i < values1.length; i++) {
			parameters.add(values1[i]);
		}
		for (int i = 0; i < values2.length; i++) {
			parameters.add(values2[i]);
		}
	}
	/**
	 * Placed first among the filters and binds nothing, so it must contain no ? or the bound
	 * values would shift.
	 */
	public void addCriteria(String condition) {
		whereClauses.add(0, condition);
	}
	/**
	 * Also placed first, which leaves binding intact because IS NULL has no placeholder.
	 */
	public void addNullCriteria(String columnName) {
		whereClauses.add(0, columnName + " IS NULL");
	}
	/**
	 * An empty array adds neither a clause nor a value, so the column stays unfiltered.
	 */
	public void addInCriteria(String columnName, Object[] values) {
		if (values.length <= 0) {
			return;
		}
		String sql = sqlInCriteria(columnName, values.length);
		whereClauses.add(sql);
		for (int i = 0; i < values.length; i++) {
			parameters.add(values[i]);
		}
	}
	/**
	 * One value gives 'col  = ? ', three give 'col IN (?, ?, ?) ', and zero or fewer give an empty
	 * string.
	 */
	public static String sqlInCriteria(String columnName, int nbValues) {
		if (nbValues <= 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer(columnName);
		if (nbValues == 1) {
			sb.append("  = ? ");
		} else {
			sb.append(" IN (");
			for (int i = 0; i < nbValues - 1; i++) {
				sb.append("?, ");
			}
			sb.append("?) ");
		}
		return sb.toString();
	}

	/**
	 * Joins, when present, open WHERE and every filter follows with AND; otherwise the first
	 * filter opens WHERE. With groupBy, grouping by every selected column collapses duplicate
	 * rows.
	 */
	public String buildSelectSQL() {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT ");
		String columnsExpr = StringToolbox.join(", ", columns);
		sbSql.append(columnsExpr).append('\n');
		sbSql.append("FROM ").append(fromTable);
		// append parameterless WHERE criteria (joins)
		if (!joinConditions.isEmpty()) {
			sbSql.append("\nWHERE\n");
			sbSql.append(StringToolbox.join(" AND ", joinConditions.toArray()));
		}
		for (int i = 0; i < whereClauses.size(); i++) {
			if (i == 0 && joinConditions.isEmpty()) {
				sbSql.append("\nWHERE\n    ");
			} else {
				sbSql.append("    AND ");
			}
			sbSql.append(whereClauses.get(i));
			sbSql.append('\n');
		}
		if (groupBy) {
			sbSql.append("\nGROUP BY ");
			sbSql.append(columnsExpr);
		}
		sbSql.append("\nORDER BY ");
		sbSql.append(columnsExpr);
		logger.debug(sbSql.toString());
		return sbSql.toString();
	}
	/**
	 * Counts the rows that buildSelectSQL returns. With groupBy it counts the DISTINCT selected
	 * rows in a subquery, which matches the grouped select; ORDER BY is left out because it does
	 * not change a count.
	 */
	public String buildCountSQL() {
		StringBuffer sbSql = new StringBuffer();
		if (groupBy) {
			sbSql.append("SELECT COUNT(1) FROM (\n");
			sbSql.append("SELECT DISTINCT ");
			String columnsExpr = StringToolbox.join(", ", columns);
			sbSql.append(columnsExpr).append('\n');
			sbSql.append("FROM " + fromTable);
		} else {
			sbSql.append("SELECT COUNT(1) \n");
			sbSql.append("FROM " + fromTable);
		}
		if (joinConditions.size() > 0) {
			sbSql.append("\nWHERE\n");
			sbSql.append(StringToolbox.join(" AND ", joinConditions.toArray()));
		}
		for (int i = 0; i < whereClauses.size(); i++) {
			if (i == 0 && joinConditions.isEmpty()) {
				sbSql.append("\nWHERE\n    ");
			} else {
				sbSql.append("    AND ");
			}
			sbSql.append(whereClauses.get(i));
			sbSql.append('\n');
		}
		if (groupBy) {
			sbSql.append("\n)");
		}
		logger.debug(sbSql.toString());
		return sbSql.toString();
	}
	/**
	 * Same statement as buildSelectSQL, placed between the policy prolog and its epilog for offset
	 * and pageSize, so pages follow the ORDER BY over all columns.
	 */
	public String buildSelectPageSQL(int offset, int pageSize) {
		StringBuffer sbSql = new StringBuffer();
		// prolog
		sbSql.append(policy.paginationProlog());
		// regular SQL statement
		sbSql.append("SELECT ");
		String columnsExpr = StringToolbox.join(", ", columns);
		sbSql.append(columnsExpr).append('\n');
		sbSql.append("FROM ").append(fromTable);
		if (joinConditions.size() > 0) {
			sbSql.append("\nWHERE\n");
			sbSql.append(StringToolbox.join(" AND ", joinConditions.toArray()));
		}
		for (int i = 0; i < whereClauses.size(); i++) {
			if (i == 0 && joinConditions.isEmpty()) {
				sbSql.append("\nWHERE\n    ");
			} else {
				sbSql.append("    AND ");
			}
			sbSql.append(whereClauses.get(i));
			sbSql.append('\n');
		}
		if (groupBy) {
			sbSql.append("\nGROUP BY ");
			sbSql.append(columnsExpr);
		}
		sbSql.append("\nORDER BY ");
		sbSql.append(columnsExpr);
		// epilog
		sbSql.append(policy.paginationEpilog(offset, pageSize));
		logger.debug(sbSql.toString());
		return sbSql.toString();
	}
	public int getParametersCount() {
		return parameters.size();
	}
	/**
	 * i is zero-based, in the order the placeholders appear in the rendered WHERE text.
	 */
	public Object getParameterValue(int i) {
		return parameters.get(i);
	}
}
