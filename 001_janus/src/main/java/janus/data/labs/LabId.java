/*
 * Holds one laboratory as a lab code, a name, a country code and an area, and presents it as a
 * string code for lists and tables. Identity is the code, country and area together; the name is
 * used for display only.
 */
package janus.data.labs;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * A laboratory: its code, name, country code and area.
 * <br>Class stable over serialisation.
 */
public class LabId implements StringCode, Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	private String labCode;
	private String labName;
	private String countryCode;
	private AreaId areaId;

	public LabId(String labCode, String labName, String countryCode, AreaId areaId)
	{
		this.labCode = labCode;
		this.labName = labName;
		this.countryCode = countryCode;
		this.areaId = areaId;
	}

	public String getLabCode()
	{
		return labCode;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public int getAreaCode()
	{
		return areaId.getCode();
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof LabId))
			return false;
		LabId other = (LabId) o;
		// The name is ignored, so two labs that differ only in name are equal. A null code,
		// country or area makes this throw NullPointerException.
		return labCode.equals(other.labCode) && countryCode.equals(other.countryCode) && areaId.equals(other.areaId);
	}

	public int hashCode()
	{
		// The area is left out of the hash; this stays consistent with equals, because equal labs
		// always share code and country.
		return labCode.hashCode() + 31 * countryCode.hashCode();
	}

	public String getStringValue()
	{
		return labCode;
	}

	public boolean isCaseSensitive()
	{
		return false;
	}

	public boolean isRarelyUsed()
	{
		return false;
	}

	public String getListString()
	{
		// A lab named Foo with code ABC is listed as "Foo (ABC)".
		return labName + " (" + labCode + ")";
	}

	public String getListTooltip()
	{
		return null;
	}

	public String getTableString()
	{
		return labCode;
	}

	public String getTableTooltip()
	{
		return labName;
	}

	public String toString()
	{
		return getListString();
	}
}
