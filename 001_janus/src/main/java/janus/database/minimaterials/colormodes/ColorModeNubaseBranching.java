/*
 * Branching color mode for Nubase states. The parent class's shared branching coloring is fed the
 * state's main decay type through getBranching. support accepts only NubaseMiniMaterialState, and
 * getBranching casts without checking, so it depends on support being tested first. One shared
 * instance is used.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

public class ColorModeNubaseBranching extends ColorModeAbstractBranching {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  public static final ColorModeNubaseBranching instance = new ColorModeNubaseBranching();

  /* Constructors/destructor *******************************************************************/

  private ColorModeNubaseBranching() {
    super();
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeNubaseBranching.instance;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return (miniMatState instanceof NubaseMiniMaterialState);
  }

  protected int getBranching(MiniMaterialState miniMatState) {
    NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
    return matState.getMainDecayType();
  }

}
