/*
 * Singleton parity mode for radioactive mini-materials. getParity passes the state's int parity to
 * the parent, which gives positive values color 0, negative values color 1, and zero the Unknown
 * color.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFParity extends ColorModeAbstractParity {

    public static final long serialVersionUID = 5350643909130537284L;


    public static final ColorModeENDFParity instance = new ColorModeENDFParity();

    private ColorModeENDFParity() {
        // singleton
    }

    // To preserve the singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        return col instanceof RadioactiveMiniMaterialState;
    }

    protected int getParity(MiniMaterialState matState) {
        
        // Valid only after support has accepted the state; other types fail this cast.
        RadioactiveMiniMaterialState nuclide = (RadioactiveMiniMaterialState) matState;
        return nuclide.getParity();
    }
}
