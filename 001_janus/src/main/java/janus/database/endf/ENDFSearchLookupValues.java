package janus.database.endf;

import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

/**
 * Bag of values to populate the ENDF search form with: datatypes, libraries, materials, MF and
 * MT codes.
 */
public class ENDFSearchLookupValues
    implements SearchLookupValues {

  public static final long serialVersionUID = 5350643909130537284L;

  private Set               datatypes = new HashSet();
  private Set               libraries = new HashSet();
  private MaterialIdLookups materials = new MaterialIdLookups();
  private Set               mfs       = new HashSet();
  private Set               mts       = new HashSet();

  /**
   * Fills a new object from both inputs. The other value must be an ENDFSearchLookupValues, or a
   * ClassCastException is thrown.
   */
  public SearchLookupValues unionWith(SearchLookupValues other) {
    ENDFSearchLookupValues otherENDF = (ENDFSearchLookupValues) other;
    ENDFSearchLookupValues result = new ENDFSearchLookupValues();

    result.addDatatypes(datatypes);
    result.addDatatypes(otherENDF.datatypes);
    result.addLibraries(libraries);
    result.addLibraries(otherENDF.libraries);
    result.addMaterials(materials.getMaterialIds());
    result.addMaterials(otherENDF.materials.getMaterialIds());
    result.addMFs(mfs);
    result.addMFs(otherENDF.mfs);
    result.addMTs(mts);
    result.addMTs(otherENDF.mts);
    return result;
  }

  /** Adds DataTypeIds */
  public void addDatatypes(Set datatypes) {
    this.datatypes.addAll(datatypes);
  }

  public Set getDatatypes() {
    return datatypes;
  }

  /** Adds DataSetIds */
  public void addLibraries(Set libraries) {
    this.libraries.addAll(libraries);
  }

  public Set getLibraries() {
    return libraries;
  }

  /** Adds MaterialIds */
  public void addMaterials(Set materials) {
    this.materials.addAll(materials);
  }

  public MaterialIdLookups getMaterials() {
    return materials;
  }

  /** Adds MFCodes */
  public void addMFs(Set mfs) {
    this.mfs.addAll(mfs);
  }

  public Set getMFs() {
    return mfs;
  }

  /** Adds MTCodes */
  public void addMTs(Set mts) {
    this.mts.addAll(mts);
  }

  public Set getMTs() {
    return mts;
  }
}
