package janus.data;

import janus.events.JanusListener;

/**
 * Listener of the changes of a data.
 */
public interface DataListener extends JanusListener {

  /** Called for each event fired by a data; switch on e.getType(). */
  public void onDataEvent(DataEvent e);

} // DataListener
