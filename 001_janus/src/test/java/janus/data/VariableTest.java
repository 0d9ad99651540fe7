/*
 * Checks that a Variable constant keeps its identity through Java serialization, and that two
 * distinct constants are not equal.
 */
package janus.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class VariableTest {

	@Test
	public void deserializedVariableIsTheConstant() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(Variable.E_PRIME);
		out.close();
		// This is a round trip through in-memory object streams. assertSame requires
		// deserialization to resolve back to the constant instance, not to an equal copy.
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertSame(Variable.E_PRIME, read);
	}

	@Test
	public void variablesOfEqualSymbolsDiffer() {
		// E and ESIMPLE are separate constants and must compare unequal.
		assertFalse(Variable.E.equals(Variable.ESIMPLE));
	}
}
