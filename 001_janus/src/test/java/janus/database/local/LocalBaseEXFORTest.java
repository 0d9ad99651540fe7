/*
 * Imports a hand-made EXFOR entry into a new local base before each test, then checks it in
 * several ways: walking the node tree down to the data set, EXFOR author and keyword searches, and
 * the EXFOR lookup lists. With CINDA lines also imported, it checks the printed output of the
 * CindaEmptyExfor tool, CINDA energy searches and CINDA materials, and it also deletes one file
 * through EXFORFileManager. The connectionProperties hook chooses the database, so a subclass can
 * rerun every test on another server. The static helpers of LocalBaseTest write, import and walk.
 * Each test opens its own connection or base and shuts it down itself.
 */
package janus.database.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import janus.connection.JanisReadConnection;
import janus.data.dictionaries.ArcDicEntryAdapter;
import janus.data.dictionaries.codes.KeywordCode;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.labs.AreaId;
import janus.data.labs.CountryId;
import janus.database.Base;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.cinda.CINDA_SearchLookupValues;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.exfor.EXFORDatablockId;
import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.local.exfor.EXFORBase;
import janus.database.local.exfor.EXFORFileManager;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.format.cinda.tools.CindaEmptyExfor;
import janus.format.exfor.EXFORTestEntry;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.brametro.jdbc.DBConnectionProperties;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A hand-made EXFOR entry, after the TRANS record of its file, imported into an embedded H2 local
 * base, then read back from its place in the file and searched.
 */
public class LocalBaseEXFORTest
{
  /**
   * A new temporary folder for each test holds both the embedded H2 base and the data folder of
   * the imported files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private LocalBaseId baseId;

  private File file;

  /**
   * The one hook a subclass overrides to run the same tests on another database.
   */
  protected DBConnectionProperties connectionProperties() throws Exception
  {
    return LocalBaseTest.h2(folder);
  }

  @Before
  public void importEntry() throws Exception
  {
    File root = folder.newFolder("data");
    baseId = LocalBaseTest.newBaseId(connectionProperties(), root);
    // The test entry is wrapped between a TRANS line and an ENDTRANS line, so the import reads it
    // as part of a transmission file.
    String text = "TRANS             1234   20010315\n" + EXFORTestEntry.text(EXFORTestEntry.ENTRY) + "ENDTRANS             1\n";
    // Kept in a field: the author search imports this same file a second time, and the CINDA and
    // deletion tests write their own files next to it in its parent folder.
    file = LocalBaseTest.write(new File(root, "entry.x4"), text);
    LocalBaseTest.importFiles(baseId, new File[] { file });
  }

  @Test
  public void theEntryIsReadBackFromItsFile() throws Exception
  {
    JanisReadConnection connection = baseId.openConnection();
    // Every level from data type down to subentry 2 of entry 12345; walk asserts that each id is a
    // child of the level above it before going one level deeper.
    JanisId[] path = { DataTypeId.INTER_NEUTRON, DataSetId.EXFOR, CategoryId.CROSS, new IsotopeMaterialId(26, 30, 0),
        new EXFORDatablockId("EL", "26-FE-56"), new EXFOR_DataId("12345", 2, null) };
    EXFOR_Data data = (EXFOR_Data) connection.getJanisNode(LocalBaseTest.walk(connection, new AbsoluteRefs(baseId), path));
    connection.shutdown();
    // EN 1.5 and 2.0 MEV, DATA 2.5E+3 and 1.8+3 MB
    EXFOR_DataColumn en = (EXFOR_DataColumn) data.getDataTable().getColumns().get(1);
    EXFOR_DataColumn sig = (EXFOR_DataColumn) data.getDataTable().getColumns().get(2);
    assertEquals(2, data.getNbPoints());
    assertEquals(1.5e6, en.getValue(0).getValue().doubleValue(NuclearUnit.ELECTRONVOLT), 1e-6);
    assertEquals(2.0e6, en.getValue(1).getValue().doubleValue(NuclearUnit.ELECTRONVOLT), 1e-6);
    assertEquals(2.5, sig.getValue(0).getValue().doubleValue(NuclearUnit.BARN), 1e-12);
    assertEquals(1.8, sig.getValue(1).getValue().doubleValue(NuclearUnit.BARN), 1e-12);
  }

  /**
   * The file imported a second time adds nothing: the data set is found once, with the
   * bibliography of subentry 001.
   */
  @Test
  public void anAuthorSearchFindsTheDataSetWithItsBibliography() throws Exception
  {
    // If the repeated import added rows, the search below would return a second result and the
    // assertFalse would fail.
    LocalBaseTest.importFiles(baseId, new File[] { file });
    EXFOR_SearchParameters params = new EXFOR_SearchParameters();
    // "Jones" matches the second author of "A.B.Smith, C.D.Jones".
    params.getAuthorCriteria().addPattern("Jones");
    Base base = baseId.openBase();
    SearchResults results = base.getSearch(SearchType.EXFOR).search(params);
    assertTrue(results.hasNext());
    SearchResult result = results.next();
    assertFalse(results.hasNext());
    // Results are closed before the base is shut down; the result row read earlier is only checked
    // after that.
    results.close();
    base.shutdown();
    assertEquals(new EXFOR_DataId("12345", 2, null), result.getValueAt(0));
    // Indexes 7 and 8 hold 1.5 and 2.0 MeV, the first and last energies of the data set, compared
    // here in eV.
    assertEquals(1.5e6, ((Value) result.getValueAt(7)).doubleValue(NuclearUnit.ELECTRONVOLT), 1e-6);
    assertEquals(2.0e6, ((Value) result.getValueAt(8)).doubleValue(NuclearUnit.ELECTRONVOLT), 1e-6);
    assertEquals("A.B.Smith, C.D.Jones", result.getValueAt(9).toString());
    assertEquals("Elastic scattering of neutrons by iron", result.getValueAt(10).toString());
    assertEquals("1USABNL", ((InstituteCode) result.getValueAt(11)).getKey());
    assertEquals(1932, ((EXFOR_Reference) result.getValueAt(13)).getReferenceDate().getYear());
  }

  @Test
  public void aKeywordSearchFindsTheDataSetOfItsCode() throws Exception
  {
    EXFOR_SearchParameters params = new EXFOR_SearchParameters();
    // The argument is given in command-line form; Arrays.asList is copied into an ArrayList so the
    // list is a modifiable one.
    params.getKeywordsCriteria().fromCommandLine("keyword", new ArrayList(Arrays.asList(new String[] { "keyword_method=TOF" })));
    Base base = baseId.openBase();
    SearchResults results = base.getSearch(SearchType.EXFOR).search(params);
    assertTrue(results.hasNext());
    assertEquals(new EXFOR_DataId("12345", 2, null), results.next().getValueAt(0));
    assertFalse(results.hasNext());
    results.close();
    base.shutdown();
  }

  /**
   * The lists of the EXFOR search window: the web quantity of the entry (sorted as the window
   * lists it), its institute, its country and its METHOD code, read through the dictionary that
   * the keyword points at.
   */
  @Test
  public void theLookupValuesHoldTheQuantityInstituteCountryAndMethodOfTheEntry() throws Exception
  {
    Base base = baseId.openBase();
    // The lookup values are read before the shutdown and only inspected after it.
    EXFOR_SearchLookupValues values = (EXFOR_SearchLookupValues) base.getSearch(SearchType.EXFOR).getLookupValues();
    base.shutdown();
    assertEquals("CS", ((ArcDicEntryAdapter) values.getWebQuantities().first()).getKey());
    assertEquals("1USABNL", ((InstituteCode) values.getInstitutes().iterator().next()).getKey());
    assertTrue(values.getCountries().contains(new CountryId("USA", "United States of America", null, AreaId.USA_CANADA)));
    List methods = new ArrayList();
    // getCodedKeywords maps each KeywordCode to a set of dictionary entries; only the codes under
    // METHOD are collected, and the assertion needs them to be exactly TOF, with no duplicate.
    for (Iterator it = values.getCodedKeywords().entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry) it.next();
      if ("METHOD".equals(((KeywordCode) e.getKey()).getKeywordCode()))
        for (Iterator codes = ((Set) e.getValue()).iterator(); codes.hasNext();)
          methods.add(((ArcDicEntryAdapter) codes.next()).getKey());
    }
    assertEquals(Arrays.asList(new String[] { "TOF" }), methods);
  }

  /**
   * CindaEmptyExfor on the bases of its settings: of the CINDA lines, it prints the one whose EXFOR
   * entry is still to come (not the one of a journal), then the EXFOR data found for its target,
   * projectile and institute.
   */
  @Test
  public void theCINDAAuditPrintsTheLinesOfEntriesToComeAndTheEXFORDataFound() throws Exception
  {
    // The two CINDA lines differ only in their reference field; "0,EXFOR00000." and "J,PR,40,1
    // " are both 13 characters long, so every later column stays in place.
    String toCome = "  26 56 N,EL           NEL 1USABNL  123   41EAB1.0+6 3.0+6 0,EXFOR00000.          2001  Elastic scattering                    20010315   ";
    String journal = toCome.replaceFirst("0,EXFOR00000.", "J,PR,40,1    ");
    // The CINDA file goes into the same data folder as the EXFOR entry, with "CINDA" as its first
    // line.
    LocalBaseTest.importFiles(baseId, new File[] { LocalBaseTest.write(new File(file.getParentFile(), "lines.cinda"), "CINDA\n" + toCome + "\n" + journal + "\n") });
    File home = folder.newFolder("home");
    Properties settings = new Properties();
    // Both settings point at this one local base, so the tool reads the CINDA lines and the EXFOR
    // data from the same place.
    settings.setProperty("cindaemptyexfor.cinda.url", baseId.toExternalForm());
    settings.setProperty("cindaemptyexfor.exfor.url", baseId.toExternalForm());
    FileOutputStream out = new FileOutputStream(new File(home, "janis_1.0_settings.txt"));
    settings.store(out, null);
    out.close();
    String userHome = System.getProperty("user.home");
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // user.home is pointed at the folder of the settings file and System.out at a buffer while
    // main runs; the finally block restores both even if main throws.
    System.setProperty("user.home", home.getPath());
    System.setOut(new PrintStream(printed, true));
    try
    {
      CindaEmptyExfor.main(new String[0]);
    }
    finally
    {
      System.setOut(stdout);
      System.setProperty("user.home", userHome);
    }
    String[] lines = printed.toString().split("\n");
    assertEquals(printed.toString(), 3, lines.length);
    assertEquals("CINDA " + toCome, lines[0]);
    assertTrue(lines[2], lines[2].startsWith("EXFOR 12345"));
  }

  /**
   * The CINDA lines from 1 to 3 MeV are found by an energy range that overlaps theirs, and not by
   * one above it.
   */
  @Test
  public void aCINDAEnergySearchFindsTheLinesOfItsRange() throws Exception
  {
    String line = "  26 56 N,EL           NEL 1USABNL  123   41EAB1.0+6 3.0+6 0,EXFOR00000.          2001  Elastic scattering                    20010315   ";
    String journal = line.replaceFirst("0,EXFOR00000.", "J,PR,40,1    ");
    LocalBaseTest.importFiles(baseId, new File[] { LocalBaseTest.write(new File(file.getParentFile(), "lines.cinda"), "CINDA\n" + line + "\n" + journal + "\n") });
    Base base = baseId.openBase();
    CINDA_SearchParameters params = new CINDA_SearchParameters();
    // 2e6 to 2.5e6 eV lies inside the lines' range of 1.0+6 to 3.0+6, so at least one result is
    // expected.
    params.getEnergyRangeCriteria().fromCommandLine("e", new ArrayList(Arrays.asList(new String[] { "e=2e6-2.5e6" })));
    SearchResults results = base.getSearch(SearchType.CINDA).search(params);
    assertTrue(results.hasNext());
    results.close();
    // The same parameters get an open range starting at 4e6, above the 3.0+6 end of the lines, so
    // nothing may match.
    params.getEnergyRangeCriteria().fromCommandLine("e", new ArrayList(Arrays.asList(new String[] { "e=4e6-" })));
    results = base.getSearch(SearchType.CINDA).search(params);
    assertFalse(results.hasNext());
    results.close();
    base.shutdown();
  }

  /**
   * A CINDA line of a special material (no Z) is imported with the others, and the materials of
   * the search are those of the lines with a Z.
   */
  @Test
  public void aCINDALineOfASpecialMaterialIsImported() throws Exception
  {
    String line = "  26 56 N,EL           NEL 1USABNL  123   41EAB1.0+6 3.0+6 J,PR,40,1              2001  Elastic scattering                    20010315   ";
    // substring(8) drops "  26 56 " (2 + 2 + 1 + 2 + 1 = 8 characters), and the eight characters "
    // 999MNY " take their place, so the rest of the line keeps its columns.
    String special = " 999MNY " + line.substring(8);
    LocalBaseTest.importFiles(baseId, new File[] { LocalBaseTest.write(new File(file.getParentFile(), "lines.cinda"), "CINDA\n" + special + "\n" + line + "\n") });
    Base base = baseId.openBase();
    CINDA_SearchLookupValues values = (CINDA_SearchLookupValues) base.getSearch(SearchType.CINDA).getLookupValues();
    base.shutdown();
    // Only checks that the material of the line with a Z, Fe-56 as (26, 30), is among the
    // materials; the special line only has to import without failing.
    assertTrue(values.getMaterials().getMaterialIds().contains(new IsotopeMaterialId(26, 30, 0)));
  }

  @Test
  public void deletingAFileKeepsTheEntriesOfTheOthers() throws Exception
  {
    // A second entry identical to the first except that every "12345" becomes "12346", written to
    // its own file without the TRANS wrapper.
    String other = EXFORTestEntry.text(EXFORTestEntry.ENTRY).replaceAll("12345", "12346");
    LocalBaseTest.importFiles(baseId, new File[] { LocalBaseTest.write(new File(file.getParentFile(), "other.x4"), other) });
    Base base = baseId.openBase();
    EXFORBase exforBase = null;
    // LocalBase holds one sub-base per kind of data; the loop keeps the EXFOR one.
    for (Iterator it = ((LocalBase) base).getBasesList().iterator(); it.hasNext();)
    {
      Object b = it.next();
      if (b instanceof EXFORBase)
        exforBase = (EXFORBase) b;
    }
    EXFORFileManager manager = new EXFORFileManager(exforBase);
    for (Iterator it = manager.getFilesList().iterator(); it.hasNext();)
    {
      LocalFileEntry entry = (LocalFileEntry) it.next();
      // Only the file imported in importEntry is deleted, found by its path relative to the data
      // folder.
      if (entry.getFileRelPath().equals("entry.x4"))
        manager.deleteFile(entry);
    }
    // The base is shut down and opened again, so the search runs on a new base after the deletion.
    base.shutdown();

    EXFOR_SearchParameters params = new EXFOR_SearchParameters();
    params.getAuthorCriteria().addPattern("Jones");
    base = baseId.openBase();
    SearchResults results = base.getSearch(SearchType.EXFOR).search(params);
    assertTrue(results.hasNext());
    assertEquals(new EXFOR_DataId("12346", 2, null), results.next().getValueAt(0));
    assertFalse(results.hasNext());
    results.close();
    base.shutdown();
  }
}
