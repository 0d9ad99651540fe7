/*
 * Receives parsed GENDF sections during an import and writes their rows: the library and material,
 * one gendf_sections row per section, and a gendf_locations row that points into the source file.
 * A section whose data is not a raw section gets no temperature of its own, and its key waits in
 * pendingGroups until the next raw section of the same material supplies one. The schema is
 * created when the object is built, and its foreign keys are added only at close, after all rows
 * are in.
 */
package janus.database.local.gendf;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.local.AbstractLocalKeysFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.gendf.GENDF_Refs;
import janus.format.gendf.data.GENDF_RawSection;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the GENDF rows of an import: library, material, section and the location of the section
 * in its file. The temperature of a section is that of its raw data; the groups section (MF 1)
 * that opens a temperature gets the temperature of the sections after it.
 */
public class GENDFFilterOutput extends AbstractLocalKeysFilterOutput
{
  private final GENDFSchema schema;

  /** sec_key (Integer) of the groups section waiting for its temperature, by mat_key */
  private final Map pendingGroups = new HashMap();

  public GENDFFilterOutput(LocalConnection connection, File logDirectory) throws BaseException
  {
    super(connection, logDirectory);
    schema = new GENDFSchema(connection);
    // The tables must exist before the first putImpl, so they are created in the constructor.
    schema.createSchema();
  }

  public ArcDicProvider getDicProvider()
  {
    return ArcDicResourceProvider.INSTANCE;
  }

  public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
  {
    if (!(formatRefs instanceof GENDF_Refs))
      throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
    // Only file locations are accepted, because the stored offset and length are used later to
    // read each section back from its file.
    if (location == null || location.getFile() == null)
      throw new FormatFilterOutputException("GENDF data can only be indexed from a file");
    GENDF_Refs gendfRefs = (GENDF_Refs) formatRefs;
    MaterialId materialId = refs.getMaterialId();
    if (!(materialId instanceof ChartableMaterialId))
      throw new FormatFilterOutputException("Can't store material " + materialId);
    int z = ((ChartableMaterialId) materialId).getZ();
    // A natural element, which is not an IsotopeMaterialId, is stored with a = 0 and state = 0.
    // This matches the natural condition of GENDFMaterial, (z=Z AND a=0).
    int a = materialId instanceof IsotopeMaterialId ? ((IsotopeMaterialId) materialId).getA() : 0;
    int state = materialId instanceof IsotopeMaterialId ? ((IsotopeMaterialId) materialId).getState() : 0;
    try
    {
      // The library row is found by its name. The material row is found by (lib_key, z, a, state),
      // so each material appears once per library.
      Integer libKey = getKey("gendf_libraries", "lib_key", "lib_name", new Object[] { refs.getDatasetId().getName() });
      Integer matKey = getKey("gendf_materials", "mat_key", "lib_key, z, a, state", new Object[] { libKey, new Integer(z),
          new Integer(a), new Integer(state) });
      // Only a GENDF_RawSection carries a temperature. Any other data gives null here and becomes
      // a pending groups section.
      Double temperature = data instanceof GENDF_RawSection ? new Double(((GENDF_RawSection) data).getTEMP().doubleValue()) : null;
      int secKey = nextKey("gendf_sections", "sec_key").intValue();
      update("INSERT INTO gendf_sections (sec_key, mat_key, mat, mf, mt, temperature) VALUES (?,?,?,?,?,?)", new Object[] { new Integer(secKey), matKey,
          new Integer(gendfRefs.getMAT()), new Integer(gendfRefs.getMF()), new Integer(gendfRefs.getMT()), temperature });
      // Example: sections MF 1, then MF 3 MT 1 at temperature 300. The MF 1 row is inserted with a
      // NULL temperature and waits; the MF 3 row is inserted with 300, and the MF 1 row is then
      // updated to 300.
      if (temperature == null)
        pendingGroups.put(matKey, new Integer(secKey));
      else if (pendingGroups.containsKey(matKey))
        update("UPDATE gendf_sections SET temperature=? WHERE sec_key=?", new Object[] { temperature, pendingGroups.remove(matKey) });
      // The file key is looked up or assigned through getFileKey on gendf_files. The offset and
      // length are stored as longs, matching the BIGINT columns.
      update("INSERT INTO gendf_locations (file_key, sec_key, loc_offset, loc_length) VALUES (?,?,?,?)", new Object[] { getFileKey("gendf_files", location), new Integer(secKey),
          new Long(location.getOffset()), new Long(location.getLength()) });
    }
    catch (SQLException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  public void doCommitOperations() throws BaseException
  {
  }

  public void doCloseOperations() throws BaseException
  {
    // Foreign keys are added only after all rows are written, so the insert order within an import
    // does not matter to them.
    schema.addConstraints();
  }
}
