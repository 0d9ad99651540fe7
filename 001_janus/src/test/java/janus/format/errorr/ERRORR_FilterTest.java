/*
 * Parses a two-group ERRORR tape through AUTO_Format and checks the groups, the averaged cross
 * section and the covariance matrix it puts. It also checks that a bad MF33 section is logged
 * without stopping the parse. GENDF_FilterTest.Output lists datas, refs and format refs in put
 * order, so indexes 0, 1 and 2 are the groups, the MF3 values and the matrices.
 */
package janus.format.errorr;

import static janus.format.endf.ENDFTestTape.line;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.data.Data;
import janus.database.MATMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.auto.AUTO_Format;
import janus.format.errorr.data.ERRORR_AveragedSection;
import janus.format.errorr.data.ERRORR_GroupsData;
import janus.format.errorr.data.ERRORR_Matrices;
import janus.format.errorr.data.ERRORR_Matrix;
import janus.format.exfor.EXFOR_FilterTestCase;
import janus.format.gendf.GENDF_FilterTest;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class ERRORR_FilterTest {
	private static final int MAT = 9228;

	/**
	 * 2 groups: bounds, the cross section of MT102, its covariance matrix (rows given from their
	 * first non-zero column), then an MF33 section whose last row goes out of the matrix.
	 */
	public static final String TAPE = line("ERRORR test tape", 1, 0, 0, 0)
			+ line(" 9.223500+4 2.330248+2          0          0        -11          0", MAT, 1, 451, 1)
			+ line(" 0.000000+0 0.000000+0          2          0          3          0", MAT, 1, 451, 2)
			+ line(" 1.000000-5 1.000000+0 2.000000+7", MAT, 1, 451, 3)
			+ line("", MAT, 1, 0, 99999)
			+ line("", MAT, 0, 0, 0)
			+ line(" 9.223500+4 2.330248+2          0          0          0          0", MAT, 3, 102, 1)
			+ line(" 0.000000+0 0.000000+0          0          0          2          0", MAT, 3, 102, 2)
			+ line(" 1.000000+1 5.000000-1", MAT, 3, 102, 3)
			+ line("", MAT, 3, 0, 99999)
			+ line("", MAT, 0, 0, 0)
			+ line(" 9.223500+4 2.330248+2          0          0          0          1", MAT, 33, 102, 1)
			+ line(" 0.000000+0 0.000000+0          0        102          0          2", MAT, 33, 102, 2)
			+ line(" 0.000000+0 0.000000+0          2          1          2          1", MAT, 33, 102, 3)
			+ line(" 1.000000-2 2.000000-3", MAT, 33, 102, 4)
			+ line(" 0.000000+0 0.000000+0          1          2          1          2", MAT, 33, 102, 5)
			+ line(" 3.000000-2", MAT, 33, 102, 6)
			+ line("", MAT, 33, 0, 99999)
			+ line(" 9.223500+4 2.330248+2          0          0          0          1", MAT, 33, 18, 1)
			+ line(" 0.000000+0 0.000000+0          0         18          0          2", MAT, 33, 18, 2)
			+ line(" 0.000000+0 0.000000+0          1          3          1          2", MAT, 33, 18, 3)
			+ line(" 1.000000-1", MAT, 33, 18, 4)
			+ line("", MAT, 33, 0, 99999)
			+ line("", MAT, 0, 0, 0)
			+ line("", 0, 0, 0, 0)
			+ line("", -1, 0, 0, 0);

	@Test
	public void groupsCrossSectionAndCovariancesParsed() throws Exception {
		GENDF_FilterTest.Output output = new GENDF_FilterTest.Output();
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		// The bytes are taken as ISO-8859-1, and the format is chosen by AUTO_Format rather than
		// named here.
		AUTO_Format.getInstance().open(new ByteArrayInputStream(TAPE.getBytes("ISO-8859-1"))).parse(output, log, null, null);
		// the bad row is reported, and the parse goes on
		assertEquals(1, log.getExceptions().size());
		// There are three datas because the MF33 section of MT18 puts nothing.
		assertEquals(3, output.datas.size());

		// MF1/MT451 gives the three bounds 1e-5, 1 and 2e7 of the two groups, with refs by MAT
		// number and reaction 451.
		assertArrayEquals(new double[] { 1e-5, 1., 2e7 }, ((ERRORR_GroupsData) output.datas.get(0)).getEnergyGroupsBounds(), 0);
		AbsoluteRefs groupsRefs = (AbsoluteRefs) output.refs.get(0);
		assertEquals(new MATMaterialId(MAT), groupsRefs.getMaterialId());
		assertEquals(new ReactionId(451), groupsRefs.getDatablockId());

		// MF3/MT102 lists one value per group: 10 and 0.5.
		assertArrayEquals(new double[] { 10., 0.5 }, ((ERRORR_AveragedSection) output.datas.get(1)).getAveragedSection(), 0);

		Data[] matrices = ((ERRORR_Matrices) output.datas.get(2)).getDatas();
		assertEquals(new ERRORR_Matrix.Id(MAT, 102), matrices[0].getDataId());
		// The format refs of the matrix name MAT and MT together with the paired MAT1 and MT1,
		// here both 9228 and 102.
		assertEquals("ERRORR MAT=9228 MF=33 MT=102 MAT1=9228 MT1=102", output.formatRefs.get(2));
		// matrix[x][y]: x the group of MT1, y the row
		Field field = ERRORR_Matrix.class.getDeclaredField("matrix");
		field.setAccessible(true);
		double[][] matrix = (double[][]) field.get(matrices[0]);
		// The first record gives 0.01 and 0.002 for the first row from its first column, landing
		// in matrix[0][0] and matrix[1][0]. The second record gives 0.03 from the second column of
		// the second row, in matrix[1][1]. matrix[0][1] stays 0.
		assertArrayEquals(new double[] { 0.01, 0. }, matrix[0], 0);
		assertArrayEquals(new double[] { 0.002, 0.03 }, matrix[1], 0);
	}
}
