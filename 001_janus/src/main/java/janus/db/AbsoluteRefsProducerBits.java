/*
 * Pairs an AbsoluteRefs with ProducerBits under value equality so the pair can serve as a set or
 * map key; both parts are required non-null and held in final fields.
 */
package janus.db;

import janus.view.ProducerBits;

import java.io.Serializable;

/**
 * Immutable pair of AbsoluteRefs and ProducerBits
 */
public class AbsoluteRefsProducerBits implements Serializable{

  public static final long serialVersionUID = 5350643909130537284L;

  public AbsoluteRefsProducerBits( AbsoluteRefs absRefs, ProducerBits producerBits ){
    if( absRefs == null )
      throw new IllegalArgumentException( "absRefs is null" );
    if( producerBits == null )
      throw new IllegalArgumentException( "producerBits is null" );
    this.absRefs= absRefs;
    this.producerBits= producerBits;
  }

  public boolean equals( Object obj ){
    if( obj == this )
      return true;
    if( !( obj instanceof AbsoluteRefsProducerBits ) )
      return false;
    AbsoluteRefsProducerBits o= (AbsoluteRefsProducerBits)obj;
    return absRefs.equals( o.absRefs ) && producerBits.equals( o.producerBits );
  }
  /**
   * Sums the two hashes with a 37 weight on producerBits, matching equals, which needs both parts
   * equal.
   */
  public int hashCode(){
    return absRefs.hashCode() + 37*producerBits.hashCode();
  }

  // immutable
  private final AbsoluteRefs absRefs;
  private final ProducerBits producerBits;

  public AbsoluteRefs getAbsRefs(){
    return absRefs;
  }

  public ProducerBits getProducerBits(){
    return producerBits;
  }
}
