/*
 * Describes one country by code, name, optional obsolete flag and area, and supplies its list,
 * table and tooltip text. Five shared pseudo-country constants all use code ZZZ and differ only in
 * area and name; getInternationalCountry picks one by area. Countries sort by name, then code,
 * ignoring case.
 */
package janus.data.labs;

import janus.data.StringCode;

import java.io.Serializable;

public class CountryId implements StringCode, Serializable
{
	/**
	 * Class stable over serialisation.
	 */
	public static final  long serialVersionUID = 5350643909130537284L;
	private String countryCode;
	private String countryName;
	private String obsoleteFlag;
	private AreaId areaId;
	// International pseudo-countries, one per area
	public final static CountryId INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL", null, AreaId.UNKNOWN);
	public final static CountryId USA_CANADA_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (1)", null, AreaId.USA_CANADA);
	public final static CountryId NEA_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (2)", null, AreaId.NEA);
	public final static CountryId IAEA_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (3)", null, AreaId.IAEA);
	public final static CountryId CIS_INTERNATIONAL = new CountryId("ZZZ", "INTERNATIONAL (4)", null, AreaId.CIS);
	
	/**
	 * Constructor.
	 * 
	 * @param countryCode
	 * @param countryName
	 * @param obsoleteFlag
	 * @param id
	 */
	public CountryId(String countryCode, String countryName, String obsoleteFlag, AreaId id)
	{
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.obsoleteFlag = obsoleteFlag;
		this.areaId = id;
	}
	
	/**
	 * The area must not be null, since equals is called on it; any area other than the four listed
	 * yields INTERNATIONAL.
	 */
	public static CountryId getInternationalCountry(AreaId id)
	{
		if (id.equals(AreaId.USA_CANADA))
			return USA_CANADA_INTERNATIONAL;
		if (id.equals(AreaId.NEA))
			return NEA_INTERNATIONAL;
		if (id.equals(AreaId.IAEA))
			return IAEA_INTERNATIONAL;
		if (id.equals(AreaId.CIS))
			return CIS_INTERNATIONAL;
		return INTERNATIONAL;
	}
	
	/**
	 * Countries in different areas are never equal, even with the same code; within one area the
	 * code comparison is case-sensitive, unlike compareTo.
	 */
	public boolean equals(Object other)
	{
		if (! (other instanceof CountryId))
			return false;
		CountryId o = (CountryId) other;
		if (areaId.equals(o.areaId))
			return countryCode.equals(o.countryCode);
		return areaId.equals(o.areaId);
	}
	
	public int hashCode()
	{
		return countryCode.hashCode() + 31 * countryName.hashCode();
	}
	
	/**
	 * A country named France sorts before one named germany whatever their codes; the code only
	 * breaks ties between names. A non-CountryId argument throws ClassCastException.
	 */
	public int compareTo(Object o)
	{
		CountryId c2 = (CountryId) o;
		int r;
		r = this.countryName.compareToIgnoreCase(c2.countryName);
		if (r != 0)
			return r;
		r = this.countryCode.compareToIgnoreCase(c2.countryCode);
		return r;
	}
	
	public int getAreaCode()
	{
		return areaId.getCode();
	}
	
	public String getCode()
	{
		return countryCode;
	}
	
	public String getName()
	{
		return countryName;
	}
	
	/**
	 * A null or all-whitespace flag means current; any other content, such as "X", marks the
	 * country obsolete, which also makes it rarely used and gives it a list tooltip.
	 */
	public boolean isObsolete()
	{
		if (obsoleteFlag == null)
			return false;
		if (obsoleteFlag.trim().length() > 0)
			return true;
		return false;
	}

	public boolean isCaseSensitive()
	{
		return false;
	}

	public boolean isRarelyUsed()
	{
		return isObsolete();
	}

	public String getStringValue()
	{
		return countryCode;
	}

	public String getListString()
	{
		return countryName + " (" + countryCode + ")";
	}

	public String getListTooltip()
	{
		return isObsolete() ? "Obsolete country code" : null;
	}

	public String getTableString()
	{
		return countryCode;
	}

	public String getTableTooltip()
	{
		return countryName;
	}
	
	public String toString()
	{
		return getListString();
	}
}
