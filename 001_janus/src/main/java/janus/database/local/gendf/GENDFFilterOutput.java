package janus.database.local.gendf;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.ChartableMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.gendf.GENDF_Refs;
import janus.format.gendf.data.GENDF_RawSection;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the GENDF rows of an import: library, material, section and the location of the section
 * in its file. The temperature of a section is that of its raw data; the groups section (MF 1)
 * that opens a temperature gets the temperature of the sections after it.
 */
public class GENDFFilterOutput extends AbstractLocalFilterOutput
{
  private final GENDFSchema schema;

  private final Map keys = new HashMap();

  /** sec_key (Integer) of the groups section waiting for its temperature, by mat_key */
  private final Map pendingGroups = new HashMap();

  public GENDFFilterOutput(LocalConnection connection, File logDirectory) throws BaseException
  {
    super(connection, logDirectory);
    schema = new GENDFSchema(connection);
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
    if (location == null || location.getFile() == null)
      throw new FormatFilterOutputException("GENDF data can only be indexed from a file");
    GENDF_Refs gendfRefs = (GENDF_Refs) formatRefs;
    MaterialId materialId = refs.getMaterialId();
    if (!(materialId instanceof ChartableMaterialId))
      throw new FormatFilterOutputException("Can't store material " + materialId);
    int z = ((ChartableMaterialId) materialId).getZ();
    int a = materialId instanceof IsotopeMaterialId ? ((IsotopeMaterialId) materialId).getA() : 0;
    int state = materialId instanceof IsotopeMaterialId ? ((IsotopeMaterialId) materialId).getState() : 0;
    try
    {
      Integer libKey = getKey("gendf_libraries", "lib_key", new String[] { "lib_name" }, new Object[] { refs.getDatasetId().getName() });
      Integer matKey = getKey("gendf_materials", "mat_key", new String[] { "lib_key", "z", "a", "state" }, new Object[] { libKey, new Integer(z),
          new Integer(a), new Integer(state) });
      Double temperature = data instanceof GENDF_RawSection ? new Double(((GENDF_RawSection) data).getTEMP().doubleValue()) : null;
      int secKey = nextKey("gendf_sections", "sec_key");
      update("INSERT INTO gendf_sections (sec_key, mat_key, mat, mf, mt, temperature) VALUES (?,?,?,?,?,?)", new Object[] { new Integer(secKey), matKey,
          new Integer(gendfRefs.getMAT()), new Integer(gendfRefs.getMF()), new Integer(gendfRefs.getMT()), temperature });
      if (temperature == null)
        pendingGroups.put(matKey, new Integer(secKey));
      else if (pendingGroups.containsKey(matKey))
        update("UPDATE gendf_sections SET temperature=? WHERE sec_key=?", new Object[] { temperature, pendingGroups.remove(matKey) });
      String fileName = connection.getFileName(location.getFile());
      String zipEntry = location.getZipEntry() == null ? null : location.getZipEntry().getName();
      Integer fileKey = getKey("gendf_files", "file_key", new String[] { "file_name", "zip_entry" }, new Object[] { fileName, zipEntry });
      update("INSERT INTO gendf_locations (file_key, sec_key, loc_offset, loc_length) VALUES (?,?,?,?)", new Object[] { fileKey, new Integer(secKey),
          new Long(location.getOffset()), new Long(location.getLength()) });
    }
    catch (SQLException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  /**
   * The key of the row with these values, inserted when there is none.
   */
  private Integer getKey(String table, String keyColumn, String[] columns, Object[] values) throws SQLException
  {
    StringBuffer cacheKey = new StringBuffer(table);
    StringBuffer where = new StringBuffer();
    StringBuffer insertColumns = new StringBuffer(keyColumn);
    StringBuffer insertValues = new StringBuffer("?");
    for (int i = 0; i < columns.length; i++)
    {
      cacheKey.append(' ').append(values[i]);
      where.append(i > 0 ? " AND " : " WHERE ").append(columns[i]).append(values[i] == null ? " IS NULL" : "=?");
      insertColumns.append(", ").append(columns[i]);
      insertValues.append(",?");
    }
    Integer key = (Integer) keys.get(cacheKey.toString());
    if (key != null)
      return key;
    PreparedStatement pst = connection.prepareStatement("SELECT " + keyColumn + " FROM " + table + where);
    try
    {
      for (int i = 0, p = 1; i < values.length; i++)
        if (values[i] != null)
          pst.setObject(p++, values[i]);
      ResultSet rs = pst.executeQuery();
      if (rs.next())
        key = new Integer(rs.getInt(1));
      rs.close();
    }
    finally
    {
      pst.close();
    }
    if (key == null)
    {
      key = new Integer(nextKey(table, keyColumn));
      Object[] row = new Object[values.length + 1];
      row[0] = key;
      System.arraycopy(values, 0, row, 1, values.length);
      update("INSERT INTO " + table + " (" + insertColumns + ") VALUES (" + insertValues + ")", row);
    }
    keys.put(cacheKey.toString(), key);
    return key;
  }

  private int nextKey(String table, String column) throws SQLException
  {
    return connection.getPolicy().nextvalForTable(connection, table, column);
  }

  private void update(String sql, Object[] values) throws SQLException
  {
    PreparedStatement pst = connection.prepareStatement(sql);
    try
    {
      for (int i = 0; i < values.length; i++)
        if (values[i] == null)
          pst.setNull(i + 1, java.sql.Types.NULL);
        else
          pst.setObject(i + 1, values[i]);
      pst.executeUpdate();
    }
    finally
    {
      pst.close();
    }
  }

  public void doCommitOperations() throws BaseException
  {
  }

  public void doCloseOperations() throws BaseException
  {
    schema.addConstraints();
  }
}
