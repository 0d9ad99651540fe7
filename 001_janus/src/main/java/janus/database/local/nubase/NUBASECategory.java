/*
 * Serves the single BASIC category of a NUBASE dataset from the nubase_materials table, and every
 * query is limited by the parent dataset's condition. Material lookups add a per-material
 * condition to that one. getMaterialsIds turns each (z, a, state) row into an IsotopeMaterialId,
 * and getMiniMaterialMatrix reads all property columns into NubaseLine objects and caches the
 * matrix it builds. On success each query closes its result set and statement and sets them to
 * null, so the finally block only closes what an exception left open.
 */
package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.local.LocalDatabaseLevel;
import janus.database.minimaterials.NubaseMiniMaterialState;
import janus.database.minimaterials.colormodes.ColorMode;
import janus.database.minimaterials.colormodes.ColorModeNubaseBranching;
import janus.database.minimaterials.colormodes.ColorModeNubaseENSDFYear;
import janus.database.minimaterials.colormodes.ColorModeNubaseHalfLifeContinuous;
import janus.database.minimaterials.colormodes.ColorModeNubaseHalfLifeDiscrete;
import janus.database.minimaterials.colormodes.ColorModeNubaseMassExcess;
import janus.database.minimaterials.colormodes.ColorModeNubaseParity;
import janus.database.minimaterials.colormodes.ColorModeNubaseSpin;
import janus.database.minimaterials.colormodes.ColorModeNubaseSpinParity;
import janus.format.nubase.NUBASE_Exception;
import janus.format.nubase.data.NubaseLine;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class NUBASECategory extends LocalDatabaseLevel implements Category
{
    private static final Logger logger=Logger.getLogger(NUBASECategory.class);

    public NUBASECategory(NUBASEDataset parent)
    {
        super(CategoryId.BASIC,parent);
    }

    public CategoryId getCategoryId() { return (CategoryId)id; }

    protected NUBASEDataset getDataset() { return (NUBASEDataset)parent; }

    public Material getMaterial(MaterialId materialId)
            throws BaseException
    {
        // type 2: isotope
        if (materialId.getType() == 2 && isMaterialPresent(materialId)) {
            // Reached only when the id is of type 2 and isMaterialPresent finds it in this
            // dataset; every other case throws the BaseException below.
            return new NUBASEMaterial(this,(IsotopeMaterialId)materialId);
        }
        else
                throw new BaseException("No "+materialId+" in "+id);
    }

    /**
     * Returns the mat_key of the first row matching both the dataset and material conditions, or
     * -1 when no row matches, so callers must treat -1 as not found.
     */
    int getMaterialMatKey(MaterialId materialId)
        throws BaseException
    {
                StringBuffer sbSql=new StringBuffer();
                sbSql.append("SELECT nubase_materials.mat_key FROM nubase_materials \n");
                sbSql.append("WHERE \n");
                sbSql.append(getDataset().buildDatasetCondition()+"\n");
                sbSql.append(" AND ");
                sbSql.append(NUBASEMaterial.buildMaterialCondition(materialId)+"\n");

                PreparedStatement pst=null;
                ResultSet rs=null;
                try
                {
                                pst=connection.prepareStatement(sbSql.toString());
                                                                rs=pst.executeQuery();
                                boolean exists=rs.next();
                                int result=-1;
                                if (exists) result=rs.getInt(1);
                                                                rs.close(); rs=null;
                                                                pst.close(); pst=null;
                if (exists) return result;
                                else return -1;
                }
                catch (SQLException e)
                {
                        throw new NUBASEBaseException(e);
                }
                finally
                {
                                // Runs only for objects still open after an exception; a failure
                                // while closing here replaces the exception already in flight.
                                if (rs!=null) try {rs.close();} catch (SQLException e) {throw new NUBASEBaseException(e);}
                                if (pst!=null) try {pst.close();} catch (SQLException e) {throw new NUBASEBaseException(e);}
                }
    }

    /**
     * Collects the dataset's distinct isotopes into a TreeSet, so ids come back in
     * IsotopeMaterialId's natural order and repeated rows collapse into one.
     */
    public Set getMaterialsIds()
            throws BaseException
    {
                StringBuffer sbSql=new StringBuffer();
                sbSql.append("SELECT DISTINCT z,a, state \n");
                sbSql.append("FROM nubase_materials \n");
                sbSql.append("WHERE \n");
                sbSql.append(getDataset().buildDatasetCondition()+"\n");

                Set set = new TreeSet();

                PreparedStatement pst=null;
                ResultSet rs=null;
                try
                {
                                pst=connection.prepareStatement(sbSql.toString());
                                rs=pst.executeQuery();
                                while (rs.next())
                                {
                                        int z = rs.getInt(1);
                                        int a = rs.getInt(2);
                                        int state = rs.getInt(3);
                                        // An a of 0 marks a natural element, which this table must
                                        // not hold; a single such row aborts the whole call.
                                        if (a == 0) throw new NUBASEBaseException("NBASE shouldn't contains naturals");
                                        // Passes a minus z as the second argument: a row with
                                        // z=26, a=56, state=0 gives IsotopeMaterialId(26, 30, 0).
                                        IsotopeMaterialId isotopeId = new IsotopeMaterialId(z, a - z, state);
                                        set.add(isotopeId);
                                }
                                rs.close(); rs=null;
                                pst.close(); pst=null;
                                return set;
                }
                catch (SQLException e)
                {
                        throw new NUBASEBaseException(e);
                }
                finally
                {
                                if (rs!=null) try {rs.close();} catch (SQLException e) {throw new NUBASEBaseException(e);}
                                if (pst!=null) try {pst.close();} catch (SQLException e) {throw new NUBASEBaseException(e);}
                }
    }

    /**
     * Lazily built cache for getMiniMaterialMatrix; it stays null until one full query has
     * succeeded.
     */
    private MiniMaterialMatrix matrix=null;
    public MiniMaterialMatrix getMiniMaterialMatrix()
            throws BaseException
    {
        if (matrix == null) {
            // The color modes the matrix can be shown in, in the order listed here.
            MiniMaterialMatrix newMatrix = new MiniMaterialMatrix(new ColorMode[]{
                   ColorModeNubaseBranching.instance,
                   ColorModeNubaseMassExcess.instance,
                   ColorModeNubaseHalfLifeDiscrete.instance,
                   ColorModeNubaseHalfLifeContinuous.instance,
                   ColorModeNubaseSpin.instance,
                   ColorModeNubaseParity.instance,
                   ColorModeNubaseSpinParity.instance,
                   ColorModeNubaseENSDFYear.instance
            });

            StringBuffer sbSql = new StringBuffer();
            // The column order in this SELECT fixes the indexes 1 to 15 read in the loop below, so
            // the two must change together.
            sbSql.append("SELECT z,a, state, \n");
            sbSql.append("  mass_excess, mass_excess_uncertainty, excitation_energy, excitation_energy_uncertainty, \n");
            sbSql.append("  flags, halflife, halflife_unit, halflife_uncertainty, spin_parity, \n");
            sbSql.append("  ensdf_archival_year, nubase_references, decay_modes \n");
            sbSql.append("FROM nubase_materials \n");
            sbSql.append("WHERE \n");
            sbSql.append(getDataset().buildDatasetCondition() + "\n");

            PreparedStatement pst = null;
            ResultSet rs = null;
            try {
                pst = connection.prepareStatement(sbSql.toString());
                rs = pst.executeQuery();
                while (rs.next()) {
                    int z = rs.getInt(1);
                    int a = rs.getInt(2);
                    int state = rs.getInt(3);
                    // Same rule as in getMaterialsIds; the NUBASEBaseException is not an
                    // SQLException, so it passes straight through the finally block.
                    if (a == 0) throw new NUBASEBaseException("NBASE shouldn't contains naturals");
                    IsotopeMaterialId isotopeId = new IsotopeMaterialId(z, a - z, state);
                    // A row whose text fields NubaseLine rejects is logged and left out of the
                    // matrix, while the remaining rows still load.
                    try {
                        NubaseLine nubaseLine = new NubaseLine(isotopeId);
                        nubaseLine.setStrMassExcess(rs.getString(4));
                        nubaseLine.setStrMassExcessUncertainty(rs.getString(5));
                        nubaseLine.setStrExcitationEnergy(rs.getString(6));
                        nubaseLine.setStrExcitationEnergyUncertainty(rs.getString(7));
                        nubaseLine.setStrExcitationEnergyFlags(rs.getString(8));
                        nubaseLine.setStrHalfLife(rs.getString(9));
                        nubaseLine.setStrHalfLifeUnit(rs.getString(10));
                        nubaseLine.setStrHalfLifeUncertainty(rs.getString(11));
                        nubaseLine.setStrSpinParity(rs.getString(12));
                        nubaseLine.setStrENSDFArchivalYear(rs.getString(13));
                        nubaseLine.setStrReference(rs.getString(14));
                        nubaseLine.setStrDecayModes(rs.getString(15));

                        NubaseMiniMaterialState minimatState = new NubaseMiniMaterialState(isotopeId, nubaseLine);
                        newMatrix.setMiniMaterialState(minimatState);
                    }
                    catch (NUBASE_Exception e) {
                        logger.error("Can't build NubaseLine for isotope " + isotopeId, e);
                    }

                }
                rs.close();
                rs = null;
                pst.close();
                pst = null;
                // Assigned only after every row has been read, so an SQLException leaves matrix
                // null and the next call runs the whole query again.
                matrix = newMatrix;
            }
            catch (SQLException e) {
                throw new NUBASEBaseException(e);
            }
            finally {
                if (rs != null) try {
                    rs.close();
                }
                catch (SQLException e) {
                    throw new NUBASEBaseException(e);
                }
                if (pst != null) try {
                    pst.close();
                }
                catch (SQLException e) {
                    throw new NUBASEBaseException(e);
                }
            }
        }
        // Later calls return this same cached instance without querying, so rows written after the
        // first build are not seen.
        return matrix;
    }

    /**
     * Asks the connection whether nubase_materials holds a row that satisfies both the dataset
     * condition and the material condition.
     */
    public boolean isMaterialPresent(MaterialId materialId) throws BaseException
    {
            try {
                    return connection.safeExecuteExistsQuery
                    (
                     new String[] {"nubase_materials"},
                     new String[] {
                     getDataset().buildDatasetCondition(),
                     NUBASEMaterial.buildMaterialCondition(materialId)
                     }
                    );
            }
            catch (SQLException e)
            {
                    throw new NUBASEBaseException(e);
            }
    }
}
