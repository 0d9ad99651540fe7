/*
 * Keeps one last-in first-out stack per X variable: pushOld puts an entry in front and popOld
 * takes the front one. Pushing A then B gives back B, then A, then null.
 */
package janus.gui.viewer.table;

import janus.data.Variable;
import janus.math.units.ValueRange;
import janus.view.table.Sampler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * For each X variable of a tabler, a stack of the samplers and ranges it had before, so that
 * coming back to a variable restores what the user had set for it.
 */
public class TablerSamplerStacks
{
	/**
	 * A sampler with the range it applied to.
	 */
	public static class Entry
	{
		private final Sampler xSampler;
		private final ValueRange range;

		public Entry(Sampler xSampler, ValueRange range)
		{
			this.xSampler = xSampler;
			this.range = range;
		}

		public Sampler getXSampler()
		{
			return xSampler;
		}

		public ValueRange getRange()
		{
			return range;
		}
	}

	/** Variable -> LinkedList of Entry, the last pushed first. */
	private final Map stacks = new HashMap();

	/**
	 * The given variables get empty stacks at once. getStack adds a stack for any other variable
	 * on first use, so push and pop work for every variable, each looked up by its equals and
	 * hashCode.
	 */
	public TablerSamplerStacks(Variable[] xAxisVariables)
	{
		for (int i = 0; i < xAxisVariables.length; i++)
			stacks.put(xAxisVariables[i], new LinkedList());
	}

	private LinkedList getStack(Variable xVariable)
	{
		LinkedList stack = (LinkedList) stacks.get(xVariable);
		if (stack == null)
		{
			stack = new LinkedList();
			stacks.put(xVariable, stack);
		}
		return stack;
	}

	public void pushOld(Variable xVariable, Sampler xSampler, ValueRange range)
	{
		getStack(xVariable).addFirst(new Entry(xSampler, range));
	}

	/**
	 * @return the last entry pushed for the variable, removed from its stack, or null
	 */
	public Entry popOld(Variable xVariable)
	{
		LinkedList stack = getStack(xVariable);
		return stack.isEmpty() ? null : (Entry) stack.removeFirst();
	}
}
