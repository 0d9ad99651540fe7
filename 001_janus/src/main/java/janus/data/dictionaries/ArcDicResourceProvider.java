package janus.data.dictionaries;

import java.io.IOException;
import java.io.InputStream;

/**
 * ArcDic provider from the ARCDIC dictionaries files in resources.
 */
public class ArcDicResourceProvider extends ArcDicProviderAbstract
{
	/**
	 * The folder name in JAR file of dictionaries.
	 */
	private static final String ARCDIC_RESOURCE = "DICTS";
	/**
	 * The only resource provider instance.
	 */
	public static final ArcDicResourceProvider INSTANCE = new ArcDicResourceProvider();
	/**
	 * Private Constructor.
	 */
	private ArcDicResourceProvider()
	{
		// Runs during static initialisation of INSTANCE, so the bundled dictionaries load on first
		// use of this class.
		loading();
	}
	
	public static void main(String[] args)
	{
		try
		{
			INSTANCE.getRawDictionary(12).dump(System.out);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	/**
	 * Open a resource whose name is {@code fileName} in the dictionaries resource folder.
	 * 
	 * @param fileName The name of the resource to open.
	 * @return the input stream to read the resource.
	 */ 
	protected InputStream openResource(String fileName) throws IOException
	{
		// A relative name, so it resolves under this class's package, e.g.
		// janus/data/dictionaries/DICTS/DICT_ARC.TOP.
		InputStream resourceStream = getClass().getResourceAsStream(ARCDIC_RESOURCE + "/" + fileName);
		if (resourceStream == null)
			throw new RuntimeException("Cannot find resource [" + ARCDIC_RESOURCE + "/" + fileName + "]");
		return resourceStream;
	}
}
