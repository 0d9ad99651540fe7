/*
 * Command-line packer that collects source files and feeds them one by one to a concrete subclass,
 * which writes them as entries into ZIP archives ending in ".jpk". mainLoop builds the sorted
 * source list and creates the subclass through its File constructor. It then calls
 * checkSourcesFiles, then pack for each file in order, then close. Subclasses get their output
 * stream from getZipOutputStreamForNextEntry once per entry. That method splits output into
 * numbered part files, and close gives them their final "partNofM" names.
 */
package janus.format.packed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import org.brametro.tools.FileToolbox;

public abstract class PackAbstract {
	protected static final int IO_BUFFER_SIZE = 4096;
	/**
	 * Upper bound of entries per part; the 65001st entry of a part starts a new part.
	 */
	private static final int ZIP_NB_ENTRIES_MAX = 65000;


	/**
	 * The last argument is the destination file and all earlier ones are sources, so fewer than
	 * two arguments prints usage and exits with -1. An IOException prints only its message, any
	 * other Throwable its stack trace, and both exit with -1.
	 */
	protected static void mainLoop(String[] args, String formatLabel, Class c) {
		try {
			if (args.length < 2) {
				System.err.println("Usage: <"+formatLabel+" folder or file 1> <"+formatLabel+" folder of file 2>... <Packed "+formatLabel+" File>");
				System.exit(-1);
			}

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

			File packedFileBase = new File(args[args.length-1]);
			// files & folders to pack

			List srcFilesList = new ArrayList();
			// Folders expand into every file beneath them; a path that is neither folder nor file
			// aborts before any output is created.
			for (int i=0;i<args.length-1;i++) {
				File f = new File(args[i]);
				if(f.isDirectory())
					srcFilesList.addAll(listFilesRecursive(f));
				else if(f.isFile())
					srcFilesList.add(f);
				else
					throw new IOException("Unexpected source file : "+f);
			}

			// Sort files before packing
			Collections.sort(srcFilesList);

			// The list was sorted by File's natural order, which compares abstract pathnames, so
			// pack order depends on the paths and not on argument order.
			File[] srcFiles = (File[])srcFilesList.toArray(new File[0]);


			// Instantiate the concrete packer through its (File) constructor
			Constructor cstr = c.getConstructor(fileClass != null ? fileClass : (fileClass = classForName("java.io.File")));
			// The File class is looked up once through classForName and cached in fileClass; a
			// subclass without a public single-File constructor makes getConstructor throw, ending
			// the run through the Throwable handler.
			PackAbstract instance = (PackAbstract) cstr.newInstance(new Object[]{packedFileBase});


			// Check files
			instance.checkSourcesFiles(srcFiles);


			// Source files size for statistics
			long totalSrcSize = 0;
			// Summed from the inputs, so the reported MB and MB/s describe source volume, not
			// compressed output.
			for (int i=0;i<srcFiles.length;i++) totalSrcSize += srcFiles[i].length();

			// Do the actual packing
			long t0 = System.currentTimeMillis();
			for (int i=0;i<srcFiles.length;i++) {
				System.out.println("Pack #"+(i+1)+"/"+srcFiles.length+" "+srcFiles[i]);
				instance.pack(srcFiles[i]);
			}
			instance.close();
			long t1 = System.currentTimeMillis();

			double packedMb = (totalSrcSize/1024.0/1024.0);
			double packRate = packedMb / ((t1-t0)/1000.0);
			System.out.println("Packed "+packedMb+" MB @ "+packRate+" MB/s");
		} catch (IOException e) {
			System.err.println(e.toString());
			System.exit(-1);
		} catch (Throwable t) {
			t.printStackTrace(System.err);
			System.exit(-1);
		}
	}


	/**
	 * Check if the list of files to pack is correct.
	 * Implemented by the classes extending the abstract class.
	 * @param srcFiles Files to pack
	 * @throws IOException If the source files are not valid for packing
	 */
	protected abstract void checkSourcesFiles(File srcFiles[]) throws IOException;

	/**
	 * Returns files only; subfolders are descended into but not added themselves.
	 */
	private static List listFilesRecursive(File folder) {
		List result = new ArrayList();
		File[] files = folder.listFiles();
		for (int i=0;i<files.length;i++) {
			File f = files[i];
			if(f.isDirectory())
				result.addAll(listFilesRecursive(f));
			else
				result.add(f);
		}
		return result;
	}


	//
	// State of the packing...
	//
	private final String zipFileComment;
	private final File dstFolder;
	private final String dstJPKFileNameWithoutExtension;

	private int currentPartIndex;
	private ZipOutputStream currentZipOutputStream;
	/**
	 * Entries handed out for the current part, counting the one just requested; zero means no
	 * archive has been opened yet.
	 */
	private int currentZipNbEntries;



	/**
	 * No file is created here; the first archive is opened by the first
	 * getZipOutputStreamForNextEntry call. The destination folder is the absolute path's parent,
	 * so a path without one is rejected at once.
	 */
	public PackAbstract(File dstJPKFileBase, String zipFileComment) {
		this.zipFileComment = zipFileComment;
		dstFolder = dstJPKFileBase.getAbsoluteFile().getParentFile();
		if (dstFolder == null)  throw new RuntimeException("Cannot determine destination folder for ["+dstJPKFileBase+"]");
		dstJPKFileNameWithoutExtension = FileToolbox.getFilenameWithoutExtension(dstJPKFileBase);

		currentPartIndex = 0;
		currentZipOutputStream = null;
		currentZipNbEntries = 0;
	}


	/**
	 * Refuses an existing file; the comment set here is what PackedFile.getFormat later reads to
	 * identify the format.
	 */
	private ZipOutputStream openZipOutputStream(File zipFile) throws IOException {
		if (zipFile.exists())
			throw new RuntimeException("Addition to existing ZIP not implemented");
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), IO_BUFFER_SIZE));
		zos.setLevel(Deflater.BEST_COMPRESSION);
		zos.setComment(zipFileComment);
		return zos;
	}


	/**
	 * Each call counts one entry. With base name "data", the first call opens data.jpk; the
	 * 65001st call closes it, renames it to data.part1.jpk and opens data.part2.jpk with the count
	 * reset to 1.
	 */
	protected ZipOutputStream getZipOutputStreamForNextEntry() throws IOException {

		if (currentZipNbEntries == 0) { // First entry
			currentZipNbEntries++;

			String newPartFileName = dstJPKFileNameWithoutExtension+".jpk";
			File newPartFile = new File(dstFolder, newPartFileName);
			currentZipOutputStream = openZipOutputStream(newPartFile);

		} else { // Follow-up entries
			currentZipNbEntries++;

			// Create a new part when the maximum number of entries is reached
			if (currentZipNbEntries > ZIP_NB_ENTRIES_MAX) {
				currentZipOutputStream.close();

				// Only the first split renames, since the first part was opened under the plain
				// name.
				if (currentPartIndex == 0) {
					// Rename the first part file
					File firstPartFileOldName = new File(dstFolder, dstJPKFileNameWithoutExtension+".jpk");
					File firstPartFileNewName = new File(dstFolder, dstJPKFileNameWithoutExtension+".part1.jpk");
					boolean ok = firstPartFileOldName.renameTo(firstPartFileNewName);
					if (!ok) throw new IOException("Cannot rename ["+firstPartFileOldName+"] into ["+firstPartFileNewName+"]");
				}

				currentZipNbEntries = 1;
				currentPartIndex++;

				String newPartFileName = dstJPKFileNameWithoutExtension+".part"+(currentPartIndex+1)+".jpk";
				File newPartFile = new File(dstFolder, newPartFileName);
				currentZipOutputStream = openZipOutputStream(newPartFile);
			}
		}

		return currentZipOutputStream;
	}


	/**
	 * @param srcFile File to pack
	 */
	public abstract void pack(File srcFile) throws Exception;


	/**
	 * Single-part output keeps its plain name. With currentPartIndex 1, lastPartNumber is 2 and
	 * data.part1.jpk, data.part2.jpk become data.part1of2.jpk, data.part2of2.jpk, the form
	 * PackedFile.isMultipart recognises.
	 */
	public void close() throws IOException {
		if (currentZipOutputStream != null) {
			currentZipOutputStream.close();
			currentZipOutputStream = null;
		}

		// Rename part files to embed the number of parts in the filename
		if (currentPartIndex > 0) {
			int lastPartNumber = currentPartIndex+1;
			for (int i=0;i<=currentPartIndex;i++) {
				File partFileOldName = new File(dstFolder, dstJPKFileNameWithoutExtension+".part"+(i+1)+".jpk");
				File partFileNewName = new File(dstFolder, dstJPKFileNameWithoutExtension+".part"+(i+1)+"of"+lastPartNumber+".jpk");
				boolean ok = partFileOldName.renameTo(partFileNewName);
				if (!ok) throw new IOException("Cannot rename ["+partFileOldName+"] into ["+partFileNewName+"]");
			}
		}
	}

	static Class fileClass;

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError, so it can be called inline
	 * without a throws clause.
	 */
	static Class classForName(String className) {
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
