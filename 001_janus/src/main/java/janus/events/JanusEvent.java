/*
 * Immutable event carrying a source, an int type and an untyped message. Receivers cast the
 * message as its type requires.
 */
package janus.events;

import java.util.EventObject;

/**
 * An event with a type code, defined by each subclass, and a message whose class depends on the
 * type.
 */
public class JanusEvent extends EventObject {

	public static final long serialVersionUID = 5350643909130537284L;

	private final int type;

	private final Object message;

	public JanusEvent(Object source, int type, Object message) {
		super(source);
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	/**
	 * The constructor accepts any object here, null included.
	 */
	public Object getMessage() {
		return message;
	}
}
