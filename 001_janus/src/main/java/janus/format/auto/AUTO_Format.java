/*
 * Detects which data format a source holds and hands it to that format's own opener. Each open
 * variant runs detect on the first three lines of the content, then asks the detected FormatId for
 * its Format and opens the same source again through it, except that packed files carry their
 * format and skip detection. detect tries its checks in a fixed order: the ENDF family (ENDF,
 * GENDF, ERRORR), BOXER, EXFOR, INTER, NUBASE, CINDA. The first match wins, and if nothing matches
 * an IOException is thrown.
 */
package janus.format.auto;

import janus.format.Format;
import janus.format.FormatFilter;
import janus.format.FormatId;
import janus.format.boxer.BOXER_FormatId;
import janus.format.cinda.CINDA_FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.errorr.ERRORR_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;
import janus.format.inter.INTER_FormatId;
import janus.format.nubase.NUBASE_FormatId;
import janus.format.packed.PackedFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.io.RewindableInputStream;
import org.brametro.tools.zip.GZIPFile;

/**
 * Handle the automatic detection of the format, and once detected returns the correct format.
 *
 * For implementation detail, if the format can be detected by checking on the first bytes, this is the
 * way to go.
 */
public class AUTO_Format extends Format {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private final static Format instance = new AUTO_Format();
	/**
	 * The maximum expected read-ahead. That is, the detection algorithm should rely on content at most 4096 bytes at offset 0
	 * of any file content
	 */
	private static final int READAHEAD_LIMIT = 4096;

	private AUTO_Format() {
		super(AUTO_FormatId.INSTANCE);
	}

    /**
     * Returns singleton instance
     * @return instance
     */
    public static Format getInstance() { return instance; }


    public FormatFilter open(InputStream is) throws IOException {
    	// The stream can be read only once, so detect reads through a rewindable wrapper and
    	// rewind replays those bytes before the detected format parses from the start.
    	RewindableInputStream ris = new RewindableInputStream(is, READAHEAD_LIMIT);

    	FormatId formatId = detect(ris);
    	ris.rewind();
    	return formatId.getFormat().open(ris);
    }

    public FormatFilter open(File file) throws IOException {
    	// This stream serves only for detection and is closed at once; the detected format then
    	// opens the file itself from the beginning.
    	BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), READAHEAD_LIMIT);

    	FormatId formatId = detect(bis);
    	bis.close();
    	return formatId.getFormat().open(file);
    }

    public FormatFilter open(GZIPFile gzipFile) throws IOException {
    	InputStream gis = gzipFile.getInputStream();
    	FormatId formatId = detect(gis);
    	gis.close();
    	return formatId.getFormat().open(gzipFile);
    }

    public FormatFilter open(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
    	InputStream zis = zipFile.getInputStream(zipEntry);
    	FormatId formatId = detect(zis);
    	zis.close();
    	return formatId.getFormat().open(zipFile, zipEntry);
    }

    public FormatFilter open(PackedFile packedFile) throws IOException {
    	// A packed file records its format, so no content is read for detection.
    	FormatId formatId = packedFile.getFormat();
    	return formatId.getFormat().open(packedFile);
    }

    /**
     * Detects the format of this inputstream by looking at the first lines of it. A format might decide
     * to look at all the lines...
     *
     * @param in input stream
     * @return format identifer
     * @throws IOException if read fails, or cannot detect format
     */
    public static FormatId detect(InputStream in) throws IOException {
        // Exactly three lines are needed: an empty source or one with one or two lines fails with
        // an IOException that gives the count read.
        String[] lines = new String[3];
       	LineNumberReader lnr = new LineNumberReader(new InputStreamReader(in));
       	for(int i=0 ; i < lines.length ; i++) {
       	    lines[i] = lnr.readLine();
       	    if (lines[i] == null) {
       	        if(i == 0) {
       	            throw new IOException("Cannot detect format : empty file?");
       	        } else {
       	            throw new IOException("Cannot detect format : file too short (only " + i + " line(s))");
       	        }
       	    }
        }

        String endfFloat = "([0-9\\.+\\- ]{11})";
        String endfInt   = "([0-9+\\- ]{11})";

        // ENDF record layout: six 11-character fields, then MAT(4) MF(2) MT(3) NS(5)
        Pattern patENDFHead = Pattern.compile(endfFloat + endfFloat + endfInt + endfInt + endfInt + endfInt + "([0-9 ]{4})([0-9 ]{2})([0-9 ]{3})([0-9 ]{5})\\s*");
        Matcher matENDF0 = patENDFHead.matcher(lines[0]);
        Matcher matENDF1 = patENDFHead.matcher(lines[1]);
        Matcher matENDF2 = patENDFHead.matcher(lines[2]);
        Matcher matENDFRec1 = null;
        Matcher matENDFRec2 = null;

        if (matENDF0.matches()) {
           	String mfStr = matENDF0.group(8).trim();
            String mtStr = matENDF0.group(9).trim();

        	if (mfStr.equals("1") && mtStr.equals("451")) {
        		matENDFRec1 = matENDF0;
       			matENDFRec2 = matENDF1;
        	} else {
        		matENDFRec1 = matENDF1;
        		matENDFRec2 = matENDF2;
        	}
		} else if (!matENDF0.matches() && matENDF1.matches()) {
   			matENDFRec1 = matENDF1;
   			matENDFRec2 = matENDF2;
    	}

        if (matENDFRec1 != null && matENDFRec2 != null) {
        	if (matENDFRec1.matches() && matENDFRec2.matches()) {
            	String mfStr1 = matENDFRec1.group(8).trim();
                String mtStr1 = matENDFRec1.group(9).trim();

                String mfStr2 = matENDFRec2.group(8).trim();
                String mtStr2 = matENDFRec2.group(9).trim();

	           // A malformed integer field throws NumberFormatException out of detect instead of
	           // letting later checks run.
	           if (mfStr1.equals("1") && mfStr2.equals("1") && mtStr1.equals("451") && mtStr2.equals("451")) {
	               // unused fields are still parsed so that malformed numbers are rejected
	               Integer.parseInt(matENDFRec1.group(3).trim());
	               Integer.parseInt(matENDFRec1.group(4).trim());
	               int N11 = Integer.parseInt(matENDFRec1.group(5).trim());
	               Integer.parseInt(matENDFRec1.group(6).trim());
	               int L12 = Integer.parseInt(matENDFRec2.group(3).trim());
	               Integer.parseInt(matENDFRec2.group(4).trim());
	               int N12 = Integer.parseInt(matENDFRec2.group(5).trim());
	               int N22 = Integer.parseInt(matENDFRec2.group(6).trim());

	               // The three patterns are told apart by header values. For example N11 = -11,
	               // L12 = 3 and N12 = 4 satisfy N12 == L12 + 1 and give ERRORR, while N12 = 0
	               // with N22 = 6 gives ENDF before the others are tried.
	               if (N12 == 0 && N22 == 6) {
	                   return ENDF_FormatId.INSTANCE;
	               } else if (N11 == -1 && N12 > 0) {
	                   return GENDF_FormatId.INSTANCE;
	               } else if (N11 == -11 && N12 > 0 && N12 == (L12 + 1)) {
	                   return ERRORR_FormatId.INSTANCE;
	               }
	          }
        	}
        }

        Pattern patBOXER = Pattern.compile("[0-9] .{12} .{21}([0-9 ]{5})([0-9 ]{4})([0-9 ]{5})([0-9 ]{4})([0-9 ]{4})([0-9 ]{3})([0-9 ]{4})([0-9 ]{3})([0-9 ]{4})([0-9 ]{4})([0-9 ]{4}).*");
        Matcher matBOXER = patBOXER.matcher(lines[0]);
        // Only a first line with this fixed column layout qualifies, and it qualifies only if the
        // captured fields it checks parse as integers; a field that is all blanks trims to empty
        // and fails.
        if (matBOXER.matches()) {
        	boolean boxer = true;
        	for (int i=1; i<matBOXER.groupCount();i++) {
        		try {
        			Integer.parseInt(matBOXER.group(i).trim());
        		} catch (NumberFormatException nfe) {
        			boxer = false;
        			break;
        		}
        	}
           	if (boxer) {
        		return BOXER_FormatId.INSTANCE;
        	}
        }

        if (lines[0].startsWith("TRANS     ") || lines[0].startsWith("REQUEST   ") || lines[0].startsWith("ENTRY     ")) {
        	return EXFOR_FormatId.INSTANCE;
        }

        Pattern patINTER = Pattern.compile("^.*PROGRAM\\s+INTER\\s+VERSION\\s+(\\S+).*$", Pattern.CASE_INSENSITIVE);
        // INTER may be named on any of the three lines, and the match ignores case.
        for(int i=0 ; i < lines.length ; i++) {
        	Matcher matINTER = patINTER.matcher(lines[i]);
            if (matINTER.matches()) return INTER_FormatId.INSTANCE;
        }

		Pattern patNubase = Pattern.compile("[0-9]{3} [0-9]{4}   [0-9]+[A-Za-z ]+.*");
		boolean nubase = true;
		// NUBASE needs all three lines to fit its layout; a single line that does not fit rules it
		// out.
		for (int i=0;i<lines.length;i++) {
			Matcher matNubase = patNubase.matcher(lines[i]);
			if (!matNubase.matches()) {
				nubase = false;
				break;
			}
		}
		if (nubase) {
			return NUBASE_FormatId.INSTANCE;
		}

        if (lines[0].startsWith("CINDA")) return CINDA_FormatId.INSTANCE;

        throw new IOException("Cannot detect format");
    }
}
