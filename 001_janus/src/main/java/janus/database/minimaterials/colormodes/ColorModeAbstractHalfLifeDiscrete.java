package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 *  See ColorMode class documentation for color mode description
 *
 */
public abstract class ColorModeAbstractHalfLifeDiscrete extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;
    /** Tbounds definition */
    private static final double[] BOUNDS = {
        1e-3, 1, 120, 3600, 24*3600, 3.15569259747e7, 3.15569259747e16
    };

    protected ColorModeAbstractHalfLifeDiscrete(final String stableLabel) {
        super("HALF-LIFE",
                new Color[] {
                            new Color(200, 100, 0), Color.red, Color.orange, Color.yellow, Color.green, Color.blue, Color.magenta, Color.black, Color.white
                        },
                new String[] {
                    "        T < 1ms", "1ms  <= T < 1s", "1s   <= T < 2min", "2min <= T < 1h", "1h   <= T < 1d", "1d   <= T < 1y", "1y   <= T < 1Gy", stableLabel, "Unknown"
                } );
    }

    public Color getStateColor(MiniMaterialState matState) {

        double hl = getHalfLife(matState);

        // NaN and stable are tested first. The stable test also takes every value at or above the
        // last bound.
        if (Double.isNaN(hl))
        {
            return getColor(8);
        }
        else if (Double.isInfinite(hl) || hl >= BOUNDS[6])
        {
            return getColor(7);
        }
        // Negative and sub-millisecond values all take color 0.
        if (hl < BOUNDS[0])
        {
            return getColor(0);
        }
        else if (hl > BOUNDS[6])
        {
            return getColor(7);
        }
        // Bounds are in seconds, matching the labels 1ms to 1Gy. A value in [BOUNDS[i],
        // BOUNDS[i+1]) takes color i+1, its legend band; for example, 60 s lies in [1, 120)
        // and takes color 2. Index 7 (stable) is never reached here.
        for (int i = 0; i < BOUNDS.length-1; i++)
        {
            if (BOUNDS[i] <= hl && hl < BOUNDS[i+1])
            {
                return getColor(i+1);
            }
        }
        throw new IllegalStateException("Half-life range not found");
    }

    /**
     * @param matState the radioactive mini material state
     * @return the half-life for the given radioactive mini material
     */
    protected abstract double getHalfLife(MiniMaterialState matState);
}
