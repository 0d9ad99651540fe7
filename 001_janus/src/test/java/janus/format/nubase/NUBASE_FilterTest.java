/*
 * Parses three NUBASE lines with NUBASE_Format: a ground state, its isomer and a stable nuclide.
 * It checks the fields of each NubaseLine and its material reference. A private collector keeps
 * the data and references in parallel lists. Parse errors go to the log: a line with a bad field
 * is reported and skipped, while the other lines still come out.
 */
package janus.format.nubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.EXFOR_FilterTestCase;
import janus.format.nubase.data.NubaseENSDFArchivalYear;
import janus.format.nubase.data.NubaseLine;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NUBASE_FilterTest {

	/**
	 * The lines are fixed-width. Each gives A, then ZZZi (Z with the state digit), mass excess,
	 * excitation energy, half-life with its unit, spin and parity, ENSDF year, reference, and
	 * decay modes or abundance.
	 */
	private static final String LINES =
		"060 0270   60Co      -61649.0      0.5                          1.925y 0.001   5+            03 1999Wa29 B-=100\n"
		+ "060 0271   60Com     -61590.2      0.5    58.59     0.01       10.467m 0.006   2+            03 1999Wa29 IT=99.75;B-=0.25\n"
		+ "056 0260   56Fe      -60607.1      1.5                           stbl          0+            03          IS=91.754 36\n";

	/**
	 * Unlike the GENDF collector, this one keeps no format references or locations.
	 */
	private static class Output implements FormatFilterOutput {
		List refs = new ArrayList();
		List datas = new ArrayList();

		public void put(AbsoluteRefs absoluteRefs, Data data, FormatRefs formatRefs, Location location) {
			refs.add(absoluteRefs);
			datas.add(data);
		}

		public ArcDicProvider getDicProvider() {
			return null;
		}
	}

	private static Output parse(String text, EXFOR_FilterTestCase log) throws Exception {
		Output output = new Output();
		// getBytes uses the default charset; the test lines are plain ASCII.
		NUBASE_Format.getInstance().open(new ByteArrayInputStream(text.getBytes())).parse(output, log, null, null);
		return output;
	}

	@Test
	public void linesParsed() throws Exception {
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		Output output = parse(LINES, log);
		assertEquals("[]", log.getExceptions().toString());
		assertEquals(3, output.datas.size());

		NubaseLine co60 = (NubaseLine) output.datas.get(0);
		AbsoluteRefs refs = (AbsoluteRefs) output.refs.get(0);
		// A 60 and Z 27 give 33 neutrons, and the last digit of 0270 gives state 0.
		assertEquals(new IsotopeMaterialId(27, 33, 0), refs.getMaterialId());
		assertEquals(MaterialDatablockId.NUBASE_INFO, refs.getDatablockId());
		assertEquals(-61649.0, co60.getMassExcess().getValue(), 0);
		assertEquals(0.5, co60.getMassExcessUncertainty().getValue(), 0);
		// 1.925 y × 365.2422 d × 86400 s is about 6.07e7 s; the 1 s tolerance covers rounding in
		// the unit's seconds value.
		assertEquals(1.925 * 365.2422 * 86400, co60.getHalfLife().getValue() * co60.getHalfLifeUnit().getSecondsValue(), 1);
		assertEquals("B-", co60.getDecayModes().getMainDecayMode().getNubaseDecayCodeStr());
		// The two-digit field 03 is read as 2003, while 98 below gives 1998.
		assertEquals(2003, co60.getENSDFArchivalYear().getYear());
		assertEquals("1999Wa29", co60.getNubaseReference().getNubaseString());

		// The isomer: state 1 of ZZZi, excitation energy, two decay modes
		NubaseLine co60m = (NubaseLine) output.datas.get(1);
		assertEquals(new IsotopeMaterialId(27, 33, 1), co60m.getIsotopeId());
		assertEquals(58.59, co60m.getExcitationEnergy().getValue(), 0);
		// 10.467 minutes × 60 gives 628.02 s.
		assertEquals(10.467 * 60, co60m.getHalfLife().getValue() * co60m.getHalfLifeUnit().getSecondsValue(), 1e-9);
		assertEquals(2, co60m.getDecayModes().getModes().length);

		NubaseLine fe56 = (NubaseLine) output.datas.get(2);
		assertTrue(fe56.getHalfLife().isStable());
		// IS=91.754 in the decay field is an isotopic abundance, not a decay mode.
		assertTrue(fe56.getDecayModes().hasIsotopicAbundance());
		// The + of 0+ is read as parity 1.
		assertEquals(1, fe56.getSpinParity().getParity());
	}

	@Test
	public void badFieldReportedAndLineSkipped() throws Exception {
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		// Only the first occurrence of 1.925y is spoiled, which is in the 60Co line, so the isomer
		// and 56Fe still come out.
		Output output = parse(LINES.replaceFirst("1.925y", "1.925x"), log);
		assertEquals(2, output.datas.size());
		assertEquals("Unknown half-life unit", ((NUBASE_Exception) log.getExceptions().get(0)).getMessageType());
	}

	@Test
	public void twoDigitsENSDFYear() throws Exception {
		assertEquals(1998, new NubaseENSDFArchivalYear("98").getYear());
		try {
			new NubaseENSDFArchivalYear("9x");
			// Reached only if the constructor accepts 9x.
			throw new AssertionError("9x accepted");
		} catch (NUBASE_Exception e) {
			assertEquals("Bad ENSDF archival year", e.getMessageType());
		}
	}
}
