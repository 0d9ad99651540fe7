package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.units.Unit;
import janus.math.units.UnitException;

/**
* This class extends EquationPostfixVisitorStack in order to characterize the unit of an equation.
* Moreover, it checks the units during resolution.
*
* @see EquationPostfixVisitorStack
* @see EquationResolverXDimensions
*/
public class EquationResolverUnit extends EquationPostfixVisitorStack {

    public EquationResolverUnit(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs) {
      super(rConnections, anchorAbsoluteRefs);
    }
    
    /**
    * Here the unit pushed on computm's stack is DIMENSIONLESS.
    *
    * @param aValue  value of the constant
    */
    protected Object executeConstant(double aValue) {
        // Constants are dimensionless: 2 * x keeps x's unit, and x + 1 requires x's unit to be
        // homogeneous with DIMENSIONLESS.
        return Unit.DIMENSIONLESS;
    }
  
  /**
  * This methods gives the unit of a division between the two values on computm's stack.
  */
  protected Object executeDiv(Object rhs, Object lhs) {
    Unit lhsUnit = (Unit) lhs;
    Unit rhsUnit = (Unit) rhs;
    // Order matters: lhs divided by rhs, following the pop order of the superclass.
    return lhsUnit.divide(rhsUnit);
  }

  /**
  * This methods gives the unit of a minus, checking that both units are homogeneous.
  */
  protected Object executeMinus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    Unit lhsUnit = (Unit) lhs;
    Unit rhsUnit = (Unit) rhs;
    if (!lhsUnit.isHomogeneous(rhsUnit))
      throw new EquationCompiler.NodeVisitorException(new UnitException(lhsUnit, rhsUnit));
    // The result takes the left unit, so a - b reports a's unit even when b's differs but is
    // homogeneous.
    return lhsUnit;
  }

  /**
  * This methods gives the unit of a multiplication
  */
  protected Object executeMult(Object rhs, Object lhs) {
    Unit lhsUnit = (Unit) lhs;
    Unit rhsUnit = (Unit) rhs;
    return lhsUnit.multiply(rhsUnit);
  }

  /**
  * This methods returns the unit of the top of computm's stack unchanged.
  */
  protected Object executeNeg(Object rhs) {
    // Negation never changes the unit.
    return (Unit) rhs;
  }
 
  /**
  * This methods gives the unit of a plus, checking that both units are homogeneous.
  */
  protected Object executePlus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    Unit lhsUnit = (Unit) lhs;
    Unit rhsUnit = (Unit) rhs;
    if (!lhsUnit.isHomogeneous(rhsUnit))
      throw new EquationCompiler.NodeVisitorException(new UnitException(lhsUnit, rhsUnit));
    // The result takes the left unit, as for subtraction.
    return lhsUnit;
  }
  
    protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
    return findDataFunction(relRefs).getYUnit();
    }    
}
