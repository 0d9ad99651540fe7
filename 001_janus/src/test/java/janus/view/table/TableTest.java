/*
 * Checks how a function is tabulated and how a Table types its columns. HistogramFunction.getTable
 * merges the explicit x values with the sampler's points over the range into sorted rows. An
 * explicit value is kept even outside the range, and cells beyond the function are null.
 * getColumnsClasses gives each column the class shared by its non-null cells, or Object when all
 * its cells are null.
 */
package janus.view.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import janus.data.HistogramFunction;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import org.junit.Test;

public class TableTest {

    /** Samples every unit of the range, as the tabler's samplers sample a range. */
    private static final Sampler EVERY_UNIT = new Sampler() {
	// Has no state, so the same instance serves every caller.
	public Sampler newInstance() {
	    return this;
	}

	public int estimateNumberOfSamples(ValueRange range) {
	    return 0;
	}

	public double[] getSamples(DoubleRange range, Unit unit) {
	    // Returns min + i for i from 0 to the truncated width: [3, 6] gives 3, 4, 5 and 6.
	    double[] result = new double[(int)(range.getMax() - range.getMin()) + 1];
	    for (int i = 0; i < result.length; i++)
		result[i] = range.getMin() + i;
	    return result;
	}
    };

    /**
     * Wraps a number as a double energy in eV.
     */
    private static Value eV(double v) {
	return new DoubleValue(v, NuclearUnit.ELECTRONVOLT);
    }

    @Test
    public void tableOfAFunctionMergesDataXValuesAndSamples() throws TablingException {
	// 10 on [0, 2), 20 on [2, 5]
	HistogramFunction f = new HistogramFunction(Variable.E, new double[] { 0, 2, 5 }, new double[] { 10, 20 });
	TablingTablerParameters tablerParams = new TablingTablerParameters();
	tablerParams.setXVariable(Variable.E);
	tablerParams.setRange(new ValueRange(eV(3), eV(6)));
	tablerParams.setXValues(new AbstractValue[] { eV(1.5), eV(3.5) });
	tablerParams.setXSampler(EVERY_UNIT);

	// The x values are 1.5 and 3.5 given explicitly, plus 3 to 6 from the sampler; the 1.5 outside
	// [3, 6] is kept.
	Table table = f.getTable(tablerParams, new TablingDataParameters(new Variable[] { Variable.E }),
		new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) },
		new PhysDimension("Cross section", NuclearUnit.BARN));

	// Each element is a row: column 0 holds x and column 1 the function value.
	Object[][] rows = table.getColumns();
	double[] xs = new double[rows.length];
	for (int r = 0; r < rows.length; r++)
	    xs[r] = ((Double)rows[r][0]).doubleValue();
	assertArrayEquals(new double[] { 1.5, 3, 3.5, 4, 5, 6 }, xs, 0);
	// 1.5 lies in [0, 2) and gets 10; 3 lies in [2, 5] and gets 20.
	assertEquals(new Double(10), rows[0][1]);
	assertEquals(new Double(20), rows[1][1]);
	// Beyond the function: no value, and the null cell does not change the column class.
	assertNull(rows[5][1]);
	assertArrayEquals(new Class[] { Double.class, Double.class }, table.getColumnsClasses());
    }

    @Test
    public void columnClassIsTheClassCommonToItsCells() {
	// BigDecimalValue and DoubleValue share Value, and the all-null Note column falls back to
	// Object.
	Table table = new Table(new String[] { "E", "Note" }, new Object[][] {
		{ new BigDecimalValue("1.5", NuclearUnit.ELECTRONVOLT), null },
		{ eV(2), null } });
	assertArrayEquals(new Class[] { Value.class, Object.class }, table.getColumnsClasses());
    }
}
