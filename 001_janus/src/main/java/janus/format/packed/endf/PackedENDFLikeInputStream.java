/*
 * Presents packed ENDF-style sections as a byte stream of 80-column text lines, each followed by
 * LF. currentLine holds the line being served and indexCurrentLine the position in it. When the
 * read methods pass the LF they call nextENDFLine, which subclasses implement to choose the next
 * line type. The generate methods fill currentLine with control lines, while readOneENDFLine fills
 * it from the current ZIP entry, unpacking 33-byte packed lines and stamping columns 67 to 80 with
 * the section's MAT, MF, MT and a running sequence number.
 */
package janus.format.packed.endf;

import janus.format.packed.PackedFile;
import janus.format.packed.PackedFormatInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public abstract class PackedENDFLikeInputStream extends PackedFormatInputStream {

	/**
	 * Line types stored in currentLineType; nextENDFLine branches on them to pick the following
	 * line.
	 */
	protected final static int CURRENTLINE_TPID = 1;
	protected final static int CURRENTLINE_SECTION = 2;
	protected final static int CURRENTLINE_SEND = 3;
	protected final static int CURRENTLINE_FEND = 4;
	protected final static int CURRENTLINE_MEND = 5;
	protected final static int CURRENTLINE_TEND = 6;

	protected ZipEntry currentEntry;
	protected InputStream currentEntryInputStream;

	/**
	 * Always 80 bytes: content in columns 1 to 66, then MAT in 4, MF in 2, MT in 3 and SEQ in 5
	 * columns.
	 */
	protected byte[] currentLine;

	protected int currentLineType;

	/**
	 * Values 0 to 79 point into currentLine, 80 means the LF is next, and 81 means the LF was
	 * returned and nextENDFLine is due.
	 */
	protected int indexCurrentLine;

	protected boolean eof;

	protected PackedENDFLikePath previousENDFPath,currentENDFPath;

	/**
	 * Set by nextENDFLine at the end of a section to say which closing lines follow SEND.
	 */
	protected boolean needFEND,needMEND,needTEND;

	/**
	 * Sequence number for section lines; nextSectionFirstLine resets it to 1.
	 */
	protected int currentSEQ;

	/**
	 * Reads a whole packed file, starting with a TPID line
	 */
	public PackedENDFLikeInputStream(PackedFile packedFile) throws IOException {
		super(packedFile);

		currentLine = new byte[80];
		eof = false;

		generateTPID();
	}

	/**
	 * Reads a single packed section
	 */
	public PackedENDFLikeInputStream(PackedENDFLikePath endfPath,InputStream entryZIPInputStream) throws IOException {
		super(entryZIPInputStream);

		// Must be set before nextSectionFirstLine, which reads the first line from this stream.
		this.currentEntryInputStream = entryZIPInputStream;

		currentLine = new byte[80];
		eof = false;

		currentENDFPath = endfPath;

		nextSectionFirstLine();
	}

	/**
	 * Blank-fills the content columns, copies content cut to 66 ASCII bytes, and then writes the
	 * four numeric fields.
	 */
	private void generateENDF(String content,int mat,int mf,int mt,int seq) throws IOException {
		for (int i=0;i<66;i++) {
			currentLine[i]=' ';
		}
		if (content!=null) {
			byte[] contentBytes = content.getBytes("ASCII");
			System.arraycopy(contentBytes,0,currentLine,0,Math.min(66,contentBytes.length));
		}
		generateInt(mat,66,4);
		generateInt(mf,70,2);
		generateInt(mt,72,3);
		generateInt(seq,75,5);
	}

	/**
	 * Right-aligns value in length columns starting at offset, padding with spaces on the left.
	 * Example: 125 in 4 columns gives " 125", -1 gives "  -1" and 0 gives "   0"; a value with too
	 * many characters throws IOException.
	 */
	private void generateInt(int value,int offset,int length) throws IOException {
		boolean neg = false;
		int v = value;
		if (v<0) {
			neg = true;
			v = -v;
		}
		int pos = offset+length-1;
		if (v==0) {
			currentLine[pos--]='0';
		}
		while (v!=0) {
			int digit = v%10;
			byte b = (byte)('0'+digit);
			if (pos<offset) throw new IOException("Value cannot fit in field : value="+value+", field length="+length);
			currentLine[pos--]=b;
			v/=10;
		}
		if (neg) {
			if (pos<offset) throw new IOException("Value cannot fit in field : value="+value+", field length="+length);
			currentLine[pos--]='-';
		}
		while (pos>=offset) {
			currentLine[pos--]=' ';
		}
	}

	// TPID
	private void generateTPID() throws IOException {
		generateENDF("JANIS Packed ENDF tape",99,0,0,0);
		currentLineType = CURRENTLINE_TPID;
	}

	// SEND
	protected void generateSEND(int mat,int mf) throws IOException {
		generateENDF(null,mat,mf,0,99999);
		currentLineType = CURRENTLINE_SEND;
	}

	// FEND
	protected void generateFEND(int mat) throws IOException {
		generateENDF(null,mat,0,0,0);
		currentLineType = CURRENTLINE_FEND;
	}

	// MEND
	protected void generateMEND() throws IOException {
		generateENDF(null,0,0,0,0);
		currentLineType = CURRENTLINE_MEND;
	}

	// TEND
	protected void generateTEND() throws IOException {
		generateENDF(null,-1,0,0,0);
		currentLineType = CURRENTLINE_TEND;
	}

	/**
	 * Returns true only when the entry stream is exhausted before a line begins; otherwise it
	 * fills currentLine and returns false.
	 */
	protected boolean readOneENDFLine() throws IOException {

		int b = currentEntryInputStream.read();
		if (b<0) {
			return true; // end of section
		}

		if (b==PackENDFLike.PACKED_LINE_MARKER) {
			int offset = 0;
			// read may return fewer bytes than asked, so it loops until all 33 have arrived.
			while (offset<33) {
				int r = currentEntryInputStream.read(currentLine,offset,33-offset);
				if (r<0) {
					throw new IOException("Unexpected end of ENDF section while reading packed line"); // only on erroneous jpk file
				}
				offset+=r;
			}

			// Unpacks in place from the last byte down: positions j*2 and j*2+1 are never below j,
			// so no packed byte is overwritten before it is decoded. Example: 0x1B becomes '1'
			// then '.'.
			for (int j=32;j>=0;j--) {
				currentLine[j*2+1]=PackENDFLike.UNPACK[currentLine[j]&0x0f];
				currentLine[j*2]=PackENDFLike.UNPACK[(currentLine[j]&0xf0)>>>4];
			}

		} else {
			currentLine[0] = (byte) b;
			int offset = 1;
			while (offset<66) {
				int r = currentEntryInputStream.read(currentLine,offset,66-offset);				
				if (r<0) {
					throw new IOException("Unexpected end of ENDF section while reading line"); // only on erroneous jpk file
				}
				offset+=r;
			}

			// Consumes the LF that ends a raw line in the entry.
			b = currentEntryInputStream.read();
			if (b<0) {
				eof = true; // the section does not end with a line separator
			}
		}

		generateInt(currentENDFPath.getMat(),66,4);
		generateInt(currentENDFPath.getMf(),70,2);
		generateInt(currentENDFPath.getMt(),72,3);
		generateInt(currentSEQ,75,5);
		currentSEQ++;
		// Wraps 99999 around to 0 so the number stays within five columns.
		if (currentSEQ>99999) currentSEQ=0;

		return false;
	}

	protected void nextSectionFirstLine() throws IOException {

		currentSEQ=1;
		boolean eos = readOneENDFLine();

		// A section must hold at least one line.
		if (eos) throw new IOException("Empty ENDF section?");

		currentLineType = CURRENTLINE_SECTION;
	}

	protected abstract void nextENDFLine() throws IOException;

	public int read() throws IOException {
		if (eof) return -1;

		if (indexCurrentLine<80) {
			return currentLine[indexCurrentLine++]&0xff;
		} else if (indexCurrentLine==80) {
			indexCurrentLine++;
			return '\n';
		} else if (indexCurrentLine==81) {
			// nextENDFLine resets indexCurrentLine to 0, so this returns the first byte of the new
			// line.
			nextENDFLine();
			if (eof) return -1;
			return currentLine[indexCurrentLine++]&0xff;
		} else {
			throw new IllegalStateException("Unexpected indexCurrentENDFLine : "+indexCurrentLine);
		}
	}

	public int read(byte[] b,int off,int len) throws IOException {
		// After read() gave the LF, the next line is due
		if (indexCurrentLine==81) nextENDFLine();
		if (eof) return -1;

		int nbBytesRead = 0;

		while ((!eof)&&len>nbBytesRead) {
			int toCopy = Math.min(len-nbBytesRead,80-indexCurrentLine);
			System.arraycopy(currentLine,indexCurrentLine,b,off+nbBytesRead,toCopy);
			indexCurrentLine+=toCopy;
			nbBytesRead+=toCopy;
			// If b fills exactly at column 80, the LF is left for the next call, where toCopy is 0
			// and the LF is written first.
			if (len>nbBytesRead && indexCurrentLine==80) {
				// Write EOL
				b[off+nbBytesRead] = '\n';
				nbBytesRead++;
				nextENDFLine();
			}
		}

		return nbBytesRead;
	}

	public int read(byte[] b) throws IOException {
		// After read() gave the LF, the next line is due
		if (indexCurrentLine==81) nextENDFLine();
		if (eof) return -1;

		int nbBytesRead = 0;

		while ((!eof)&&b.length>nbBytesRead) {
			int toCopy = Math.min(b.length-nbBytesRead,80-indexCurrentLine);
			System.arraycopy(currentLine,indexCurrentLine,b,nbBytesRead,toCopy);
			indexCurrentLine+=toCopy;
			nbBytesRead+=toCopy;
			if (b.length>nbBytesRead && indexCurrentLine==80) {
				// Write EOL
				b[nbBytesRead] = '\n';
				nbBytesRead++;
				nextENDFLine();
			}		
		}

		return nbBytesRead;
	}

	public int available() throws IOException {
		return eof?0:currentLine.length; // 0 at end of file, else one line
	}

	public long skip(long n) throws IOException {
		// After read() gave the LF, the next line is due
		if (indexCurrentLine==81) nextENDFLine();
		if (eof) return 0;

		long nbBytesSkipped = 0;

		while ((!eof)&&n>nbBytesSkipped) {
			long toSkip = Math.min(n-nbBytesSkipped,80-indexCurrentLine);
			indexCurrentLine+=toSkip;
			nbBytesSkipped+=toSkip;
			if (n>nbBytesSkipped && indexCurrentLine==80) {
				// The LF counts as one skipped byte.
				nbBytesSkipped++;
				nextENDFLine();
			}
		}

		return nbBytesSkipped;
	}

	public boolean markSupported() {
		return false;
	}

	/**
	 * Does nothing; reset always fails, in line with markSupported returning false.
	 */
	public synchronized void mark(int readlimit) {
	}

	public synchronized void reset() throws IOException {
		throw new IOException("mark not supported");
	}

	public void close() throws IOException {
		// No section stream is open yet when only the TPID line has been produced
		if (currentEntryInputStream!=null) {
			currentEntryInputStream.close();
		}
		if (zipFile!=null) {
			zipFile.close();
		}
	}

}
