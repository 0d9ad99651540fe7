/*
 * Holds one snapshot of a cache's counters, filled in through the setters. Hit, miss and reload
 * counts are longs, and the key count is an int. A value of -1 marks a counter that does not
 * apply.
 */
package janus.connection.store;

/**
 * Counters of a cache at one time. -1 means not applicable.
 */
public class CacheStatistics {

	private long cacheHit;
	private long cacheMiss;
	/** Gets whose key was present but whose value had been cleared */
	private long cacheReload;
	/** Keys in the cache */
	private int cacheSize;

	public void setCacheHit(long cacheHit) {
		this.cacheHit = cacheHit;
	}

	public void setCacheMiss(long cacheMiss) {
		this.cacheMiss = cacheMiss;
	}

	public void setCacheReload(long cacheReload) {
		this.cacheReload = cacheReload;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

}
