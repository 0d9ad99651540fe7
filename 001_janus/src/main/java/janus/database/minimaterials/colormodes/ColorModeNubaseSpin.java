/*
 * Spin color mode for Nubase states. getSpin passes the parent class a double spin and uses -1 as
 * its single marker for missing data. Only Nubase states are supported, and the cast relies on
 * that.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

public class ColorModeNubaseSpin extends ColorModeAbstractSpin {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  public static final ColorModeNubaseSpin instance = new ColorModeNubaseSpin();

  /* Constructors/destructor *******************************************************************/

  private ColorModeNubaseSpin() {
    super();
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeNubaseSpin.instance;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return (miniMatState instanceof NubaseMiniMaterialState);
  }

  protected double getSpin(MiniMaterialState miniMatState) {
    NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
    // A null spin and any negative stored spin both become -1, so the parent cannot tell them
    // apart. The null test must come first because calling doubleValue on null would throw.
    if (matState.getSpin()==null) {
      return -1.;
    } else if (matState.getSpin().doubleValue()<0.) {
      return -1.;
    } else {
      return matState.getSpin().doubleValue();
    }
  }

}
