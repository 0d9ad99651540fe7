/*
 * Colours cells by half-life in discrete bands, with no blending between colours. Stable cells and
 * cells without data are checked first. Other cells have their half-life looked up in the static
 * BOUNDS table of DecayPathColorScaleHalfLifeDiscrete, and the band it falls in picks one entry of
 * the scale's colour array.
 */
package janus.gui.viewer.decaypath.settings;

import janus.view.decaypath.DecayPathCell;

import java.awt.Color;

public class DecayPathColorModeCellsHalfLifeDiscrete {
	public static final String ID = "halflife";


	private DecayPathColorModeCellsHalfLifeDiscrete() {
	}

/*-+-+-----------------------------------------------------------------------------------+
 | +-+ Roles                                                                         +-+ |
 +-+-+-----------------------------------------------------------------------------------+*/
	public static String getName() {
		return "Half-life";
	}

	public static Color getCellColor(DecayPathColorScaleHalfLifeDiscrete cs, DecayPathCell cell) {
		if(cell.isStable()) {
			return cs.getColorStable(); 
		}
		if(!cell.isDataAvailable()) {
			return cs.getColorUnknown();
		}
		double hl = cell.getHalfLife().doubleValue();
		double[] BOUNDS = DecayPathColorScaleHalfLifeDiscrete.BOUNDS;
		Color[] colors = cs.getColors();
		// Below the first bound the first colour is used, while above BOUNDS[6] the stable colour
		// is returned. This relies on BOUNDS having at least seven entries.
		if(hl < BOUNDS[0]) {
			return colors[0];
		} else if(hl > BOUNDS[6]) {
			return cs.getColorStable();
		} else {
			// Bands are half-open, [BOUNDS[i], BOUNDS[i+1]), so a half-life lying exactly on a
			// bound takes the colour of the band that starts there. colors needs at least as many
			// entries as BOUNDS.
			for (int i = 0; i < BOUNDS.length - 1; i++) {
				if( (BOUNDS[i] <= hl) && (hl < BOUNDS[i + 1]) ) { 
					Color col1 = colors[i];
					Color col2 = colors[i+1];
					return col1;
				}
			}
			// Reached only when no band holds hl, for example when it is NaN, since every
			// comparison above is then false.
			throw new IllegalStateException("Half-life range not found");
		}
	}
}
