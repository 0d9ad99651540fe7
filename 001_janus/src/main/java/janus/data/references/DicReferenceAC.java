/*
 * Conference and conference-abstract reference: the conference code from dictionary 7 plus the
 * volume, part, page and paper stored by AbstractDicReferenceVolume.
 */
package janus.data.references;

import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.ReferenceType;

/**
 * A conference (C) or conference abstract (A) reference: Code,Volume,(Part),Page(Paper#).
 * <br>Class stable over serialisation.
 */
public class DicReferenceAC extends AbstractDicReferenceVolume
{
	public static final long serialVersionUID = 5350643909130537284L;
	/**
	 * The conference code is parsed from the leading field of referenceString.
	 */
	private ConferenceCode conferenceCode;
	public DicReferenceAC(String referenceString, ReferenceType referenceType, ConferenceCode conferenceCode, String volume,
	        String part, String page, String paper)
	{
		super(referenceString, referenceType, volume, part, page, paper);
		this.conferenceCode = conferenceCode;
	}
	public ConferenceCode getConferenceCode()
	{
		return conferenceCode;
	}
}
