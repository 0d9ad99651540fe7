/*
 * One static method turns the id of a level of a serialized base into a name. It picks the id's
 * code by its concrete class, encodes the code as UTF-8, and rewrites it byte by byte. The class
 * holds no state and cannot be instantiated.
 */
package janus.database.serialized;

import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.db.JanisId;

import java.io.UnsupportedEncodingException;

/**
 * Names of the files and directories of a serialized base. The name of an id is its code, in
 * which every byte (UTF-8) other than a letter, a digit, '.', '-' or '_' is written %XX, so that
 * any file system accepts it.
 */
public class OSNamesFactory {

	private OSNamesFactory() {
	}

	public static String getOSName(JanisId id) {
		String code;
		// Only these five id classes have a name; any other class is rejected. A null id fails
		// too, with a NullPointerException from id.getClass().
		if (id instanceof DataTypeId)
			code = ((DataTypeId) id).code();
		else if (id instanceof DataSetId)
			code = ((DataSetId) id).code();
		else if (id instanceof CategoryId)
			code = ((CategoryId) id).code();
		else if (id instanceof MaterialId)
			code = ((MaterialId) id).code();
		else if (id instanceof DataBlockId)
			code = ((DataBlockId) id).code();
		else
			throw new IllegalArgumentException("No file name for a " + id.getClass());

		byte[] bytes;
		try {
			bytes = code.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-8 not supported");
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0..255, so each byte of a non-ASCII
			// character becomes two hex digits rather than a negative value.
			char c = (char) (bytes[i] & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_')
				sb.append(c);
			else
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
					.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
		}
		return sb.toString();
	}

}
