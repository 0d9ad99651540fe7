/*
 * Represents a fission-product isotope that offers one datablock, fission yields. Listing and
 * presence checks answer from that fixed id without a query, while getDatablock reads matching
 * sections from endf_materials joined to endf_sections and wraps them in an
 * ENDFDatablockFissionProduct.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.local.LocalDatabaseLevel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//=====================================================================
public class ENDFMaterialFissionProduct extends LocalDatabaseLevel
		implements Material {

	public ENDFMaterialFissionProduct(
			ENDFCategoryFission parent, IsotopeMaterialId materialId)
			throws BaseException {
		// The BaseException in the signature is not thrown by this body, which only hands the id
		// and parent to the superclass.
		super(materialId, parent);
	}

	public MaterialId getMaterialId() { return (MaterialId)this.id; }
	public IsotopeMaterialId getIsotopeMaterialId() { return (IsotopeMaterialId)this.id; }
	private ENDFCategoryFission getCategory() { return (ENDFCategoryFission)this.parent; }
	
	/**
	 * A new one-element set is built on each call.
	 */
	public Set getDatablocksIds() throws BaseException {
		Set result = new HashSet();
		result.add(MaterialDatablockId.FISSION_YIELDS);
		return result;
	}
	
	/**
	 * equals is called on the argument, so a null id throws NullPointerException rather than
	 * returning false.
	 */
	public boolean isDatablockPresent(DataBlockId id) throws BaseException {
		return id.equals(MaterialDatablockId.FISSION_YIELDS);
	}
	
	public DataBlock getDatablock(DataBlockId blockId) throws BaseException {
		if (blockId.equals(MaterialDatablockId.FISSION_YIELDS)) {
			return new ENDFDatablockFissionProduct(this, this.getParentsDatablockSections());
		} else {
			throw new BaseException("No " + blockId + " in " + this.id);
		}
	}
	
	/**
	 * Rows are limited by the dataset's datatype and the dataset itself, both on alias m, plus the
	 * fixed MF/MT filter; the query has no condition on this isotope's id.
	 */
	private List getParentsDatablockSections() throws BaseException {
		StringBuffer sbSql = new StringBuffer();

		// select
		sbSql.append("SELECT m.nsub, m.mat, s.sec_key, s.mf, s.mt \n");
		sbSql.append("FROM endf_materials m \n");

		// join
		sbSql.append("  INNER JOIN endf_sections s ON s.mat_key=m.mat_key \n");
		// where
		sbSql.append("WHERE ")
			.append(this.getCategory().getDataset().getDatatype().buildDatatypeCondition("m"))
			.append("\n");
		sbSql.append(" AND ")
			.append(this.getCategory().getDataset().buildDatasetCondition("m"))
			.append("\n");
		// Negating both sides selects the same rows as mt=454 OR mt=459.
		sbSql.append(" AND mf=8 AND (-mt=-454 OR -mt=-459)");
		
		List result = new ArrayList();
		PreparedStatement pst = null;
		ResultSet rs = null;

		try {
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();

			while (rs.next()) {
				// Columns are read in SELECT order: nsub, mat, sec_key, mf, mt.
				int c = 1;
	            int nsub = rs.getInt(c++);
	            int mat =  rs.getInt(c++);
	            int sec_key = rs.getInt(c++);
	            int mf =  rs.getInt(c++);
	            int mt =  rs.getInt(c++);
				// The constructor takes sec_key first, then nsub, mat, mf, mt, which is not the
				// SELECT order.
				result.add(new ENDFDatablock.DatabaseSection(sec_key, nsub, mat, mf, mt));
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
				try { rs.close (); } catch (SQLException e) { throw new ENDFBaseException(e); }
			}
			if (pst != null) {
				try { pst.close (); } catch (SQLException e) { throw new ENDFBaseException(e); }
			}
		} // end: try-catch-finally
		
	}
	
}
