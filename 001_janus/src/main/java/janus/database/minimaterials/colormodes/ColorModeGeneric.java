/*
 * Two-color mode that works for any state, green for isotopic and red for natural. The mode name
 * is either given directly or taken in upper case from a category id.
 */
package janus.database.minimaterials.colormodes;

import janus.database.CategoryId;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

public class ColorModeGeneric extends ColorMode {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  /* Constructors/destructor *******************************************************************/

  public ColorModeGeneric(String name) {
    super(
        name
       ,new Color[] {Color.green, Color.red}
       ,new String[] {"Isotopic", "Natural"}
    );
  }

  public ColorModeGeneric(CategoryId catId) {
    this(catId.getName().toUpperCase());
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return true;
  }

  public Color getStateColor(MiniMaterialState miniMatState) {
    // Index 1 pairs with red and "Natural", and index 0 with green and "Isotopic", in the
    // constructor's arrays.
    return miniMatState.isNatural() ? this.getColor(1) : this.getColor(0);
  }

}
