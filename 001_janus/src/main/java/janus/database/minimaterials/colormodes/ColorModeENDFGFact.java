/*
 * Singleton mode coloring cross-section mini-materials by g factor in nine fixed bands. Seven
 * bounds from 0.8 to 1.2 split the numeric values into eight colors, and NaN takes the last,
 * Unknown, color. Both ends are handled before the loop, so the loop only sees values strictly
 * between 0.8 and 1.2, which its contiguous ranges cover.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 *  See ColorMode class documentation for color mode description
 *
 */
public class ColorModeENDFGFact extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;


    public static final ColorModeENDFGFact instance =  new ColorModeENDFGFact();

    /** bounds definition */
    private static final double[] BOUNDS = {
        0.8, 0.9, 1.0, 1.05, 1.1, 1.15, 1.2
    };


    private ColorModeENDFGFact() {
        super("G FACTOR",
            new Color[] {
                new Color(0,0,200), new Color(0,80,255), new Color(80,140,255),
                Color.yellow, new Color(255,200,0), new Color(255,160,0),
                new Color(255,120,0), new Color(255,80,0), Color.white
            },
            new String[] {
               "        g < 0.8", " 0.8 <= g < 0.9", " 0.9 <= g < 1.0", " 1.0 <= g < 1.05", "1.05 <= g < 1.1",
               " 1.1 <= g < 1.15", "1.15 <= g < 1.2", " 1.2 <= g", "Unknown"
            }
        );
    }

    // to preserve the singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        
        return col instanceof CrossMiniMaterialState;
    }

    public Color getStateColor(MiniMaterialState matState) {
        
        CrossMiniMaterialState nuclide = (CrossMiniMaterialState) matState;
        double gFact = nuclide.getGFact();

        if (Double.isNaN(gFact))
        {
            return getColor(8);
        }
        else if (gFact <= BOUNDS[0])
        {
            // A value equal to 0.8 also lands here, since the test is <= rather than <.
            return getColor(0);
        }
        else if (gFact >= BOUNDS[BOUNDS.length-1])
        {
            // BOUNDS.length is 7, so any g of 1.2 or more takes color 7, the "1.2 <= g" band.
            return getColor(BOUNDS.length);
        }
        for (int i = 1; i < BOUNDS.length; i++)
        {
            // Range [BOUNDS[i-1], BOUNDS[i]) maps to color i. For 1.07, the test 1.05 <= 1.07 <
            // 1.1 holds at i = 4, giving color 4.
            if (BOUNDS[i-1] <= gFact && gFact < BOUNDS[i])
            {
                return getColor(i);
            }
        }
        throw new IllegalStateException("G-factor range not found for " + gFact);
    }
}
