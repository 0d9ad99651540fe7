/*
 * Object input stream that, for remote streams only, swaps the serialized class description for
 * the local one when the two differ in serialVersionUID alone. readClassDescriptor loads the named
 * class without initializing it, looks up its local description and compares the two field lists
 * with sameFields. In every other case it keeps the stream's description, so the usual version
 * check applies.
 */
package janus;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;

import org.apache.log4j.Logger;

/**
 * Reads what {@link JanisObjectOutputStream} writes: serialized bases, histories, equations, and
 * the answers of a server.
 * <p>
 * A server may run a build other than the client's. For a remote stream, a class whose
 * serialVersionUID differs from the local one but whose serialized fields are the same is read with
 * the local class description, instead of failing with InvalidClassException.
 */
public class JanisObjectInputStream extends ObjectInputStream {

	private static final Logger logger = Logger.getLogger(JanisObjectInputStream.class);

	private final boolean remote;

	public JanisObjectInputStream(InputStream in) throws IOException {
		this(in, false);
	}

	/**
	 * @param remote
	 *          true when the stream comes from a server
	 */
	public JanisObjectInputStream(InputStream in, boolean remote) throws IOException {
		super(in);
		this.remote = remote;
	}

	protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
		ObjectStreamClass streamDesc = super.readClassDescriptor();
		// Local streams keep the normal version check.
		if (!remote) {
			return streamDesc;
		}
		Class localClass;
		try {
			// Passing false loads the class without running its static initializers just to
			// compare descriptions.
			localClass = Class.forName(streamDesc.getName(), false, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			// resolveClass reports it
			return streamDesc;
		}
		ObjectStreamClass localDesc = ObjectStreamClass.lookup(localClass);
		// Example: stream UID 1 and local UID 2, both with fields a:int and b:String, so the local
		// description is returned and reading goes on; with a third field in the stream, the
		// stream description stays and the UID mismatch is reported as usual.
		if (localDesc != null && localDesc.getSerialVersionUID() != streamDesc.getSerialVersionUID()
				&& sameFields(localDesc, streamDesc)) {
			logger.warn("serialVersionUID of " + streamDesc.getName() + " : remote="
					+ streamDesc.getSerialVersionUID() + " local=" + localDesc.getSerialVersionUID());
			return localDesc;
		}
		return streamDesc;
	}

	private static boolean sameFields(ObjectStreamClass d1, ObjectStreamClass d2) {
		ObjectStreamField[] f1 = d1.getFields();
		ObjectStreamField[] f2 = d2.getFields();
		if (f1.length != f2.length) {
			return false;
		}
		for (int i = 0; i < f1.length; i++) {
			// Fields are compared position by position, which relies on getFields giving them in
			// serialization order; String.valueOf lets the null type string of primitive fields
			// compare equal on both sides.
			if (!f1[i].getName().equals(f2[i].getName()) || f1[i].getTypeCode() != f2[i].getTypeCode()
					|| !String.valueOf(f1[i].getTypeString()).equals(String.valueOf(f2[i].getTypeString()))) {
				return false;
			}
		}
		return true;
	}
}
