/*
 * Parity color mode for Nubase states. The parent class's shared parity coloring receives the
 * state's integer parity through getParity. support accepts only NubaseMiniMaterialState, and
 * getParity casts without checking, so it depends on support being tested first.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

public class ColorModeNubaseParity extends ColorModeAbstractParity {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  public static final ColorModeNubaseParity instance = new ColorModeNubaseParity();

  /* Constructors/destructor *******************************************************************/

  private ColorModeNubaseParity() {
    super();
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeNubaseParity.instance;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return (miniMatState instanceof NubaseMiniMaterialState);
  }

  protected int getParity(MiniMaterialState miniMatState) {
    NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
    return matState.getParity();
  }

}
