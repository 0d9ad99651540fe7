/*
 * Maps a path to a provider, choosing a folder or ZIP reader by what the path names on disk and
 * caching each under its exact string.
 */
package janus.data.dictionaries;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the ArcDic provider of a dictionaries path.
 */
public class ArcDicProviderFactory
{
	/**
	 * Providers already loaded, by path, so a path is read once.
	 */
	private static Map providers = new HashMap();

	private ArcDicProviderFactory()
	{
	}

	/**
	 * @param dictsPath A folder or a ZIP file of ARCDIC dictionaries; null or empty for the
	 * dictionaries bundled in resources.
	 * @return The provider of these dictionaries.
	 */
	public static synchronized ArcDicProvider getArcDicProvider(String dictsPath)
	{
		// The bundled provider is returned directly and never enters the cache.
		if (dictsPath == null || dictsPath.length() == 0)
			return ArcDicResourceProvider.INSTANCE;
		ArcDicProvider provider = (ArcDicProvider) providers.get(dictsPath);
		if (provider == null)
		{
			File f = new File(dictsPath);
			// Anything that is not a directory, including a missing path, goes to the ZIP reader.
			if (f.isDirectory())
				provider = new ArcDicProviderFolder(f);
			else
				provider = new ArcDicProviderZip(f);
			providers.put(dictsPath, provider);
		}
		return provider;
	}
}
