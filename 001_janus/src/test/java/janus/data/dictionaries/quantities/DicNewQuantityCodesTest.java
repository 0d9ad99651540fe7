/*
 * Checks that DicNewQuantityCodes treats a key containing '*' as a pattern over quantity codes,
 * while plain keys still match exactly.
 */
package janus.data.dictionaries.quantities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicEntry;

import org.junit.Test;

public class DicNewQuantityCodesTest
{
	@Test
	public void wildcardKeyMatchesCodeCharacters()
	{
		// Each entry has three fields, reaction_type, resonance and expansion; resonance is null
		// in both entries.
		ArcDic dic = new ArcDic(236, "Quantities", new String[] {"reaction_type", "resonance", "expansion"});
		dic.put(new ArcDicEntry(",SIG", "", new String[] {"CS", null, "Cross section"}));
		dic.put(new ArcDicEntry("AB*+", "", new String[] {"CS", null, "Wildcard quantity"}));
		DicNewQuantityCodes codes = new DicNewQuantityCodes(dic);
		// In "ABX1+" the '*' covers "X1". The lookup returns the pattern entry, whose key keeps
		// the '*'.
		assertTrue(codes.containsKey("ABX1+"));
		assertEquals("AB*+", codes.getNewQuantityCode("ABX1+").getKey());
		// '*' stands for at least one code character, '+' is literal
		assertFalse(codes.containsKey("AB+"));
		// "ABX1" lacks the literal '+', so it does not match.
		assertFalse(codes.containsKey("ABX1"));
		// A plain key read through the generic adapter keeps its exact text.
		assertEquals(",SIG", codes.getEntryAdapter(",SIG").getKey());
	}
}
