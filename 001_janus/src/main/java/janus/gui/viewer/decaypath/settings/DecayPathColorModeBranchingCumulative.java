/*
 * Colours decay-path cells and arrows by cumulative branching. Each entry point reads
 * getCumulativeBranching() from its cell or arrow and passes the number through one shared mapping
 * onto the branching colour scale. The mapping is the same three-segment rule used for per-arrow
 * branching: flat colorMin at or below valueMin, a logarithmic ramp up to valueMid, then a linear
 * ramp to colorMax at 1.0.
 */
package janus.gui.viewer.decaypath.settings;

import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

public class DecayPathColorModeBranchingCumulative {
	public static final String ID = "branchingCumul";


	private DecayPathColorModeBranchingCumulative() {
	}

/*-+-+-----------------------------------------------------------------------------------+
 | +-+ Roles                                                                         +-+ |
 +-+-+-----------------------------------------------------------------------------------+*/
	public static String getName() {
		return "Branching (cumulative)";
	}

	public static Color getCellColor(DecayPathColorScaleBranching cs, DecayPathCell cell) {
		double br = cell.getCumulativeBranching();
		return getBranchingColor(cs, br);
	}


	public static Color getArrowColor(DecayPathColorScaleBranching cs, DecayPathArrow arrow) {
		double br = arrow.getCumulativeBranching();
		return getBranchingColor(cs, br);
	}

	/**
	 * A value exactly equal to valueMid skips the log branch and lands at the start of the linear
	 * colorMid-to-colorMax ramp. Math.log(br) is only taken in the middle branch, where br is
	 * strictly above valueMin.
	 */
	private static Color getBranchingColor(DecayPathColorScaleBranching cs, double br) {
		if (br <= cs.getValueMin()) {
			return cs.getColorMin();
		} else if (cs.getValueMin() < br && br < cs.getValueMid()) {
			return ColorToolbox.rgbGradient(Math.log(cs.getValueMin()),
					cs.getColorMin(),
					Math.log(cs.getValueMid()),
					cs.getColorMid(),
					Math.log(br));
		} else {
			return ColorToolbox.rgbGradient(cs.getValueMid(),
					cs.getColorMid(),
					1.0,
					cs.getColorMax(),
					br);
		}
	}
}
