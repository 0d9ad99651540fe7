/*
 * Stores an import of CINDA lines in a local base. The constructor makes sure the CINDA tables and
 * dictionaries exist, and putImpl flattens each line into one cinda_lines row through a single
 * reused insert statement. A commit closes that statement and rebuilds the lookup tables from the
 * rows; a close only releases the statement and leaves the lookups as they are. The insert
 * statement lives from the first put until the next commit or close.
 */
package janus.database.local.cinda;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.BaseException;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.local.AbstractLocalFilterOutput;
import janus.database.local.LocalConnection;
import janus.database.local.exfor.EXFORFilterOutput;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.cinda.CINDA_Refs;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.cinda.data.reference.CINDA_ReferenceDataLibrary;
import janus.format.cinda.data.reference.CINDA_ReferenceDic;
import janus.format.cinda.data.reference.CINDA_ReferenceEXFOR;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Writes each CINDA line of an import as a cinda_lines row; the lookup tables follow at commit.
 */
public class CINDAFilterOutput extends AbstractLocalFilterOutput
{
  private final CINDASchema schema;

  private PreparedStatement insertStatement;

  public CINDAFilterOutput(LocalConnection connection, File logDirectory) throws BaseException
  {
    super(connection, logDirectory);
    schema = new CINDASchema(connection);
    // With false, the dictionary tables are created when missing but not filled from the
    // resources.
    schema.createSchema(false);
  }

  /**
   * The dictionaries of the base.
   */
  public ArcDicProvider getDicProvider() throws FormatFilterOutputException
  {
    try
    {
      // Builds a new provider on each call, reading the dictionaries as they stand in the base at
      // that moment.
      return new CINDADicProvider(connection);
    }
    catch (BaseException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
  {
    if (!(formatRefs instanceof CINDA_Refs) || !(data instanceof CINDA_Line))
      throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
    CINDA_Line line = (CINDA_Line) data;
    MaterialId materialId = line.getMaterialId();
    // Only a chartable material has a Z; a line without a material gets a null z_no.
    Object z = materialId instanceof ChartableMaterialId ? new Integer(((ChartableMaterialId) materialId).getZ()) : null;
    // Column a holds the mass number as text for an isotope, the compound code for a compound, "0"
    // for any other material, and null when there is no material; an isotope with A 56 gives "56".
    Object a = materialId instanceof IsotopeMaterialId ? String.valueOf(((IsotopeMaterialId) materialId).getA())
        : materialId instanceof CompoundMaterialId ? ((CompoundMaterialId) materialId).getCompoundCode() : materialId == null ? null : "0";
    // State is 0 for every non-isotope, including a line with no material.
    Object state = materialId instanceof IsotopeMaterialId ? new Integer(((IsotopeMaterialId) materialId).getState()) : new Integer(0);
    String institute = line.getInstituteCode() == null ? null : line.getInstituteCode().getKey();
    CINDA_Reference reference = line.getReference();
    // The order must match the column list of the insert one for one. The institute code is split
    // into an area (first character), a country (next up to three characters, trimmed) and a lab
    // (the rest, trimmed, or null when the code has at most four characters), so "XABCDEF" gives
    // "X", "ABC", "DEF". Energies are stored twice, as CINDA text and as numeric values.
    Object[] values = { line.getBlockNumber(), line.getSequenceNumber(), z, a, state, line.getReactionIn(), line.getReactionOut(),
        line.getQuantityCode() == null ? null : line.getQuantityCode().getKey(), line.getOldQuantityCode() == null ? null : line.getOldQuantityCode().getKey(),
        institute == null ? null : institute.substring(0, 1), institute == null ? null : institute.substring(1, Math.min(4, institute.length())).trim(),
        institute == null || institute.length() <= 4 ? null : institute.substring(4).trim(), new Integer(line.getHierarchy()),
        line.getWorkType() == null ? null : line.getWorkType().getKey(), line.getReaderCode() == null ? null : line.getReaderCode().getKey(),
        line.getEnergyMin() == null ? null : line.getEnergyMin().getCINDAString(), line.getEnergyMax() == null ? null : line.getEnergyMax().getCINDAString(),
        line.getEnergyMin() == null ? null : line.getEnergyMin().getValue(), line.getEnergyMax() == null ? null : line.getEnergyMax().getValue(),
        reference == null ? null : reference.getReferenceType().getKey(), reference == null ? null : reference.getCINDAString(),
        referenceCode(reference),
        reference == null ? null : new Integer(reference.getReferenceDate().getYear()), reference == null ? null : reference.getReferenceDate().getMonth(),
        line.getComments(), line.getModificationDate() == null ? null : new java.sql.Date(line.getModificationDate().getTime()),
        line.getAdditionalValue("MORELABS"), line.getAdditionalValue("NUCPROD"), line.getAdditionalValue("X4REAC") };
    try
    {
      // Prepared on the first line after construction, a commit or a close, then reused for every
      // following line.
      if (insertStatement == null)
        insertStatement = connection.prepareStatement("INSERT INTO cinda_lines (block, sequence, z_no, a, state, reaction_in, reaction_out, q, oldq, "
            + "area, country, lab, hierarchy, worktype, readercode, e_min, e_max, emin, emax, reftype, reference, reference_code, refdateyear, "
            + "refdatemonth, comments, moddate, morelabs, nucprod, x4reac) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      // Nulls are bound explicitly with setNull instead of being passed to setObject; JDBC
      // parameters count from 1, hence i + 1.
      for (int i = 0; i < values.length; i++)
        if (values[i] == null)
          insertStatement.setNull(i + 1, Types.NULL);
        else
          insertStatement.setObject(i + 1, values[i]);
      insertStatement.executeUpdate();
    }
    catch (SQLException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  /**
   * The code of a reference, its type apart, as the searches and the lookups compare it: the code
   * of a journal, book, conference or report, that of a data library, and for EXFOR "EXFOR" with
   * the first four characters of the accession number ("EXFOR0000" for the entries still to come);
   * null for the others.
   */
  private static String referenceCode(CINDA_Reference reference)
  {
    // An accession number starting with "1234" gives "EXFOR1234".
    if (reference instanceof CINDA_ReferenceEXFOR)
      return "EXFOR" + ((CINDA_ReferenceEXFOR) reference).getAccessionNumber().substring(0, 4);
    if (reference instanceof CINDA_ReferenceDataLibrary)
      return ((CINDA_ReferenceDataLibrary) reference).getLibraryCode().getKey();
    // Journals, books, conferences and reports come through their dictionary reference and share
    // the EXFOR code rule. Anything else yields null, which leaves reference_code null and keeps
    // the line out of the references lookup.
    return reference instanceof CINDA_ReferenceDic ? EXFORFilterOutput.getReferenceCode(((CINDA_ReferenceDic) reference).getDicReference()) : null;
  }

  /**
   * The lookup tables follow the lines in the same commit.
   */
  public void doCommitOperations() throws BaseException
  {
    try
    {
      // The statement is closed before the lookups are rebuilt; the next put prepares a new one.
      closeStatement();
      // Each lookup table is emptied and refilled from all of cinda_lines, not only from the lines
      // of this import.
      schema.rebuildLookupTables();
    }
    catch (SQLException e)
    {
      throw new CINDABaseException(e);
    }
  }

  public void doCloseOperations() throws BaseException
  {
    try
    {
      closeStatement();
    }
    catch (SQLException e)
    {
      throw new CINDABaseException(e);
    }
  }

  private void closeStatement() throws SQLException
  {
    if (insertStatement != null)
    {
      insertStatement.close();
      insertStatement = null;
    }
  }
}
