/*
 * Parses a small GENDF tape through GENDF_Format and checks what the filter puts out. The group
 * structure from MF1/MT451 comes first, then the MF3/MT1 section with its references, format
 * reference text and byte location. The tape is built line by line with ENDFTestTape.line. The
 * Output collector keeps each put call in parallel lists, so index i of every list belongs to the
 * same data. Output and TAPE are public so that the tests of other formats can reuse them.
 */
package janus.format.gendf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.EXFOR_FilterTestCase;
import janus.format.gendf.data.GENDF_GroupsData;
import janus.format.gendf.data.GENDF_RawSection;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static janus.format.endf.ENDFTestTape.line;

public class GENDF_FilterTest {
	/**
	 * The material number written on every line of the tape; it shows up again in the format
	 * reference text.
	 */
	private static final int MAT = 9228;

	/**
	 * U-235 at 293.6 K, 2 neutron groups, one dilution: MF1/MT451 then MF3/MT1 (flux and cross
	 * section of each group), an MF6 section skipped.
	 */
	public static final String TAPE = line("GENDF test tape", 1, 0, 0, 0)
			+ line(" 9.223500+4 2.330248+2          0          1         -1          1", MAT, 1, 451, 1)
			+ line(" 2.936000+2 0.000000+0          2          0          5          0", MAT, 1, 451, 2)
			+ line(" 0.000000+0 1.00000+10 1.000000-5 1.000000+0 2.000000+7", MAT, 1, 451, 3)
			+ line("", MAT, 1, 0, 99999)
			+ line("", MAT, 0, 0, 0)
			+ line(" 9.223500+4 2.330248+2          1          1          0          2", MAT, 3, 1, 1)
			+ line(" 2.936000+2 0.000000+0          2          1          2          1", MAT, 3, 1, 2)
			+ line(" 5.000000-1 1.500000+1", MAT, 3, 1, 3)
			+ line(" 2.936000+2 0.000000+0          2          1          2          2", MAT, 3, 1, 4)
			+ line(" 2.500000-1 8.000000+0", MAT, 3, 1, 5)
			+ line("", MAT, 3, 0, 99999)
			+ line("", MAT, 0, 0, 0)
			+ line(" 9.223500+4 2.330248+2          1          1          0          2", MAT, 6, 18, 1)
			+ line(" 2.936000+2 0.000000+0          1          1          1          2", MAT, 6, 18, 2)
			+ line(" 1.000000+0", MAT, 6, 18, 3)
			+ line("", MAT, 6, 0, 99999)
			+ line("", MAT, 0, 0, 0)
			+ line("", 0, 0, 0, 0)
			+ line("", -1, 0, 0, 0);

	/**
	 * Keeps what the filters send (also used by the tests of the other ENDF-like formats).
	 */
	public static class Output implements FormatFilterOutput {
		/**
		 * The four lists grow together, one entry per put call, in the order the filter sends the
		 * data.
		 */
		public List refs = new ArrayList();
		public List datas = new ArrayList();
		public List formatRefs = new ArrayList();
		public List locations = new ArrayList();

		public void put(AbsoluteRefs absoluteRefs, Data data, FormatRefs formatRefs, Location location) {
			refs.add(absoluteRefs);
			datas.add(data);
			// Only the text of the format references is kept, so the tests compare strings.
			this.formatRefs.add(formatRefs.toString());
			locations.add(location);
		}

		public ArcDicProvider getDicProvider() {
			// Gives the filter no dictionary provider.
			return null;
		}
	}

	@Test
	public void fewLinesFileParsed() throws Exception {
		Output output = new Output();
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		// ISO-8859-1 writes one byte per character, so the location checks below can count 81
		// bytes per line; the two null arguments are passed as they stand.
		GENDF_Format.getInstance().open(new ByteArrayInputStream(TAPE.getBytes("ISO-8859-1"))).parse(output, log, null, null);
		// No exception is logged: the MF6 section is skipped without an error, so only two datas
		// arrive.
		assertEquals("[]", log.getExceptions().toString());
		assertEquals(2, output.datas.size());

		GENDF_GroupsData groups = (GENDF_GroupsData) output.datas.get(0);
		// The single dilution 1e10 comes from the third MF1/MT451 line, and the three boundaries
		// 1e-5, 1 and 2e7 follow it, indexed from 0.
		assertArrayEquals(new double[] { 1e10 }, groups.getSigma0(), 0);
		assertEquals(1e-5, groups.getNeutronGroupsBoundaries(0), 0);
		assertEquals(2e7, groups.getNeutronGroupsBoundaries(2), 0);
		AbsoluteRefs groupsRefs = (AbsoluteRefs) output.refs.get(0);
		assertEquals(DataTypeId.INTER_NEUTRON, groupsRefs.getDatatypeId());
		assertEquals(new IsotopeMaterialId(92235, 0), groupsRefs.getMaterialId());
		assertEquals(new ReactionId(451), groupsRefs.getDatablockId());

		GENDF_RawSection section = (GENDF_RawSection) output.datas.get(1);
		// Group numbers 1 and 2 come from the two list records, and getAs()[1] holds the second
		// group's pair 0.25 and 8.
		assertArrayEquals(new int[] { 1, 2 }, section.getIGs());
		assertArrayEquals(new double[] { 0.25, 8. }, section.getAs()[1], 0);
		AbsoluteRefs sectionRefs = (AbsoluteRefs) output.refs.get(1);
		assertEquals(CategoryId.CROSS, sectionRefs.getCategoryId());
		assertEquals(new IsotopeMaterialId(92235, 0), sectionRefs.getMaterialId());
		assertEquals(new ReactionId(1), sectionRefs.getDatablockId());
		// ZA 92235 is read from 9.223500+4 in the HEAD record, and the temperature 2.936000+2 is
		// printed with four decimals.
		assertEquals("GENDF MAT=9228 MF=3 MT=1 ZA=92235 TEMP=293.6000", output.formatRefs.get(1));
		// the section goes from its HEAD record (line 7) to its SEND record: 6 lines of 81 bytes
		Location location = (Location) output.locations.get(1);
		// The TPID line, three MF1/MT451 lines, their SEND and their FEND make 6 lines before the
		// section, so the offset is 6 × 81 = 486; the section's 5 lines plus its SEND give the
		// same length.
		assertEquals(6 * 81, location.getOffset());
		assertEquals(6 * 81, location.getLength());
	}
}
