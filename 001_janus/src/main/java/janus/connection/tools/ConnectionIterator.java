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
 * Depth-first iterator over a JanisReadConnection.
 * 
 */
public class ConnectionIterator extends AbstractConnectionIterator
{
	public ConnectionIterator( JanisReadConnection connection, AbsoluteRefs refs )
	{
		super( connection, refs );
	}

	/**
	 * Check wether a next node is available: either the current node has
	 * children, or one of the levels already walked still has unvisited
	 * siblings.
	 * 
	 * @see AbstractConnectionIterator#hasNextRefs()
	 */
	public boolean hasNextRefs()
	{
		// We allways try to go down the tree.
		JanisIdSet children = getChildren( refs );
		// A connection failure yields an empty set, so the failing node is treated as a leaf (see
		// getLastException). nextRefs fetches the same children again, so each step asks the
		// connection twice.
		if ( children.size() > 0 )
			return true;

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
		// We allways try to go down the tree.
		JanisIdSet children = getChildren( refs );
		if ( children.size() > 0 )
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

		// We must go back up until a level has a remaining sibling.
		Iterator it = ( Iterator ) ( itStack.pop() );
		// Call this only after hasNextRefs returned true. With no levels left, Stack.pop throws
		// EmptyStackException.
		Progression progression = ( Progression ) ( progressionStack.pop() );

		// We also remove one node from the tree.
		refs = refs.getParentAbsoluteRefs();
		
		// Levels whose siblings are used up are popped, and refs loses one element per level. For
		// example, from depth 6 with both levels above exhausted, refs goes back to depth 3 before
		// taking the next sibling.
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

	private static void usage()
	{
		System.out.println( "Usage : <base>" );
		System.exit( -1 );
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
			ConnectionIterator it = new ConnectionIterator( connId.openConnection(), refs );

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
