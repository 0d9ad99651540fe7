/*
 * Energy-angle representation for discrete two-body recoils that holds no data. It passes an empty
 * dimension array, LCT and A to AbstractEnergyAngleDistribution, leaves function null and reports
 * zero variables.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;

public class DiscreteTwoBodyRecoils
    extends AbstractEnergyAngleDistribution {

  // --------------------------------------------------------------------------
  // CONSTRUCTORS
  // --------------------------------------------------------------------------

  public DiscreteTwoBodyRecoils(int LCT, int A) {
    super(new VariableDimension[0], LCT, A);
    // There is no function to evaluate, which matches the empty dimension array and getNbVariables
    // returning 0.
    this.function = null;
  }

  // --------------------------------------------------------------------------
  // ATTRIBUTES
  // --------------------------------------------------------------------------
  // Defined in super class

  // --------------------------------------------------------------------------
  // SERIALIZATION
  // --------------------------------------------------------------------------

  public static final long serialVersionUID = 5350643909130537284L;

  // -------------------------------------------------------------------------

  public int getNbVariables() {
    return 0;
  }

  public String getRepresentationName() {
    return "Discrete Two-Body Recoils";
  }

}
