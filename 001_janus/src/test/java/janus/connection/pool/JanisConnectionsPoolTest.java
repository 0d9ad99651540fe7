/*
 * Checks that the pool singleton takes its bases from the settings vectors basespool.url and
 * basespool.load. The malformed id is skipped, every other id is added, and only ids whose load
 * flag is true are connected. Settings are backed by an in-memory Properties, so no settings file
 * is touched.
 */
package janus.connection.pool;

import static org.junit.Assert.assertEquals;

import janus.connection.JanisConnectionId;
import janus.database.serialized.SerializedBaseFixture;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdHashSet;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.brametro.settings.Settings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JanisConnectionsPoolTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void poolIsFilledFromSettings() throws Exception {
		SerializedBaseId loaded = SerializedBaseFixture.newBase(new File(folder.getRoot(), "a"), "A", "JEFF-3.1");
		SerializedBaseId notLoaded = SerializedBaseFixture.newBase(new File(folder.getRoot(), "b"), "B", "JEFF-3.1");
		final Properties values = new Properties();
		// Settings are initialized with an anonymous subclass whose local values live in the
		// values map.
		Settings.initialize(new Settings() {
			protected String getLocalValue(String key) {
				return values.getProperty(key);
			}
			protected void setLocalValue(String key, String value) {
				values.setProperty(key, value);
			}
		});
		// The two vectors match by index: the malformed middle entry has load true, and the last
		// base has load false.
		Settings.setStringVector("basespool.url", new Vector(Arrays.asList(new String[] {
			loaded.toExternalForm(), "SERIALIZED:label=C|malformed", notLoaded.toExternalForm() })));
		Settings.setBooleanVector("basespool.load", new Vector(Arrays.asList(new Boolean[] {
			Boolean.TRUE, Boolean.TRUE, Boolean.FALSE })));

		JanisConnectionsPool pool = JanisConnectionsPool.getInstance();
		pool.initFromSettings(true);
		// waitForConnections is called before states are read, so the loaded base has finished
		// connecting.
		pool.waitForConnections();

		// ANY_STATE lists both valid bases whatever their state; the malformed entry is absent.
		assertEquals(new JanisIdHashSet(Arrays.asList(new JanisConnectionId[] { loaded, notLoaded })),
			pool.getConnectionsIds(JanisConnectionsPool.ANY_STATE));
		assertEquals(JanisConnectionsPool.STATE_CONNECTED, JanisConnectionsPool.getState(loaded));
		assertEquals(JanisConnectionsPool.STATE_DISCONNECTED, JanisConnectionsPool.getState(notLoaded));
		// Only the connected base appears among the children of the root refs.
		assertEquals(new JanisIdHashSet(loaded), pool.getChildren(new AbsoluteRefs()));
	}

}
