/*
 * Serves one material of a GENDF library: each temperature stored in gendf_sections is one
 * datablock. To build a datablock, it selects that temperature's sections with their file
 * locations, reads their bytes back into a one-material tape in MF and MT order, and parses that
 * tape with GENDF_Filter. Receiver keeps the groups data and raw sections that the parse reports.
 * GENDF_Builder2 then combines them with the MF 3 MT numbers collected while the tape was written.
 * The SQL conditions come from the dataset condition and from buildMaterialCondition, which are
 * joined in buildSectionsQuery.
 */
package janus.database.local.gendf;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.ChartableMaterialId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.IsotopeMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.gendf.TemperatureId;
import janus.database.local.LocalDatabaseLevel;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.gendf.GENDF_Filter;
import janus.format.gendf.data.GENDF_Builder2;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.format.gendf.data.GENDF_RawSection;
import janus.format.packed.gendf.PackedGENDFPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A material of a GENDF library: one datablock per temperature. A datablock is built by reading
 * the sections of the temperature back from the files, as a one-material tape, and grouping them.
 */
public class GENDFMaterial extends LocalDatabaseLevel implements Material
{
  /** the NSUB of the sections of a packed GENDF file (neutron data) */
  private static final int PACKED_NSUB = 10;

  /** the data part of FEND, MEND and TEND lines */
  private static final String ZERO_CONT = " 0.000000+0 0.000000+0          0          0          0          0";

  public GENDFMaterial(GENDFCategory parent, ChartableMaterialId id)
  {
    super(id, parent);
  }

  public MaterialId getMaterialId()
  {
    return (MaterialId) id;
  }

  /**
   * Condition on the z, a, state columns (a is 0 for a natural element).
   */
  static String buildMaterialCondition(MaterialId materialId)
  {
    // Example: an isotope with Z 26, A 56 and state 0 gives (z=26 AND a=56 AND state=0). Any type
    // other than natural or isotopic gives (0=1), which matches no row.
    switch (materialId.getType())
    {
      case MaterialId.NATURAL:
        return "(z=" + ((ChartableMaterialId) materialId).getZ() + " AND a=0)";
      case MaterialId.ISOTOPIC:
        IsotopeMaterialId iso = (IsotopeMaterialId) materialId;
        return "(z=" + iso.getZ() + " AND a=" + iso.getA() + " AND state=" + iso.getState() + ")";
      default:
        return "(0=1)";
    }
  }

  private String buildSectionsQuery(String columns)
  {
    // The replaceAll prefixes the columns with the materials alias. Example: (z=26 AND a=0)
    // becomes (m.z=26 AND m.a=0). The \b keeps "state=" from being matched as "a=" inside it.
    return "SELECT " + columns + " FROM gendf_sections s INNER JOIN gendf_materials m ON m.mat_key = s.mat_key WHERE m."
        + ((GENDFCategory) parent).getDataset().buildDatasetCondition() + " AND " + buildMaterialCondition(getMaterialId()).replaceAll("\\b(z|a|state)=", "m.$1=");
  }

  public Set getDatablocksIds() throws BaseException
  {
    Set result = new TreeSet();
    try
    {
      // Rows with a NULL temperature, meaning groups sections that never received one, are left
      // out, so they never form a datablock.
      PreparedStatement pst = connection.prepareStatement(buildSectionsQuery("DISTINCT s.temperature") + " AND s.temperature IS NOT NULL");
      try
      {
        ResultSet rs = pst.executeQuery();
        while (rs.next())
          result.add(new TemperatureId(rs.getDouble(1)));
        rs.close();
      }
      finally
      {
        pst.close();
      }
    }
    catch (SQLException e)
    {
      throw new GENDFBaseException(e);
    }
    return result;
  }

  public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException
  {
    // Runs the temperature query each time it is called, so getDatablock queries the base once
    // more before it reads the tape.
    return getDatablocksIds().contains(datablockId);
  }

  public DataBlock getDatablock(DataBlockId datablockId) throws BaseException
  {
    if (!isDatablockPresent(datablockId))
      throw new GENDFBaseException("No " + datablockId + " in " + id);
    double temperature = ((TemperatureId) datablockId).getTemperature();
    Receiver receiver = new Receiver();
    List mts = new ArrayList();
    // readTape fills mts with the MT of each MF 3 section, in the same order as the sections on
    // the tape.
    byte[] tape = readTape(temperature, mts);
    try
    {
      // The tape is parsed from memory with a debug logger, and everything the filter reports goes
      // to the receiver.
      new GENDF_Filter(new ENDFLike_InputStream(new ByteArrayInputStream(tape), new Position((InputStream) null))).parse(receiver,
          new FormatFilterLoggerDebug(), null, null);
    }
    catch (IOException e)
    {
      throw new GENDFBaseException("Parse : IO", e);
    }
    catch (FormatFilterOutputException e)
    {
      throw new GENDFBaseException("Parse : FFO", e);
    }
    if (receiver.groupsData == null)
      throw new GENDFBaseException("No groups data for " + id + " at " + datablockId);
    GENDF_Builder2 builder = new GENDF_Builder2(receiver.groupsData);
    // The i-th raw section is paired with the i-th MT in mts. The pairing relies on the parse
    // reporting one raw section per MF 3 section, in tape order.
    for (int i = 0; i < receiver.rawSections.size(); i++)
      builder.addRawSection((GENDF_RawSection) receiver.rawSections.get(i), ((Integer) mts.get(i)).intValue(), temperature);
    Map result = builder.getResult();
    // The builder may return datablocks for several ids. Only the one asked for is kept, and its
    // absence is an error.
    DataBlock datablock = (DataBlock) result.get(datablockId);
    if (datablock == null)
      throw new GENDFBaseException("No " + datablockId + " in " + id);
    datablock.setParent(this);
    return datablock;
  }

  /**
   * The sections of the temperature, in MF and MT order, as a tape of one material: TPID, the
   * sections, a FEND after each file, MEND and TEND.
   * 
   * @param mts receives the MT of each MF 3 section, in tape order.
   */
  private byte[] readTape(double temperature, List mts) throws BaseException
  {
    ByteArrayOutputStream sections = new ByteArrayOutputStream();
    int mat = 0;
    try
    {
      // The replaceFirst adds the location and file joins right after the sections table. The
      // ORDER BY s.mf, s.mt gives each file's sections one after another, which the FEND logic
      // needs.
      PreparedStatement pst = connection.prepareStatement(buildSectionsQuery("f.file_name, f.zip_entry, l.loc_offset, l.loc_length, s.mf, s.mt, s.mat").replaceFirst(
          " FROM gendf_sections s", " FROM gendf_sections s INNER JOIN gendf_locations l ON l.sec_key = s.sec_key INNER JOIN gendf_files f ON f.file_key = l.file_key")
          + " AND s.temperature=? ORDER BY s.mf, s.mt");
      try
      {
        pst.setDouble(1, temperature);
        ResultSet rs = pst.executeQuery();
        int mf = -1;
        while (rs.next())
        {
          // mf starts at -1, so no FEND comes before the first section. At each change of MF, a
          // FEND is written with the MAT of the previous section, because mat is updated only
          // after this line.
          if (mf >= 0 && rs.getInt(5) != mf)
            sections.write(line(ZERO_CONT, mat, 0).getBytes("ASCII"));
          mf = rs.getInt(5);
          // Example: rows MF 1 MT 451, MF 3 MT 1, MF 3 MT 2, MF 6 MT 2 give mts = [1, 2]. They
          // also give FEND lines after MF 1 and MF 3, and the last FEND comes after the loop.
          if (mf == 3)
            mts.add(new Integer(rs.getInt(6)));
          mat = rs.getInt(7);
          InputStream in = connection.openStream(rs.getString(1), rs.getString(2), new PackedGENDFPath(PACKED_NSUB, mat, mf, rs.getInt(6)), rs.getLong(3),
              rs.getLong(4));
          try
          {
            // The whole stored section is copied byte by byte until the stream ends. Its length
            // comes from loc_length through openStream.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0;)
              sections.write(buffer, 0, n);
          }
          finally
          {
            in.close();
          }
        }
        rs.close();
      }
      finally
      {
        pst.close();
      }
      ByteArrayOutputStream tape = new ByteArrayOutputStream();
      // The tape opens with a text line using MAT 1. After the sections, it gets the last file's
      // FEND, a MEND with MAT 0 and a TEND with MAT -1. With no rows, mat stays 0 and that FEND
      // carries MAT 0.
      tape.write(line(padRight("GENDF material read from a local base"), 1, 0).getBytes("ASCII"));
      sections.writeTo(tape);
      tape.write((line(ZERO_CONT, mat, 0) + line(ZERO_CONT, 0, 0) + line(ZERO_CONT, -1, 0)).getBytes("ASCII"));
      return tape.toByteArray();
    }
    catch (SQLException e)
    {
      throw new GENDFBaseException(e);
    }
    catch (IOException e)
    {
      throw new GENDFBaseException(e);
    }
  }

  /**
   * Pads the text to 66 columns so that the MAT field begins where it does on every other line.
   * Longer text is left as it is.
   */
  private static String padRight(String s)
  {
    StringBuffer sb = new StringBuffer(s);
    while (sb.length() < 66)
      sb.append(' ');
    return sb.toString();
  }

  /**
   * A line with MF=0 and MT=0.
   */
  private static String line(String data, int mat, int mf)
  {
    StringBuffer sb = new StringBuffer(data);
    String matStr = Integer.toString(mat);
    for (int i = matStr.length(); i < 4; i++)
      sb.append(' ');
    return sb.append(matStr).append(' ').append(mf).append("  0    0\n").toString();
  }

  /**
   * Keeps the groups data and the raw sections of the tape.
   */
  private static class Receiver implements FormatFilterOutput
  {
    GENDF_GroupsData groupsData;

    List rawSections = new ArrayList();

    public ArcDicProvider getDicProvider()
    {
      return ArcDicResourceProvider.INSTANCE;
    }

    public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
    {
      // If the tape holds more than one groups data, the last one reported is kept. Other data
      // types are ignored.
      if (data instanceof GENDF_GroupsData)
        groupsData = (GENDF_GroupsData) data;
      else if (data instanceof GENDF_RawSection)
        rawSections.add(data);
    }
  }
}
