/*
 * Builds a function of several variables from a TAB2 record and evaluates it by interpolating
 * along the first variable between the functions of its records. The constructor stores each
 * record's C2 in z and builds that record's function through buildFunction, which recurses for
 * nested TAB2 records. getY finds the records around the point with getNeighbours and picks the
 * law with getLaw. For unit base laws it also reduces the second variable through
 * getSecondaryRange and getReducedY, then interpolates with ENDF_Tabulated1.interpolate.
 * getNeighbours and getVariableRange take z[0] and the last z as bounds, so the records must come
 * in increasing order of C2.
 */
package janus.format.endf.data;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;
import janus.math.DoubleRange;

/**
 * A function of several variables tabulated by an ENDF TAB2 record: for each of its NZ records,
 * a function of the other variables, standing for the value of the first variable given by the
 * C2 of the record. Between two records the values are interpolated along the first variable with
 * the laws of the TAB2 ranges: 1-5 as in ENDF_Tabulated1, 21-25 (unit base) the same laws applied
 * to the values at the same reduced second variable, the ranges of the second variable of the two
 * records being mapped onto [0, 1]; the corresponding points laws 11-15 are read as unit base, the
 * two interpolations agreeing where the points of both records lie at the same reduced places (a
 * point to point interpolation would need points the records may not have, such as Legendre
 * coefficients, and in equal numbers). The records are turned into functions of the
 * classes given: ENDF_Tabulated1 (TAB1 records), ENDF_Polynomial (LIST records of coefficients;
 * the specific parameters are then its base and its definition range) or ENDF_Tabulated2 (TAB2
 * records, with the remaining classes).
 */
public class ENDF_Tabulated2 extends Function {
	public static final long serialVersionUID = 5350643909130537284L;

	/** Value of the first variable for each record */
	private final double[] z;
	/**
	 * Interpolation ranges of the TAB2, read only by getLaw: NBT[r] is the last record, counted
	 * from 1, that uses the law INT[r].
	 */
	private final int[] NBT;
	private final int[] INT;
	/**
	 * functions[i] is the function of record i over the variables after the first; it shares its
	 * index with z[i].
	 */
	private final Function[] functions;

	/**
	 * @param variables the first variable is the one of the TAB2, the others the ones of its records
	 * @param classes the class of the functions of the records, then the classes of their own
	 * records for ENDF_Tabulated2
	 * @param specificParameters extra parameters of the innermost functions
	 * @throws ENDF_Exception if a record does not fit its class
	 */
	public ENDF_Tabulated2(Variable[] variables, ENDF_TAB2 tab2, Class[] classes, Object[] specificParameters) throws ENDF_Exception {
		super(variables);
		ENDF_TabulableRecord[] records = tab2.getDistributions();
		z = new double[records.length];
		functions = new Function[records.length];
		NBT = tab2.getNBT();
		INT = tab2.getINT();
		for (int i = 0; i < records.length; i++) {
			z[i] = records[i].getC2().doubleValue();
			functions[i] = buildFunction(variables, records[i], classes, specificParameters);
		}
	}

	private static Function buildFunction(Variable[] variables, ENDF_TabulableRecord record, Class[] classes, Object[] specificParameters)
			throws ENDF_Exception {
		// Each record's function takes every variable but the first; TAB1 and LIST records use
		// only subVariables[0], and nested TAB2 records use all of them.
		Variable[] subVariables = new Variable[variables.length - 1];
		System.arraycopy(variables, 1, subVariables, 0, subVariables.length);
		// classes[0] chooses the reading for this level, and the record's type must match it; any
		// other pairing ends in the ENDF_Exception below.
		Class c = classes[0];
		if (c == ENDF_Tabulated1.class && record instanceof ENDF_TAB1)
			return new ENDF_Tabulated1(subVariables[0], (ENDF_TAB1) record);
		if (c == ENDF_Polynomial.class && record instanceof ENDF_LIST)
			return new ENDF_Polynomial(subVariables[0], (ENDF_LIST) record, (PolynomialBase) specificParameters[0], (DoubleRange) specificParameters[1]);
		if (c == ENDF_Tabulated2.class && record instanceof ENDF_TAB2) {
			// The nested TAB2 gets the classes after the first, so a classes array of length k
			// reads k levels; specificParameters pass down unchanged to the innermost functions.
			Class[] subClasses = new Class[classes.length - 1];
			System.arraycopy(classes, 1, subClasses, 0, subClasses.length);
			return new ENDF_Tabulated2(subVariables, (ENDF_TAB2) record, subClasses, specificParameters);
		}
		throw new ENDF_Exception("TAB2 record can't be read as " + c.getName(), record.getClass().getName());
	}

	/**
	 * Law of the interval between the records i and i+1, as in ENDF_Tabulated1.
	 */
	private int getLaw(int i) {
		// The first range whose last record reaches record i+1 (counted from 1, i+2) gives the
		// law. Example: NBT={3,5} and INT={2,5} give law 2 for i=1 and law 5 for i=2; intervals
		// past the last NBT get 2.
		for (int r = 0; r < NBT.length; r++) {
			if (NBT[r] >= i + 2)
				return INT[r];
		}
		return 2;
	}

	/**
	 * Indexes of the records around v: the same index twice when v is the value of a record, none
	 * when v is out of the tabulated values.
	 */
	private int[] getNeighbours(double v) {
		// The negated test also rejects a NaN v, since every comparison with NaN is false.
		if (z.length == 0 || !(v >= z[0] && v <= z[z.length - 1]))
			return new int[0];
		// Scanning from the end returns the last of several records with the same z. Example:
		// z={1,2,4} gives {1,2} for v=3 and {2,2} for v=4.
		for (int i = z.length - 1; i >= 0; i--) {
			if (z[i] == v)
				return new int[] { i, i };
			if (z[i] < v)
				return new int[] { i, i + 1 };
		}
		return new int[0];
	}

	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		Variable first = getVariables()[0];
		// Asked for the first variable, the answer is the record values themselves.
		if (first.equals(query.getRequestedVariable()))
			return new FunctionVariableValues(z);
		FunctionVariableValues result = new FunctionVariableValues(new double[0]);
		// With the first variable fixed, only the one or two records around it contribute; a value
		// outside z gives no records and an empty union.
		int[] indexes = getSubFunctionsIndexes(query);
		for (int i = 0; i < indexes.length; i++)
			result = result.union(functions[indexes[i]].getVariableAvailableValues(query));
		return result;
	}

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		Variable first = getVariables()[0];
		if (first.equals(query.getRequestedVariable()))
			return z.length == 0 ? DoubleRange.EMPTY : new DoubleRange(z[0], z[z.length - 1]);
		DoubleRange.Builder builder = new DoubleRange.Builder();
		int[] indexes = getSubFunctionsIndexes(query);
		for (int i = 0; i < indexes.length; i++)
			builder.addInRange(functions[indexes[i]].getVariableRange(query));
		return builder.getResult();
	}

	/**
	 * The records around the fixed value of the first variable, or all of them when it is free.
	 */
	private int[] getSubFunctionsIndexes(VariableValuesFunctionQuery query) {
		Variable first = getVariables()[0];
		if (query.isFixed(first))
			return getNeighbours(query.getFixedValue(first));
		int[] result = new int[functions.length];
		for (int i = 0; i < result.length; i++)
			result[i] = i;
		return result;
	}

	public boolean isDefined(Parameters p) {
		// Defined exactly where getY is not NaN, which excludes first-variable values outside z.
		return !Double.isNaN(getY(p));
	}

	/**
	 * Interpolation between the values of the records around the first variable. A record whose
	 * function is not defined at the other variables counts as 0 when the other one is defined.
	 * With a unit base law, the second variable is reduced on the range interpolated between the
	 * ranges of the records, and the values are scaled by the ratio of the widths of the ranges so
	 * that a normalised distribution stays normalised.
	 */
	public double getY(Parameters p) {
		Variable[] variables = getVariables();
		double v = p.getValue(variables[0]);
		int[] n = getNeighbours(v);
		if (n.length == 0)
			return Double.NaN;
		// At the exact value of a record, that record's function is used whatever the law.
		if (n[0] == n[1])
			return functions[n[0]].getY(p);
		int law = getLaw(n[0]);
		double y1;
		double y2;
		// Laws below 10 compare the records at the same point; 11-15 and 21-25 both fall back to
		// law % 10 on the reduced variable, so 11 and 21 both become 1.
		if (law < 10) {
			y1 = functions[n[0]].getY(p);
			y2 = functions[n[1]].getY(p);
		} else {
			law %= 10;
			// Example: with r1=[0,2] at z=1, r2=[0,4] at z=3 and a law interpolating linearly, v=2
			// gives min 0 and max 3. A second variable of 1.5 then gives u=0.5, and the records
			// are read at 1 and at 2.
			DoubleRange r1 = getSecondaryRange(n[0]);
			DoubleRange r2 = getSecondaryRange(n[1]);
			double min = ENDF_Tabulated1.interpolate(law, z[n[0]], r1.getMin(), z[n[1]], r2.getMin(), v);
			double max = ENDF_Tabulated1.interpolate(law, z[n[0]], r1.getMax(), z[n[1]], r2.getMax(), v);
			double u = (p.getValue(variables[1]) - min) / (max - min);
			y1 = getReducedY(n[0], r1, u, p) / (max - min);
			y2 = getReducedY(n[1], r2, u, p) / (max - min);
		}
		// When only one record is undefined at the point, it counts as 0, so the value tends to 0
		// toward the record that lacks it.
		if (Double.isNaN(y1) && Double.isNaN(y2))
			return Double.NaN;
		if (Double.isNaN(y1))
			y1 = 0.;
		if (Double.isNaN(y2))
			y2 = 0.;
		return ENDF_Tabulated1.interpolate(law, z[n[0]], y1, z[n[1]], y2, v);
	}

	/**
	 * Range of the second variable of the record i.
	 */
	private DoubleRange getSecondaryRange(int i) {
		// Nothing is fixed in the query, so the whole range of record i's second variable is
		// returned; for a nested TAB2 this is the range merged over its records.
		VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(getVariables());
		query.setRequestedVariable(getVariables()[1]);
		return functions[i].getVariableRange(query);
	}

	/**
	 * Value of the record i where its second variable is at the reduced place u of its range,
	 * multiplied by the width of the range.
	 */
	private double getReducedY(int i, DoubleRange range, double u, Parameters p) {
		Variable[] variables = getVariables();
		// The point is copied so the caller's parameters keep their value of the second variable.
		Parameters q = new Parameters(variables);
		for (int j = 0; j < variables.length; j++)
			q.setValue(variables[j], p.getValue(variables[j]));
		q.setValue(variables[1], range.getMin() + u * range.length());
		// The width factor here, with the division by max - min in getY, scales the record's value
		// by width_i / (max - min).
		return functions[i].getY(q) * range.length();
	}
}
