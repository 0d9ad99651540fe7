/*
 * Parses CINDA text into CINDA_Line objects, checks the fields read from its fixed columns, and
 * checks that getCINDAString writes the same line back. It also checks that a line with an unknown
 * institute is logged as a CINDA_Exception instead of being output. The remaining tests call
 * parseLine and the material id converter directly, for special material and energy codes and for
 * excited-state materials.
 */
package janus.format.cinda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.IsotopeMaterialId;
import janus.database.SpecialMaterialId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.filters.CINDA_InputStream;
import janus.format.exfor.EXFOR_FilterTestCase;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CINDA_FilterTest {

	/**
	 * A fixed-column line whose fields sit at exact offsets; the tests below swap parts of it with
	 * replaceFirst or substring, so any replacement must keep the same width.
	 */
	private static final String LINE =
		"  92235 N,F            NF  1USAORL  123   41EAB2.5-2 1.4+7 J,PR,40,1              1999  Fission cross section                 20010315   ;#X=1";

	/**
	 * Keeps only the parsed Data and drops refs and locations; getDicProvider supplies the
	 * dictionaries the parse uses, the same ones passed to parseLine below.
	 */
	private static class Output implements FormatFilterOutput {
		List datas = new ArrayList();

		public void put(AbsoluteRefs absoluteRefs, Data data, FormatRefs formatRefs, Location location) {
			datas.add(data);
		}

		public ArcDicProvider getDicProvider() {
			return ArcDicResourceProvider.INSTANCE;
		}
	}

	@Test
	public void lineParsedAndWrittenBack() throws Exception {
		Output output = new Output();
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		// A "CINDA" header line, the good line, then a copy whose institute is changed to USAXXX.
		String file = "CINDA\n" + LINE + "\n" + LINE.replaceFirst("1USAORL", "1USAXXX") + "\n";
		CINDA_Format.getInstance().open(new ByteArrayInputStream(file.getBytes())).parse(output, log, null, null);

		// The header is skipped, the line with an unknown institute is refused
		assertEquals(1, output.datas.size());
		assertEquals("Unknown institute", ((CINDA_Exception) log.getExceptions().get(0)).getMessageType());

		CINDA_Line line = (CINDA_Line) output.datas.get(0);
		// 92235 gives Z = 92, and the second argument is 235 - 92 = 143; the legacy test below
		// follows the same rule, 242 - 95 = 147.
		assertEquals(new IsotopeMaterialId(92, 143, 0), line.getMaterialId());
		assertEquals("F", line.getReactionOut());
		assertEquals("NF", line.getQuantityCode().getKey());
		assertEquals(new Integer(4), line.getSequenceNumber());
		// The energy "2.5-2" is read as 0.025, with the exponent written without an E, as "1.4+7"
		// is read as 1.4e7.
		assertEquals(0.025, line.getEnergyMin().getValue().doubleValue(), 1e-12);
		assertEquals(1.4e7, line.getEnergyMax().getValue().doubleValue(), 1e-3);
		assertEquals('J', line.getReference().getReferenceType().getReferenceTypeCode());
		assertEquals(1999, line.getReference().getReferenceDate().getYear());
		// Only a year is given in the reference date, so the month stays null rather than a
		// default.
		assertNull(line.getReference().getReferenceDate().getMonth());
		// The ";#X=1" tail at the end of the line is kept as additional value X.
		assertEquals("1", line.getAdditionalValue("X"));
		// Read and written with the same columns
		assertEquals(LINE, line.getCINDAString());
	}

	@Test
	public void specialMaterialAndEnergyCode() throws Exception {
		// " 999MNY " replaces the first 8 columns, and "MAXW  " takes the 6 columns of "2.5-2 ",
		// so every later field stays in its column.
		String special = " 999MNY " + LINE.substring(8).replaceFirst("2.5-2 ", "MAXW  ");
		CINDA_Line line = CINDA_InputStream.parseLine(special, 1, ArcDicResourceProvider.INSTANCE);
		assertEquals(SpecialMaterialId.CINDA_MANY, line.getMaterialId());
		assertEquals("MAXW", line.getEnergyMin().getCode());
		// An energy given as a code has no numeric value, and the exact write-back below shows the
		// code is still kept.
		assertNull(line.getEnergyMin().getValue());
		assertEquals(special, line.getCINDAString());
	}

	@Test
	public void legacyState() throws Exception {
		// Here the mass number comes as a string and the state as a letter: "M" gives state 1, and
		// 242 - 95 = 147.
		assertEquals(new IsotopeMaterialId(95, 147, 1), CINDA_DatabaseIdConverter.ZAStateToMaterialIdLegacy(95, "242", "M"));
		try {
			// Mass "0" is a natural element, which cannot have state 1, so a CINDA_Exception is
			// expected.
			CINDA_DatabaseIdConverter.ZAStateToMaterialId(26, "0", 1);
			throw new AssertionError("natural element with a state accepted");
		} catch (CINDA_Exception e) {
			assertEquals("Natural element with a state", e.getMessageType());
		}
	}
}
