package janus.database.minimaterials.colormodes;

import static org.junit.Assert.assertEquals;

import janus.database.IsotopeMaterialId;
import janus.database.minimaterials.CrossMiniMaterialState;

import org.junit.Test;

public class ColorModeENDFResIntegTest {

	/** The colour follows the resonance integral (3e5 b: above the scale), not the 2200 m/s cross section. */
	@Test
	public void aNuclideIsColouredByItsResonanceIntegral() {
		ColorModeENDFResInteg mode = ColorModeENDFResInteg.instance;
		IsotopeMaterialId fe56 = new IsotopeMaterialId(26, 30, 0);
		assertEquals(mode.getColor(3), mode.getStateColor(new CrossMiniMaterialState(fe56, Double.NaN, 3e5, 1)));
		assertEquals(mode.getColor(4), mode.getStateColor(new CrossMiniMaterialState(fe56, 3e5, Double.NaN, 1)));
	}
}
