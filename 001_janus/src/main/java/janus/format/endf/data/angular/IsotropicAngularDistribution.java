/*
 * Builds the isotropic distribution as a constant 0.5 over E in [1e-5, 2e7] and mu in [-1, 1], so
 * that at every E it integrates to 1 over mu.
 */
package janus.format.endf.data.angular;

import janus.data.Variable;
import janus.data.calculus.ConstantFunction;
import janus.math.DoubleRange;

/**
 * Isotropic angular distribution (MF4 LI=1): f(E, mu) = 1/2 at every incident energy.
 */
public class IsotropicAngularDistribution extends AbstractAngularDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public IsotropicAngularDistribution(int LCT) {
		// The section gives no incident energies: E spans 1e-5 to 2e7 eV, as for the photons.
		super(LCT, new ConstantFunction(new Variable[] { Variable.E, Variable.MU }, new DoubleRange[] { new DoubleRange(1e-5, 2e7),
				new DoubleRange(-1., 1.) }, 0.5));
	}

	public String getRepresentationName() {
		return "Isotropic";
	}
}
