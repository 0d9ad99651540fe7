/*
 * Holds the values shared by decay radiation spectra: the radiation type STYP, a normalization
 * factor, an average decay energy and the uncertainty of each, all set by the constructor.
 * getDataPaneElements extends the parent's pane elements with the average energy and its
 * uncertainty in eV, picking the label and an extra note from STYP. DecayPathBuilder reads
 * getAverageDecayEnergy when the general decay info lacks an average energy.
 */
package janus.format.endf.data.decay;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.gui.module.data.DataPaneLabel;
import janus.gui.module.data.DataPaneValue;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p><b> a spectrum of decay energies </b>
 */
public abstract class DecaySpectrum extends DataLeaf {

  public static final long
    serialVersionUID = 5350643909130537284L;
  
  /**
   * Average energies are shown in eV by getDataPaneElements.
   */
  protected BigDecimal
    normalizationFactor,
    deltaNormalizationFactor,
    averageDecayEnergy,
    deltaAverageDecayEnergy;

  // decay radiation type (STYP)
  protected int
    decayRadiationType;
  
  public DecaySpectrum( DataLeafId id,
                        int STYP,
                        BigDecimal normalizationFactor,
                        BigDecimal deltaNormalizationFactor,
                        BigDecimal averageDecayEnergy,
                        BigDecimal deltaAverageDecayEnergy 
                        ) {
    
    // Values are stored as given, with no range or null checks.
    super( id );
    this.decayRadiationType         = STYP;
    this.normalizationFactor        = normalizationFactor;
    this.deltaNormalizationFactor   = deltaNormalizationFactor;
    this.averageDecayEnergy         = averageDecayEnergy;
    this.deltaAverageDecayEnergy    = deltaAverageDecayEnergy;
  }
  
  public BigDecimal getAverageDecayEnergy() {
    return this.averageDecayEnergy;
  }

  public int
  getDecayRadiationType() {
    return this.decayRadiationType;
  }
  
  public BigDecimal getDeltaAverageDecayEnergy() {
    return this.deltaAverageDecayEnergy;
  }

  public BigDecimal getDeltaNormalizationFactor() {
    return this.deltaNormalizationFactor;
  }

  public BigDecimal getNormalizationFactor() {
    return this.normalizationFactor;
  }
  
  public List getDataPaneElements() {
    // A new list holding the parent's elements, so adding to it leaves the parent's list as it
    // was.
    List
      result    = new ArrayList( super.getDataPaneElements() );
    // STYP 2 (beta+ and/or electron capture) is labelled as a positron energy; every other type
    // uses the general label.
    String
      averageEnergyLabel    = this.decayRadiationType == 2 // beta+ and/or e.c.
                              ? "Average positron energy :"
                              : "Average decay energy :";
    result.add(
        new DataPaneValue(
            averageEnergyLabel,
            new BigDecimalValue( 
                this.averageDecayEnergy, NuclearUnit.ELECTRONVOLT 
            ),
            new BigDecimalValue( 
                this.deltaAverageDecayEnergy, NuclearUnit.ELECTRONVOLT 
            )
        )
    );
    // For STYP 4 an extra label line follows the value, stating that the energy includes the
    // recoil nucleus.
    if ( this.decayRadiationType == 4 ) { // alpha : additional information required
        result.add(
            new DataPaneLabel( "(including energy of recoil nucleus)" )
        );
    }
    return result;
  }
}
