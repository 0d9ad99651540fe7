package janus.gui.module.mframe;

import janus.events.JanusListener;

/**
 * Told of the changes of a tab of the renderer.
 */
public interface TabbedComponentListener extends JanusListener {

	public void onTabbedComponentEvent(TabbedComponentEvent e);

}
