/*
 * Thesis, private communication or preprint reference: an author and an optional page, stored next
 * to the raw text and type kept by AbstractDicReference.
 */
package janus.data.references;

import janus.data.dictionaries.references.ReferenceType;

/**
 * A thesis (T), private communication (W) or preprint (X) reference: Author,Page. The page is
 * null when absent.
 * <br>Class stable over serialisation.
 */
public class DicReferenceTWX extends AbstractDicReference
{
	public static final long serialVersionUID = 5350643909130537284L;
	private String author;
	private String page;
	/**
	 * The author is stored as given; only the page is documented as possibly null.
	 */
	public DicReferenceTWX(String referenceString, ReferenceType referenceType, String author, String page)
	{
		super(referenceString, referenceType);
		this.author = author;
		this.page = page;
	}
	public String getAuthor()
	{
		return author;
	}
	public String getPage()
	{
		return page;
	}
}
