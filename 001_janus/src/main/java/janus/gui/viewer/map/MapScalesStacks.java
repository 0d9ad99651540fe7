/*
 * Keeps the undo history of a map viewer's scales in a single stack, because a map has no
 * variables to key separate stacks on.
 */
package janus.gui.viewer.map;

import janus.data.Variable;
import janus.gui.viewer.plot.PlotterScalesStacks;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

/**
 * Undo stack of the scales of a map viewer. A map has fixed axes, so there is a single stack.
 */
public class MapScalesStacks extends PlotterScalesStacks {

	public MapScalesStacks() {
		// One null variable makes one stack; the methods below always use that null key.
		super(new Variable[] { null });
	}

	public void pushOld(ScaleType xScaleType, ValueRange xRange, ScaleType yScaleType, ValueRange yRange) {
		pushOld(null, xScaleType, xRange, yScaleType, yRange);
	}

	public Entry popOld() {
		return popOld(null);
	}
}
