/*
 * Collects particle datatypes, libraries and materials for the resonances search form. unionWith
 * fills a fresh object by calling addAllOf with each input in turn, so the inputs are not changed
 * and values present in both collapse in the HashSets. Because unionWith always builds a plain
 * ResonancesSearchLookupValues, a subclass with extra sets has to override both unionWith and
 * addAllOf, as ENDFSearchLookupValues does.
 */
package janus.database.endf;

import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

/**
 * File: ResonancesSearchLookupValues.java
 * Project: janus
 * Description: Bag of values to populate the resonances search form with.
 */
public class ResonancesSearchLookupValues implements SearchLookupValues {
    public static final long serialVersionUID = 5350643909130537284L;

    private Set datatypes = new HashSet();
    private Set libraries = new HashSet();
    private MaterialIdLookups materials = new MaterialIdLookups();

    /**
     * Fills a new object from both inputs. The other value must be a
     * ResonancesSearchLookupValues, or a ClassCastException is thrown.
     */
    public SearchLookupValues unionWith(SearchLookupValues other) {
        // The result has this base class whatever the runtime class of this, so a subclass's extra
        // sets would be lost here.
        ResonancesSearchLookupValues result = new ResonancesSearchLookupValues();
        result.addAllOf(this);
        result.addAllOf((ResonancesSearchLookupValues) other);
        return result;
    }

    /** Adds the values of other, of the same class as this. */
    protected void addAllOf(ResonancesSearchLookupValues other) {
        addDatatypes(other.datatypes);
        addLibraries(other.libraries);
        // Materials are copied as the set of MaterialId taken from the other object's
        // MaterialIdLookups.
        addMaterials(other.materials.getMaterialIds());
    }

    /** Adds DataTypeIds */
    public void addDatatypes(Set datatypes) {
        this.datatypes.addAll(datatypes);
    }

    public Set getDatatypes() {
        // Returns the live set, not a copy.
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
}
