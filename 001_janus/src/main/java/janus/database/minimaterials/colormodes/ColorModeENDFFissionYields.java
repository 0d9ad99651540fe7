package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.FissionMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFFissionYields extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final ColorModeENDFFissionYields instance = new ColorModeENDFFissionYields();
    /** Fission yields type codes, in the order of the colors and descriptions */
    private static final int[] TYPES = {
        1, 2, 3, 4
    };

    private ColorModeENDFFissionYields() {
        // Colors, descriptions and TYPES are matched by index, so all three must keep the same
        // length and order.
        super("FISSION YIELDS", new Color[] { Color.green, Color.pink, Color.blue, Color.black }, new String[] { "Parents", "Products", "End of Chains", "Stable" } );
    }
    // To preserve the singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        
        return col instanceof FissionMiniMaterialState;
    }

    public Color getStateColor(MiniMaterialState matState) {
        
        FissionMiniMaterialState col = (FissionMiniMaterialState) matState;
        int type = col.getType();
        for (int i = 0; i < TYPES.length; i++) // get type index
        {
            if (type == TYPES[i])
            {
                return getColor(i); // get the color from this index
            }
        }
        // A type outside TYPES throws instead of falling back to a color, so new type codes need
        // entries here.
        throw new IllegalStateException("Fission yields type not found : " + type);
    }
}
