/*
 * Parses EXFOR reaction strings using the dictionaries read from resources. The cases are a ratio
 * of two reactions, a reaction with a trailing modifier, and a monitor with its heading in
 * parentheses. A reaction whose process code is not in the dictionaries must throw
 * EXFOR_Exception.
 */
package janus.format.exfor.data.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.format.exfor.EXFOR_Exception;

import org.junit.Test;

public class EXFOR_ReactionParserTest {

	private static final ArcDicProvider DICS = ArcDicResourceProvider.INSTANCE;

	@Test
	public void ratioOfTwoReactions() throws Exception {
		EXFOR_Reaction r = EXFOR_ReactionParser.parse(DICS, "(26-FE-56(N,EL)26-FE-56,,SIG)/(26-FE-56(N,TOT),,SIG)");
		assertEquals(2, r.getComponents().size());
		// getSF(3) is the process subfield, so the second component of the ratio gives TOT from
		// (N,TOT).
		assertEquals("TOT", ((EXFOR_ReactionImpl) r.getComponents().get(1)).getSF(3));
		assertEquals("Cross section / Cross section", r.getPhysDimensionName());
	}

	@Test
	public void unknownSF8IsAGeneralModifier() throws Exception {
		EXFOR_ReactionImpl r = (EXFOR_ReactionImpl) EXFOR_ReactionParser.parse(DICS, "26-FE-56(N,TOT),,SIG,,REL");
		// REL, written after the quantity, ends up among the general modifiers, so no SF4 is set
		// and the expanded quantity is only ,SIG.
		assertEquals(",SIG", r.getDic236QuantityExpandedStr());
		assertEquals("REL", r.getGeneralModifiers());
		assertNull(r.getSF(4));
	}

	@Test
	public void monitorHeading() throws Exception {
		EXFOR_Monitor m = EXFOR_ReactionParser.parseMonitor(DICS, "(MONIT)92-U-235(N,F),,SIG");
		assertEquals("MONIT", m.getHeading());
		assertEquals("92-U-235(N,F),,SIG", m.getReaction().getExforString());
	}

	@Test(expected = EXFOR_Exception.class)
	public void unknownProcessRefused() throws Exception {
		EXFOR_ReactionParser.parse(DICS, "26-FE-56(N,QQQ),,SIG");
	}
}
