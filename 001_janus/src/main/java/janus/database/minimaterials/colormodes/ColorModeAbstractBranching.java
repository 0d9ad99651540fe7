package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 *  See ColorMode class documentation for color mode description
 *
 */
public abstract class ColorModeAbstractBranching extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;
    
    /** Reference of branching type codes, in the order of the colors and descriptions */
    private static final int[] BRANCHING_TYPES = {
        2, 1, 4, 3, 6, 7, 5, 20, 10
    };

    protected ColorModeAbstractBranching() {
        super("BRANCHING",
                new Color[] {
                    Color.orange, new Color(115,115,255), Color.yellow, new Color(0,128,0), Color.green,
                    Color.red, Color.magenta, Color.black, Color.white
                },
                new String[] {"EC, Beta+", "Beta-", "Alpha", "IT", "SF", "p", "n", "Stable", "Unknown"}
        );
        
    }

    public Color getStateColor(MiniMaterialState matState) {
        
        // The code is matched by position: the first entry of BRANCHING_TYPES equal to it gives
        // the color and description index.
        int branching = getBranching(matState);
        for (int i = 0; i < BRANCHING_TYPES.length; i++) // get branching index
        {
            if (BRANCHING_TYPES[i] == branching)
            {
                return getColor(i); // get the color from this index
            }
        }
        // Codes absent from the table get dark gray, which has no legend entry and cannot be
        // changed through setColor.
        return Color.darkGray;
    }

    /**
     * @param col the mini material mini-state
     * @return the branching code for the given mini-material
     */
    protected abstract int getBranching(MiniMaterialState col);
}
