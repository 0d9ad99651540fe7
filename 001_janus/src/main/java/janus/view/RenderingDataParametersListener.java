package janus.view;

import janus.events.JanusListener;

/**
 * Receives the events fired for the RenderingDataParameters it was registered on.
 */
public interface RenderingDataParametersListener extends JanusListener {

    /**
     * Called for each fired event; implementations switch on e.getType().
     */
    public void onRenderingDataParametersEvent(RenderingDataParametersEvent e);
}
