/*
 * Parses the coded dates of references into year, month and day, and codes them back. parseDate
 * checks the length and the digits, decides whether the year has four or two digits, then reads
 * the month and day that follow it. toIntValue packs the parts into YYYYMMDD, and toString cuts
 * that back to the parts that are known.
 */
package janus.format.exfor.data.reference;

import janus.format.exfor.EXFOR_Exception;

import java.io.Serializable;

/**
 * Date of a reference: a year, with its month and day when known. Coded as YYYY, YYYYMM or
 * YYYYMMDD, or in the old forms YY, YYMM, YYMMDD of the years 19YY.
 */
public class EXFOR_ReferenceDate implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private int year;
	/** null when unknown */
	private Integer month;
	/** null when unknown, always null without month */
	private Integer day;

	protected EXFOR_ReferenceDate(int year, Integer month, Integer day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * @param codedDate for example "1985", "198503", "19850312" or "850312"
	 * @throws EXFOR_Exception if it is not a date
	 */
	public static EXFOR_ReferenceDate parseDate(String codedDate) throws EXFOR_Exception {
		int length = codedDate.length();
		if (length != 2 && length != 4 && length != 6 && length != 8 || !codedDate.matches("[0-9]+"))
			throw new EXFOR_Exception("Bad date", codedDate);
		// A four-digit year starts with 19 or 20; otherwise the year has two digits
		boolean fourDigitsYear = length == 8 || length >= 4 && (codedDate.startsWith("19") || codedDate.startsWith("20"));
		int iMonth = fourDigitsYear ? 4 : 2;
		int year = fourDigitsYear ? Integer.parseInt(codedDate.substring(0, 4)) : 1900 + Integer.parseInt(codedDate.substring(0, 2));
		// iMonth is where the month starts; month and day are read only when digits remain after
		// it, so "1985" gives neither and "8503" a month only.
		Integer month = length > iMonth ? new Integer(codedDate.substring(iMonth, iMonth + 2)) : null;
		Integer day = length > iMonth + 2 ? new Integer(codedDate.substring(iMonth + 2, iMonth + 4)) : null;
		// Both ranges are checked only loosely: any day from 1 to 31 passes whatever the month.
		if (month != null && (month.intValue() < 1 || month.intValue() > 12))
			throw new EXFOR_Exception("Bad date (month)", codedDate);
		if (day != null && (day.intValue() < 1 || day.intValue() > 31))
			throw new EXFOR_Exception("Bad date (day)", codedDate);
		return new EXFOR_ReferenceDate(year, month, day);
	}

	public int getYear() {
		return year;
	}

	public Integer getMonth() {
		return month;
	}

	public Integer getDay() {
		return day;
	}

	/**
	 * YYYYMMDD, with 00 for an unknown month or day: 1985 gives 19850000.
	 */
	public int toIntValue() {
		return year * 10000 + (month != null ? month.intValue() * 100 : 0) + (day != null ? day.intValue() : 0);
	}

	/**
	 * The coded form: "1985", "198503" or "19850312".
	 */
	public String toString() {
		String result = String.valueOf(toIntValue());
		// Keeps 4, 6 or 8 digits of the packed value, so 19850300 (no day) prints as "198503" and
		// 19850000 as "1985".
		return result.substring(0, month == null ? 4 : day == null ? 6 : 8);
	}
}
