/*
 * Checks numerical integration. Integral is tested with both Gaus8 and the trapezium method, and
 * the gaus8 routine reports precision and status through one-element arrays. It also checks that
 * ExtendedRangeFunction and a union LinearCombinationFunction supply an outside value wherever an
 * inner function is undefined.
 */
package janus.data.calculus;

import static org.junit.Assert.assertEquals;

import janus.data.Function;
import janus.data.SingleVarFunctionAdapter;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class IntegralTest {

	/**
	 * The integral of E over [1, 3] is (9 - 1) / 2 = 4.
	 */
	private static final DoubleRange R13 = new DoubleRange(1, 3);

	@Test
	public void integralOfIdentity() {
		IdentityFunction f = new IdentityFunction(Variable.E);
		assertEquals(4, Integral.nonMonotonousFunction(f, R13, Integral.METHOD_GAUS8, 1e-8), 1e-9);
		// The trapezium method is held to a looser tolerance (1e-6) than Gaus8 (1e-9).
		assertEquals(4, Integral.nonMonotonousFunction(f, R13, Integral.METHOD_TRAPEZIUM, 1e-8), 1e-6);
	}

	@Test
	public void gaus8OnInverse() {
		// This is 1/E, built as the ratio of the constant 1 to the identity; its integral from 1
		// to 100 is ln 100.
		Function inverse = new RatioFunction(1.0, new IdentityFunction(Variable.E));
		VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(inverse.getVariables());
		query.setRequestedVariable(Variable.E);
		// err and ierr are in/out arrays: err carries the requested precision in, and ierr
		// receives a status, which is 1 on this successful run.
		double[] err = { 1e-10 };
		int[] ierr = new int[1];
		// The adapter, with a query requesting E, turns the Function into the single-variable
		// integrand that gaus8 takes.
		assertEquals(Math.log(100), IntegralGaus8.gaus8(new SingleVarFunctionAdapter(inverse, query), 1, 100, err, ierr), 1e-9);
		assertEquals(1, ierr[0]);
		// A positive requested precision is left unchanged
		assertEquals(1e-10, err[0], 0);
	}

	@Test
	public void gaus8RefusesTooCloseBounds() {
		int[] ierr = new int[1];
		// The bounds are only 1e-15 apart, so gaus8 returns 0 and sets ierr to -1 instead of
		// integrating.
		double r = IntegralGaus8.gaus8(new IdentityFunction(Variable.E), 1, 1 + 1e-15, new double[] { 1e-6 }, ierr);
		assertEquals(-1, ierr[0]);
		assertEquals(0, r, 0);
	}

	@Test
	public void extendedRangeTakesTheOutsideValueBeyondTheFunction() {
		Map ranges = new HashMap();
		ranges.put(Variable.E, new DoubleRange(0, 3));
		// The inner function is 2 on [0, 1] only. The map widens E to [0, 3], and 0.5 is the value
		// used wherever the inner function is undefined.
		Function f = new ExtendedRangeFunction(ranges, new ConstantFunction(Variable.E, new DoubleRange(0, 1), 2.0), 0.5);
		VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(f.getVariables());
		query.setRequestedVariable(Variable.E);
		// 2 on [0, 1] and 0.5 on ]1, 3]
		assertEquals(2 + 0.5 * 2, f.getIntegral(query, new DoubleRange(0, 3), 1e-8), 1e-9);
		// The reported range is the widened [0, 3], not the inner [0, 1].
		assertEquals(new DoubleRange(0, 3), f.getVariableRange(query));
	}

	/**
	 * Builds a tabulated ENDF function equal to 1 from xMin to xMax. The header's last two counts,
	 * 1 and 2, match the single interpolation range and the two points added below.
	 */
	private static Function one(double xMin, double xMax) {
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, 2));
		tab1.addInterpolationRange(2, 2);
		tab1.addData(xMin, 1);
		tab1.addData(xMax, 1);
		return new ENDF_Tabulated1(Variable.E, tab1);
	}

	@Test
	public void unionCombinationTakesTheOutsideValueWhereASubFunctionIsUndefined() throws Exception {
		// The coefficients are {1, 1}, true selects the union of the ranges, and 0.5 replaces an
		// undefined sub-function. The first term stops at 2, so the integral is 1*1 + 0.5*1 + 1*2
		// = 3.5.
		Function f = new LinearCombinationFunction(0, new Function[] { one(1, 2), one(1, 3) }, new double[] { 1, 1 }, true, 0.5);
		VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(f.getVariables());
		query.setRequestedVariable(Variable.E);
		// (1 on [1, 2], 0.5 on ]2, 3]) + 1 on [1, 3]
		assertEquals(1 + 0.5 + 2, f.getIntegral(query, new DoubleRange(1, 3), 1e-8), 1e-6);
	}
}
