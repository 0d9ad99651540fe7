/*
 * Collects the choices shown on the EXFOR search form: target and product material lookups, one
 * set per code category, and a map from keyword code to keyword values. Each add method merges its
 * argument into the held collection, so repeated values collapse under set rules. Getters return
 * the held collections themselves, not copies, so a caller that changes one changes this object.
 * unionWith adds the contents of two instances into a new one and leaves both inputs unchanged.
 */
package janus.database.exfor;

import janus.data.dictionaries.codes.KeywordCode;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.labs.CountriesSet;
import janus.database.search.MaterialIdLookups;
import janus.database.search.SearchLookupValues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * File: EXFOR_SearchLookupValues.java
 * Project: janus
 * Description: Bag of values to populate the EXFOR search form with.
 */
public class EXFOR_SearchLookupValues implements SearchLookupValues {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Pairs a quantity code with a web quantity code. It does not override equals or hashCode, so
     * the HashSet holding these pairs compares them by identity, and two pairs with equal codes
     * both stay.
     */
    public static class QuantityWebQuantity implements Serializable {
        public static final long serialVersionUID = 5350643909130537284L;

        private NewQuantityCode quantity;

        private WebQuantityCode webQuantity;


        public QuantityWebQuantity(
                NewQuantityCode quantity,
                WebQuantityCode webQuantity) {
            this.quantity = quantity;
            this.webQuantity = webQuantity;
        }

        public NewQuantityCode getQuantityCode() {
            return this.quantity;
        }

        public WebQuantityCode getWebQuantityCode() {
            return this.webQuantity;
        }
    }

    /**
     * Materials go into MaterialIdLookups through its addAll. unionWith reads them back out as a
     * Set through getMaterialIds.
     */
    private MaterialIdLookups targetMaterials = new MaterialIdLookups();

    private MaterialIdLookups productMaterials = new MaterialIdLookups();

    private Set areas = new HashSet();

    private CountriesSet countries = new CountriesSet();

    private Set institutes = new HashSet();

    /**
     * Holds QuantityWebQuantity pairs, not bare codes; getWebQuantities relies on that.
     */
    private Set quantityWebQuantities = new HashSet();

    private Set referenceTypes = new HashSet();

    private Set books = new HashSet();

    private Set conferences = new HashSet();

    private Set journals = new HashSet();
    
    private Set reports = new HashSet();
    
    /**
     * Maps each KeywordCode to a Set of values. After the first add for a key, the value set here
     * is this object's own copy.
     */
    private Map codedKeywords = new HashMap();

    private Set incidentParticles = new HashSet();

    private Set processes = new HashSet();

    public SearchLookupValues unionWith(SearchLookupValues other) {
        // The other instance must be an EXFOR_SearchLookupValues, or the cast throws
        // ClassCastException.
        EXFOR_SearchLookupValues otherEXFOR =
            (EXFOR_SearchLookupValues) other;

        EXFOR_SearchLookupValues result =
            new EXFOR_SearchLookupValues();

        // Adding this instance and then the other gives the same result in either order. For
        // example, keywords {K:{a}} and {K:{b}} merge to {K:{a,b}} in a new set, so neither
        // input's set changes.
        result.addTargetMaterials(getTargetMaterials().getMaterialIds());
        result.addTargetMaterials(otherEXFOR.getTargetMaterials().getMaterialIds());
        result.addProductMaterials(getProductMaterials().getMaterialIds());
        result.addProductMaterials(otherEXFOR.getProductMaterials().getMaterialIds());
        result.addQuantityWebQuantities(getQuantityWebQuantities());
        result.addQuantityWebQuantities(otherEXFOR.getQuantityWebQuantities());
        result.addAreas(getAreas());
        result.addAreas(otherEXFOR.getAreas());
        result.addCountries(getCountries());
        result.addCountries(otherEXFOR.getCountries());
        result.addInstitutes(getInstitutes());
        result.addInstitutes(otherEXFOR.getInstitutes());
        result.addReferenceTypes(getReferenceTypes());
        result.addReferenceTypes(otherEXFOR.getReferenceTypes());
        result.addBooks(getBooks());
        result.addBooks(otherEXFOR.getBooks());
        result.addConferenceCodes(getConferenceCodes());
        result.addConferenceCodes(otherEXFOR.getConferenceCodes());
        result.addJournalCodes(getJournals());
        result.addJournalCodes(otherEXFOR.getJournals());
        result.addReportCodes(getReports());
        result.addReportCodes(otherEXFOR.getReports());
        result.addCodedKeywords(getCodedKeywords());
        result.addCodedKeywords(otherEXFOR.getCodedKeywords());
        result.addIncidentParticles(getIncidentParticles());
        result.addIncidentParticles(otherEXFOR.getIncidentParticles());
        result.addProcesses(getProcesses());
        result.addProcesses(otherEXFOR.getProcesses());

        return result;
    }

    /**
     * @return Map of KeywordCode to Set of keyword values
     */
    public Map getCodedKeywords() {
        // Returns the live map, so changes made by the caller show up in later merges and unions.
        return codedKeywords;
    }

    public void addAreas(Set areas) {
        // A null argument makes addAll throw NullPointerException. The add methods below behave
        // the same way.
        this.areas.addAll(areas);
    }

    public Set getAreas() {
        return this.areas;
    }

    public void addBooks(Set books) {
        this.books.addAll(books);
    }

    public Set getBooks() {
        return this.books;
    }

    public void addConferenceCodes(Set conferenceCodes) {
        this.conferences.addAll(conferenceCodes);
    }

    public Set getConferenceCodes() {
        return this.conferences;
    }

    public void addCountries(CountriesSet countries) {
        this.countries.addAll(countries);
    }

    public CountriesSet getCountries() {
        return this.countries;
    }

    public void addInstitutes(Set institutes) {
        this.institutes.addAll(institutes);
    }

    public Set getInstitutes() {
        return this.institutes;
    }

    public void addJournalCodes(Set journals) {
        this.journals.addAll(journals);
    }

    public Set getJournals() {
        return this.journals;
    }

    /**
     * Value sets are merged per KeywordCode. A key seen for the first time stores a copy of the
     * caller's Set, and later merges for that key add into that copy.
     */
    public void addCodedKeywords(Map keywords) {

        Iterator it = keywords.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            // Keys must be KeywordCode and values must be Set, or these casts throw
            // ClassCastException partway through the merge. Entries merged before the failing one
            // stay in the map.
            KeywordCode keywordCode = (KeywordCode) e.getKey();
            Set keywordValues = (Set) e.getValue();
            if (codedKeywords.containsKey(keywordCode))
                ((Set) codedKeywords.get(keywordCode))
                    .addAll(keywordValues);
            else
                codedKeywords.put(keywordCode, new HashSet(keywordValues));
        }
    }

    public void addProductMaterials(Set materials) {
        productMaterials.addAll(materials);
    }

    public MaterialIdLookups getProductMaterials() {
        return productMaterials;
    }

    public void addQuantityWebQuantities(Set quantities) {
        // Elements are expected to be QuantityWebQuantity, because getWebQuantities casts each one
        // to that type.
        quantityWebQuantities.addAll(quantities);
    }

    public Set getQuantityWebQuantities() {
        return quantityWebQuantities;
    }

    public void addReferenceTypes(Set referenceTypes) {
        this.referenceTypes.addAll(referenceTypes);
    }

    public Set getReferenceTypes() {
        return this.referenceTypes;
    }

    public void addReportCodes(Set reports) {
        this.reports.addAll(reports);
    }

    public Set getReports() {
        return this.reports;
    }

    public void addTargetMaterials(Set materials) {
        targetMaterials.addAll(materials);
    }

    public MaterialIdLookups getTargetMaterials() {
        return targetMaterials;
    }

    public void addIncidentParticles(Set incidentParticles) {
        this.incidentParticles.addAll(incidentParticles);
    }

    public Set getIncidentParticles() {
        return incidentParticles;
    }

    public void addProcesses(Set processes) {
        this.processes.addAll(processes);
    }

    public Set getProcesses() {
        return processes;
    }

    public SortedSet getWebQuantities() {
        // Takes the web code from each pair into a TreeSet. The codes are therefore sorted by
        // their natural ordering and must be Comparable. Pairs that share an equal web code give
        // one entry, so the result can be smaller than the set of pairs.
        SortedSet result = new TreeSet();
        for (Iterator it = this.quantityWebQuantities.iterator();
            it.hasNext();
            ) {
            QuantityWebQuantity q = (QuantityWebQuantity) it.next();
            result.add(q.getWebQuantityCode());
        }

        return result;
    }
}
