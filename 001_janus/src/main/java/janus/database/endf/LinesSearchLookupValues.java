/*
 * Collects the libraries and materials offered by the decay lines search form. unionWith copies
 * the sets of both inputs into a fresh object through the add methods, so the inputs stay
 * unchanged and duplicates collapse in the HashSet. Materials pass through MaterialIdLookups as
 * sets of MaterialId.
 */
package janus.database.endf;

import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

/**
 * Bag of values to populate the decay lines search form with: libraries and materials.
 */
public class LinesSearchLookupValues
    implements SearchLookupValues {

  public static final long serialVersionUID = 5350643909130537284L;

  private Set               datasets  = new HashSet();
  private MaterialIdLookups materials = new MaterialIdLookups();

  /**
   * Fills a new object from both inputs. The other value must be a LinesSearchLookupValues, or a
   * ClassCastException is thrown.
   */
  public SearchLookupValues unionWith(SearchLookupValues other) {
    // Casting first makes a wrong argument type fail before any result is built.
    LinesSearchLookupValues otherLines = (LinesSearchLookupValues) other;
    LinesSearchLookupValues result = new LinesSearchLookupValues();

    result.addDatasets(datasets);
    result.addDatasets(otherLines.datasets);
    result.addMaterials(materials.getMaterialIds());
    result.addMaterials(otherLines.materials.getMaterialIds());
    return result;
  }

  /** Adds DataSetIds */
  public void addDatasets(Set datasets) {
    this.datasets.addAll(datasets);
  }

  /**
   * Returns the live set, not a copy.
   */
  public Set getDatasets() {
    return datasets;
  }

  /** Adds MaterialIds */
  public void addMaterials(Set materials) {
    this.materials.addAll(materials);
  }

  /**
   * Returns the live lookups object, so additions through it show here.
   */
  public MaterialIdLookups getMaterials() {
    return materials;
  }
}
