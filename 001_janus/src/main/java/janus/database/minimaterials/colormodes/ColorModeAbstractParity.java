package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 *  See ColorMode class documentation for color mode description
 */
public abstract class ColorModeAbstractParity extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;

    protected ColorModeAbstractParity() {
        super("PARITY",
                new Color[] { Color.red, Color.green, Color.white }, new String[] { "+", "-", "Unknown" } );
    }

    public Color getStateColor(MiniMaterialState miniMatState) {
        
        int parity = getParity(miniMatState);
        // Only the sign counts. Zero maps to the last color, so a getParity that returns 0 for
        // missing data shows as Unknown.
        if (parity > 0)
        {
            return getColor(0);
        }
        else if (parity < 0)
        {
            return getColor(1);
        }
        else
        {
            return getColor(2);
        }
    }

    /**
     * @param matState the radioactive mini material state
     * @return the parity for the given radioactive mini material
     */
    protected abstract int getParity(MiniMaterialState matState);
}
