package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFHalfLifeContinuous extends ColorModeAbstractHalfLifeContinuous {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final ColorModeENDFHalfLifeContinuous instance = new ColorModeENDFHalfLifeContinuous();

    private ColorModeENDFHalfLifeContinuous() {
        // singleton instantiation
    }

    // to preserve the singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        return col instanceof RadioactiveMiniMaterialState;
    }

    /**
     * @param matState the radioactive mini material state
     * @return the halflife time for the given radioactive mini material, infinity if stable. If this value is unknown (null), NaN is returned.
     */
    protected double getHalfLife(MiniMaterialState matState) {
        
        RadioactiveMiniMaterialState nuclide = (RadioactiveMiniMaterialState) matState;
        // The stable code is checked before the half-life, so a stable nuclide maps to infinity
        // and the Stable color even when a half-life is stored. Infinity and NaN are the values
        // the base class reads as stable and unknown.
        if (nuclide.getMainDecayType() == 20) // stable
        {
            return Double.POSITIVE_INFINITY;
        }
        else if(nuclide.getHalfLife()==null)
        {
            return Double.NaN;
        }
        else
        {
            return nuclide.getHalfLife().doubleValue();
        }
    }

}
