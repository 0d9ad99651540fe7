/*
 * Reads INTER output one line at a time, decoding the line bytes from FormatInputStream as
 * ISO-8859-1, which maps each byte to one character so no line fails to decode.
 */
package janus.format.inter.filters;

import janus.format.FormatInputStream;
import janus.format.Position;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream of an INTER output file, read line by line.
 */
public class INTER_InputStream extends FormatInputStream {

	public INTER_InputStream(InputStream in, Position position) {
		super(in, position);
	}

	/**
	 * @return the next line, without its end of line, or null at the end of the stream
	 */
	public String readLine() throws IOException {
		byte[] line = readBytesLine();
		return line == null ? null : new String(line, "ISO-8859-1");
	}
}
