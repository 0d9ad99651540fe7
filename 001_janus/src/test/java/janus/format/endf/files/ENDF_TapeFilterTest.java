/*
 * Reads small test tapes through the ENDF format filter and checks what it puts for MF3 cross
 * sections: refs, values, location, and recovery after a broken section. The output records the
 * refs, data, location and MT of every put in four lists at one index. The logger keeps only
 * exceptions, so errors and warnings are not checked here.
 */
package janus.format.endf.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilter;
import janus.format.FormatFilterLogger;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.ENDFTestTape;
import janus.format.endf.ENDF_Format;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.data.cross.ENDF_CrossSection;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ENDF_TapeFilterTest {

	private final List refsPut = new ArrayList();
	private final List datasPut = new ArrayList();
	private final List locationsPut = new ArrayList();
	private final List mtsPut = new ArrayList();
	private final List exceptions = new ArrayList();

	private final FormatFilterOutput output = new FormatFilterOutput() {
		public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) {
			refsPut.add(refs);
			datasPut.add(data);
			locationsPut.add(location);
			// formatRefs is cast to ENDF_Refs, so a put with other refs would throw here.
			mtsPut.add(new Integer(((ENDF_Refs) formatRefs).getMT()));
		}

		public ArcDicProvider getDicProvider() {
			return null;
		}
	};

	private final FormatFilterLogger logger = new FormatFilterLogger() {
		public void error(String message, FormatRefs formatRefs, Position position) {
		}

		public void exception(Throwable t, FormatRefs formatRefs, Position position) {
			exceptions.add(t);
		}

		public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
		}
	};

	/**
	 * open reads the byte stream; parse sends every put to output and every exception to logger.
	 */
	private void parse(String tape) throws Exception {
		FormatFilter filter = ENDF_Format.getInstance().open(new ByteArrayInputStream(tape.getBytes()));
		filter.parse(output, logger, null, null);
	}

	/**
	 * Returns the first cross section put with that MT, or null when none was put.
	 */
	private ENDF_CrossSection crossSection(int MT) {
		for (int i = 0; i < datasPut.size(); i++) {
			if (datasPut.get(i) instanceof ENDF_CrossSection && ((Integer) mtsPut.get(i)).intValue() == MT) return (ENDF_CrossSection) datasPut.get(i);
		}
		return null;
	}

	@Test
	public void mf3CrossSectionIsReadWithItsRefsAndLocation() throws Exception {
		parse(ENDFTestTape.tape(""));
		assertTrue(exceptions.isEmpty());
		ENDF_CrossSection xs = crossSection(1);
		assertNotNull(xs);
		// indexOf gives the index of the cross section, which also indexes its refs and location.
		int i = datasPut.indexOf(xs);
		AbsoluteRefs refs = (AbsoluteRefs) refsPut.get(i);
		assertEquals(DataTypeId.INTER_NEUTRON, refs.getDatatypeId());
		assertEquals(new DataSetId("TESTLIB-1 REVISION 1"), refs.getDatasetId());
		assertEquals(new IsotopeMaterialId(92, 143, 0), refs.getMaterialId());
		assertEquals(CategoryId.CROSS, refs.getCategoryId());
		assertEquals(new ReactionId(1), refs.getDatablockId());
		assertEquals(-4.0e6, xs.getQI().doubleValue(), 0.0);

		// lin-lin between 4 b at 1 MeV and 6 b at 2 MeV
		Parameters p = new Parameters(new Variable[] { Variable.E });
		// 1.5 MeV is halfway between the two points, so the value is 4 + 0.5 * (6 - 4) = 5 b.
		p.setValue(Variable.E, 1.5e6);
		assertEquals(5.0, xs.getFunction().getY(p), 1e-12);
		p.setValue(Variable.E, 2.0e6);
		assertEquals(6.0, xs.getFunction().getY(p), 1e-12);

		// HEAD, TAB1 (4 lines), SEND, each of 81 bytes
		Location location = (Location) locationsPut.get(i);
		// Offset and length are in bytes: MF3_FIRST_LINE lines of 81 bytes come before the
		// section, and the section spans six lines.
		assertEquals(ENDFTestTape.MF3_FIRST_LINE * 81, location.getOffset());
		assertEquals(6 * 81, location.getLength());
	}

	@Test
	public void aBrokenSectionIsReportedAndTheNextOneIsRead() throws Exception {
		// The field 1.0X0000+1 is not a number, so reading MT2 fails; MT102 follows on the same
		// tape.
		String broken = ENDFTestTape.mf3Section(2, " 1.000000-5 1.0X0000+1 1.000000+6 4.000000+0 2.000000+6 6.000000+0",
				" 2.000000+7 1.000000+0");
		String good = ENDFTestTape.mf3Section(102, " 1.000000-5 1.000000+3 1.000000+6 4.000000-4 2.000000+6 3.000000-4",
				" 2.000000+7 1.000000-4");
		parse(ENDFTestTape.tape(broken + good));
		// One exception is logged for MT2 and no MT2 cross section is put. Parsing resumes with
		// the next section, so MT102 is still put.
		assertEquals(1, exceptions.size());
		assertTrue(crossSection(2) == null);
		assertNotNull(crossSection(102));
	}
}
