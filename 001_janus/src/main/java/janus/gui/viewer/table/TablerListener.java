/*
 * Receives every kind of TablerEvent through its single method.
 */
package janus.gui.viewer.table;

import janus.events.JanusListener;

public interface TablerListener extends JanusListener
{
	public void onTablerEvent(TablerEvent e);
}
