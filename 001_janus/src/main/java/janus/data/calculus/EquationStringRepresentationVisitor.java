package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;

/**
* Implementation of EquationPostfixVisitor for representing
* the object tree as a string
*
* @see EquationCompiler
* @see EquationPostfixVisitor
*/
public class EquationStringRepresentationVisitor extends EquationPostfixVisitorStack {

  private StringBuffer sb = new StringBuffer();
    
  /**
  *  Default construtor
  * @param rConnections connections for wrappers acquisition
  * @param anchorAbsoluteRefs reference anchor for absolute refs
  */
  public EquationStringRepresentationVisitor(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs) {
    super(rConnections, anchorAbsoluteRefs);
    sb = new StringBuffer();
  }
  
  
  /**
  * Returns the String representing the whole formula, only allowed after visit() has been called.
  * @return the String representing the whole formula
  */
  public String getResult() {
    // Takes the result off the stack, so it must be called once, after a complete visit. A second
    // call throws EmptyStackException or returns an older value.
    return (String) pop();
  }
  
  /**
  * {@inheritDoc}
  * 
  * Here the result pushed on computm's stack is the given constant as a string.
  *
  * @param aValue  value of the constant
  */
  protected Object executeConstant(double aValue) {
    // Double.toString always prints a decimal form, e.g. 2 becomes "2.0".
    return Double.toString(aValue);
  }
  
  /**
  *  This methods gives a String representing a division between the two values on computm's stack.
  * This methods overrides superclass method
  */
  protected Object executeDiv(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    String strLhs = (String) lhs;
    String strRhs = (String) rhs;
    // Every binary operator is fully parenthesised, so no precedence is needed to read the output.
    // For example "a b c * +" gives "( a + ( b * c ) )".
    return "( " + strLhs + " / " + strRhs + " )";
  }

  /**
  * This methods gives a string representing a minus.
  * This methods overrides superclass method
  */
  protected Object executeMinus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    String strLhs = (String) lhs;
    String strRhs = (String) rhs;
    return "( " + strLhs + " - " + strRhs + " )";
  }

  /**
  *
  * This methods gives a string representing a multiplication
  * This methods overrides superclass method
  */
  protected Object executeMult(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    String strLhs = (String) lhs;
    String strRhs = (String) rhs;
    return "( " + strLhs + " * " + strRhs + " )";
  }

  /**
  * This methods gives a string of the form "-right-hand side"
  * where the right-hand side is the top of computm's stack.
  * This methods overrides superclass method
  */
  protected Object executeNeg(Object rhs) throws EquationCompiler.NodeVisitorException {
    String strRhs = (String) rhs;
    // No parentheses are added, but a negated operator result is already parenthesised, e.g. "-( a
    // + b )".
    return "-" + strRhs;
  }
 
  /**
  * This methods gives a string representing a plus
  * This methods overrides superclass method
  */
  protected Object executePlus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    String strLhs = (String) lhs;
    String strRhs = (String) rhs;
    return "( " + strLhs + " + " + strRhs + " )";
  }

  /**
  * Here the short string of the relative refs
  * is pushed on computm's stack
  *
  * @param relRefs  node to be computed
  */
  protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
    // References appear in their short string form, not their full form.
    return relRefs.toShortString();
  } 
}
