/*
 * Checks that every ZA value recognised as a thermal scattering material converts to a
 * CompoundMaterialId and back to the same ZA, and that unknown compounds have no MAT.
 */
package janus.database.endf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.database.CompoundMaterialId;
import janus.database.MaterialId;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;

import org.junit.Test;

public class ThermalScatteringMATsTest {

	@Test
	public void thermalMaterialsGoBackToTheirZA() throws Exception {
		int nbKnown = 0;
		// Tries each ZA from 101 to 999 with 0 as second argument. Unknown values throw
		// ENDF_Exception and are skipped; known ones must yield a compound id that converts back
		// to mat + 100.
		for (int mat = 1; mat < 900; mat++) {
			MaterialId compound;
			try {
				compound = ENDF_DatabaseIdConverter.ZA2MaterialId(mat + 100, 0);
			} catch (ENDF_Exception e) {
				continue; // not a thermal scattering MAT
			}
			assertTrue(compound instanceof CompoundMaterialId);
			assertEquals(mat + 100, ENDF_DatabaseIdConverter.MaterialId2ZA(compound));
			nbKnown++;
		}
		// Requiring at least one known value stops the test from passing when every value is
		// skipped.
		assertTrue(nbKnown > 0);
	}

	@Test
	public void otherCompoundsHaveNoMAT() {
		// A compound absent from the table gives -1, not an exception.
		assertEquals(-1, ThermalScatteringMATs.compoundMaterialIdToMat(new CompoundMaterialId(1, "XYZ")));
	}
}
