/*
 * Checks FunctionVariableValues in its two forms, a discrete set of values and a continuous
 * DoubleRange, and how intersection and union combine them. JUnit builds a new test instance for
 * each test, so the two fixtures are fresh every time.
 */
package janus.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import janus.math.DoubleRange;

import org.junit.Test;

public class FunctionVariableValuesTest {

	/**
	 * The input is unsorted and repeats 2, so the first test can check both sorting and
	 * de-duplication: {3, 1, 2, 2} becomes {1, 2, 3}.
	 */
	private final FunctionVariableValues discrete = new FunctionVariableValues(new double[] { 3, 1, 2, 2 });
	private final FunctionVariableValues range = new FunctionVariableValues(new DoubleRange(1.5, 10));

	@Test
	public void discreteValuesAreSortedWithoutDuplicates() {
		assertArrayEquals(new double[] { 1, 2, 3 }, discrete.getValues(), 0);
	}

	@Test
	public void intersectionKeepsDiscreteValuesInsideTheRange() {
		// A discrete set intersected with a range keeps only the values inside [1.5, 10]: 1 is
		// dropped, 2 and 3 stay. Two discrete sets keep their common values: {1, 2, 3} with {2, 5}
		// gives {2}.
		FunctionVariableValues inter = discrete.intersection(range);
		assertArrayEquals(new double[] { 2, 3 }, inter.getValues(), 0);
		assertArrayEquals(new double[] { 2 },
			discrete.intersection(new FunctionVariableValues(new double[] { 2, 5 })).getValues(), 0);
	}

	@Test
	public void unionWithARangeIsTheCoveringRange() {
		// A union that involves a range is not discrete. Its range runs from the smallest discrete
		// value, 1, to the range maximum, 10.
		FunctionVariableValues union = discrete.union(range);
		assertFalse(union.isDiscrete());
		assertEquals(new DoubleRange(1, 10), union.getRange());
	}
}
