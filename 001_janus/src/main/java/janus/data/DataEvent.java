/*
 * A change of a data, with that data as the source. STATE_CHANGED is its only type, and it carries
 * no message.
 */
package janus.data;

import janus.events.JanusEvent;

/**
 * Event fired by a data; the source is the data.
 */
public class DataEvent extends JanusEvent {

  /**
   * The same value is used by every serializable class shown here.
   */
  public static final long serialVersionUID = 5350643909130537284L;

  /** The state of the data has changed (see Data.getState()); no message. */
  public static final int STATE_CHANGED = 1;

  public DataEvent(Data source, int type) {
    super(source, type, null);
  }

} // DataEvent
