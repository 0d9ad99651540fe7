/*
 * Adds the parts shared by journal, book and conference references to the raw text and type kept
 * by AbstractDicReference. The constructor only stores the values; nothing checks that they agree
 * with referenceString.
 */
package janus.data.references;

import janus.data.dictionaries.references.ReferenceType;

/**
 * A reference to a volume of a coded publication (journal, book, conference): volume, part,
 * page and paper number, each null when absent.
 * <br>Class stable over serialisation.
 */
public abstract class AbstractDicReferenceVolume extends AbstractDicReference
{
	public static final long serialVersionUID = 5350643909130537284L;
	private String volume;
	private String part;
	private String page;
	private String paper;
	/**
	 * Any of volume, part, page and paper may be null when the reference lacks it.
	 */
	protected AbstractDicReferenceVolume(String referenceString, ReferenceType referenceType, String volume,
	                                     String part, String page, String paper)
	{
		super(referenceString, referenceType);
		this.volume = volume;
		this.part = part;
		this.page = page;
		this.paper = paper;
	}
	public String getVolume()
	{
		return volume;
	}
	/**
	 * @return The issue number (journals) or the part (books, conferences).
	 */
	public String getPart()
	{
		return part;
	}
	public String getPage()
	{
		return page;
	}
	public String getPaper()
	{
		return paper;
	}
}
