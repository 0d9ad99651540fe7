/*
 * Keeps a SoftHashMap behind methods synchronized on the cache, and get sorts each lookup into a
 * hit, miss or reload counter. getStatistics copies those counters, together with the current map
 * size, into one snapshot.
 */
package janus.connection.store;

import org.brametro.tools.SoftHashMap;

/**
 * A synchronized cache backed by a SoftHashMap, keeping count of hits, misses
 * and reloads (keys still present whose value has been cleared).
 */
public class Cache
{
	private SoftHashMap	softMap;
	private long		cacheHit		= 0;
	private long		cacheReload		= 0;
	private long		cacheMiss		= 0;

	public Cache()
	{
		this( 100 );
	}

	public Cache( int hardSize )
	{
		this.softMap = new SoftHashMap( hardSize );
	}

	public synchronized boolean containsKey( Object key )
	{
		return softMap.containsKey( key );
	}
	public synchronized void flush()
	{
		// A fresh map with the same hard size empties the cache, but the hit, miss and reload
		// counters keep their totals.
		softMap = new SoftHashMap( softMap.getHardSize() );
	}

	public synchronized Object get( Object key )
	{
		if ( softMap.containsKey( key ) )
		{
			Object mapping = softMap.get( key );
			// A key that is still present but reads as null counts as a reload, not a hit, and the
			// caller receives null just as on a miss.
			if ( mapping == null )
				cacheReload++;
			else
				cacheHit++;
			return mapping;
		}
		else
		{
			cacheMiss++;
			return null;
		}
	}

	public synchronized void put( Object key, Object value )
	{
		softMap.put( key, value );
	}

	/**
	 * This holds the same lock as get, so the counters and size all describe one moment.
	 */
	public synchronized CacheStatistics getStatistics()
	{
		CacheStatistics result = new CacheStatistics();
		result.setCacheHit( cacheHit );
		result.setCacheMiss( cacheMiss );
		result.setCacheReload( cacheReload );
		result.setCacheSize( softMap.size() );

		return result;
	}
}
