/*
 * Plain ObjectOutputStream subclass adding nothing to the standard stream format, which
 * JanisObjectInputStream reads back.
 */
package janus;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Object stream of serialized bases, histories, equations and HTTP requests; read back with
 * {@link JanisObjectInputStream}.
 */
public class JanisObjectOutputStream extends ObjectOutputStream {

	public JanisObjectOutputStream(OutputStream out) throws IOException {
		super(out);
	}
}
