/*
 * Callback told of each X axis variable the user picks.
 */
package janus.gui.viewer.common;

import janus.events.JanusListener;

public interface XAxisListener extends JanusListener
{
	public void onXAxisChanged(XAxisEvent e);
}
