/*
 * Builds the tabulated representation as an ENDF_Tabulated2 over E and MU whose records are read
 * as ENDF_Tabulated1. tabulated is package visible so MixedAngularDistribution reuses it for its
 * high energies.
 */
package janus.format.endf.data.angular;

import janus.data.Function;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;

/**
 * Tabulated angular distribution (MF4 LTT=2): for each incident energy E (the C2 of a TAB1) the
 * pairs (mu, f) with their interpolation laws; between two energies the values are interpolated
 * with the laws of the TAB2.
 */
public class TabulatedAngularDistribution extends AbstractAngularDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public TabulatedAngularDistribution(int LCT, ENDF_TAB2 tab2tab1) throws ENDF_Exception {
		super(LCT, tabulated(tab2tab1));
	}

	public String getRepresentationName() {
		return "Tabulated";
	}

	static Function tabulated(ENDF_TAB2 tab2tab1) throws ENDF_Exception {
		// TAB1 records need no specific parameters; a record of another type makes ENDF_Tabulated2
		// throw ENDF_Exception.
		return new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, tab2tab1, new Class[] { ENDF_Tabulated1.class }, new Object[0]);
	}
}
