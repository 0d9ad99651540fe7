/*
 * Keeps a registry of database connection ids, each paired with a private state record, and sends
 * read calls only to connections whose record says they are connected. The static add, connect,
 * disconnect and remove methods go through a lazily created singleton, and connecting runs on a
 * daemon ConnectingThread that opens the connection, wraps it in a cache, performs the hello
 * handshake, and then switches the record to CONNECTED or ERROR. The sorted map of records is also
 * the lock for every read and write of pool state. After a change, listeners are notified later on
 * the Swing event thread, and the list of ids with their load flags is persisted to Settings,
 * which initFromSettings reads back at startup. The read-side methods either forward to the single
 * connection named by an AbsoluteRefs or loop over all records, skipping any that are not
 * connected.
 */
package janus.connection.pool;

import janus.connection.HelloAnswer;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.store.JanisCachedReadConnection;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * Manages a set of connections to JANIS-DB
 *
 */

public class JanisConnectionsPool implements JanisReadConnections {

	private final static Logger logger = Logger.getLogger(JanisConnectionsPool.class);

	/**
	 * Singleton created on the first getInstance call and never replaced, so every static method
	 * below acts on the same map and event sender.
	 */
	private static JanisConnectionsPool lazyPool = null;

	/**
	 * Dispatches add, remove and state-change events. Every fire call in this class is wrapped in
	 * SwingUtilities.invokeLater and made after the map lock is released, so listeners run on the
	 * Swing event thread and never while the pool is locked.
	 */
	JanisConnectionsPoolEventSender eventSender;

	// connId : Entry mapping
	private SortedMap connectionsMap = new TreeMap();

	/**
	 * Values of Entry.state. Only DISCONNECTED, CONNECTING, CONNECTED and ERROR are ever stored,
	 * and every switch below throws IllegalStateException for anything else.
	 */
	public static final int STATE_DISCONNECTED = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_ERROR = 4;
	/**
	 * Never stored in an Entry; getState returns it for an id that is not in the pool.
	 */
	public static final int STATE_UNKNOWN = 5;
	/**
	 * Filter value accepted only by getConnectionsIds(int), meaning "do not filter by state".
	 */
	public static final int ANY_STATE = -1;

	/**
	 * Private, so getInstance is the only way to obtain a pool.
	 */
	private JanisConnectionsPool() {
		eventSender = new JanisConnectionsPoolEventSender(this);
	}

	/**
	 * Synchronized on the class, so two threads calling it concurrently cannot create two pools.
	 */
	public static synchronized JanisConnectionsPool getInstance()
	{
		if (lazyPool == null)
			lazyPool = new JanisConnectionsPool();
		return lazyPool;
	}

	// ========================================================================
	//  Static implementation
	// ========================================================================

	/**
	 *  Returns set of JanisConnectionId that are present in pool, in given state
	 *
	 *  @param state a STATE_XXXX constant, or ANY_STATE for all
	 */
	public Set getConnectionsIds(int state)
	{
		// Copies matching keys into a new HashSet under the lock, so callers can iterate the
		// result without holding the lock. The TreeMap key order is not kept.
		Set result = new HashSet();
		synchronized (connectionsMap) {
			Iterator it = connectionsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				JanisConnectionId connId = (JanisConnectionId) entry.getKey();
				Entry e = (Entry) entry.getValue();
				// For example, with state=STATE_ERROR only ids whose entry failed to connect are
				// added; with ANY_STATE every key is returned.
				if ((state != ANY_STATE) && (e.state != state))
					continue;
				result.add(connId);
			}
		}
		return result;
	}

	/**
	 *  Returns list of JanisReadConnection that are present in pool, in connected state
	*/
	public Collection getReadConnections() {
		// Returns the connection objects, not the ids, of entries in CONNECTED state only. Those
		// are the only entries whose connection field is non-null.
		Set result = new HashSet();
		synchronized (connectionsMap) {
			Iterator it = connectionsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Entry e = (Entry) entry.getValue();
				if (e.state == STATE_CONNECTED)
					result.add(e.connection);
			}
		}
		return result;
	}


	/**
	 * Compares against labels of all registered ids, whatever their state. A null label throws
	 * NullPointerException from trim().
	 */
	public boolean isConnectionLabelAlreadyPresent(String label) {
		synchronized (connectionsMap) {
			Iterator it = connectionsMap.keySet().iterator();
			while (it.hasNext()) {
				JanisConnectionId connId = (JanisConnectionId) it.next();
				// Only the argument is trimmed. A stored label with surrounding spaces therefore
				// never matches.
				if (label.trim().equals(connId.getLabel()))
					return true;
			}
			return false;
		}
	}

	/**
	 * Same linear label scan as isConnectionLabelAlreadyPresent, but returns the first matching id
	 * in key order, or null when no label matches.
	 */
	public JanisConnectionId getConnectionId(String label)  {
		synchronized (connectionsMap) {
			Iterator it = connectionsMap.keySet().iterator();
			while (it.hasNext()) {
				JanisConnectionId connId = (JanisConnectionId) it.next();
				if (label.trim().equals(connId.getLabel()))
					return connId;
			}
			return null;
		}
	}

	/**
	 * Every caller holds the connectionsMap lock, which keeps this diagnostic iteration
	 * consistent. TreeMap lookups go through compareTo rather than hashCode/equals, so the dump
	 * shows hashes and equals results in both directions for comparison with each stored key.
	 */
	private void connectionNotFound(JanisConnectionId connectionId) throws IllegalStateException {
		logger.error("=============================================");
		logger.error("Pool : connectionId [" + connectionId + "] hash=" + connectionId.hashCode());
		logger.error("  containsKey->" + connectionsMap.containsKey(connectionId));
		logger.error("  get->" + connectionsMap.get(connectionId));
		Iterator it = connectionsMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
		    JanisConnectionId id = (JanisConnectionId)e.getKey();
		    Entry entry = (Entry)e.getValue();
		    logger.error("  [" + id + "] hash=" + id.hashCode() + " equals1=" + id.equals(connectionId) + " equals2=" + connectionId.equals((id)));
		}
		logger.error("=============================================");

		// Always throws, so a caller never goes on with a null Entry after this call.
		throw new IllegalStateException("Connection [" + connectionId + "] not found in pool " + connectionsMap.keySet());
	}

	/**
	 * Block until all connections are no more in connection state 
	 */
	public void waitForConnections()
	{
		boolean connecting;
		// Polls every 100 ms until no entry is CONNECTING. An entry that never leaves that state
		// keeps this method looping.
		do {
			connecting = false;
			synchronized (connectionsMap) {
				Iterator it = connectionsMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					Entry e = (Entry) entry.getValue();
					if (e.state == STATE_CONNECTING) {
						connecting = true;
						break;
					}
				}
			}
			// Sleeps outside the synchronized block, so ConnectingThread can take the lock and
			// move its entry to CONNECTED or ERROR meanwhile. An interrupt only cuts one sleep
			// short; the loop continues.
			if (connecting) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					// OK
				}
			}
		} while (connecting);
	}

	/**
	 * Adds a connection id. State will be disconnected, unless connect flag is true
	 * Saves state
	 *
	 * @param connectionId
	 * @param connect set to true to connect
	 * @param threaded set to true to use a separate connection thread if connect flag is true
	 * @throws JanisConnectionException
	 */
	public static void add(JanisConnectionId connectionId, boolean connect, boolean threaded) throws JanisConnectionException {
		// Public entry point that always persists settings. initFromSettings calls addImpl with
		// saveSettings=false instead.
		getInstance().addImpl(connectionId, connect, threaded, true);
	}

	/**
	 * Registers a fresh DISCONNECTED Entry, fires the added event, optionally starts connecting,
	 * then saves. The same flag controls saving both here and in the connecting thread.
	 */
	private void addImpl(final JanisConnectionId connectionId, boolean connect, boolean threaded, boolean saveSettings) throws JanisConnectionException {
		synchronized (connectionsMap) {
			// A duplicate id is ignored: no event fires, no connect is attempted and nothing is
			// saved.
			if (connectionsMap.containsKey(connectionId)) {
				logger.warn("addImpl : connection [" + connectionId + "] already registered");
				return;
			}			
			connectionsMap.put(connectionId, new Entry());
		}
		// The id is final so the anonymous Runnable can capture it. The event is queued before any
		// connect, so listeners see the addition before any state change.
		SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			eventSender.fireConnectionAdded(connectionId);
		}
		});
		// connectImpl finds the Entry just inserted, so its not-found branch cannot trigger here
		// unless another thread removed the id in between.
		if (connect)
			connectImpl(connectionId, threaded, saveSettings);
		if (saveSettings)
			saveSettings();
	}



	/**
	 * Connects a connection id.
	 * If threaded=true, then the connection is performed in background, 
	 * and a JanisConnectionEvent is fired upon operation completion.
	 * Saves state 
	 *
	 * @param connectionId
	 * @throws JanisConnectionException
	 */
	public static void connect(JanisConnectionId connectionId, boolean threaded) throws JanisConnectionException {
		getInstance().connectImpl(connectionId, threaded, true);
	}

	/**
	 * Decides under the lock whether to start a new ConnectingThread or reuse the running one,
	 * then optionally joins it outside the lock. Connection failures are never thrown to the
	 * caller; they end up in the Entry as ERROR, readable through getState and getError.
	 */
	private void connectImpl(final JanisConnectionId connectionId, boolean threaded, boolean saveSettings) throws JanisConnectionException {
		ConnectingThread thread;
		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connectionId)) {
				connectionNotFound(connectionId);
				return;
			}
			Entry e = (Entry) connectionsMap.get(connectionId);
			switch (e.state)
			{
				// Both a never-connected and a failed entry can be retried. The thread is started
				// while the lock is held, so its final state update waits until this block exits.
				case STATE_DISCONNECTED:
				case STATE_ERROR:
					thread = new ConnectingThread(this, connectionId, saveSettings);
					e.setConnecting(thread);
					thread.start();
					break;
				// A second connect request joins the attempt already in progress instead of
				// opening a second connection.
				case STATE_CONNECTING:
					logger.debug("connectImpl : connection [" + connectionId + "] already connecting");
					thread = e.thread;
					break;
				// Returns before the event and the save, so reconnecting an already connected id
				// has no visible effect.
				case STATE_CONNECTED:
					logger.warn("connectImpl : connection [" + connectionId + "] already connected");
					return;
				default:
					throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			}
		}
		// With threaded=false the caller blocks until the thread has set CONNECTED or ERROR. If
		// the wait is interrupted, the exception is thrown but the thread keeps running.
		if (!threaded)
		{
			try {
				thread.join();
			} catch (InterruptedException ex) {
				throw new JanisConnectionException("Wait for connection to " + connectionId + " was interrupted");
			}
		}
		// In threaded mode this fires while the entry is still CONNECTING; the thread fires again
		// when it finishes.
		SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			eventSender.fireConnectionStateChanged(connectionId);
		}
		});
		if (saveSettings)
			saveSettings();
	}


	/**
	 * Closes an opened connection, remains in pool unless explicit remove()
	 * Saves state 
	 *
	 * @param connectionId
	 * @throws JanisConnectionException
	 */
	public static void disconnect(JanisConnectionId connectionId) throws JanisConnectionException {
		getInstance().disconnectImpl(connectionId);
	}

	/**
	 * Closes the connection under the lock and resets the entry. CONNECTING is refused because the
	 * running thread would later overwrite the entry with CONNECTED.
	 */
	private void disconnectImpl(final JanisConnectionId connectionId) throws JanisConnectionException {
		synchronized (connectionsMap) {
			if (connectionsMap.containsKey(connectionId)) {
				Entry e = (Entry)connectionsMap.get(connectionId);
				switch (e.state) {
				case STATE_DISCONNECTED:
					logger.warn("disconnectImpl : connection [" + connectionId + "] already disconnected");
					break;
				// A failed entry holds no connection to close, so resetting it only clears the
				// stored throwable.
				case STATE_ERROR:
					e.setDisconnected();
					break;
				case STATE_CONNECTED:
					e.connection.shutdown();
					// shutdown may throw a JanisConnectionException,
					// in which case the entry is left unchanged
					e.setDisconnected();
					break;
				// Thrown before the event and the save, so nothing is notified or persisted in
				// this case.
				case STATE_CONNECTING:
					throw new IllegalStateException("Cannot disconnect a connection in 'CONNECTING' state");
				default:
					throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
				}
			} else
				connectionNotFound(connectionId);
		}

		SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			eventSender.fireConnectionStateChanged(connectionId);
		}
		});
		saveSettings();
	}

	/**
	 * Removes a connection from pool, without closing it
	 * Saves state
	 *
	 * @param connectionId
	 * @throws JanisConnectionException
	 */
	public static void remove(JanisConnectionId connectionId) throws JanisConnectionException {
		getInstance().removeImpl(connectionId);
	}

	/**
	 * Deletes the Entry without calling shutdown on its connection. Calling disconnect first
	 * closes a connected entry.
	 */
	private void removeImpl(final JanisConnectionId connectionId) throws JanisConnectionException {
		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connectionId)) {
				connectionNotFound(connectionId);
			}
			// Removing an id while its ConnectingThread still runs makes that thread hit
			// connectionNotFound when it tries to record its result.
			connectionsMap.remove(connectionId);
		}
		SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			eventSender.fireConnectionRemoved(connectionId);
		}
		});
		saveSettings();
	}

	/**
	 * Returns the Throwable associated to a connection in ERROR state.
	 * Returns null if connection not in ERROR state.
	 * Throws IllegalStateException if unknown connectionId.
	 *
	 * @param connectionId
	 * @return
	 */
	public static Throwable getError(JanisConnectionId connectionId) {
		return getInstance().getErrorImpl(connectionId);
	}

	/**
	 * Returns a non-null value only for ERROR entries, because every other Entry setter clears
	 * throwable.
	 */
	private Throwable getErrorImpl(JanisConnectionId connectionId) {
		synchronized (connectionsMap) {
			Entry e = (Entry) connectionsMap.get(connectionId);
			if (e == null) {
				connectionNotFound(connectionId);
				return null;
			}
			else
				return e.throwable;
		}
	}

	/**
	 * Gets a connection state.
	 * If unknown, just returns STATE_UNKNOWN
	 *
	 * @param connectionId
	 * @return
	 */
	public static int getState(JanisConnectionId connectionId) {
		return getInstance().getStateImpl(connectionId);
	}

	/**
	 * Unlike getErrorImpl, an unknown id is reported as STATE_UNKNOWN instead of throwing.
	 */
	private int getStateImpl(JanisConnectionId connectionId) {
		synchronized (connectionsMap) {
			Entry e = (Entry) connectionsMap.get(connectionId);
			if (e == null) {
				return STATE_UNKNOWN;
			}
			else
				return e.state;
		}
	}

	public static void addListener(JanisConnectionsPoolListener listener) {
		getInstance().addListenerImpl(listener);
	}

	/**
	 * The listener count logged after the call comes from the event sender.
	 */
	private void addListenerImpl(JanisConnectionsPoolListener listener) {
		eventSender.addListener(listener);
		logger.debug("Add listener " + listener.getClass().toString() + " -> " + eventSender.getListenersCount() + " listeners");
	}

	public static void removeListener(JanisConnectionsPoolListener listener) {
		getInstance().removeListenerImpl(listener);
	}

	private void removeListenerImpl(JanisConnectionsPoolListener listener) {
		eventSender.removeListener(listener);
		logger.debug("Remove listener " + listener.getClass().toString() + " -> " + eventSender.getListenersCount() + " listeners");
	}


	/**
	 * State record for one id. Each setter assigns all four fields, so connection is non-null only
	 * in CONNECTED, throwable only in ERROR, and thread only in CONNECTING. The read methods
	 * depend on this when they dereference connection after a CONNECTED check.
	 */
	private class Entry
	{
		int state;
		JanisReadConnection connection;
		Throwable throwable;
		ConnectingThread thread;

		public Entry() {
			state = STATE_DISCONNECTED;
			connection = null;
			throwable = null;
			thread = null;
		}
		/**
		 * Stores the thread so that a later connectImpl call in CONNECTING state can join it.
		 */
		public void setConnecting(ConnectingThread thread) {
			state = STATE_CONNECTING;
			connection = null;
			throwable = null;
			this.thread = thread;
		}
		public void setConnected(JanisReadConnection connection) {
			state = STATE_CONNECTED;
			this.connection = connection;
			throwable = null;
			thread = null;
		}
		public void setError(Throwable throwable) {
			state = STATE_ERROR;
			connection = null;
			this.throwable = throwable;
			thread = null;
		}
		public void setDisconnected() {
			state = STATE_DISCONNECTED;
			connection = null;
			throwable = null;
			thread = null;
		}
	}

	/**
	 * Performs one connection attempt. A static nested class, so it reaches the pool's private map
	 * and methods through the pool field.
	 */
	static class ConnectingThread extends Thread
	{
		final JanisConnectionId connectionId;
		private final boolean saveSettings;
		final JanisConnectionsPool pool;

		public ConnectingThread(JanisConnectionsPool pool, JanisConnectionId connectionId, boolean saveSettings) {
			// The thread name includes the id, which makes each attempt identifiable in thread
			// dumps and logs.
			super("ConnectingThread[" + connectionId.toString() + "]");
			this.pool = pool;
			this.connectionId = connectionId;			
			this.saveSettings = saveSettings;
			// As a daemon, a pending connection attempt does not keep the JVM alive at exit.
			setDaemon(true);
		}

		public void run()
		{
			try {
				// Runs without the pool lock, so slow network work here does not block other pool
				// calls.
				JanisReadConnection conn = connectionId.openConnection();
				JanisCachedReadConnection cachedConn = new JanisCachedReadConnection(conn);
				// The handshake result feeds the process-wide DataTypeId and CategoryId registries
				// before the connection becomes visible as CONNECTED.
				final HelloAnswer helloAnswer = cachedConn.hello();
				// Registration happens before setConnected, so any code that sees CONNECTED can
				// rely on these ids being registered.
				DataTypeId.register(helloAnswer.getDatatypeIds());
				CategoryId.register(helloAnswer.getCategoryIds());
				if (helloAnswer.getMessage() != null)
					SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(null, helloAnswer.getMessage());
					}});
				// First call to getChildren will build cache
				cachedConn.getChildren(new AbsoluteRefs(connectionId));				
				// The Entry is updated under the lock. Together with the getChildren call just
				// before it, this ensures a CONNECTED entry already has its cache built.
				synchronized (pool.connectionsMap) {
					if (!pool.connectionsMap.containsKey(connectionId)) {
						pool.connectionNotFound(connectionId);
					}					  
					Entry e = (Entry) pool.connectionsMap.get(connectionId);
					e.setConnected(cachedConn);
				}
				// Fires after the lock is released, on the event thread, just as the pool's own
				// methods do.
				SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					pool.eventSender.fireConnectionStateChanged(connectionId);
				}});
				if (saveSettings)
					pool.saveSettings();
			} catch (Throwable t) {
				// Catches Throwable, not only JanisConnectionException, so any failure in open,
				// hello, registration or cache building moves the entry to ERROR rather than
				// leaving it CONNECTING.
				logger.error("ConnectingThread.run", t);

				synchronized (pool.connectionsMap) {
					if (!pool.connectionsMap.containsKey(connectionId)) {
						pool.connectionNotFound(connectionId);
					}
					Entry e = (Entry) pool.connectionsMap.get(connectionId);
					// setError keeps the throwable, which getError later returns.
					e.setError(t);
				}
				SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					pool.eventSender.fireConnectionStateChanged(connectionId);
				}});
				if (saveSettings)
					pool.saveSettings();
			}
		}
	}

	/**
	 * Writes two parallel vectors, one entry per id in key order: the id's external form, and
	 * whether it should be reconnected at startup. Both are built under the lock so they always
	 * have equal length.
	 */
	private void saveSettings()
	{
		Vector vConnId = new Vector();
		Vector vLoadFlag = new Vector();

		synchronized (JanisConnectionsPool.this.connectionsMap) {
			Iterator it = JanisConnectionsPool.this.connectionsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				JanisConnectionId connId = (JanisConnectionId) entry.getKey();
				Entry e = (Entry) JanisConnectionsPool.this.connectionsMap.get(connId);
				switch (e.state) {
				case JanisConnectionsPool.STATE_DISCONNECTED:
				case JanisConnectionsPool.STATE_ERROR:
					// DISCONNECTED and ERROR ids are kept in settings but not reconnected
					// automatically.
					vConnId.add(connId.toExternalForm());
					vLoadFlag.add(Boolean.FALSE);
					break;
				case JanisConnectionsPool.STATE_CONNECTING:
					// low risk of being caught during transient state
				case JanisConnectionsPool.STATE_CONNECTED:
					vConnId.add(connId.toExternalForm());
					vLoadFlag.add(Boolean.TRUE);
					break;
				default:
					throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
				}
			}
		}

		// Index i of both keys describes the same id, which initFromSettings relies on when it
		// reads them back.
		Settings.setStringVector("basespool.url", vConnId);
		Settings.setBooleanVector("basespool.load", vLoadFlag);

		Settings.save();
	}

	/**
	 * Replays saved ids through addImpl with threaded=true and saveSettings=false, so startup
	 * neither blocks on connecting nor rewrites the settings being read. With applyLoadFlags=false
	 * every id is added but none connects.
	 */
	public void initFromSettings(boolean applyLoadFlags)
	{
		try {
			Vector vConnId = Settings.getStringVector("basespool.url");
			Vector vLoadFlag = Settings.getBooleanVector("basespool.load");
			// For example, 3 urls with 1 flag become flags [saved, FALSE, FALSE]. If there are
			// more flags than urls, the extra flags are ignored because the loop runs over the
			// urls only.
			if (vLoadFlag.size() != vConnId.size()) {
				logger.warn("Settings vectors basespool.url and basespool.load have different sizes !");
				// make vector sizes compatible
				for (int i = vLoadFlag.size(); i < vConnId.size(); i++) {
					vLoadFlag.add(Boolean.FALSE);
				}
			}
			
			for (int i = 0; i < vConnId.size(); i++) {
				String connIdStr = (String) vConnId.get(i);
				boolean loadIt = ((Boolean) vLoadFlag.get(i)).booleanValue();
				logger.debug("initialSettings : entry=" + connIdStr + ", loadIt=" + loadIt);
				// A string the factory cannot parse returns null; that entry is skipped and the
				// rest are still loaded.
				JanisConnectionId connId = JanisConnectionIdFactory.buildFromString(connIdStr);
				if (connId == null) {
					logger.error("Settings key basespool.url" +
					" contains a malformed ConnectionId : [" + connIdStr +
					"], this entry will be discarded.");
					continue;
				}

				// Duplicates in the saved list are ignored by addImpl's containsKey check.
				addImpl(connId, applyLoadFlags && loadIt, true, false);
			}
		} catch (Throwable t) {
			logger.error("initialSettings", t);
			t.printStackTrace();
		}
	}

	// ========================================================================
	//  Dynamic implementation (JanisReadConnections interface)
	// ========================================================================

	public Set getConnectionsIds() {
		// Only CONNECTED ids count as connections for the read interface.
		return getConnectionsIds(STATE_CONNECTED);
	}

	/**
	 * Gets a readable connection to JANIS-DB (either a connection to a repository,
	 * either a connection to a local base)
	 */
	public JanisReadConnection getConnection(JanisConnectionId connId) throws JanisConnectionException
	{
		// Unlike getChildren and getTree, every non-CONNECTED state is an error here, because the
		// caller expects a usable connection object.
		JanisReadConnection connection;
		if (connId == null)
			throw new IllegalArgumentException("connId");

		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connId)) {
				connectionNotFound(connId);
			}
			Entry e = (Entry) connectionsMap.get(connId);
			switch (e.state) {
			case STATE_CONNECTED:
				connection = e.connection;
				break;
			case STATE_CONNECTING:
				throw new JanisConnectionException("getConnection called too early, " + connId + " still connecting");
			case STATE_DISCONNECTED:
				throw new JanisConnectionException("getConnection : " + connId + " disconnected");
			case STATE_ERROR:
				throw new JanisConnectionException("getConnection : " + connId + " error");
			default:
				throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			}
		}
		return connection;
	}
	
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException 
	{
		// Special case : return list of all connections
			if (levelRefs.length() == 0) {
				// An empty refs means the root level, whose children are the connected ids
				// themselves.
				return new JanisIdHashSet(getConnectionsIds());
			}
	
		// Non-empty refs must name a connection, because the pool holds no data of its own.
		JanisConnectionId connId = levelRefs.getConnectionId();
		if (connId == null)
			throw new IllegalArgumentException("getChildren with null connectionId and not empty refs ! [" + levelRefs.toShortString() + "]");
	
		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connId)) {
				connectionNotFound(connId);
			}
			Entry e = (Entry) connectionsMap.get(connId);
			// Not-yet-connected, disconnected or failed entries produce an empty set instead of an
			// exception, so a view built while states change can simply show nothing.
			switch (e.state) {
			case STATE_CONNECTED:
				// The call to the connection runs while the pool lock is held, so other pool
				// operations wait until it returns.
				return e.connection.getChildren(levelRefs);
			case STATE_CONNECTING:
				// racing condition, swallow error and return
				logger.debug("getChildren called too early, " + connId + " still connecting");
				return new JanisIdHashSet();
			case STATE_DISCONNECTED:
				// racing condition, swallow error and return
				logger.debug("getChildren : " + connId + " disconnected");
				return new JanisIdHashSet();
			case STATE_ERROR:
				// racing condition, swallow error and return
				logger.debug("getChildren : " + connId + " error");
				return new JanisIdHashSet();
			default:
				throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			}
		}
	}

	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException {
		// Special case : empty refs, merge trees of all connections
		if (levelRefs.isEmpty())
		{
			// The root tree is the union of the trees of all CONNECTED connections, each called
			// with the same empty refs.
			AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();				

			// Entire tree : loop on all connections, call getTree, concatenate
			// Ignore connections not in state CONNECTED
			synchronized (connectionsMap) {
				Iterator it = connectionsMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					JanisConnectionId connId = (JanisConnectionId) entry.getKey();
					Entry e = (Entry) connectionsMap.get(connId);
					switch (e.state) {
					case STATE_CONNECTED:
						// Each connection's tree is fetched under the pool lock, one after another
						// in key order.
						result.addAll(e.connection.getTree(levelRefs));
						break;
					case STATE_CONNECTING:
						// racing condition, swallow error
						logger.debug("getTree called too early, " + connId + " still connecting");						
						break;
					case STATE_DISCONNECTED:
						// racing condition, swallow error
						logger.debug("getTree : " + connId + " disconnected");						
						break;					
					case STATE_ERROR:
						// racing condition, swallow error
						logger.debug("getTree : " + connId + " error");						
						break;

					default:
						throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
					}
				}
			}
			return result;
		}

		// Partial tree : call corresponding getTree, return
		JanisConnectionId connId = levelRefs.getConnectionId();
		// Same rule as getChildren: non-empty refs without a connection id are rejected.
		if (connId == null)
			throw new IllegalArgumentException("getTree with null connectionId and not empty refs ! [" + levelRefs.toShortString() + "]");

		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connId)) {
				connectionNotFound(connId);
			}
			Entry e = (Entry) connectionsMap.get(connId);
			// Mirrors getChildren. Only CONNECTED delegates; the other states return an empty set.
			switch (e.state) {
			case STATE_CONNECTED:
				return e.connection.getTree(levelRefs);
			case STATE_CONNECTING:
				// racing condition, swallow error and return
				logger.debug("getTree called too early, " + connId + " still connecting");
				return new AbsoluteRefsProducerBitsSet();
			case STATE_DISCONNECTED:
				// racing condition, swallow error and return
				logger.debug("getTree : " + connId + " disconnected");
				return new AbsoluteRefsProducerBitsSet();
			case STATE_ERROR:
				// racing condition, swallow error and return
				logger.debug("getTree : " + connId + " error");
				return new AbsoluteRefsProducerBitsSet();
			default:
				throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			}
		}
	}

	/**
	 * A single node must come from one connection, so any state other than CONNECTED throws
	 * JanisConnectionException instead of returning an empty value.
	 */
	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException {
		JanisConnectionId connId = refs.getConnectionId();
		if (connId == null)
			throw new IllegalArgumentException("getJanisNode with null connectionId");

		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connId)) {
				connectionNotFound(connId);
			}
			Entry e = (Entry) connectionsMap.get(connId);
			switch (e.state) {
			case STATE_CONNECTED:
				return e.connection.getJanisNode(refs);
			case STATE_CONNECTING:
				throw new JanisConnectionException("getJanisNode called too early, " + connId + " still connecting");
			case STATE_DISCONNECTED:
				throw new JanisConnectionException("getJanisNode : " + connId + " disconnected");
			case STATE_ERROR:
				throw new JanisConnectionException("getJanisNode : " + connId + " error");
			default:
				throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			}
		}
	}

	/**
	 * Same dispatch as getJanisNode, keyed by the connection in categoryRefs.
	 */
	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		JanisConnectionId connId = categoryRefs.getConnectionId();
		if (connId == null)
			throw new IllegalArgumentException("getMiniMaterialMatrix with null connectionId");

		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connId)) {
				connectionNotFound(connId);
			}
			Entry e = (Entry) connectionsMap.get(connId);
			switch (e.state) {
			case STATE_CONNECTED:
				return e.connection.getMiniMaterialMatrix(categoryRefs);
			case STATE_CONNECTING:
				throw new JanisConnectionException("getMiniMaterialMatrix called too early, " + connId + " still connecting");
			case STATE_DISCONNECTED:
				throw new JanisConnectionException("getMiniMaterialMatrix : " + connId + " disconnected");
			case STATE_ERROR:
				throw new JanisConnectionException("getMiniMaterialMatrix : " + connId + " error");
			default:
				throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			}
		}
	}

	/**
	 * Combines lookup values across connected connections that support the search type. For
	 * example, with A supporting it and B not, the result is A's values; with both supporting it,
	 * it is A.unionWith(B).
	 */
	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException
	{
		SearchLookupValues result = null;

		synchronized (connectionsMap) {
			Iterator it = connectionsMap.entrySet().iterator();
			while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			    JanisConnectionId connId = (JanisConnectionId)entry.getKey();
			    Entry e = (Entry)connectionsMap.get(connId);
			    switch (e.state) {
			    case STATE_CONNECTED:
			        if (e.connection.isSearchPresent(searchType)) {
						SearchLookupValues slv = e.connection.getSearchLookupValues(searchType);
						// The first supporting connection seeds result; later ones are merged in
						// by unionWith.
						result = (result == null ? slv : result.unionWith(slv));
		            }
			    	break;
			    case STATE_CONNECTING:
					// racing condition, swallow error
					logger.debug("getSearchLookupValues called too early, " + connId + " still connecting");
					break;
				case STATE_DISCONNECTED:
					// racing condition, swallow error
					logger.debug("getSearchLookupValues : " + connId + " disconnected");
					break;
				case STATE_ERROR:
					// racing condition, swallow error
					logger.debug("getSearchLookupValues : " + connId + " error");
					break;
				default:
					throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			    }
			}
		}

		// Null here means no CONNECTED connection supports the type, which is reported as an error
		// rather than as an empty set.
		if (result == null)
			throw new JanisConnectionException("No CONNECTED connections implements " + searchType.getName() + " search");
		return result;
	}

	/**
	 * Answers false instead of throwing for ids not in the pool or not connected. This is the only
	 * per-connection read that tolerates an unknown id.
	 */
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException
	{
		JanisConnectionId connId = refs.getConnectionId();
		if (connId == null)
			throw new IllegalArgumentException("isJanisNodePresent with null connectionId");

		synchronized (connectionsMap) {
			if (!connectionsMap.containsKey(connId)) {
				return false;
			}
			Entry e = (Entry) connectionsMap.get(connId);
			switch (e.state) {
			case STATE_CONNECTED:
				return e.connection.isJanisNodePresent(refs);
			case STATE_CONNECTING:
				// racing condition, swallow error and return
				logger.debug("isJanisNodePresent called too early, " + connId + " still connecting");
				return false;
			case STATE_DISCONNECTED:
				// racing condition, swallow error and return
				logger.debug("isJanisNodePresent : " + connId + " disconnected");
				return false;
			case STATE_ERROR:
				// racing condition, swallow error and return
				logger.debug("isJanisNodePresent : " + connId + " error");
				return false;
			default:
				throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			}
		}
	}

	/**
	 * True if at least one CONNECTED connection supports the type. The loop continues after a
	 * match but does not change the answer.
	 */
	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
		boolean result = false;

		synchronized (connectionsMap) {
			Iterator it = connectionsMap.entrySet().iterator();
			while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			    JanisConnectionId connId = (JanisConnectionId)entry.getKey();
			    Entry e = (Entry)entry.getValue();
			    switch (e.state) {
			    case STATE_CONNECTED:
			        if (e.connection.isSearchPresent(searchType))
			            result = true;
			        break;
			    case STATE_CONNECTING:
					// racing condition, swallow error
					logger.debug("isSearchPresent called too early, " + connId + " still connecting");
					break;
			    case STATE_DISCONNECTED:
			    	break;
			    case STATE_ERROR:
			    	break;
			    default:
			    	throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
			    }
			}
		}
		return result;
	}

	/**
	 * Runs the same search on every CONNECTED connection that supports its type, one after another
	 * under the lock, and groups the results by connection id. If none qualifies, the result is an
	 * empty SearchesResults.
	 */
	public SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {

		SearchesResults result = new SearchesResults();
		SearchType searchType = searchParameters.getSearchType();
		synchronized (connectionsMap) {
			Iterator it = connectionsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				JanisConnectionId connId = (JanisConnectionId) entry.getKey();
				Entry e = (Entry) entry.getValue();
				switch (e.state) {
				case STATE_CONNECTED:
					if (e.connection.isSearchPresent(searchType)) {
						// A SearchException from one connection stops the loop and propagates,
						// discarding results gathered so far.
						SearchResults sr = e.connection.search(searchParameters);
						result.addResults(connId, sr);
					}
					break;
				case STATE_CONNECTING:
					// racing condition, swallow error
					logger.debug("search called too early, " + connId + " still connecting");
					break;
				case STATE_DISCONNECTED:
					break;
				case STATE_ERROR:
					break;					
				default:
					throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
				}
			}
		}
		return result;
	}

	/**
	 * Closes every CONNECTED connection but, unlike disconnect, leaves each Entry state unchanged
	 * and neither fires events nor saves settings.
	 */
	public void shutdown() throws JanisConnectionException {
		JanisConnectionException lastExceptionCaught = null;
		int nbExceptions = 0;

		synchronized (connectionsMap) {
			Iterator it = connectionsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				JanisConnectionId connId = (JanisConnectionId) entry.getKey();
				Entry e = (Entry) entry.getValue();
				// CONNECTING entries are only logged; their threads keep running and may later set
				// CONNECTED.
				switch (e.state) {
				case STATE_CONNECTED:
					// Keep shutting down the others, remember the last failure
					try {
						e.connection.shutdown();
					} catch (JanisConnectionException jce) {
						lastExceptionCaught = jce;
						nbExceptions++;
					}
					break;
				case STATE_CONNECTING:
					logger.warn("shutdown while [" + connId + "] still in CONNECTING state");
					break;
				case STATE_DISCONNECTED:
					break;
				case STATE_ERROR:
					break;
				default:
					throw new IllegalStateException("Unexpected state in connectionsMap : [" + e.state + "]");
				}
			}
		}
		// All done, maybe rethrow last exception ?
		switch (nbExceptions) {
		case 0:
			break;
		case 1:
			// With exactly one failure, that exception becomes the cause.
			throw new JanisConnectionException("shutdown failed", lastExceptionCaught);
		default:
			// With several failures only the count and the last one in key order are reported. For
			// example, 3 failures give "shutdown failed : 3 exceptions, last one:" with the third
			// failure as cause.
			throw new JanisConnectionException("shutdown failed : " + nbExceptions + " exceptions, last one:", lastExceptionCaught);
		}
	}
}
