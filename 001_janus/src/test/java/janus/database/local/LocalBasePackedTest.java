/*
 * Packs the hand-made EXFOR entry and the GENDF tape of GENDF_FilterTest into one packed.jpk file
 * in the data folder. It imports that file into an embedded H2 base and walks the node tree down
 * to one data node for each. The @Before method creates the base with nothing in it; each test
 * fills it through importPacked and then reads it back through its own connection. The assertions
 * check the values stored inside the packed file.
 */
package janus.database.local;

import static org.junit.Assert.assertEquals;
import janus.connection.JanisReadConnection;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.database.exfor.EXFORDatablockId;
import janus.database.gendf.TemperatureId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.exfor.EXFORTestEntry;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.gendf.GENDF_FilterTest;
import janus.format.gendf.data.GENDF_DilutionDatanode;
import janus.format.gendf.data.GENDF_Section;
import janus.format.packed.PackAbstract;
import janus.format.packed.exfor.PackEXFOR;
import janus.format.packed.gendf.PackGENDF;
import janus.math.units.NuclearUnit;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EXFOR and GENDF files packed (.jpk), imported into an embedded H2 local base, and read back from
 * their entries in the packed files.
 */
public class LocalBasePackedTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File root;

  private LocalBaseId baseId;

  @Before
  public void createBase() throws Exception
  {
    root = folder.newFolder("data");
    baseId = LocalBaseTest.newBaseId(LocalBaseTest.h2(folder), root);
  }

  /**
   * The text packed into a .jpk of the data folder, then imported.
   */
  private void importPacked(PackAbstract packer, String text) throws Exception
  {
    // The plain text is written to a separate temporary file outside the data folder, so the
    // import only sees packed.jpk.
    File source = LocalBaseTest.write(folder.newFile(), text);
    packer.pack(source);
    // The packer is closed before the import reads the packed file.
    packer.close();
    // This name must be the same file the packer was built on in each test.
    LocalBaseTest.importFiles(baseId, new File[] { new File(root, "packed.jpk") });
  }

  @Test
  public void anEXFOREntryIsReadBackFromThePackedFile() throws Exception
  {
    importPacked(new PackEXFOR(new File(root, "packed.jpk")), EXFORTestEntry.text(EXFORTestEntry.ENTRY));
    JanisReadConnection connection = baseId.openConnection();
    // The same path as in LocalBaseEXFORTest, so a packed entry gives the same tree as a plain
    // one.
    JanisId[] path = { DataTypeId.INTER_NEUTRON, DataSetId.EXFOR, CategoryId.CROSS, new IsotopeMaterialId(26, 30, 0),
        new EXFORDatablockId("EL", "26-FE-56"), new EXFOR_DataId("12345", 2, null) };
    EXFOR_Data data = (EXFOR_Data) connection.getJanisNode(LocalBaseTest.walk(connection, new AbsoluteRefs(baseId), path));
    connection.shutdown();
    EXFOR_DataColumn sig = (EXFOR_DataColumn) data.getDataTable().getColumns().get(2);
    assertEquals(2, data.getNbPoints());
    assertEquals(2.5, sig.getValue(0).getValue().doubleValue(NuclearUnit.BARN), 1e-12);
    assertEquals(1.8, sig.getValue(1).getValue().doubleValue(NuclearUnit.BARN), 1e-12);
  }

  @Test
  public void aGENDFMaterialIsReadBackFromThePackedFile() throws Exception
  {
    importPacked(new PackGENDF(new File(root, "packed.jpk")), GENDF_FilterTest.TAPE);
    JanisReadConnection connection = baseId.openConnection();
    // For GENDF the data set takes its name from the packed file, "packed.jpk".
    JanisId[] path = { DataTypeId.INTER_NEUTRON, new DataSetId("packed.jpk"), CategoryId.CROSS, new IsotopeMaterialId(92235, 0),
        new TemperatureId(293.6), new GENDF_DilutionDatanode.Id(1e10), new GENDF_Section.Id(new ReactionId(1)) };
    GENDF_Section section = (GENDF_Section) connection.getJanisNode(LocalBaseTest.walk(connection, new AbsoluteRefs(baseId), path));
    connection.shutdown();
    // 15 b in the group from 1E-5 to 1 eV, 8 b from 1 eV to 20 MeV
    assertEquals(15, ((ENDF_Tabulated1) section.getFunction()).getY(0.5), 0);
    assertEquals(8, ((ENDF_Tabulated1) section.getFunction()).getY(1e6), 0);
  }
}
