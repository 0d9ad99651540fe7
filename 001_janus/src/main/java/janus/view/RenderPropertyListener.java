package janus.view;

import janus.events.JanusListener;

/**
 * Receives the events of a RenderProperty it was registered on through addListener.
 */
public interface RenderPropertyListener extends JanusListener {

    /**
     * Called for each fired event; implementations switch on e.getType().
     */
    public void onRenderPropertyEvent(RenderPropertyEvent e);
}
