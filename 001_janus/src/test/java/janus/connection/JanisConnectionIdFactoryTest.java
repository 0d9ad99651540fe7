/*
 * Checks how connection ids are written as text of the form PREFIX:key=value|key=value and built
 * back from it. JanisConnectionIdFactory accepts every prefix shown, while BaseIdFactory refuses
 * server ids. An unknown prefix throws UnknownDatabaseLevelId, and a malformed or incomplete form
 * gives null.
 */
package janus.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import janus.database.BaseIdFactory;
import janus.database.UnknownDatabaseLevelId;
import janus.database.dummy.DummyBaseId;
import janus.database.serialized.SerializedBaseId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JanisConnectionIdFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void serializedIdIsBuiltBackFromItsExternalForm() throws Exception {
		SerializedBaseId id = new SerializedBaseId(folder.getRoot());
		id.setLabel("TEMP");
		String s = id.toExternalForm();
		// The label comes first, then the file path.
		assertEquals("SERIALIZED:label=TEMP|file=" + folder.getRoot().getPath(), s);

		JanisConnectionId built = JanisConnectionIdFactory.buildFromString(s);
		assertEquals(id, built);
		assertEquals("TEMP", built.getLabel());
		// The base factory builds the same id from a SERIALIZED text.
		assertEquals(id, BaseIdFactory.buildFromString(s));
	}

	@Test
	public void valuesMayHoldColonsAndEquals() throws Exception {
		DummyBaseId id = new DummyBaseId("D", "C:\\logs=1", null, true);
		// The value keeps its ':' and '=' through the round trip, so prefix and pairs are split on
		// the first such sign only. The null constructor argument adds no pair.
		assertEquals("DUMMY:label=D|log_path=C:\\logs=1|verbose=true", id.toExternalForm());
		assertEquals(id, JanisConnectionIdFactory.buildFromString(id.toExternalForm()));
	}

	@Test
	public void unknownPrefixIsRefused() {
		// The first id has an unknown prefix and the second has no ':' at all; both must throw.
		String[] refused = { "EVA:label=EVAro;url=jdbc:oracle:thin:@host:1521:SID", "no prefix" };
		for (int i = 0; i < refused.length; i++) {
			try {
				JanisConnectionIdFactory.buildFromString(refused[i]);
				fail("accepted " + refused[i]);
			} catch (UnknownDatabaseLevelId e) {
				// expected
			}
		}
	}

	@Test
	public void baseFactoryRefusesServerIds() throws Exception {
		String s = "HTTP:label=server|url=http://localhost:8080/";
		// The general factory accepts the HTTP id and reads its label.
		assertEquals("server", JanisConnectionIdFactory.buildFromString(s).getLabel());
		try {
			BaseIdFactory.buildFromString(s);
			fail("server id taken for a base id");
		} catch (UnknownDatabaseLevelId e) {
			// expected
		}
	}

	@Test
	public void malformedPairOrRefusedPropertiesGiveNull() throws Exception {
		// A pair without '=' gives null, and so does a serialized id with no file pair.
		assertNull(JanisConnectionIdFactory.buildFromString("SERIALIZED:label=x|nonsense"));
		assertNull(JanisConnectionIdFactory.buildFromString("SERIALIZED:label=x"));
	}

}
