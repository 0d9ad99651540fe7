/*
 * Checks ValueRange. The Builder widens a range over values, empty values and ranges in
 * homogeneous units, and has an only-positive mode. The test also covers union, intersection and
 * membership, the shared EMPTY instance, and the sort order of AbstractValue.
 */
package janus.math.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.math.DoubleRange;

import java.util.Arrays;

import org.junit.Test;

public class ValueRangeTest {

	/**
	 * Wraps a number as a double energy in eV.
	 */
	private static Value ev(double d) {
		return new DoubleValue(d, NuclearUnit.ELECTRONVOLT);
	}

	@Test
	public void builderCoversValuesOfHomogeneousUnits() {
		ValueRange.Builder b = new ValueRange.Builder(false);
		b.addInRange(ev(5));
		// An EmptyValue adds nothing. 2 keV counts as 2000 eV and sets the maximum, and the range
		// [-1, 0] lowers the minimum to -1.
		b.addInRange(new EmptyValue(NuclearUnit.ELECTRONVOLT));
		b.addInRange(new BigDecimalValue(2, Prefix.KILO.unit(NuclearUnit.ELECTRONVOLT)));
		b.addInRange(new ValueRange(ev(-1), ev(0)));
		ValueRange r = b.getResult();
		assertEquals(-1, r.getMin().doubleValue(NuclearUnit.ELECTRONVOLT), 0);
		assertEquals(new DoubleRange(-1, 2000), r.doubleRange(NuclearUnit.ELECTRONVOLT));
		// A builder fed nothing returns the shared EMPTY instance itself.
		assertSame(ValueRange.EMPTY, new ValueRange.Builder(false).getResult());
	}

	@Test
	public void onlyPositiveBuilderSkipsZeroAndNegatives() {
		// With true, values of zero or below are skipped, so only 7 remains, as a one-point range.
		ValueRange.Builder b = new ValueRange.Builder(true);
		b.addInRange(ev(0));
		b.addInRange(ev(-3));
		b.addInRange(ev(7));
		assertEquals(new ValueRange(ev(7)), b.getResult());
	}

	@Test
	public void unionIntersectionAndMembership() {
		ValueRange a = new ValueRange(ev(1), ev(10));
		ValueRange b = new ValueRange(ev(20), ev(30));
		// A union spans the gap between disjoint ranges: [1, 10] and [20, 30] give [1, 30].
		assertEquals(new ValueRange(ev(1), ev(30)), a.union(b));
		// Disjoint ranges intersect to the EMPTY instance itself.
		assertSame(ValueRange.EMPTY, a.intersection(b));
		assertEquals(new ValueRange(ev(5), ev(10)), a.intersection(new ValueRange(ev(5), ev(15))));
		assertEquals(a, a.union(ValueRange.EMPTY));
		// The maximum is inclusive: 10 is in range and 10.5 is not.
		assertTrue(a.isInRange(ev(10)));
		assertFalse(a.isInRange(ev(10.5)));
		assertFalse(ValueRange.EMPTY.isInRange(ev(1)));
		assertSame(ValueRange.EMPTY, ValueRange.fromDoubleRange(DoubleRange.EMPTY, NuclearUnit.ELECTRONVOLT));
		try {
			// A minimum above the maximum is rejected.
			new ValueRange(ev(2), ev(1));
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
	}

	@Test
	public void valuesSortEmptyFirstThenRangesByMinimum() {
		AbstractValue[] values = { new ValueRange(ev(3), ev(4)), ev(2), new EmptyValue(NuclearUnit.ELECTRONVOLT),
				new BigDecimalValue(1, Prefix.KILO.unit(NuclearUnit.ELECTRONVOLT)) };
		// Empty values sort first and the rest sort by value after unit conversion, a range by its
		// minimum: 2 eV < [3, 4] eV < 1 keV, which is 1000 eV.
		Arrays.sort(values);
		assertEquals("[(empty), 2 eV, [3 eV, 4 eV], 1 keV]", Arrays.asList(values).toString());
	}
}
