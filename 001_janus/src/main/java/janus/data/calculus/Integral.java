package janus.data.calculus;

import janus.data.Function;
import janus.data.Parameters;
import janus.data.SingleVarFunction;
import janus.data.SingleVarFunctionAdapter;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.debug.Assertion;
import janus.math.DoubleRange;
import janus.math.JMath;

import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.tools.Stats;

/**
 * Generic integral implementation.
 */
public class Integral {

    /**
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(
		    loadClass("janus.data.calculus.Integral"));

    /**
     * Integration methods.
     */
    public final static int METHOD_TRAPEZIUM = 1;
    /**
     * These are the values for the method argument of nonMonotonousFunction. Any other value
     * throws IllegalArgumentException, but only when a segment is about to be integrated.
     */
    public final static int METHOD_GAUS8 = 2;
    public final static int METHOD_DEBUG = 3;
    //
    public static final int DEFAULT_METHOD = METHOD_GAUS8;

    /**
     * Default precision.
     */
    public static final double DEFAULT_PRECISION = 0.00005d;

    //
    // Creation
    //

    /**
     * Forbidden constructor.
     */
    private Integral() {
    }

    //
    // Calculus methods
    //

    /**
     * Trapezium method implementation.
     *
     * @param function function to integrate
     * @param query function query
     * @param integrationRange integration range
     * @param precision precision
     * @return integral (NaN if outside definition bounds)
     * @throws NonConvergentIntegralException if method can't reach a the
     *         given precision on the resulting integral
     */
    protected static double trapeziumMethod(final Function function,
    										final VariableValuesFunctionQuery query,
                                            final DoubleRange integrationRange,
                                            final double precision)
                                     throws NonConvergentIntegralException {
        // Record integration begin instant
        long startTime = System.currentTimeMillis();

        // Handle border cases
        if (integrationRange.isPoint()) {
            // Null => return 0.0
            return 0.0;
        }
        // A point range is checked first, so a zero-length range returns 0.0, never NaN.
        if (integrationRange.isEmpty()) {
            // Empty => return NaN
            return Double.NaN;
        }

        // Initialize internal data
        final Variable integrationVariable = query.getRequestedVariable();
        final Variable[] functionVariables = function.getVariables();
        final Parameters p = new Parameters(functionVariables);

        // Update parameters for non integration variables
        for (int i = 0; i < functionVariables.length; i++) {
            final Variable v = functionVariables[i];
            // Every variable except the integration variable is held at its fixed query value.
            // Only the integration variable changes below.
            if (!v.equals(integrationVariable)) {
                p.setValue(v, query.getFixedValue(v));
            }
        }

        // Perform integration

        // Step 1
        int n = 1;
        double a = integrationRange.getMin();
        double b = integrationRange.getMax();
        double h = b - a;

        p.setValue(integrationVariable, a);
        final double ya = function.getY(p);

        p.setValue(integrationVariable, b);
        final double yb = function.getY(p);

        // The first estimate is a single trapezium. For y = x on [0, 2] it is 2 * (0 + 2) / 2 = 2.
        double result = h * (ya + yb) / 2d;
        double lastValue;
        int nbIterations = 0;
        final int MAX_ITERATIONS = 20;

        // Step k>1
        do {
        	// Update result
            lastValue = result;

            // Evaluate h
            double toAdd = 0d;
            // Each pass halves the step and adds only the n new midpoints, reusing the previous
            // sum: T(2n) = T(n) / 2 + h * sum(f(mid)) / 2. For y = x on [0, 2], the first pass
            // adds f(1) = 1, giving 2 / 2 + 0.5 * 2 = 2.
            double nextH = h / 2d;
            double x = a + nextH;
            double ys;

            // Evaluate sum
            for (int i = 0; i < n; i++) {
                p.setValue(integrationVariable, x);
                ys = function.getY(p);
                toAdd += ys / 2d;
                x += h;
            }

            // Update result
            result = lastValue / 2d + toAdd * h;
            // n is the number of midpoints in the next pass, so the number of evaluations doubles
            // each time.
            n = 2*n;

            // Re-query
            h = nextH;
            nbIterations++;
        }
        // The loop stops on the relative change between successive estimates. The counter test
        // allows up to 21 passes, the last with 2^20 midpoints.
        while (Math.abs(result/lastValue - 1d) >= precision
        	   && nbIterations <= MAX_ITERATIONS);

        // Check if integral failed to converge
        if (Math.abs(result/lastValue - 1d) >= precision) {
            throw new NonConvergentIntegralException(function, integrationRange, MAX_ITERATIONS);
        }

        // Log elapsed time
        long elapsedTime = System.currentTimeMillis() - startTime;
        logger.debug("trapeziumMethod : " + elapsedTime +"ms ("
        		     + "nbIterations=" + nbIterations + ")");

        return result;
    }

    /**
     * Integral by curve cutting (all parts are monoton).
     * Implemented to work with non monotonous functions.
     *
     * @param function function to integrate
     * @param integrationRange integration range
     * @param method integration method (METHOD_XXX constant)
     * @param precision precision
     * @return integral (NaN if outside definition bounds)
     * @throws ArithmeticException if can't perform requested integral
     *         (see integral method for more details)
     */
    public static double nonMonotonousFunction(final SingleVarFunction function,
                                               final DoubleRange integrationRange,
                                               final int method,
                                               final double precision)
    										throws ArithmeticException {
    	// This single-variable form makes the function's first variable the integration variable.
    	VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(function.getVariables());
    	// Requested variable is now mandatory, we select the first one
    	query.setRequestedVariable(function.getVariables()[0]);
    	return nonMonotonousFunction(function, query, integrationRange, method, precision);
    }

    /**
     * Integral by curve cutting (all parts are monoton).
     * Implemented to work with non monotonous functions.
     *
     * @param function function to integrate
     * @param query function query
     * @param integrationRange integration range
     * @param method integration method (METHOD_XXX constant)
     * @param precision precision
     * @return integral (NaN if outside definition bounds)
     * @throws ArithmeticException if can't perform requested integral
     *         (see integral method for more details)
     * @throws NonConvergentIntegralException if method can't reach a the
     *         given precision on the resulting integral
     */
    public static double nonMonotonousFunction(final Function function,
    						   				   final VariableValuesFunctionQuery query,
                                               final DoubleRange integrationRange,
                                               final int method,
                                               final double precision)
                                        throws ArithmeticException {
        // Record integration begin instant
        long startTime = System.currentTimeMillis();

        // Handle border cases
        if (integrationRange.isPoint()) {
            // Null => return 0.0
            return 0.0;
        }
        if (integrationRange.isEmpty()) {
            // Empty => return NaN
            return Double.NaN;
        }

        // Initialize internal data

        // 1) Find new integration range intersected with definition range
        final DoubleRange definitionRange = function.getVariableRange(query);
        // Integration covers only the part where the function is defined. The range is checked
        // again after narrowing, because the intersection can be a point or empty.
        final DoubleRange effectiveIntegrationRange = integrationRange.intersection(definitionRange);
        
        // Handle border cases
        if (effectiveIntegrationRange.isPoint()) {
            // Null => return 0.0
            return 0.0;
        }
        if (effectiveIntegrationRange.isEmpty()) {
            // Empty => return NaN
            return Double.NaN;
        }
        
        final double[] localExtrema = function.getLocalExtrema(query, effectiveIntegrationRange);
        final double[] discontinuities = function.getDiscontinuities(query, effectiveIntegrationRange);

        // Initialize data
        final double xMin = effectiveIntegrationRange.getMin();
        final double xMax = effectiveIntegrationRange.getMax();
        // The sorted set orders the cut points and drops exact duplicates. Each segment between
        // neighbouring points is integrated on its own.
        final TreeSet tsXs = new TreeSet();
        tsXs.add(new Double(xMin));
        tsXs.add(new Double(xMax));
        for (int i = 0; i < localExtrema.length; i++) {
        	// Ensure we are in integration range
        	Assertion.verify(integrationRange.isInRange(localExtrema[i]),
        					 "nonMonotonousFunction : getLocalExtrema returned point not in specified range !");
            tsXs.add(new Double(localExtrema[i]));
        }
        for (int i = 0; i < discontinuities.length; i++) {
        	// Ensure we are in integration range
        	Assertion.verify(integrationRange.isInRange(discontinuities[i]),
        					 "nonMonotonousFunction : getDiscontinuities returned point not in specified range !");
            tsXs.add(new Double(discontinuities[i]));
        }
        // To avoid bugs due non detected discontinuity
        // (for example, 1 / x-1e-280)
        // we add all significant points
        if (xMax > 0d) {
	        // Powers of ten inside the range are added as extra cut points. For [0.05, 300]:
	        // logMax = 2 and logMin = ceil(-1.3) = -1, which adds 0.1, 1, 10 and 100. When xMin <=
	        // 0 the scan starts six decades below logMax, for example 1e-4 to 100 for [-5, 300].
	        // Nothing is added when xMax <= 0.
	        final int logMax = (int) Math.floor(JMath.log10(xMax));
	        final int logMin = (xMin > 0d) ? (int) Math.ceil(JMath.log10(xMin)) : logMax - 6;
	        for (int log = logMin; log <= logMax; log++) {
	        	final double d = JMath.pow10(log);
	        	if (effectiveIntegrationRange.isInRange(d)) {
		        	tsXs.add(new Double(d));
	        	}
	        }
        }
        final double[] xs = new double[tsXs.size()];
        int j = 0;
        for (Iterator it = tsXs.iterator(); it.hasNext(); j++) {
            Double d = (Double) it.next();
            xs[j] = d;
        }
        // This always holds here: after the border checks xMin < xMax, and both are in the set.
        Assertion.verify(xs.length > 1, "nonMonotonousFunction : less than 2 points in integration bounds !");

        // Perform integration
        boolean onlyNaNs = true;
        double[] integrals = new double[xs.length - 1];
        double integral;
        // These one-element arrays are passed to gaus8. The error array starts at precision, and
        // the same two arrays are reused for every segment.
        double[] gausErr = new double[1]; gausErr[0] = precision;
        int[] gausIErr = new int[1];
        final SingleVarFunction singleVarFunction = new SingleVarFunctionAdapter(function, query);
        for (int i = 0; i < xs.length-1; i++) {
        	// Check range feasibility (discontinuity test returns twine
        	// values sometimes far enough to generate two equals values
        	// after rounding...)
            if (xs[i] < xs[i+1]) {
                switch(method) {
                    case METHOD_TRAPEZIUM:
                        // A NonConvergentIntegralException from a segment is not caught here, so
                        // it ends the whole integration.
                        integral = trapeziumMethod(function, query, new DoubleRange(xs[i], xs[i+1]), precision);
                        break;
                    case METHOD_GAUS8:
                        integral = IntegralGaus8.gaus8(singleVarFunction, xs[i], xs[i+1], gausErr, gausIErr);
                        break;
                    case METHOD_DEBUG: {
                        double intTrapz, intGaus8;
                        intTrapz = trapeziumMethod(function, query, new DoubleRange(xs[i], xs[i+1]), precision);
                        intGaus8 = IntegralGaus8.gaus8(singleVarFunction, xs[i], xs[i+1], gausErr, gausIErr);
                        // Debug mode runs both methods, logs when their ratio exceeds 1.000001,
                        // and always returns the Gaus8 value.
                        if (!(Double.isNaN(intTrapz) && Double.isNaN(intGaus8)) && intTrapz != intGaus8 && intGaus8 != 0d && Math.abs(intTrapz / intGaus8) > 1.000001d) {
                        	// Notice discrepancies
                        	logger.error("intTrapz=" + intTrapz + " intGaus8=" + intGaus8);
                        }
                        // Return Gaus8 result
                        integral = intGaus8;
                        break;
                    }
                    default:
                        throw new IllegalArgumentException("Unexpected method code : " + method);
                }
            	integrals[i] = integral;

            	// A NaN segment is only logged. The result is NaN only when every integrated
            	// segment is NaN.
            	if (Double.isNaN(integrals[i])) {
            		logger.warn("Integral.getValue returns NaN for range ["+xs[i]+","+xs[i+1]+"]");
            	}
            	else {
            		// At least one real result
            		onlyNaNs = false;
            	}
            }
            else {
            	// Double.compareTo treats -0.0 and 0.0 as different, so the set keeps both, but <
            	// treats them as equal. Such a pair ends up here and its segment is skipped.
            	logger.warn("Duplicate X value : " + xs[i]);
            }
        }

        // Get final result (ignore NaN values)
        final double result = onlyNaNs ? Double.NaN : Stats.sum(integrals);

        // Log elapsed time
        long elapsedTime = System.currentTimeMillis() - startTime;
        logger.debug("nonMonotonousFunction : " + elapsedTime +"ms (xs.length="+xs.length+")");

        // Return result
        return result;
    }

    /**
     * Load class from classpath.
     * 
     * @param className class name
     * @return loaded class
     */
    static Class loadClass(final String className) {
    	try {
    		return Class.forName(className);
        }
    	catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
