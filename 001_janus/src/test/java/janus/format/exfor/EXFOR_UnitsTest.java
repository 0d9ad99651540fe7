/*
 * Checks that EXFOR_Units.getUnit turns composed unit codes joined by / and * into units
 * homogeneous with the matching quotients and products. It also checks that getUnit gives null
 * when one part of the code is unknown.
 */
package janus.format.exfor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;

import org.junit.Test;

public class EXFOR_UnitsTest {

	@Test
	public void composedCodes() {
		assertTrue(EXFOR_Units.getUnit("MB/SR/MEV").isHomogeneous(NuclearUnit.BARN.divide(SIUnit.STERADIAN).divide(NuclearUnit.ELECTRONVOLT)));
		assertTrue(EXFOR_Units.getUnit("EV*B").isHomogeneous(NuclearUnit.BARN.multiply(NuclearUnit.ELECTRONVOLT)));
		assertNull(EXFOR_Units.getUnit("MB/FOO"));
	}
}
