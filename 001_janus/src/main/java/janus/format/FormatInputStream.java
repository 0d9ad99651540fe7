/*
 * Wraps a byte stream in a buffer and counts bytes and lines as they are read, so a parser can ask
 * at any time where the next byte lies. Every byte goes through read(), which updates offset,
 * lineNumber and lastWasCR; read(byte[], int, int) and readBytesLine build on it. After a CR,
 * readBytesLine peeks one byte and either swallows a LF or keeps the byte in pushedBack for the
 * next read(). mark and reset save and restore these counters together with the buffer position,
 * so a rewind also rewinds the counts.
 */
package janus.format;

import janus.format.packed.PackedFormatInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream of a format filter. It counts the bytes and lines read, so that
 * {@link #getCurrentPosition()} tells where the reading is, and it supports mark and reset (the
 * counts are restored too). Lines may end with LF, CR+LF or CR.
 */
public class FormatInputStream extends InputStream {
	/**
	 * -2 never equals a byte (0 to 255) or the end of stream (-1), so it can mark an empty
	 * push-back slot.
	 */
	private static final int NONE = -2;

	private final InputStream in;
	/** Not null when reading a packed file, whose current part changes while reading */
	private final PackedFormatInputStream packedInputStream;
	private final Position position;

	private long offset;
	private int lineNumber;
	/** The last byte read was a CR, so a following LF ends no other line */
	private boolean lastWasCR;
	/** Byte read after a CR to look for a LF, given back by the next read */
	private int pushedBack = NONE;

	private long markOffset;
	private int markLineNumber;
	private boolean markLastWasCR;
	private int markPushedBack;

	public FormatInputStream(InputStream in, Position position) {
		this(in, null, position);
	}

	public FormatInputStream(PackedFormatInputStream packedInputStream) {
		// The first part's file starts the position; getCurrentPosition later puts in the part
		// being read.
		this(packedInputStream, packedInputStream, new Position(packedInputStream.getCurrentFile()));
	}

	private FormatInputStream(InputStream in, PackedFormatInputStream packedInputStream, Position position) {
		this.in = new BufferedInputStream(in);
		this.packedInputStream = packedInputStream;
		this.position = position;
		// Counting resumes from the given position, so a stream opened in the middle of a file
		// reports offsets and lines from that point on.
		this.offset = position.getOffset();
		this.lineNumber = position.getLineNumber();
	}

	public int read() throws IOException {
		int b;
		if (pushedBack != NONE) {
			b = pushedBack;
			pushedBack = NONE;
		} else {
			b = in.read();
		}
		if (b < 0) return b;
		offset++;
		if (b == '\n') {
			if (!lastWasCR) lineNumber++;
			lastWasCR = false;
		} else if (b == '\r') {
			lineNumber++;
			lastWasCR = true;
		} else {
			lastWasCR = false;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) return 0;
		int n = 0;
		while (n < len) {
			int c = read();
			if (c < 0) break;
			b[off + n++] = (byte) c;
		}
		// -1 only when no byte at all was read; a short count means the end came within the
		// request.
		return n == 0 ? -1 : n;
	}

	/**
	 * Reads one line, without its end of line bytes.
	 * @return the line, or null at the end of the stream
	 */
	public byte[] readBytesLine() throws IOException {
		byte[] buffer = new byte[128];
		int length = 0;
		int b = read();
		if (b < 0) return null;
		while (b >= 0 && b != '\n' && b != '\r') {
			if (length == buffer.length) {
				byte[] newBuffer = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, newBuffer, 0, length);
				buffer = newBuffer;
			}
			buffer[length++] = (byte) b;
			b = read();
		}
		if (b == '\r') {
			// A LF right after the CR belongs to the same end of line
			int next = in.read();
			if (next == '\n') {
				// The LF was taken from the buffered stream directly, bypassing read(), so its
				// byte is counted here; its line was already counted by the CR.
				offset++;
				lastWasCR = false;
			} else if (next >= 0) {
				pushedBack = next;
			}
		}
		byte[] line = new byte[length];
		System.arraycopy(buffer, 0, line, 0, length);
		return line;
	}

	/**
	 * Number of bytes read so far.
	 */
	public long getOffset() {
		return offset;
	}

	/**
	 * A new position (the caller may change it) telling where the next byte will be read.
	 */
	public Position getCurrentPosition() {
		Position result = new Position(position);
		// The packed stream's current part may have changed since construction.
		if (packedInputStream != null) result.file = packedInputStream.getCurrentFile();
		result.offset = offset;
		result.lineNumber = lineNumber;
		return result;
	}

	public boolean markSupported() {
		return true;
	}

	public synchronized void mark(int readlimit) {
		// one more byte for the look ahead after a CR
		in.mark(readlimit + 1);
		markOffset = offset;
		markLineNumber = lineNumber;
		markLastWasCR = lastWasCR;
		markPushedBack = pushedBack;
	}

	public synchronized void reset() throws IOException {
		in.reset();
		offset = markOffset;
		lineNumber = markLineNumber;
		lastWasCR = markLastWasCR;
		pushedBack = markPushedBack;
	}

	public int available() throws IOException {
		// Only a real pushed-back byte adds one, since NONE is negative.
		return in.available() + (pushedBack >= 0 ? 1 : 0);
	}

	public void close() throws IOException {
		in.close();
	}
}
