/*
 * Base of the codes held in a coded information: each code gives its text through getCode and
 * passes itself to a visitor, so callers branch on the kind of code without casts.
 */
package janus.format.exfor.data;

import java.io.Serializable;

/**
 * One code of a coded information: an author, a dictionary code...
 */
public abstract class EXFOR_BIBAbstractCode implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	public abstract void accept(EXFOR_BIBAbstractCodeVisitor visitor);

	/**
	 * The code as written in the file (normalized for authors).
	 */
	public abstract String getCode();
}
