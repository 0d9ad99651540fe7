package janus.connection.store;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.connection.JanisReadConnectionDecorator;
import janus.data.Data;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

/**
 * Simple caching of the calls to other JanisConnection.
 * Allows simple performance speedups
 * 
 */
public class JanisCachedReadConnection extends JanisReadConnectionDecorator
{
	private Cache	nodeCache					= new Cache( 0 );
	private Cache	childrenCache				= new Cache( 12 );
	private Cache	treeCache					= new Cache( 12 );
	private Cache	matrixCache					= new Cache( 4 );
	private Cache	searchLookupValuesCache		= new Cache( 10 );
	private Cache	searchPresentCache			= new Cache( 10 );
	private long	isJanisNodePresentHit		= 0;
	private long	isJanisNodePresentMiss		= 0;

	public JanisCachedReadConnection( JanisReadConnection rConnection )
	{
		super( rConnection );
	}

	/**
	 * Only the entries are dropped. All counters, including the isJanisNodePresent ones, keep
	 * running.
	 */
	public void flushCaches()
	{
		nodeCache.flush();
		childrenCache.flush();
		treeCache.flush();
		matrixCache.flush();
		searchLookupValuesCache.flush();
		searchPresentCache.flush();
	}

	public JanisReadConnection getCachedConnection()
	{
		// This is the delegate, so calls made on it bypass every cache here.
		return rConnection;
	}

	public JanisCachedReadconnectionStatistics getCacheStatistics()
	{
		JanisCachedReadconnectionStatistics result = new JanisCachedReadconnectionStatistics();
		result.setChildrenCacheStatistics( childrenCache.getStatistics() );
		result.setTreeCacheStatistics( treeCache.getStatistics() );
		result.setMatrixCacheStatistics( matrixCache.getStatistics() );
		result.setNodeCacheStatistics( nodeCache.getStatistics() );
		result.setSearchLookupValuesCacheStatistics( searchLookupValuesCache.getStatistics() );
		result.setSearchPresentCacheStatistics( searchPresentCache.getStatistics() );

		// isJanisNodePresent has no cache of its own: reload and size are not applicable
		CacheStatistics cs = new CacheStatistics();
		cs.setCacheHit( isJanisNodePresentHit );
		cs.setCacheMiss( isJanisNodePresentMiss );
		cs.setCacheReload( -1 );
		cs.setCacheSize( -1 );
		result.setIsJanisNodePresentCacheStatistics( cs );

		return result;
	}

	/**
	 * Retrieves the Children of the node specified in refs from the delegate
	 * JanisReadConnection, and cache the result for fast retrieval by node
	 * refs.
	 *
	 */
	@Override
	public janus.db.JanisIdSet getChildren( AbsoluteRefs refs ) throws JanisConnectionException
	{
		// A null from the cache may be a miss, a reload or a stored null. In each case the
		// delegate is asked again, so a null result is never served from the cache.
		JanisIdSet result = ( JanisIdSet ) childrenCache.get( refs );
		if ( result == null )
		{
			result = rConnection.getChildren( refs );
			childrenCache.put( refs, result );
		}
		return result;
	}

	/**
	 * Retrieves the Tree starting from the node specified in refs from the delegate
	 * JanisReadConnection, and cache the result for fast retrieval by node
	 * refs.
	 *
	 */
	@Override
	public janus.db.AbsoluteRefsProducerBitsSet getTree( AbsoluteRefs refs ) throws JanisConnectionException
	{
		AbsoluteRefsProducerBitsSet result = ( AbsoluteRefsProducerBitsSet ) treeCache.get( refs );
		if ( result == null )
		{
			result = rConnection.getTree( refs );
			treeCache.put( refs, result );
		}
		return result;
	}

	/**
	 * Retrieves the JanisNode specified in refs from the
	 * delegate JanisReadConnection, and cache the result for fast retrieval by
	 * node refs. Data nodes get this connection set as their origin.
	 *
	 */
	@Override
	public JanisNode getJanisNode( AbsoluteRefs refs ) throws JanisConnectionException
	{
		JanisNode result = ( JanisNode ) nodeCache.get( refs );
		if ( result == null )
		{
			// A refs recorded by isJanisNodePresent holds null here, so it is fetched from the
			// delegate and its entry replaced.
			result = rConnection.getJanisNode( refs );
			nodeCache.put( refs, result );
		}
		// The origin is set on every call, hit or miss, so a cached node always carries this
		// connection and the refs of the current call.
		if ( result instanceof Data )
			( ( Data ) result ).setOrigin( this, refs );
		return result;
	}

	/**
	 * Retrieves the MiniMaterialMatrix of the category specified in categoryRefs from the
	 * delegate JanisReadConnection, and cache the result for fast retrieval by
	 * category refs.
	 *
	 */
	@Override
	public MiniMaterialMatrix getMiniMaterialMatrix( AbsoluteRefs categoryRefs ) throws JanisConnectionException
	{
		MiniMaterialMatrix result = ( MiniMaterialMatrix ) matrixCache.get( categoryRefs );
		if ( result == null )
		{
			result = rConnection.getMiniMaterialMatrix( categoryRefs );
			matrixCache.put( categoryRefs, result );
		}
		return result;
	}

	/**
	 * Retrieves the SearchLookupValues for the search type specified in searchtype from the
	 * delegate JanisReadConnection, and cache the result for fast retrieval by
	 * search type.
	 *
	 */
	@Override
	public SearchLookupValues getSearchLookupValues( SearchType searchType ) throws JanisConnectionException
	{
		SearchLookupValues result = ( SearchLookupValues ) searchLookupValuesCache.get( searchType );
		if ( result == null )
		{
			result = rConnection.getSearchLookupValues( searchType );
			searchLookupValuesCache.put( searchType, result );
		}
		return result;
	}

	/**
	 * A JanisNode whose refs is already known to the node or children cache is
	 * reported present without asking the delegate JanisReadConnection.
	 * Otherwise the delegate is asked, and a present node is recorded in the
	 * node cache (with no value) so that later calls are answered from it.
	 */
	@Override
	public boolean isJanisNodePresent( AbsoluteRefs refs ) throws JanisConnectionException
	{
		// containsKey does not touch the hit or miss counters of these caches. A refs seen only as
		// a child set key also counts as present.
		if ( nodeCache.containsKey( refs ) || childrenCache.containsKey( refs ) )
		{
			isJanisNodePresentHit++;
			return true;
		}
		else
		{
			boolean present = rConnection.isJanisNodePresent( refs );
			isJanisNodePresentMiss++;
			if ( present )
				nodeCache.put( refs, null );
			return present;
		}
	}

	/**
	 * Retrieves the isSearchPresent status for the specified searchType from the
	 * delegate JanisReadConnection, and cache the result for fast retrieval by
	 * search types.
	 *
	 */
	@Override
	public boolean isSearchPresent( SearchType searchType ) throws JanisConnectionException
	{
		// Boolean objects are cached so that null can mean "not cached" while false is cached like
		// true.
		Boolean result = ( Boolean ) searchPresentCache.get( searchType );
		if ( result == null )
		{
			result = rConnection.isSearchPresent( searchType ) ? Boolean.TRUE : Boolean.FALSE;
			searchPresentCache.put( searchType, result );
		}
		return result.booleanValue();
	}

	/**
	 * Passed straight to the delegate JanisReadConnection, without caching.
	 *
	 */
	@Override
	public SearchResults search( SearchParameters searchParameters ) throws JanisConnectionException, SearchException
	{
		return rConnection.search( searchParameters );
	}

	/**
	 * Passed straight to the delegate JanisReadConnection, without caching.
	 */
	@Override
	public int count( SearchParameters searchParameters ) throws JanisConnectionException, SearchException
	{
		return rConnection.count( searchParameters );
	}
	
	
	/**
	 * Passed straight to the delegate JanisReadConnection, without caching.
	 */
	@Override
	public SearchResultsPage search(SearchParameters searchParameters, int offset,int pageSize) throws JanisConnectionException, SearchException
	{
		return rConnection.search( searchParameters, offset, pageSize );
	}
}
