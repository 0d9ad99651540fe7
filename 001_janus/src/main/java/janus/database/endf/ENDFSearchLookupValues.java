/*
 * Extends the resonances lookup bag with sets of MF and MT codes. unionWith builds a fresh ENDF
 * object and calls addAllOf twice. Because addAllOf is overridden, each call first copies the
 * inherited datatypes, libraries and materials and then the MF and MT sets, so neither input is
 * changed.
 */
package janus.database.endf;

import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

/**
 * Bag of values to populate the ENDF search form with: datatypes, libraries, materials, MF and
 * MT codes.
 */
public class ENDFSearchLookupValues
    extends ResonancesSearchLookupValues {

  public static final long serialVersionUID = 5350643909130537284L;

  private Set               mfs       = new HashSet();
  private Set               mts       = new HashSet();

  /**
   * Fills a new object from both inputs. The other value must be an ENDFSearchLookupValues, or a
   * ClassCastException is thrown.
   */
  public SearchLookupValues unionWith(SearchLookupValues other) {
    ENDFSearchLookupValues result = new ENDFSearchLookupValues();
    result.addAllOf(this);
    result.addAllOf((ENDFSearchLookupValues) other);
    return result;
  }

  /**
   * The cast makes a plain ResonancesSearchLookupValues argument fail with ClassCastException,
   * after its inherited values were already added.
   */
  protected void addAllOf(ResonancesSearchLookupValues other) {
    super.addAllOf(other);
    addMFs(((ENDFSearchLookupValues) other).mfs);
    addMTs(((ENDFSearchLookupValues) other).mts);
  }

  /** Adds MFCodes */
  public void addMFs(Set mfs) {
    this.mfs.addAll(mfs);
  }

  /**
   * Returns the live set, not a copy, so changes to it show in this object.
   */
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
