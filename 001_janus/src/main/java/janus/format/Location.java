/*
 * Describes a span of a file as its start Position plus a length in bytes. The constructor refuses
 * spans whose ends lie in different files or zip entries, or whose end precedes the start.
 */
package janus.format;

import janus.format.packed.PackedFile;

/**
 * To represent a location in a file, from a begin {@link Position} to a end {@link Position}
 */
public class Location extends Position {
	private long length;

	public Location(Position begin, Position end) {
		super(begin);

		// Files must match unless the begin file is a multipart packed file, in which case only a
		// null end file is refused; zip entries must always match, with null only equal to null.
		if ((begin.file == null ? end.file != null : !begin.file.equals(end.file) && !PackedFile.isMultipart(begin.file))
				|| (begin.zipEntry == null ? end.zipEntry != null : !begin.zipEntry.equals(end.zipEntry))) {
			throw new IllegalArgumentException("Can't compute a Location with positions : \n" + "  begin=" + begin + "\n  end=" + end);
		}

		if (begin.offset > end.offset) {
			throw new IllegalArgumentException("Can't compute a Location with offsets : \n" + "  begin.offset=" + begin.offset + "\n  end.offset=" + end.offset);
		}

		// For example, begin offset 100 and end offset 250 give a length of 150; equal offsets
		// give zero.
		this.length = end.offset - begin.offset;
	}

	public long getLength() {
		return length;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("  length=");
		sb.append(length);
		return sb.toString();
	}
}
