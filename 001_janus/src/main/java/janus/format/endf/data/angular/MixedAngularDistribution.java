/*
 * Combines both LTT=3 representations in one function. The Legendre series, built as for LTT=1,
 * and the tabulated function, built as for LTT=2, go into an EnergyRangesFunction. That function
 * answers each point from one of them by comparing E with the greatest energy of the Legendre
 * part. Value and range queries go to CompositeFunction's helpers.
 */
package janus.format.endf.data.angular;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.data.calculus.CompositeFunction;
import janus.format.endf.data.LegendreBase;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;

/**
 * Angular distribution given by Legendre coefficients over the low incident energies and tabulated
 * over the high ones (MF4 LTT=3). At the energy common to both ranges the Legendre values are
 * taken.
 */
public class MixedAngularDistribution extends AbstractAngularDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param tab2list the Legendre coefficients, as for LTT=1
	 * @param tab2tab1 the tabulated distributions, as for LTT=2
	 */
	public MixedAngularDistribution(int LCT, ENDF_TAB2 tab2list, ENDF_TAB2 tab2tab1) throws ENDF_Exception {
		// The order matters: the Legendre part is sub-function 0, which getY uses up to the limit.
		super(LCT, new EnergyRangesFunction(LegendreBase.series(tab2list, true, 0), TabulatedAngularDistribution.tabulated(tab2tab1)));
	}

	public String getRepresentationName() {
		return "Legendre and tabulated";
	}

	/**
	 * The low function over its range of E, the high one above.
	 */
	private static class EnergyRangesFunction extends CompositeFunction {
		public static final long serialVersionUID = 5350643909130537284L;

		/** Greatest incident energy of the low function */
		private final double limit;

		EnergyRangesFunction(Function low, Function high) {
			super(new Function[] { low, high });
			// The limit is read once, as the top of the E range of the low function; for a series
			// this is the C2 of its last LIST.
			VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(low.getVariables());
			query.setRequestedVariable(Variable.E);
			limit = low.getVariableRange(query).getMax();
		}

		public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
			return getVariableAvailableValues(query, true);
		}

		public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
			return getVariableRange(query, true);
		}

		public boolean isDefined(Parameters p) {
			// Defined exactly where the chosen sub-function gives a number.
			return !Double.isNaN(getY(p));
		}

		public double getY(Parameters p) {
			// Example: with limit 1e6, E=1e6 reads the Legendre part and E=1.5e6 the tabulated
			// one; a tabulated part starting above the limit gives NaN in between.
			return subFunctions[p.getValue(Variable.E) <= limit ? 0 : 1].getY(p);
		}
	}
}
