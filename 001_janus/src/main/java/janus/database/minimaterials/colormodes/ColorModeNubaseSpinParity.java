/*
 * Spin-parity color mode for Nubase states. getSpinParity merges spin and parity into one signed
 * double for the parent class: the spin keeps its value for positive parity and is negated for
 * negative parity. A missing spin, a negative spin or a zero parity all give NaN. For example,
 * spin 2.5 with parity -1 yields -2.5.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

public class ColorModeNubaseSpinParity extends ColorModeAbstractSpinParity {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  public static final ColorModeNubaseSpinParity instance = new ColorModeNubaseSpinParity();

  /* Constructors/destructor *******************************************************************/

  private ColorModeNubaseSpinParity() {
    super();
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeNubaseSpinParity.instance;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return (miniMatState instanceof NubaseMiniMaterialState);
  }

  protected double getSpinParity(MiniMaterialState miniMatState) {
    NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
    if (matState.getSpin()==null) {
      return Double.NaN;
    } else if (matState.getSpin().doubleValue()<0.) {
      return Double.NaN;
    } else if (matState.getParity()==0) {
      return Double.NaN;
    } else {
      // Only the sign of the parity is used. Spin 0 with negative parity gives -0.0, which
      // compares equal to 0.0 under ==.
      if (matState.getParity()>0) {
        return matState.getSpin().doubleValue();
      } else {
        return -matState.getSpin().doubleValue();
      }
    }
  }

}
