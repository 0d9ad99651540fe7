/*
 * Looks up report codes by key: getEntryAdapter wraps the entry found by getEntry in a new
 * ReportCode, and getReportCode casts the result back to ReportCode for callers.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The reports dictionary, 6. Codes shorter than 11 characters end with a hyphen.
 */
public class DicReportCodes extends ArcDicAdapter
{
	public DicReportCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public ReportCode getReportCode(String key)
	{
		return (ReportCode) getEntryAdapter(key);
	}
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new ReportCode(getEntry(key));
	}
}
