/*
 * Colors a Nubase state by its mass excess. Seven fixed bounds split the values into eight ranges
 * shaded from blue to red, and white marks an unknown value. getStateColor tests the lowest and
 * highest bounds first, then scans the inner intervals, so each index it returns follows the order
 * of the constructor's colors and labels. Only Nubase states are supported, and the cast relies on
 * support being tested first.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

import java.awt.Color;

public class ColorModeNubaseMassExcess extends ColorMode {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  public static final ColorModeNubaseMassExcess instance = new ColorModeNubaseMassExcess();

  /**
   * Must stay in ascending order, because the scan below finds a range only by comparing
   * neighbouring bounds. BOUNDS.length+1 ranges plus the unknown slot make the nine palette
   * entries.
   */
  private static final double[] BOUNDS = new double[] {
     -89000., -86000., -75000., -63000., -49000., -21000., 20000.
  };

  /* Constructors/destructor *******************************************************************/

  private ColorModeNubaseMassExcess() {
    super(
        "MASS EXCESS"
       ,new Color[] {
           new Color(  0,  0,255)
          ,new Color( 36,  0,218)
          ,new Color( 72,  0,182)
          ,new Color(109,  0,145)
          ,new Color(145,  0,109)
          ,new Color(182,  0, 72)
          ,new Color(218,  0, 36)
          ,new Color(254,  0,  0)
          ,Color.white
       }
       ,new String[] {
           "          M < -89000"
          ,"-89000 <= M < -86000"
          ,"-86000 <= M < -75000"
          ,"-75000 <= M < -63000"
          ,"-63000 <= M < -49000"
          ,"-49000 <= M < -21000"
          ,"-21000 <= M <  20000"
          ," 20000 <= M"
          ,"Unknown"
       }
    );
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeNubaseMassExcess.instance;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return (miniMatState instanceof NubaseMiniMaterialState);
  }

  public Color getStateColor(MiniMaterialState miniMatState) {
    NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
    if (matState.getMassExcess()==null) {
      return getColor(8);
    } else {
      double massExcess = matState.getMassExcess().doubleValue();
      if (massExcess<=BOUNDS[0]) {
        return getColor(0);
      } else if (massExcess>=BOUNDS[BOUNDS.length-1]) {
        // BOUNDS.length is 7, the index of the last, highest range.
        return getColor(BOUNDS.length);
      } else {
        // Each inner value lies in [BOUNDS[i-1], BOUNDS[i]) for exactly one i from 1 to 6. For
        // example, -80000 lies between -86000 and -75000 and gets index 2. A NaN mass excess fails
        // every comparison and reaches the exception.
        for (int i=1; i<BOUNDS.length; i++) {
          if (BOUNDS[i-1]<=massExcess && BOUNDS[i]>massExcess) {
            return getColor(i);
          }
        }
      }
      throw new IllegalStateException("Mass excess range not found for "+massExcess);
    }
  }

 }
