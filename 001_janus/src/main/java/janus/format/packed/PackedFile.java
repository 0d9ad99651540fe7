/*
 * Identifies JANIS packed files by reading the ZIP comment to decide whether the archive holds
 * ENDF, GENDF or EXFOR data. It also parses the "base.partNofM.jpk" names of multipart sets to
 * find the first part or list every part in order.
 */
package janus.format.packed;

import janus.format.FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brametro.tools.zip.ZipToolbox;

/**
 * JANIS packed file.
 */
public class PackedFile {
	public static final String EXTENSION = "jpk";

	private final File file;
	
	public PackedFile(File file) {
		this.file = file;
	}
	
	public File getFile() {
		return file;
	}	
	
	/**
	 * Format of the packed file.
	 */
	public FormatId getFormat() throws IOException {
		// Matched by substring, so extra text around the marker is accepted; a missing comment or
		// one without any of the three markers raises IOException.
		String zipComment = ZipToolbox.getZIPComment(file);

		if (zipComment == null)
			throw new IOException("Cannot detect format of JANIS Packed file (missing ZIP Comment)");
		
		if (zipComment.contains("JANIS Packed ENDF"))
			return ENDF_FormatId.INSTANCE;
		else if (zipComment.contains("JANIS Packed GENDF"))
			return GENDF_FormatId.INSTANCE;
		else if (zipComment.contains("JANIS Packed EXFOR"))
			return EXFOR_FormatId.INSTANCE;
		else
			throw new IOException("Cannot detect format of JANIS Packed file");
	}


	public static boolean isMultipart(File file) {
		// The whole name must match, so "data.part2of3.jpk" qualifies while "data.jpk" or
		// "data.part2.jpk" does not.
		return file.getName().matches(".*\\.part\\d+of\\d+\\.jpk");
	}	

	/**
	 * Return the ordered list of files that are part of the same multipart packed file.
	 * @param file Part Packed file
	 */
	public static List getAllPartsFiles(File file) {				
		File folder = file.getParentFile();
		String fileName = file.getName();		
		
		Pattern pat = Pattern.compile("(.*)\\.part\\d+of(\\d+)\\.jpk");
		Matcher mat = pat.matcher(fileName);
		if (!mat.matches()) throw new IllegalArgumentException(file+" is not part of a multipart packed files set");

		String base = mat.group(1);
		// The part count comes from the "ofM" suffix, not from listing the folder, so the returned
		// files need not exist. Example: "data.part2of3.jpk" gives base "data" and 3, producing
		// data.part1of3.jpk, data.part2of3.jpk, data.part3of3.jpk.
		int partNbr = Integer.parseInt(mat.group(2));

		List result = new ArrayList();
		for (int i=1;i<=partNbr;i++) {
			String partFileName = base+".part"+i+"of"+partNbr+"."+EXTENSION;
			result.add(new File(folder, partFileName));
		}
		
		return result;
	}

	
	/**
	 * Return the first file that is part of a multipart packed file set.
	 * @param file Part Packed file
	 * @throws IOException 
	 */
	public static File getFirstPart(File file) throws IOException {				
		File folder = file.getParentFile();
		String fileName = file.getName();		
		
		Pattern pat = Pattern.compile("(.*)\\.part\\d+of(\\d+)\\.jpk");
		Matcher mat = pat.matcher(fileName);
		if (!mat.matches()) throw new IllegalArgumentException(file+" is not part of a multipart packed files set");

		String base = mat.group(1);
		int partNbr = Integer.parseInt(mat.group(2));
		// Same parsing as getAllPartsFiles; "data.part3of3.jpk" yields data.part1of3.jpk in the
		// same folder.
		String firstPartFileName = base+".part1of"+partNbr+"."+EXTENSION;
		
		return new File(folder, firstPartFileName);
	}
}
