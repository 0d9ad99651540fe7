package janus.format.tools;

import janus.JanisErrorHandler;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;
import janus.format.auto.AUTO_FormatId;
import janus.format.boxer.BOXER_FormatId;
import janus.format.cinda.CINDA_FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.errorr.ERRORR_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;
import janus.format.inter.INTER_FormatId;
import janus.format.nubase.NUBASE_FormatId;
import janus.format.packed.PackedFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.zip.GZIPFile;

/**
 * A visitor for implementations of {@link ImportFileParameters} which estimates the "flat" size of the data
 * to be imported.
 * The main goal of this class is to get a rough estimation of the data
 * to be handled.
 * The algorithm is:
 * <ul>
 * <li>for {@link ImportFileParametersFile} :  (if the given file is a folder then the estimation of the sum of the sizes of all the files inside it is made) : </li>
 * <ul>
 * 	  <li> If it is a uncompressed file, then the actual file size = size on disk</li>
 *    <li> If it is a compressed file (.gz) then the uncompressed size is returned (any .gz archive should have only one uncompressed 
 *         file inside, so no zip.entries enumeration is made here)</li>
 *    <li> If it is a packed or zipped file then an estimation of the uncompressed size is made by a quick enumeration of the 
 *        zip entries (the unpacking of 1Gb zip files takes some time, so the returned size can be used to manage memory or estimate 
 *        remaining time). For packed files, the uncompression factor can be used for adding some data to the estimation 
 *        (this is importer-dependent here it is only static)</li>
 * </ul>
 * <li>for {@link ImportFileParametersStream} result is -1 (can't do here because the type of format is not known and this 
 *       can't be used for heavy files since it would be unpacked entirely)</li>
 * <li> for {@link ImportFileParametersUrl} the content-length returned by the connection is used. Not all servers 
 *     provide it, and .zip, .gz or .jpk urls always give -1.
 * </ul>
 */
public class ImportFileParametersSizeEstimator implements ImportFileParametersVisitor, FormatIdVisitor {
	/** The logger */
	private static final Logger logger = Logger.getLogger(ImportFileParametersSizeEstimator.class);
	
	/** The associated format ID */
	private FormatId formatId;
	
	/**
	 * An approximation of the uncompressiong factor specific for each format
	 * (only used here for files with zip.entries)
	 */
	private double approxCompressionFactor;
		
	/**
	 * The result of the estimation. This is always a non-negative number, unless for some or
	 * unknown reasons, the algorithm couldn't estimate any approximative size. In this case,
	 * the returned value is -1
	 */
	public long result = -1;
	
	/** 
	 * Sets the format ID associated to the estimation process
	 * @param formatId the format ID to set
	 */
	public void setFormatId(FormatId formatId) {
		// Set this before visiting for the per-format factor to apply to packed entries. Without
		// it, raw entry sizes are summed.
		this.formatId = formatId;
	}

	/**
	 * Returns the estimated size 
	 * @return the estimated size (in bytes)
	 */
	public long getResult() {
		return result;
	}

	/**
	 * @see janus.format.tools.ImportFileParametersVisitor#visitImportFileParametersFile(ImportFileParametersFile)
	 */
	public void visitImportFileParametersFile(ImportFileParametersFile ifpFile) throws IOException {
		
		File file = ifpFile.getFile();
		// Only direct children are summed. A subdirectory goes through getFileFlatSize and counts
		// only its own length. An empty folder gives 0.
		if ( file.isDirectory()) {
			
			File[] children = file.listFiles();
			result = 0;
			for (int i = 0; i < children.length; i++) {
				long fileFlatSize = getFileFlatSize(children[i]);
				// One child of unknown size makes the whole folder unknown (-1), not a partial
				// sum.
				if ( fileFlatSize < 0) {
					result = -1;
					return;
				}
				result += fileFlatSize;
			}
		}
		else {
			long fileFlatSize = getFileFlatSize(file);
			result = (fileFlatSize < 0 ) ? -1 : fileFlatSize;
		}
	}
	
	/**
	 * @see janus.format.tools.ImportFileParametersVisitor#visitImportFileParametersStream(ImportFileParametersStream)
	 */
	public void visitImportFileParametersStream(ImportFileParametersStream ifpStream) throws IOException {
		
		// Theoretically, this method shall try to compute the "flat" (non stored) size of an input stream
		// The InputStream class doesn't provide an interface for getting the flat size (there's only an available(), but it 
		// is implementation-dependent and returns the number of bytes that can be read (not the flat size!)
		
		// So the only way to do this is to uncompress and read all data, so the read-paructure is probably the 
		// same as the one done in import...the only difference is that is uncompressed nothing will be builts
		// and the stream will be consumed. So this shall be done outside this method
		result = -1;
			
	}

	/**
	 * @see janus.format.tools.ImportFileParametersVisitor#visitImportFileParametersUrl(ImportFileParametersUrl)
	 */
	public void visitImportFileParametersUrl(ImportFileParametersUrl ifpUrl) throws IOException {

		URL url = ifpUrl.getUrl();
		String urlFile = url.getFile().toLowerCase();
			
		// for the .jpk, .gz or .zip files, this is more complicated because the unpacked size is different from the file size...
		// must open the packed_stream to be able to provide a reliable information
		if (urlFile.endsWith(".zip") || urlFile.endsWith(".gz") || urlFile.endsWith(".jpk")) {
			result = -1;
		}
		else {
			try {
				URLConnection connection = url.openConnection();
				// A negative content length means the server did not provide one.
				int contentLength = connection.getContentLength();
				result = (contentLength < 0) ? -1 : contentLength;
			} catch (IOException e) {
				// On failure, result keeps its previous value, which is -1 unless an earlier visit
				// set it.
				JanisErrorHandler.catchError(e);
			}
		}

	}

	/**
	 * Returns a new estimation of the flat size of the given file.
	 * @param file The file to be treated
	 * @return estimated flat size for this file 
	 */
	private long getFileFlatSize(File file) throws IOException {
		
		long flatSize = 0;
		
		// Extensions are compared case-insensitively. Any other extension uses the size on disk.
		String extension = FileToolbox.getFileExtension(file);
		
		if ("zip".equalsIgnoreCase( extension)) {
			flatSize = computeUnzippedSize(file);
		}
		else if ("jpk".equalsIgnoreCase( extension)) {
			// A multipart packed file is estimated as the sum of all its parts.
			if (PackedFile.isMultipart(file)) {
				List partFiles = PackedFile.getAllPartsFiles(file);
				for (Iterator it = partFiles.iterator(); it.hasNext();) {
					File f = (File) it.next();
					flatSize += estimateUnpackedSize( f );
				}
			}
			else {
				flatSize = estimateUnpackedSize(file);
			}
		}
		else if ("gz".equalsIgnoreCase(extension)) {
			GZIPFile gzipFile = new GZIPFile( file);
			long uncompressedSize = gzipFile.getUncompressedSize();
			// A zero size is treated as unknown, so an empty .gz file also makes the estimate -1.
			if (uncompressedSize <= 0) {
				logger.warn("Can't determine GZIP uncompressed size of file [" + file + "]");
				return -1;
			}
			flatSize = uncompressedSize;
		}
		else {
			// either a directory (will still doing allFiles...this is done one file by one
			// or a file...						
			flatSize = file.length();
		}
		
		return flatSize;
	}
	
	/**
	 * Computes the unzipped size of the given .zip file (sum of the sizes of its entries)
	 * @return the unzipped file size
	 */
	private long computeUnzippedSize( File file) throws IOException {

		ZipFile zipFile = null;
		try {
			long result = 0;
			
			zipFile = new ZipFile( file);
			for (Enumeration zipEntries = zipFile.entries(); zipEntries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) zipEntries.nextElement();
				// Directories and entries of unknown (-1) or zero size are skipped, so the sum can
				// undercount but is never negative.
				if (entry.isDirectory()) {
					continue;
				}
				if (entry.getSize() <= 0)
					continue;
				
				result += entry.getSize();
			}

			return result;
			
		} finally {
			if (zipFile != null)
				zipFile.close();			
		}		
	}

	/** 
	 * Estimates the unpacked size of the given file (either zipped or packed).
	 * The unpacked size is estimated with the size of each zip.Entry stored in it, and optionnaly multiplied
	 * by a factor depending on the format ID
	 * @return the estimated unpacked size
	 */
	private long estimateUnpackedSize( File file) throws IOException {
		ZipFile zipFile = null;
		try {
			long result = 0;
			
			zipFile = new ZipFile( file);
			for (Enumeration zipEntries = zipFile.entries(); zipEntries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) zipEntries.nextElement();
				if (entry.isDirectory())
					continue;
				if (entry.getSize() <= 0)
					continue;
				
				long entryDataSize = entry.getSize();
				
				if (this.formatId != null) {
					// The format ID is visited for each entry to set approxCompressionFactor. For
					// example, with ENDF (factor 2.0), a 1000-byte entry counts as 2000.
					formatId.accept(this);
					entryDataSize = (long) Math.round( this.approxCompressionFactor * entryDataSize);
				}
				result += entryDataSize;
			}

			return result;
		} finally {
			if (zipFile != null)
				zipFile.close();			
		}		
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitAUTO(janus.format.auto.AUTO_FormatId)
	 */
	public void visitAUTO(AUTO_FormatId id) {
		// currently no data available for knwoing this"
		this.approxCompressionFactor = 1.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitENDF(janus.format.endf.ENDF_FormatId)
	 */
	public void visitENDF(ENDF_FormatId id) {
		// The only formats with a factor other than 1.0 are ENDF and GENDF.
		this.approxCompressionFactor = 2.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitGENDF(janus.format.gendf.GENDF_FormatId)
	 */
	public void visitGENDF(GENDF_FormatId id) {
		this.approxCompressionFactor = 2.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitERRORR(janus.format.errorr.ERRORR_FormatId)
	 */
	public void visitERRORR(ERRORR_FormatId id) {
		// currently no data available for knwoing this"
		this.approxCompressionFactor = 1.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitBOXER(janus.format.boxer.BOXER_FormatId)
	 */
	public void visitBOXER(BOXER_FormatId id) {
		// currently no data available for knwoing this"
		this.approxCompressionFactor = 1.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitCINDA(janus.format.cinda.CINDA_FormatId)
	 */
	public void visitCINDA(CINDA_FormatId id) {
		// currently no data available for knwoing this"
		this.approxCompressionFactor = 1.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitEXFOR(janus.format.exfor.EXFOR_FormatId)
	 */
	public void visitEXFOR(EXFOR_FormatId id) {
		// currently no data available for knwoing this"
		this.approxCompressionFactor = 1.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitINTER(janus.format.inter.INTER_FormatId)
	 */
	public void visitINTER(INTER_FormatId id) {
		// currently no data available for knwoing this"
		this.approxCompressionFactor = 1.0d;
	}

	/**
	 * @see janus.format.FormatIdVisitor#visitNUBASE(janus.format.nubase.NUBASE_FormatId)
	 */
	public void visitNUBASE(NUBASE_FormatId id) {
		// currently no data available for knwoing this"
		this.approxCompressionFactor = 1.0d;
	}

}
