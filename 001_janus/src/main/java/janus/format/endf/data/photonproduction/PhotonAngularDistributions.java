/*
 * Node grouping the photon angular distributions. It has one shared ID whose equality depends only
 * on type, codes as "photon_da", and decode returns the shared ID for exactly that text, otherwise
 * null.
 */
package janus.format.endf.data.photonproduction;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

public class PhotonAngularDistributions extends DataNode {
  public static final long serialVersionUID = 5350643909130537284L;

  public static class Id extends DataNodeId {
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * Any Id equals any other, so separately built instances still match the shared ID.
     */
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof Id)) return false;
      return true;
    }

    public String toString() {
      return "Photon angular distributions";
    }
    
    /**
     * Returns a String precisely identifying this object, and which can be parsed back by method decode.
     */
    public String code() {
      return "photon_da";
    }
    
    public static DataId decode(final String text) {
      // Only an exact, case-sensitive match returns ID.
      return "photon_da".equals(text) ? ID : null;
    }
  }
  
  public static final Id ID = new Id();
  
  public PhotonAngularDistributions() {
    super(ID);
  }
  
}
