/*
 * Listener for RendererSelectionEvent, called for each data shown or unshown.
 */
package janus.gui.module.mframe;

import janus.events.JanusListener;

/**
 * Told when data of the renderer selection is shown in or taken out of viewers.
 */
public interface RendererSelectionListener extends JanusListener {

	public void onRendererSelectionEvent(RendererSelectionEvent e);

}
