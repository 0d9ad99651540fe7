/*
 * Builds short spin-parity labels for decay data, such as 3/2+ or 2-, from an exact spin and a
 * parity code.
 */
package janus.format.endf.data.decay;

import janus.math.bd.BigDecimal;

public class DecayToolbox {
	/**
	 * Any spin below this sentinel is treated as unknown.
	 */
	private static double SPIN_UNKNOWN_LIMIT = -10;



	public static String getFormattedSpinParityShort(BigDecimal spin, int parity) {
		StringBuffer sb = new StringBuffer();
		// An unknown spin with a parity of 0 gives Unkn, while an unknown spin with parity +1
		// gives ?+.
		if (  (parity == 0)
				&&  (spin.doubleValue() < SPIN_UNKNOWN_LIMIT)  ) {
			return "Unkn";
		} else {

			if (spin.doubleValue() < SPIN_UNKNOWN_LIMIT) {
				sb.append("?");
			} else {
				BigDecimal TWO = new BigDecimal("2");

				BigDecimal spin2 = spin.multiply(TWO);
				// Doubling turns half-integers into odd integers. Spin 1.5 gives 3 with remainder
				// 1, printed as 3/2, and spin 2 gives 4 with remainder 0, printed as 2.
				BigDecimal[] qr = spin2.divideAndRemainder(TWO);

				if (qr[1].signum() == 0) {
					sb.append(spin.intValueExact());	 // Integer
				} else if (qr[1].compareTo(BigDecimal.ONE)==0) {
					sb.append(spin2.intValueExact());	// Half integer 
					sb.append("/2");
				} else {
					sb.append(spin.toString());	 // we print what we have
				}


			}

			// Any parity other than -1 or +1, including 0, prints ±.
			switch (parity) {
			case -1:
				sb.append("-");
				break;
			case +1:
				sb.append("+");
				break;
			default:
				sb.append("±");
			}
		}
		return sb.toString();
	}

}
