/*
 * Maps one decay arrow's own branching value onto the three-stop branching colour scale. Values at
 * or below valueMin get colorMin. Values between valueMin and valueMid are placed on a logarithmic
 * axis between colorMin and colorMid. Values from valueMid up are placed linearly between colorMid
 * at valueMid and colorMax at 1.0.
 */
package janus.gui.viewer.decaypath.settings;

import janus.view.decaypath.DecayPathArrow;

import java.awt.Color;

import org.brametro.tools.ColorToolbox;

public class DecayPathColorModeArrowsBranching {

	public static final String ID = "branching";

	private DecayPathColorModeArrowsBranching() {
	}

/*-+-+-----------------------------------------------------------------------------------+
 | +-+ Roles                                                                         +-+ |
 +-+-+-----------------------------------------------------------------------------------+*/
	public static String getName() {
		return "Branching";
	}

	public static Color getArrowColor(DecayPathColorScaleBranching cs, DecayPathArrow arrow) {
		double br = arrow.getBranching().doubleValue();
		return getBranchingColor(cs, br);
	}

	private static Color getBranchingColor(DecayPathColorScaleBranching cs, double br) {
		if (br <= cs.getValueMin()) {
			return cs.getColorMin();
		} else if (cs.getValueMin() < br && br < cs.getValueMid()) {
			// The logarithms are passed to rgbGradient. With the default bounds 1e-5 and 1e-2, br
			// = 1e-3 has exponents -5, -3 and -2, so it sits two thirds of the way from colorMin
			// to colorMid.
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
