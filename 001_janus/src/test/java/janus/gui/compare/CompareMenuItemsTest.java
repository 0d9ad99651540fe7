/*
 * Checks that the compare-with-experiment item builds one EXFOR search per distinct material and
 * reaction among the selected refs. capture gives reaction 102 of material 26056 in a named
 * library; the test selects it in two libraries plus a node higher up and expects a single search.
 */
package janus.gui.compare;

import static org.junit.Assert.assertEquals;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.dummy.DummyBaseId;
import janus.database.endf.ReactionId;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;

import java.util.Set;

import org.junit.Test;

public class CompareMenuItemsTest {

	private static AbsoluteRefs capture(String library) {
		// The chain goes base, data type, dataset, category, material, reaction; only the dataset
		// name changes between calls.
		AbsoluteRefs datatypeRefs = new AbsoluteRefs(new AbsoluteRefs(new DummyBaseId("test", null, null, false)), DataTypeId.INTER_NEUTRON);
		return new AbsoluteRefs(new AbsoluteRefs(new AbsoluteRefs(new AbsoluteRefs(datatypeRefs, new DataSetId(library)),
			CategoryId.CROSS), new IsotopeMaterialId(26056, 0)), new ReactionId(102));
	}

	/** One search per material and reaction selected; nodes above the materials are left out. */
	@Test
	public void oneSearchPerSelectedReaction() {
		AbsoluteRefsSet selected = new AbsoluteRefsHashSet();
		selected.add(capture("JEFF"));
		selected.add(capture("ENDF/B"));
		// Three steps up from the reaction refs is the JEFF dataset node: reaction to material, to
		// category, to dataset.
		selected.add(capture("JEFF").getParentAbsoluteRefs().getParentAbsoluteRefs().getParentAbsoluteRefs());

		// JEFF and ENDF/B share material and reaction, so they merge into one search, and the
		// dataset node adds none.
		Set searches = new CompareWithExperimentalMenuItem().buildOpenObjects(selected);
		assertEquals(1, searches.size());
		EXFOR_SearchParameters search = (EXFOR_SearchParameters) searches.iterator().next();
		// Incident particle "N" comes from the neutron data type, and Z "26" from material 26056.
		assertEquals("N", search.getIncidentParticleCriteria().getPatterns());
		assertEquals("26", search.getTargetMaterialCriteria().getZString());
	}
}
