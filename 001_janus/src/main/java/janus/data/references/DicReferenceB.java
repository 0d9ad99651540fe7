/*
 * Book reference: the book code from dictionary 207, plus the volume, part, page and paper stored
 * by AbstractDicReferenceVolume.
 */
package janus.data.references;

import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ReferenceType;

/**
 * A book (B) reference: Code,Volume,(Part),Page(Paper#).
 * <br>Class stable over serialisation.
 */
public class DicReferenceB extends AbstractDicReferenceVolume
{
	public static final long serialVersionUID = 5350643909130537284L;
	/**
	 * Parsed from the leading field of referenceString.
	 */
	private BookCode bookCode;
	public DicReferenceB(String referenceString, ReferenceType referenceType, BookCode bookCode, String volume,
	        String part, String page, String paper)
	{
		super(referenceString, referenceType, volume, part, page, paper);
		this.bookCode = bookCode;
	}
	public BookCode getBookCode()
	{
		return bookCode;
	}
}
