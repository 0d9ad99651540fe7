/*
 * Checks that ChartParser turns a text file of "nuclide: value" lines into chart strings per
 * material, and rejects a nuclide whose Z is not a number. Each test writes its input to chart.txt
 * in a fresh temporary folder, then reads the matrix and filter model the parser built.
 */
package janus.gui.chart.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.database.IsotopeMaterialId;
import janus.database.MiniMaterialMatrix;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String text) throws Exception {
		// TemporaryFolder.newFile fails when the name is already taken, so write can be called
		// only once per test.
		File f = folder.newFile("chart.txt");
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void eachLineGivesANuclideAndItsValue() throws Exception {
		ChartParser parser = new ChartParser();
		// The line without a colon is passed over without an error; the "m" of 26-Fe-56m sets the
		// isomeric state to 1, and N is A minus Z, 56 − 26 = 30.
		parser.parse(write("92-U-235: fissile\nno colon here\n26-Fe-56m: 2\n"));
		MiniMaterialMatrix matrix = parser.getMinimaterialMatrix();
		assertEquals("[fissile]", java.util.Arrays.asList(
			matrix.getMiniMaterialState(new IsotopeMaterialId(92, 143, 0)).getChartStrings()).toString());
		assertEquals("2", matrix.getMiniMaterialState(new IsotopeMaterialId(26, 30, 1)).getChartStrings()[0]);
		assertEquals("chart.txt", parser.getMinimaterialFilterModel().getColorModeName());
	}

	@Test
	public void aNuclideWithoutZIsRefused() throws Exception {
		try {
			new ChartParser().parse(write("X-U-235: 1\n"));
			fail();
		} catch (ChartParserException e) {
			assertEquals("Cannot parse Z in [X-U-235]", e.getMessage());
		}
	}
}
