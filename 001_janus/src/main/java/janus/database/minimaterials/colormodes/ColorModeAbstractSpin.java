package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 *  See ColorMode class documentation for color mode description
 */
public abstract class ColorModeAbstractSpin extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;
    
    /** bounds definition */
    private static final double[] BOUNDS = {
        0, 1, 2, 3, 4, 5, 6
    };

    protected ColorModeAbstractSpin() {
        super("SPIN",
                new Color[] {
                            new Color(200, 100, 0), Color.red, Color.orange, Color.yellow, Color.green, Color.blue, new Color(170,0,255), Color.magenta, Color.white
                        },
                new String[] {
                    "    X  = 0", "0 < X <= 1", "1 < X <= 2", "2 < X <= 3", "3 < X <= 4", "4 < X <= 5", "5 < X <= 6", "6 < X", "Unknown"
                } );
        
    }

    public Color getStateColor(MiniMaterialState miniMatState) {
        
        double spin = getSpin(miniMatState);

        // Any negative spin is taken as unknown. The ENDF subclass returns -1 for that case.
        if (spin < 0)
        {
            return getColor(8);
        }
        else if (spin <= BOUNDS[0])
        {
            return getColor(0);
        }
        else if (spin > BOUNDS[6])
        {
            return getColor(7);
        }
        // Ranges are open below and closed above; for example, spin 2.5 lies in (2, 3] and gets
        // color 3. NaN fails every test above and here, so it ends at the exception.
        for (int i = 0; i < BOUNDS.length-1; i++)
        {
            if (BOUNDS[i] < spin && spin <= BOUNDS[i+1])
            {
                // index 0 is the "X = 0" color, ranges start at index 1
                return getColor(i + 1);
            }
        }
        throw new IllegalStateException("Spin range not found for " + spin);
    }

    /**
     * @param nuclide the radioactive mini material state
     * @return the spin for the given radioactive mini material
     */
    protected abstract double getSpin(MiniMaterialState nuclide);
}
