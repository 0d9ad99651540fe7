/*
 * Parses a small BOXER covariance file through AUTO_Format and checks what reaches the filter
 * output: energy group bounds, relative standard deviations and a correlation matrix, each with
 * its dataset, material and datablock ids. The file is built from fixed-column headers, and output
 * items are checked by their order of arrival, so the index used for each item depends on the
 * order of the tables in FILE.
 */
package janus.format.boxer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.database.DataSetId;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.auto.AUTO_Format;
import janus.format.boxer.data.BOXER_CorrelationMatrix;
import janus.format.boxer.data.BOXER_DataNode;
import janus.format.boxer.data.BOXER_EnergyGroups;
import janus.format.boxer.data.BOXER_RelStdDev;
import janus.format.boxer.data.BOXER_Table;
import janus.format.exfor.EXFOR_FilterTestCase;
import janus.format.gendf.GENDF_FilterTest;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class BOXER_FilterTest {

	/**
	 * Builds one header in fixed columns: a 1-digit type, the library name in 12 columns, a
	 * 21-column title, then MAT, MT, MAT1 and MT1 in widths 5, 4, 5 and 4, NG in 4, and six zero
	 * fields. The parser reads these columns, so the widths must stay as they are.
	 */
	private static String header(int type, int MAT, int MT, int MAT1, int MT1, int NG) {
		return String.format("%1d %-12s %-21s%5d%4d%5d%4d%4d%3d%4d%3d%4d%4d%4d\n", new Object[] { new Integer(type), "ENDF/B-TEST", "COVARIANCES",
				new Integer(MAT), new Integer(MT), new Integer(MAT1), new Integer(MT1), new Integer(NG), new Integer(0), new Integer(0), new Integer(0),
				new Integer(0), new Integer(0), new Integer(0) });
	}

	/**
	 * 2 groups (bounds without E), then tables of two materials; the correlations are in
	 * thousandths, row after row.
	 */
	public static final String FILE = header(1, 0, 0, 0, 0, 2) + " 1.0-5 1.0+0\n 2.0+7\n"
			+ header(2, 9228, 102, 9228, 102, 2) + " 10.0 0.5\n"
			+ header(3, 9228, 102, 9228, 102, 2) + " 0.1 0.2\n"
			+ header(5, 9228, 102, 9228, 102, 2) + " 1000 250\n 500 1000\n"
			+ header(3, 9237, 102, 9237, 102, 2) + " 0.3 0.4\n";

	@Test
	public void tablesParsed() throws Exception {
		GENDF_FilterTest.Output output = new GENDF_FilterTest.Output();
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		// The format is found from the content alone, and the bytes are encoded as ISO-8859-1 so
		// each character is one byte.
		AUTO_Format.getInstance().open(new ByteArrayInputStream(FILE.getBytes("ISO-8859-1"))).parse(output, log, null, null);
		// An empty exception list means every line of FILE was accepted.
		assertEquals("[]", log.getExceptions().toString());
		// the group bounds go to each material, before its first table
		assertEquals(6, output.datas.size());

		// Worked count for the six items: groups plus three tables for MAT 9228 (indexes 0 to 3),
		// then groups plus one table for MAT 9237 (indexes 4 and 5).
		AbsoluteRefs groupsRefs = (AbsoluteRefs) output.refs.get(0);
		assertEquals(new DataSetId("ENDF/B-TEST"), groupsRefs.getDatasetId());
		assertEquals(new MATMaterialId(9228), groupsRefs.getMaterialId());
		assertEquals(MaterialDatablockId.GENERAL_INFORMATION, groupsRefs.getDatablockId());
		BOXER_EnergyGroups groups = (BOXER_EnergyGroups) ((BOXER_DataNode) output.datas.get(0)).getDatas()[0];
		// The bounds are written without an E, as in "1.0-5", and must be read as 1e-5, 1 and 2e7:
		// NG + 1 = 3 values.
		assertArrayEquals(new double[] { 1e-5, 1., 2e7 }, groups.getEnergyGroupsBounds(), 0);
		assertEquals(new MATMaterialId(9237), ((AbsoluteRefs) output.refs.get(4)).getMaterialId());

		AbsoluteRefs stdDevRefs = (AbsoluteRefs) output.refs.get(5);
		assertEquals(new ReactionId(102), stdDevRefs.getDatablockId());
		assertArrayEquals(new double[] { 0.3, 0.4 }, ((BOXER_RelStdDev) ((BOXER_DataNode) output.datas.get(5)).getDatas()[0]).getRelStdDev(), 0);

		BOXER_CorrelationMatrix correlations = (BOXER_CorrelationMatrix) ((BOXER_DataNode) output.datas.get(3)).getDatas()[0];
		// The table is only reachable through the private field boxerTable, read by reflection, so
		// renaming that field breaks this test.
		Field field = BOXER_CorrelationMatrix.class.getDeclaredField("boxerTable");
		field.setAccessible(true);
		double[][] matrix = ((BOXER_Table) field.get(correlations)).getMatrix();
		// matrix[x][y], the first row being y=0
		assertArrayEquals(new double[] { 1., 0.5 }, matrix[0], 0);
		assertArrayEquals(new double[] { 0.25, 1. }, matrix[1], 0);
	}
}
