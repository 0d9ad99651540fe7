/*
 * Colours cells by half-life on a continuous logarithmic scale. Stable cells and cells without
 * data are checked first and get their own colours before any half-life is read. The remaining
 * cells are compared with the scale's min and max, both converted to seconds. A cell outside that
 * range takes the below-min or above-max colour; otherwise it is ramped between colorMin and
 * colorMax.
 */
package janus.gui.viewer.decaypath.settings;

import janus.math.units.SIUnit;
import janus.view.decaypath.DecayPathCell;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

public class DecayPathColorModeCellsHalfLifeContinuous {

	public static final String ID = "halflifeCont";


	private DecayPathColorModeCellsHalfLifeContinuous() {
	}

/*-+-+-----------------------------------------------------------------------------------+
 | +-+ Roles                                                                         +-+ |
 +-+-+-----------------------------------------------------------------------------------+*/
	public static String getName() {
		return "Half-life (continuous)";
	}

	public static Color getCellColor(DecayPathColorScaleHalfLifeContinuous cs, DecayPathCell cell) {
		if(cell.isStable()) {
			return cs.getColorStable(); 
		}
		if(!cell.isDataAvailable()) {
			return cs.getColorUnknown();
		}
		double hl = cell.getHalfLife().doubleValue();
		double min = cs.getValueMin().doubleValue(SIUnit.SECOND);
		double max = cs.getValueMax().doubleValue(SIUnit.SECOND);
		if(hl < min) {
			return cs.getColorBelowMin();
		} else if(hl > max) {
			return cs.getColorAboveMax();
		} else {
			// Positions are taken on logarithms. With min 1 s, max 1000 s and hl 10 s the logs are
			// 0, 6.91 and 2.30, so hl sits one third of the way from colorMin to colorMax.
			return ColorToolbox.rgbGradient(Math.log(min), cs.getColorMin(),
					Math.log(max), cs.getColorMax(),
					Math.log(hl));
		}
	}
}
