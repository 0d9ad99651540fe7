/*
 * Holds a sign, +1 or -1, and parses it from a numeric field, rejecting any other value with an
 * ENDF_Exception. Because equals compares the sign, a parsed value equals PLUS or MINUS.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class Parity implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;
	public static final Parity PLUS = new Parity(1);
	public static final Parity MINUS = new Parity(-1);

	private final int p;

	private Parity(int p) {
		this.p = p;
	}

	public static Parity parse(BigDecimal bd) throws ENDF_Exception {
		try {
			// An ArithmeticException from intValueExact is reported as a non-integer parity. An
			// integer other than 1 or -1 is rejected by the next line.
			int p = bd.intValueExact();
			if(p == 1 || p == -1) return new Parity(p);
			else throw new ENDF_Exception("Unexpected parity value", "parity=" + bd);
		} catch(ArithmeticException x) {
			throw new ENDF_Exception("Parity is not an integer", "parity=" + bd);
		}
	}

	public boolean equals(Object o) {
		if(o == null) return false;
		if(!(o instanceof Parity)) return false;
		Parity other = (Parity)o;
		return p == other.p;
	}

	public int hashCode() {
		// PLUS hashes to 7 and MINUS to -7, consistent with equals comparing p.
		return 7 * p;
	}

	public String toString() {
		if(p == 1) return "+";
		if(p == -1) return "-";
		return "(" + Integer.toString(p) + ")";
	}
}
