/*
 * Dispatches colour and name requests to the colour-mode classes by string ID. The arrow and cell
 * colour methods read the mode ID from the scheme's arrows or cells settings and pass the matching
 * colour scale from the same scheme to that mode. They throw IllegalArgumentException for an ID
 * they do not handle. The mode classes hold no state, so all configuration comes from the
 * DecayPathScheme passed in.
 */
package janus.gui.viewer.decaypath.settings;

import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;

import java.awt.Color;

public class DecayPathColorModes {
	private DecayPathColorModes() {
	}

	/*-+-+-----------------------------------------------------------------------------------+
	 | +-+ Roles                                                                         +-+ |
	 +-+-+-----------------------------------------------------------------------------------+*/
	public static Color getArrowColor(DecayPathScheme scheme, DecayPathArrow arrow) {
		String id = scheme.getArrows().getColorModeId();
		if (DecayPathColorModeDecay.ID.equals(id)) {
			return DecayPathColorModeDecay.getArrowColor(scheme.getColorScaleDecay(), arrow);
		} else if (DecayPathColorModeBranchingCumulative.ID.equals(id)) {
			return DecayPathColorModeBranchingCumulative.getArrowColor(scheme.getColorScaleBranching(), arrow);
		} else if (DecayPathColorModeArrowsBranching.ID.equals(id)) {
			return DecayPathColorModeArrowsBranching.getArrowColor(scheme.getColorScaleBranching(), arrow);
		} else {
			throw new IllegalArgumentException("Unknown arrows color mode : [" + id + "]");
		}
	}

	/**
	 * Cells accept four modes: decay, cumulative branching and the two half-life modes; the
	 * per-arrow "branching" ID is rejected. Both branching modes draw on the one branching scale,
	 * so changing it recolours cells and arrows alike.
	 */
	public static Color getCellColor(DecayPathScheme scheme, DecayPathCell cell) {
		String id = scheme.getCells().getColorModeId();
		if (DecayPathColorModeDecay.ID.equals(id)) {
			return DecayPathColorModeDecay.getCellColor(scheme.getColorScaleDecay(), cell);
		} else if (DecayPathColorModeBranchingCumulative.ID.equals(id)) {
			return DecayPathColorModeBranchingCumulative.getCellColor(scheme.getColorScaleBranching(), cell);
		} else if (DecayPathColorModeCellsHalfLifeDiscrete.ID.equals(id)) {
			return DecayPathColorModeCellsHalfLifeDiscrete.getCellColor(scheme.getColorScaleHalfLifeDiscrete(), cell);
		} else if (DecayPathColorModeCellsHalfLifeContinuous.ID.equals(id)) {
			return DecayPathColorModeCellsHalfLifeContinuous.getCellColor(
					scheme.getColorScaleHalfLifeContinuous(), cell);
		} else {
			throw new IllegalArgumentException("Unknown cells color mode : [" + id + "]");
		}
	}

	/**
	 * Covers all five mode IDs, arrow-only, cell-only or shared, so a name exists for any ID that
	 * either colour method accepts.
	 */
	public static String getName(String id) {
		if (DecayPathColorModeDecay.ID.equals(id)) {
			return DecayPathColorModeDecay.getName();
		} else if (DecayPathColorModeArrowsBranching.ID.equals(id)) {
			return DecayPathColorModeArrowsBranching.getName();
		} else if (DecayPathColorModeBranchingCumulative.ID.equals(id)) {
			return DecayPathColorModeBranchingCumulative.getName();
		} else if (DecayPathColorModeCellsHalfLifeDiscrete.ID.equals(id)) {
			return DecayPathColorModeCellsHalfLifeDiscrete.getName();
		} else if (DecayPathColorModeCellsHalfLifeContinuous.ID.equals(id)) {
			return DecayPathColorModeCellsHalfLifeContinuous.getName();
		} else {
			throw new IllegalArgumentException("Unknown color mode : [" + id + "]");
		}
	}

}
