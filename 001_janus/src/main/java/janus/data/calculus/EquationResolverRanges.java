package janus.data.calculus;

import janus.connection.pool.JanisReadConnections;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.math.DoubleRange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
* This class fill two Map of DoubleRange for the equation : one for the intersection
* and one for the union of variable ranges.
*/
public class EquationResolverRanges extends EquationPostfixVisitor {

  /**
  * Logger for the class
  */
  private static final Logger logger = Logger.getLogger(EquationResolverRanges.class);
  
  /**
   * Keyed by Variable; putNewDefinitionRange always writes both maps, so they hold the same keys.
   */
  private Map interRanges = new HashMap();
  private Map unionRanges = new HashMap();
  
  
  /**
  *  Default construtor
  *
  *  @param rConnections connections for wrappers acquisition
  *  @param anchorAbsoluteRefs reference anchor for absolute refs
  */
  public EquationResolverRanges(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs) {
    super(rConnections, anchorAbsoluteRefs);
  }
  
  /**
   * Returns false when no reference has been visited, as there are no variables.
   */
  public boolean doesAnyInterAndUnionRangesDiffers() {
    for (Iterator it=getVariables().iterator(); it.hasNext(); ) {
      Variable v = (Variable) it.next();
      if (doesInterAndUnionRangesDiffersForVariable(v))
        return true;
    }
    return false;
  }
  
  public boolean doesInterAndUnionRangesDiffersForVariable(Variable v) {
   logger.debug("doesInterAndUnionRangesDiffersForVariable(" + v.getSymbol() + ")"); 
    DoubleRange inter = (DoubleRange) interRanges.get(v);
    DoubleRange union = (DoubleRange) unionRanges.get(v);
    logger.debug("  inter=" + inter);
    logger.debug("  union=" + union);
    // v must have been seen by a visit. Otherwise inter is null and this throws
    // NullPointerException.
    return !inter.equals(union);
  }
  
  public DoubleRange getInterRangeForVariable(Variable v) {
    return (DoubleRange) interRanges.get(v);
  }
  
  public DoubleRange getUnionRangeForVariable(Variable v) {
    return (DoubleRange) unionRanges.get(v);
  }
  
  public Map getInterRanges() {
    return interRanges;
  }
  
  /**
   * Both getters return the live maps, so caller changes affect later calls and visits.
   */
  public Map getUnionRanges() {
    return unionRanges;
  }
  
  public SortedSet getVariables() {
    // Copy sorted by Variable's natural ordering; later visits do not change the returned set.
    return new TreeSet(interRanges.keySet());
  }
  
  /**
   * The first range seen for a variable is taken as is for the intersection, while the union
   * starts from DoubleRange.EMPTY. For example, x defined on [0,10] by one reference and on [5,20]
   * by another gives intersection [5,10] and union [0,20].
   */
  private void putNewDefinitionRange(Variable v, DoubleRange r) {
    if (interRanges.containsKey(v)) {
      DoubleRange interDr = (DoubleRange) interRanges.get(v);
      DoubleRange newDr = interDr.intersection(r);
      interRanges.put(v, newDr);
    } else {
      interRanges.put(v,r);
    }  
    
    DoubleRange unionDr = unionRanges.containsKey(v) ? (DoubleRange) unionRanges.get(v) : DoubleRange.EMPTY;
    DoubleRange newDr = unionDr.union(r);
    unionRanges.put(v, newDr);    
  }    

    /****************************************************************************/
    /****************** Implementation of NodeVisitor interface *****************/
    /****************************************************************************/
    
    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Constant numberNode) { }

    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Cos cosNode) { }

    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Divide divideNode) { }

    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Minus minusNode) { }

    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Mult multNode) { }

    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Neg negNode) { }

    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Plus plusNode) { }
    
    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Pow powNode) { }

    /**
    * {@inheritDoc}
    *
    * This method does nothing
    */
    public void visit(EquationCompiler.Sin sinNode) { }
  
  /**
  * {@inheritDoc}
  * Here the definition range of each variable of the referenced function
  * is merged into the intersection and union ranges.
  *
  * @param relRefs  node to be computed
  */
  public void visit(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
    // Only references contribute ranges, and operators are ignored. So the result depends on which
    // functions appear, not on how they are combined.
    logger.debug("visit("+relRefs+")");
    Function function = findFunction(relRefs);
    Variable[] variables = function.getVariables();
    // One query is reused; setRequestedVariable retargets it before each range lookup.
    VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);

    for(int i=0; i<variables.length; i++) {
      Variable v = variables[i];
      query.setRequestedVariable(v);
      DoubleRange defRange = function.getVariableRange(query);
      logger.debug("  " +  v.getSymbol()+  ":" + defRange + ")");
      putNewDefinitionRange(v, defRange);
    }
  }

}
