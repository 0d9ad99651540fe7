package janus.format.packed.exfor;

import janus.format.Position;
import janus.format.packed.PackAbstract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <i>convert</i> a multi-entries EXFOR formatted file to a 
 * "packed EXFOR" file.
 */
public class PackEXFOR extends PackAbstract {
	
	public static final String PACKEXFOR_ZIP_COMMENT_MARKER = "JANIS Packed EXFOR";
	
	public static void main(String[] args) {
		// The class object is looked up once and kept in packEXFORClass for later calls.
		mainLoop(args, "EXFOR", packEXFORClass==null ? (packEXFORClass = classForName("janus.format.packed.exfor.PackEXFOR")) : packEXFORClass);
	}
	static Class packEXFORClass;

	protected void checkSourcesFiles(File[] srcFiles) throws IOException {
		// no EXFOR-specific checks available
	}
	
	/**
	 * Constructs a new <code>PackEXFOR</code> instance which will make
	 * the specified <i>jpk</i> file as the first part of the JPK file.
	 * @param dstJPKFileBase first "*.jpk" part of the JPK file
	 */
	public PackEXFOR(File dstJPKFileBase) {
		super(dstJPKFileBase, PACKEXFOR_ZIP_COMMENT_MARKER);
	}

	/**
	 * The real conversion work.
	 * ZIP entry lastModifiedTime is forced to use the "last modified time" from the EXFOR source file.
	 */
	public void pack(File srcFile) throws Exception {
	
		// Every ZIP entry takes the source file's modification time, so packing an unchanged file
		// again gives the same entry times.
		long zipEntriesTime = srcFile.lastModified();
		PackEXFORInputStream exforIs = new PackEXFORInputStream(new FileInputStream(srcFile), new Position(srcFile));

		// check if the file starts with a REQUEST or TRANS line
		exforIs.readNextLine();
		boolean expectClosingSystemIdentifier=false;
		// A leading TRANS or REQUEST line is skipped and never copied. Only in that case does an
		// ENDTRANS or ENDREQUEST line end the loop.
		if(exforIs.currentLineIsTRANSOrREQUEST()) {
			exforIs.readNextLine();
			expectClosingSystemIdentifier=true ;
		}
		
		ZipOutputStream zipOutputStream = null;
		byte currentLine[];
		// The loop stops at end of input, or right after that closing line. Anything after the
		// closing line is never read.
		for(boolean expectMore=true; expectMore && !exforIs.isEOF() ; exforIs.readNextLine()) {
			currentLine = exforIs.getCurrentLine();
			if(exforIs.currentLineIsENTRY()) {
				String accessionNumber = exforIs.parseENTRYAccessionNumber();
				PackedEXFORPath packedPath = new PackedEXFORPath(accessionNumber);
				String zipEntryName = packedPath.pathToZipEntry();
				ZipEntry ze = new ZipEntry(zipEntryName);
				ze.setTime(zipEntriesTime); // force ZIP entry last modified time from EXFOR source file !
				ze.setMethod(ZipEntry.DEFLATED);
				zipOutputStream = getZipOutputStreamForNextEntry();
				zipOutputStream.putNextEntry(ze);
				// The ENTRY line becomes the first line of its own ZIP entry. Every copied line is
				// terminated with '\n'.
				zipOutputStream.write(currentLine);
				zipOutputStream.write('\n');
			}
			else if(expectClosingSystemIdentifier && exforIs.currentLineIsENDTRANSOrENDREQUEST()) { 
				// assume that this is anyway the last line of the EXFOR file ! So we don't expect any more
				// lines to read
				expectMore=false ;
			}
			else {
				// any other line: just add it to current entry
				if(zipOutputStream==null)
					throw new RuntimeException("ENTRY line not met?");
				zipOutputStream.write(currentLine);
				zipOutputStream.write('\n');
			}
		}
		
		exforIs.close();
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			// A missing class is reported as an unchecked error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
