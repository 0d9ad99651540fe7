package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.data.Function;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;

import java.util.Map;

/**
* This class resolve an equation, i.e. return a Function object.
* Each operator returns a Double or a Function object.
* The class uses the EquationPostfixVisitorStack stack to store temporary objects.
*
* @see EquationPostfixVisitorStack
* @see janus.data.Function
*/
public class EquationResolverFunction extends EquationPostfixVisitorStack {
  
  /**
  * Flag to determine in what way the ranges would be compute
  * (1: standard, 2: constant output outside range, 3: extended range)
  */
  private int rangesMethod;
  
  /**
  * var range definition map
  */
  private Map rangesMap;
  
  /**
  * constant output value outside range
  */
  private double outsideValue;
  
  /**
  *  Default constructor
  *  @param rConnections connections for wrappers acquisition
  *  @param anchorAbsoluteRefs reference anchor for absolute refs
  *  @param rangesMethod flag to determine in what way the ranges would be compute
  *  @param rangesMap definition ranges for variables
  *  @param outsideValue constant output value at outside of variable range.
  *  @see EquationPostfixVisitorStack
  */
  public EquationResolverFunction(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs, int rangesMethod, Map rangesMap, double outsideValue) {
    // rangesMethod is only checked when an operator combines two functions, so an unexpected value
    // fails there and not here.
    super(rConnections, anchorAbsoluteRefs); 
    this.rangesMethod = rangesMethod;
    this.rangesMap = rangesMap;
    this.outsideValue = outsideValue;
  }
  
  /**
   * Used only when rangesMethod is 3. Every function operand is then wrapped with rangesMap and
   * outsideValue before being combined.
   */
  private Function extendOp(Function f) {
    return new ExtendedRangeFunction(rangesMap, f, outsideValue);
  }
    
    /**
    * {@inheritDoc}
    *
    * Here the result pushed on computm's stack is the given constant.
    *
    * This message make computm's stack grow (pushing a number).
    */
    protected Object executeConstant(double aValue) {
        // Constants stay Double, so purely numeric subexpressions fold to a single Double instead
        // of building Function objects.
        return new Double(aValue);
    }
    
  protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
    // Any stack value that is not a Double is cast to Function by the operators below; anything
    // else throws ClassCastException.
    return findFunction(relRefs);
  }
          
  /**
  * This methods gives an object representing a plus between top of 
  * computm's stack falls and top minus one (the two top values of the stack will be poped)
  * See description of superclass for more details.
  *
  * @param rhs
  * @param lhs
  * @return a Double or a Function representing the sum of rhs and lhs
  */
  protected Object executePlus(Object rhs, Object lhs) {
    return executePlusMinus(rhs, lhs, false);
  }
  
  /**
  * This methods gives an object representing a minus
  *
  * @param rhs
  * @param lhs
  * @return a Double or a Function representing the difference of lhs and rhs
  */
  protected Object executeMinus(Object rhs, Object lhs) {
    return executePlusMinus(rhs, lhs, true);
  }
  
  /**
   * Folds two Doubles to a Double. Otherwise it builds a LinearCombinationFunction of a constant
   * plus coefficient times operand. Examples: 5 - f gives (5, [f], [-1]); f - 2 gives (-2, [f],
   * [+1]); f + g gives (0, [f, g], [+1, +1]).
   */
  private Object executePlusMinus(Object rhs, Object lhs, boolean minus) {
    if (lhs instanceof Double) {
      double leftCoef = ((Double) lhs).doubleValue();
      if (rhs instanceof Double) {
        double rightCoef = ((Double) rhs).doubleValue();
        if (minus)
          return new Double(leftCoef - rightCoef);
        else
          return new Double(leftCoef + rightCoef);
      } else {
        Function rightOperand = (Function) rhs;
        Function[] operands = new Function[1];
        double[] coeffs = new double[1];
        // With one function operand, methods 1 and 2 behave alike: outsideValue plays no part
        // here.
        if (rangesMethod == 3)
          operands[0] = extendOp(rightOperand);
        else {
          operands[0] = rightOperand;
        }    
        coeffs[0] = minus ? -1.0 : +1.0;
        return new LinearCombinationFunction(leftCoef, operands, coeffs);
      }
    }
    else { // lhs is a function
      Function leftOperand = (Function) lhs;
      if (rhs instanceof Double) {
        double rightCoef = ((Double) rhs).doubleValue();
        Function[] operands = new Function[1];
        double[] coeffs = new double[1];
        if (rangesMethod == 3)
          operands[0] = extendOp(leftOperand);
        else {
          operands[0] = leftOperand;
        }    
        coeffs[0] = +1.0;
        // The constant carries the sign, since the function's coefficient stays +1.
        double k = minus ? -rightCoef : rightCoef;
        return new LinearCombinationFunction(k, operands, coeffs);
      }
      else {
        Function rightOperand = (Function) rhs;
        Function[] operands = new Function[2];
        double[] coeffs = new double[2];
        coeffs[0] = +1.0; coeffs[1] = minus ? -1.0 : +1.0;
        // Methods 1 and 2 differ only in passing true with outsideValue instead of false with NaN.
        // Method 3 instead extends each operand's range first.
        switch(rangesMethod) {
          case 1 : {
            operands[0] = leftOperand;
            operands[1] = rightOperand;
            return new LinearCombinationFunction(0.0, operands, coeffs, false, Double.NaN);
          }
          case 2 : {
            operands[0] = leftOperand;
            operands[1] = rightOperand;
            return new LinearCombinationFunction(0.0, operands, coeffs, true, outsideValue);
          }
          case 3 : {
            operands[0] = extendOp(leftOperand);
            operands[1] = extendOp(rightOperand);
            return new LinearCombinationFunction(0.0, operands, coeffs, false, Double.NaN);
          }
          default :
            throw new RuntimeException("Unexpected rangesMethod : " + rangesMethod);
        } 
      }      
    }
  }

  /**
  * This methods makes the opposite of the top of computm's stack.
  * See description of superclass for more details.
  *
  * @param rhs
  * @return a Double or a Function representing the opposite of rhs
  */
  protected Object executeNeg(Object rhs) {
    if (rhs instanceof Double) {
      double rightCoef = ((Double) rhs).doubleValue();
      return new Double(-rightCoef);
    }
    else {
      Function rightOperand = (Function) rhs;
      // Negating a function is a product by -1.0, e.g. -f becomes ProductFunction(f, -1.0).
      if (rangesMethod == 3)
        return new ProductFunction(extendOp(rightOperand), -1.0);
      else
        return new ProductFunction(rightOperand, -1.0);
    }
  }

  /**
  * This methods gives an object representing a multiplication of 2 values
  * See description of superclass for more details.
  *
  * @param rhs
  * @param lhs
  * @return a Double or a Function representing the multiplication of rhs by the lhs
  */
  protected Object executeMult(Object rhs, Object lhs) {
    if (lhs instanceof Double) {
      double leftCoef = ((Double) lhs).doubleValue();
      if (rhs instanceof Double) {
        double rightCoef = ((Double) rhs).doubleValue();
        // Double product; like the other folds it follows IEEE arithmetic, so overflow gives
        // Infinity rather than an exception.
        return new Double(leftCoef * rightCoef);
      } else {
        Function rightOperand = (Function) rhs;
        if (rangesMethod == 3)
          return new ProductFunction(extendOp(rightOperand), leftCoef);
        else
          return new ProductFunction(rightOperand, leftCoef);
      }
    }
    else { // lhs is a function
      Function leftOperand = (Function) lhs;
      if (rhs instanceof Double) {    
        double rightCoef = ((Double) rhs).doubleValue();
        if (rangesMethod == 3)
          return new ProductFunction(extendOp(leftOperand), rightCoef);
        else
          return new ProductFunction(leftOperand, rightCoef);
      }
      else {
        Function rightOperand = (Function) rhs;
        // Only here does rangesMethod 2 use outsideValue for products; a function times a constant
        // ignores it.
        switch(rangesMethod) {
          case 1 :
            return new ProductFunction(new Function[]{leftOperand, rightOperand}, 1.0);
          case 2 : 
            return new ProductFunction(new Function[]{leftOperand, rightOperand}, 1.0, outsideValue);
          case 3 :
            return new ProductFunction(new Function[]{extendOp(leftOperand), extendOp(rightOperand)}, 1.0);
          default :
            throw new RuntimeException("Unexpected rangesMethod : " + rangesMethod);
        }
      }
    }
  }    

  /**
  *  This methods gives an object representing a division of 2 values.
  * See description of superclass for more details.
  *
  * @param rhs
  * @param lhs
  * @return a Double or a Function representing the quotient of lhs by rhs
  */
  protected Object executeDiv(Object rhs, Object lhs) {
    if (lhs instanceof Double) {
      double leftCoef = ((Double) lhs).doubleValue();
      if (rhs instanceof Double) {
        double rightCoef = ((Double) rhs).doubleValue();
        // Division by 0.0 gives Infinity or NaN, not an exception.
        return new Double(leftCoef/rightCoef);
      } else {
        Function rightOperand = (Function) rhs;
        if (rangesMethod == 3)
          return new RatioFunction(leftCoef, extendOp(rightOperand));
        else
          return new RatioFunction(leftCoef, rightOperand);
      }
    }
    else { // lhs is a function
      Function leftOperand = (Function) lhs;
      if (rhs instanceof Double) {    
        double rightCoef = ((Double) rhs).doubleValue();
        // f / c becomes f times 1/c, e.g. f / 4 gives ProductFunction(f, 0.25). For c = 0 the
        // factor is Infinity.
        if (rangesMethod == 3)
          return new ProductFunction(extendOp(leftOperand), 1.0/rightCoef);
        else
          return new ProductFunction(leftOperand, 1.0/rightCoef);
      }
      else {
        Function rightOperand = (Function) rhs;
        switch(rangesMethod) {
          case 1 : 
            return new RatioFunction(leftOperand, rightOperand, 1.0);
          case 2 :
            return new RatioFunction(leftOperand, rightOperand, 1.0, outsideValue);
          case 3 :
            return new RatioFunction(extendOp(leftOperand), extendOp(rightOperand), 1.0);
          default :
            throw new RuntimeException("Unexpected rangesMethod : " + rangesMethod);
        }
      }
    }
  }
  
 
}
