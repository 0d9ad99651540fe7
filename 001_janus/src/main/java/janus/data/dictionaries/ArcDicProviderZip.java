package janus.data.dictionaries;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.brametro.tools.zip.ZipToolbox;

/**
 * ArcDic provider from a ZIP file containing ARCDIC dictionaries files.
 */
public class ArcDicProviderZip extends ArcDicProviderAbstract
{
	private File dictionariesZip;
	private ZipFile zipFile;
	/**
	 * Constructor.
	 * 
	 * @param dictionariesZip The ZIP file containing ARCDIC dictionaries. 
	 */
	public ArcDicProviderZip(File dictionariesZip)
	{
		// Set before loading(), which opens the ZIP through this field.
		this.dictionariesZip = dictionariesZip;
		loading();
	}
	/**
	 * Opens the ZIP file and calls the super implementation to load the dictionaries.
	 */
	protected void loadDictionnaries() throws IOException
	{
		// The ZIP stays open only while the dictionaries load, so openResource works only from
		// inside super.loadDictionnaries().
		zipFile = new ZipFile(dictionariesZip);
		super.loadDictionnaries();
		// Streams from getInputStream must be fully read before this close.
		zipFile.close();
	}
	/**
	 * Open a ZIP entry whose name is {@code fileName} of the ZIP file.
	 * 
	 * @param fileName The name of the entry to open.
	 * @return The input stream to read the ZIP entry.
	 */ 
	protected InputStream openResource(String fileName) throws IOException
	{
		// DICT_ARC.TOP is always taken from the bundled resources, never from the ZIP.
		if ("DICT_ARC.TOP".equalsIgnoreCase(fileName))
			return ArcDicResourceProvider.INSTANCE.openResource(fileName);
		if (zipFile == null)
			throw new IOException("ZIP file not opened");
		// A missing entry is reported as an IOException naming both the entry and the ZIP.
		ZipEntry zipEntry = ZipToolbox.findEntry(zipFile, fileName, false);
		if (zipEntry == null)
			throw new IOException("ZIP entry [" + fileName + "] not found in [" + dictionariesZip.getAbsolutePath() + "]");
		return zipFile.getInputStream(zipEntry);
	}
}
