/*
 * Checks what CINDA_SearchResult opens for a line with an EXFOR reference. For a real accession
 * number it opens a search for that entry; for "00000" it opens a search built from the line's
 * incident particle and target.
 */
package janus.database.cinda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.references.ReferenceType;
import janus.database.NaturalMaterialId;
import janus.database.exfor.SearchOpenEXFORSearchParameters;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_ReferenceEXFOR;

import org.junit.Test;

public class CINDA_SearchResultTest {

	/**
	 * Builds a line for the natural element Z = 26 with incident particle N and an EXFOR
	 * reference. The opened object is cast to SearchOpenEXFORSearchParameters.
	 */
	private static SearchOpenEXFORSearchParameters openEXFOR(String accessionNumber, Integer subaccessionNumber) {
		// The reference type is built from a dictionary entry with key "0" and the fields given.
		ReferenceType exfor = new ReferenceType(new ArcDicEntry("0", null, new String[] {"EXFOR", null, "EXFOR data"}));
		CINDA_Line line = new CINDA_Line();
		line.setMaterialId(new NaturalMaterialId(26));
		line.setReactionIn("N");
		line.setReference(new CINDA_ReferenceEXFOR(exfor, accessionNumber, subaccessionNumber, null));
		return (SearchOpenEXFORSearchParameters) new CINDA_SearchResult(line).getOpenObject();
	}

	@Test
	public void exforLineOpensItsEntryOrASearchForItsReaction() {
		// With a real accession, the search pins the accession and subaccession and leaves the
		// target empty.
		SearchOpenEXFORSearchParameters entry = openEXFOR("12345", new Integer(2));
		assertEquals("12345", entry.getAccessionNumberCriteria().getSingleValue());
		assertEquals(2, entry.getSubaccessionNumberCriteria().getSingleValue());
		assertTrue(entry.getTargetMaterialCriteria().isEmpty());

		// data not yet in EXFOR
		SearchOpenEXFORSearchParameters reaction = openEXFOR("00000", null);
		// "00000" with no subaccession sets no accession criterion; the incident particle and the
		// target's Z string come from the line.
		assertTrue(reaction.getAccessionNumberCriteria().isEmpty());
		assertEquals("N", reaction.getIncidentParticleCriteria().getSingleValue());
		assertEquals("26", reaction.getTargetMaterialCriteria().getZString());
	}
}
