/*
 * Validates and stores the ascending energy bounds of a named group set. It hands out the groups
 * one at a time through one shared cursor, next, so calls must go reset, then hasMoreGroups, then
 * nextGroup. Two walks at once on the same instance disturb each other.
 */
package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

import java.io.Serializable;

/**
 * A named set of contiguous energy groups, given by their ascending bounds (n bounds make n-1
 * groups). The groups are walked as with a cursor: reset, then nextGroup while hasMoreGroups.
 */
public class GroupSet implements Serializable {
	private static final long serialVersionUID = 5350643909130537284L;

	private final String name;
	private final double[] bounds;
	private int next;

	/**
	 * @throws BadGroupException if there are less than two bounds or they are not strictly ascending
	 */
	public GroupSet(String name, double[] bounds) throws BadGroupException {
		if (bounds.length < 2)
			throw new BadGroupException("At least two group bounds are needed");
		for (int i = 1; i < bounds.length; i++) {
			// Written as "not greater" so that a NaN bound also fails. Equal bounds are refused
			// too: for example, {1, 10, 10} fails at i=2.
			if (!(bounds[i] > bounds[i - 1]))
				throw new BadGroupException("Group bounds must be strictly ascending : " + bounds[i - 1] + " then " + bounds[i]);
		}
		this.name = name;
		this.bounds = bounds;
		this.next = 0;
	}

	public String getName() {
		return name;
	}

	/**
	 * From the first bound to the last.
	 */
	public DoubleRange getDefinitionRange() {
		return new DoubleRange(bounds[0], bounds[bounds.length - 1]);
	}

	/**
	 * Goes back to the first group.
	 */
	public void reset() {
		next = 0;
	}

	public boolean hasMoreGroups() {
		return next < bounds.length - 1;
	}

	/**
	 * Call this only while hasMoreGroups is true. With bounds {1, 10, 100}, next goes 0 then 1 and
	 * yields [1,10] and [10,100]. A third call reads bounds[3] and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Group nextGroup() {
		Group result = new Group(new DoubleRange(bounds[next], bounds[next + 1]));
		next++;
		return result;
	}

	public String toString() {
		return name;
	}
}
