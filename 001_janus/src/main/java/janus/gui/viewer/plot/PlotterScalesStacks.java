/*
 * Keeps a last-in, first-out stack of scale snapshots for each X axis variable. The constructor
 * registers the known variables, and getStack adds a stack on demand for any other key, null
 * included, since a HashMap accepts null keys. pushOld saves a snapshot only when both ranges are
 * usable, and popOld hands back the most recent one. reset clears the stacks but keeps their keys.
 */
package janus.gui.viewer.plot;

import janus.data.Variable;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Undo stacks of the scales of a plotter, one stack per X axis variable, so that going back to a
 * variable restores the scales it had.
 */
public class PlotterScalesStacks {

	/**
	 * Scales saved on a stack.
	 */
	public static class Entry {

		/**
		 * Stored as given. Entry has no setters, so a saved snapshot never changes through this
		 * class.
		 */
		private final ScaleType xScaleType;
		private final ValueRange xRange;
		private final ScaleType yScaleType;
		private final ValueRange yRange;

		public Entry(ScaleType xScaleType, ValueRange xRange, ScaleType yScaleType, ValueRange yRange) {
			this.xScaleType = xScaleType;
			this.xRange = xRange;
			this.yScaleType = yScaleType;
			this.yRange = yRange;
		}

		public ScaleType getXScaleType() {
			return xScaleType;
		}

		public ValueRange getXRange() {
			return xRange;
		}

		public ScaleType getYScaleType() {
			return yScaleType;
		}

		public ValueRange getYRange() {
			return yRange;
		}
	}

	/** Variable (or null) -> LinkedList of Entry, the most recent first. */
	private final Map stacks = new HashMap();

	/**
	 * @param xAxisVariables the variables the X axis can show; each starts with an empty stack.
	 */
	public PlotterScalesStacks(Variable[] xAxisVariables) {
		// A variable listed twice ends up with one empty stack, because the second put replaces
		// the first list. A null array throws a NullPointerException at .length.
		for (int i = 0; i < xAxisVariables.length; i++) {
			stacks.put(xAxisVariables[i], new LinkedList());
		}
	}

	private LinkedList getStack(Variable xVariable) {
		LinkedList stack = (LinkedList) stacks.get(xVariable);
		// The on-demand creation lets pushOld and popOld work for variables the constructor never
		// saw. A popOld on such a variable leaves an empty stack in the map.
		if (stack == null) {
			stack = new LinkedList();
			stacks.put(xVariable, stack);
		}
		return stack;
	}

	/**
	 * Saves scales on the stack of the X variable. Scales without ranges (an axis that was never
	 * computed) are not worth restoring and are not saved.
	 */
	public void pushOld(Variable xVariable, ScaleType xScaleType, ValueRange xRange, ScaleType yScaleType,
			ValueRange yRange) {
		// The check comes before getStack, so a refused snapshot does not create a stack.
		if ((xRange == null) || (yRange == null) || xRange.isEmpty() || yRange.isEmpty()) {
			return;
		}
		// addFirst here and removeFirst in popOld give last-in, first-out order. For example,
		// pushing A then B and popping three times gives B, then A, then null.
		getStack(xVariable).addFirst(new Entry(xScaleType, xRange, yScaleType, yRange));
	}

	/**
	 * Removes and returns the most recent scales of the X variable, or null when none is saved.
	 */
	public Entry popOld(Variable xVariable) {
		LinkedList stack = getStack(xVariable);
		return stack.isEmpty() ? null : (Entry) stack.removeFirst();
	}

	/**
	 * Empties every stack.
	 */
	public void reset() {
		// The lists are cleared, not removed, so every variable keeps its stack.
		for (Iterator it = stacks.values().iterator(); it.hasNext();) {
			((LinkedList) it.next()).clear();
		}
	}
}
