package janus.db;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A set of Absolute Refs with associated producerBits
 */
public class AbsoluteRefsProducerBitsSet extends HashSet implements Serializable{

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * These overloads narrow the argument type at compile time. The inherited add(Object) is still
   * reachable through a Set or HashSet reference.
   */
  public boolean add( AbsoluteRefsProducerBits arpb ){
    return super.add( arpb );
  }

  public boolean addAll( AbsoluteRefsProducerBitsSet arpbSet ){
    return super.addAll( arpbSet );
  }

  /**
   * @return the AbsoluteRefsSet corresponding to this AbsoluteRefs ProducerBits
   *         set
   */
  public AbsoluteRefsSet getAbsRefsSet(){
    // The producer bits are dropped, so pairs with equal refs but different bits map to the same
    // refs.
    AbsoluteRefsSet result= new AbsoluteRefsHashSet();
    for( Iterator it= iterator(); it.hasNext(); ){
      AbsoluteRefsProducerBits arpb= (AbsoluteRefsProducerBits)it.next();
      result.add( arpb.getAbsRefs() );
    }
    return result;
  }

}
