package janus.gui.module.mframe;

import janus.events.JanusListener;

/**
 * Told when the strings (tab title, legends) of a tab change.
 */
public interface TabbedComponentStringsManagerListener extends JanusListener {

	public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e);

}
