package janus.data.calculus;

import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.math.DoubleRange;

/**
 * Identity function.
 * y = x
 */
public class IdentityFunction extends SingleVarFunction {

    /**
     * Serial version UID.
     * We set this field manually because this class can be loaded
     * from a previous version (file, ...).
     */
    public static final long serialVersionUID = 5350643909130537284l;

    //
    // Creation
    //

    /**
     * Constructor.
     *
     * @param v variable
     */
    public IdentityFunction(final Variable v) {
        // Delegate
        super(v);
    }

    //
    // Implementation of 'SingleVarFunction' abstract methods
    //

    /*
     * @see janus.data.SingleVarFunction#isDefined(double)
     */
    public boolean isDefined(final double xValue) {
        // Every value except NaN is defined, including both infinities.
        return Double.isNaN(xValue) ? false : true;
    }

    /*
     * @see janus.data.SingleVarFunction#getY(double)
     */
    public double getY(final double xValue) {
        // Cf definition
        return xValue;
    }

    /*
     * @see janus.data.FunctionImpl#getYs(double[])
     */
    public double[] getYs(final double[] xValues) {
        // Create array
        double[] result = new double[xValues.length];

        // Extract values
        System.arraycopy(xValues, 0, result, 0, xValues.length);

        // The result is a copy, so callers may modify it without changing xValues.
        return result;
    }

    /*
     * @see janus.data.SingleVarFunction#getXRange(boolean)
     */
    public DoubleRange getXRange(final boolean onlyPositiveValues) {
        // The flag is ignored because x itself is unrestricted.
        return DoubleRange.INFINITY;
    }

    /*
     * @see janus.data.SingleVarFunction#getYRange(janus.math.DoubleRange, boolean)
     */
    public DoubleRange getYRange(final DoubleRange xRange,
                                 final boolean onlyPositiveValues) {
        // Since y equals x, the y range is the x range, narrowed to DoubleRange.POSITIVE_INFINITY
        // when only positive values are requested.
        return onlyPositiveValues ? xRange.intersection(DoubleRange.POSITIVE_INFINITY) : xRange;
    }

    /*
     * @see janus.data.SingleVarFunction#getIntegral(janus.math.DoubleRange, double)
     */
    public double getIntegral(final DoubleRange integrationRange,
                              final double precision) {
        // The result is exact, b*b/2 - a*a/2, so precision is not used. For [1, 3]: 0.5 * (9 - 1)
        // = 4.
        final double a = integrationRange.getMin();
        final double b = integrationRange.getMax();

        // Cf analytical definition
        return 0.5d * ((b * b) - (a * a));
    }

    /*
     * @see janus.data.SingleVarFunction#getXAvailableValues()
     */
    public FunctionVariableValues getXAvailableValues() {
        // Build variable availables values
        return new FunctionVariableValues(DoubleRange.INFINITY);
    }

}
