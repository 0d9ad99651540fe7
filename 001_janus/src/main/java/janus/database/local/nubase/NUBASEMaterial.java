/*
 * Serves one nuclide of a NUBASE version. It has a single datablock, NUBASE_INFO, which is rebuilt
 * on each request from the nuclide's row in nubase_materials as a NubaseLine. The category
 * resolves the nuclide to its mat_key, and the row's text columns are copied unchanged into the
 * line's setters.
 */
package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.local.LocalDatabaseLevel;
import janus.format.nubase.NUBASE_Exception;
import janus.format.nubase.data.NubaseLine;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Set;

/**
 * A nuclide of a NUBASE version: its one datablock holds the NUBASE line rebuilt from its row.
 */
public class NUBASEMaterial extends LocalDatabaseLevel implements Material
{
  public NUBASEMaterial(NUBASECategory parent, IsotopeMaterialId id)
  {
    super(id, parent);
  }

  public MaterialId getMaterialId()
  {
    return (MaterialId) id;
  }

  /**
   * Condition on z, a and state; only isotopes are in NUBASE, any other material matches nothing.
   */
  static String buildMaterialCondition(MaterialId materialId)
  {
    // Example: an isotope with Z 26, A 56 and state 0 gives (z=26 AND a=56 AND state=0). A natural
    // element gives (0=1), which matches no row.
    if (materialId.getType() != MaterialId.ISOTOPIC)
      return "(0=1)";
    IsotopeMaterialId iso = (IsotopeMaterialId) materialId;
    return "(z=" + iso.getZ() + " AND a=" + iso.getA() + " AND state=" + iso.getState() + ")";
  }

  public Set getDatablocksIds() throws BaseException
  {
    // The answer does not depend on the base: every nuclide reports exactly this one datablock.
    return Collections.singleton(MaterialDatablockId.NUBASE_INFO);
  }

  public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException
  {
    return MaterialDatablockId.NUBASE_INFO.equals(datablockId);
  }

  public DataBlock getDatablock(DataBlockId datablockId) throws BaseException
  {
    // The key is looked up only for NUBASE_INFO; any other id gives -1. A negative key from either
    // branch ends in the "No ... in ..." exception.
    int matKey = isDatablockPresent(datablockId) ? ((NUBASECategory) parent).getMaterialMatKey(getMaterialId()) : -1;
    if (matKey < 0)
      throw new NUBASEBaseException("No " + datablockId + " in " + id);
    try
    {
      PreparedStatement pst = connection.prepareStatement("SELECT mass_excess, mass_excess_uncertainty, excitation_energy, excitation_energy_uncertainty, "
          + "flags, halflife, halflife_unit, halflife_uncertainty, spin_parity, ensdf_archival_year, nubase_references, decay_modes "
          + "FROM nubase_materials WHERE mat_key=?");
      try
      {
        pst.setInt(1, matKey);
        ResultSet rs = pst.executeQuery();
        rs.next();
        // Every column is read as a string and handed to its setter, so the line keeps the stored
        // text. Setter failures arrive as NUBASE_Exception and are wrapped below.
        NubaseLine line = new NubaseLine((IsotopeMaterialId) id);
        line.setStrMassExcess(rs.getString(1));
        line.setStrMassExcessUncertainty(rs.getString(2));
        line.setStrExcitationEnergy(rs.getString(3));
        line.setStrExcitationEnergyUncertainty(rs.getString(4));
        line.setStrExcitationEnergyFlags(rs.getString(5));
        line.setStrHalfLife(rs.getString(6));
        line.setStrHalfLifeUnit(rs.getString(7));
        line.setStrHalfLifeUncertainty(rs.getString(8));
        line.setStrSpinParity(rs.getString(9));
        line.setStrENSDFArchivalYear(rs.getString(10));
        line.setStrReference(rs.getString(11));
        line.setStrDecayModes(rs.getString(12));
        rs.close();
        DataBlock datablock = new DataBlock(MaterialDatablockId.NUBASE_INFO);
        datablock.setParent(this);
        datablock.addData(line);
        return datablock;
      }
      finally
      {
        // Closing the statement in the finally block also releases the result set when a setter
        // throws before rs.close is reached.
        pst.close();
      }
    }
    catch (SQLException e)
    {
      throw new NUBASEBaseException(e);
    }
    catch (NUBASE_Exception e)
    {
      throw new NUBASEBaseException(e);
    }
  }
}
