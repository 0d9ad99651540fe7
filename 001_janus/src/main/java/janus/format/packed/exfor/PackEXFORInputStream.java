/*
 * Exposes the raw EXFOR line reader so a packer can walk a file one line at a time. It tests the
 * current line against the TRANS/REQUEST, ENDTRANS/ENDREQUEST and ENTRY system identifiers, and
 * reads the accession number of an ENTRY line. Callers call readNextLine first, then query the
 * line it read.
 */
package janus.format.packed.exfor;

import janus.format.Position;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.filters.EXFOR_RawInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an EXFOR file line by line for {@link PackEXFOR}, which cuts it at the ENTRY lines.
 */
public class PackEXFORInputStream extends EXFOR_RawInputStream {
	/** The accession number is the last 5 columns of the N1 field (columns 12 to 22) */
	private static final int ENTRY_ACCESSION_NUMBER_OFFSET = 17;

	public PackEXFORInputStream(InputStream inputStream, Position position) {
		super(inputStream, position);
	}

	/**
	 * Advances to the next line; getCurrentLine and every test below then look at that line.
	 */
	public void readNextLine() throws IOException {
		super.readNextLine();
	}

	/**
	 * Returns the buffer itself, not a copy, so a caller that keeps a line must copy it before
	 * reading the next.
	 */
	public byte[] getCurrentLine() {
		return currentLine;
	}

	public boolean currentLineIsTRANSOrREQUEST() {
		return currentLineStartsWithSystemIdentifier(BYTES_TRANS, true) || currentLineStartsWithSystemIdentifier(BYTES_REQUEST, true);
	}

	public boolean currentLineIsENDTRANSOrENDREQUEST() {
		return currentLineStartsWithSystemIdentifier(BYTES_ENDTRANS, true) || currentLineStartsWithSystemIdentifier(BYTES_ENDREQUEST, true);
	}

	public boolean currentLineIsENTRY() {
		return currentLineStartsWithSystemIdentifier(BYTES_ENTRY, true);
	}

	/**
	 * The accession number of the current ENTRY line, e.g. "12345" or "A0001".
	 */
	public String parseENTRYAccessionNumber() throws EXFOR_Exception {
		// The offset 17 is zero-based, so it points at column 18. Of the 1-based columns 12 to 22
		// of the N1 field, columns 18 to 22 are the last five.
		return parseAccessionNumber(currentLine, ENTRY_ACCESSION_NUMBER_OFFSET, false);
	}
}
