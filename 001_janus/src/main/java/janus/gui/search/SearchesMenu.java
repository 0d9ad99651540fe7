package janus.gui.search;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.connection.pool.JanisConnectionsPoolListener;
import janus.database.search.SearchType;
import janus.gui.chart.BrowserSearchesResultsOpenStrategy;
import janus.gui.connection.ConnectionExceptionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;

/**
* A Swing <code>JMenu</code> which opens a search frame when user
* selects a MenuItem.
* <p>
* This class listens to <code>ConnectionsPool</code> events to update the menu items.
*/
public class SearchesMenu extends JMenu
	implements JanisConnectionsPoolListener, HierarchyListener
{
	private static final Logger logger = Logger.getLogger(SearchesMenu.class);
	
	/**
	 * The default listener opens a SearchFrame. setMenuItemListener replaces it and rebuilds the
	 * items so they use the new one.
	 */
	private ActionListener menuItemListener = new ActionListener () {
		public void actionPerformed(ActionEvent e)
		{
			handleActionEvent(e);
		}
	};
	
	/**
	* Creates a menu titled with <code>text</code>
	*/
	public SearchesMenu(String text) {
		super(text);
		setName("SearchesMenu");
		this.addHierarchyListener(this);
	}
	
	/**
	* Sets the <code>ActionListener</code> which will be
	* called when user selects a MenuItem.
	*/
	public void setMenuItemListener(ActionListener menuItemListener)
	{
		this.menuItemListener = menuItemListener;
		updateMenu();
	}
	
	/************ HierarchyListener **************************************/
	
	public void hierarchyChanged(HierarchyEvent e) {
		// The menu is rebuilt on each displayability change. It listens to the pool only while
		// displayable, so pool events rebuild only a shown menu.
		if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
			updateMenu();
			if (this.isDisplayable()) {
				JanisConnectionsPool.addListener(this);
			} else {
				JanisConnectionsPool.removeListener(this);
			}
		}
	}

	/************ JanisConnectionsPoolListener ***************************/
	
	/**
	* Called when a connection or a search is
	* added or removed from this pool.
	*/
	public void onConnectionsPoolEvent(JanisConnectionsPoolEvent e)
	{
		// Types 1 to 3 rebuild the menu; other types are ignored.
		switch (e.getType()) {
		case 1:
		case 2:
		case 3:
			updateMenu();
			break;
		}
	}
	
	/**
	* Creates a new search frame
	* when a menu item is selected
	*/
	public void handleActionEvent(ActionEvent event)
	{
		Object src = event.getSource();
		
		// Sources other than a SearchesMenuItem are logged and ignored.
		if (! (src instanceof SearchesMenuItem)) {
			logger.error(src.getClass());
			return;
		}
		
		SearchesMenuItem smi = (SearchesMenuItem) src;
		
		SearchType st = smi.getSearchType();

		Trace.user.info("SearchesMenu : " + st);
		
		// Each selection opens a new frame that reads from the whole pool.
		SearchFrame frame = new SearchFrame(st, new BrowserSearchesResultsOpenStrategy());
		frame.setReadConnections(JanisConnectionsPool.getInstance());
		frame.setVisible(true);
	}


	/**
	* Rebuilds the menu items from the searches available in the connections pool.
	*/
	private void updateMenu()
	{
		// Keeps the list of available searches
		removeAll();
		List availableSearchTypes = new ArrayList();
		
		// Checks each known search type against the connections pool
		for (int i=0; i<SearchType.availables.length; i++) {
			SearchType st = SearchType.availables[i];
			// A search is available ?
			try {
				if (JanisConnectionsPool.getInstance().isSearchPresent(st)) {
					availableSearchTypes.add(st);
				}
			} catch (JanisConnectionException e) {
				// A failing search type is left out, and the loop goes on, so several failures
				// show several dialogs.
				ConnectionExceptionDialog.showConnectionException(this, e, "Error while retrieving available searches");
			}
		}
		
		// The menu is disabled when no search is available.
		this.setEnabled(availableSearchTypes.size() > 0);

		// Adds a menu item for each available search
		for (Iterator it=availableSearchTypes.iterator(); it.hasNext(); ) {
			SearchType st = (SearchType) it.next();
			SearchesMenuItem smi = new SearchesMenuItem(st);
			smi.addActionListener(this.menuItemListener);
			add(smi);
		}
	}
}
