package janus.format.endf.records;

/**
 * <code>ENDF_Directory</code> describes the directory
 * of the ENDF file that is filled in MT=451 section.
 */

public class ENDF_Directory extends ENDF_Record
{
	private ENDF_DIR[] entries;
	private int readIndex;

	/**
	 * Constructs an ENDF Directory from an array of ENDF directory entries.
	 */
	public ENDF_Directory(ENDF_DIR[] entries)
	{
		this.entries = entries;
		// Reading starts at the first entry.
		readIndex = 0;
	}

	/*
	 * Gets the directory entries.
	 */
	public ENDF_DIR[] getEntries()
	{
		return this.entries;
	}

	/**
	 * @see java.lang.Object#toString
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Directory : (size = " + entries.length + ")\n");
		for (int i = 0; i < entries.length; i++)
			sb.append(entries[i]).append("\n");
		return sb.toString();
	}
	
	/**
	 * Indicates that we can read more entries from this directory.
	 */
	public boolean hasMoreEntries()
	{
		return readIndex < entries.length;
	}
	
	/**
	 * Switches to the next entry in this directory.
	 */
	public void nextEntry()
	{
		// Advances without a limit, so calling it past the last entry puts every getCurrentEntry
		// method out of range.
		readIndex++;
	}

	/**
	 * Gets MF value of the entry to be read.
	 */
	public int getCurrentEntryMF()
	{
		// Indexes the array unchecked, so call only while hasMoreEntries() is true; past the end
		// this throws ArrayIndexOutOfBoundsException, as do the other getCurrentEntry methods.
		return entries[readIndex].getMF();
	}

	/**
	 * Gets MOD value of the entry to be read.
	 */
	public int getCurrentEntryMOD()
	{
		return entries[readIndex].getMOD();
	}

	/**
	 * Gets MT value of the entry to be read.
	 */
	public int getCurrentEntryMT()
	{
		return entries[readIndex].getMT();
	}
	
	/**
	 * Gets NC value of the entry to be read.
	 */
	public int getCurrentEntryNC()
	{
		return entries[readIndex].getNC();
	}
	
}
