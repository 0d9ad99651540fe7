/*
 * Checks ProductFunction and RatioFunction on two constant functions with overlapping ranges.
 * Without an outside value, the result exists only on the intersection of the ranges. With one, it
 * covers the union, and the outside value stands in for the missing operand. The helpers evaluate
 * a function at one E and read its range along E.
 */
package janus.data.calculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.Function;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import org.junit.Test;

public class ProductFunctionTest {

	/**
	 * f is 3 on [0, 2] and g is 5 on [1, 4]; they overlap on [1, 2].
	 */
	private final Function f = new ConstantFunction(Variable.E, new DoubleRange(0, 2), 3.0);
	private final Function g = new ConstantFunction(Variable.E, new DoubleRange(1, 4), 5.0);

	private double at(Function h, double e) {
		// The parameters hold E only, the single variable of every function tested here.
		Parameters p = new Parameters(new Variable[] { Variable.E });
		p.setValue(Variable.E, e);
		return h.getY(p);
	}

	private DoubleRange range(Function h) {
		// The query must request E before the range along that variable can be asked for.
		VariableValuesFunctionQuery q = new VariableValuesFunctionQuery(h.getVariables());
		q.setRequestedVariable(Variable.E);
		return h.getVariableRange(q);
	}

	@Test
	public void productOnTheIntersection() {
		// The factor 2.0 multiplies the product. At 1.5 both operands exist, giving 2*3*5 = 30. At
		// 3 f is undefined, giving NaN. The range is the intersection [1, 2].
		Function p = new ProductFunction(new Function[] { f, g }, 2.0);
		assertEquals(2 * 3 * 5, at(p, 1.5), 0);
		assertTrue(Double.isNaN(at(p, 3)));
		assertEquals(new DoubleRange(1, 2), range(p));
	}

	@Test
	public void productOnTheUnionTakesTheOutsideValue() {
		// The extra 1.0 replaces an undefined operand: at 3 this gives 2*1*5 = 10. At 5 neither
		// operand exists, so the result is NaN. The range becomes the union [0, 4].
		Function p = new ProductFunction(new Function[] { f, g }, 2.0, 1.0);
		assertEquals(2 * 1 * 5, at(p, 3), 0);
		assertTrue(Double.isNaN(at(p, 5)));
		assertEquals(new DoubleRange(0, 4), range(p));
	}

	@Test
	public void ratioOnTheUnionReplacesTheMissingOperand() {
		// At 0.5 only f exists. With an outside value of 1 the ratio is 2*3/1 = 6; without one it
		// is NaN. RatioFunction(10, g) divides a constant, giving 10/5 at E = 2.
		assertEquals(2 * 3 / 1.0, at(new RatioFunction(f, g, 2.0, 1.0), 0.5), 0);
		assertTrue(Double.isNaN(at(new RatioFunction(f, g, 2.0), 0.5)));
		assertEquals(10 / 5.0, at(new RatioFunction(10, g), 2), 0);
	}
}
