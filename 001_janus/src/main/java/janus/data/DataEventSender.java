/*
 * Tells a data's listeners that its state changed. One STATE_CHANGED event is built with the data
 * as source and passed to each listener in the inherited list. The list is read once, so a
 * replacement made during delivery does not affect it.
 */
package janus.data;

import janus.events.JanusEventSender;

import java.util.Iterator;
import java.util.List;

/**
 * Sends the events of a data to its listeners.
 */
public class DataEventSender extends JanusEventSender {

  public DataEventSender(Data source) {
    super(source);
  }

  public void fireStateChanged() {
    DataEvent e = new DataEvent((Data) source, DataEvent.STATE_CHANGED);
    // The list is replaced, never changed, when listeners are added or removed.
    List current = listeners;
    for (Iterator it = current.iterator(); it.hasNext();)
      ((DataListener) it.next()).onDataEvent(e);
  }

} // DataEventSender
