/*
 * Runs CINDA searches and loads the lookup sets used to build search choices, all against one
 * local SQL connection. The constructor checks the schema once, and every later query picks legacy
 * (cinda2002*) or newer (cinda_lines, cinda_lookups_*) table and column names from that flag.
 * buildQuery turns search parameters into a CINDAQueryBuilder, which the two search methods and
 * count render to SQL, bind in order and execute. The lookup methods each run one SELECT, and most
 * map the codes they read through dictionaries from the dictionary provider, logging and dropping
 * unknown codes. The institute set is cached in a field and reused by getCountries to filter
 * countries.
 */
package janus.database.local.cinda;

import janus.data.dictionaries.cinda.DicNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicWorkTypes;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.DicBookCodes;
import janus.data.dictionaries.references.DicConferenceCodes;
import janus.data.dictionaries.references.DicJournalCodes;
import janus.data.dictionaries.references.DicReferenceTypes;
import janus.data.dictionaries.references.DicReportCodes;
import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;
import janus.data.labs.AreaId;
import janus.data.labs.CountriesSet;
import janus.data.labs.CountryId;
import janus.database.BaseException;
import janus.database.MaterialId;
import janus.database.cinda.CINDA_Search;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.cinda.CINDA_SearchResults;
import janus.database.cinda.CINDA_SearchResultsPage;
import janus.database.local.LocalConnection;
import janus.database.search.QueryBuilder;
import janus.database.search.SearchException;
import janus.database.search.SearchResultsPage;
import janus.format.cinda.CINDA_DatabaseIdConverter;
import janus.format.cinda.CINDA_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * CINDA search over a local database
 *
 */
public class CINDALocalSearch extends CINDA_Search {
	
	/**
	 * Debug output covers SQL text, each bound parameter, timings and unknown lookup codes;
	 * failures to close JDBC resources are logged at error level.
	 */
	private static final Logger logger = Logger.getLogger(CINDALocalSearch.class);
	
	private LocalConnection connection;
	private CINDADicProvider dicProvider;
	/**
	 * Set once in the constructor and never changed; every query and column list below branches on
	 * it.
	 */
	private boolean isLegacySchema;
	
	/**
	 * Cache of InstituteCode objects; null until getInstitutes first loads it, and reused by both
	 * country loaders.
	 */
	private Set institutes = null;
	 
	
	/** Initializes CINDA local searcher
	 * 
	 * @param connection
	 * @param dicProvider
	 * @throws BaseException
	 */
	public CINDALocalSearch(LocalConnection connection, CINDADicProvider dicProvider) throws BaseException {
		// Schema detection happens once here; an SQLException is wrapped in CINDABaseException, so
		// construction fails rather than leaving the schema flag unset.
		this.connection = connection;
		this.dicProvider = dicProvider;
		try	{
			this.isLegacySchema = CINDASchema.isLegacySchema(connection);
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		}
	}

	/**
	 * On success neither the statement nor the result set is closed here: both pass to
	 * CINDALocalSearchResults, which reads rows from the still open cursor. Only when an
	 * SQLException occurs are they closed here, with close failures logged so the original error
	 * is the one rethrown.
	 */
	protected CINDA_SearchResults search(CINDA_SearchParameters parameters) throws SearchException {		
		QueryBuilder builder = buildQuery(parameters);
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = builder.buildSelectSQL();
			logger.debug(sql);
			long t0 = System.currentTimeMillis();
			pst = connection.prepareStatement(sql);
			long t1 = System.currentTimeMillis();
			// The builder counts parameters from 0 and JDBC from 1, so value i binds to
			// placeholder i+1; the order must match the placeholders emitted by buildSelectSQL for
			// the same criteria.
			for (int i = 0; i<builder.getParametersCount(); ++i) {
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.debug("Parameter #"+String.valueOf(i+1)+", value="+builder.getParameterValue(i));
			}
			rs = pst.executeQuery();
			long t2 = System.currentTimeMillis();
			logger.debug("prepare="+(t1-t0)+"ms , execute="+(t2-t1)+"ms");
			return new CINDALocalSearchResults(pst, rs, dicProvider, isLegacySchema);
		} catch (SQLException e) {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			throw new SearchException(e);
		}
	}

	
	
	/**
	 * Uses the same criteria and binding order as search, but renders buildCountSQL and reads the
	 * first column of the first row as the total.
	 */
	protected int count(CINDA_SearchParameters parameters) throws SearchException {
		QueryBuilder builder = buildQuery(parameters);
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = builder.buildCountSQL();
			logger.debug(sql);
			pst = connection.prepareStatement(sql);
			for (int i = 0; i<builder.getParametersCount(); ++i) {
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.debug("Parameter #"+String.valueOf(i+1)+", value="+builder.getParameterValue(i));
			}
			rs = pst.executeQuery();
			rs.next();
			int result = rs.getInt(1);
			// Closing and then nulling each resource keeps the catch block from closing it a
			// second time.
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			throw new SearchException(e);
		}		
	}

	/**
	 * Unlike the unpaged search, this reads every returned row into memory and closes the
	 * statement and result set before returning, so the page holds no open cursor.
	 */
	protected SearchResultsPage search(CINDA_SearchParameters parameters, int offset, int pageSize) throws SearchException {
		QueryBuilder builder = buildQuery(parameters);
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			String sql = builder.buildSelectPageSQL(offset, pageSize);
			logger.debug(sql);
			long t0 = System.currentTimeMillis();
			pst = connection.prepareStatement(sql);
			long t1 = System.currentTimeMillis();
			for (int i = 0; i<builder.getParametersCount(); ++i) {
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.debug("Parameter #"+String.valueOf(i+1)+", value="+builder.getParameterValue(i));
			}
			rs = pst.executeQuery();
			long t2 = System.currentTimeMillis();
			CINDALocalSearchResults searchResults = new CINDALocalSearchResults(pst, rs, dicProvider, isLegacySchema);
			// pageSize is only the starting capacity of the list; the loop adds every row the page
			// query returns.
			List rows = new ArrayList(pageSize);
			while (searchResults.hasNext()) {
				rows.add(searchResults.next());						
			}
			long t3 = System.currentTimeMillis();
			logger.debug("prepare="+(t1-t0)+"ms , execute="+(t2-t1)+"ms , iterate="+(t3-t2)+"ms");		
			rs.close();
			rs = null;
			pst.close();
			pst = null;						
			return new CINDA_SearchResultsPage(rows);
		} catch (SQLException e) {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			throw new SearchException(e);
		}			
	}
	
	
	/**
	 * The numbers in the trailing comments are the 1-based result column positions. The legacy
	 * list has 25 columns and the newer one 26, because the newer schema splits the reference date
	 * into year and month, and only the legacy schema converts moddate from YYYYMMDD text with
	 * TO_DATE.
	 */
	private QueryBuilder buildQuery(CINDA_SearchParameters parameters) throws SearchException	{
		try {
			String columns[] = null;
			if (isLegacySchema) {
				 columns = new String[] {
						"block", //1
						"sequence", //2
						"z_no", //3
						"a", //4
						"state", //5
						"reaction_in", //6
						"reaction_out", //7
						"q", //8
						"oldq", //9
						"area", //10
						"country", //11				
						"lab", //12
						"hierarchy", //13
						"worktype", //14
						"readercode", //15
						"e_min", //16
						"e_max", //17
						"reftype", //18
						"reference", //19
						"refdate", //20
						"comments", //21
						"TO_DATE(moddate, 'YYYYMMDD')", //22
						"morelabs", //23
						"nucprod", //24
						"x4reac" }; //25
			} else {
				 columns = new String[] {
					"block", //1
					"sequence", //2
					"z_no", //3
					"a", //4
					"state", //5
					"reaction_in", //6
					"reaction_out", //7
					"q", //8
					"oldq", //9
					"area", //10
					"country", //11				
					"lab", //12
					"hierarchy", //13
					"worktype", //14
					"readercode", //15
					"e_min", //16
					"e_max", //17
					"reftype", //18
					"reference", //19
					"refdateyear", //20
					"refdatemonth", //21
					"comments", //22
					"moddate", //23
					"morelabs", //24
					"nucprod", //25
					"x4reac" }; //26
				}
			// The table name follows the schema flag; each buildSQL call below adds the conditions
			// for one criterion, and the order of these calls fixes the order of the bound
			// parameter values.
			CINDAQueryBuilder builder = new CINDAQueryBuilder(connection.getPolicy(), isLegacySchema ? "cinda2002" : "cinda_lines", columns);
			builder.buildSQL(parameters.getMaterialCriteria(), "z_no", "a", "state", isLegacySchema);
			builder.buildSQL(parameters.getReactionIncidentCriteria(), "reaction_in");
			builder.buildSQL(parameters.getReactionOutgoingCriteria(), "reaction_out");
			builder.buildSQL(parameters.getQuantityCriteria(), "q");
			// Institute criteria map onto three columns and need the dictionary provider, unlike
			// the other criteria.
			builder.buildInstituteCriteriaSQL(parameters.getInstituteCriteria(), "area", "country", "lab", dicProvider);
			
			// The legacy schema matches references on reference and a single refdate column; the
			// newer one uses reference_code plus separate year and month columns.
			if (isLegacySchema) {
				builder.buildSQL(parameters.getReferenceCriteria(), "reftype", "reference", "refdate");
			} else {
				builder.buildSQL(parameters.getReferenceCriteria(), "reftype", "reference_code", "refdateyear", "refdatemonth");
			}
			builder.buildSQL(parameters.getEnergyRangeCriteria(), "emin", "emax");
			// Comments are matched by their start instead of by equality.
			builder.buildSQLStartsWith(parameters.getCommentsCriteria(), "comments");
			builder.buildSQL(parameters.getWorkTypeCriteria(), "worktype");
			return builder;
		} catch (SQLException e) {
			throw new SearchException(e);
		}				
	}
	
	/**
	 * Legacy rows store the state as a string and go through the legacy converter, while newer
	 * rows store it as an int. A row the converter rejects is logged with its raw values and
	 * skipped, so the result may hold fewer materials than the table has rows.
	 */
	protected Set getMaterials() throws BaseException {
		String sql = "SELECT z_no, a, state FROM "+(isLegacySchema ? "cinda2002_materials" : "cinda_lookups_materials");
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				try {
					int i = 1;
					int z = rs.getInt(i++);
					String a = rs.getString(i++);
					int state = 0;
					MaterialId target;
					if (isLegacySchema) {
						target = CINDA_DatabaseIdConverter.ZAStateToMaterialIdLegacy(z, a, rs.getString(i++));
					} else {
						target = CINDA_DatabaseIdConverter.ZAStateToMaterialId(z, a, rs.getInt(i++));				
					}
					result.add(target);
				} catch (CINDA_Exception e) {
					// Reads columns 1 to 3 by fixed index because i has already moved past them.
					logger.error("Cannot convert z, a, state ["+rs.getInt(1)+", "+rs.getString(2)+", "+rs.getObject(3)+"] to material");
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;			
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}			
		}
	}

	/**
	 * Both schemas are mapped through the same new quantity code dictionary; the legacy schema
	 * reads cinda_code from cindaq, the newer one q from its lookup table.
	 */
	protected Set getQuantities() throws BaseException {
		String sql;
		if (isLegacySchema) {
			sql = "SELECT cinda_code FROM cindaq";
		} else {
			sql = "SELECT q FROM cinda_lookups_quantities";
		}
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicNewCindaQuantityCodes dicNewCindaQuantityCodes = dicProvider.getNewCindaQuantityCodes();
			while (rs.next()) {
				String quantityCodeKey = rs.getString(1);
				if (dicNewCindaQuantityCodes.containsKey(quantityCodeKey)) {
					NewCindaQuantityCode quantity = dicNewCindaQuantityCodes.getNewCindaQuantityCode(quantityCodeKey);
					result.add(quantity);
				} else {
					logger.debug("Unknown QUANTITY: "+quantityCodeKey);
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}			
		}			
	}

	protected Set getReactionIns() throws BaseException {
		// Incident reaction codes are returned as raw strings with no dictionary lookup, so none
		// are dropped.
		String sql = "SELECT reaction_in FROM "+(isLegacySchema ? "cinda2002_reaction_ins" : "cinda_lookups_reaction_ins");
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				String reactionIn = rs.getString(1);
				result.add(reactionIn);
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}

			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}	
		}
	 
	}
	
	protected Set getReactionOuts() throws BaseException {
		// As with incident reactions, outgoing reaction codes are kept as plain strings.
		String sql = "SELECT reaction_out FROM "+(isLegacySchema ? "cinda2002_reaction_outs" : "cinda_lookups_reaction_outs");
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				String reactionOut = rs.getString(1);
				result.add(reactionOut);
			}			
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
		}
				
	}
	
	/**
	 * Each integer area code becomes an AreaId; the newer schema reads areas from dic_3, and the
	 * set removes duplicates beyond what DISTINCT already does.
	 */
	protected Set getAreas() throws BaseException {
		String sql = "SELECT DISTINCT area FROM "+(isLegacySchema ? "cinda2002_labs" : "dic_3");
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				result.add(AreaId.getFromCode(rs.getInt(1)));
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}				
		}
				
	}

	/**
	 * The result always starts with CountryId.INTERNATIONAL. In the newer schema, rows of dic_3
	 * whose cinda_code equals their country are read as country entries, and only statuses EXT and
	 * OBS are kept (any other becomes null). A country is added only if some loaded institute
	 * carries its country code; for example, a country row with no matching institute is left out.
	 */
	protected CountriesSet getCountries() throws BaseException {
		if (isLegacySchema) {
			return getCountriesLegacy();
		} else {
			CountriesSet result = new CountriesSet();
			result.add(CountryId.INTERNATIONAL);
			// getInstitutes fills the cache on first use and returns the same set, so this
			// assignment keeps the field unchanged once it is loaded.
			institutes = getInstitutes();
			String sql = "SELECT area, country, expansion, status_code FROM dic_3 WHERE cinda_code=country";
			PreparedStatement pst = null;
			ResultSet rs = null;
			try {
				pst = connection.prepareStatement(sql);
				rs = pst.executeQuery();
				while (rs.next()) {
					int i = 1;
					AreaId areaId = AreaId.getFromCode(rs.getInt(i++));
					String countryCode = rs.getString(i++);
					String countryName = rs.getString(i++);
					String statusCode = rs.getString(i++);
					if ("EXT".equals(statusCode) || "OBS".equals(statusCode)) {
						//do nothing
					} else { 
						statusCode = null;
					}
					CountryId countryId = new CountryId(countryCode, countryName, statusCode, areaId);
					
					// The contains check avoids rescanning institutes for a country already added;
					// otherwise the scan is linear over all institutes and stops at the first
					// match.
					if (!result.contains(countryId)) {

						Iterator it = institutes.iterator();
						while (it.hasNext()) {
							InstituteCode institute = (InstituteCode)it.next();
							if (countryCode.equals(institute.getCountryCode())) {
								result.add(countryId);
								break;
							}
						}
					}
				}
				rs.close();
				rs = null;
				pst.close();
				pst = null;
				return result;
			} catch (SQLException e) {
				throw new CINDABaseException(e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						throw new CINDABaseException(e);
					}
				}
				if (pst != null) {
					try {
						pst.close();
					} catch (SQLException e) {
						throw new CINDABaseException(e);
					}
				}
			}				
		}
	}
	
	/**
	 * The inner join on both country and area keeps only countries with at least one lab in
	 * cinda2002_labs, and DISTINCT collapses countries that have several labs. Unlike the newer
	 * branch, every joined row is added without checking institutes.
	 */
	private CountriesSet getCountriesLegacy() throws BaseException {
		String sql = 
			"SELECT DISTINCT c.country, country_name, c.area, obsolete "+
			"FROM countries "+
			"c INNER JOIN cinda2002_labs "+
			"c2l ON c.country = c2l.country "+
			"AND c.area = c2l.area";
		CountriesSet result = new CountriesSet();
		result.add(CountryId.INTERNATIONAL);
		institutes = getInstitutes();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				String countryCode = rs.getString(1);
				String countryName = rs.getString(2);
				String areaStr = rs.getString(3);
				// Area is stored as text in this table; Integer.parseInt throws
				// NumberFormatException for a non-numeric value, and this method does not catch
				// it.
				int areaCode = Integer.parseInt(areaStr);
				
				String obsolete = rs.getString(4);
				//correct nulls
				if (rs.wasNull()) {
					obsolete = null;
				}
				//collapse blanks to null
				if ((obsolete != null) && (obsolete.trim().length() == 0)) {
					obsolete = null;
				}
				CountryId country = new CountryId(countryCode, countryName, obsolete, AreaId.getFromCode(areaCode));
				
				result.add(country);
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}					
		}
	}

	/**
	 * Loads institutes on the first call only; later calls return the same cached set object.
	 */
	protected Set getInstitutes() throws BaseException {
		if (institutes == null) {
			institutes = loadInstitutes();
		}
		return institutes;
	}
	
	/**
	 * Each key is the area digits, the country code and the lab code, with a two-character code
	 * padded by one trailing space. For example, area 2, country "US" and lab "ABC" give "2US
	 * ABC", seven characters, which matches the buffer's starting capacity. Keys missing from the
	 * institute dictionary are logged and skipped.
	 */
	private Set loadInstitutes() throws BaseException {
		String sql = "SELECT area, country, lab FROM "+(isLegacySchema ? "cinda2002_labs" : "cinda_lookups_institutes");
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicInstituteCodes dicInstituteCodes = dicProvider.getInstituteCodes();
			while (rs.next()) {
				int i = 1;
				int area = rs.getInt(i++);
				String country = rs.getString(i++);
				String code = rs.getString(i++);
				StringBuffer keyBuffer = new StringBuffer(7);
				keyBuffer.append(area);
				keyBuffer.append(country);
				if (country.length() == 2)  {
					keyBuffer.append(' ');
				}
				keyBuffer.append(code);
				if (code.length() == 2) {
					keyBuffer.append(' ');
				}
				String key = keyBuffer.toString();
				if (dicInstituteCodes.containsKey(key))  {
					InstituteCode instituteCode = dicInstituteCodes.getInstituteCode(key);
					result.add(instituteCode);
				} else {
					logger.debug("Unknown Institute: "+key);
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}	
		}		
	}

	/**
	 * Reference types are read as distinct values from the main data table, not from a lookup
	 * table, so only types actually used by entries appear.
	 */
	protected Set getReferenceTypes() throws BaseException {
		String sql = "SELECT DISTINCT reftype FROM "+(isLegacySchema ? "cinda2002" : "cinda_lines");
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicReferenceTypes dicReferenceTypes = dicProvider.getReferenceTypes();
			while (rs.next()) {
				String code = rs.getString(1);
				if (dicReferenceTypes.containsKey(code)) {
					ReferenceType referenceType = dicReferenceTypes.getReferenceType(code);
					result.add(referenceType);
				} else {
					logger.debug("Unknown Reference Type: "+code);					
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}

			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
		}
	}

	/**
	 * In the newer schema, books are the reference lookup rows with reftype B; the legacy schema
	 * has a separate books table.
	 */
	protected Set getBookCodes() throws BaseException {
		String sql;
		if (isLegacySchema) {
			sql = "SELECT bcode FROM books";
		} else {
			sql = "SELECT reference_code FROM cinda_lookups_references WHERE reftype = 'B'";
		}
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicBookCodes dicBookCodes = dicProvider.getBookCodes();
			while (rs.next()) {
				String code = rs.getString(1);
				if (dicBookCodes.containsKey(code)) {
					BookCode bookCode = dicBookCodes.getBookCode(code);
					result.add(bookCode);
				} else {
					logger.debug("Unknown Book: "+code);
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
		}		
	}

	protected Set getConferenceCodes() throws BaseException {
		String sql;
		// Conferences are the reference lookup rows with reftype A or C.
		sql = "SELECT reference_code FROM cinda_lookups_references WHERE reftype IN ('A','C')";
		Set result = new HashSet();
		// the legacy schema has no conference lookup
		if (isLegacySchema) return result;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicConferenceCodes dicConferenceCodes = dicProvider.getConferenceCodes();
			while (rs.next()) {
				int i = 1;
				String code = rs.getString(i++);
				if (dicConferenceCodes.containsKey(code)) {
					ConferenceCode conferenceCode = dicConferenceCodes.getConferenceCode(code);
					result.add(conferenceCode);
				} else {
					logger.debug("Unknown Conference: "+code);
				}
			}			
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
		}				
	}

	protected Set getJournalCodes() throws BaseException {
		String sql;
		if (isLegacySchema) {
			sql = "SELECT jcode FROM journals";
		} else {
			// Journals are reference lookup rows with reftype J or K; the legacy schema reads
			// jcode from its own journals table.
			sql = "SELECT reference_code FROM cinda_lookups_references WHERE reftype IN ('J', 'K')";
		}
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicJournalCodes dicJournalCodes = dicProvider.getJournalCodes();
			while (rs.next()) {
				String code = rs.getString(1);
				if (dicJournalCodes.containsKey(code)) {
					JournalCode journalCode = dicJournalCodes.getJournalCode(code);
					result.add(journalCode);
				} else {
					logger.debug("Unknown Journal: "+code);
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
		}						
	}

	protected Set getReportCodes() throws BaseException {
		String sql;
		if (isLegacySchema) {
			sql = "SELECT rcode FROM reports";
		} else {
			// Reports are reference lookup rows with reftype P, R or S; the legacy schema reads
			// rcode from its own reports table.
			sql = "SELECT reference_code FROM cinda_lookups_references WHERE reftype IN ('P', 'R', 'S')";
		}		
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicReportCodes dicReportCodes = dicProvider.getReportCodes();
			while (rs.next()) {
				String code = rs.getString(1);
				if (dicReportCodes.containsKey(code)) {
					ReportCode reportCode = dicReportCodes.getReportCode(code);
					result.add(reportCode);
				} else {
					logger.debug("Unknown Report: "+code);
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
		}
	}

	protected Set getWorkTypes() throws BaseException {
		// Work type codes are deduplicated by DISTINCT, then mapped through the work type
		// dictionary; unknown codes are logged and skipped.
		String sql = "SELECT DISTINCT worktype FROM "+(isLegacySchema ? "cinda2002_worktypes" : "cinda_lookups_worktypes");
		Set result = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			DicWorkTypes dicWorkTypes = dicProvider.getWorkTypes(); 
			while (rs.next()) {
				String code = rs.getString(1);
				if (dicWorkTypes.containsKey(code)) {
					WorkType referenceType = dicWorkTypes.getWorkType(code);
					result.add(referenceType);
				} else {
					logger.debug("Unknown WorkTypeCode: "+code);
				}
			}
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			return result;
		} catch (SQLException e) {
			throw new CINDABaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new CINDABaseException(e);
				}
			}
		}		
	}
}
