/*
 * Journal and journal-abstract reference: the journal code from dictionary 5 plus the volume,
 * issue (held as part), page and paper stored by AbstractDicReferenceVolume.
 */
package janus.data.references;

import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;

/**
 * A journal (J) or journal abstract (K) reference: Code,Volume,(Issue#),Page(Paper#).
 * <br>Class stable over serialisation.
 */
public class DicReferenceJK extends AbstractDicReferenceVolume
{
	public static final long serialVersionUID = 5350643909130537284L;
	/**
	 * Parsed from the leading field of referenceString.
	 */
	private JournalCode journalCode;
	public DicReferenceJK(String referenceString, ReferenceType referenceType, JournalCode journalCode, String volume,
	        String part, String page, String paper)
	{
		super(referenceString, referenceType, volume, part, page, paper);
		this.journalCode = journalCode;
	}
	public JournalCode getJournalCode()
	{
		return journalCode;
	}
}
