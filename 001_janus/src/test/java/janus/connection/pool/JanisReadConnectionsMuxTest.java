/*
 * Checks that a mux of read connections sends each refs to the connection whose id begins it. A
 * mux can take in another mux's connections, and the root lists every connection id. A removed id
 * no longer answers, and adding a connection the mux already holds throws.
 */
package janus.connection.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.serialized.SerializedBaseFixture;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdHashSet;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JanisReadConnectionsMuxTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each base lives in a folder named by its label, with a dataset LIB-label, so each answer
	 * shows which base replied.
	 */
	private SerializedBaseId newBase(String label) throws Exception {
		return SerializedBaseFixture.newBase(new File(folder.getRoot(), label), label, "LIB-" + label);
	}

	/**
	 * Refs of the INTER_NEUTRON data type under the given base, whose children are that base's
	 * datasets.
	 */
	private static AbsoluteRefs datatypeRefs(JanisConnectionId id) {
		return new AbsoluteRefs(new AbsoluteRefs(id), DataTypeId.INTER_NEUTRON);
	}

	@Test
	public void refsAreRoutedByConnectionId() throws Exception {
		SerializedBaseId a = newBase("A");
		SerializedBaseId b = newBase("B");
		SerializedBaseId c = newBase("C");
		JanisReadConnectionsMux set = new JanisReadConnectionsMux();
		set.addReadConnection(c.openConnection());
		JanisReadConnectionsMux mux = new JanisReadConnectionsMux();
		mux.addReadConnection(a.openConnection());
		mux.addReadConnection(b.openConnection());
		// Brings in the connections held by set, which holds only C's.
		mux.addReadConnections(set);

		assertEquals(new JanisIdHashSet(Arrays.asList(new JanisConnectionId[] { a, b, c })), mux.getChildren(new AbsoluteRefs()));
		assertEquals(new JanisIdHashSet(new DataSetId("LIB-A")), mux.getChildren(datatypeRefs(a)));
		assertEquals(new JanisIdHashSet(new DataSetId("LIB-B")), mux.getChildren(datatypeRefs(b)));
		assertEquals(new JanisIdHashSet(new DataSetId("LIB-C")), mux.getChildren(datatypeRefs(c)));

		mux.removeReadConnection(a);
		// After removal the node is absent, and reading under it throws JanisConnectionException.
		assertFalse(mux.isJanisNodePresent(datatypeRefs(a)));
		try {
			mux.getChildren(datatypeRefs(a));
			fail("removed connection still answers");
		} catch (JanisConnectionException e) {
			// expected
		}
		try {
			// C's connection is already in mux through set, so adding set again throws.
			mux.addReadConnections(set);
			fail("a connection is multiplexed twice");
		} catch (JanisConnectionException e) {
			// expected
		}
	}

}
