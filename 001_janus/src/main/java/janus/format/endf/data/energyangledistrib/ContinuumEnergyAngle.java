/*
 * Wraps a function of E, E' and mu that is already built for MF6 LAW=1, with a name given by the
 * caller, so it can be plotted and tabled like the other distributions.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Function;
import janus.view.plot.PlotProducer;
import janus.view.table.TableProducer;

/**
 * Continuum energy-angle distribution (MF6 LAW=1) f(E, E', mu): Legendre coefficients, Kalbach-Mann
 * systematics or tabulated angular distributions for each outgoing energy E'.
 */
public class ContinuumEnergyAngle extends AbstractEnergyAngleDistribution implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	private final String representationName;

	/**
	 * @param function a function of E, E' and mu
	 */
	public ContinuumEnergyAngle(int LCT, int A, Function function, String representationName) {
		// The x dimensions follow the variables of the given function, while getNbVariables always
		// reports 3.
		super(buildXDimensions(function.getVariables()), LCT, A);
		this.function = function;
		this.representationName = representationName;
	}

	public int getNbVariables() {
		return 3;
	}

	public String getRepresentationName() {
		return representationName;
	}
}
