package janus.connection.store;

/**
 * Gives detailed statistics on the status of the caches for a
 * JanisCachedReadConnection.
 */
public class JanisCachedReadconnectionStatistics
{
	/**
	 * These are plain holders filled by JanisCachedReadConnection.getCacheStatistics. Each field
	 * is null until its setter is called, and the getters return the stored objects themselves.
	 */
	private CacheStatistics	childrenCS;
	private CacheStatistics	treeCS;
	private CacheStatistics	matrixCS;
	private CacheStatistics	nodeCS;
	private CacheStatistics	searchLookupValuesCS;
	private CacheStatistics	searchPresentCS;
	/**
	 * This entry has no backing cache, so its reload and size are set to -1. Only hit and miss
	 * carry counts.
	 */
	private CacheStatistics	isJanisNodePresentCS;

	/**
	 * Returns the childrenCache statistics
	 * 
	 * @return Returns the childrenCache statistics
	 */
	public CacheStatistics getChildrenCacheStatistics()
	{
		return childrenCS;
	}

	/**
	 * Returns the treeCache statistics
	 * 
	 * @return Returns the treeCache statistics
	 */
	public CacheStatistics getTreeCacheStatistics()
	{
		return treeCS;
	}

	/**
	 * Returns the isJanisNodePresentCache statistics
	 * 
	 * @return Returns the isJanisNodePresentCache statistics
	 */
	public CacheStatistics getIsJanisNodePresentCacheStatistics()
	{
		return isJanisNodePresentCS;
	}

	/**
	 * Returns the matrixCache statistics
	 * 
	 * @return Returns the matrixCache statistics
	 */
	public CacheStatistics getMatrixCacheStatistics()
	{
		return matrixCS;
	}

	/**
	 * Returns the nodeCache statistics
	 * 
	 * @return Returns the nodeCache statistics
	 */
	public CacheStatistics getNodeCacheStatistics()
	{
		return nodeCS;
	}

	/**
	 * Returns the searchLookupValuesCache statistics
	 * 
	 * @return Returns the searchLookupValuesCache statistics
	 */
	public CacheStatistics getSearchLookupValuesCacheStatistics()
	{
		return searchLookupValuesCS;
	}

	/**
	 * Returns the searchPresentCache statistics
	 * 
	 * @return Returns the searchPresentCache statistics
	 */
	public CacheStatistics getSearchPresentCacheStatistics()
	{
		return searchPresentCS;
	}

	public void setChildrenCacheStatistics( CacheStatistics cs )
	{
		this.childrenCS = cs;
	}

	public void setTreeCacheStatistics( CacheStatistics cs )
	{
		this.treeCS = cs;
	}

	public void setIsJanisNodePresentCacheStatistics( CacheStatistics cs )
	{
		this.isJanisNodePresentCS = cs;
	}

	public void setMatrixCacheStatistics( CacheStatistics cs )
	{
		this.matrixCS = cs;
	}

	public void setNodeCacheStatistics( CacheStatistics cs )
	{
		this.nodeCS = cs;
	}

	/**
	 * Sets the value of searchlookupValuesCache statistics.
	 * 
	 * @param newSearchLookupValuesCacheStatistics The new searchLookupValuesCache statistics value.
	 */
	public void setSearchLookupValuesCacheStatistics( CacheStatistics newSearchLookupValuesCacheStatistics )
	{
		this.searchLookupValuesCS = newSearchLookupValuesCacheStatistics;
	}

	/**
	 * Sets the value of searchPresentCache statistics.
	 * 
	 * @param newSearchPresentCacheStatistics The new searchPresentCache statistics value.
	 */
	public void setSearchPresentCacheStatistics( CacheStatistics newSearchPresentCacheStatistics )
	{
		this.searchPresentCS = newSearchPresentCacheStatistics;
	}

}
