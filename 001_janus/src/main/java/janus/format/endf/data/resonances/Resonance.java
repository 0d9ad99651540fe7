/*
 * One resonance as callers use it: its energy Er, its cross section at temperature T, and its
 * table cells.
 */
package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

public interface Resonance extends Serializable {

	public static final long serialVersionUID = 5350643909130537284L;	

	public BigDecimal getEr();
	public Object[] getCells(double T);
	public double getSigma(double T);

}
