package janus.format.endf.data.cross.covariances;

import janus.data.DataException;
import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

/**
 * Evaluates a cross section shifted by k standard deviations, xs + k·sqrt(variance), with the
 * variance read from a covariance matrix at the same energy. Variables, ranges and definedness are
 * delegated to the wrapped cross-section function.
 */
public class ENDF_CrossSectionVarianceFunction extends Function {
   public static final long serialVersionUID = 5350643909130537284L;

   private final Function xsFunction;
   private final CovarianceMatrix covarianceMatrix;
   private final double k;
   
   public ENDF_CrossSectionVarianceFunction(Function xsFunction, CovarianceMatrix covarianceMatrix, double k) {
      super(xsFunction.getVariables());
      this.xsFunction = xsFunction;
      this.covarianceMatrix= covarianceMatrix;
      this.k = k;
   }
   public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
      return xsFunction.getVariableAvailableValues(query);
   }
   public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
      return xsFunction.getVariableRange(query);
   }
   public boolean isDefined(Parameters params) { return xsFunction.isDefined(params); }
   public double getY(Parameters params) {
      double xs = xsFunction.getY(params);
      try {
         double E = params.getValue(Variable.E);
         double variance = covarianceMatrix.getVariance(xs, E);
         // For example, xs 10 with variance 4 gives 12 for k = +1 and 8 for k = -1. A NaN variance
         // leaves xs unchanged, while a DataException yields NaN.
         return (Double.isNaN(variance)) ? xs : xs + k * Math.sqrt(variance);
      } catch (DataException e) {
         return Double.NaN;
      }
   }
}
