/*
 * Tells which datablocks a material has in its category, and builds them from its endf_sections
 * rows and, for INTER_NEUTRON datasets, from its endf_covariances rows. Sections are found by
 * mat_key, but covariances by MAT within the dataset condition, so the creator must give both.
 * Datablock ids come from MF/MT pairs through ENDF_DatabaseIdConverter, and only those of the
 * parent category are kept; covariance group bounds (content 1) appear as the general information.
 * getDatablock gathers the sections, the covariances and, for cross sections, the integral data of
 * endf_inter into one ENDFDatablock, and SQL failures are wrapped in ENDFBaseException.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MATMaterialId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.jdbc.policies.H2Policy;

/**
 * One endf_materials row seen from a category: its datablocks are its sections (and, for incident
 * neutrons, its covariances) that fall in the category.
 */
public class ENDFMaterial extends LocalDatabaseLevel implements Material
{
  private static final Logger logger = Logger.getLogger(ENDFMaterial.class);

  /**
   * Key of the endf_materials row; it selects the sections.
   */
  private final int mat_key;

  /**
   * NSUB handed to each section of a built datablock.
   */
  private final int nsub;

  /**
   * MAT compared with mat1 and mat2 of the covariances.
   */
  private final int mat;

  public ENDFMaterial(ENDFCategory parent, MaterialId id, int mat_key, int nsub, int mat)
  {
    super(id, parent);
    this.mat_key = mat_key;
    this.nsub = nsub;
    this.mat = mat;
  }

  public MaterialId getMaterialId()
  {
    return (MaterialId) id;
  }

  private ENDFCategory getCategory()
  {
    return (ENDFCategory) parent;
  }

  private boolean isCovariancesPossible()
  {
    // Only datasets of the INTER_NEUTRON datatype have covariances; for other datasets no
    // covariance query is made.
    return DataTypeId.INTER_NEUTRON.equals(getCategory().getDataset().getDatatype().getDatatypeId());
  }

  /**
   * The material of the a column: an integer A (0 for the natural element), or a compound code.
   */
  public static ChartableMaterialId dbZAStateToMaterialId(int z, String a, int state)
  {
    int A;
    try
    {
      // The value is trimmed first, so " 56" parses to 56. A text that does not parse becomes a
      // CompoundMaterialId with the trimmed code.
      A = Integer.parseInt(a.trim());
    }
    catch (NumberFormatException e)
    {
      return new CompoundMaterialId(z, a.trim());
    }
    return ENDF_DatabaseIdConverter.ZA2MaterialId(z, A, state);
  }

  /**
   * Condition on the z, a, state (or mat) columns of endf_materials, bracketed.
   */
  public static String buildMaterialCondition(MaterialId materialId) throws ENDFBaseException
  {
    switch (materialId.getType())
    {
      case MaterialId.NATURAL:
        // The a column is text, so its values are quoted, as in a='0' for the natural element.
        return "(z=" + ((NaturalMaterialId) materialId).getZ() + " AND a='0')";
      case MaterialId.ISOTOPIC:
      {
        IsotopeMaterialId iso = (IsotopeMaterialId) materialId;
        // Only isotopes also match the state; natural elements and compounds do not.
        return "(z=" + iso.getZ() + " AND a='" + iso.getA() + "' AND state=" + iso.getState() + ")";
      }
      case MaterialId.COMPOUND:
      {
        CompoundMaterialId comp = (CompoundMaterialId) materialId;
        // Single quotes in the code are doubled, so the SQL literal keeps them.
        return "(z=" + comp.getZ() + " AND a='" + comp.getCompoundCode().replace("'", "''") + "')";
      }
      case MaterialId.ENDF_MAT:
        // A MAT material is matched by its mat column alone.
        return "(mat=" + ((MATMaterialId) materialId).getMAT() + ")";
      default:
        throw new ENDFBaseException("Can't build a condition for material " + materialId);
    }
  }

  private boolean isH2() throws SQLException
  {
    return connection.getPolicy() == H2Policy.instance;
  }

  /**
   * The datablocks of the sections in this category, plus the covariance ones.
   */
  public Set getDatablocksIds() throws BaseException
  {
    Set result = new TreeSet();
    CategoryId categoryId = getCategory().getCategoryId();
    // DISTINCT and UNION remove repeated MF/MT pairs before they are converted.
    StringBuffer sbSql = new StringBuffer("SELECT DISTINCT mf, mt FROM endf_sections WHERE mat_key=?");
    if (isCovariancesPossible())
    {
      String datasetCondition = getCategory().getDataset().buildDatasetCondition(null);
      // Group bounds (content 1) are left out here and added below as the general information;
      // each side is matched by MAT, not by mat_key.
      sbSql.append(" UNION SELECT mf1, mt1 FROM endf_covariances WHERE ").append(datasetCondition).append(" AND mat1=? AND content <> 1");
      sbSql.append(" UNION SELECT mf2, mt2 FROM endf_covariances WHERE ").append(datasetCondition).append(" AND mat2=? AND content <> 1");
    }
    PreparedStatement pst = null;
    ResultSet rs = null;
    try
    {
      pst = connection.prepareStatement(sbSql.toString());
      // The parameters follow the SQL: mat_key for the sections, then the MAT once for each
      // covariance side.
      pst.setInt(1, mat_key);
      if (isCovariancesPossible())
      {
        pst.setInt(2, mat);
        pst.setInt(3, mat);
      }
      rs = pst.executeQuery();
      while (rs.next())
      {
        int mf = rs.getInt(1);
        int mt = rs.getInt(2);
        try
        {
          // One MF/MT pair may map to several category and datablock pairs. Only those of this
          // category are kept, and the TreeSet drops duplicates.
          ENDF_DatabaseIdConverter.CategoryIdDatablockId[] ids = ENDF_DatabaseIdConverter.MfMt2CategoryIdDatablockId(mf, mt, true);
          for (int i = 0; i < ids.length; i++)
            if (ids[i].getCategoryId().equals(categoryId))
              result.add(ids[i].getDatablockId());
        }
        catch (ENDF_Exception e)
        {
          // A pair that cannot be converted is logged and skipped rather than failing the whole
          // list.
          logger.warn("Cannot convert (MF=" + mf + ",MT=" + mt + ")");
        }
      }
      // The handles are set to null after closing, so the finally block does not close them again.
      rs.close();
      rs = null;
      pst.close();
      pst = null;
    }
    catch (SQLException e)
    {
      throw new ENDFBaseException(e);
    }
    finally
    {
      close(rs, pst);
    }
    // Covariance group bounds in the category make the general information appear, even when no
    // section maps to it.
    if (isCovariancesPossible() && hasCovariancesGroups())
      result.add(MaterialDatablockId.GENERAL_INFORMATION);
    return result;
  }

  public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException
  {
    // The whole set is rebuilt on each call.
    return getDatablocksIds().contains(datablockId);
  }

  /**
   * Parses the sections and covariances of the datablock. The general information of the cross
   * sections also gets the integral data of endf_inter, when there are some.
   */
  public DataBlock getDatablock(DataBlockId datablockId) throws BaseException
  {
    CategoryId categoryId = getCategory().getCategoryId();
    List sections = new ArrayList();
    PreparedStatement pst = null;
    ResultSet rs = null;
    try
    {
      // Sections come in MF and then MT order, and the database kind is passed on to
      // buildDatablockCondition.
      pst = connection.prepareStatement("SELECT sec_key, mf, mt FROM endf_sections WHERE mat_key=? AND "
          + ENDFDatablock.buildDatablockCondition("mf", "mt", categoryId, datablockId, isH2()) + " ORDER BY mf, mt");
      pst.setInt(1, mat_key);
      rs = pst.executeQuery();
      while (rs.next())
        sections.add(new ENDFDatablock.DatabaseSection(rs.getInt(1), nsub, mat, rs.getInt(2), rs.getInt(3)));
      rs.close();
      rs = null;
      pst.close();
      pst = null;
    }
    catch (SQLException e)
    {
      throw new ENDFBaseException(e);
    }
    finally
    {
      close(rs, pst);
    }
    List covariances = isCovariancesPossible() ? getDatablockCovariances(datablockId) : new ArrayList();
    ENDFMaterialIntegralData integralData = null;
    // Integral data is looked up only for the general information of the cross sections.
    if (CategoryId.CROSS.equals(categoryId) && MaterialDatablockId.GENERAL_INFORMATION.equals(datablockId) && hasIntegralData())
      integralData = ENDFMaterialIntegralData.buildMaterialIntegralData(this);
    // The call fails only when all three sources are empty.
    if (sections.isEmpty() && covariances.isEmpty() && integralData == null)
      throw new BaseException("No " + datablockId + " in " + id);
    ENDFDatablock datablock = new ENDFDatablock(datablockId, this, sections, covariances);
    if (integralData != null)
      datablock.addData(integralData);
    return datablock;
  }

  /**
   * The covariances where this material is on either side, in the datablock (content 1: the
   * general information, in the category).
   */
  private List getDatablockCovariances(DataBlockId datablockId) throws BaseException
  {
    CategoryId categoryId = getCategory().getCategoryId();
    StringBuffer sbSql = new StringBuffer("SELECT cov_key, format, content, mat1, mf1, mt1, mat2, mf2, mt2 FROM endf_covariances WHERE ");
    sbSql.append(getCategory().getDataset().buildDatasetCondition(null)).append(" AND (mat1=? OR mat2=?) AND ");
    // The general information takes the group-bound rows that have either side in the category.
    // Any other datablock takes the other rows that have either side in that datablock.
    if (MaterialDatablockId.GENERAL_INFORMATION.equals(datablockId))
      sbSql.append("content = 1 AND (").append(ENDFCategory.buildCategoryCondition("mf1", "mt1", categoryId)).append(" OR ")
          .append(ENDFCategory.buildCategoryCondition("mf2", "mt2", categoryId)).append(")");
    else
      sbSql.append("content <> 1 AND (").append(ENDFDatablock.buildDatablockCondition("mf1", "mt1", categoryId, datablockId, false))
          .append(" OR ").append(ENDFDatablock.buildDatablockCondition("mf2", "mt2", categoryId, datablockId, false)).append(")");
    List result = new ArrayList();
    PreparedStatement pst = null;
    ResultSet rs = null;
    try
    {
      pst = connection.prepareStatement(sbSql.toString());
      // Both parameters are the MAT, one for each side.
      pst.setInt(1, mat);
      pst.setInt(2, mat);
      rs = pst.executeQuery();
      while (rs.next())
        result.add(new ENDFDatablock.DatabaseCovariance(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6),
            rs.getInt(7), rs.getInt(8), rs.getInt(9)));
      rs.close();
      rs = null;
      pst.close();
      pst = null;
      return result;
    }
    catch (SQLException e)
    {
      throw new ENDFBaseException(e);
    }
    finally
    {
      close(rs, pst);
    }
  }

  private boolean hasIntegralData() throws BaseException
  {
    try
    {
      // The conditions join endf_inter to endf_materials and match the material through
      // buildMaterialCondition.
      return connection.safeExecuteExistsQuery(new String[] { "endf_inter", "endf_materials" }, new String[] { ENDFSchema.getJoinMaterialsInter(),
          buildMaterialCondition(getMaterialId()) });
    }
    catch (SQLException e)
    {
      throw new ENDFBaseException(e);
    }
  }

  private boolean hasCovariancesGroups() throws BaseException
  {
    CategoryId categoryId = getCategory().getCategoryId();
    try
    {
      // Exists query for group-bound rows (content 1) of this dataset where this MAT is on either
      // side and either side falls in the category.
      return connection.safeExecuteExistsQuery(new String[] { "endf_covariances" }, new String[] {
          getCategory().getDataset().buildDatasetCondition(null), "mat1=" + mat + " OR mat2=" + mat, "content=1",
          ENDFCategory.buildCategoryCondition("mf1", "mt1", categoryId) + " OR " + ENDFCategory.buildCategoryCondition("mf2", "mt2", categoryId) });
    }
    catch (SQLException e)
    {
      throw new ENDFBaseException(e);
    }
  }

  /**
   * Closes whatever is still open, and wraps a failure while closing as well.
   */
  private static void close(ResultSet rs, PreparedStatement pst) throws ENDFBaseException
  {
    try
    {
      if (rs != null)
        rs.close();
      if (pst != null)
        pst.close();
    }
    catch (SQLException e)
    {
      throw new ENDFBaseException(e);
    }
  }
}
