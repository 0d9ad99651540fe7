/*
 * Event naming which family of render change happened. The constant goes to JanusEvent as its
 * type, with null as the third argument.
 */
package janus.view;

import janus.events.JanusEvent;

/**
 * Event sent by a {@link RenderProperty}; its source is the property.
 */
public class RenderPropertyEvent extends JanusEvent {

    /** A property that a whole family of render properties has changed (colour of a plot...). */
    public static final int GENERAL_PROPERTY_CHANGED  = 1;

    /** A property of one kind of render property changed (stroke, plot mark...). */
    public static final int SPECIFIC_PROPERTY_CHANGED = 2;

    /**
     * type is expected to be one of the two constants above; no check is made here.
     */
    public RenderPropertyEvent(Object source, int type) {
	super(source, type, null);
    }
}
