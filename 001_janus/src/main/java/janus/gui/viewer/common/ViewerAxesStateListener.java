/*
 * Callback told when a viewer's axes variables change.
 */
package janus.gui.viewer.common;

import janus.events.JanusListener;

public interface ViewerAxesStateListener extends JanusListener
{
	public void onViewerAxesStateEvent(ViewerAxesStateEvent e);
}
