/*
 * Turns each put of an import into rows of the ENDF tables. putImpl dispatches on the kind of refs
 * to putINTER, putENDF or putCovariance, and SQL failures come back as
 * FormatFilterOutputException. Material keys, locations and fission flags are cached in the
 * inherited keys map and checked in the database before any insert. putENDF records the section
 * location first: only when that location is new to this output does the section join newSections,
 * and then putDerived fills decay, fission and search rows from the section data. The schema is
 * created by the constructor, lookup tables are rebuilt at each commit and constraints are added
 * at close.
 */
package janus.database.local.endf;

import janus.data.Data;
import janus.data.DataNode;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.local.AbstractLocalKeysFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.boxer.BOXER_Refs;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.DecayLine;
import janus.format.endf.data.decay.DecayMode;
import janus.format.endf.data.fission.ENDF_ParentFissionYields;
import janus.format.endf.data.fission.ParentFissionYields;
import janus.format.endf.data.resonances.IsotopeResonancesData;
import janus.format.endf.data.resonances.MaterialResonancesData;
import janus.format.endf.data.resonances.RangeResonancesData;
import janus.format.endf.data.resonances.ResolvedRangeResonancesData;
import janus.format.errorr.ERRORR_Refs;
import janus.format.inter.INTER_Refs;
import janus.format.inter.data.INTER_Line;
import janus.math.bd.BigDecimal;
import janus.math.bd.JanisToJava;

import java.io.File;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Writes the ENDF rows of an import: library, material, section and the location of the section
 * in its file for each put; the decay, fission, resonance and decay-lines values of the section
 * when it is first located; the lines of INTER files; the covariances of ERRORR sections and BOXER
 * tables, with their locations.
 */
public class ENDFFilterOutput extends AbstractLocalKeysFilterOutput
{
  private static final Logger logger = Logger.getLogger(ENDFFilterOutput.class);

  private final ENDFSchema schema;

  /** sec_key of the sections located by this output: only they get derived rows */
  private final Set newSections = new HashSet();

  public ENDFFilterOutput(LocalConnection connection, File logDirectory) throws BaseException
  {
    super(connection, logDirectory);
    // The schema is created before any put, so the tables exist for the first insert.
    schema = new ENDFSchema(connection);
    schema.createSchema();
  }

  public ArcDicProvider getDicProvider()
  {
    // The dictionaries always come from the shared resource provider, whatever is imported.
    return ArcDicResourceProvider.INSTANCE;
  }

  public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
  {
    try
    {
      // INTER lines are tested before the file check: they may be put without a location, and then
      // get no file key and no line number.
      if (formatRefs instanceof INTER_Refs)
        putINTER(refs, (INTER_Line) data, location);
      else if (location == null || location.getFile() == null)
        throw new FormatFilterOutputException("ENDF data can only be indexed from a file");
      else if (formatRefs instanceof ENDF_Refs)
        putENDF(refs, data, (ENDF_Refs) formatRefs, location);
      else if (formatRefs instanceof ERRORR_Refs)
      {
        // A section is read back whole, with all its subsections: its row pairs it with itself. The
        // groups (MF1/MT451) are read from the datablock MT451 of the cross sections (MF3).
        ERRORR_Refs errorr = (ERRORR_Refs) formatRefs;
        // Example: MF3 gives content 2 with second MF 3; MF1 gives content 0 with second MF 3,
        // which points the group bounds at the MT451 of the cross sections; any other MF, such as
        // 33, gives content 4 and keeps its own MF on both sides.
        int mf = errorr.getMF();
        putCovariance(refs, 1, mf == 1 ? 0 : mf == 3 ? 2 : 4, errorr.getMAT(), mf, errorr.getMT(), errorr.getMAT(), mf == 1 ? 3 : mf, errorr.getMT(),
            location);
      }
      else if (formatRefs instanceof BOXER_Refs)
      {
        // The tables come from MF33; the group bounds (put to the general information with the refs
        // of the table that follows them, or without MAT1) are told by their datablock.
        BOXER_Refs boxer = (BOXER_Refs) formatRefs;
        // Group bounds put to the general information take content 1; every other table takes its
        // BOXER type as content.
        int content = MaterialDatablockId.GENERAL_INFORMATION.equals(refs.getDatablockId()) ? 1 : boxer.getType();
        // When MAT1 is 0, the second MAT is the table's own MAT: for example, MAT 125 with MAT1 0
        // gives mat2 125.
        putCovariance(refs, 2, content, boxer.getMAT(), 33, boxer.getMT(), boxer.getMAT1() == 0 ? boxer.getMAT() : boxer.getMAT1(), 33,
            boxer.getMT1(), location);
      }
      else
        throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
    }
    catch (SQLException e)
    {
      // Database errors reach the caller as format output failures, with the SQLException kept as
      // the cause.
      throw new FormatFilterOutputException(e);
    }
  }

  private void putENDF(AbsoluteRefs refs, Data data, ENDF_Refs endfRefs, Location location) throws SQLException
  {
    // The library row is identified by the dataset name alone.
    int libKey = getLibKey(refs.getDatasetId().getName());
    // The MAT is given here, so only a material row with this MAT matches, unlike the lookups for
    // INTER lines and fission products.
    int matKey = getMatKey(libKey, endfRefs.getNSUB(), new Integer(endfRefs.getMAT()), endfRefs.getZ(), endfRefs.getA(), endfRefs.getState());
    int secKey = getKey("endf_sections", "sec_key", "mat_key, mf, mt", new Object[] { new Integer(matKey), new Integer(endfRefs.getMF()),
        new Integer(endfRefs.getMT()) }).intValue();
    // Only the put that first stores this section's location in this file marks the section as
    // new. A section whose location was already in endf_locations before this output never gets
    // derived rows from it.
    if (putLocation("endf_locations", "sec_key", secKey, location))
      newSections.add(new Integer(secKey));
    // Data put for a section in newSections gets its derived rows, even in a later put; a put with
    // null data only records the location.
    if (data != null && newSections.contains(new Integer(secKey)))
      putDerived(libKey, matKey, endfRefs.getNSUB(), data);
  }

  /**
   * A covariance row of the library, with the location of its section or table.
   * @param content 1 group bounds of the general information (BOXER), 0 those of the datablock
   *          MT451 (ERRORR), 2 cross sections, 3 relative standard deviations, 4 covariances, 5
   *          correlations
   */
  private void putCovariance(AbsoluteRefs refs, int format, int content, int mat1, int mf1, int mt1, int mat2, int mf2, int mt2, Location location)
      throws SQLException
  {
    // All nine columns identify the row, so the same pair of sections with another format or
    // content is a separate covariance.
    int covKey = getKey("endf_covariances", "cov_key", "lib_key, format, content, mat1, mf1, mt1, mat2, mf2, mt2", new Object[] {
        new Integer(getLibKey(refs.getDatasetId().getName())), new Integer(format), new Integer(content), new Integer(mat1), new Integer(mf1),
        new Integer(mt1), new Integer(mat2), new Integer(mf2), new Integer(mt2) }).intValue();
    // The returned flag is not used, because covariances have no derived rows.
    putLocation("endf_cov_locations", "cov_key", covKey, location);
  }

  /**
   * @return true when the location of the row key in the file of the location is new
   */
  private boolean putLocation(String table, String keyColumn, int key, Location location) throws SQLException
  {
    // The values are file_key, the row key, offset and length, in the order of the INSERT below.
    Object[] values = new Object[] { getFileKey("endf_files", location), new Integer(key), new Long(location.getOffset()), new Long(location.getLength()) };
    // Example: table endf_locations, file 3, key 17 gives "endf_locations 3 17". The offset is not
    // part of the key, so a second location of the same row in the same file is dropped.
    String locationKey = table + " " + values[0] + " " + key;
    if (keys.containsKey(locationKey))
      return false;
    // The key is marked before the database check, so either outcome is remembered and the query
    // runs at most once per key.
    keys.put(locationKey, Boolean.TRUE);
    // A location stored by an earlier import counts as known and is not inserted again.
    if (queryKey("SELECT 1 FROM " + table + " WHERE file_key=? AND " + keyColumn + "=?", new Object[] { values[0], values[1] }) != null)
      return false;
    update("INSERT INTO " + table + " (file_key, " + keyColumn + ", loc_offset, loc_length) VALUES (?,?,?,?)", values);
    return true;
  }

  /**
   * Fills the matrix and search tables from the values of a section.
   */
  private void putDerived(int libKey, int matKey, int nsub, Data data) throws SQLException
  {
    if (data instanceof DecayGeneralInfo)
    {
      DecayGeneralInfo info = (DecayGeneralInfo) data;
      // The twelve slots match the INSERT columns, and any slot left unset is stored as NULL.
      Object[] values = new Object[12];
      values[0] = new Integer(matKey);
      DecayMode[] modes = info.getDecayModes();
      // Only three decay modes fit the columns: with two modes, decaymode3 and branching3 stay
      // NULL, and a null mode array leaves all six NULL.
      for (int i = 0; modes != null && i < modes.length && i < 3; i++)
      {
        values[2 + 2 * i] = toJava(modes[i].getRTYP());
        values[3 + 2 * i] = toJava(modes[i].getBR());
      }
      values[8] = toJava(info.getSpin());
      // The parity is narrowed to a short for the SMALLINT column.
      values[9] = new Short((short) info.getParity());
      values[10] = toJava(info.getHalfLife());
      values[11] = Boolean.valueOf(info.isStable());
      update("INSERT INTO endf_matrix_decay (mat_key, eex, decaymode1, branching1, decaymode2, branching2, decaymode3, branching3, spin, parity, halflife, stable) "
          + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", values);
    }
    else if (data instanceof DecayDiscreteSpectrum)
    {
      DecayDiscreteSpectrum spectrum = (DecayDiscreteSpectrum) data;
      BigDecimal fd = spectrum.getNormalizationFactor();
      // Without a normalization factor, intensities are kept as read. Otherwise, RI 0.5 with
      // factor 2 is stored as 1.0, its error is scaled the same way, and energies always use
      // factor 1.
      double factor = fd == null ? 1 : fd.doubleValue();
      DecayLine[] lines = spectrum.getDecayLines();
      for (int i = 0; i < lines.length; i++)
        update("INSERT INTO endf_search_decaylines (mat_key, styp, energy, intensity, energy_error, intensity_error) VALUES (?,?,?,?,?,?)",
            new Object[] { new Integer(matKey), new Integer(spectrum.getDecayRadiationType()), toDouble(lines[i].getER(), 1),
                toDouble(lines[i].getRI(), factor), toDouble(lines[i].getDeltaER(), 1), toDouble(lines[i].getDeltaRI(), factor) });
    }
    else if (data instanceof MaterialResonancesData)
    {
      IsotopeResonancesData[] isotopes = ((MaterialResonancesData) data).getIsotopesResonancesDatas();
      for (int i = 0; i < isotopes.length; i++)
      {
        RangeResonancesData[] ranges = isotopes[i].getRangesResonancesDatas();
        for (int r = 0; r < ranges.length; r++)
        {
          // Only resolved ranges contribute energies; all other kinds of range are skipped.
          if (!(ranges[r] instanceof ResolvedRangeResonancesData))
            continue;
          for (Iterator it = ((ResolvedRangeResonancesData) ranges[r]).getEValues().iterator(); it.hasNext();)
            update("INSERT INTO endf_search_resonances (mat_key, isotope_a, energy) VALUES (?,?,?)", new Object[] { new Integer(matKey),
                String.valueOf(isotopes[i].getIsotopeId().getA()), toDouble((BigDecimal) it.next(), 1) });
        }
      }
    }
    else if (data instanceof ENDF_ParentFissionYields)
    {
      // The parent material is flagged with product false before its products are handled.
      putFission(matKey, false);
      ParentFissionYields[] yields = ((ENDF_ParentFissionYields) data).getParentFissionYields();
      // Products are gathered in a set, so a product listed by several yields is looked up once.
      Set products = new HashSet();
      for (int i = 0; i < yields.length; i++)
        products.addAll(yields[i].getProductsIsotopeMaterialIdSet());
      for (Iterator it = products.iterator(); it.hasNext();)
      {
        IsotopeMaterialId product = (IsotopeMaterialId) it.next();
        // Products are found by Z, A and state without a MAT, so they attach to an existing
        // material of this library and NSUB with any MAT, or to a new one stored without MAT.
        putFission(getMatKey(libKey, nsub, null, product.getZ(), String.valueOf(product.getA()), product.getState()), true);
      }
    }
    else if (data instanceof DataNode)
    {
      // radiation spectra: the discrete spectra among them
      Data[] children = ((DataNode) data).getDatas();
      // Each child goes through putDerived again, so discrete spectra nested in a node are found,
      // while other children match none of the tests and add nothing.
      for (int i = 0; i < children.length; i++)
        putDerived(libKey, matKey, nsub, children[i]);
    }
  }

  private void putFission(int matKey, boolean product) throws SQLException
  {
    // The cache is keyed by material and flag, so a material that is both a parent and a product
    // gets one row for each.
    String key = "fission " + matKey + " " + product;
    if (keys.containsKey(key))
      return;
    keys.put(key, Boolean.TRUE);
    // A row left by an earlier import is kept as it is.
    if (queryKey("SELECT 1 FROM endf_matrix_fission WHERE mat_key=? AND product=?", new Object[] { new Integer(matKey), Boolean.valueOf(product) }) == null)
      update("INSERT INTO endf_matrix_fission (mat_key, product) VALUES (?,?)", new Object[] { new Integer(matKey), Boolean.valueOf(product) });
  }

  /**
   * An INTER line goes to the material of the library with its Z, A and state, which is created
   * without MAT when the library has no such material yet.
   */
  private void putINTER(AbsoluteRefs refs, INTER_Line line, Location location) throws SQLException
  {
    int libKey = getLibKey(refs.getDatasetId().getName());
    // The NSUB is derived from the datatype, and a negative result is replaced by 10 in the lookup
    // below.
    int nsub = ENDF_DatabaseIdConverter.DatatypeId2NSUBCovariances(refs.getDatatypeId());
    int matKey = getMatKey(libKey, nsub < 0 ? 10 : nsub, null, line.getZ(), String.valueOf(line.getA()), line.getLISO());
    // Without a file, the row keeps a NULL file_key; the line number is stored whenever a location
    // exists.
    Integer fileKey = location == null || location.getFile() == null ? null : getFileKey("endf_files", location);
    Integer lineNumber = location == null ? null : new Integer(location.getLineNumber());
    update("INSERT INTO endf_inter (mat_key, mt, sig2200, sige0, avgsig, gfact, resinteg, sigfiss, sige14, file_key, line) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
        new Object[] { new Integer(matKey), new Integer(line.getMT()), toDouble(line.getSig2200()), toDouble(line.getSigE0()),
            toDouble(line.getAvgSigma()), toDouble(line.getGFact()), toDouble(line.getResInteg()), toDouble(line.getSigFiss()),
            toDouble(line.getSigE14()), fileKey, lineNumber });
  }

  private int getLibKey(String libName) throws SQLException
  {
    return getKey("endf_libraries", "lib_key", "lib_name", new Object[] { libName }).intValue();
  }

  /**
   * @param mat null for a material known by Z, A and state only: it matches any MAT.
   */
  private int getMatKey(int libKey, int nsub, Integer mat, int z, String a, int state) throws SQLException
  {
    // The cache key spells a missing MAT as "null", so lookups with and without a MAT are cached
    // apart. For example, library 1, NSUB 10, no MAT, Z 26, A "56", state 0 gives "mat 1 10 null
    // 26 56 0".
    String key = "mat " + libKey + " " + nsub + " " + mat + " " + z + " " + a + " " + state;
    Integer matKey = (Integer) keys.get(key);
    if (matKey == null)
    {
      Object[] values = mat == null ? new Object[] { new Integer(libKey), new Integer(nsub), new Integer(z), a, new Integer(state) } : new Object[] {
          new Integer(libKey), new Integer(nsub), new Integer(z), a, new Integer(state), mat };
      // Without a MAT, any row with the same library, NSUB, Z, A and state matches, and ORDER BY
      // takes the lowest mat_key when several do. A row stored with a NULL mat is never matched by
      // a lookup that gives a MAT, since mat=? is not true for NULL.
      matKey = queryKey("SELECT mat_key FROM endf_materials WHERE lib_key=? AND nsub=? AND z=? AND a=? AND state=?" + (mat == null ? "" : " AND mat=?")
          + " ORDER BY mat_key", values);
      if (matKey == null)
      {
        // The new key comes from nextKey; the mat column gets NULL when no MAT was given.
        matKey = nextKey("endf_materials", "mat_key");
        update("INSERT INTO endf_materials (mat_key, lib_key, nsub, mat, z, a, state) VALUES (?,?,?,?,?,?,?)", new Object[] { matKey, new Integer(libKey),
            new Integer(nsub), mat, new Integer(z), a, new Integer(state) });
      }
      // Found keys and created keys are both cached, so later puts for this material skip the
      // query.
      keys.put(key, matKey);
    }
    return matKey.intValue();
  }

  private static java.math.BigDecimal toJava(BigDecimal value)
  {
    // Converts the value for the DECIMAL columns of the decay matrix; null stays null, so the
    // column gets NULL.
    return value == null ? null : JanisToJava.toJava(value);
  }

  private static Double toDouble(BigDecimal value, double factor)
  {
    // A missing value stays null; otherwise 0.25 with factor 4 gives 1.0.
    return value == null ? null : new Double(value.doubleValue() * factor);
  }

  /**
   * NaN (no value) is stored as NULL.
   */
  private static Double toDouble(double value)
  {
    return Double.isNaN(value) ? null : new Double(value);
  }

  /**
   * The lookup tables follow the search tables in the same commit.
   */
  public void doCommitOperations() throws BaseException
  {
    try
    {
      // Each commit rebuilds the lookups from the whole search tables, not only from the rows of
      // this import.
      schema.rebuildLookupTables();
    }
    catch (SQLException e)
    {
      throw new ENDFBaseException(e);
    }
  }

  public void doCloseOperations() throws BaseException
  {
    // Constraints are added only at close, after all rows are in place.
    schema.addConstraints();
    logger.debug(newSections.size() + " ENDF sections located");
  }
}
