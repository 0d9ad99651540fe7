/*
 * Fixes five areas as shared constants, each holding a code and a display name, and maps an
 * integer code back to its constant through an array indexed by code. Equality and hash go by code
 * alone, and the list and table strings show the name, the code or both.
 */
package janus.data.labs;

import janus.data.IntCode;

import java.io.Serializable;

/**
 * A data centre area of the EXFOR/CINDA network: 1 USA and Canada, 2 NEA, 3 IAEA, 4 CIS.
 * <br>Class stable over serialisation.
 */
public class AreaId implements IntCode, Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	public final static AreaId UNKNOWN = new AreaId(0, "Unknown area");
	public final static AreaId USA_CANADA = new AreaId(1, "USA and Canada");
	public final static AreaId NEA = new AreaId(2, "NEA area");
	public final static AreaId IAEA = new AreaId(3, "IAEA area");
	public final static AreaId CIS = new AreaId(4, "CIS area");
	/**
	 * Each constant sits at the index equal to its code, which getFromCode relies on; a new area
	 * must go at the index of its code.
	 */
	private static final AreaId[] AREAS = {UNKNOWN, USA_CANADA, NEA, IAEA, CIS};
	private int code;
	private String name;

	private AreaId(int code, String name)
	{
		this.code = code;
		this.name = name;
	}

	/**
	 * @return The area of this code, UNKNOWN for a code out of 1 to 4.
	 */
	public static AreaId getFromCode(int code)
	{
		// For example, code 3 returns AREAS[3], IAEA. Code 0, negative codes and codes of 5 or
		// more all return UNKNOWN.
		return code > 0 && code < AREAS.length ? AREAS[code] : UNKNOWN;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Equal codes are equal areas, also after deserialisation.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof AreaId) && ((AreaId) o).code == code;
	}

	public int hashCode()
	{
		return code;
	}

	public int getIntValue()
	{
		return code;
	}

	public boolean isRarelyUsed()
	{
		return false;
	}

	public String getListString()
	{
		// For example, NEA gives "NEA area (2)".
		return name + " (" + code + ")";
	}

	public String getListTooltip()
	{
		return null;
	}

	public String getTableString()
	{
		return Integer.toString(code);
	}

	public String getTableTooltip()
	{
		return name;
	}

	public String toString()
	{
		return getListString();
	}
}
