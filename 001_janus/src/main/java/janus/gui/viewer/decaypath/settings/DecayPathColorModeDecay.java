/*
 * Colours cells and arrows by decay type. Both paths reduce their input to an integer type code
 * and share one switch that picks the matching colour from the decay scale. Stable cells and cells
 * lacking data are given codes 20 and 10 before any decay mode is read, so those checks must come
 * first.
 */
package janus.gui.viewer.decaypath.settings;

import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;

import java.awt.Color;

public class DecayPathColorModeDecay {

	public static final String ID = "decay";
	
	private DecayPathColorModeDecay() {
	}

	
/*-+-+-----------------------------------------------------------------------------------+
 | +-+ Roles                                                                         +-+ |
 +-+-+-----------------------------------------------------------------------------------+*/
	public static String getName() {
		return "Decay mode";
	}

	public static Color getCellColor(DecayPathColorScaleDecay cs, DecayPathCell cell) {
		if(cell.isStable()) {
			return getRTYPColor(cs, 20);
		}
		if(!cell.isDataAvailable()) {
			return getRTYPColor(cs, 10);
		}
		// Only the cell's first decay mode, at index 0, decides its colour.
		int rtyp = cell.getDecayMode(0).getPrimaryDecayType();
		return getRTYPColor(cs, rtyp);
	}

	public static Color getArrowColor(DecayPathColorScaleDecay cs, DecayPathArrow arrow) {
		int rtyp = arrow.getDecayMode().getPrimaryDecayType();
		return getRTYPColor(cs, rtyp);
	}

	/**
	 * Codes 1 to 7 select a decay-type colour, while 10 and 20 select the unknown and stable
	 * colours; these are the codes listed in DecayPathColorScaleDecay.BRANCHING_TYPES. Any other
	 * code, such as 8, falls back to Color.darkGray instead of failing.
	 */
	private static Color getRTYPColor(DecayPathColorScaleDecay cs, int rtyp) {
		switch(rtyp) {
		case 1: return cs.getColorBetaMinus();
		case 2: return cs.getColorBetaPlus();
		case 3: return cs.getColorIT();
		case 4: return cs.getColorAlpha();
		case 5: return cs.getColorN();
		case 6: return cs.getColorSF();
		case 7: return cs.getColorP();
		case 10: return cs.getColorUnknown();
		case 20: return cs.getColorStable();
		default: return Color.darkGray;
		}
	}


}
