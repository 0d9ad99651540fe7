package janus.gui.chart;

import janus.connection.JanisConnectionId;

import javax.swing.JMenuItem;

/**
 * Menu item that stores a connection Id so we can tie these
 * connection ids to an ActionListener to know the originating
 * menu item
 */
public class BasesRecentMenuItem extends JMenuItem {

    /**
     * Fixed at construction; the item always opens the connection it was built for.
     */
    private final JanisConnectionId connectionId;

    public BasesRecentMenuItem(JanisConnectionId connectionId) {
        // The item label is the id's toString(), so connectionId must not be null.
        super(connectionId.toString());
        this.connectionId = connectionId;
    }

    public JanisConnectionId getConnectionId() {
        return connectionId;
    }

}
