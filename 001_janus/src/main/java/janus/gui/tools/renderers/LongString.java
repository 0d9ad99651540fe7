/*
 * Wraps a string so tables can pick LongStringRenderer by class, with equality and hashing on the
 * exact text and ordering that ignores case.
 */
package janus.gui.tools.renderers;

import java.io.Serializable;

/**
 * A string too long for a table cell (an author list, a title), shown by
 * {@link LongStringRenderer} with the whole text in its tooltip.
 */
public class LongString implements Serializable, Comparable
{
	public static final long serialVersionUID = 5350643909130537284L;

	private final String string;

	public LongString(String string)
	{
		this.string = string;
	}

	public String toString()
	{
		return string;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof LongString))
			return false;
		String other = ((LongString) o).string;
		// Two wrappers of null are equal, matching hashCode, which gives 0 for null.
		return (string == null) ? other == null : string.equals(other);
	}

	public int hashCode()
	{
		return (string == null) ? 0 : string.hashCode();
	}

	/**
	 * Alphabetical, ignoring case; no text comes first.
	 */
	public int compareTo(Object o)
	{
		// Another type than LongString throws ClassCastException; null text sorts before any text.
		String other = ((LongString) o).string;
		if (string == null)
			return (other == null) ? 0 : -1;
		if (other == null)
			return 1;
		return string.compareToIgnoreCase(other);
	}
}
