package janus.events;

import java.util.EventListener;

/**
 * Marker of the listeners that a {@link JanusEventSender} notifies.
 */
public interface JanusListener extends EventListener {

}
