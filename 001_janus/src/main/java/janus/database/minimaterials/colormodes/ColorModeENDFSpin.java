package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.format.endf.data.decay.DecayConstants;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFSpin extends ColorModeAbstractSpin {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final ColorModeENDFSpin instance = new ColorModeENDFSpin();

    private ColorModeENDFSpin() {
        // singleton instantiation
    }

    // To preserve the singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        return col instanceof RadioactiveMiniMaterialState;
    }

    /**
     * @param matState the radioactive mini material state
     * @return the spin for the given radioactive mini material
     */
    protected double getSpin(MiniMaterialState matState) {
        
        RadioactiveMiniMaterialState nuclide = (RadioactiveMiniMaterialState) matState;
        // Null and SPIN_UNKNOWN both return -1, which the base class shows as Unknown because any
        // negative spin takes that color.
        if (nuclide.getSpin() == null)
        {
            return -1;
        }
        else if (nuclide.getSpin().compareTo(DecayConstants.SPIN_UNKNOWN) == 0)
        {
            return -1;
        }
        else
        {
            return nuclide.getSpin().doubleValue();
        }
    }
}
