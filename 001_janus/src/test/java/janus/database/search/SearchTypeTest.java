/*
 * Checks that a SearchType constant read back through Java serialization is the very same
 * instance, so comparing it by identity still works.
 */
package janus.database.search;

import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SearchTypeTest {

	@Test
	public void deserializedTypeIsTheConstant() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(SearchType.RESONANCES);
		out.close();
		// The bytes are read back in a new stream, and assertSame demands the same object, not
		// only an equal one.
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertSame(SearchType.RESONANCES, read);
	}
}
