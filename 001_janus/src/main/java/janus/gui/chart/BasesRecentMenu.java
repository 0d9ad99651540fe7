/*
 * Keeps a most-recent-first list of at most MAX_RECENTS connection ids and shows one menu item for
 * each. At startup the list is parsed from the "browser.recents" string vector in Settings, and
 * entries that cannot be parsed are logged and dropped. The menu registers itself as a listener on
 * JanisConnectionsPool, and each event of type 1 passes that event's connection id to put, which
 * moves or inserts it at the front and rebuilds the items. Choosing an item asks the pool to add
 * that connection again. Any connection error from that request is shown in a dialog.
 */
package janus.gui.chart;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.connection.pool.JanisConnectionsPoolListener;
import janus.database.UnknownDatabaseLevelId;
import janus.gui.connection.ConnectionExceptionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

public class BasesRecentMenu extends JMenu implements JanisConnectionsPoolListener {

// ----------------------------------------------------------------------------
// LOG4J STUFF
// ----------------------------------------------------------------------------

    private final static Logger logger =
        Logger.getLogger(BasesRecentMenu.class);

// ----------------------------------------------------------------------------
// CONSTANTS
// ----------------------------------------------------------------------------

    /**
     * Maximum number of recent connections
     */
    private final static int MAX_RECENTS = 10;

// ----------------------------------------------------------------------------
// MEMBERS
// ----------------------------------------------------------------------------

    private EventHandler eventHandler = new EventHandler();

    /**
     * Internal storage for available recents
     */
    private Vector basesRecentVector = new Vector();

// ----------------------------------------------------------------------------
// CONSTRUCTOR
// ----------------------------------------------------------------------------

    public BasesRecentMenu() {
        super();
        initialize();
    }

    /**
     * initialSettings must run before updateMenu so the first menu build sees the stored entries.
     * The pool listener is registered last, so events only arrive once the list exists.
     */
    private void initialize() {
        try {
            setName("BasesRecentMenu");
            setMnemonic('R');
            setText("Recents");

            initialSettings();
            updateMenu();

            JanisConnectionsPool.addListener(this);
        } catch (Throwable t) {
            handleException(t);
        }
    }

    /**
     * Failures during setup or item handling are passed to the application error handler rather
     * than thrown to Swing.
     */
    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

// ----------------------------------------------------------------------------
// PRIVATE METHODS
// ----------------------------------------------------------------------------

    /**
     * Recover recent database connections from Settings
     */
    private void initialSettings() {
        // First retrieve strings
        Vector stringVector = Settings.getStringVector("browser.recents");
        // Stored order is kept, so the first string becomes the top menu item.
        Iterator it = stringVector.iterator();
        while (it.hasNext()) {
            String s = (String)it.next();
            // try to build a JanisConnectionId from the string
            try {
                // An UnknownDatabaseLevelId skips only this one entry. The rest of the stored list
                // still loads.
                JanisConnectionId connId = JanisConnectionIdFactory.buildFromString(s);
                basesRecentVector.add(connId);
            } catch (UnknownDatabaseLevelId udli) {
                logger.error("Settings browser.recents contains a bad value : [" +
                    s + "]");
            }
        }
    }

    /**
     * Save our internal list of connections as a Vector of Strings
     * to save into the settings
     */
    private void saveSettings() {
        Vector stringVector = new Vector();
        Iterator it = basesRecentVector.iterator();
        while (it.hasNext()) {
            JanisConnectionId connId = (JanisConnectionId)it.next();
            // Each id is written in its external form, which initialSettings reads back through
            // JanisConnectionIdFactory.buildFromString.
            stringVector.add(connId.toExternalForm());
        }
        Settings.setStringVector("browser.recents", stringVector);
        // Settings.save is called on every change, so the recents list is written out as soon as
        // it changes.
        Settings.save();
    }

    /**
     * Fill menu from recents vector
     */
    private void updateMenu() {
        // All existing items are removed first, so rebuilding never duplicates entries. Every new
        // item shares the one eventHandler.
        this.removeAll();
        Iterator it = basesRecentVector.iterator();
        while (it.hasNext()) {
            JanisConnectionId connId = (JanisConnectionId)it.next();
            BasesRecentMenuItem brmi = new BasesRecentMenuItem(connId);
            brmi.addActionListener(eventHandler);
            this.add(brmi);
        }
    }

// ----------------------------------------------------------------------------
// PUBLIC METHODS
// ----------------------------------------------------------------------------

    /**
     * Removes all connections from recents list
     */
    public void clear() {
        // A fresh empty vector replaces the list, and then both the stored setting and the visible
        // menu are emptied to match.
        basesRecentVector = new Vector();
        saveSettings();
        updateMenu();
    }

    /**
     * Implementation of JanisConnectionsPoolListener interface
     */
    public void onConnectionsPoolEvent(JanisConnectionsPoolEvent cpe) {
        switch (cpe.getType()) {
            // A new connection has been added to the pool
            case 1 :
                put(cpe.getConnectionId());
                break;
            // Ignore all other events
            default:
                break;
        }
    }

    /**
     * Put a connection in the recents
     */
    private void put(JanisConnectionId connId) {
        boolean saveSettinsg = false;
        // contains and remove match ids through JanisConnectionId.equals. An id already present is
        // only moved to index 0, the list length does not change, and settings are not rewritten
        // on this path.
        if (basesRecentVector.contains(connId)) {
            basesRecentVector.remove(connId);
            basesRecentVector.insertElementAt(connId, 0); // goes up the list
        } else {
            // A new id goes to the front, and the oldest entries at the end are dropped. For
            // example, an eleventh id pushes the size to 11, and the loop removes the last element
            // to get back to 10.
            basesRecentVector.insertElementAt(connId, 0);
            while (basesRecentVector.size() > MAX_RECENTS) {
                basesRecentVector.removeElementAt(basesRecentVector.size() - 1);
            }
            saveSettings();
        }
        updateMenu();
    }

    /**
     * Selecting an item asks JanisConnectionsPool to add that id, with the two boolean options set
     * as shown.
     */
    private void onMenuItem(BasesRecentMenuItem src) {
        try {
            JanisConnectionId connId = src.getConnectionId();
            // May throw JanisConnectionException
            JanisConnectionsPool.add(connId,
                true,
                true);

        } catch (JanisConnectionException jce) {
            // A JanisConnectionException from the pool is reported to the user in a dialog. Any
            // other failure goes to the error handler.
            ConnectionExceptionDialog.showConnectionException(this,
                jce, "Load base error");
        } catch (Throwable t) {
            handleException(t);
        }
    }

// ----------------------------------------------------------------------------
// ACTION_LISTENER
// ----------------------------------------------------------------------------

    private class EventHandler
        implements
            ActionListener {
        public void actionPerformed(ActionEvent e) {

            // The handler is attached only to BasesRecentMenuItem instances, and this type check
            // ignores any other source.
            if (e.getSource() instanceof BasesRecentMenuItem) {
                onMenuItem((BasesRecentMenuItem)e.getSource());
            }
        }
    }

}
