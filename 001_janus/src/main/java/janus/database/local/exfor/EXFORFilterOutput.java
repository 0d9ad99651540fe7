package janus.database.local.exfor;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.BaseException;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.EXFOR_Refs;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the EXFOR rows of an import: the entry, the pointer of each data set, and the components
 * of its reaction (SF1 to SF9, quantity, modifiers, point count, target and product). The lookup
 * tables follow at commit.
 */
public class EXFORFilterOutput extends AbstractLocalFilterOutput
{
  private final EXFORSchema schema;

  /** ptr_key (Integer) by "acc subacc ptr" */
  private final Map ptrKeys = new HashMap();

  public EXFORFilterOutput(LocalConnection connection, File logDirectory) throws BaseException
  {
    super(connection, logDirectory);
    schema = new EXFORSchema(connection);
    schema.createSchema(false);
  }

  public ArcDicProvider getDicProvider() throws FormatFilterOutputException
  {
    try
    {
      return new EXFORDicProvider(connection);
    }
    catch (BaseException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  /**
   * A data set is put once per datablock its reaction reaches; its rows are written at the first
   * put.
   */
  public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
  {
    if (!(formatRefs instanceof EXFOR_Refs) || !(data instanceof EXFOR_Data))
      throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
    EXFOR_Data exforData = (EXFOR_Data) data;
    String acc = ((EXFOR_Refs) formatRefs).getAccessionNumber();
    int subacc = ((EXFOR_Refs) formatRefs).getSubaccessionNumber();
    Character pointer = exforData.getEXFOR_DataId().getPointer();
    String ptrName = acc + " " + subacc + " " + pointer;
    if (ptrKeys.containsKey(ptrName))
      return;
    try
    {
      if (!connection.safeExecuteExistsQuery("exfor_entries", "acc='" + acc.replace("'", "''") + "'"))
        update("INSERT INTO exfor_entries (acc) VALUES (?)", new Object[] { acc });
      Integer ptrKey = new Integer(connection.getPolicy().nextvalForTable(connection, "exfor_ptrs", "ptr_key"));
      update("INSERT INTO exfor_ptrs (ptr_key, acc, subacc, ptr) VALUES (?,?,?,?)", new Object[] { ptrKey, acc, new Integer(subacc),
          pointer == null ? null : pointer.toString() });
      ptrKeys.put(ptrName, ptrKey);
      EXFOR_Reaction reaction = EXFOR_Subentry.getReaction("REACTION", null, pointer, exforData.getSubentry001(), exforData.getSubentry());
      if (reaction == null)
        return;
      for (Iterator it = reaction.getComponents().iterator(); it.hasNext();)
      {
        EXFOR_ReactionImpl component = (EXFOR_ReactionImpl) it.next();
        Object[] values = new Object[19];
        values[0] = ptrKey;
        for (int i = 1; i <= 9; i++)
          values[i] = component.getSF(i);
        values[10] = component.getDic236Quantity() == null ? null : component.getDic236Quantity().getKey();
        values[11] = component.getGeneralModifiers();
        values[12] = new Integer(exforData.getNbPoints());
        putMaterial(values, 13, component.getTargetMaterialId(), false);
        putMaterial(values, 16, component.getProductMaterialId(), true);
        update("INSERT INTO exfor_reactions (ptr_key, sf1, sf2, sf3, sf4, sf5, sf6, sf7, sf8, sf9, quantity, general_modifiers, nb_pts, "
            + "target_z, target_a, target_state, product_z, product_a, product_state) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", values);
      }
    }
    catch (SQLException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  /**
   * z, a (the compound code for a compound) and state of a material, from values[i].
   */
  private static void putMaterial(Object[] values, int i, MaterialId materialId, boolean stateAsString)
  {
    if (!(materialId instanceof ChartableMaterialId))
      return;
    values[i] = new Integer(((ChartableMaterialId) materialId).getZ());
    int state = 0;
    if (materialId instanceof IsotopeMaterialId)
    {
      values[i + 1] = String.valueOf(((IsotopeMaterialId) materialId).getA());
      state = ((IsotopeMaterialId) materialId).getState();
    }
    else if (materialId instanceof CompoundMaterialId)
      values[i + 1] = ((CompoundMaterialId) materialId).getCompoundCode();
    values[i + 2] = stateAsString ? (Object) String.valueOf(state) : new Integer(state);
  }

  private void update(String sql, Object[] values) throws SQLException
  {
    PreparedStatement pst = connection.prepareStatement(sql);
    try
    {
      for (int i = 0; i < values.length; i++)
        if (values[i] == null)
          pst.setNull(i + 1, Types.NULL);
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
    try
    {
      schema.rebuildLookupTables();
    }
    catch (SQLException e)
    {
      throw new EXFORBaseException(e);
    }
  }

  public void doCloseOperations() throws BaseException
  {
    schema.addConstraints();
  }
}
