/*
 * Base for streams that rebuild a source file from a JANIS packed archive. The constructor opens
 * the given file as a ZipFile and exposes its entries. For a multipart set it also records every
 * part, and subclasses use hasNextPart and openNextPart to move on when the current part's entries
 * run out. mainLoop is the command-line driver: it resolves any part to the first part, creates
 * the subclass through its PackedFile constructor, and copies everything read to a file or
 * standard output.
 */
package janus.format.packed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Base class for InputStream reading from JANIS packed files.
 */
public abstract class PackedFormatInputStream extends InputStream {

	protected static void mainLoop(String[] argv, String formatLabel, Class c) {
		if (argv.length!=1 && argv.length!=2) {
			System.err.println("Usage: <packed "+formatLabel+" file> [output "+formatLabel+"file]");
			System.err.println("  reconstructed file is dumped to standard output when output is not specified");
			System.exit(-1);
		}

		try {		
			File inputFile = new File(argv[0]);
			// Any part may be named; reading always starts from part 1, so the whole set is
			// reconstructed.
			if (PackedFile.isMultipart(inputFile))
				inputFile = PackedFile.getFirstPart(inputFile);
			PackedFile packedFile = new PackedFile(inputFile);
			
			PrintStream psOut = argv.length>1 ? new PrintStream(new FileOutputStream(new File(argv[1]))) : System.out;
			
			// Instantiate the concrete reader through its (PackedFile) constructor
			Constructor cstr = c.getConstructor(packedFileClass != null ? packedFileClass : (packedFileClass = classForName("janus.format.packed.PackedFile")));
			PackedFormatInputStream is = (PackedFormatInputStream) cstr.newInstance(new Object[]{packedFile});
			
			
			OutputStream os = argv.length>1 ? new BufferedOutputStream(new FileOutputStream(argv[1])) : System.out;
						
			// countdown timer
			int sleepSeconds = 0;
			try {
				for (int i=sleepSeconds;i>0;i--) {
					System.out.println("Start in "+i+"s...");
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			long unpackedBytes = 0;
						
			byte[] buffer = new byte[4096];
			int r;
			
			// Copy input to output
			long t0 = System.currentTimeMillis();
			// read returns -1 at the end, so the loop stops on the first negative value; a
			// zero-length read just loops again.
			while ((r=is.read(buffer))>=0) {
				os.write(buffer, 0, r);
				unpackedBytes += r;
			}
			long t1 = System.currentTimeMillis();
			
			is.close();
			os.close();
			
			double unpackedMb = (unpackedBytes/1024.0/1024.0);
			double readRate = unpackedMb / ((t1-t0)/1000.0);
			System.out.println("Unpacked "+unpackedMb+" MB @ "+readRate+" MB/s");
		} catch (IOException e) {
			System.err.println(e.toString());
			System.exit(-1);
		} catch (Throwable t) {
			t.printStackTrace(System.err);
			System.exit(-1);
		}
	}
	
	


	////////////////////////////////////////////////////////////////////////////		
	// Multi-files packed files handling
	////////////////////////////////////////////////////////////////////////////	

	/** packed file, or current part of multipart packed file */
	protected File currentFile;
	/** ZIP file matching the current part */
	protected ZipFile zipFile;
	/** Entries of the {@link PackedFormatInputStream#zipFile} */
	protected Enumeration zipEntries;

	/**
	 * Set when the file name matches the partNofM pattern; it governs hasNextPart and
	 * getCurrentFile.
	 */
	protected boolean multipartPackedFile;
	/**
	 * Zero-based index into multipartPartsFiles of the part whose entries are being read.
	 */
	private int multipartCurrentPart;
	private List multipartPartsFiles;

	public PackedFormatInputStream(PackedFile packedFile) throws IOException {
		if (PackedFile.isMultipart(packedFile.getFile())) {
			multipartPackedFile = true;
			multipartCurrentPart = 0;
			multipartPartsFiles = PackedFile.getAllPartsFiles(packedFile.getFile());
		} else {
			multipartPackedFile = false;
			multipartCurrentPart = 0;
			multipartPartsFiles = null;
		}
		
		currentFile = packedFile.getFile();
		zipFile = new ZipFile(packedFile.getFile());
		zipEntries = zipFile.entries();		
	}

	/**
	 * Leaves every ZIP field null and multipart handling off, so hasNextPart returns false.
	 */
	public PackedFormatInputStream(InputStream is) {
		multipartPackedFile = false;
		multipartCurrentPart = 0;
		multipartPartsFiles = null;
		
		currentFile = null;
		zipFile = null;
		zipEntries = null;
	}

	/**
	 * @return true if there is one more part to read
	 */
	protected boolean hasNextPart() {
		// With three parts, index 0 and 1 report another part and index 2 does not.
		if (!multipartPackedFile)
			return false;
		else
			return multipartCurrentPart+1 < multipartPartsFiles.size();
	}

	/**
	 * Open the next part and set the current file, ZIP file and entries to it
	 * @throws IOException 
	 */
	protected void openNextPart() throws IOException {
		// Check hasNextPart first; past the last part the list lookup throws
		// IndexOutOfBoundsException.
		multipartCurrentPart++;
		currentFile = (File) multipartPartsFiles.get(multipartCurrentPart);
		zipFile = new ZipFile(currentFile);
		zipEntries = zipFile.entries();
	}
		

	/**
	 * Packed file currently reading (useful for multi-parts packed files)
	 */
	public File getCurrentFile() {
		// For multipart sets the answer comes from the parts list by index, which openNextPart
		// keeps in step with currentFile.
		if (multipartPackedFile)
			return (File) multipartPartsFiles.get(multipartCurrentPart);
		else
			return currentFile;
	}




	static Class packedFileClass;

	static Class classForName(String className) {
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }	

}
