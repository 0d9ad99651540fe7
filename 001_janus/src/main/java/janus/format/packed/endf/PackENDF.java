/*
 * Packs ENDF source files into the JPK ZIP format through the packing steps of PackENDFLike,
 * marking the archive with PACKENDF_ZIP_COMMENT_MARKER and passing false for the GENDF flag.
 * Before packing, checkSourcesFiles indexes every source file. It rejects the whole batch with one
 * IOException that lists the files found to hold equal neighbouring index entries. Each index
 * entry becomes a PackedENDFPath built from its NSUB, MAT, MF and MT, and that path names the ZIP
 * entry for the section.
 */
package janus.format.packed.endf;

import janus.format.packed.PackedPath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackENDF extends PackENDFLike {

	public static final String PACKENDF_ZIP_COMMENT_MARKER = "JANIS Packed ENDF";
	
	
	
	/**
	 * Filled on the first call to main and reused on later calls.
	 */
	static Class packENDFClass;
	
	public static void main(String[] args) {
		mainLoop(args,"ENDF",packENDFClass==null?(packENDFClass=loadClass("janus.format.packed.endf.PackENDF")):packENDFClass);
	}

	protected void checkSourcesFiles(File[] srcFiles) throws IOException {
		try {
			List endfFilesWithDuplicateMFMT = new ArrayList();
			for (int i=0;i<srcFiles.length;i++) {
				System.out.println("Check #"+(i+1)+"/"+srcFiles.length+" "+srcFiles[i]);
				ENDFIndex index = ENDFIndex.getENDFIndex(srcFiles[i],false);
				ENDFIndex.Entry lastEntry = null;
				for (Iterator itEntry=index.iterator();itEntry.hasNext();) {
					ENDFIndex.Entry indexEntry = (ENDFIndex.Entry) itEntry.next();
					// Only neighbouring entries are compared, so a duplicate is caught when equal
					// entries come one after another in the index iteration.
					if (lastEntry!=null && lastEntry.compareTo(indexEntry)==0) {
						System.err.println("Duplicate entry in "+srcFiles[i]);
						endfFilesWithDuplicateMFMT.add(srcFiles[i]);
					}
					lastEntry = indexEntry;					
				}
			}
			if (!endfFilesWithDuplicateMFMT.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				sb.append("Duplicate MAT/MF/MT in :\n");
				for (Iterator it=endfFilesWithDuplicateMFMT.iterator();it.hasNext();) {
					File f = (File) it.next();
					sb.append("  ").append(f.toString()).append('\n');
				}
				throw new IOException(sb.toString());
			}
		} catch (ENDFIndex.FormatException e) {
			// Index format errors are rethrown as IOException, keeping only the text of the
			// original exception.
			throw new IOException(e.toString());
		}
	}
	
	public PackENDF(File dstJPKFileBase) {
		super(dstJPKFileBase,PACKENDF_ZIP_COMMENT_MARKER,false);
	}

	protected PackedPath createPackedPathForIndexEntry(ENDFIndex.Entry indexEntry) {
		return new PackedENDFPath(indexEntry.getNsub(),indexEntry.getMat(),indexEntry.getMf(),indexEntry.getMt());
	}


	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked Error with the same
			// message, so main can call this inline.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
