/*
 * Stands for one target material in an EXFOR category and lists its datablocks. The list is built
 * once, from the reaction rows whose SF1 decodes to this material, by grouping accession numbers
 * by datablock id. Asking for a datablock re-reads each of its entries from the file location
 * stored at import and parses it with the EXFOR filter. A receiver keeps only the data that the
 * parser puts for this datablock and material. Decoding relies on the dictionary provider shared
 * from the base level.
 */
package janus.database.local.exfor;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_Filter;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.filters.EXFOR_InputStream;
import janus.format.packed.exfor.PackedEXFORPath;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * A target material in an EXFOR category: its datablocks are those of its reactions; a datablock
 * gets its data by reading the entries of those reactions back from the files.
 */
public class EXFORMaterial extends EXFORDatabaseLevel implements Material
{
  private static final Logger logger = Logger.getLogger(EXFORMaterial.class);

  /** the accession numbers (Set of String) of each datablock id, built on first use */
  private Map datablocks;

  /**
   * The parent must be an EXFORCategory, because getCategory casts the parent to that type.
   */
  public EXFORMaterial(EXFORCategory parent, MaterialId id)
  {
    super(id, parent);
  }

  public MaterialId getMaterialId()
  {
    return (MaterialId) id;
  }

  private EXFORCategory getCategory()
  {
    return (EXFORCategory) parent;
  }

  /**
   * The reactions of the category and datatype whose target is this material.
   */
  private Map getDatablocksMap() throws BaseException
  {
    // Built once per material object, so reactions imported after the first call are not seen by
    // this object.
    if (datablocks != null)
      return datablocks;
    datablocks = new HashMap();
    // Joins dictionary 213 to dictionary 236 on reaction type, then the reactions on quantity,
    // then the pointers to reach the accession; the query filters by category and particle, and
    // the target is checked in Java.
    String sql = "SELECT sf1, sf2, sf3, sf4, sf5, sf6, sf7, sf8, sf9, EXFOR_REACTIONS.quantity, general_modifiers, acc FROM DIC_213 "
        + "INNER JOIN DIC_236 ON DIC_213.REACTION_TYPE = DIC_236.REACTION_TYPE INNER JOIN EXFOR_REACTIONS ON DIC_236.QUANTITY = EXFOR_REACTIONS.QUANTITY "
        + "INNER JOIN exfor_ptrs ON exfor_ptrs.ptr_key = EXFOR_REACTIONS.ptr_key WHERE " + getCategory().buildCategoryCondition() + " AND "
        + getCategory().getDataset().getDatatype().buildDatatypeCondition();
    try
    {
      PreparedStatement pst = connection.prepareStatement(sql);
      try
      {
        ResultSet rs = pst.executeQuery();
        while (rs.next())
        {
          String[] sf = new String[9];
          // Result columns 1 to 9 go to sf[0] to sf[8], so sf[0] is SF1 and sf[3] is SF4.
          for (int i = 0; i < 9; i++)
            sf[i] = rs.getString(i + 1);
          String quantity = rs.getString(10);
          try
          {
            // SF1 has to be decoded before it can be compared, so every reaction of the category
            // is read and those of other targets are skipped here.
            if (!getMaterialId().equals(EXFOR_DatabaseIdConverter.SF1toMaterialId(dicProvider, sf[0])))
              continue;
            MaterialId product = sf[3] == null ? null : EXFOR_DatabaseIdConverter.SF4toMaterialId(dicProvider, sf[3]);
            // A quantity missing from the dictionary gives a null quantity code, while the raw
            // quantity text is still passed to the reaction.
            NewQuantityCode quantityCode = dicProvider.getNewQuantityCodes().containsKey(quantity) ? dicProvider.getNewQuantityCodes()
                .getNewQuantityCode(quantity) : null;
            EXFOR_ReactionImpl reaction = new EXFOR_ReactionImpl(getMaterialId(), product, sf, quantityCode, quantity, rs.getString(11));
            // The datablock id is derived from the whole rebuilt reaction, so different SF sets
            // can fall into the same datablock.
            DataBlockId datablockId = EXFOR_DatabaseIdConverter.reactionToDatablockRefs(dicProvider, reaction).getDatablockId();
            Set accessions = (Set) datablocks.get(datablockId);
            if (accessions == null)
              datablocks.put(datablockId, accessions = new TreeSet());
            // The TreeSet removes duplicates and sorts the accessions, so an entry is parsed only
            // once per datablock even when it holds many matching reactions.
            accessions.add(rs.getString(12));
          }
          catch (EXFOR_Exception e)
          {
            // A row that cannot be decoded is only logged and skipped, so one bad reaction does
            // not hide the others.
            logger.warn(e.toString());
          }
        }
        rs.close();
      }
      finally
      {
        pst.close();
      }
    }
    catch (SQLException e)
    {
      throw new EXFORBaseException(e);
    }
    return datablocks;
  }

  public Set getDatablocksIds() throws BaseException
  {
    // A sorted copy, so callers cannot change the cached map.
    return new TreeSet(getDatablocksMap().keySet());
  }

  public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException
  {
    return getDatablocksMap().containsKey(datablockId);
  }

  /**
   * Parses the entries of the datablock and keeps the data put there for this material.
   */
  public DataBlock getDatablock(DataBlockId datablockId) throws BaseException
  {
    Set accessions = (Set) getDatablocksMap().get(datablockId);
    if (accessions == null)
      throw new EXFORBaseException("No " + datablockId + " in " + id);
    // A new datablock is built and parsed at each call; nothing is cached.
    final DataBlock datablock = new DataBlock(datablockId);
    datablock.setParent(this);
    FormatFilterOutput receiver = new FormatFilterOutput() {
      public ArcDicProvider getDicProvider()
      {
        return dicProvider;
      }

      public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
      {
        // The parser puts every data set of the entry, so only data for this datablock and this
        // material is kept, and a data id already added is not added twice.
        if (data != null && datablock.getDatablockId().equals(refs.getDatablockId()) && getMaterialId().equals(refs.getMaterialId())
            && !datablock.isDataPresent((janus.data.DataId) data.getId()))
          datablock.addData(data);
      }
    };
    // The first entry that fails to open or parse aborts the whole datablock.
    for (Iterator it = accessions.iterator(); it.hasNext();)
    {
      InputStream in = openEntry((String) it.next());
      try
      {
        // The entry is parsed from the stored slice alone.
        new EXFOR_Filter(new EXFOR_InputStream(in, new Position(in))).parse(receiver, new FormatFilterLoggerDebug(), null, null);
      }
      catch (Exception e)
      {
        throw new EXFORBaseException("Parse : EXFOR", e);
      }
      finally
      {
        try
        {
          // The stream is closed whether or not parsing succeeded; a failure to close is only
          // logged.
          in.close();
        }
        catch (IOException e)
        {
          logger.error("Cannot close input stream", e);
        }
      }
    }
    return datablock;
  }

  private InputStream openEntry(String acc) throws BaseException
  {
    try
    {
      // The location row gives the file key, offset and length stored at import; the join turns
      // the file key into the file name and zip entry.
      PreparedStatement pst = connection.prepareStatement("SELECT file_name, zip_entry, loc_offset, loc_length FROM exfor_locations loc "
          + "INNER JOIN exfor_files f ON f.file_key = loc.file_key WHERE acc=?");
      try
      {
        pst.setString(1, acc);
        ResultSet rs = pst.executeQuery();
        // An accession without a location row fails, though its reactions were found.
        if (!rs.next())
          throw new EXFORBaseException("Can't get location for acc=" + acc);
        // The stream covers only the entry's bytes, starting at loc_offset and running for
        // loc_length, inside the named file or zip entry.
        return connection.openStream(rs.getString(1), rs.getString(2), new PackedEXFORPath(acc), rs.getLong(3), rs.getLong(4));
      }
      finally
      {
        // Closing the statement also closes its result set, on success and on failure.
        pst.close();
      }
    }
    catch (SQLException e)
    {
      throw new EXFORBaseException(e);
    }
  }
}
