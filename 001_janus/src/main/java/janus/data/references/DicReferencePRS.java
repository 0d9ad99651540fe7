/*
 * Report-style reference: the report code from dictionary 6, then its number, an optional volume
 * or part, the page and an optional work number. The constructor only stores these next to the raw
 * text and type kept by AbstractDicReference.
 */
package janus.data.references;

import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;

/**
 * A progress report (P), report (R) or conference report (S) reference:
 * Code-Number,(Volume/Part),Page(Work#). Absent parts are null.
 * <br>Class stable over serialisation.
 */
public class DicReferencePRS extends AbstractDicReference
{
	public static final long serialVersionUID = 5350643909130537284L;
	private ReportCode reportCode;
	/**
	 * The text after the report code's hyphen in the Code-Number field.
	 */
	private String number;
	/**
	 * Volume and part are kept as one string, unlike AbstractDicReferenceVolume, which splits
	 * them.
	 */
	private String volumePart;
	private String page;
	private String work;
	public DicReferencePRS(String referenceString, ReferenceType referenceType, ReportCode reportCode, String number,
	        String volumePart, String page, String work)
	{
		super(referenceString, referenceType);
		this.reportCode = reportCode;
		this.number = number;
		this.volumePart = volumePart;
		this.page = page;
		this.work = work;
	}
	public ReportCode getReportCode()
	{
		return reportCode;
	}
	public String getNumber()
	{
		return number;
	}
	public String getVolumePart()
	{
		return volumePart;
	}
	public String getPage()
	{
		return page;
	}
	public String getWork()
	{
		return work;
	}
}
