/*
 * Immutable pair of the serialized answer of a server call and the time the server spent on it, so
 * one return value carries both.
 */
package janus.connection.http;

import java.io.Serializable;

/**
 * The object a server call answered, with the time the server spent on it.
 */
public class InstrumentedResult {

	private final Serializable serializable;

	/** Time spent on the server side, in milliseconds */
	private final long delay;

	public InstrumentedResult(Serializable serializable, long delay) {
		this.serializable = serializable;
		this.delay = delay;
	}

	public Serializable getSerializable() {
		return serializable;
	}

	public long getDelay() {
		return delay;
	}

}
