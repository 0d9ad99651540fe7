/*
 * Holds one dictionary record: key, status code and field values, indexed by field position.
 * Accessors read fields by index, without checking the type, and treat positions beyond the array
 * as blank. The expansion is always the last field.
 */
package janus.data.dictionaries;

import java.io.Serializable;

/**
 * One entry (record) of an ARCDIC dictionary: a key, a status code and the fields that the
 * dictionary declares, in declaration order. The last field is the expansion.
 * <br>Class stable over serialisation.
 */
public class ArcDicEntry implements Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	private String key;
	private String statusCode;
	/**
	 * Trimmed field values, null for a blank field.
	 */
	private String[] fields;
	/**
	 * Constructor.
	 * 
	 * @param key The entry key, without trailing blanks.
	 * @param statusCode The status code ("" when blank).
	 * @param fields The field values (null for a blank field).
	 */
	public ArcDicEntry(String key, String statusCode, String[] fields)
	{
		this.key = key;
		this.statusCode = statusCode;
		this.fields = fields;
	}
	public String getKey()
	{
		return key;
	}
	/**
	 * @return The status code, e.g. "OBS" for obsolete, never null ("" when blank).
	 */
	public String getStatusCode()
	{
		return statusCode;
	}
	/**
	 * @return The field value, null when the field is blank or beyond the entry.
	 */
	public Object getField(int i)
	{
		// Entries with fewer fields than the dictionary declares answer null for the missing ones.
		return i < fields.length ? fields[i] : null;
	}
	public String getFieldString(int i)
	{
		// The fields are stored as strings, so the cast holds for every stored value.
		return (String) getField(i);
	}
	/**
	 * A blank field throws NumberFormatException: test getField(i) first.
	 */
	public int getFieldInt(int i)
	{
		// Also throws for a value that is not a whole decimal number.
		return Integer.parseInt(getFieldString(i));
	}
	/**
	 * @return The last field, which every dictionary uses for the expansion.
	 */
	public String getExpansion()
	{
		// An entry without fields has no expansion and answers null.
		return fields.length > 0 ? fields[fields.length - 1] : null;
	}
	public String toString()
	{
		// For example, key "AB", a blank status and fields {"X", null} print as "AB [] | X | ".
		StringBuffer sb = new StringBuffer(key).append(" [").append(statusCode).append(']');
		for (int i = 0; i < fields.length; i++)
			sb.append(" | ").append(fields[i] == null ? "" : fields[i]);
		return sb.toString();
	}
}
