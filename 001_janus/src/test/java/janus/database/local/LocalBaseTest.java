/*
 * Imports LocalBaseTapes' ENDF tape and NUBASE table into a new base before each test. The tests
 * then read nodes back by their refs, run ENDF and decay-line searches, and check, delete,
 * reimport and clear files through ENDFFileManager. connectionProperties picks the database and is
 * overridden by LocalBasePostgreSQLTest. The static helpers h2, newBaseId, walk, write and
 * importFiles are shared with the EXFOR and packed tests in this package. Bases opened through
 * openBase are recorded and shut down after each test; connections are shut down by the test that
 * opens them.
 */
package janus.database.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import janus.connection.JanisReadConnection;
import janus.data.Parameters;
import janus.data.Variable;
import janus.database.Base;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.ENDFSearchResult;
import janus.database.endf.LinesSearchParameters;
import janus.database.endf.LinesSearchResult;
import janus.database.endf.ReactionId;
import janus.database.local.endf.ENDFBase;
import janus.database.local.endf.ENDFFileManager;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.format.auto.AUTO_FormatId;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.nubase.data.NubaseLine;
import janus.format.tools.Import;
import janus.format.tools.ImportFileParameters;
import janus.format.tools.ImportFileParametersFile;
import janus.format.tools.ImportParameters;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A hand-made ENDF tape and NUBASE table imported into an embedded H2 local base, then read back,
 * searched and managed. LocalBasePostgreSQLTest runs the same on PostgreSQL.
 */
public class LocalBaseTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  protected LocalBaseId baseId;

  protected File tape;

  private final List opened = new ArrayList();

  protected DBConnectionProperties connectionProperties() throws Exception
  {
    return h2(folder);
  }

  /**
   * An embedded H2 base in the folder.
   */
  static DBConnectionProperties h2(TemporaryFolder folder) throws Exception
  {
    DBConnectionProperties p = new JDBCConnectionProperties();
    // The H2 database file lives in the temporary folder, so each test gets a new base that is
    // removed with the folder.
    p.setProperty("url", "jdbc:h2:" + new File(folder.getRoot(), "base").getPath());
    p.setProperty("user", "janis");
    p.setProperty("password", "janis");
    return p;
  }

  /**
   * The base "test" of these connection properties, its files in root.
   */
  static LocalBaseId newBaseId(DBConnectionProperties p, File root) throws Exception
  {
    // Sets the label on the given properties object itself, not on a copy.
    p.setProperty("label", "test");
    return new LocalBaseId(p, root.getPath());
  }

  /**
   * The refs of the path, each step checked to be among the children of the one before.
   */
  static AbsoluteRefs walk(JanisReadConnection connection, AbsoluteRefs refs, JanisId[] path) throws Exception
  {
    for (int i = 0; i < path.length; i++)
    {
      // A missing id fails with a message naming the id and the refs it was looked for under.
      assertTrue(path[i] + " under " + refs, connection.getChildren(refs).contains(path[i]));
      refs = new AbsoluteRefs(refs, path[i]);
    }
    return refs;
  }

  @Before
  public void importFiles() throws Exception
  {
    File root = folder.newFolder("data");
    tape = write(new File(root, "test.endf"), LocalBaseTapes.endfTape());
    File nubase = write(new File(root, "nubase.txt"), LocalBaseTapes.nubaseTable());
    // The base id is made after the files are written, and the import comes last; a subclass's
    // connectionProperties runs here once per test.
    baseId = newBaseId(connectionProperties(), root);
    importFiles(new File[] { tape, nubase });
  }

  @After
  public void shutdown() throws Exception
  {
    for (Iterator it = opened.iterator(); it.hasNext();)
      ((Base) it.next()).shutdown();
  }

  static File write(File f, String text) throws IOException
  {
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  protected void importFiles(File[] files)
  {
    importFiles(baseId, files);
  }

  /**
   * Every file is imported with the AUTO format and gets its own file name as evaluation long
   * name; a failed import fails the calling test through the assertion.
   */
  static void importFiles(LocalBaseId baseId, File[] files)
  {
    ImportParameters params = new ImportParameters();
    params.setBaseId(baseId);
    params.setCommonEvaluationsName("AUTO");
    params.setCommonFormat(AUTO_FormatId.INSTANCE);
    for (int i = 0; i < files.length; i++)
    {
      ImportFileParameters fileParams = new ImportFileParametersFile(files[i]);
      fileParams.setEvaluationLongName(files[i].getName());
      params.addFile(fileParams);
    }
    Import importEngine = new Import();
    importEngine.setParameters(params);
    importEngine.run();
    assertTrue(importEngine.wasSuccessfull());
  }

  private Base openBase() throws Exception
  {
    Base base = baseId.openBase();
    opened.add(base);
    return base;
  }

  /**
   * Each call opens a new base, recorded in opened; an AssertionError is thrown if no ENDF
   * sub-base is present.
   */
  private ENDFBase getENDFBase() throws Exception
  {
    List bases = ((LocalBase) openBase()).getBasesList();
    for (int i = 0; i < bases.size(); i++)
      if (bases.get(i) instanceof ENDFBase)
        return (ENDFBase) bases.get(i);
    throw new AssertionError("No ENDF base in " + bases);
  }

  /**
   * Fills the refs down to the material only; callers add the datablock and data ids.
   */
  private AbsoluteRefs refs(DataTypeId datatypeId, String dataset, CategoryId categoryId, IsotopeMaterialId materialId)
  {
    AbsoluteRefs refs = new AbsoluteRefs(baseId);
    refs.setDatatypeId(datatypeId);
    refs.setDatasetId(new DataSetId(dataset));
    refs.setCategoryId(categoryId);
    refs.setMaterialId(materialId);
    return refs;
  }

  @Test
  public void theImportedTapeIsReadBackToItsCrossSection() throws Exception
  {
    JanisReadConnection connection = baseId.openConnection();
    // The data set name is the library written in the tape's header line followed by " REV1"; (26,
    // 30) adds up to mass 56.
    AbsoluteRefs refs = refs(DataTypeId.INTER_NEUTRON, LocalBaseTapes.LIBRARY + " REV1", CategoryId.CROSS, new IsotopeMaterialId(26, 30, 0));
    refs.setDatablockId(new ReactionId(1));
    refs.setDataId(0, ENDF_CrossSection.ID);
    ENDF_CrossSection xs = (ENDF_CrossSection) connection.getJanisNode(refs);
    // Each check is made at a tabulated energy, so the result must equal the tabulated value
    // whatever the interpolation.
    for (int i = 0; i < LocalBaseTapes.FE56_XS.length; i++)
    {
      Parameters p = new Parameters(new Variable[] { Variable.E });
      p.setValue(Variable.E, LocalBaseTapes.FE56_XS[i][0]);
      assertEquals(LocalBaseTapes.FE56_XS[i][1], xs.getFunction().getY(p), 1e-9);
    }

    AbsoluteRefs nubaseRefs = refs(DataTypeId.NUCLEAR_PROPERTIES, "NUBASE", CategoryId.BASIC, new IsotopeMaterialId(27, 33, 0));
    nubaseRefs.setDatablockId(MaterialDatablockId.NUBASE_INFO);
    nubaseRefs.setDataId(0, new NubaseLine.Id(new IsotopeMaterialId(27, 33, 0)));
    NubaseLine line = (NubaseLine) connection.getJanisNode(nubaseRefs);
    // The half-life is compared as the string written in the NUBASE line, not as a number.
    assertEquals("5.2714", line.getHalfLife().getNubaseString());
    connection.shutdown();
  }

  @Test
  public void anENDFSearchFindsTheSectionsOfTheMaterial() throws Exception
  {
    ENDFSearchParameters params = new ENDFSearchParameters();
    params.getMaterialCriteria().setZ(26);
    SearchResults results = openBase().getSearch(SearchType.ENDF).search(params);
    int count = 0;
    for (; results.hasNext(); count++)
    {
      ENDFSearchResult r = (ENDFSearchResult) results.next();
      assertEquals(new IsotopeMaterialId(26, 30, 0), r.getMaterialId());
      assertEquals(DataTypeId.INTER_NEUTRON, r.getDatatypeId());
      assertEquals(new DataSetId(LocalBaseTapes.LIBRARY + " REV1"), r.getDatasetId());
    }
    results.close();
    // MF1/MT451 and MF3/MT1
    assertEquals(2, count);
  }

  @Test
  public void aDecayLinesSearchFindsTheGammaLine() throws Exception
  {
    LinesSearchParameters params = new LinesSearchParameters();
    // The radiation type set here is the same 0 that line.getRadiationType() must return below.
    params.setType(0);
    // The range 1.0e6 to 2.0e6 holds CO60_GAMMA_ENERGY (1.1732e6), and exactly one line may be
    // found.
    params.getEnergyCriteria().setMin(new Double(1.0e6));
    params.getEnergyCriteria().setMax(new Double(2.0e6));
    SearchResults results = openBase().getSearch(SearchType.DECAYLINES).search(params);
    assertTrue(results.hasNext());
    LinesSearchResult line = (LinesSearchResult) results.next();
    assertFalse(results.hasNext());
    results.close();
    assertEquals(new IsotopeMaterialId(27, 33, 0), line.getMaterialId());
    assertEquals(LocalBaseTapes.CO60_GAMMA_ENERGY, line.getEnergy(), 1e-3);
    assertEquals(LocalBaseTapes.CO60_GAMMA_INTENSITY, line.getIntensity(), 1e-9);
    // A tolerance of 1 on a half-life of 1.6634e8.
    assertEquals(LocalBaseTapes.CO60_HALF_LIFE, line.getHalfLife(), 1);
    assertEquals(0, line.getRadiationType());
  }

  @Test
  public void theFileManagerChecksDeletesAndClears() throws Exception
  {
    ENDFBase base = getENDFBase();
    ENDFFileManager manager = new ENDFFileManager(base);
    List files = manager.getFilesList();
    assertEquals(1, files.size());
    LocalFileEntry entry = (LocalFileEntry) files.get(0);
    assertEquals("test.endf", entry.getFileRelPath());
    assertTrue(manager.checkFile(entry));

    RandomAccessFile f = new RandomAccessFile(tape, "rw");
    long length = f.length();
    // Cutting the file to half its length is enough for checkFile to report that the entry no
    // longer matches its file.
    f.setLength(length / 2);
    assertFalse(manager.checkFile(entry));
    f.setLength(length);
    f.close();

    manager.deleteFile(entry);
    assertTrue(manager.getFilesList().isEmpty());
    // The tape was the only ENDF file, so after deleting it no data type is left in the ENDF base.
    assertTrue(base.getDatatypesIds().isEmpty());

    importFiles(new File[] { tape });
    assertEquals(1, manager.getFilesList().size());
    // clearTables empties the file list, and a new base opened afterwards no longer offers the
    // decay-lines search.
    manager.clearTables();
    assertTrue(manager.getFilesList().isEmpty());
    assertFalse(getENDFBase().isSearchPresent(SearchType.DECAYLINES));
  }
}
