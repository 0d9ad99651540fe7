/*
 * Feeds a short INTER listing to AUTO_Format, which must recognise it without being told the
 * format. It then checks, through the GENDF_FilterTest collector, the two reaction lines the
 * listing yields. The header lines and the end line give no data.
 */
package janus.format.inter;

import static org.junit.Assert.assertEquals;

import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.auto.AUTO_Format;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.exfor.EXFOR_FilterTestCase;
import janus.format.gendf.GENDF_FilterTest;
import janus.format.inter.data.INTER_Line;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class INTER_FilterTest {

	/**
	 * Two data lines follow: U-235 fission, and capture in Am-242m, whose m marks isomer state 1.
	 */
	private static final String OUTPUT = " PROGRAM INTER VERSION 8.07\n"
			+ " Thermal cross sections, g-factors, resonance integrals, fission spectrum averages\n"
			+ "   Z-S-A      MT  Reaction      Sig(2200)    Sig(EZero)   Avg-Sigma    G-fact       Res Integ    Sig(Fiss)    Sig(E14)\n"
			+ "  92-U -235    18 (n,fission)  5.8503E+02   5.8503E+02   5.0531E+02   9.7660E-01   2.7546E+02   1.2357E+00   2.0616E+00\n"
			+ "  95-Am-242m  102 (n,g)        1.2000E+03   1.2000E+03   1.0000E+03   9.0000E-01   2.0000E+02   1.0000E-01   1.0000E-03\n"
			+ " End of INTER\n";

	@Test
	public void fewLinesFileParsed() throws Exception {
		GENDF_FilterTest.Output output = new GENDF_FilterTest.Output();
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		AUTO_Format.getInstance().open(new ByteArrayInputStream(OUTPUT.getBytes("ISO-8859-1"))).parse(output, log, null, null);
		assertEquals("[]", log.getExceptions().toString());
		assertEquals(2, output.datas.size());

		INTER_Line fission = (INTER_Line) output.datas.get(0);
		assertEquals(18, fission.getMT());
		assertEquals("(n,fission)", fission.getReaction());
		// The columns are read as doubles: 5.8503E+02 gives 585.03 exactly as parsed, so the
		// tolerance is 0.
		assertEquals(585.03, fission.getSig2200(), 0);
		assertEquals(0.9766, fission.getGFact(), 0);
		assertEquals(2.0616, fission.getSigE14(), 0);
		assertEquals("INTER line=4 Z=92 A=235 LISO=0 MT=18", output.formatRefs.get(0));

		INTER_Line capture = (INTER_Line) output.datas.get(1);
		assertEquals(1, capture.getLISO());
		AbsoluteRefs refs = (AbsoluteRefs) output.refs.get(1);
		// The expected material id is built by the ENDF converter from Z 95, A 242 and LISO 1.
		assertEquals(ENDF_DatabaseIdConverter.ZA2MaterialId(95, 242, 1), refs.getMaterialId());
		assertEquals(new ReactionId(102), refs.getDatablockId());
	}
}
