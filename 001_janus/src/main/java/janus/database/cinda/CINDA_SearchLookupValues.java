/*
 * Collects the distinct values found in CINDA data, one collection per search field, for filling
 * the search form's choice lists. Values are merged in through the add methods, which extend the
 * existing collections, and unionWith combines two bags into a new one. The getters hand out the
 * internal collections themselves, so changes made through them change this object.
 */
package janus.database.cinda;

import janus.data.labs.CountriesSet;
import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.util.HashSet;
import java.util.Set;

/**
 * Bag of values to populate the CINDA search form with.
 */
public class CINDA_SearchLookupValues implements SearchLookupValues {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Materials and countries use their own collection types. The other fields are HashSets, so
     * duplicates collapse and iteration order is undefined.
     */
    private MaterialIdLookups materials = new MaterialIdLookups();
    private Set reactionIns = new HashSet();
    private Set reactionOuts = new HashSet();
    private Set quantities = new HashSet();
    private Set areas = new HashSet();
    private CountriesSet countries = new CountriesSet();
    private Set institutes = new HashSet();
    private Set referenceTypes = new HashSet();
    private Set books = new HashSet();
    private Set conferences = new HashSet();
    private Set journals = new HashSet();
    private Set reports = new HashSet();
    private Set workTypes = new HashSet();

    /**
     * Fills a new object from both inputs. The other value must be a CINDA_SearchLookupValues, or
     * a ClassCastException is thrown.
     */
    public SearchLookupValues unionWith(SearchLookupValues other) {
        CINDA_SearchLookupValues otherCINDA = (CINDA_SearchLookupValues) other;
        // Building into a fresh object leaves both inputs unchanged.
        CINDA_SearchLookupValues result = new CINDA_SearchLookupValues();
        // this is merged first and then other; for the HashSet fields the result does not depend
        // on that order.
        CINDA_SearchLookupValues[] both = {this, otherCINDA};
        for (int i = 0; i < both.length; i++) {
            // Materials are copied through getMaterialIds and the rest by passing each field to
            // the matching adder. The conference, journal and report sets go to the ...Codes
            // adders.
            result.addMaterials(both[i].materials.getMaterialIds());
            result.addReactionIns(both[i].reactionIns);
            result.addReactionOuts(both[i].reactionOuts);
            result.addQuantities(both[i].quantities);
            result.addAreas(both[i].areas);
            result.addCountries(both[i].countries);
            result.addInstitutes(both[i].institutes);
            result.addReferenceTypes(both[i].referenceTypes);
            result.addBooks(both[i].books);
            result.addConferenceCodes(both[i].conferences);
            result.addJournalCodes(both[i].journals);
            result.addReportCodes(both[i].reports);
            result.addWorkTypes(both[i].workTypes);
        }
        return result;
    }

    /** Adds MaterialIds */
    public void addMaterials(Set materials) {
        // Merges rather than replaces, so earlier ids stay.
        this.materials.addAll(materials);
    }

    public MaterialIdLookups getMaterials() {
        return materials;
    }

    /** Adds the incident reaction strings */
    public void addReactionIns(Set reactionIns) {
        // Adds to the current set; a null argument throws NullPointerException from addAll.
        this.reactionIns.addAll(reactionIns);
    }

    public Set getReactionIns() {
        // Returns the live set, not a copy: adding to it changes this object and any later union
        // built from it.
        return reactionIns;
    }

    /** Adds the outgoing reaction strings */
    public void addReactionOuts(Set reactionOuts) {
        this.reactionOuts.addAll(reactionOuts);
    }

    public Set getReactionOuts() {
        return reactionOuts;
    }

    public void addQuantities(Set quantities) {
        this.quantities.addAll(quantities);
    }

    public Set getQuantities() {
        return quantities;
    }

    public void addAreas(Set areas) {
        this.areas.addAll(areas);
    }

    public Set getAreas() {
        return areas;
    }

    /**
     * Delegates to CountriesSet.addAll, so merging follows that class.
     */
    public void addCountries(CountriesSet countries) {
        this.countries.addAll(countries);
    }

    public CountriesSet getCountries() {
        return countries;
    }

    public void addInstitutes(Set institutes) {
        this.institutes.addAll(institutes);
    }

    public Set getInstitutes() {
        return institutes;
    }

    public void addReferenceTypes(Set referenceTypes) {
        this.referenceTypes.addAll(referenceTypes);
    }

    public Set getReferenceTypes() {
        return referenceTypes;
    }

    public void addBooks(Set books) {
        this.books.addAll(books);
    }

    public Set getBooks() {
        return books;
    }

    public void addConferenceCodes(Set conferences) {
        this.conferences.addAll(conferences);
    }

    public Set getConferenceCodes() {
        return conferences;
    }

    public void addJournalCodes(Set journals) {
        this.journals.addAll(journals);
    }

    public Set getJournals() {
        // The same set that addJournalCodes fills.
        return journals;
    }

    public void addReportCodes(Set reports) {
        this.reports.addAll(reports);
    }

    public Set getReports() {
        // The same set that addReportCodes fills.
        return reports;
    }

    public void addWorkTypes(Set workTypes) {
        this.workTypes.addAll(workTypes);
    }

    public Set getWorkTypes() {
        return workTypes;
    }
}
