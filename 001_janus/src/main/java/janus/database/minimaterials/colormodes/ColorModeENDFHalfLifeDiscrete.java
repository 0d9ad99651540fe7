/*
 * Singleton discrete half-life mode for radioactive mini-materials. It turns each state into the
 * double that the parent's band lookup expects: positive infinity for stable, NaN when the
 * half-life is missing, otherwise the stored value.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFHalfLifeDiscrete extends ColorModeAbstractHalfLifeDiscrete {

    public static final long serialVersionUID = 5350643909130537284L;

    public static final ColorModeENDFHalfLifeDiscrete instance = new ColorModeENDFHalfLifeDiscrete();

    private ColorModeENDFHalfLifeDiscrete() {
        // Supplies the legend text for color 7, the band that infinite half-lives take.
        super("Stable");
    }

    // To preserve the singleton after deserialization
    protected Object readResolve() {
        return instance;
    }

    public boolean support(MiniMaterialState col) {
        return col instanceof RadioactiveMiniMaterialState;
    }

    protected double getHalfLife(MiniMaterialState matState) {
        
        RadioactiveMiniMaterialState nuclide = (RadioactiveMiniMaterialState) matState;
        // Decay type 20 is tested before the null check, so a stable state counts as stable even
        // when it has no half-life.
        if (20 == nuclide.getMainDecayType()) // stable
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
