/*
 * Singleton branching mode for decay mini-materials. support accepts only DecayMiniMaterialState,
 * and getBranching hands the main decay type code to the parent's table lookup, which gives dark
 * gray for a code not in its list.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.DecayMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFBranching extends ColorModeAbstractBranching {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final ColorModeENDFBranching instance =  new ColorModeENDFBranching();

    private ColorModeENDFBranching() {
        // singleton
    }

    // to preserve the singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        return col instanceof DecayMiniMaterialState;
    }

    protected int getBranching(MiniMaterialState matState) {
        
        // The cast relies on support having accepted the state first; any other state type throws
        // ClassCastException here.
        DecayMiniMaterialState nuclide = (DecayMiniMaterialState) matState;
        return nuclide.getMainDecayType();
    }
}
