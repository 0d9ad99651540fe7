/*
 * Marker leaf stating that every photon of the reaction is isotropic; it holds no function, only a
 * data-pane note. It uses a single shared ID whose equality depends only on type, codes as
 * "photon_all_isotropic", and decode maps exactly that text back to the shared ID.
 */
package janus.format.endf.data.photonproduction;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.gui.module.data.DataPaneText;

import java.util.ArrayList;
import java.util.List;

/**
 * To be used when this choice is specified.
 */
public class PhotonAngDistAllIsotropic extends DataLeaf {
  public static final long serialVersionUID = 5350643909130537284L;
  
  public static class Id extends DataLeafId {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Private, so instances are made only inside this class, as the shared ID.
     */
    private Id() {
    }
    
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof Id)) return false;
      // Every instance of Id equals every other, so an id's identity is its type alone.
      return true;
    }

    public String toString() {
      return "All isotropic";
    }
    
    /**
     * Returns a String precisely identifying this object, and which can be parsed back by method decode.
     */
    public String code() {
      return "photon_all_isotropic";
    }
    
    public static DataId decode(final String text) {
      // Only an exact, case-sensitive match returns ID; anything else returns null.
      return "photon_all_isotropic".equals(text) ? ID : null;
    }
  }
  
  public static final Id ID = new Id();
  
  public PhotonAngDistAllIsotropic() {
    super(ID);
  }
  
  public List getDataPaneElements() {
    List result = new ArrayList(super.getDataPaneElements());
    result.add(new DataPaneText("", "All photons for this reaction type are assumed to be isotropic."));
    return result;
  }
}
