/*
 * One immutable decay-line hit: dataset, material, energy and intensity with their errors,
 * half-life and an integer radiation type, shown as eight table columns. A missing error is stored
 * as NaN and shows as a null cell. The half-life is wrapped in a HalfLifeBound. Radiation types 9,
 * 0 and 4 get a name, and any other value gets a generic text. getOpenObject opens the line as two
 * references to the material's decay datablock in the RADIO datatype, one for the discrete
 * spectrum and one for the radiation spectra of this radiation type.
 */
package janus.database.endf;

import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenRelRefsSet;
import janus.database.search.SearchResult;
import janus.db.RelativesRefs;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.RadiationSpectra;

public class LinesSearchResult
    implements SearchResult {

  public static final long serialVersionUID = 5350643909130537284L;

  private final DataSetId   datasetId;
  private final double      energy;
  private final double      energyError;
  private final double      halfLife;
  private final double      intensity;
  private final double      intensityError;
  private final MaterialId  materialId;
  private final int         radiationType;

  /**
   * Argument order differs from field order: energy, intensity, energyError, intensityError.
   * Swapping a value with its error still compiles, so callers must follow this order.
   */
  public LinesSearchResult(DataSetId datasetId, double energy, double intensity, double energyError,
                           double intensityError, MaterialId materialId, double halfLife, int radiationType) {
    this.datasetId      = datasetId;
    this.energy         = energy;
    this.intensity      = intensity;
    this.energyError    = energyError;
    this.intensityError = intensityError;
    this.materialId     = materialId;
    this.halfLife       = halfLife;
    this.radiationType  = radiationType;
  }

  public DataSetId getDatasetId() {
    return datasetId;
  }

  public double getEnergy() {
    return energy;
  }

  public double getEnergyError() {
    return energyError;
  }

  public String getFormattedRadiationType() {
    String result;

    // Only 9, 0 and 4 have names. Any other type, for example 2, yields "Radiation type = 2".
    switch (radiationType) {
      case 9:
        result = "X-rays";
        break;
      case 0:
        result = "Gamma";
        break;
      case 4:
        result = "Alpha";
        break;
      default:
        result = "Radiation type = " + radiationType;
    }
    return result;
  }

  public double getHalfLife() {
    return halfLife;
  }

  public double getIntensity() {
    return intensity;
  }

  public double getIntensityError() {
    return intensityError;
  }

  public MaterialId getMaterialId() {
    return materialId;
  }

  public int getRadiationType() {
    return radiationType;
  }

  public Object getValueAt(int columnIndex) {
    Object result;

    switch (columnIndex) {
      case 0:
        result = this.datasetId;
        break;
      case 1:
        result = new Double(energy);
        break;
      case 2:
        // NaN marks an absent error, and the cell becomes null rather than showing NaN. The
        // intensity error in column 4 follows the same rule.
        result = Double.isNaN(energyError) ? null : new Double(energyError);
        break;
      case 3:
        result = new Double(intensity);
        break;
      case 4:
        result = Double.isNaN(intensityError) ? null : new Double(intensityError);
        break;
      case 5:
        result = getFormattedRadiationType();
        break;
      case 6:
        result = this.materialId;
        break;
      case 7:
        // A new HalfLifeBound is built on every call from the raw half-life.
        result = new HalfLifeBound(halfLife);
        break;
      default:
        // Valid columns are 0 to 7. Other indexes throw a plain RuntimeException naming the class
        // and the index.
        throw new RuntimeException(this.getClass() + ".getValueAt(" + columnIndex +
            ") : bad value for " + "columnIndex");
    }
    return result;
  }

  public boolean isCellEditable(int columnIndex) {
    return false;
  }

  public SearchOpenObject getOpenObject() {
    SearchOpenRelRefsSet result;

    // Both references point at the same dataset, material and decay datablock. They differ only in
    // the DataId, which is built from the same radiationType.
    result = new SearchOpenRelRefsSet();
    {
      RelativesRefs refs;

      refs = new RelativesRefs();
      refs.setDatatypeId(DataTypeId.RADIO);
      refs.setDatasetId(this.datasetId);
      refs.setCategoryId(CategoryId.DECAY);
      refs.setMaterialId(this.materialId);
      refs.setDatablockId(MaterialDatablockId.DECAY);
      refs.setDataIds(new DataId[]{new DecayDiscreteSpectrum.Id(radiationType)});
      result.add(refs);
    }
    {
      RelativesRefs refs;

      refs = new RelativesRefs();
      refs.setDatatypeId(DataTypeId.RADIO);
      refs.setDatasetId(this.datasetId);
      refs.setCategoryId(CategoryId.DECAY);
      refs.setMaterialId(this.materialId);
      refs.setDatablockId(MaterialDatablockId.DECAY);
      refs.setDataIds(new DataId[]{new RadiationSpectra.Id(radiationType)});
      result.add(refs);
    }
    return result;
  }
}
