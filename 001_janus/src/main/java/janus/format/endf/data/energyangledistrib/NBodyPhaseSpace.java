/*
 * Keeps APSX and NPSX from the CONT of a MF6 LAW=6 subsection only to show them in the
 * representation name; the distribution has no variables.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;
import janus.format.endf.records.ENDF_CONT;
import janus.math.bd.BigDecimal;

/**
 * N-body phase-space distribution (MF6 LAW=6): NPSX particles sharing the energy, APSX being their
 * total mass ratio. The distribution depends on the reaction Q value, so there is no function to
 * show.
 */
public class NBodyPhaseSpace extends AbstractEnergyAngleDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	private final BigDecimal APSX;
	private final int NPSX;

	/**
	 * @param cont APSX in C1, NPSX in N2
	 */
	public NBodyPhaseSpace(int LCT, int A, ENDF_CONT cont) {
		super(new VariableDimension[0], LCT, A);
		APSX = cont.getC1();
		NPSX = cont.getN2();
	}

	public int getNbVariables() {
		return 0;
	}

	public String getRepresentationName() {
		// The name is the only place where APSX and NPSX are used.
		return "N-body phase-space (NPSX=" + NPSX + ", APSX=" + APSX + ")";
	}
}
