/*
 * Carries a search table model notification: a source, an integer type such as FILLING_TERMINATED,
 * and a message object.
 */
package janus.gui.search;

import janus.events.JanusEvent;

/**
 * Event of a search table model.
 */
public class SearchTableModelEvent extends JanusEvent {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The model has read all the rows of its results; the message is the model.
	 */
	public static final int FILLING_TERMINATED = 1;

	public SearchTableModelEvent(Object source, int type, Object message) {
		super(source, type, message);
	}
}
