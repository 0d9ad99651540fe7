/*
 * Event with a type code and message; SETTINGS_CHANGED is the only type defined here.
 */
package janus.gui.viewer.decaypath;

import janus.events.JanusEvent;

public class DecayPathEvent
extends JanusEvent
{

    public static final int SETTINGS_CHANGED = 1;

    public DecayPathEvent(Object source, int type, Object message)
    { super(source, type, message); }

}
