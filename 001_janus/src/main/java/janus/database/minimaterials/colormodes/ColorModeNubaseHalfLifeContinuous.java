/*
 * Continuous half-life color mode for Nubase states. getHalfLife turns the state's data into a
 * double that the parent class maps to a color. The result is positive infinity for main decay
 * type 20, NaN when no half-life is stored, and the stored half-life otherwise. support accepts
 * only Nubase states, and getHalfLife casts without checking.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

public class ColorModeNubaseHalfLifeContinuous extends ColorModeAbstractHalfLifeContinuous {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  public static final ColorModeNubaseHalfLifeContinuous instance = new ColorModeNubaseHalfLifeContinuous();

  /* Constructors/destructor *******************************************************************/

  private ColorModeNubaseHalfLifeContinuous() {
    super();
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeNubaseHalfLifeContinuous.instance;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return (miniMatState instanceof NubaseMiniMaterialState);
  }

  protected double getHalfLife(MiniMaterialState miniMatState) {
    NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
    // Main decay type 20 is shown with an infinite half-life
    if (matState.getMainDecayType()==20) {
      return Double.POSITIVE_INFINITY;
    } else if (matState.getHalfLife()==null) {
      return Double.NaN;
    } else {
      return matState.getHalfLife().doubleValue();
    }
  }

}
