/*
 * Isotropic photon angular distribution built from a CONT record. C2 becomes the level energy and
 * C1 the gamma energy, in that order, and the function is a constant over fixed ranges of E and
 * MU.
 */
package janus.format.endf.data.photonproduction;

import janus.data.Variable;
import janus.data.calculus.ConstantFunction;
import janus.format.endf.records.ENDF_CONT;
import janus.math.DoubleRange;

public class PhotonAngDistIsotropic extends PhotonAngDistAbstract {
  public static final long serialVersionUID = 5350643909130537284L;

  public PhotonAngDistIsotropic(final ENDF_CONT cont) {
    super(cont.getC2(), cont.getC1());
    // The value 0.5 over MU from -1 to 1 integrates to 0.5 × 2 = 1, so the distribution is
    // normalized. E spans 1e-5 to 2e7 eV.
    function = new ConstantFunction(new Variable[] { Variable.E, Variable.MU }, new DoubleRange[] { new DoubleRange(1e-5, 2e7), new DoubleRange(-1.0, 1.0) }, 0.5);
  }

  protected String getRepresentationName() {
    return "Isotropic";
  }
  
}
