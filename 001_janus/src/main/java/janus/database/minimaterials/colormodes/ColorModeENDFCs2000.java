/*
 * Singleton mode coloring cross-section mini-materials by their 2200 value. NaN is shown as not
 * available, values below 1 or above 1e6 take the end colors, and the rest are placed on a
 * log-scale gradient between colors 1 and 2, matching the barn labels.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFCs2000 extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;
    private static final double MIN_BOUND = 1;

    private static final double MAX_BOUND = 1e+6;

    public static final ColorModeENDFCs2000 instance = new ColorModeENDFCs2000();

    private ColorModeENDFCs2000() {
        super("SIGMA(2200) (continuous)",
                new Color[] {
                    Color.cyan.brighter(), Color.cyan, Color.blue.darker(), Color.blue.darker().darker(), Color.white
                },
                new String[] {
                    "cs(2200) < 1 barn ", "cs(2200) = 1 barn ", "cs(2200) = 1E6 barns ",
                    "cs(2200) > 1E6 barns ", "cs(2200) not available "
                } );
    }

    // To preserve the  singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        
        return col instanceof CrossMiniMaterialState;
    }

    public Color getStateColor(MiniMaterialState matState) {
        
        // Callers are expected to check support first; other state types fail this cast.
        CrossMiniMaterialState nuclide = (CrossMiniMaterialState) matState;
        double cs2200 = nuclide.getCs2200();

        // NaN is tested before the bounds because both bound comparisons are false for it.
        if (Double.isNaN(cs2200))
        {
            return getColor(4);
        }
        else if (cs2200 < MIN_BOUND)
        {
            return getColor(0);
        }
        else if (cs2200 > MAX_BOUND)
        {
            return getColor(3);
        }
        Color col1 = getColor(1);
        Color col2 = getColor(2);
        if (null != col1 && null != col2)
        {
            // ln 1 = 0 and ln 1e6 ≈ 13.8, so 1000 barns (ln ≈ 6.9) sits halfway along the log
            // axis. Values exactly equal to either bound also end up here.
            return ColorToolbox.rgbGradient(Math.log(MIN_BOUND), col1, Math.log(MAX_BOUND), col2, Math.log(cs2200));
        }
        else
        {
            // Reached only if setColor has stored null at index 1 or 2.
            return null;
        }
    }
}
