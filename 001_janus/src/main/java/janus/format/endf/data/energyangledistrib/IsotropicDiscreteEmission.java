/*
 * Represents a product of MF6 LAW=3 with no x dimensions, zero variables and only a display name;
 * no function is set.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;

/**
 * Isotropic discrete emission (MF6 LAW=3): the product is emitted isotropically in the center of
 * mass with the energy of the two-body kinematics; there is no function to show.
 */
public class IsotropicDiscreteEmission extends AbstractEnergyAngleDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public IsotropicDiscreteEmission(int LCT, int A) {
		// The empty dimension array matches getNbVariables returning 0.
		super(new VariableDimension[0], LCT, A);
	}

	public int getNbVariables() {
		return 0;
	}

	public String getRepresentationName() {
		return "Isotropic discrete emission";
	}
}
