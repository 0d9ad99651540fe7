/*
 * Checks GraduationFactory.buildGraduation on linear and log scales. Level 0 holds the main tics,
 * and each further level adds only the tics that a finer step brings, never repeating earlier
 * ones. The total number of tics stays within nbTicsMax.
 */
package janus.view.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import org.junit.Test;

public class GraduationFactoryTest {

    /**
     * Builds a dimensionless range, a scale of the given type over it, and a graduation of at most
     * nbTicsMax tics.
     */
    private static Graduation graduate(ScaleType type, double min, double max, int nbTicsMax) {
	ValueRange range = new ValueRange(new DoubleValue(min, Unit.DIMENSIONLESS),
		new DoubleValue(max, Unit.DIMENSIONLESS));
	return GraduationFactory.buildGraduation(Scale.createScale(type, range), nbTicsMax);
    }

    /**
     * Converts the values of one detail level to plain doubles.
     */
    private static double[] level(Graduation g, int l) {
	Value[] values = g.getDetailLevelValuesArray(l);
	double[] result = new double[values.length];
	for (int i = 0; i < values.length; i++)
	    result[i] = values[i].doubleValue(Unit.DIMENSIONLESS);
	return result;
    }

    @Test
    public void linearAxisGetsNiceStepsEachLevelAddingTics() {
	// Step 0.1 would give 11 tics, so 0.2 is the finest; 1 is the next step that keeps 2 tics.
	Graduation g = graduate(ScaleType.LIN_SCALE, 0, 1, 10);
	assertEquals(2, g.getDetailLevelsCount());
	assertArrayEquals(new double[] { 0, 1 }, level(g, 0), 0);
	// Exact decimals, not 3 * 0.2 = 0.6000000000000001.
	assertArrayEquals(new double[] { 0.2, 0.4, 0.6, 0.8 }, level(g, 1), 0);
    }

    @Test
    public void logAxisGetsDecadesThenSubDecades() {
	Graduation g = graduate(ScaleType.LOG_SCALE, 1, 1000, 100);
	assertEquals(3, g.getDetailLevelsCount());
	// Level 0 holds the decades and level 1 adds 2 and 5 in each decade.
	assertArrayEquals(new double[] { 1, 10, 100, 1000 }, level(g, 0), 0);
	assertArrayEquals(new double[] { 2, 5, 20, 50, 200, 500 }, level(g, 1), 0);
	// Level 2 adds 3, 4, 6, 7, 8 and 9 in each of the three decades, 18 tics in all, the last
	// being 9 × 100 = 900.
	assertEquals(18, level(g, 2).length);
	assertEquals(0.9e3, level(g, 2)[17], 0);
    }

    @Test
    public void logAxisWithTooManyDecadesKeepsEveryFifthOrTenth() {
	// Twenty decades exceed 10 tics, so level 0 keeps every tenth decade (3 tics) and level 1 adds
	// the remaining fifths (2 tics).
	Graduation g = graduate(ScaleType.LOG_SCALE, 1e-10, 1e10, 10);
	assertEquals(2, g.getDetailLevelsCount());
	assertArrayEquals(new double[] { 1e-10, 1, 1e10 }, level(g, 0), 0);
	assertArrayEquals(new double[] { 1e-5, 1e5 }, level(g, 1), 0);
    }

    @Test
    public void logAxisWithinOneDecadeIsGraduatedLinearly() {
	// A range inside one decade gets linear steps of 0.01, giving 5 tics; the finer level adds 4
	// tics between them.
	Graduation g = graduate(ScaleType.LOG_SCALE, 1.01, 1.05, 10);
	assertArrayEquals(new double[] { 1.01, 1.02, 1.03, 1.04, 1.05 }, level(g, 0), 1e-12);
	assertEquals(4, level(g, 1).length);
    }
}
