package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;

import java.util.Stack;

/**
*  Abstract implementation of EquationPostfixVisitor based on a stack.<br/>
*  Subclasses should override only abstract methods.
*
* @see EquationCompiler
* @see EquationPostfixVisitor
*/
public abstract class EquationPostfixVisitorStack extends EquationPostfixVisitor {
    
  /**
  * Computm's stack
  */
  protected Stack stack = new Stack(); 
  
  /**
  *  Default construtor
  * @param rConnections connections for wrappers acquisition
  * @param anchorAbsoluteRefs reference anchor for absolute refs
  */
  public EquationPostfixVisitorStack(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs) {
    super(rConnections, anchorAbsoluteRefs);
  }
    
    /**
    *  Returns the number of objects in the stack
    *  @return the number of objects in the stack
    */
    public int getStackSize() {
      // Each constant or reference pushes one value, each binary operator nets one fewer and
      // negation leaves the size as is. So a full visit of one well-formed expression leaves
      // exactly one value.
      return stack.size();
    }
    
    /**
    *  Pops (and returns) the object at the top of the stack
    *  @return the object at the top of the stack
    */
    public Object pop() {
      // Throws EmptyStackException if nothing has been pushed, or the single result was already
      // taken.
      return stack.pop();
    }
    
    /****************************************************************************/
    /****************** Implementation of NodeVisitor interface *****************/
    /****************************************************************************/
    
    /**
    * {@inheritDoc}
    *
    * This method simply pushes executeConstant(numberNode.getValue()) 
    *
    * This message make computm's stack grows (pushing a typed number).
    */
    public void visit(EquationCompiler.Constant numberNode) throws EquationCompiler.NodeVisitorException {
        // Net effect +1 on the stack.
        stack.push(executeConstant(numberNode.getValue()));
    }

    /**
    * Abstract method to execute a constant
    *
    * @param aValue the double value of constant
    * @return an object (most often a double) representing the constant using the type 
    * of structures used in the visitor
    */
    abstract protected Object executeConstant(double aValue) throws EquationCompiler.NodeVisitorException;
    
    /**
    * {@inheritDoc}
    *
    * This method is not implemented : the cos operator is not supported.
    */
    public void visit(EquationCompiler.Cos cosNode) throws EquationCompiler.NodeVisitorException {
        // Throws before touching the stack, so the stack keeps whatever was pushed so far.
        throw new EquationCompiler.NodeVisitorException(new UnsupportedOperationException("Cosinus is not supported"));
    }

    /**
    * {@inheritDoc}
    *
    * This methods simply pushes executeDiv(stack.pop(), stack.pop()) 
    *
    * This message make computm's stack falls (poping two typed numbers).
    */
    public void visit(EquationCompiler.Divide divideNode) throws EquationCompiler.NodeVisitorException {
        // Java evaluates arguments left to right, so the first pop (the top, pushed last) becomes
        // rhs and the second becomes lhs. For "a b /" rhs is b and lhs is a, giving a / b.
        // Swapping the two calls would silently invert every division.
        stack.push(executeDiv(stack.pop(), stack.pop()));
    }

    /**
    * Abstract method to execute a division
    *
    * @param rhs the result of executing rhs of the division
    * @param lhs the result of executing lhs of the division
    * @return an object (most often a double) representing the result using the type 
    * of structures used in the visitor
    */   
    abstract protected Object executeDiv(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException;

    /**
    * {@inheritDoc}
    *
    * This methods simply pushes executeMinus(stack.pop(), stack.pop()) 
    *
    * This message make computm's stack falls (poping two typed numbers).
    */
    public void visit(EquationCompiler.Minus minusNode) throws EquationCompiler.NodeVisitorException {
        // Same pop order as division: for "a b -" the result is a - b, not b - a.
        stack.push(executeMinus(stack.pop(), stack.pop()));
    }

    /**
    * Abstract method to execute a substraction
    *
    * @param rhs the result of executing rhs of the substraction
    * @param lhs the result of executing lhs of the substraction
    * @return an object (most often a double) representing the result using the type 
    * of structures used in the visitor
    */   
    abstract protected Object executeMinus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException;

    /**
    * {@inheritDoc}
    *
    * This methods simply pushes executeMult(stack.pop(), stack.pop()) 
    *
    * This message make computm's stack falls (poping two typed values).
    */
    public void visit(EquationCompiler.Mult multNode) throws EquationCompiler.NodeVisitorException {
        // Pops rhs then lhs; net effect -1 on the stack.
        stack.push(executeMult(stack.pop(), stack.pop()));
    }

    /**
    * Abstract method to execute a multiplication
    *
    * @param rhs the result of executing rhs of the multiplication
    * @param lhs the result of executing lhs of the multiplication
    * @return an object (most often a double) representing the result using the type 
    * of structures used in the visitor
    */   
    abstract protected Object executeMult(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException;
    
    /**
    * {@inheritDoc}
    *
    * This methods simply pushes executeNeg(stack.pop()) 
    *
    * This message pops one typed value and pushes its opposite.
    */
    public void visit(EquationCompiler.Neg negNode) throws EquationCompiler.NodeVisitorException {
        // Single pop then push: the stack size is unchanged.
        stack.push(executeNeg(stack.pop()));
    }

    /**
    * Abstract method to execute a negation (Opposite)
    *
    * @param rhs the result of executing rhs of the negation
    * @return an object (most often a double) representing the result using the type 
    * of structures used in the visitor
    */   
    abstract protected Object executeNeg(Object rhs) throws EquationCompiler.NodeVisitorException;
 
    /**
    * {@inheritDoc}
    *
    * This methods simply pushes executePlus(stack.pop(), stack.pop()) 
    *
    * This message make computm's stack falls (poping two typed numbers).
    */
    public void visit(EquationCompiler.Plus plusNode) throws EquationCompiler.NodeVisitorException {
        // Pops rhs then lhs; net effect -1 on the stack.
        stack.push(executePlus(stack.pop(), stack.pop()));
    }

    /**
    * Abstract method to execute an addition
    *
    * @param rhs the result of executing rhs of the addition
    * @param lhs the result of executing lhs of the addition
    * @return an object (most often a double) representing the result using the type 
    * of structures used in the visitor
    */   
    abstract protected Object executePlus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException;

    /**
    * {@inheritDoc}
    *
    * This method is not implemented : the pow operator is not supported.
    * @param powNode node to visit
    */
    public void visit(EquationCompiler.Pow powNode) throws EquationCompiler.NodeVisitorException {
        throw new EquationCompiler.NodeVisitorException(new UnsupportedOperationException("Pow operator not supported"));
    }

    /**
    * {@inheritDoc}
    *
    * This method is not implemented : the sin operator is not supported.
    */
    public void visit(EquationCompiler.Sin sinNode) throws EquationCompiler.NodeVisitorException {
        throw new EquationCompiler.NodeVisitorException(new UnsupportedOperationException("Sinus operation not supported"));
    }
  
  /**
  * {@inheritDoc}
  * Here the method pushes the result of executeRelRefs(relRefs).
  * 
  * This method makes computm's stack grow (pushing one typed value)
  *
  * @param relRefs relative refs
  */
  public void visit(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
    // Net effect +1 on the stack, like a constant.
    stack.push(executeRelRefs(relRefs));
  } 
  
  /**
  * Abstract method to execute one free symbol
  *
  * @param relRefs relative refs being executed
  * @return the object representing the referenced data using the type of structures used in the visitor
  */
  abstract protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException;
}
