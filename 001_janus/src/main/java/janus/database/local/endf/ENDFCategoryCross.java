/*
 * Overrides the mini-material matrix for the cross-section category, with four colour modes fed by
 * one query. The query right-outer-joins endf_inter to endf_materials through the connection's
 * policy. It then filters by this category's datatype, dataset and mf/mt conditions, as the parent
 * class does. Each returned material of type 1 or 2 becomes one CrossMiniMaterialState holding its
 * integral values, and SQL NULLs become NaN.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.colormodes.ColorMode;
import janus.database.minimaterials.colormodes.ColorModeENDFCs2000;
import janus.database.minimaterials.colormodes.ColorModeENDFGFact;
import janus.database.minimaterials.colormodes.ColorModeENDFResInteg;
import janus.database.minimaterials.colormodes.ColorModeGeneric;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.brametro.jdbc.OuterJoinCondition;

public class ENDFCategoryCross
extends janus.database.local.endf.ENDFCategory {

    /**
     * MT value selecting the endf_inter rows that carry the integral quantities. It is used as an
     * outer-join condition, not a WHERE filter.
     */
    private final static int INTEGRAL_DATA_MT_MINIMATERIALS = 1;

    public ENDFCategoryCross(ENDFDataset parent, CategoryId id) {
        super(parent, id);

    }

    public MiniMaterialMatrix getMiniMaterialMatrix()
    throws BaseException {
    	MiniMaterialMatrix crossMatrix = new MiniMaterialMatrix( new ColorMode[] {
                new ColorModeGeneric(this.getCategoryId()),
                ColorModeENDFCs2000.instance,
                ColorModeENDFResInteg.instance,
                ColorModeENDFGFact.instance} );

        StringBuffer sbSql = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            // integral data (MT=1) of endf_inter, joined with an outer join
            OuterJoinCondition ojc1 = new OuterJoinCondition(
                    "endf_inter.mat_key", "=", "endf_materials.mat_key");
            // Putting the mt condition in the join rather than in WHERE keeps materials that have
            // no such endf_inter row; their value columns then come back as SQL NULL.
            OuterJoinCondition ojc2 = new OuterJoinCondition(
                    "endf_inter.mt", "=", Integer.toString(INTEGRAL_DATA_MT_MINIMATERIALS));
            OuterJoinCondition[] ojcs = { ojc1, ojc2 };
            sbSql = new StringBuffer();        
            sbSql.append("SELECT z,a, state, \n");
            sbSql.append("\tsig2200, sige0, avgsig, gfact, resinteg, sigfiss, sige14\n");
            sbSql.append("FROM endf_sections, ");
            // The policy decides how the outer join is written. outerWhere may be null, in which
            // case the FROM clause alone carries the join.
            String outerFrom = this.connection.getPolicy().buildRightOuterJoinFromClause(
                "endf_inter", "endf_materials", ojcs);
            sbSql.append( outerFrom );
            sbSql.append(" \n");
            sbSql.append("WHERE \n");
            String outerWhere = this.connection.getPolicy().buildRightOuterJoinWhereClause(
                "endf_inter", "endf_materials", ojcs);
            if (outerWhere != null) {
                sbSql.append( outerWhere );
                sbSql.append(" AND ");
            }
            sbSql.append(ENDFSchema.getJoinMaterialsSections());
            sbSql.append(" AND ");
            sbSql.append(this.getDataset().getDatatype().buildDatatypeCondition(null)+"\n");
            sbSql.append(" AND ");
            sbSql.append(this.getDataset().buildDatasetCondition(null)+"\n");
            sbSql.append(" AND ");
            sbSql.append(this.buildCategoryCondition()+"\n ");
            // Grouping on every selected column collapses the one-row-per-section duplicates into
            // one row per distinct set of values.
            sbSql.append("GROUP BY z, a, state, sig2200, sige0, avgsig, gfact, resinteg, sigfiss, sige14");

            pst = this.connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();

            while (rs.next()) {
                int z = rs.getInt(1);
                String aStr = rs.getString(2);
                int state = rs.getInt(3);
                double sig2200 = rs.getDouble(4);
                // getDouble returns 0 for SQL NULL, so each column is checked with wasNull and set
                // to NaN. For example, a material with no endf_inter row gets NaN in all seven
                // values instead of zeros.
                if (rs.wasNull()) sig2200= Double.NaN;
                double sigE0 = rs.getDouble(5);
                if (rs.wasNull()) sigE0= Double.NaN;
                double avgSig = rs.getDouble(6);
                if (rs.wasNull()) avgSig= Double.NaN;
                double gFact = rs.getDouble(7);
                if (rs.wasNull()) gFact= Double.NaN;
                double resInteg = rs.getDouble(8);
                if (rs.wasNull()) resInteg= Double.NaN;
                double sigFiss = rs.getDouble(9);
                if (rs.wasNull()) sigFiss= Double.NaN;
                double sigE14 = rs.getDouble(10);
                if (rs.wasNull()) sigE14= Double.NaN;

                ChartableMaterialId materialId = ENDFMaterial.dbZAStateToMaterialId(z, aStr,state);

                // Only ids of type 1 or 2 are placed in the matrix; rows of any other type are
                // read and dropped.
                switch (materialId.getType()) {
                    case 1:
                    case 2:
                    {
                        CrossMiniMaterialState minimatState = new CrossMiniMaterialState(
                                        materialId,
                                        sig2200, resInteg, gFact);
                        crossMatrix.setMiniMaterialState(minimatState);
                        break;
                    }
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
                try {
                    rs.close();
                } catch (SQLException sqle) {
                    throw new ENDFBaseException(sqle);
                }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException sqle) {
                    throw new ENDFBaseException(sqle);
                }
            }
        }
        return crossMatrix;
    }
}
