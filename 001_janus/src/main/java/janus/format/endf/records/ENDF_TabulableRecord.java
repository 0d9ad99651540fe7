/*
 * Declares the six header fields, two decimals and four integers, that a record must expose so a
 * TAB2 reader can take it as one of its NZ records; each subclass supplies them from its own
 * content.
 */
package janus.format.endf.records;

import janus.math.bd.BigDecimal;

/**
 * A record that can be one of the NZ records of a TAB2 (LIST, TAB1 or TAB2). Its C2 holds the
 * value of the TAB2 variable it stands for.
 */
public abstract class ENDF_TabulableRecord extends ENDF_Record {
	private static final long serialVersionUID = 5350643909130537284L;

	public abstract BigDecimal getC1();

	public abstract BigDecimal getC2();

	public abstract int getL1();

	public abstract int getL2();

	public abstract int getN1();

	public abstract int getN2();
}
