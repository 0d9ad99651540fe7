/*
 * Delivers decay-path events: fireSettingsChanged builds a SETTINGS_CHANGED event carrying the
 * source state's current settings and hands it to each registered listener while holding this
 * sender's lock.
 */
package janus.gui.viewer.decaypath;

import janus.events.JanusEventSender;

import java.util.Iterator;

public class DecayPathEventSender
extends JanusEventSender
{

    public DecayPathEventSender(DecayPathState source)
    { super(source); }

    private void fireEvent(DecayPathEvent e)
    {
        synchronized(this) {
            Iterator it=listeners.iterator();
            while (it.hasNext())
            { ((DecayPathListener)it.next()).onDecayPathEvent(e); }
        }
    }

    public void fireSettingsChanged()
    { fireEvent(new DecayPathEvent(source, DecayPathEvent.SETTINGS_CHANGED, ((DecayPathState)source).getSettings())); }

}
