/*
 * Stores each EXFOR entry parsed during an import in the local base: the entry's file location,
 * the BIB sections of its subentries, the data columns, one pointer row per data set, and one
 * reaction row per reaction component. Parsed data arrives through putImpl once per datablock. The
 * inherited keys map tracks what has already been written, so each entry, subentry and data set is
 * stored only once. Pointer rows link all the BIB, column and reaction rows of a data set to its
 * accession, subaccession and pointer. The schema is created in the constructor, the lookup tables
 * are rebuilt at commit, and constraints are added at close.
 */
package janus.database.local.exfor;

import janus.data.Data;
import janus.data.dictionaries.ArcDicEntryAdapter;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.references.AbstractDicReference;
import janus.data.references.DicReferenceAC;
import janus.data.references.DicReferenceB;
import janus.data.references.DicReferenceJK;
import janus.data.references.DicReferencePRS;
import janus.database.BaseException;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.local.AbstractLocalKeysFilterOutput;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.EXFOR_Refs;
import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.EXFOR_BIBInformationLine;
import janus.format.exfor.data.EXFOR_BIBKeyword;
import janus.format.exfor.data.EXFOR_BIBPointer;
import janus.format.exfor.data.EXFOR_BIBSection;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_MultipleReference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the EXFOR rows of an import: the entry, its location in its file, the authors,
 * references, codes and free texts of the BIB sections of its subentries, the pointer of each data
 * set and the components of its reaction (SF1 to SF9, quantity, modifiers, point count, energy
 * range, target and product). An entry already located in the base is left as it is. The lookup
 * tables follow at commit.
 */
public class EXFORFilterOutput extends AbstractLocalKeysFilterOutput
{
  private final EXFORSchema schema;

  private EXFORDicProvider dicProvider;

  public EXFORFilterOutput(LocalConnection connection, File logDirectory) throws BaseException
  {
    super(connection, logDirectory);
    // The schema is created before any put, so the INSERT statements below find their tables.
    schema = new EXFORSchema(connection);
    schema.createSchema(false);
  }

  public ArcDicProvider getDicProvider() throws FormatFilterOutputException
  {
    try
    {
      // Built on first use, so the dictionaries are read from the tables only once for this
      // output, and only after the schema exists.
      if (dicProvider == null)
        dicProvider = new EXFORDicProvider(connection);
      return dicProvider;
    }
    catch (BaseException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  /**
   * A data set is put once per datablock its reaction reaches; its rows are written at the first
   * put, those of its entry and subentry at the first put of a data set of theirs.
   */
  public void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException
  {
    // Only EXFOR refs together with EXFOR data can be split into the accession, subaccession and
    // pointer used below.
    if (!(formatRefs instanceof EXFOR_Refs) || !(data instanceof EXFOR_Data))
      throw new FormatFilterOutputException("Can't handle " + formatRefs.getClass());
    // A file is required because exfor_locations stores the file key, offset and length, which
    // EXFORMaterial.openEntry later uses to read the entry back.
    if (location == null || location.getFile() == null)
      throw new FormatFilterOutputException("EXFOR data can only be indexed from a file");
    EXFOR_Data exforData = (EXFOR_Data) data;
    String acc = ((EXFOR_Refs) formatRefs).getAccessionNumber();
    int subacc = ((EXFOR_Refs) formatRefs).getSubaccessionNumber();
    Character pointer = exforData.getEXFOR_DataId().getPointer();
    DicKeywordCodes keywords = getDicProvider().getKeywordCodes();
    try
    {
      // The key "entry <acc>" records whether this accession is new in this import; null means
      // this is the first put for it.
      Boolean newEntry = (Boolean) keys.get("entry " + acc);
      if (newEntry == null)
      {
        // An entry counts as new only when it has no location row yet, so an entry imported
        // earlier gets no new rows at all, and the base is asked this only once per accession.
        keys.put("entry " + acc, newEntry = Boolean.valueOf(queryKey("SELECT 1 FROM exfor_locations WHERE acc=?", new Object[] { acc }) == null));
        if (newEntry.booleanValue())
        {
          // The exfor_entries row may exist without a location row, so it is inserted only when
          // missing.
          if (queryKey("SELECT 1 FROM exfor_entries WHERE acc=?", new Object[] { acc }) == null)
            update("INSERT INTO exfor_entries (acc) VALUES (?)", new Object[] { acc });
          update("INSERT INTO exfor_locations (file_key, acc, loc_offset, loc_length) VALUES (?,?,?,?)", new Object[] {
              getFileKey("exfor_files", location), acc, new Long(location.getOffset()), new Long(location.getLength()) });
          // Subentry 001 holds the common BIB of the entry, so it is written once here with the
          // entry, not with each data set.
          EXFOR_Subentry subentry001 = exforData.getSubentry001();
          putBIB(acc, subentry001.getEXFORSubentryId().getSubaccessionNumber(), subentry001.getBibSection(), keywords);
        }
      }
      // keys.put returns the previous value, so a second datablock put of the same data set (for
      // example the key "data A 2 null") finds TRUE and returns; old entries return at once.
      if (!newEntry.booleanValue() || keys.put("data " + acc + " " + subacc + " " + pointer, Boolean.TRUE) != null)
        return;
      // The subentry's own BIB and its columns are written only at the first data set of that
      // subentry.
      if (keys.put("subentry " + acc + " " + subacc, Boolean.TRUE) == null)
      {
        putBIB(acc, subacc, exforData.getSubentry().getBibSection(), keywords);
        for (Iterator it = exforData.getDataTable().getColumns().iterator(); it.hasNext();)
        {
          EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
          // One column row per data column, holding its heading code and unit.
          update("INSERT INTO exfor_columns (acc, subacc, heading, unit) VALUES (?,?,?,?)", new Object[] { acc, new Integer(subacc),
              column.getHeading().getDataHeadingCode(), column.getUnit() });
        }
      }
      // The pointer row for this data set; a null pointer is passed as a null ptr value.
      Integer ptrKey = getPtrKey(acc, subacc, pointer);
      // The reaction under this pointer is looked up in subentry 001 and in the data subentry;
      // when none is found, the BIB and column rows stay but no reaction rows are written.
      EXFOR_Reaction reaction = EXFOR_Subentry.getReaction("REACTION", null, pointer, exforData.getSubentry001(), exforData.getSubentry());
      if (reaction == null)
        return;
      ValueRange energies = exforData.getEnergyRange();
      // One row per reaction component; every row shares the same pointer key, point count and
      // energy range.
      for (Iterator it = reaction.getComponents().iterator(); it.hasNext();)
      {
        EXFOR_ReactionImpl component = (EXFOR_ReactionImpl) it.next();
        // The 21 slots match the 21 placeholders: 0 ptr_key, 1 to 9 SF1 to SF9, 10 quantity, 11
        // modifiers, 12 point count, 13 to 15 target, 16 to 18 product, 19 and 20 energies; any
        // slot not set is written as null.
        Object[] values = new Object[21];
        values[0] = ptrKey;
        for (int i = 1; i <= 9; i++)
          values[i] = component.getSF(i);
        // The key of the dictionary 236 quantity, or null when the component has no such quantity.
        values[10] = component.getDic236Quantity() == null ? null : component.getDic236Quantity().getKey();
        values[11] = component.getGeneralModifiers();
        values[12] = new Integer(exforData.getNbPoints());
        // The target state is stored as an Integer and the product state as a String, each
        // matching its own column.
        putMaterial(values, 13, component.getTargetMaterialId(), false);
        putMaterial(values, 16, component.getProductMaterialId(), true);
        // An empty energy range leaves e_min and e_max null; otherwise both bounds are converted
        // to electronvolts.
        if (!energies.isEmpty())
        {
          values[19] = new Double(energies.getMin().doubleValue(NuclearUnit.ELECTRONVOLT));
          values[20] = new Double(energies.getMax().doubleValue(NuclearUnit.ELECTRONVOLT));
        }
        update("INSERT INTO exfor_reactions (ptr_key, sf1, sf2, sf3, sf4, sf5, sf6, sf7, sf8, sf9, quantity, general_modifiers, nb_pts, "
            + "target_z, target_a, target_state, product_z, product_a, product_state, e_min, e_max) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
            values);
      }
    }
    catch (SQLException e)
    {
      throw new FormatFilterOutputException(e);
    }
  }

  private Integer getPtrKey(String acc, int subacc, Character pointer) throws SQLException
  {
    return getKey("exfor_ptrs", "ptr_key", "acc, subacc, ptr", new Object[] { acc, new Integer(subacc), pointer == null ? null : pointer.toString() });
  }

  /**
   * The authors, references, dictionary codes and free texts of a BIB section, on the pointer row
   * of their information lines; the codes and free texts of the keywords of the dictionary 2 only.
   */
  private void putBIB(String acc, int subacc, EXFOR_BIBSection bib, DicKeywordCodes keywords) throws SQLException
  {
    for (Iterator itKeywords = bib.getKeywordsList().iterator(); itKeywords.hasNext();)
    {
      EXFOR_BIBKeyword keyword = (EXFOR_BIBKeyword) itKeywords.next();
      // kwKey is null for a keyword missing from the keyword codes; such a keyword still gets its
      // authors and references, but no codes or free texts.
      Integer kwKey = keywords.containsKey(keyword.getKeyword()) ? new Integer(keywords.getKeywordCode(keyword.getKeyword()).getIntern()) : null;
      for (Iterator itPointers = keyword.getPointers().iterator(); itPointers.hasNext();)
      {
        EXFOR_BIBPointer pointer = (EXFOR_BIBPointer) itPointers.next();
        // Every pointer of a keyword gets its own pointer row, under the same accession and
        // subaccession.
        Integer ptrKey = getPtrKey(acc, subacc, pointer.getPointer());
        // Both counters run over all information lines of one pointer, starting at 0, so the index
        // gives the order within that pointer.
        int nbAuthors = 0;
        int nbFreeTexts = 0;
        for (int i = 0; i < pointer.getInformationLines().size(); i++)
        {
          EXFOR_BIBInformationLine line = (EXFOR_BIBInformationLine) pointer.getInformationLines().get(i);
          EXFOR_BIBAbstractCodedInformation information = line.getCodedInformation();
          if (information instanceof EXFOR_BIBCodedInformation)
          {
            for (Iterator itCodes = ((EXFOR_BIBCodedInformation) information).getCodes().iterator(); itCodes.hasNext();)
            {
              EXFOR_BIBAbstractCode code = (EXFOR_BIBAbstractCode) itCodes.next();
              // Authors are written whatever the keyword's code, in their order of appearance.
              if (code instanceof EXFOR_Author)
                update("INSERT INTO exfor_authors (ptr_key, author, author_index) VALUES (?,?,?)", new Object[] { ptrKey, code.getCode(),
                    new Integer(nbAuthors++) });
              else if (kwKey != null)
                update("INSERT INTO exfor_codes (ptr_key, kw_key, code_value_key) VALUES (?,?,?)", new Object[] { ptrKey, kwKey,
                    getKey("exfor_code_values", "code_value_key", "code", new Object[] { code.getCode() }) });
            }
          }
          else if (information instanceof EXFOR_Reference || information instanceof EXFOR_MultipleReference)
          {
            // A single reference is wrapped in a one-item list, so both kinds go through the same
            // loop; c is the component index and i the information line index.
            List components = information instanceof EXFOR_Reference ? Collections.singletonList(information)
                : ((EXFOR_MultipleReference) information).getComponents();
            for (int c = 0; c < components.size(); c++)
              putReference(ptrKey, (EXFOR_Reference) components.get(c), i, c);
          }
          // A non-empty free text is split at each newline, and each piece becomes a row of its
          // own.
          String[] texts = kwKey == null || line.getFreeText().length() == 0 ? new String[0] : line.getFreeText().split("\n");
          for (int t = 0; t < texts.length; t++)
            update("INSERT INTO exfor_freetexts (ptr_key, kw_key, freetext, freetext_index) VALUES (?,?,?,?)", new Object[] { ptrKey, kwKey, texts[t],
                new Integer(nbFreeTexts++) });
        }
      }
    }
  }

  /**
   * A reference: its type, the text after the type (date included), the code of the dictionary of
   * its type, its date; info_line_index 0 and component 0 make the main reference.
   */
  private void putReference(Integer ptrKey, EXFOR_Reference reference, int infoLineIndex, int component) throws SQLException
  {
    // The whole EXFOR string of the reference; only the part after its first comma is stored.
    String text = reference.getExforString();
    EXFOR_ReferenceDate date = reference.getReferenceDate();
    // When the text has no comma, indexOf returns -1 and substring(0) keeps the whole text; for
    // "T,rest" the stored text is "rest". Year is stored as an Integer, while month and day are
    // passed as the date returns them.
    update("INSERT INTO exfor_references (ptr_key, reference_type, reference, reference_code, reference_date_year, reference_date_month, "
        + "reference_date_day, info_line_index, component) VALUES (?,?,?,?,?,?,?,?,?)", new Object[] { ptrKey, reference.getReferenceType().getKey(),
        text.substring(text.indexOf(',') + 1), getReferenceCode(reference.getDicReference()), new Integer(date.getYear()), date.getMonth(), date.getDay(),
        new Integer(infoLineIndex), new Integer(component) });
  }

  /**
   * @return the code of the journal, book, conference or report of a reference, null for the
   *         others.
   */
  public static String getReferenceCode(AbstractDicReference dicReference)
  {
    // Tried in order: journal, book, conference, report; any other reference kind, or null, leaves
    // the code null.
    ArcDicEntryAdapter code = dicReference instanceof DicReferenceJK ? ((DicReferenceJK) dicReference).getJournalCode()
        : dicReference instanceof DicReferenceB ? ((DicReferenceB) dicReference).getBookCode()
        : dicReference instanceof DicReferenceAC ? ((DicReferenceAC) dicReference).getConferenceCode()
        : dicReference instanceof DicReferencePRS ? (ArcDicEntryAdapter) ((DicReferencePRS) dicReference).getReportCode() : null;
    // The stored code is the key of the dictionary entry, or null when the reference has none.
    return code == null ? null : code.getKey();
  }

  /**
   * z, a (the compound code for a compound) and state of a material, from values[i].
   */
  private static void putMaterial(Object[] values, int i, MaterialId materialId, boolean stateAsString)
  {
    // A material that is not chartable leaves its three slots null.
    if (!(materialId instanceof ChartableMaterialId))
      return;
    // Slot i holds Z, slot i+1 holds A as a String or the compound code, and slot i+2 holds the
    // state; for an isotope with Z 26, A 56 and state 0, the slots are 26, "56" and 0.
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

  public void doCommitOperations() throws BaseException
  {
    try
    {
      // The lookup tables are rebuilt from all rows written so far, at each commit.
      schema.rebuildLookupTables();
    }
    catch (SQLException e)
    {
      throw new EXFORBaseException(e);
    }
  }

  public void doCloseOperations() throws BaseException
  {
    // Constraints are added only when the output is closed, after the last put.
    schema.addConstraints();
  }
}
