package janus.connection.tools;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;

import java.util.Iterator;
import java.util.Stack;

/**
 * Abstract Iterator design. Used to iterate over a JanisReadConnection from a
 * beginning of iteration specified at construction level. All preconditions are
 * checked in this class (ie refs can't be null), following subclasses will
 * assume no null refs for simplification.
 * <p>
 * The iteration is done in a "recursive depth-first" scheme.
 */
public abstract class AbstractConnectionIterator implements Iterator
{
	/**
	 * Position among the siblings of one level. After next() the counter is 1-based: the second of
	 * 5 children prints "2/5".
	 */
	public static class Progression
	{
		private int	nbChildren;
		private int	iChildren;

		public Progression( int nbChildren )
		{
			this.nbChildren = nbChildren;
			iChildren = 0;
		}

		public void next()
		{
			iChildren++;
		}

		public int getNbChildren()
		{
			return nbChildren;
		}

		/**
		 * <b>Note</b> : this value is invalid until next() has been called. So
		 * it should be called once the iterator has returned the children.
		 */
		public int getIChildren()
		{
			return iChildren;
		}

		/* @see java.lang.Object#toString() */
		@Override
		public String toString()
		{
			return "" + iChildren + "/" + nbChildren;
		}

	}

	private JanisReadConnection	connection;
	/**
	 * The public constructors set exactly one of these. getChildren uses connections whenever it
	 * is non-null.
	 */
	private JanisReadConnections	connections;
	protected AbsoluteRefs		refs;
	protected Stack				itStack;
	protected Stack				progressionStack;		// The counter of a level below
														// the top already includes the
														// child being walked.

	private JanisConnectionException	lastException;

	/**
	 * Construct an iterator for the connection (or connections) specified.
	 * The start refs must not be null.
	 */
	protected AbstractConnectionIterator( JanisReadConnection connection, JanisReadConnections connections,
			AbsoluteRefs refs )
	{
		if ( refs == null )
			throw new IllegalArgumentException( "startRefs == null" );
		this.itStack = new Stack();
		this.progressionStack = new Stack();
		this.connection = connection;
		this.connections = connections;
		this.refs = refs;
	}

	/**
	 * Construct an iterator for the connection specified. The start refs
	 * must not be null.
	 */
	public AbstractConnectionIterator( JanisReadConnection connection, AbsoluteRefs refs )
	{
		this( connection, null, refs );
	}

	/**
	 * Construct an iterator for the connections specified. The start refs
	 * must not be null.
	 */
	public AbstractConnectionIterator( JanisReadConnections connections, AbsoluteRefs refs )
	{
		this( null, connections, refs );
	}

	/**
	 * Returns the children of refs, or an empty set when the connection fails;
	 * the failure is then available from getLastException().
	 */
	protected JanisIdSet getChildren( AbsoluteRefs refs )
	{
		try
		{
			// This is cleared before each fetch, so it only ever reflects the most recent call.
			lastException = null;
			return connections != null ? connections.getChildren( refs ) : connection.getChildren( refs );
		}
		catch ( JanisConnectionException e )
		{
			lastException = e;
			return new JanisIdHashSet();
		}
	}

	/**
	 * Connection failures while fetching children do not break the Iterator
	 * protocol: the failing node is treated as having no children and the
	 * exception is kept here.
	 * @return Returns the exception of the last children fetch, or null if it succeeded.
	 */
	public JanisConnectionException getLastException()
	{
		return lastException;
	}

	public String getProgressionString()
	{
		StringBuffer result = new StringBuffer(); 
		// Entries run from the start node's level, at the bottom of the stack, to the current
		// level.
		for ( int i = 0; i < progressionStack.size(); i++ )
		{
			if ( i > 0 )
				result.append( " " );
			Progression p = ( Progression ) progressionStack.get( i );
			result.append( p.toString() );
		}
		return result.toString();
	}

	public double getProgressionPercentage()
	{
		double result = 0;

		double levelWidth = 1;
		for ( int i = 0; i < progressionStack.size(); i++ )
		{
			Progression p = ( Progression ) progressionStack.get( i );

			// Levels below the top already count the child being walked, so that child is not yet
			// done. The top level counts the returned child as done. Example: level 0 at 2/4 gives
			// (2-1)/4 = 0.25 and the width becomes 0.25; a top level at 3/5 adds 0.25*3/5 = 0.15;
			// the total is 0.40. An empty stack gives 0.
			int dec = i < progressionStack.size() - 1 ? 1 : 0;
			double done = levelWidth * ( ( p.getIChildren() - dec ) / ( double ) p.getNbChildren() );
			result += done;
			levelWidth /= p.getNbChildren();
		}

		return result;
	}

	/* @see java.util.Iterator#hasNext() */
	public boolean hasNext()
	{
		return hasNextRefs();
	}

	/**
	 * @return true if a call to nextRefs will succeed (ie will return a AbsoluteRefs
	 * without a failure of any sort).
	 * Note : even so, nextRefs may generate an exception.
	 */
	public abstract boolean hasNextRefs();

	/* @see java.util.Iterator#next() */
	public Object next()
	{
		return nextRefs();
	}

	/**
	 * @return A AbsoluteRefs representing the next element of the iteration.
	 * Furthermore, a following call to hasNextRefs will return true IFF there is
	 * more element to iterate upon.
	 */
	public abstract AbsoluteRefs nextRefs();

	/* @see java.util.Iterator#remove() */
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

}
