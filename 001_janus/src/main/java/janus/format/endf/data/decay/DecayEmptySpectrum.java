/*
 * Represents a decay spectrum of one radiation type that has no lines, keeping only the average
 * decay energy and its uncertainty. Null is passed for the normalization factor and its
 * uncertainty. The nested Id keys it by radiation type and converts to and from a string code with
 * an "empty_" prefix.
 */
package janus.format.endf.data.decay;

import janus.data.DataId;
import janus.data.DataLeafId;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;
import java.util.List;

public class DecayEmptySpectrum extends DecaySpectrum {

  public static final long serialVersionUID = 5350643909130537284L;
  
  public static class Id extends DataLeafId {

    public static final long serialVersionUID = 5350643909130537284L;
    
    private int STYP;

    public Id(int STYP) { this.STYP = STYP; }

    @Override
    public boolean equals(Object o) {
      if (o==this) return true;
      if (!(o instanceof Id)) return false;
      Id oId = (Id) o;
      if (STYP != oId.STYP) return false;
      return true;
    }

    @Override
    public String toString() { return DecayConstants.STYP.getRadiationName(STYP); }

    @Override
    public String code() {
      return new StringBuffer().append("empty_").append(DecayConstants.STYP.code(STYP)).toString();
    }

    /**
     * Reverses code(); it returns null when the prefix is missing or the remainder is not a valid
     * radiation code.
     */
    public static DataId decode(String str) {
      if (str.startsWith("empty_")) {
        String stypStr = str.substring("empty_".length());
        try {
          return new Id(DecayConstants.STYP.decode(stypStr));
        } catch(IllegalArgumentException e) {}
      }
      return null;
    }
  }

  public DecayEmptySpectrum(int STYP, BigDecimal averageDecayEnergy, BigDecimal deltaAverageDecayEnergy) {
    super(new Id(STYP), STYP, null, null, averageDecayEnergy, deltaAverageDecayEnergy);
  }

  // data pane

  @Override
  public List getDataPaneElements() {
    // Returns a new list holding the parent's entries unchanged, with nothing added.
    List result = new ArrayList(super.getDataPaneElements());
    return result;
  }

}
