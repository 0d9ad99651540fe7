package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;
import java.io.Serializable;

/**
 *  <p>
 *  <b>Description</b> : Mini-materials color assessment rules for chart and chart tree.
 *  Several modes may be defined in order to obtain different color scale and/or color resolution.
 *  <p>
 *  <b>Used by</b> : Chart tools, chart tree.
 *  <p>
 *  A mode can be defined to accept any mini-material state or only specific ones.
 *  A mode may also require several specific data types which may not always be present in a mini-material state.
 *  The mini-materials concerned by a mode are selected by the support() method which test the mini-material mini-state type.
 *  <p>
 *  The color assessment is done by the getStateColor() method which return the color for the given mini-material.<br>
 *  A legend must be proposed to the user for the mode via the getter methods :
 *  <li>getDescription : textual description for the given color index,</li>
 *  <li>getColor : the color at the given index,</li>
 *  <li>getNbColors : the number of color items.</li>
 *  <p>
 *  @see janus.database.minimaterials.MiniMaterialState
 *
 */
public abstract class ColorMode implements Serializable{

    /**
     * The subclasses declare this same value. Changing it here breaks reading modes serialized
     * under it.
     */
    public static final long serialVersionUID = 5350643909130537284L;
    
    /** Mode name / legend title */
    private final String name;
    
    /** Mode colors */
    private final Color[] colors;
    
    /** Mode colors descriptions */
    private final String[] descriptions;

    /**
     *
     * @param name mode name
     * @param defaultColors array of default colors for this mode
     * @param descriptions array of description strings for the colors
     * @throws IllegalArgumentException if the colors array and the descriptions array are not the same length
     */
    protected ColorMode(final String name, final Color[] defaultColors, final String[] descriptions) {
        // Each color index must have a description at the same index, because legends read both
        // arrays with one index. Null arrays fail here with NullPointerException.
        if (defaultColors.length != descriptions.length)
            throw new IllegalArgumentException("defaultColors and descriptions arrays length mismatch");
        this.name = name;

        // The colors are copied so that setColor never alters the caller's array, which may be a
        // shared default.
        this.colors = new Color[defaultColors.length];
        System.arraycopy(defaultColors, 0, this.colors, 0, defaultColors.length);

        // The descriptions array is kept as given, so later changes to it show in the legend.
        this.descriptions = descriptions;
    }

    /**
     * @param col the mini material mini-state
     * @return true if the given material mini-state is supported by this color mode, otherwise false
     */
    public abstract boolean support(MiniMaterialState col);

    /**
     * @return the mode name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the number of colors in this mode
     */
    public int getNbColors() {
        return this.colors.length;
    }

    /**
     * @param colorIndex the color index
     * @return the color associated with the given index
     */
    public Color getColor(final int colorIndex) {
        // An index outside 0..getNbColors()-1 throws ArrayIndexOutOfBoundsException. The same
        // holds for setColor and getDescription.
        return this.colors[colorIndex];
    }

    /**
     * Set the color at the given color index.
     * This method does not modify the default colors array given to the constructor.
     * @param colorIndex the color index to be modified
     * @param color the replacing color
     */
    public void setColor(final int colorIndex, final Color color) {
        // A null color is accepted. The gradient modes then return null from getStateColor.
        this.colors[colorIndex] = color;
    }

    /**
     * @param colorIndex the color index
     * @return the color description at the given index
     */
    public String getDescription(final int colorIndex) {
        return this.descriptions[colorIndex];
    }

    /**
     * Get the color for the given mini-material state.
     *
     * @param matState the given material mini-state
     * @return the color for the given material mini-state
     */
    public abstract Color getStateColor(MiniMaterialState matState);
}
