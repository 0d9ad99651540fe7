/*
 * Holds the entries of one numbered ARCDIC dictionary in reading order, indexed by trimmed keys.
 * put, containsKey and getEntry all trim the key with trimKey, so lookups ignore trailing blanks.
 * dump prints a header built from the field names and then each entry through its toString.
 */
package janus.data.dictionaries;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ARCDIC dictionary: its entries by key, in the order they were read.
 * <br>Keys are compared without their trailing blanks, because they come from fixed-width
 * columns: "2FR CE " and "2FR CE" name the same entry.
 */
public class ArcDic
{
	private int number;
	private String name;
	private String[] fieldNames;
	/**
	 * Maps each trimmed key to its entry; insertion order gives the reading order that keyIterator
	 * and dump use.
	 */
	private Map entries = new LinkedHashMap();
	/**
	 * Constructor of an empty dictionary.
	 * 
	 * @param number The dictionary number, e.g. 5 for journals.
	 * @param name The dictionary name.
	 * @param fieldNames The names of the entries' fields, in field order.
	 */
	public ArcDic(int number, String name, String[] fieldNames)
	{
		this.number = number;
		this.name = name;
		this.fieldNames = fieldNames;
	}
	public int getNumber()
	{
		return number;
	}
	/**
	 * Adds an entry; an entry with the same key is replaced.
	 */
	public void put(ArcDicEntry entry)
	{
		// A key that differs only by trailing blanks replaces the earlier entry, which keeps its
		// original place in the order.
		entries.put(trimKey(entry.getKey()), entry);
	}
	public boolean containsKey(String key)
	{
		// A null key is answered as absent rather than passed to trimKey.
		return key != null && entries.containsKey(trimKey(key));
	}
	/**
	 * @return The entry of this key, null if unknown.
	 */
	public ArcDicEntry getEntry(String key)
	{
		return key == null ? null : (ArcDicEntry) entries.get(trimKey(key));
	}
	/**
	 * @return An iterator over the keys (String), in reading order.
	 */
	public Iterator keyIterator()
	{
		return entries.keySet().iterator();
	}
	/**
	 * Prints the dictionary, one entry a line.
	 */
	public void dump(PrintStream out)
	{
		out.print("Dictionary " + number + " " + name + ": key [status]");
		for (int i = 0; i < fieldNames.length; i++)
			out.print(" | " + fieldNames[i]);
		out.println();
		Iterator it = entries.values().iterator();
		while (it.hasNext())
			out.println(it.next());
	}
	/**
	 * Removes the trailing blanks of a key.
	 */
	static String trimKey(String key)
	{
		int end = key.length();
		// Only spaces are removed, and only at the end; leading blanks and other whitespace stay
		// in the key.
		while (end > 0 && key.charAt(end - 1) == ' ')
			end--;
		return key.substring(0, end);
	}
}
