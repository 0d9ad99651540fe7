/*
 * Runs resonance searches against a local ENDF relational database through one LocalConnection.
 * Each query method builds its SQL with buildQuery, which joins the search-resonances, materials
 * and libraries tables and turns the datatype, dataset, material and energy criteria into a
 * parameterized query; it then binds the builder's values in order and executes. The full search
 * hands its open statement and result set to ENDFResonancesSearchResults, while count and the
 * paged search read everything and close the JDBC resources themselves. Three catalog methods list
 * the datatypes, libraries and materials with resonance data and convert the raw columns into id
 * objects.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.UnknownDatabaseLevelId;
import janus.database.endf.ResonancesSearch;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.endf.ResonancesSearchResults;
import janus.database.endf.ResonancesSearchResultsPage;
import janus.database.local.LocalConnection;
import janus.database.search.QueryBuilder;
import janus.database.search.SearchException;
import janus.database.search.SearchResultsPage;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ENDFResonancesSearch extends ResonancesSearch {
	
	private static final Logger logger = Logger.getLogger(ENDFResonancesSearch.class);
	
	// Attributes
	private LocalConnection connection;

	// Constructors
	public ENDFResonancesSearch(LocalConnection connection) {
		// Every query in this class prepares statements on this one connection, and no method here
		// closes it.
		this.connection = connection;
	}

	// Methods
	protected ResonancesSearchResults search(ResonancesSearchParameters parameters) throws SearchException {
		// The builder is made before the try block, so a SearchException from buildQuery
		// propagates with no JDBC resource open.
		QueryBuilder builder = buildQuery(parameters);
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {			
			String sql = builder.buildSelectSQL();
			logger.debug(sql);
			long t0 = System.currentTimeMillis();
			pst = connection.prepareStatement(sql);
			long t1 = System.currentTimeMillis();
			for (int i=0; i < builder.getParametersCount(); i++) {
				// JDBC placeholders are 1-based while builder values are 0-based, so value 0 fills
				// placeholder 1. Values must be bound in the order the builder emitted its
				// placeholders.
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.debug("Parameter #" + (i+1) + ", value=" + builder.getParameterValue(i));
			}
			rs = pst.executeQuery();
			long t2 = System.currentTimeMillis();
			logger.debug("prepare="+(t1-t0)+"ms ,"+" execute="+(t2-t1)+"ms");
			// On success the statement and result set stay open and pass to the results object,
			// which then owns them; they are closed here only when an SQLException occurs.
			return new ENDFResonancesSearchResults(pst, rs);
		}
		catch (SQLException e) {
			// Close failures are only logged, so the SearchException always wraps the original
			// SQLException rather than a cleanup error.
			if (rs != null ) {
				try {
					rs.close();
				} catch (SQLException e1) {
					// Ignore and log
					logger.error(e1);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e1) {
					// Ignore and log
					logger.error(e1);
				}
			}
			throw new SearchException(e);
		}
	}
	
	protected int count(ResonancesSearchParameters parameters) throws SearchException {
		QueryBuilder builder = buildQuery(parameters);
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {			
			String sql = builder.buildCountSQL();
			logger.debug(sql);
			pst = connection.prepareStatement(sql);
			for (int i=0; i < builder.getParametersCount(); i++) {
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.debug("Parameter #" + (i+1) + ", value=" + builder.getParameterValue(i));
			}
			rs = pst.executeQuery();
			// A count query yields a single row; the return value of next() is not checked before
			// column 1 is read.
			rs.next();
			int result = rs.getInt(1);
			
			// Release JDBC resources
			rs.close();
			// Nulling each reference after closing it keeps the catch block from closing it a
			// second time if a later close throws.
			rs = null;
			pst.close();
			pst = null;
			
			// Return the count
			return result;
		}
		catch (SQLException e) {
			if (rs != null ) {
				try {
					rs.close();
				} catch (SQLException e1) {
					// Ignore and log
					logger.error(e1);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e1) {
					// Ignore and log
					logger.error(e1);
				}
			}
			throw new SearchException(e);
		}
	}

	protected SearchResultsPage search(ResonancesSearchParameters parameters, int offset, int pageSize) throws SearchException {
		QueryBuilder builder = buildQuery(parameters);
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {			
			// Offset and page size are written into the SQL by the builder, so they are not among
			// the bound parameters.
			String sql = builder.buildSelectPageSQL(offset, pageSize);
			logger.debug(sql);
			long t0 = System.currentTimeMillis();
			pst = connection.prepareStatement(sql);
			long t1 = System.currentTimeMillis();
			for (int i=0; i < builder.getParametersCount(); i++) {
				pst.setObject(i+1, builder.getParameterValue(i));
				logger.debug("Parameter #" + (i+1) + ", value=" + builder.getParameterValue(i));
			}
			rs = pst.executeQuery();
			long t2 = System.currentTimeMillis();
			// Iterate the ResultSet to read rows
			ENDFResonancesSearchResults searchResults = new ENDFResonancesSearchResults(pst, rs);
			// pageSize only sets the initial capacity; the page may hold fewer rows, and a
			// negative pageSize would make ArrayList throw.
			List rows = new ArrayList(pageSize);
			// Rows are read through the same wrapper as the unpaged search, so both paths map rows
			// the same way.
			while (searchResults.hasNext()) {
				rows.add(searchResults.next());
			}
			long t3 = System.currentTimeMillis();
			logger.debug("prepare="+(t1-t0)+"ms ,"+" execute="+(t2-t1)+"ms ,"+" iterate="+(t3-t2)+"ms");
			
			// Release JDBC resources
			rs.close();
			// Here the resources are closed at once because the returned page holds only the rows
			// already read.
			rs = null;
			pst.close();
			pst = null;
			
			// Return the list of results
			return new ResonancesSearchResultsPage(rows);
		}
		catch (SQLException e) {
			if (rs != null ) {
				try {
					rs.close();
				} catch (SQLException e1) {
					// Ignore and log
					logger.error(e1);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e1) {
					// Ignore and log
					logger.error(e1);
				}
			}
			throw new SearchException(e);
		}
	}
	
	private QueryBuilder buildQuery(ResonancesSearchParameters parameters) throws SearchException {
		try {
			// The selected column list fixes which columns each result row carries, for both the
			// select and page queries.
			ENDFQueryBuilder builder = 
				new ENDFQueryBuilder(
						connection.getPolicy(), 
						"endf_search_resonances, endf_materials, endf_libraries", 
						new String[] {"lib_name", "nsub", "z", "a", "state", "isotope_a", "energy"});
			
			// Add joins
			builder.addJoin(ENDFSchema.getJoinMaterialsSearchResonances());
			builder.addJoin(ENDFSchema.getJoinLibrariesMaterials());
			
			// Add criteria
			builder.buildSQLDatatypeCriteria(parameters.getDatatypeCriteria());
			builder.buildSQL(parameters.getDatasetCriteria(), "lib_name"); 
			// Material criteria are checked against four columns, so isotope_a takes part in
			// matching alongside z, a and state.
			builder.buildSQL(parameters.getMaterialCriteria(), "z", "a", "isotope_a", "state");
			builder.buildSQL(parameters.getEnergyCriteria(), "energy");
			return builder;
		}
		catch (SQLException e) {
			// All three failure types are wrapped the same way, so callers only ever see
			// SearchException.
			throw new SearchException(e);
		} catch (UnknownDatabaseLevelId e) {
			throw new SearchException(e);
		} catch (BaseException e) {
			throw new SearchException(e);
		}
	}

	/**
	 * Each NSUB value is converted to a DataTypeId; the HashSet keeps one copy of ids that compare
	 * equal.
	 */
	protected Set getDatatypes() throws BaseException {
		// SQL
		String sql = "SELECT nsub from endf_resonances_nsub";
		
		// Result
		Set result = new HashSet();
		
		// Jdbc resources
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		// Load datatypes
		try {
			// Query
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				int nsub = rs.getInt(1);
				// Convert NSUB to DatatypeId
				DataTypeId datatypeId = ENDF_DatabaseIdConverter.NSUB2DatatypeId(nsub);
				result.add(datatypeId);
			}
			
			// Release jdbc resources 
			rs.close(); rs = null;
			// After an explicit close and reset to null, the finally block has nothing left to
			// close; it acts only when a step before this threw.
			pst.close(); pst = null;
		} catch(SQLException e) {
			throw new ENDFBaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
		}

		// Return result
		return result;
	}

	protected Set getLibraries() throws BaseException {
		// SQL
		String sql = "SELECT lib_name FROM endf_resonances_libraries rlibs, endf_libraries libs WHERE rlibs.lib_key = libs.lib_key";
		
		// Result
		Set result = new HashSet();
		
		// Jdbc resources
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		// Load libraries
		try {
			// Query
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				String libName = rs.getString(1);
				// Only libraries linked by lib_key to the resonances library table are listed,
				// each name wrapped as a DataSetId.
				result.add(new DataSetId(libName));
			}
			
			// Release resources
			rs.close(); rs = null;
			pst.close(); pst = null;
		} catch(SQLException e) {
			throw new ENDFBaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
		}
	
		// Return result
		return result;
	}

	protected Set getMaterials() throws BaseException {
		// SQL
		String sql = "SELECT z, a, state, isotope_a FROM endf_resonances_materials";
		
		// Result
		Set result = new HashSet();
		
		// Jdbc resources
		PreparedStatement pst = null;
		ResultSet rs = null;
		
		// Load materials
		try {
			// Query
			pst = connection.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				int z = rs.getInt(1);
				int a = rs.getInt(2);
				int state = rs.getInt(3);
				int isotopeA = rs.getInt(4);
				// wasNull refers to the last column read, so it must follow getInt(4) directly;
				// getInt returns 0 for SQL NULL, and -1 marks an absent isotope_a so the check
				// below skips it.
				if (rs.wasNull()) {
					isotopeA = -1;
				}
				MaterialId matId = ENDF_DatabaseIdConverter.ZA2MaterialId(z, a, state);
				result.add(matId);
				// Add also isotope material
				if (isotopeA >= 0) {
					// A row with z=26, a=0, isotope_a=56 adds two ids, ZA2MaterialId(26, 0, state)
					// and ZA2MaterialId(26, 56, state).
					MaterialId isoId = ENDF_DatabaseIdConverter.ZA2MaterialId(z, isotopeA, state); 
					result.add(isoId);
				}
			}
			
			// Release jdbc resources 
			rs.close(); rs = null;
			pst.close(); pst = null;
		} catch(SQLException e) {
			throw new ENDFBaseException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e) {
					throw new ENDFBaseException(e);
				}
			}
		}
	
		// Return result
		return result;
	}
}
