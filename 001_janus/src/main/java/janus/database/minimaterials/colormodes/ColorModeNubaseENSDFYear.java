/*
 * Colors a Nubase state by its ENSDF archival year on a blue-to-green gradient, with one color for
 * each year from 1982 through 2003, plus white for states never archived. Two static helpers build
 * the palette and the legend with the same indexing: index y-1982 is year y, and the last index is
 * "Not archived". getStateColor clamps years outside the range onto the end colors. Only Nubase
 * states are supported.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.NubaseMiniMaterialState;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

public class ColorModeNubaseENSDFYear extends ColorMode {

  /* Public attributes *************************************************************************/

  public static final long serialVersionUID = 5350643909130537284L;

  private static final int YEAR_OLDEST = 1982;
  private static final int YEAR_NEWEST = 2003;
  private static final Color COL_OLDEST = Color.blue;
  private static final Color COL_NEWEST = Color.green;
  private static final Color COL_NOTARCHIVED = Color.white;

  /**
   * Must stay below the color constants. Static fields initialize in textual order, and
   * generateColors reads COL_OLDEST, COL_NEWEST and COL_NOTARCHIVED, which would still be null if
   * this line came first.
   */
  public static final ColorModeNubaseENSDFYear instance = new ColorModeNubaseENSDFYear();

  /* Constructors/destructor *******************************************************************/

  private ColorModeNubaseENSDFYear() {
    super(
        "ENSDF ARCHIVAL YEAR"
       ,generateColors()
       ,generateDescriptions()
        
    );
  }

  /* Ensures uniqueness after deserialization */
  protected Object readResolve() {
    return ColorModeNubaseENSDFYear.instance;
  }

  private static Color[] generateColors() {
    // 22 years from 1982 to 2003 inclusive, plus one slot for "Not archived", gives 23 entries.
    Color[] cols = new Color[YEAR_NEWEST-YEAR_OLDEST+2];
    for (int y=YEAR_OLDEST; y<=YEAR_NEWEST; y++) {
      cols[y-YEAR_OLDEST] = ColorToolbox.rgbGradient(
                                 YEAR_OLDEST
                                ,ColorModeNubaseENSDFYear.COL_OLDEST
                                ,YEAR_NEWEST
                                ,ColorModeNubaseENSDFYear.COL_NEWEST
                                ,y
                              );
    }
    cols[cols.length-1] = ColorModeNubaseENSDFYear.COL_NOTARCHIVED;
    return cols;
  }

  private static String[] generateDescriptions() {
    String[] descrs = new String[YEAR_NEWEST-YEAR_OLDEST+2];
    for (int y=YEAR_OLDEST; y<=YEAR_NEWEST; y++) {
      descrs[y-YEAR_OLDEST] =  Integer.toString(y);
    }
    descrs[descrs.length-1] = "Not archived";
    return descrs;
  }

  /* Public methods ****************************************************************************/

  public boolean support(MiniMaterialState miniMatState) {
    return miniMatState instanceof NubaseMiniMaterialState;
  }

  public Color getStateColor(MiniMaterialState miniMatState) {
    NubaseMiniMaterialState matState = (NubaseMiniMaterialState) miniMatState;
    int year = matState.getEnsdfArchivalYear();
    // A negative year marks a state with no archival year and gets the last, white entry. Years
    // before 1982 take the oldest color, and years after 2003 take the newest color at index
    // nbColors-2. For example, 1990 maps to index 8.
    if (year<0) {
      return getColor(this.getNbColors() - 1);
    } else if (year<ColorModeNubaseENSDFYear.YEAR_OLDEST) {
      return getColor(0);
    } else if (year>ColorModeNubaseENSDFYear.YEAR_NEWEST) {
      return getColor(this.getNbColors()-2);
    } else {
      return getColor(year-ColorModeNubaseENSDFYear.YEAR_OLDEST);
    }
  }
  
 }
