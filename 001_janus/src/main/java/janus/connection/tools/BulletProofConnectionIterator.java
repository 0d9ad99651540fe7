package janus.connection.tools;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdSet;

import java.util.Iterator;

import org.brametro.tools.StringToolbox;

/**
 * Depth-first iterator over a JanisReadConnection that keeps any throwable
 * raised while going down the tree instead of propagating it.
 * 
 */
public class BulletProofConnectionIterator extends AbstractConnectionIterator
{
	private Throwable	lastThrowable;

	public BulletProofConnectionIterator( JanisReadConnection connection, AbsoluteRefs refs )
	{
		super( connection, refs );
	}

	/**
	 * Check wether a next node is available: either the current node has
	 * children, or one of the levels already walked still has unvisited
	 * siblings.
	 * <p>
	 * A throwable raised while fetching the children of the current node is
	 * kept in lastThrowable and the node is treated as having no children.
	 * 
	 * @see AbstractConnectionIterator#hasNextRefs()
	 */
	public boolean hasNextRefs()
	{
		// First, we try to go down the tree.
		lastThrowable = null;
		// getChildren already turns a JanisConnectionException into an empty set, so that case
		// falls through to the sibling search. This catch takes any other throwable.
		try
		{
			JanisIdSet children = getChildren( refs );
			if ( children.size() > 0 )
				return true;
		}
		catch ( Throwable t )
		{
			// Kept for the caller; the iteration goes on with the siblings.
			lastThrowable = t;
		}

		// No children below: look for a remaining sibling on the levels above.
		for ( int i = itStack.size() - 1; i >= 0; i-- )
		{
			Iterator it = ( Iterator ) ( itStack.get( i ) );
			if ( it.hasNext() )
				return true;
		}

		return false;
	}

	public AbsoluteRefs nextRefs()
	{
		// First, we try to go down the tree.
		lastThrowable = null;
		try
		{
			JanisIdSet children = getChildren( refs );
			if ( children.size() > 0 )
			{
				Iterator it = children.iterator();
				itStack.push( it );
				Progression progression = new Progression( children.size() );
				progressionStack.push( progression );
				// The counter advances after the child is taken, so it matches the child being
				// returned.
				JanisId id = ( JanisId ) ( it.next() );
				progression.next();
				refs = new AbsoluteRefs( refs, id );
				return refs;
			}
		}
		catch ( Throwable t )
		{
			// Kept for the caller; the iteration goes on with the siblings.
			lastThrowable = t;
		}

		// No children below: go back up until a level has a remaining sibling.
		Iterator it = ( Iterator ) ( itStack.pop() );
		// Call this only after hasNextRefs returned true. With nothing left, Stack.pop throws
		// EmptyStackException. The two stacks stay in step, one entry per level below the start
		// refs.
		Progression progression = ( Progression ) ( progressionStack.pop() );

		// We also remove one node from the tree.
		refs = refs.getParentAbsoluteRefs();
		
		// Each exhausted level is dropped together with one refs element, so refs stays the parent
		// of the elements of the iterator on top.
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
		// refs now names the sibling, and the next call tries to descend from it.
		refs = new AbsoluteRefs( refs, id );

		return refs;
	}

	private static void usage()
	{
		System.out.println( "Usage : <base>" );
		System.exit( -1 );
	}

	/**
	 * @return Returns the lastThrowable.
	 */
	public Throwable getLastThrowable()
	{
		return lastThrowable;
	}

	public static void main( String[] args )
	{
		if ( args.length != 1 )
			usage();

		try
		{
			JanisConnectionId connId = JanisConnectionIdFactory.buildFromString( args[ 0 ] );
			if ( connId == null )
			{
				System.out.println( "Malformed connection Id :" );
				System.out.println( args[ 0 ] );
			}
			AbsoluteRefs refs = new AbsoluteRefs( connId );
			BulletProofConnectionIterator it = new BulletProofConnectionIterator( connId.openConnection(), refs );

			while ( it.hasNext() )
			{
				AbsoluteRefs r = it.nextRefs();
				String progression = it.getProgressionString();
				progression = StringToolbox.leftJustisfy( progression, 50 );
				System.out.println( progression + " : " + r.toShortString() );
			}
		}
		catch ( Throwable t )
		{
			t.printStackTrace();
		}

		System.exit( 0 );
	}

}
