/*
 * Checks the writable pool laid over a mux: a node added under a datablock is read back beside the
 * base's own leaves, both as a child and in the explored tree, and adding under a missing parent
 * fails. Also checks GetAllMatchingRoots, which fills the levels left null in relative refs from
 * what the mux holds.
 */
package janus.connection.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.connection.JanisConnectionException;
import janus.database.DataTypeId;
import janus.database.serialized.SerializedBaseFixture;
import janus.database.serialized.SerializedBaseFixture.Leaf;
import janus.database.serialized.SerializedBaseFixture.LeafId;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisIdHashSet;
import janus.db.RelativesRefs;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JanisWritableConnectionsPoolTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void addedNodeIsReadBesideTheBase() throws Exception {
		SerializedBaseId id = SerializedBaseFixture.newBase(new File(folder.getRoot(), "base"), "A", "JEFF-3.1");
		JanisReadConnectionsMux mux = new JanisReadConnectionsMux();
		mux.addReadConnection(id.openConnection());
		// Reads go through the pool, so nodes added to it and nodes of the base answer together.
		JanisWritableConnectionsPool pool = new JanisWritableConnectionsPool(mux);

		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		// Refs of the new leaf one level under the fixture's JEFF-3.1 datablock.
		AbsoluteRefs computedRefs = new AbsoluteRefs(datablockRefs, new LeafId("computed"));
		Leaf computed = new Leaf("computed");
		pool.addAndExploreJanisNode(computedRefs, computed);

		// The node added comes back as the same object.
		assertSame(computed, pool.getJanisNode(computedRefs));
		// The fixture's datablock already holds the leaf xs; the added leaf appears beside it.
		assertEquals(new JanisIdHashSet(Arrays.asList(new LeafId[] { new LeafId("xs"), new LeafId("computed") })),
			pool.getChildren(datablockRefs));
		// getTree yields AbsoluteRefsProducerBits, and their refs are collected into a set for
		// lookup.
		Set treeRefs = new HashSet();
		for (Iterator it = pool.getTree(datablockRefs).iterator(); it.hasNext();)
			treeRefs.add(((AbsoluteRefsProducerBits) it.next()).getAbsRefs());
		assertTrue(treeRefs.contains(computedRefs));
		assertTrue(treeRefs.contains(new AbsoluteRefs(datablockRefs, new LeafId("xs"))));

		try {
			// The parent named none does not exist, so adding x under it throws
			// JanisConnectionException.
			pool.addAndExploreJanisNode(new AbsoluteRefs(new AbsoluteRefs(datablockRefs, new LeafId("none")), new LeafId("x")), computed);
			fail("added under no node");
		} catch (JanisConnectionException e) {
			// expected
		}
	}

	@Test
	public void matchingRootsExpandTheNullLevels() throws Exception {
		SerializedBaseId id = SerializedBaseFixture.newBase(new File(folder.getRoot(), "base"), "A", "JEFF-3.1");
		JanisReadConnectionsMux mux = new JanisReadConnectionsMux();
		mux.addReadConnection(id.openConnection());

		RelativesRefs relRefs = new RelativesRefs();
		// Only the data type is set; the base and the other levels stay null.
		relRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		AbsoluteRefsSet roots = GetAllMatchingRoots.getAllRoots(mux, relRefs);
		assertEquals(1, roots.size());
		// The null base level is filled with the one base in the mux, and the root stops at the
		// data type level.
		assertEquals(new AbsoluteRefs(new AbsoluteRefs(id), DataTypeId.INTER_NEUTRON), roots.iterator().next());

		relRefs.setDatatypeId(DataTypeId.RADIO);
		// No base holds RADIO data, so no root matches.
		assertTrue(GetAllMatchingRoots.getAllRoots(mux, relRefs).isEmpty());
	}

}
