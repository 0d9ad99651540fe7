/*
 * Copies each indexed section of an ENDF-style text file into its own deflated ZIP entry, keeping
 * only the first 66 columns of each line. pack builds the index and walks its entries in order,
 * while copyFromInputStream reads one source stream forward and skips the lines between sections.
 * A line made only of the 15 characters listed in PACK is stored as PACKED_LINE_MARKER plus 33
 * bytes, each holding two 4-bit codes. Any other line is stored as its 66 raw bytes plus LF, and
 * UNPACK is the inverse table used to restore packed lines.
 */
package janus.format.packed.endf;

import janus.format.packed.PackAbstract;
import janus.format.packed.PackedPath;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class PackENDFLike extends PackAbstract {
	
	public static final byte PACKED_LINE_MARKER = 1; // First byte of a packed line in the output
	private static final byte[] PACK = new byte[256]; // Indexed by byte value; 0 means the char cannot be packed
	/**
	 * Indexed by 4-bit code: UNPACK[PACK[c]] equals c for each packable character c, for example
	 * UNPACK[PACK['E']] is 'E'.
	 */
	public static final byte[] UNPACK = new byte[16];

	static {
		for (char ch='1';ch<='9';ch++) {
			PACK[ch]=(byte) (ch-'0');
		}
		PACK['0']=10;
		PACK['.']=11;
		PACK['+']=12;
		PACK['-']=13;
		PACK['E']=14;
		PACK[' ']=15;
	}

	static {
		for (int i=1;i<10;i++) {
			UNPACK[i]=(byte) ('0'+i);
		}
		UNPACK[10]='0';
		UNPACK[11]='.';
		UNPACK[12]='+';
		UNPACK[13]='-';
		UNPACK[14]='E';
		UNPACK[15]=' ';
	}
	
	/**
	 * Passed to ENDFIndex.getENDFIndex when the source is indexed; PackENDF passes false.
	 */
	private boolean gendf;
	
	protected PackENDFLike(File dstJPKFileBase,String zipComment,boolean gendf) {
		super(dstJPKFileBase,zipComment);
		this.gendf = gendf;
	}

	protected abstract PackedPath createPackedPathForIndexEntry(ENDFIndex.Entry indexEntry);

	public void pack(File srcFile) throws Exception {
		ENDFIndex index = ENDFIndex.getENDFIndex(srcFile,gendf);
		
		// One stream serves the whole file and is read strictly forward; the buffering also
		// supports the mark/reset used to detect CRLF.
		InputStream endfIs = new BufferedInputStream(new FileInputStream(srcFile),4096);
		int endfCurrentLine = 0;
		
	    // Every entry gets the source file's modification time.
	    long zipEntriesTime = srcFile.lastModified();

		for (Iterator itEntry=index.iterator();itEntry.hasNext();) {
			ENDFIndex.Entry indexEntry = (ENDFIndex.Entry) itEntry.next();

			PackedPath packedPath = createPackedPathForIndexEntry(indexEntry);
			String zipEntryName = packedPath.pathToZipEntry();

			ZipEntry ze = new ZipEntry(zipEntryName);
			ze.setTime(zipEntriesTime);
			ze.setMethod(ZipEntry.DEFLATED);
			ze.setSize(indexEntry.getLinesCount()*67); // 66 chars + LF
			
			ZipOutputStream zipOutputStream = getZipOutputStreamForNextEntry();
			zipOutputStream.putNextEntry(ze);

			// The returned line count carries the read position into the next entry, so entries
			// must come in ascending line order, because a section that starts before the current
			// line cannot be rewound to.
			endfCurrentLine = copyFromInputStream(zipOutputStream,endfIs,endfCurrentLine,indexEntry);
		}
		
		endfIs.close();
	}
	
	/**
	 * Advances from line currentLine to the entry's first line, then writes its lines and returns
	 * the new line count. LF, CR and CRLF each end a line, and end of stream also ends the current
	 * line.
	 */
	private int copyFromInputStream(ZipOutputStream zos,InputStream is, int currentLine, ENDFIndex.Entry entry) throws IOException {

		// Skip all lines from the current position until this entry...
		for (;currentLine<entry.getLineBegin();currentLine++) {
			// Skip all chars until EOL
			boolean eol = false;
			while (!eol) {
				int b = is.read();
				switch (b) {
				case -1:
				case '\n':
					eol = true;
					break;
				case '\r':
					eol = true;
					// Peeks one byte after a CR and resets if it is not LF, so a lone CR does not
					// swallow the next line's first byte.
					is.mark(1);
					if (is.read()!='\n') {
						is.reset();
					}
					break;
				}
			}
		}
		
		// Read this entry
		for (int i=0;i<entry.getLinesCount();i++) {
			byte[] buffer = new byte[66];
			short iBuffer = 0;
			boolean eol = false;
			while (!eol) {
				int b = is.read();
				switch (b) {
				case -1:
				case '\n':
					eol = true;
					break;
				case '\r':
					// Check if CR + LF...
					eol = true;
					is.mark(1);
					if (is.read()!='\n') {
						is.reset();
					}
					break;
				default:				
					// Characters past column 66 are dropped; the reader rebuilds columns 67 to 80
					// from the section path.
					if (iBuffer<buffer.length) {
						buffer[iBuffer++]=(byte)b;
					}
				}				
			}
			currentLine++;
			
			// Lines shorter than 66 characters, including blank lines, are rejected.
			if (iBuffer!=buffer.length) {
				throw new IllegalStateException("ENDF line too short? (line #"+(currentLine+1)+")");
			}
			
			boolean pack = true;
			for (int j=0;j<buffer.length;j++) {
				// Bytes above 127 are negative in Java and are tested first, which also keeps them
				// from indexing PACK out of range.
				if (buffer[j]<0 || PACK[buffer[j]]==0) {
					// Not a packable char
					pack = false;
					break;
				}
			}
						
			if (pack) {
				byte[] buffer2 = new byte[33];
				for (int j=0;j<buffer2.length;j++) {
					// Example: columns "1." give PACK['1']=1 and PACK['.']=11, so (1<<4)^11 is
					// 0x1B; the XOR acts as OR because a code never exceeds 15.
					buffer2[j]=(byte) ((PACK[buffer[j*2]]<<4)^PACK[buffer[j*2+1]]);
				}
		        zos.write(PACKED_LINE_MARKER);
		        zos.write(buffer2,0,33);				
			} else {
				zos.write(buffer,0,66);
				zos.write('\n');
			}
		}
		
		return currentLine;
	}

	/**
	 * Returns every non-directory file under folder, depth first, leaving the directories
	 * themselves out.
	 */
	protected static List listFilesRecursive(File folder) {
		List result = new ArrayList(); 
		File[] files = folder.listFiles();
		for (int i=0;i<files.length;i++) {
			File f = files[i];
			if (f.isDirectory()) {
				result.addAll(listFilesRecursive(f));
			} else {
				result.add(f);
			}
		}
		return result;
	}
	
}
