/*
 * Serializable base type shared by all ENDF record classes; it holds no state.
 */
package janus.format.endf.records;

import java.io.Serializable;

/**
 * Base of the records of an ENDF file.
 */
public abstract class ENDF_Record implements Serializable {
	private static final long serialVersionUID = 5350643909130537284L;
}
