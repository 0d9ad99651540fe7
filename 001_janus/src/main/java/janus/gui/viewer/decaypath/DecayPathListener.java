/*
 * Callback through which DecayPathPanel and others receive decay-path events.
 */
package janus.gui.viewer.decaypath;

import janus.events.JanusListener;

public interface DecayPathListener
extends JanusListener
{
    public void onDecayPathEvent(DecayPathEvent evt);
}
