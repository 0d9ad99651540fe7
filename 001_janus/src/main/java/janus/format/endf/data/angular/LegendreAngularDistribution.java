/*
 * Builds the Legendre representation: the TAB2 of LISTs goes to LegendreBase.series, which yields
 * an ENDF_Tabulated2 over E and MU.
 */
package janus.format.endf.data.angular;

import janus.format.endf.data.LegendreBase;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;

/**
 * Angular distribution given by Legendre coefficients (MF4 LTT=1): for each incident energy E (the
 * C2 of a LIST) the coefficients a1..aNL, a0 being 1, and f(E, mu) = sum (2l+1)/2 al Pl(mu).
 * Between two energies the values are interpolated with the laws of the TAB2.
 */
public class LegendreAngularDistribution extends AbstractAngularDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public LegendreAngularDistribution(int LCT, ENDF_TAB2 tab2list) throws ENDF_Exception {
		// true prepends a0 = 1, and 0 takes every value of each list as a coefficient.
		super(LCT, LegendreBase.series(tab2list, true, 0));
	}

	public String getRepresentationName() {
		return "Legendre";
	}
}
