/*
 * Base of every parsed reference: it keeps the reference type and the raw text that follows the
 * type, so toString can rebuild the whole coded reference. Subclasses add the fields parsed out of
 * that text.
 */
package janus.data.references;

import janus.data.dictionaries.references.ReferenceType;

import java.io.Serializable;

/**
 * A reference parsed by DicReferenceParser: its type and the coded text after the type.
 * <br>Class stable over serialisation.
 */
public abstract class AbstractDicReference implements Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	private String referenceString;
	/**
	 * Its key is written before the comma by toString, e.g. J for the reference J,PR,42,123.
	 */
	private ReferenceType referenceType;
	/**
	 * Constructor.
	 * 
	 * @param referenceString The reference text after the type and its comma, e.g. PR,42,123.
	 * @param referenceType The reference type.
	 */
	protected AbstractDicReference(String referenceString, ReferenceType referenceType)
	{
		this.referenceString = referenceString;
		this.referenceType = referenceType;
	}
	/**
	 * @return The reference text after the type and its comma, e.g. PR,42,123.
	 */
	public String getReferenceString()
	{
		return referenceString;
	}
	public ReferenceType getReferenceType()
	{
		return referenceType;
	}
	/**
	 * @return The whole coded reference, e.g. J,PR,42,123.
	 */
	public String toString()
	{
		// Only the stored text is used, so the parsed fields of subclasses have no effect on the
		// string produced.
		return referenceType.getKey() + "," + referenceString;
	}
}
