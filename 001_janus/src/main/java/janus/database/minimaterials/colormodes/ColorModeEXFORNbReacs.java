/*
 * Colors an EXFOR state by how many reactions it has, sorting the count into six bins that run
 * from dark red to bright red and then magenta. support admits only EXFORMiniMaterialState, and
 * getStateColor casts to that type without checking, so callers must test support first. One
 * shared instance is used.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.EXFORMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

public class ColorModeEXFORNbReacs extends ColorMode {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  public static final ColorModeEXFORNbReacs instance = new ColorModeEXFORNbReacs();

  /* Constructors/destructor *******************************************************************/

  private ColorModeEXFORNbReacs() {
    // The color and label arrays run in parallel, so index i of each describes the same bin, and
    // getStateColor picks its bin by those indices.
    super(
        "EXFOR nb. reactions"
       ,new Color[] {
           new Color(55,  0,  0)
          ,new Color(100,  0,  0)
          ,new Color(155,  0,  0)
          ,new Color(200,  0,  0)
          ,new Color(255,  0,  0)
          ,new Color(255,  0,  255)
       }
       ,new String[] {
           "   1"
          ,"   2"
          ," 3 - 5"
          ," 6 - 10"
          ,"11 - 100"
          ,"   > 100"
       }
    );
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeEXFORNbReacs.instance;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return (miniMatState instanceof EXFORMiniMaterialState);
  }

  public Color getStateColor(MiniMaterialState miniMatState) {
    EXFORMiniMaterialState matState = (EXFORMiniMaterialState) miniMatState;
    int nb = matState.getNumberOfReactions();

    // Each upper bound is inclusive, so 5 reactions fall in bin 2 ("3 - 5") and 101 in bin 5. A
    // count of zero or less also lands in bin 0.
    if (nb<=1) {
      return this.getColor(0);
    } else if (nb<=2) {
      return this.getColor(1);
    } else if (nb<=5) {
      return this.getColor(2);
    } else if (nb<=10) {
      return this.getColor(3);
    } else if (nb<=100) {
      return this.getColor(4);
    } else {
      return this.getColor(5);
    }
  }
  
}
