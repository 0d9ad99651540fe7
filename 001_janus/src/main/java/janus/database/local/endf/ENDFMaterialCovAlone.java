/*
 * Presents one ENDF material's covariance records, identified by its MAT number, as a material
 * whose datablocks are built from rows of the endf_covariances table. Every query limits rows to
 * the parent category's dataset and to records where this MAT appears on either side of a
 * covariance pair (mat1 or mat2). Rows with content 1 make up the general-information block,
 * selected by the category's MF/MT condition, while all other rows are sorted into datablocks by
 * ENDFDatablock.buildDatablockCondition. getDatablocksIds and isDatablockPresent answer from
 * EXISTS and UNION queries, and getDatablock loads the matching rows into an ENDFDatablock.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.MATMaterialId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

//=====================================================================
public class ENDFMaterialCovAlone extends LocalDatabaseLevel
		implements Material {
    private static final Logger logger = Logger.getLogger(ENDFMaterialCovAlone.class);

	/**
	 * MAT number taken from the id at construction and written straight into each WHERE clause
	 * below.
	 */
	private final int mat;
	
	public ENDFMaterialCovAlone(
			ENDFCategory parent, MATMaterialId id) {
		super(id, parent);
		this.mat = id.getMAT();
	}

	public MaterialId getMaterialId() {
		// The cast holds because the constructor only accepts a MATMaterialId.
		return (MaterialId)this.id;
    }

	private ENDFCategory getCategory() { return (ENDFCategory)this.parent; }
	
	/**
	 * An empty row list raises BaseException instead of producing an empty block, so callers that
	 * may ask for absent blocks should check isDatablockPresent first.
	 */
	public DataBlock getDatablock(DataBlockId blockId) throws BaseException {
		List datablockCovs = getDatablockCovariances(blockId);
		if (!datablockCovs.isEmpty()) {
			return new ENDFDatablock(blockId, this, datablockCovs);
		} else {
			throw new BaseException("No " + blockId + " in " + this.id);
		}
	}

	/**
	 * Returns one DatabaseCovariance per matching row, in result order; the two branches below
	 * split rows by content value, so a content-1 row never lands in a regular datablock and the
	 * reverse.
	 */
	private List getDatablockCovariances(DataBlockId blockId)
			throws BaseException {

		CategoryId categoryId = this.getCategory().getCategoryId();

		StringBuffer sbSql = new StringBuffer();

		// select
		sbSql.append("SELECT cov_key, format, content, mat1, mf1, mt1, mat2, mf2, mt2 \n");
		sbSql.append("FROM endf_covariances c \n");

		// where
		sbSql.append("WHERE \n");		
		sbSql.append("  " + this.getCategory().getDataset().buildDatasetCondition(null) + " \n");
		// Either side may match, so a covariance between MAT 125 and MAT 9228 is returned when
		// loading either of those two materials.
		sbSql.append("  AND (c.mat1="+mat+" OR c.mat2="+mat+")");
		sbSql.append("  AND ");		
		
		// General information matches the category condition on either MF/MT pair of the row; any
		// other block matches the datablock condition on either pair.
		if(MaterialDatablockId.GENERAL_INFORMATION.equals(blockId)){
			sbSql.append("content = 1");
			sbSql.append(" AND ("+this.getCategory().buildCategoryCondition("c.mf1","c.mt1"));
			sbSql.append("  OR "+this.getCategory().buildCategoryCondition("c.mf2","c.mt2")+")");			
		}
		else{
			//other than general information
			sbSql.append("content <> 1");
			// Each datablock condition sits in its own parentheses so the OR between the two pairs
			// cannot bind to the earlier AND terms.
			sbSql.append(" AND ((" + ENDFDatablock.buildDatablockCondition("mf1","mt1",categoryId,blockId,false) + "\n");
			sbSql.append(") OR (" + ENDFDatablock.buildDatablockCondition("mf2","mt2",categoryId,blockId,false) + "\n");
			sbSql.append("))");
		}

		List result = new ArrayList();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();

			while (rs.next()) {
				// The index walks columns 1 to 9 in SELECT order; the select list and these reads
				// must change together.
				int i = 1;
                int cov_key       = rs.getInt (i++);
                int format        = rs.getInt (i++);
                int content       = rs.getInt (i++);
                int mat1          = rs.getInt (i++);
                int mf1           = rs.getInt (i++);
                int mt1           = rs.getInt (i++);
                int mat2          = rs.getInt (i++);
                int mf2           = rs.getInt (i++);
                int mt2           = rs.getInt (i++);
                
                result.add(new ENDFDatablock.DatabaseCovariance(
                		cov_key, format, content,
                		mat1, mf1, mt1, mat2, mf2, mt2));
			}

			// Closing and nulling here means the finally block only closes resources when an
			// exception left them open.
			rs.close();
			rs = null;
			pst.close();
			pst = null;

			return result;

		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		} finally {
			if (rs != null) {
				// A close failure here throws from finally and replaces any exception already on
				// its way out.
				try { rs.close (); } catch (SQLException e) { throw new ENDFBaseException(e); }
			}
			if (pst != null) {
				try { pst.close (); } catch (SQLException e) { throw new ENDFBaseException(e); }
			}
		} // end: try-catch-finally
	} // end: getDatablockCovariances

	/**
	 * A TreeSet keeps the ids sorted and collapses duplicates, since the helper may produce the
	 * same datablock id from several MF/MT pairs.
	 */
	public Set getDatablocksIds() throws BaseException {
		SortedSet result = new TreeSet();
		if (this.isCovariancesGroupsPresent()) {
			result.add(MaterialDatablockId.GENERAL_INFORMATION);
		}
		getDatablocksIdsImplCovariances(result);
		return result;
	}
	
	public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException {
		if (MaterialDatablockId.GENERAL_INFORMATION.equals(datablockId)) {
			return this.isCovariancesGroupsPresent();
		} else {
			return this.isCovariancesDataPresent(datablockId);
		}
	}
	
	/**
	 * Uses the same filters as the general-information branch of getDatablockCovariances, so a
	 * true result means getDatablock for that block finds rows.
	 */
	private boolean isCovariancesGroupsPresent() throws BaseException {
		try {
			return connection.safeExecuteExistsQuery(
					new String[] { "endf_covariances c" },
					new String[] {
							this.getCategory().getDataset().buildDatasetCondition(null),
							"(c.mat1="+mat+" OR c.mat2="+mat+")",
							"c.content=1",						//content=1 => general_information
							"(" + this.getCategory().buildCategoryCondition("c.mf1", "c.mt1") + 
							" " +
							" OR " +
							this.getCategory().buildCategoryCondition("c.mf2", "c.mt2") + ")"
							});
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		}
	}
	
	/**
	 * Runs two EXISTS queries, first the mat1 side with mf1/mt1, then the mat2 side with mf2/mt2;
	 * the short-circuit OR skips the second when the first finds a row.
	 */
	private boolean isCovariancesDataPresent(DataBlockId datablockId) throws BaseException {
		try {
			return (connection.safeExecuteExistsQuery(
					new String[] { "endf_covariances c" },
					new String[] {
							this.getCategory().getDataset().buildDatasetCondition(null),
							"c.mat1 = " + this.mat,
							ENDFDatablock.buildDatablockCondition("mf1", "mt1", this.getCategory().getCategoryId(), datablockId, false)	
							})
				|| connection.safeExecuteExistsQuery(
					new String[] { "endf_covariances c" },
					new String[] {
							this.getCategory().getDataset().buildDatasetCondition(null),
							"c.mat2 = " + this.mat,
							ENDFDatablock.buildDatablockCondition("mf2", "mt2", this.getCategory().getCategoryId(), datablockId, false)	
							}));
		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		}
	}
	
	/**
	 * UNION merges (mf1, mt1) from rows where this MAT is mat1 with (mf2, mt2) from rows where it
	 * is mat2, removing repeated pairs, and ignores general-information rows.
	 */
	private void getDatablocksIdsImplCovariances(SortedSet set) throws BaseException {

		StringBuffer sbSql = new StringBuffer();

		// select
		sbSql.append("SELECT mf1, mt1 \n");
		sbSql.append("FROM endf_covariances c \n");

		// where
		sbSql.append("WHERE \n");
		sbSql.append("  " + this.getCategory().getDataset().buildDatasetCondition(null) + "\n");
		sbSql.append("  AND c.mat1 = " + this.mat + " \n");

		// other than general information
		sbSql.append("  AND c.content <> 1\n");	
		sbSql.append("UNION \n" );
		sbSql.append("SELECT mf2, mt2 \n");
		sbSql.append("FROM endf_covariances c \n");

		// where
		sbSql.append("WHERE \n");
		sbSql.append("  " + this.getCategory().getDataset().buildDatasetCondition(null) + "\n");
		sbSql.append("  AND c.mat2 = " + this.mat + " \n");

		// other than general information
		sbSql.append("  AND c.content <> 1\n");
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();

			while (rs.next()) {
				final int mf = rs.getInt(1);
				final int mt = rs.getInt(2);

				try {
					// One MF/MT pair can map to several category/datablock pairs; only datablocks
					// belonging to this material's category are added.
					ENDF_DatabaseIdConverter.CategoryIdDatablockId[] converted =
							ENDF_DatabaseIdConverter.MfMt2CategoryIdDatablockId(mf, mt, false);
					CategoryId categoryId = this.getCategory().getCategoryId();
					for (int i = 0; i < converted.length; i++) {
						if (converted[i].getCategoryId().equals(categoryId)) {
							set.add(converted[i].getDatablockId());
						}
					}
				} catch (ENDF_Exception e) {
				    // An unconvertible pair is logged and skipped, so one unknown MF/MT does not
				    // stop the listing.
				    logger.warn("Cannot convert (MF=" + mf + ",MT=" + mt + ")");
				}
			}

			rs.close();
			rs = null;
			pst.close();
			pst = null;

		} catch (SQLException e) {
			throw new ENDFBaseException(e);
		} finally {
			if (rs != null) {
				try { rs.close(); } catch (SQLException e) { throw new ENDFBaseException(e); }
			}
			if (pst != null) {
				try { pst.close(); } catch (SQLException e) { throw new ENDFBaseException(e); }
			}
		} // end: try-catch-finally
	}
	
}
