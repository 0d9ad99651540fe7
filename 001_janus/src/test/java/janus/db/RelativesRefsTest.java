/*
 * Tests how relative refs turn into absolute refs and back, how unset levels match or stop a path,
 * and what several absolute refs have in common. All refs come from one helper, so they differ
 * only in MT number and data ids. The material, category, dataset and data type are the same for
 * all of them.
 */
package janus.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.dummy.DummyBaseId;
import janus.database.endf.ReactionId;
import janus.database.serialized.SerializedBaseFixture.LeafId;

import org.junit.Test;

public class RelativesRefsTest {

	/**
	 * Refs without a connection id down to the MT datablock, with the given data ids appended in
	 * order.
	 */
	private static AbsoluteRefs refs(int mt, String[] dataIds) {
		AbsoluteRefs refs = new AbsoluteRefs();
		refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		refs.setDatasetId(new DataSetId("JEFF-3.1"));
		refs.setCategoryId(CategoryId.CROSS);
		refs.setMaterialId(new IsotopeMaterialId(26, 30, 0));
		refs.setDatablockId(new ReactionId(mt));
		for (int i = 0; i < dataIds.length; i++)
			refs.appendDataId(new LeafId(dataIds[i]));
		return refs;
	}

	@Test
	public void dataIdsOfRelativeRefsGiveTheWholeDataPath() {
		AbsoluteRefs anchor = refs(102, new String[] { "a", "x", "y" });
		RelativesRefs rel = new RelativesRefs();
		// Setting data id 1 keeps the anchor's data id 0, "a", replaces "x" with "b", and drops
		// "y", which gives the path a/b.
		rel.setDataId(1, new LeafId("b"));
		assertEquals(refs(102, new String[] { "a", "b" }), rel.computeAbsoluteRefs(anchor));

		RelativesRefs noData = new RelativesRefs();
		// With no data id set, all of the anchor's data ids are kept and only the datablock
		// changes, from MT 102 to 452.
		noData.setDatablockId(new ReactionId(452));
		assertEquals(refs(452, new String[] { "a", "x", "y" }), noData.computeAbsoluteRefs(anchor));
	}

	@Test
	public void nullLevelsMatchAnything() {
		RelativesRefs rel = new RelativesRefs();
		// Only the category is set and it matches; every null level matches anything.
		rel.setCategoryId(CategoryId.CROSS);
		assertTrue(rel.absoluteMatchThis(refs(102, new String[0])));
		// Once a datablock is set, MT 18 no longer matches MT 102.
		rel.setDatablockId(new ReactionId(18));
		assertFalse(rel.absoluteMatchThis(refs(102, new String[0])));

		RelativesRefs path = new RelativesRefs(refs(102, new String[0]));
		DummyBaseId connectionId = new DummyBaseId("D", null, null, false);
		path.setConnectionId(connectionId);
		// With the dataset unset, the defined root part stops before it: connection id and data
		// type only.
		path.setDatasetId(null);
		assertEquals(new AbsoluteRefs(new AbsoluteRefs(connectionId), DataTypeId.INTER_NEUTRON), path.getDefinedRootPart());
	}

	@Test
	public void refsWithUnsetLevelsAreCompared() {
		AbsoluteRefs anchor = refs(18, new String[] { "a", "x" });
		AbsoluteRefs data = refs(102, new String[] { "a", "b" });
		// Refs turned relative to an anchor and then back against that same anchor give the
		// original refs.
		assertEquals(data, data.computeRelativesRefs(anchor).computeAbsoluteRefs(anchor));
		AbsoluteRefs a = new AbsoluteRefs(new DummyBaseId("A", null, null, false));
		// Two different connection ids: neither base root descends from the other.
		assertFalse(a.isDescendantOf(new AbsoluteRefs(new DummyBaseId("B", null, null, false))));
	}

	@Test
	public void commonRefsKeepTheSharedLevels() {
		// The two refs share category and material, differ in MT (102 and 18), and share only the
		// first data id, "a".
		AbsoluteRefsSet set = new AbsoluteRefsHashSet(refs(102, new String[] { "a", "b" }));
		set.add(refs(18, new String[] { "a", "c", "d" }));
		RelativesRefs common = set.getCommonRelativesRefs();
		assertEquals(CategoryId.CROSS, common.getCategoryId());
		assertNull(common.getDatablockId());
		assertEquals(1, common.getDataIds().length);
		assertEquals(new LeafId("a"), common.getDataId(0));
		assertTrue(set.canFactorizeMaterial());
		assertFalse(set.canFactorizeDatablock());
		// The helper sets no connection id, so there is none in common.
		assertNull(set.getCommonConnectionId());
	}

}
