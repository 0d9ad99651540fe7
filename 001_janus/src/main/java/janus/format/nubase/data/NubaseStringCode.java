/*
 * Base of the NUBASE field types: keeps the text passed in, which subclasses read directly, and
 * isEmpty treats blank text as an absent value.
 */
package janus.format.nubase.data;

import java.io.Serializable;

/**
 * A field of a NUBASE line, kept as written (trimmed).
 */
public class NubaseStringCode implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	protected String nubaseString;

	public NubaseStringCode(String nubaseString) {
		this.nubaseString = nubaseString;
	}

	public String getNubaseString() {
		return nubaseString;
	}

	public boolean isEmpty() {
		return nubaseString.trim().length() == 0;
	}

	public String toString() {
		return nubaseString;
	}
}
