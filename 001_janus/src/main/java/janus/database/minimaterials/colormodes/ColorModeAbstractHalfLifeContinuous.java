/*
 * Colors a mini-material by half-life on one continuous scale. Subclasses supply the value through
 * getHalfLife. getStateColor maps NaN to Unknown and either infinity to Stable, puts values below
 * 1e-3 or above 3.15569259747e16 on the two end colors, and passes everything else to a log-scale
 * gradient between colors 1 and 2.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

/**
 *  See ColorMode class documentation for color mode description
 *
 */
public abstract class ColorModeAbstractHalfLifeContinuous extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;
    // Tbounds definition
    /** first bound limit */
    private static final double MIN_BOUND = 1e-3;
    
    /** second bound limit */
    private static final double MAX_BOUND = 3.15569259747e16;

    protected ColorModeAbstractHalfLifeContinuous() {
        super("HALF-LIFE (continuous)",
                new Color[] {
                            new Color(200, 100, 0), Color.red, Color.blue.darker(), Color.blue.darker().darker(), Color.black, Color.white
                        },
                new String[] {
                    "T < 1ms", "T = 1ms", "T = 1Gy", "T > 1Gy", "Stable", "Unknown"
                } );
        }

    public Color getStateColor(MiniMaterialState matState) {
        
        double hl = getHalfLife(matState);

        // NaN is tested first because every comparison with NaN is false, so it would otherwise
        // fall through to the gradient.
        if (Double.isNaN(hl))
        {
            return getColor(5);
        }
        else if (Double.isInfinite(hl))
        {
            return getColor(4);
        }
        if (hl < MIN_BOUND)
        {
            return getColor(0);
        }
        else if (hl > MAX_BOUND)
        {
            return getColor(3);
        }
        Color col1 = getColor(1);
        Color col2 = getColor(2);
        if (null != col1 && null != col2)
        {
            // The logs of the bounds and of the value are passed, so position is measured on a log
            // axis. For 1 s, ln 1 = 0 lies about 15% of the way from ln 1e-3 ≈ -6.9 to ln 3.16e16
            // ≈ 38.0. Values equal to a bound also arrive here.
            return ColorToolbox.rgbGradient(Math.log(MIN_BOUND), col1, Math.log(MAX_BOUND), col2, Math.log(hl));
        }
        else
        {
            // Reached only when setColor has stored null at index 1 or 2.
            return null;
        }
    }

    protected abstract double getHalfLife(MiniMaterialState col);
}
