/*
 * Rebuilds a readable ENDF tape from packed sections through a state machine that nextENDFLine
 * advances one 80-column line at a time. When a section's stream runs out, it emits a SEND line.
 * It then compares MAT, NSUB and MF with the next ZIP entry, which may sit in the next part, to
 * decide whether FEND and MEND lines must come before the next section starts. After the last
 * entry of the last part it emits SEND, FEND, MEND and TEND, then end of file, while a stream
 * built for one section yields only that section and its SEND.
 */
package janus.format.packed.endf;

import janus.format.packed.PackedFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class PackedENDFInputStream extends PackedENDFLikeInputStream {

	static Class packedENDFInputStreamClass;

	public static void main(String[] args) {
		mainLoop(args,"ENDF",packedENDFInputStreamClass==null?(packedENDFInputStreamClass=loadClass("janus.format.packed.endf.PackedENDFInputStream")):packedENDFInputStreamClass);
	}

	/**
	 * Reads a whole packed file as an ENDF tape
	 */
	public PackedENDFInputStream(PackedFile packedFile) throws IOException {
		super(packedFile);
	}

	/**
	 * Reads a single packed section
	 */
	public PackedENDFInputStream(PackedENDFPath endfPath,InputStream entryZIPInputStream) throws IOException {
		super(endfPath,entryZIPInputStream);
	}

	protected void nextENDFLine() throws IOException {	
		switch (currentLineType) {
		case CURRENTLINE_TPID:
			// The first section follows TPID directly; an archive without entries yields TPID,
			// then TEND.
			if (zipEntries.hasMoreElements()) {
				currentEntry = (ZipEntry) zipEntries.nextElement();
				currentENDFPath = PackedENDFPath.zipEntryToPath(currentEntry.getName());
				currentEntryInputStream = zipFile.getInputStream(currentEntry);
				nextSectionFirstLine();
			} else {
				generateTEND(); // Write TEND if ZIP is empty
			}
			break;
		case CURRENTLINE_SECTION:
			boolean eos = readOneENDFLine();
			// In single-section mode zipEntries is null, so no FEND, MEND or TEND is ever planned.
			if (zipEntries==null) {
				// reading a part only
				if (eos) {
					generateSEND(currentENDFPath.getMat(),currentENDFPath.getMf());
				}
				break;
			}
			if (eos) {
				if (zipEntries.hasMoreElements()) {
					previousENDFPath = currentENDFPath;
					currentEntry = (ZipEntry) zipEntries.nextElement();
					currentENDFPath = PackedENDFPath.zipEntryToPath(currentEntry.getName());
					currentEntryInputStream = zipFile.getInputStream(currentEntry);
					// Example: finishing MAT 125 MF 3 and opening MAT 125 MF 4 gives needMEND
					// false and needFEND true, so SEND and FEND precede the MF 4 section; a change
					// of MAT or NSUB also forces MEND.
					needMEND = (previousENDFPath.getMat()!=currentENDFPath.getMat())||previousENDFPath.getNsub()!=currentENDFPath.getNsub();
					needFEND = needMEND||(previousENDFPath.getMf()!=currentENDFPath.getMf());
				} else {
					if (hasNextPart()) {
						openNextPart();
						previousENDFPath = currentENDFPath;
						currentEntry = (ZipEntry) zipEntries.nextElement();
						currentENDFPath = PackedENDFPath.zipEntryToPath(currentEntry.getName());
						currentEntryInputStream = zipFile.getInputStream(currentEntry);
						needMEND = (previousENDFPath.getMat()!=currentENDFPath.getMat())||previousENDFPath.getNsub()!=currentENDFPath.getNsub();
						needFEND = needMEND||(previousENDFPath.getMf()!=currentENDFPath.getMf());
					} else {
						// Making previous equal to current lets the SEND below carry the finished
						// section's MAT and MF.
						previousENDFPath = currentENDFPath;
						needTEND = true;
						needMEND = true;
						needFEND = true;
					}
				}
				// SEND takes MAT and MF from the finished section, not from the one just opened.
				generateSEND(previousENDFPath.getMat(),previousENDFPath.getMf());
			}
			break;
		case CURRENTLINE_SEND:
			if (zipEntries==null) {
				// reading a part only
				eof = true;
				break;
			}
			if (needFEND) {
				generateFEND(previousENDFPath.getMat());
			} else {
				nextSectionFirstLine();
			}
			break;
		case CURRENTLINE_FEND:
			if (needMEND) {
				generateMEND();
			} else {
				nextSectionFirstLine();
			}
			break;
		case CURRENTLINE_MEND:
			if (needTEND) {
				generateTEND();
			} else {
				nextSectionFirstLine();
			}
			break;
		case CURRENTLINE_TEND:
			eof = true;
			break;
		default:
			throw new IllegalStateException("Unexpected currentENDFLineType : "+currentLineType);
		}
	
		// Each branch leaves a new line in currentLine or sets eof, so reading restarts at column
		// 0.
		indexCurrentLine = 0;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
