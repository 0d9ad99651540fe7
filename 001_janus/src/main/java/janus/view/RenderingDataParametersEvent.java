/*
 * Event signalling that a fixed variable changed. VARIABLE_CHANGED goes to JanusEvent as its type,
 * with null as the third argument.
 */
package janus.view;

import janus.events.JanusEvent;

/**
 * Event sent by a {@link RenderingDataParameters}; its source is the parameters object.
 */
public class RenderingDataParametersEvent extends JanusEvent {

    /** A variable was fixed or unfixed. */
    public static final int VARIABLE_CHANGED = 1;

    public RenderingDataParametersEvent(Object source, int type) {
	super(source, type, null);
    }
}
