/*
 * Answers questions about one local ENDF database by running queries over a single
 * LocalConnection, and hands out datatype and search objects that are bound to that same
 * connection. Presence checks go through existence queries on endf_materials, ENDF_COVARIANCES and
 * the search tables. Inter-neutron data counts as present if a matching material exists or,
 * failing that, if the covariance table passes its check. Search objects are built lazily and
 * cached for the life of the instance, and shutdown closes the connection they all share.
 */
package janus.database.local.endf;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;
import janus.database.local.LocalDatabaseLevel;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The {@link Base} implementation for local SQL database
 *
 */
public class ENDFBase extends LocalDatabaseLevel implements Base {

	private static final Logger logger = Logger.getLogger(ENDFBase.class);

	private ENDFResonancesSearch resonancesSearch = null;
	private ENDFLinesSearch linesSearch = null;
	private ENDFLocalSearch endfSearch = null;

	/**
	 * Creates a new instance
	 * @param id the db id
	 * @param connection the db connection
	 * @throws BaseException
	 */
	public ENDFBase(AbstractLocalBaseId id, LocalConnection connection) throws BaseException {
		// The superclass is given no connection; the inherited connection field is set on the next
		// line, so every query in this class uses the connection passed in here.
		super(id, null);

		this.connection = connection;
	}

	/**
	 * @see janus.database.Base#getBaseId()
	 */
	public BaseId getBaseId() {
		// The stored id must also be a BaseId, or this cast throws ClassCastException.
		return (BaseId)id;
	}

	/**
	 * @see janus.database.Base#isDatatypePresent(janus.database.DataTypeId)
	 */
	public boolean isDatatypePresent(DataTypeId datatypeId) throws BaseException {
		// A datatype that maps to no NSUB values cannot appear in endf_materials, so false is
		// returned without touching the database.
		int[] NSUBs = ENDF_DatabaseIdConverter.DatatypeId2NSUB(datatypeId);
		if (NSUBs.length <= 0) return false;

		try {
			boolean result = false;

			result = this.connection.safeExecuteExistsQuery(
				new String[] { "endf_materials" },
				new String[] {
					ENDFDatatype.buildDatatypeCondition(null, datatypeId) });

			// Covariance-only databases still count as having inter-neutron data, but only when
			// the material query found nothing.
			if (!result && datatypeId.equals(DataTypeId.INTER_NEUTRON)) {
				result = this.connection.safeExecuteExistsQuery(
					new String[] { "ENDF_COVARIANCES" }, new String[] {  });
			}

			return result;
		} catch (SQLException sqe) {
			throw new ENDFBaseException(sqe);
		}
	}

	/**
	 * @see janus.database.Base#getDatatypesIds()
	 */
	public Set getDatatypesIds() throws BaseException {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT DISTINCT nsub FROM endf_materials");

		Set set = new HashSet();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = this.connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			while (rs.next()) {
				int nsub = rs.getInt(1);
				DataTypeId datatypeId = ENDF_DatabaseIdConverter.NSUB2DatatypeId(nsub);
				set.add(datatypeId);
			}
			// Both are closed and nulled here so the finally block does not close them a second
			// time before the covariance check runs.
			rs.close(); rs = null;
			pst.close(); pst = null;

			//
			// for "inter-neutron" datatypes we need to add also covariances
			// info - if it's available
			//
			if (!set.contains(DataTypeId.INTER_NEUTRON)) {
				if (this.connection.safeExecuteExistsQuery(new String[] { "ENDF_COVARIANCES" }, new String[] { })) {
					set.add(DataTypeId.INTER_NEUTRON);
				}
			}

			return set;
		} catch (SQLException sqe) {
			throw new ENDFBaseException(sqe);
		} finally {
			// An exception thrown while closing replaces any exception already propagating from
			// the try block.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqe2) {
					throw new ENDFBaseException(sqe2);
				}
			}
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException sqe2) {
					throw new ENDFBaseException(sqe2);
				}
			}
		}
	}

	/**
	 * @see janus.database.Base#getDataType(janus.database.DataTypeId)
	 */
	public DataType getDataType(DataTypeId datatypeId) throws BaseException {
		// Each call re-runs the presence queries instead of using a cached answer; a missing
		// datatype becomes a BaseException rather than a null.
		if (isDatatypePresent(datatypeId)) {
			return new ENDFDatatype(this, datatypeId);
		} else {
			throw new BaseException("No "+datatypeId+" in "+this.id);
		}
	}

	/**
	 * @see janus.database.Base#getKnownCategoryIds()
	 */
	public Set getKnownCategoryIds() throws BaseException {
		Set result = new HashSet();
		// Ids from ENDF material sections and from covariances are merged, and the HashSet keeps a
		// single entry for an id that both sources return.
		result.addAll(ENDFDataset.getCategoriesIdsENDF(this.connection, null, null));
		result.addAll(ENDFDataset.getCategoriesIdsCovariance(this.connection, null));
		return result;
	}

	/**
	 * @see janus.database.Base#isSearchPresent(janus.database.search.SearchType)
	 */
	public boolean isSearchPresent(SearchType searchType) throws BaseException {
		try {
			// Each supported search type is checked against its own table, and any other type
			// reports false; getSearch instead throws for unknown types.
			if (searchType.equals(SearchType.RESONANCES)) {
				return this.connection.safeExecuteExistsQuery(
					new String[] {"endf_search_resonances"}, new String[] {});
			} else
			if (searchType.equals(SearchType.DECAYLINES)) {
				return this.connection.safeExecuteExistsQuery(
					new String[] {"endf_search_decaylines"}, new String[] {});
			} else
				if (searchType.equals(SearchType.ENDF)) {
					return this.connection.safeExecuteExistsQuery(
						new String[] {"endf_sections"}, new String[] {});
			} else {
				return false;
			}
		} catch (SQLException sqe) {
			throw new BaseException(sqe);
		}
	}

	/**
	 * @see janus.database.Base#getSearch(janus.database.search.SearchType)
	 */
	public Search getSearch(SearchType searchType) throws BaseException {
		// No presence check is made here, so a search can be returned even when isSearchPresent
		// would report false for it.
		if (searchType.equals(SearchType.RESONANCES)) {
			return getResonancesSearch();
		} else
		if (searchType.equals(SearchType.DECAYLINES)) {
			return getLinesSearch();
		} else if (searchType.equals(SearchType.ENDF)) {
			return getENDFSearch();
		} else {
			throw new BaseException("Unsupported search");
		}
	}

	private ENDFLocalSearch getENDFSearch() {
		// The search is built on the first request and the same object is returned on every later
		// call.
		if (this.endfSearch == null) {
			this.endfSearch = new ENDFLocalSearch(this.connection);
		}
		return this.endfSearch;
	}

	private ENDFLinesSearch getLinesSearch() {
		if (this.linesSearch == null) {
			this.linesSearch = new ENDFLinesSearch(this.connection);
		}
		return this.linesSearch;
	}

	private ENDFResonancesSearch getResonancesSearch() {
		if (this.resonancesSearch == null) {
			this.resonancesSearch = new ENDFResonancesSearch(this.connection);
		}
		return this.resonancesSearch;
	}

	/**
	 * @see janus.database.Base#shutdown()
	 */
	public void shutdown() throws BaseException {
		try {
			// After this, the cached search objects and any ENDFDatatype created from this base
			// still refer to the closed connection.
			this.connection.close();
		} catch (SQLException sqe) {
			throw new BaseException("shutdown failed", sqe);
		}
	}

	public void accept(BaseVisitor visitor) {
		// Double dispatch: the visitor receives the concrete ENDFBase type.
		visitor.visitENDFBase(this);
	}
}
