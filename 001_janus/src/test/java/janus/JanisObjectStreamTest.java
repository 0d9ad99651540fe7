/*
 * Checks that the Janis object streams return values equal to those written, and how a changed
 * serialVersionUID is treated. write puts the long 7 before the object, so every reader must read
 * that long first. A stream built with true reads the altered class, while the one-argument stream
 * refuses it.
 */
package janus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;
import janus.math.units.ValueRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JanisObjectStreamTest {

	static class Payload implements Serializable {
		/**
		 * A distinctive byte pattern, so the test can find the UID among the serialized bytes.
		 */
		private static final long serialVersionUID = 0x1122334455667788L;

		int n = 42;
	}

	private static byte[] write(Object o) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JanisObjectOutputStream out = new JanisObjectOutputStream(bytes);
		out.writeLong(7);
		out.writeObject(o);
		out.close();
		return bytes.toByteArray();
	}

	@Test
	public void valuesComeBackEqual() throws Exception {
		List list = new ArrayList();
		list.add(new BigDecimalValue(new BigDecimal("1.5"), Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT)));
		list.add(ValueRange.EMPTY);
		JanisObjectInputStream in = new JanisObjectInputStream(new ByteArrayInputStream(write(list)));
		assertEquals(7, in.readLong());
		List read = (List) in.readObject();
		assertEquals(list, read);
		// ValueRange.EMPTY must come back as the very same instance, not merely an equal copy.
		assertSame(ValueRange.EMPTY, read.get(1));
	}

	@Test
	public void remoteStreamToleratesOtherSerialVersionUid() throws Exception {
		byte[] bytes = write(new Payload());
		// change the serialVersionUID written after the class name
		byte[] uid = { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88 };
		// Tries every offset where the eight UID bytes could fit, comparing them in the big-endian
		// order that ObjectOutputStream writes a long.
		for (int i = 0; i + uid.length <= bytes.length; i++) {
			boolean found = true;
			for (int j = 0; j < uid.length && found; j++) {
				found = bytes[i + j] == uid[j];
			}
			if (found) {
				// Zeroes the last byte of each match, so the stream names a different UID for
				// Payload than the loaded class has.
				bytes[i + 7] = 0x00;
			}
		}
		try {
			JanisObjectInputStream local = new JanisObjectInputStream(new ByteArrayInputStream(bytes));
			local.readLong();
			local.readObject();
			fail();
		} catch (InvalidClassException e) {
			// a local file must match
		}
		// The second argument true makes a remote stream, which reads the object despite the
		// changed UID; n still holds 42.
		JanisObjectInputStream remote = new JanisObjectInputStream(new ByteArrayInputStream(bytes), true);
		remote.readLong();
		assertEquals(42, ((Payload) remote.readObject()).n);
	}
}
