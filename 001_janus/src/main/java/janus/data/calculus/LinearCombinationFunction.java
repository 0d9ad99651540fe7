/*
 * Evaluates y = constant + SUM(coefs[i] * yi) over the sub functions held by CompositeFunction, in
 * one of two modes fixed at construction. In intersection mode every sub function must give a
 * value or the result is NaN; in union mode one defined sub function is enough, and each NaN sub
 * value is replaced by outsideValue before weighting. getY, getYs, isDefined and getIntegral each
 * apply the same mode rule, while the range and available-value queries pass the mode flag to
 * CompositeFunction. Integrals are built from the sub function integrals plus the constant term,
 * with a fallback to the superclass integral in one union case.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.ParametersSet;
import janus.data.VariableValuesFunctionQuery;
import janus.debug.Assertion;
import janus.math.DoubleRange;

import org.brametro.tools.Stats;

/**
 * Linear combination function.
 * y = constant + SUM(Yi * coefi)
 */
public class LinearCombinationFunction extends CompositeFunction {

    /**
     * Serial version UID.
     * We set this field manually because this class can be loaded
     * from a previous version (file, ...).
     */
    public static final long serialVersionUID = 5350643909130537284l;

    //
    // Fields
    //

    /**
     * Function attributes.
     */
    private double constant;
    /**
     * Weights matched to subFunctions by index; the constructor checks that both arrays have the
     * same length.
     */
    private double[] coefs;
    /**
     * True selects union mode, false intersection mode; the three-argument constructor uses false.
     */
    private boolean performOnUnion;
    /**
     * Substituted for NaN sub values in union mode only; the three-argument constructor passes
     * NaN, so there a single undefined sub value still makes the weighted sum NaN.
     */
    private double outsideValue;

    //
    // Creation
    //

    /**
     * Constructor.
     *
     * @param constant constant part (y = constant + SUM(Yi * coefi))
     * @param subFunctions array of sub manageable functions (non null)
     * @param coefs coefficients
     */
    public LinearCombinationFunction(final double constant,
                                     final Function[] subFunctions,
    							     final double[] coefs) {
        // Delegate
        this(constant,
        	 subFunctions,
        	 coefs,
        	 false,
        	 Double.NaN);
    }

    /**
     * Constructor.
     *
     * @param constant constant part (y = constant + SUM(Yi * coefi))
     * @param subFunctions array of sub manageable functions (non null)
     * @param coefs coefficients
     * @param performOnUnion true to perform on union. Else, perform on intersection
     * @param outsideValue value used for undefined sub function values (union mode)
     */
    public LinearCombinationFunction(final double constant,
                                     final Function[] subFunctions,
    							     final double[] coefs,
    							     final boolean performOnUnion,
    							     final double outsideValue) {
        // Delegate
    	super(subFunctions);

    	// An empty combination is rejected here; getYs also reads fYs[0], which needs at least one
    	// sub function.
    	Assertion.verify(subFunctions.length > 0,
    					 "LinearCombinationFunction : no sub functions !");
    	Assertion.verify(subFunctions.length == coefs.length,
    					 "LinearCombinationFunction : subFunctions.length != coefs.length !");

        // Save parameters
        this.constant = constant;
        // The caller's array itself is kept, so later writes to it change this function's weights.
        this.coefs = coefs;
        this.performOnUnion = performOnUnion;
        this.outsideValue = outsideValue;
    }

    //
    // Implementation of 'Function' methods : Definition & available values
    //

    /*
     * @see janus.data.calculus.CompositeFunction#getVariableAvailableValues(janus.data.VariableValuesFunctionQuery)
     */
	public FunctionVariableValues getVariableAvailableValues(final VariableValuesFunctionQuery query) {
		// The mode flag tells CompositeFunction whether to merge the sub functions' values as a
		// union or an intersection.
		return super.getVariableAvailableValues(query, performOnUnion);
	}

    /*
     * @see janus.data.calculus.CompositeFunction#getVariableRange(janus.data.VariableValuesFunctionQuery)
     */
	public DoubleRange getVariableRange(final VariableValuesFunctionQuery query) {
		return super.getVariableRange(query, performOnUnion);
	}

    //
    // Implementation of 'Function' methods : Calculus
    //

    /*
     * @see janus.data.Function#isDefined(janus.data.Parameters)
     */
    public boolean isDefined(final Parameters p) {
        // Follows the same rule as getY, but asks each sub function's isDefined instead of testing
        // its value for NaN.
        boolean atLeastOneDefined = false;
        boolean allDefined = true;

        boolean[] fY = new boolean[subFunctions.length];
        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
            fY[iOp] = subFunctions[iOp].isDefined(p);
            if (!fY[iOp]) {
            	allDefined = false;
            }
            else {
            	atLeastOneDefined = true;
            }
        }

        return (performOnUnion ? atLeastOneDefined : allDefined);
    }

    /*
     * @see janus.data.Function#getY(janus.data.Parameters)
     */
    public double getY(final Parameters p) {
        boolean atLeastOneDefined = false;
        boolean allDefined = true;

        double[] fY = new double[subFunctions.length];
        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
            fY[iOp] = subFunctions[iOp].getY(p);
            if (Double.isNaN(fY[iOp])) {
            	allDefined = false;
            }
            else {
            	atLeastOneDefined = true;
            }
        }

        // Example: constant 1, coefs {2, 3}, sub values {4, NaN}, outsideValue 0. Union gives 1 +
        // 2*4 + 3*0 = 9; intersection gives NaN because not every value is defined.
        if (performOnUnion) {
        	if (atLeastOneDefined) {
    	        double result = constant;
    	        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
    	            if (Double.isNaN(fY[iOp])) {
    	            	fY[iOp] = outsideValue;
    	            }
    	            fY[iOp] = fY[iOp] * coefs[iOp];
    	            result += fY[iOp];
    	        }
    	        return result;
        	}
        	else {
        		return Double.NaN;
        	}
        }
        else if (allDefined) {
	        // Reached only when no sub value is NaN, so the plain weighted sum needs no
	        // substitution.
	        double result = constant;
	        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
	            fY[iOp] = fY[iOp] * coefs[iOp];
	            result += fY[iOp];
	        }
	        return result;
        }
        else {
        	return Double.NaN;
        }
    }

    /*
     * @see janus.data.FunctionImpl#getYs(janus.data.ParametersSet)
     */
    public double[] getYs(final ParametersSet values) {
    	// Each sub function's getYs must return at least as many values as the first one, because
    	// the loop below runs over fYs[0].length and indexes the others at the same position.
    	double[][] fYs = new double[subFunctions.length][];
        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
            fYs[iOp] = subFunctions[iOp].getYs(values);
        }

        // Sum result into fYs[0]
        for (int i = 0; i < fYs[0].length; i++) {
            boolean atLeastOneDefined = false;
            boolean allDefined = true;
            for (int iOp = 0; iOp < subFunctions.length; iOp++) {
                if (Double.isNaN(fYs[iOp][i])) {
                	allDefined = false;
                }
                else {
                	atLeastOneDefined = true;
                }
            }

            // The sum for each point is built in place in fYs[0], so the returned array is the one
            // returned by the first sub function, now overwritten.
            if (performOnUnion) {
            	if (atLeastOneDefined) {
                    if (Double.isNaN(fYs[0][i])) {
                    	fYs[0][i] = outsideValue;
                    }
                    // The first term starts the running sum and the constant is added once per
                    // point; the later sub functions are then added from index 1.
                    fYs[0][i] = fYs[0][i] * coefs[0];
                    fYs[0][i] += constant;
                    for (int iOp = 1; iOp < subFunctions.length; iOp++) {
                        if (Double.isNaN(fYs[iOp][i])) {
                        	fYs[iOp][i] = outsideValue;
                        }
                        fYs[iOp][i] = fYs[iOp][i] * coefs[iOp];
                        fYs[0][i] += fYs[iOp][i];
                    }
                }
            	else {
            		fYs[0][i] = Double.NaN;
            	}
            }
            else if (allDefined) {
                fYs[0][i] = fYs[0][i] * coefs[0];
                fYs[0][i] += constant;
                for (int iOp = 1; iOp < subFunctions.length; iOp++) {
                    fYs[iOp][i] = fYs[iOp][i] * coefs[iOp];
                    fYs[0][i] += fYs[iOp][i];
                }
            }
            else {
            	fYs[0][i] = Double.NaN;
            }
        }

        return fYs[0];
    }

    /*
     * @see janus.data.Function#getIntegral(janus.data.VariableValuesFunctionQuery, janus.math.DoubleRange, double)
     */
    public double getIntegral(final VariableValuesFunctionQuery query,
    						  final DoubleRange integrationRange,
    						  final double precision)
    			throws NonConvergentIntegralException {
        // Each sub function integral is computed over the same query and range, and a NaN marks it
        // as undefined, just as a NaN value does in getY.
        boolean atLeastOneDefined = false;
        boolean allDefined = true;

        double[] fY = new double[subFunctions.length];
        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
            fY[iOp] = subFunctions[iOp].getIntegral(query, integrationRange, precision);
            if (Double.isNaN(fY[iOp])) {
            	allDefined = false;
            }
            else {
            	atLeastOneDefined = true;
            }
        }

        if (performOnUnion) {
        	if (atLeastOneDefined) {
	    		double[] terms = new double[subFunctions.length + 1];
		        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
		            // A term-by-term sum cannot show outsideValue filling the ranges where a sub
		            // function is undefined, so the superclass integral is used instead,
		            // integrating this function's getY. When outsideValue is NaN, the NaN term is
		            // kept in terms.
		            if (Double.isNaN(fY[iOp]) && !Double.isNaN(outsideValue)) {
		            	// getY takes outsideValue where a sub function is undefined: integrate it
		            	return super.getIntegral(query, integrationRange, precision);
		            }
		        	terms[iOp] = fY[iOp] * coefs[iOp];
		        }
		        // The constant contributes its value times the range length; for example, constant
		        // 1.5 over [0, 2] adds 3.0.
		        terms[subFunctions.length] = constant * integrationRange.length();
		        return Stats.sum(terms);
        	}
        	else {
        		return Double.NaN;
        	}
        }
        else if (allDefined) {
    		double[] terms = new double[subFunctions.length + 1];
	        for (int iOp = 0; iOp < subFunctions.length; iOp++) {
	        	terms[iOp] = fY[iOp] * coefs[iOp];
	        }
	        terms[subFunctions.length] = constant * integrationRange.length();
	        return Stats.sum(terms);
        }
        else {
        	return Double.NaN;
        }
    }

}
