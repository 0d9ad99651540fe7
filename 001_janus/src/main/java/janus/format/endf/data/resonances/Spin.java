/*
 * Holds a nuclear spin stored as twice its value, so integer and half-integer spins compare, hash
 * and print exactly.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class Spin implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;	
	
	// The spin passed as multiplied by 2
	private final int spinX2;
	
	public Spin(int spinX2) {
		this.spinX2=spinX2;
	}

	/**
	 * Doubles the decimal and requires an exact int: 1.5 gives 3, while 0.25 gives 0.5 and raises
	 * ENDF_Exception.
	 */
	public static Spin parse(BigDecimal bd) throws ENDF_Exception {
		BigDecimal bd2=bd.multiply(new BigDecimal("2"));
		try {
		    return new Spin(bd2.intValueExact());
		}
		catch (ArithmeticException e) {
		    throw new ENDF_Exception("Spin is not a fraction of 2","spin="+bd);
		}
	}

	public boolean equals(Object o) {
		if (o==null) return false;
		if (!(o instanceof Spin)) return false;
		Spin other=(Spin)o;
		return this.spinX2==other.spinX2;
	}
	
	public int hashCode() {
		return 7*spinX2;
	}

	public double doubleValue() {
		return ((double)spinX2)/2.0;
	}
	
	/**
	 * Even doubled values print as integers (4 gives "2"), and odd ones print as halves (3 gives
	 * "3/2").
	 */
	public String toString() {
		if (spinX2%2 == 0) {
			return Integer.toString(spinX2/2);
		}
		else {
			return Integer.toString(spinX2)+"/2";
		}
	}
	
}
