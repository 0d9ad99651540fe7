package janus.data.dictionaries;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ArcDic provider from a folder of ARCDIC dictionaries files.
 */
public class ArcDicProviderFolder extends ArcDicProviderAbstract
{
	/**
	 * Every file except DICT_ARC.TOP is read from this folder.
	 */
	private File dictionariesFolder;
	/**
	 * Constructor.
	 * 
	 * @param dictionariesFolder The folder containing ARCDIC dictionaries. 
	 */
	public ArcDicProviderFolder(File dictionariesFolder)
	{
		// Assigned before loading(), which reads entries through openResource and so needs the
		// folder.
		this.dictionariesFolder = dictionariesFolder;
		if (!dictionariesFolder.isDirectory())
			throw new IllegalArgumentException(dictionariesFolder.getAbsolutePath() + " is not a folder");
		loading();
	}
	/**
	 * Open a file entry whose name is {@code fileName} of the folder.
	 * 
	 * @param fileName The name of the entry to open.
	 * @return The input stream to read the file entry.
	 */ 
	protected InputStream openResource(String fileName) throws IOException
	{
		// DICT_ARC.TOP is always taken from the bundled resources, never from the folder.
		if ("DICT_ARC.TOP".equalsIgnoreCase(fileName))
			return ArcDicResourceProvider.INSTANCE.openResource(fileName);
		File f = new File(dictionariesFolder, fileName);
		return new FileInputStream(f);
	}
}
