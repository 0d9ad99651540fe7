/*
 * Represents one ENDF data type as a level of the local database and answers which datasets
 * (libraries) hold data of that type, and opens them. Each data type id is converted to one or
 * more NSUB codes, and these become an SQL predicate on the nsub column that is joined into
 * queries over endf_libraries and endf_materials. For INTER_NEUTRON, libraries that have rows in
 * endf_covariances also count. Listing and presence checks therefore each combine a materials
 * query with a covariances query. getDataset first resolves a dataset name to its lib_key and then
 * builds an ENDFDataset from it.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class ENDFDatatype extends LocalDatabaseLevel implements DataType {

	public ENDFDatatype(ENDFBase parent, DataTypeId id) {
		super(id, parent);
	}

	public DataTypeId getDatatypeId() {
		return (DataTypeId) id;
	}
	
	/**
	 * Builds the predicate for this instance's own data type. A null table name leaves the nsub
	 * column unqualified.
	 */
	String buildDatatypeCondition(String tableName) throws BaseException {
		return ENDFDatatype.buildDatatypeCondition(tableName, this.getDatatypeId());
	}

	static String buildDatatypeCondition(String tableName, DataTypeId datatypeId) throws BaseException {
		return buildDatatypeCondition(tableName, Collections.singleton(datatypeId));
	}

	/**
	 * Throws when any id converts to no NSUB codes. The TreeSet removes duplicate codes and sorts
	 * them, so the text is deterministic. Codes {10, 4, 10} give "nsub IN (4,10)", and a single
	 * code 10 with table "m" gives "m.nsub = 10 ". An empty id set reaches the IN branch and
	 * yields "nsub IN ()".
	 */
	static String buildDatatypeCondition(String tableName, Set datatypeIds) throws BaseException {
		SortedSet NSUBs = new TreeSet();
		
		Iterator it = datatypeIds.iterator();
		while (it.hasNext()) {
			DataTypeId id = (DataTypeId) it.next();
			int[] idNSUBs = ENDF_DatabaseIdConverter.DatatypeId2NSUB(id);
			if (idNSUBs.length <= 0) {
				throw new ENDFBaseException("Can't convert datatype [" + id + "]");
			}
			for (int i = 0; i < idNSUBs.length; i++) {
				NSUBs.add(new Integer(idNSUBs[i]));
			}
		}

		StringBuffer sbSql = new StringBuffer();
		if (tableName != null) {
			sbSql.append(tableName + ".");
		}
		sbSql.append("nsub ");
		// Exactly one code is written as an equality. Any other count goes to the IN list.
		if (NSUBs.size() == 1) {
			sbSql.append("= ");
			sbSql.append(((Integer) NSUBs.first()).intValue());
			sbSql.append(" ");
		} else {
			sbSql.append("IN (");
			
			int i = 0;
			Iterator it1 = NSUBs.iterator();
			while (it1.hasNext()) {
				Integer nsub = (Integer) it1.next();

				// A comma goes before every code except the first.
				if (i > 0) {
					sbSql.append(",");
				}
				sbSql.append(nsub.intValue());

				i++;
			}
			
			sbSql.append(")");
		}

		return sbSql.toString();
	}

	/**
	 * Unions the libraries found through materials of this type with the libraries found through
	 * covariance data. The second query only contributes for INTER_NEUTRON.
	 */
	public Set getDatasetsIds() throws BaseException {

		Set result = new HashSet();
		
		result.addAll(getDatasetsIdsENDF());
		result.addAll(getDatasetsIdsCovariances());
		
		return result;
	}
	
	/**
	 * Returns the distinct names of libraries that have at least one material row whose nsub
	 * matches this type, each wrapped as a DataSetId.
	 */
	private Set getDatasetsIdsENDF() throws BaseException {

		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT DISTINCT lib_name ");
		sbSql.append("FROM endf_libraries, endf_materials ");
		sbSql.append("WHERE ");
		sbSql.append(ENDFSchema.getJoinLibrariesMaterials());
		sbSql.append(" AND ");
		sbSql.append(buildDatatypeCondition(null, this.getDatatypeId()));

		Set result = new HashSet();

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());

			rs = pst.executeQuery();
			while (rs.next()) {
				String lib_name = rs.getString(1);
				DataSetId datasetId = new DataSetId(lib_name);

				result.add(datasetId);
			}

			// Closed and nulled on success, so the finally block only closes what an exception
			// left open.
			rs.close();
			rs = null;
			pst.close();
			pst = null;

		} catch (SQLException e) {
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

		return result;
	}
	
	private Set getDatasetsIdsCovariances() throws BaseException {

		// Covariance data counts only for INTER_NEUTRON. Every other type returns an empty set
		// without querying.
		if (!DataTypeId.INTER_NEUTRON.equals(this.getDatatypeId())) {
			return Collections.EMPTY_SET;
		}

		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT DISTINCT lib_name ");
		// No nsub condition is applied: every library with any covariance row is listed.
		sbSql.append("FROM endf_libraries libs INNER JOIN endf_covariances covs ON libs.lib_key=covs.lib_key");
		
		Set result = new HashSet();

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());

			rs = pst.executeQuery();
			while (rs.next()) {
				String lib_name = rs.getString(1);
				DataSetId datasetId = new DataSetId(lib_name);

				result.add(datasetId);
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;

		} catch (SQLException e) {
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

		return result;
	}

	/**
	 * Short-circuits, so the covariance check runs only when the materials check finds nothing.
	 */
	public boolean isDatasetPresent(DataSetId datasetId) throws BaseException {
		return isDatasetPresentENDF(datasetId) || isDatasetPresentCovariances(datasetId);
	}
	
	private boolean isDatasetPresentENDF(DataSetId datasetId) throws BaseException {
		try {
			// Passes the tables and the condition fragments: the library–material join, this
			// type's nsub predicate and the dataset name filter.
			boolean exists = connection.safeExecuteExistsQuery(
					new String[] {"endf_libraries", "endf_materials"},
					new String[] {
						ENDFSchema.getJoinLibrariesMaterials(),
						buildDatatypeCondition(null), 						
						ENDFDataset.buildDatasetCondition(null, datasetId)});
			
			return exists;
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		}
	}

	private boolean isDatasetPresentCovariances(DataSetId datasetId) throws BaseException {
		if (!DataTypeId.INTER_NEUTRON.equals(this.getDatatypeId())) {
			return false;
		}
		
		try {
			// Requires only a covariance row linked by lib_key to the named library. nsub is not
			// checked here.
			boolean exists = connection.safeExecuteExistsQuery(
					new String[] {"endf_libraries", "endf_covariances"},
					new String[] {
						"endf_libraries.lib_key = endf_covariances.lib_key",
						ENDFDataset.buildDatasetCondition("endf_libraries", datasetId)});
			
			return exists;
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		}
	}
		
	/**
	 * getDatasetLibKey returns -1 when no library row matches, and that becomes the exception.
	 */
	public DataSet getDataset(DataSetId datasetId) throws BaseException {
		
			int lib_key = getDatasetLibKey(datasetId);			
			if (lib_key >= 0) {
				return new ENDFDataset( this, datasetId, lib_key );
			} else {
				throw new BaseException( "No " + datasetId + " in " + this.id );
			}

	}

	/**
	 * Returns lib_key from the first row matching the dataset condition, or -1 when there is none.
	 * With several matches, the row used depends on the database's order, since there is no ORDER
	 * BY.
	 */
	private int getDatasetLibKey( DataSetId datasetId ) throws BaseException {

		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT lib_key FROM endf_libraries ");
		sbSql.append("WHERE ");
		sbSql.append(ENDFDataset.buildDatasetCondition(null, datasetId));

		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = connection.prepareStatement(sbSql.toString());

			rs = pst.executeQuery();
			boolean exists = rs.next();
			
			// -1 marks "not found". getDataset treats any value of 0 or above as a real key.
			int result = -1;
			if ( exists ){
				result = rs.getInt( 1 );
			}
			
			rs.close();
			rs = null;
			pst.close();
			pst = null;
			
			return result;
		} catch (SQLException e) {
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
	}


}
