/*
 * Node grouping the data of one component of a photon energy distribution, identified by its index
 * and the total number of components. The Id compares both integers, prints them as "Component
 * #i/n", codes as "photon_de_comp(i/n)", and decode parses that form back into a new Id.
 */
package janus.format.endf.data.photonproduction;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Groups the data of one component (partial) of the photon energy distribution.
 */
public class PhotonEnergDistComponent extends DataNode {
  public static final long serialVersionUID = 5350643909130537284L;

  public static class Id extends DataNodeId {
    public static final long serialVersionUID = 5350643909130537284L;
    
    private int iPartial;
    private int nbPartials;
    
    public Id(final int iPartial, final int nbPartials) {
      this.iPartial = iPartial;
      this.nbPartials = nbPartials;
    }
    
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof Id)) return false;
      final Id oId = (Id) o;
      // The index and the total must both match, so component 2 of 3 is a different id from
      // component 2 of 4.
      return iPartial == oId.iPartial
          && nbPartials == oId.nbPartials;
    }

    public String toString() {
      return "Component #"+iPartial+"/"+nbPartials;
    }
    
    /**
     * Returns a String precisely identifying this object, and which can be parsed back by method decode.
     */
    public String code() {
      // For example, index 2 of 3 codes as "photon_de_comp(2/3)", and decode turns that back into
      // an Id equal to Id(2, 3).
      return "photon_de_comp("+iPartial+"/"+nbPartials+")";
    }
    
    public static DataId decode(final String text) {
      // Only unsigned digit strings match, so a negative index or count would code to text that
      // decode rejects with null.
      final Pattern pat = Pattern.compile("photon_de_comp\\(([0-9]+)/([0-9]+)\\)");
      final Matcher mat = pat.matcher(text);
      if (mat.matches()) {
        final String iStr = mat.group(1);
        final String ncStr = mat.group(2);
        try {
          final int i = Integer.parseInt(iStr);
          final int nc = Integer.parseInt(ncStr);
          return new Id(i, nc);
        } catch (NumberFormatException e) {
          return null;
        }
      } else return null;
    }
  }
  
  public PhotonEnergDistComponent(final int iPartial, final int nbPartials) {
    super(new Id(iPartial, nbPartials));
    
  }
  
}
