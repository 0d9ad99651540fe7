package janus.connection.tools;

import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Simple iterator on a connection upto a given depth. Please use the available
 * constants in establishing depth values.
 */
public class DepthConnectionIterator extends AbstractConnectionIterator
{
	/**
	 * Depths are compared with AbsoluteRefs.length() of the refs being walked.
	 */
	public final static int	CONNECTION_DEPTH	= 1;
	public final static int	DATATYPE_DEPTH		= 2;
	public final static int	DATASET_DEPTH		= 3;
	public final static int	CATEGORY_DEPTH		= 4;
	public final static int	MATERIAL_DEPTH		= 5;
	public final static int	DATABLOCK_DEPTH		= 6;
	public final static int	DATA_DEPTH_MIN		= 7;
	public final static int	ALL_DEPTH			= Integer.MAX_VALUE;

	private int				depthMin;
	private int				depthMax;

	/**
	 * The next result is computed one step ahead, so hasNextRefs can answer after nodes shallower
	 * than depthMin have been skipped.
	 */
	protected boolean		prefetched			= false;
	protected AbsoluteRefs	prefetchRefs;

	/**
	 * A simple depth connection iterator over a fixed, well known depth.
	 * 
	 * @param refs
	 * @param depth The depth of tha searched elements. If you just need the
	 *            data nodes, use DATA_DEPTH_MIN. If the end of search is unknown,
	 *            use ALL_DEPTH.
	 */
	public DepthConnectionIterator( JanisReadConnection connection, AbsoluteRefs refs, int depth )
	{
		this( connection, refs, depth, depth );
	}

	/**
	 * @param refs
	 * @param depthMin The min depth before which a scanned node will not be
	 *            returned. Use any of the "_DEPTH" constants or
	 *            DATA_DEPTH_MIN.
	 * @param depthMax The max depth after which the iteration will be
	 *            interupted. Use any of the "_DEPTH" constants or DATA_DEPTH_MIN.
	 */
	public DepthConnectionIterator( JanisReadConnection connection, AbsoluteRefs refs, int depthMin, int depthMax )
	{
		super( connection, refs );
		if ( depthMin > depthMax )
			throw new IllegalArgumentException( "depthMin > depthMax" );
		// A start at exactly depthMax yields nothing, because it cannot descend and has no stacked
		// siblings.
		if ( refs.length() > depthMax )
			throw new IllegalArgumentException( "startRefs.length > depthMax" );

		this.depthMin = depthMin;
		this.depthMax = depthMax;
	}

	/**
	 * @param refs
	 * @param depth The depth of tha searched elements. If you just need the
	 *            data nodes, use DATA_DEPTH_MIN. If the end of search is unknown,
	 *            use ALL_DEPTH.
	 */
	public DepthConnectionIterator( JanisReadConnections connections, AbsoluteRefs refs, int depth )
	{
		this( connections, refs, depth, depth );
	}

	/**
	 * @param refs
	 * @param depthMin The min depth before which a scanned node will not be
	 *            returned. Use any of the "_DEPTH" constants or
	 *            DATA_DEPTH_MIN.
	 * @param depthMax The max depth after which the iteration will be
	 *            interupted. Use any of the "_DEPTH" constants or DATA_DEPTH_MIN.
	 */
	public DepthConnectionIterator( JanisReadConnections connections, AbsoluteRefs refs, int depthMin, int depthMax )
	{
		super( connections, refs );
		if ( depthMin > depthMax )
			throw new IllegalArgumentException( "depthMin > depthMax" );
		if ( refs.length() > depthMax )
			throw new IllegalArgumentException( "startRefs.length > depthMax" );

		this.depthMin = depthMin;
		this.depthMax = depthMax;
	}

	/* @see janus.connection.tools.AbstractConnectionIterator#hasNextRefs() */
	public boolean hasNextRefs()
	{
		if ( !prefetched )
			prefetchNextRefs();
		return prefetchRefs != null;
	}

	private boolean maxBoundedHasNextRefs()
	{
		JanisIdSet allChildren = getChildren( refs );
		JanisIdSet children = filterChildren( allChildren, refs );

		// Children of a node at depthMax are not followed, so no returned refs is longer than
		// depthMax.
		if ( refs.length() < depthMax && children.size() > 0 )
			return true;

		for ( int i = itStack.size() - 1; i >= 0; i-- )
		{
			Iterator it = ( Iterator ) ( itStack.get( i ) );
			if ( it.hasNext() )
				return true;
		}

		return false;
	}

	/**
	 * Hook for subclasses to restrict the children followed from the current
	 * node.
	 * <p>
	 * By default, no filter are applied.
	 * 
	 * @param allChildren All children refs of the current node.
	 * @param currentRefs The current node.
	 * @return the children refs allowed.
	 */
	protected JanisIdSet filterChildren( JanisIdSet allChildren, AbsoluteRefs currentRefs )
	{
		return allChildren;
	}

	private AbsoluteRefs maxBoundedNextRefs()
	{
		JanisIdSet allChildren = getChildren( refs );
		JanisIdSet children = filterChildren( allChildren, refs );

		if ( refs.length() < depthMax && children.size() > 0 )
		{

			Iterator it = children.iterator();
			itStack.push( it );
			Progression progression = new Progression( children.size() );
			progressionStack.push( progression );
			JanisId id = ( JanisId ) ( it.next() );
			progression.next();
			refs = new AbsoluteRefs( refs, id );
			return refs;
		}

		// Go back up until a level has a remaining sibling.
		Iterator it = ( Iterator ) ( itStack.pop() );
		Progression progression = ( Progression ) ( progressionStack.pop() );

		// We also remove one node from the tree.
		refs = refs.getParentAbsoluteRefs();
		
		while ( !it.hasNext() )
		{
			it = ( Iterator ) ( itStack.pop() );
			progression = ( Progression ) ( progressionStack.pop() );
			refs = refs.getParentAbsoluteRefs();
		}

		JanisId id = ( JanisId ) ( it.next() );
		itStack.push( it );
		progression.next();
		progressionStack.push( progression );
		refs = new AbsoluteRefs( refs, id );

		return refs;
	}

	private AbsoluteRefs minMaxBoundedNextRefs()
	{
		if ( !maxBoundedHasNextRefs() )
			return null;
		AbsoluteRefs r = maxBoundedNextRefs();
		// Nodes shallower than depthMin are walked through but not returned. With depth 7 from a
		// start of length 3, lengths 4 to 6 are passed over and only length 7 is returned.
		while ( maxBoundedHasNextRefs() && r.length() < depthMin )
			r = maxBoundedNextRefs();
		// When the tree runs out, the last node walked may still be too shallow. Null then ends
		// the iteration.
		if ( r.length() < depthMin )
			return null;
		return r;
	}

	/**
	 * @see janus.connection.tools.AbstractConnectionIterator#nextRefs()
	 */
	public AbsoluteRefs nextRefs()
	{
		if ( !prefetched )
			prefetchNextRefs();
		AbsoluteRefs result = prefetchRefs;
		if ( result == null )
			throw new NoSuchElementException();
		// The following result is fetched now so hasNextRefs stays exact. Once the end is reached,
		// prefetchRefs stays null and further calls throw NoSuchElementException.
		prefetchNextRefs();
		return result;
	}

	/**
	 * Computes the next refs within the depth interval into prefetchRefs,
	 * which is null when the iteration is over.
	 */
	protected void prefetchNextRefs()
	{
		prefetchRefs = minMaxBoundedNextRefs();
		prefetched = true;
	}
}
