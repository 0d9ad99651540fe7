/*
 * Abstract id for data elements, where subclasses supply equality, a display string and a code.
 * Hashing and ordering are both derived from toString(), so equal ids need equal strings.
 */
package janus.data;

import janus.db.JanisId;
import janus.db.RelativesRefs;

/**  Data element id
 * 
 * 
 */
abstract public class DataId implements JanisId {
  
  //////////////////////////////////////////////////////////////////
  // Public constants
  //////////////////////////////////////////////////////////////////

public static final long				serialVersionUID = 5350643909130537284L;
  
  //////////////////////////////////////////////////////////////////////////////
  // Public interface
  //////////////////////////////////////////////////////////////////////////////

  abstract public boolean equals(Object o); 

  // Not efficient
  public int hashCode() { return toString().hashCode(); }

  abstract public String toString(); 
  
  public String toShortString() { return toString(); }

  /**
   * @return english code representing the refs of the DataId
   */
  public abstract String code();

  public int compareTo(Object o) {
    // Orders by the string forms of both objects, so o must not be null.
    return this.toString().compareTo(o.toString());
  }

  public void completeRefs(RelativesRefs refs) {
    // Adds this id as the next element of the given refs.
    refs.appendDataId(this);
  }

} //  DataId
