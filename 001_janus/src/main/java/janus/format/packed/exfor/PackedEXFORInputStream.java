package janus.format.packed.exfor;

import janus.format.FormatInputStream;
import janus.format.Position;
import janus.format.packed.PackedFile;
import janus.format.packed.PackedFormatInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class PackedEXFORInputStream extends PackedFormatInputStream {

	public static void main(String[] args) {
		mainLoop(args, "EXFOR", packedEXFORInputStreamClass==null ? (packedEXFORInputStreamClass = classForName("janus.format.packed.exfor.PackedEXFORInputStream")) : packedEXFORInputStreamClass);
	}
	static Class packedEXFORInputStreamClass;

	private final PackedFile packedFile          ;
	private ZipEntry   currentEntry  ;
	private PackedEXFORPath currentEXFORPath ;
	private FormatInputStream currentEntryInputStream ;
	protected static final byte[] BYTES_SUBENT = { 'S', 'U', 'B', 'E', 'N', 'T' };
	private byte currentLine[];
	private int  indexCurrentLine;
	private boolean eof;
	
	/**
	 * Create an instance to read the whole content of a Packed EXFOR file.
	 * @param packedFile
	 * @throws IOException
	 */
	public PackedEXFORInputStream(PackedFile packedFile) throws IOException {
		super(packedFile);
		this.packedFile = packedFile;
		// Expects at least one ZIP entry. The first one is opened here, and nextLine() loads its
		// first line.
		currentEntry = (ZipEntry)zipEntries.nextElement();
		currentEXFORPath = PackedEXFORPath.zipEntryToPath(currentEntry.getName());
		currentEntryInputStream = new FormatInputStream(zipFile.getInputStream(currentEntry),new Position(getCurrentFile(), currentEntry));
		nextLine();
	}
	
	/**
	 * Creates an EXFOR-aware InputStream to read only a subentry inside a Packed EXFOR ZIP entry.
	 * @param acc ENTRY accession number (used for error messages only)
	 * @param subacc SUBENT to read
	 */
	public PackedEXFORInputStream(String acc, int subacc, InputStream zipEntryInputStream) throws IOException { 
		// nextLine() treats a null zipEntries as this single-stream case, and ends at the end of
		// this stream instead of moving to another entry.
		super(zipEntryInputStream);
		this.packedFile = null;
		currentEntryInputStream = new FormatInputStream(zipEntryInputStream,new Position(zipEntryInputStream));
		// After this, currentLine is the matching SUBENT line and indexCurrentLine is 0. Reading
		// starts with that line and goes on to the end of the stream, not just to the end of the
		// subentry.
		seekToSubaccBegin(acc, subacc);				
	}
					
	/**
	 * Reads <code>currentEntryInputStream</code> until it finds <i>subacc</i>, 
	 * and ends up with <code>currentLine</code> holding current SUBENT line !
	 * @param acc
	 * @param subacc
	 * @throws IOException
	 */
	private void seekToSubaccBegin(String acc, int subacc) throws IOException  { 
		boolean found ;
		// Stops at the first match, leaving currentLine on it. If the stream ends first,
		// currentLine is null and the IOException below is thrown.
		for(found=false; !found && (currentLine=currentEntryInputStream.readBytesLine())!=null;) {
			// check if we are at the beginning of a SUBENT line
			boolean isSUBENT = false ;
			// check for "SUBENT" starting string
			if(currentLine.length>=10) {
				isSUBENT = true ;
				for(int i=0; i<BYTES_SUBENT.length; i++)
					if(currentLine[i]!=BYTES_SUBENT[i]) { 
						isSUBENT=false; 
						break; 
					}
				// check for white space after "SUBENT"
				if(isSUBENT) 
					for(int i=BYTES_SUBENT.length;i<10;i++)
						if(currentLine[i]!=32) {
							isSUBENT=false; 
							break; 
						}
			}
			
			if(isSUBENT) {
				// extract SUBENT #
				int subaccessionNumber = extractSubacc(currentLine);
				if(subaccessionNumber==subacc) {
					found = true ;
				}
			}
		}
	
		if(!found) throw new IOException("Subentry "+subacc+" not found in Packed EXFOR entry "+acc);
	}

	/**
	 * Return the SUBENT # as an int.
	 * @param buffer EXFOR line  
	 * @return sub-entry number
	 * @throws IOException if buffer is not a valid SUBENT line
	 */
	private static int extractSubacc(byte[] buffer) throws IOException { 
		int result = 0 ;
		// Columns 20-22 hold the number. Spaces are skipped anywhere in them, so "  7" gives 7, "
		// 12" gives 12 and "1 2" also gives 12. The range is 0 to 999.
		for(int i=19, length=3; i<19+length; i++) {
			byte b = buffer[i];
			if(b==32) 
				continue;
			if(b<'0' || b>'9')
				throw new IOException("Cannot parse subaccesion number, unexpected character ["+b+"]");
			result *= 10 ; result += b-'0'; 
		}
		return result;
	}

	
	/**
	 * Each ZIP entry, and the first entry of each next part, must hold at least one line. eof is
	 * set only when no entry and no part is left.
	 */
	private void nextLine() throws IOException               {
		currentLine = currentEntryInputStream.readBytesLine() ;
		indexCurrentLine = 0 ;
		if(currentLine==null) {
			// check if we have entries left
			if(zipEntries==null) { 
				/* special case for a PackedEXFORInputStream constructed to read only a subentry out of a single ZIP entry */ 
				eof = true ; 
			}
			else 
				if(zipEntries.hasMoreElements()) {
					// remember : if there is another entry, there is at least one more line in it !
					currentEntry = (ZipEntry)zipEntries.nextElement();
					currentEntryInputStream = new FormatInputStream(zipFile.getInputStream(currentEntry), new Position(getCurrentFile(), currentEntry));
					currentLine = currentEntryInputStream.readBytesLine();
					if(currentLine==null) 
						throw new IOException("Empty ZIP entry? ["+currentEntry.getName()+"]");
				}
				// check if we have next parts to read
				else if(hasNextPart()) {
					openNextPart();
					// remember : if there is another entry, there is at least one more line in it !
					currentEntry = (ZipEntry)zipEntries.nextElement();
					currentEntryInputStream = new FormatInputStream(zipFile.getInputStream(currentEntry), new Position(getCurrentFile(), currentEntry));
					currentLine = currentEntryInputStream.readBytesLine();
					if(currentLine==null) 
						throw new IOException("Empty ZIP entry? ["+currentEntry.getName()+"]");
				}
				else 
					eof=true;
		}
	}
	
	/** reads the next byte of data from the currently unpacked entry */
	public int  read() throws IOException               { 
		if(eof) return -1 ;
		// After the last byte of a line a '\n' is returned, and then the next line is loaded. For
		// example, line "AB" reads as 'A', 'B', '\n'.
		if(indexCurrentLine<currentLine.length) return currentLine[indexCurrentLine++]&0xff ;
		if(indexCurrentLine==currentLine.length) { nextLine(); return '\n' ; }
		if(indexCurrentLine==currentLine.length+1) {  nextLine(); return eof ? -1 :  currentLine[indexCurrentLine++] ; }
		throw new IllegalStateException("Unexpected indexCurrentLine : "+indexCurrentLine);
	}
	
	/** reads up to <code>len</code> bytes of data from the currently unpacked entry into an array of bytes. */
	public int  read(byte[] b, int off, int len) throws IOException { 
		if(eof) return -1; 
		int nbBytesRead = 0 ;
		// When len ends exactly at a line's end, the '\n' is held back. The next call copies zero
		// bytes and then writes it. Returns -1 only if eof is already set when called.
		while(!eof && len>nbBytesRead) {
			int toCopy = Math.min(len-nbBytesRead, currentLine.length-indexCurrentLine);
			System.arraycopy(currentLine, indexCurrentLine, b, off+nbBytesRead, toCopy);
			indexCurrentLine += toCopy ;
			nbBytesRead += toCopy ;
			// add end of line ?
			if(len>nbBytesRead && indexCurrentLine==currentLine.length) {
				b[off+nbBytesRead] = '\n';
				nbBytesRead++;
				nextLine();
			}
		}
		return nbBytesRead;
	}

	/** reads up to <code>b.length</code> bytes of data from the currently unpacked entry into an array of bytes. */
	public int  read(byte[] b)                        throws IOException { 
		if(eof) return -1; 
		int nbBytesRead = 0 ;
		while(!eof && b.length>nbBytesRead) {
			int toCopy = Math.min(b.length-nbBytesRead, currentLine.length-indexCurrentLine);
			System.arraycopy(currentLine, indexCurrentLine, b, nbBytesRead, toCopy);
			indexCurrentLine += toCopy ;
			nbBytesRead += toCopy ;
			// add end of line ?
			if(b.length>nbBytesRead && indexCurrentLine==currentLine.length) {
				b[nbBytesRead] = '\n';
				nbBytesRead++;
				nextLine();
			}
		}
		return nbBytesRead;
	}

	/** the number of bytes that can be read (or skipped over) from the currently unpacked entry without blocking. */
	public int  available()                     throws IOException { return eof ? 0 : currentLine.length ; }

	/** skips n bytes of input from the currently unpacked entry, discarding the skipped bytes. */
	public long skip(long n)                   throws IOException               { 
		if(eof) return 0L;
		long nbBytesSkipped = 0L;
		while(!eof && n>nbBytesSkipped) {
			long toSkip = Math.min(n-nbBytesSkipped, currentLine.length-indexCurrentLine);
			indexCurrentLine += toSkip ;
			nbBytesSkipped += toSkip ;
			// next line ?
			if(n>nbBytesSkipped && indexCurrentLine==currentLine.length) {
				// The virtual '\n' counts as one skipped byte. For example, at the start of "ABC",
				// skip(4) skips 3 bytes plus the newline and moves to the next line.
				nbBytesSkipped+=1L; // for the end of line character
				nextLine();
			}
		}
		return nbBytesSkipped;
	}

	/** tests if stream supports the <code>mark</code> and <code>reset</code> methods. */
	public boolean markSupported()              { return false             ; }

	/** marks the current position in the input stream : ignored */
	public synchronized void mark(int readAheadLimit)    {                            }
	
	/** repositions the stream to the position at the time the mark method was last called on this input stream. : not supported */
	public synchronized void reset()            throws IOException { throw new IOException("mark not supported"); }

	/** closes the currently unpacked entry and of course this PackedEXFORInputStream */
	public void close()                         throws IOException             { currentEntryInputStream.close() ; if(zipFile!=null) zipFile.close(); }

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
