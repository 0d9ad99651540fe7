/*
 * Singleton mode coloring cross-section mini-materials by resonance integral. NaN is shown as not
 * available, values under 1 or over 2e5 take the end colors, and everything in between is placed
 * on a logarithmic gradient from color 1 to color 2.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.CrossMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFResInteg extends ColorMode {

	public static final long serialVersionUID = 5350643909130537284L;

	private static final double MIN_BOUND = 1.0;
	
	private static final double MAX_BOUND = 2e+5;

	public static final ColorModeENDFResInteg instance = new ColorModeENDFResInteg();
	
	private ColorModeENDFResInteg() {
		super("RES.INTEGRAL (continuous)", 
			new Color[] {
				Color.yellow.brighter(), Color.yellow, Color.red, Color.red.darker(), Color.white
			},
			new String[] {
				"RI < 1 barn ", "RI = 1 barn ", "RI = 2E5 barns ", 
				"RI > 2E5 barns ", "RI not available "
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
		double ri = nuclide.getRi();
        
		// NaN must go first, because it passes neither bound test and would reach the gradient.
		if (Double.isNaN(ri))
		{
			return getColor(4);
		}
		else if (ri < MIN_BOUND)
		{
			return getColor(0);
		}
		else if (ri > MAX_BOUND)
		{
			return getColor(3);
		}
		Color col1 = getColor(1);
		Color col2 = getColor(2);
		if (null != col1 && null != col2)
		{
	    	// ln 1 = 0 and ln 2e5 ≈ 12.2, so about 447 barns (ln ≈ 6.1) sits midway. If setColor
	    	// has stored null at either end color, null is returned instead.
	    	return ColorToolbox.rgbGradient(Math.log(MIN_BOUND), col1, Math.log(MAX_BOUND), col2, Math.log(ri));
		}
		else
			return null;
	}
}
