package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.units.Unit;
import janus.math.units.UnitException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* This class extends EquationPostfixVisitorStack in order to return the x-dimensions (yes, 'x-dimensions') of an equation.
*
* @see EquationPostfixVisitorStack
* @see EquationResolverUnit
*/
public class EquationResolverXDimensions extends EquationPostfixVisitorStack {
    
    public EquationResolverXDimensions(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs) {
      super(rConnections, anchorAbsoluteRefs);
    }
 
  /**
  * merge two set of variable dimensions
  */
  private VariableDimension[] mergeDimensions(VariableDimension[] dims1, VariableDimension[] dims2) throws EquationCompiler.NodeVisitorException {
    // Union of the variables of both sides. A variable seen twice, in either array or within one
    // array, must have homogeneous units. The first unit seen, with dims1 scanned first, is the
    // one kept.
    Map variablesUnits = new HashMap();
    
    VariableDimension[][] all = new VariableDimension[2][];
    all[0] = dims1;
    all[1] = dims2;
    
    for(int i=0; i<all.length; i++)  // 2 tours de boucles
      for(int j=0; j<all[i].length; j++) {
        Variable v = all[i][j].getVariable();
        Unit u = all[i][j].getUnit();
        if (variablesUnits.containsKey(v)) {
          Unit otherUnit = (Unit) variablesUnits.get(v);
          if (!u.isHomogeneous(otherUnit)) {
            throw new EquationCompiler.NodeVisitorException(new UnitException(u, otherUnit));
          }
        } else {
          variablesUnits.put(v, u);
        }  
     }
     
     // Result order follows HashMap iteration, so it does not keep the input order.
     VariableDimension[] result = new VariableDimension[variablesUnits.size()];
     int i=0;
     for(Iterator it=variablesUnits.entrySet().iterator(); it.hasNext(); ) {
       Map.Entry e = (Map.Entry) it.next();
       Variable v = (Variable) e.getKey();
       Unit u = (Unit) e.getValue();
       result[i++] = new VariableDimension(v, u);
     }
     return result;        
  }    
  
    /**
    * {@inheritDoc}
    *
    * This method returns an empty array of VariableDimension[0] (yes, 'x-dimensions')
    */
    protected Object executeConstant(double numberNode) {
        // A constant contributes no variables, so c * f has the same x-dimensions as f.
        return new VariableDimension[0];
    }
  
  /**
  * This methods merges the dimensions of the two values on computm's stack.
  */
  protected Object executeDiv(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    VariableDimension[] lhsDims = (VariableDimension[]) (VariableDimension[]) lhs;
    VariableDimension[] rhsDims = (VariableDimension[]) (VariableDimension[]) rhs;
    // All four binary operators merge alike, unlike units, where division and multiplication
    // combine units.
    return mergeDimensions(lhsDims, rhsDims);
  }

  /**
  * This methods merges the dimensions of the two values on computm's stack.
  */
  protected Object executeMinus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    VariableDimension[] lhsDims = (VariableDimension[]) (VariableDimension[]) lhs;
    VariableDimension[] rhsDims = (VariableDimension[]) (VariableDimension[]) rhs;
    return mergeDimensions(lhsDims, rhsDims);
  }

  /**
  * This methods merges the dimensions of the two values on computm's stack.
  */
  protected Object executeMult(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    VariableDimension[] lhsDims = (VariableDimension[]) (VariableDimension[]) lhs;
    VariableDimension[] rhsDims = (VariableDimension[]) (VariableDimension[]) rhs;
    return mergeDimensions(lhsDims, rhsDims);
  }

  /**
  * This methods returns the dimensions unchanged
  */
  protected Object executeNeg(Object rhs) {
    // Negation keeps the same variables.
    return (VariableDimension[]) (VariableDimension[]) rhs;
  }
 
  /**
  * This methods merges the dimensions of the two values on computm's stack.
  */
  protected Object executePlus(Object rhs, Object lhs) throws EquationCompiler.NodeVisitorException {
    VariableDimension[] lhsDims = (VariableDimension[]) (VariableDimension[]) lhs;
    VariableDimension[] rhsDims = (VariableDimension[]) (VariableDimension[]) rhs;
    return mergeDimensions(lhsDims, rhsDims);
  }

  /**
  * Here the x-dimensions of the referenced data function
  * are pushed on computm's stack
  *
  * @param relRefs  node to be computed
  */
  protected Object executeRelRefs(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
    // Unlike the function resolver, this reads the referenced data function directly.
    return findDataFunction(relRefs).getXDimensions();
  } 
}
