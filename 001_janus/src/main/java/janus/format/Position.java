/*
 * Value holder for a read position; FormatInputStream copies one and overwrites its file, offset
 * and line through the protected fields, which this package can reach.
 */
package janus.format;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * A place in a file (or in an entry of a zip file): byte offset from the beginning and line
 * number, the first line being line 1.
 */
public class Position {
	/** null when the input is not a file (a stream, a URL...) */
	protected File file;
	/** null when the file is not a zip file */
	protected ZipEntry zipEntry;
	protected long offset;
	protected int lineNumber;

	/**
	 * Beginning of a stream whose file is unknown.
	 */
	public Position(InputStream in) {
		this((File) null, null);
	}

	/**
	 * Beginning of a file.
	 */
	public Position(File file) {
		this(file, null);
	}

	/**
	 * Beginning of an entry of a zip file.
	 */
	public Position(File file, ZipEntry zipEntry) {
		this.file = file;
		this.zipEntry = zipEntry;
		this.offset = 0;
		this.lineNumber = 1;
	}

	/**
	 * Copies all four fields, so changing the copy leaves the original as it is.
	 */
	public Position(Position position) {
		this.file = position.file;
		this.zipEntry = position.zipEntry;
		this.offset = position.offset;
		this.lineNumber = position.lineNumber;
	}

	public File getFile() {
		return file;
	}

	public ZipEntry getZipEntry() {
		return zipEntry;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Example: file=null  line=1  offset=0, with the zip part only when an entry is set.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("file=").append(file);
		if (zipEntry != null)
			sb.append("  zip=").append(zipEntry.getName());
		sb.append("  line=").append(lineNumber);
		sb.append("  offset=").append(offset);
		return sb.toString();
	}
}
