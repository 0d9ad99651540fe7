/*
 * Imports the ERRORR tape and BOXER file of the format tests into a local base inside a temporary
 * folder. It reads matrices, group bounds and standard deviations back through a
 * JanisReadConnection by absolute refs. It then imports an ENDF tape and deletes it again through
 * ENDFFileManager. Base creation, file writing and import come from LocalBaseTest helpers.
 */
package janus.database.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import janus.connection.JanisReadConnection;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MATMaterialId;
import janus.database.endf.ReactionId;
import janus.database.local.endf.ENDFBase;
import janus.database.local.endf.ENDFFileManager;
import janus.db.AbsoluteRefs;
import janus.format.boxer.BOXER_FilterTest;
import janus.format.boxer.data.BOXER_DataNode;
import janus.format.boxer.data.BOXER_EnergyGroups;
import janus.format.boxer.data.BOXER_RelStdDev;
import janus.format.errorr.ERRORR_FilterTest;
import janus.format.errorr.data.ERRORR_GroupsData;
import janus.format.errorr.data.ERRORR_Matrices;
import janus.format.errorr.data.ERRORR_Matrix;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ERRORR tape and BOXER file of the format tests imported into an embedded H2 local base, then
 * read back from their covariance rows.
 */
public class LocalBaseCovariancesTest
{
  /**
   * The rule gives each run a fresh directory that is removed afterwards, so neither the base nor
   * the files persist between runs.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Builds a full path of datatype, dataset, category, material by MAT, datablock by MT and then
   * data ids. Every path here uses incident neutrons and the cross-section category.
   */
  private static AbsoluteRefs refs(LocalBaseId baseId, String dataset, int mat, int mt, DataId[] dataIds)
  {
    AbsoluteRefs refs = new AbsoluteRefs(baseId);
    refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
    refs.setDatasetId(new DataSetId(dataset));
    refs.setCategoryId(CategoryId.CROSS);
    refs.setMaterialId(new MATMaterialId(mat));
    refs.setDatablockId(new ReactionId(mt));
    refs.setDataIds(dataIds);
    return refs;
  }

  @Test
  public void theImportedCovariancesAreReadBackFromTheirFiles() throws Exception
  {
    File root = folder.newFolder("data");
    // The H2 base lives in the temporary folder, and its data root is the "data" subfolder holding
    // the imported files.
    LocalBaseId baseId = LocalBaseTest.newBaseId(LocalBaseTest.h2(folder), root);
    // The ERRORR dataset is named after its file, "u235.errorr", as the refs below show.
    LocalBaseTest.importFiles(baseId, new File[] { LocalBaseTest.write(new File(root, "u235.errorr"), ERRORR_FilterTest.TAPE),
        LocalBaseTest.write(new File(root, "cov.boxer"), BOXER_FilterTest.FILE) });

    JanisReadConnection connection = baseId.openConnection();
    // The path ends at the matrices node and then the matrix of MAT 9228, MT 102.
    AbsoluteRefs matrixRefs = refs(baseId, "u235.errorr", 9228, 102, new DataId[] { ERRORR_Matrices.ID, new ERRORR_Matrix.Id(9228, 102) });
    // The matrix field is private, so reflection reads the values directly.
    Field field = ERRORR_Matrix.class.getDeclaredField("matrix");
    field.setAccessible(true);
    double[][] matrix = (double[][]) field.get(connection.getJanisNode(matrixRefs));
    // The rows read back as 0.01, 0 and 0.002, 0.03.
    assertArrayEquals(new double[] { 0.01, 0. }, matrix[0], 0);
    assertArrayEquals(new double[] { 0.002, 0.03 }, matrix[1], 0);
    // the groups of the tape, in the datablock MT451
    AbsoluteRefs groupsRefs = refs(baseId, "u235.errorr", 9228, 451, new DataId[] { ERRORR_GroupsData.ID });
    // The group bounds 1e-5, 1 and 2e7 come from the tape.
    assertArrayEquals(new double[] { 1e-5, 1., 2e7 }, ((ERRORR_GroupsData) connection.getJanisNode(groupsRefs)).getEnergyGroupsBounds(), 0);
    // the material of the covariances alone is found by its MAT
    assertTrue(connection.isJanisNodePresent(matrixRefs.getParentAbsoluteRefs().getParentAbsoluteRefs()));

    // the group bounds of the BOXER file are the general information of each of its materials
    AbsoluteRefs stdDevRefs = refs(baseId, "ENDF/B-TEST", 9237, 102, new DataId[] { BOXER_DataNode.ID, BOXER_RelStdDev.ID });
    assertArrayEquals(new double[] { 0.3, 0.4 }, ((BOXER_RelStdDev) connection.getJanisNode(stdDevRefs)).getRelStdDev(), 0);
    // The BOXER group bounds are found from the connection and the standard-deviation refs.
    assertArrayEquals(new double[] { 1e-5, 1., 2e7 }, BOXER_EnergyGroups.getEnergyGroups(connection, stdDevRefs).getEnergyGroupsBounds(), 0);
    // The connection is closed before the base is opened again for the next import.
    connection.shutdown();

    // an evaluation beside the covariance libraries can be deleted
    File tape = LocalBaseTest.write(new File(root, "test.endf"), LocalBaseTapes.endfTape());
    LocalBaseTest.importFiles(baseId, new File[] { tape });
    // The base's member list mixes kinds; only ENDFBase members have files managed by
    // ENDFFileManager.
    LocalBase base = (LocalBase) baseId.openBase();
    for (Iterator it = base.getBasesList().iterator(); it.hasNext();)
    {
      Object member = it.next();
      if (member instanceof ENDFBase)
      {
        ENDFFileManager manager = new ENDFFileManager((ENDFBase) member);
        for (Iterator files = manager.getFilesList().iterator(); files.hasNext();)
        {
          LocalFileEntry entry = (LocalFileEntry) files.next();
          // Only the newly imported tape is deleted, matched by its path relative to the data
          // root.
          if (entry.getFileRelPath().equals("test.endf"))
            manager.deleteFile(entry);
        }
        // Each ENDF member must list two files once the tape is gone.
        assertEquals(2, manager.getFilesList().size());
      }
    }
    // Shutting down releases the embedded database before the temporary folder is removed.
    base.shutdown();
  }
}
