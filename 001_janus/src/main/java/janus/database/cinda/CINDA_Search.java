package janus.database.cinda;

import janus.data.labs.CountriesSet;
import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;

import java.util.Set;

/**
 * CINDA_Search
 */
public abstract class CINDA_Search 
    implements Search {

    /**************************************************************************
     * GENERAL METHODS
     **************************************************************************/

    /**
     * Get the type of search
     * @return The type of search.
     */
    public SearchType getType() {
        // Fixed for every subclass, whatever backs its lookups and searches.
        return SearchType.CINDA;
    }

    /**
     * Get all the look up values for the search
     * @return All the lookup values for this search type.
     */
    public SearchLookupValues getLookupValues() 
        throws BaseException {
        // Create the results
        CINDA_SearchLookupValues result = new CINDA_SearchLookupValues();
        // Load the materials
        result.addMaterials(getMaterials());
        // Load the reactionins
        result.addReactionIns(getReactionIns());
        // Load the reactions outs
        result.addReactionOuts(getReactionOuts());
        // Load the quantities
        result.addQuantities(getQuantities());
        // Load the areas
        result.addAreas(getAreas());
        // Load the countries
        CountriesSet countries = getCountries();
        // Add these countries to the lookup values
        result.addCountries(countries);
        // Load the institutes
        result.addInstitutes(getInstitutes());
        // Load the reference types
        result.addReferenceTypes(getReferenceTypes());
        // Load the book codes
        result.addBooks(getBookCodes());
        // Load the conference codes
        result.addConferenceCodes(getConferenceCodes());
        // Load the journal codes
        result.addJournalCodes(getJournalCodes());
        // Load the report codes
        result.addReportCodes(getReportCodes());
        // Load the work types
        result.addWorkTypes(getWorkTypes());
        // Return the results
        return result;
    }

    /**************************************************************************
     * DATABASE LOOKUP METHODS
     **************************************************************************/

    /**
     * Get the materials for the search
     * @return The materials for the search.
     */
    protected abstract Set getMaterials() 
        throws BaseException;

    /**
     * Get the reaction ins for the search
     * @return The reaction ins for the search.
     */
    protected abstract Set getReactionIns() 
        throws BaseException;

    /**
     * Get the reaction outs for the search
     * @return The reaction outs for the search.
     */
    protected abstract Set getReactionOuts() 
        throws BaseException;

    /**
     * Get the quantities for the search
     * @return The quantities for the search.
     */
    protected abstract Set getQuantities() 
        throws BaseException;

    /**
     * Get the areas for the search
     * @return The areas for the search.
     */
    protected abstract Set getAreas() 
        throws BaseException;

    /**
     * Get all the countries for the search
     * @return The countries for the search, stored in a CountriesSet.
     */
    protected abstract CountriesSet getCountries() 
        throws BaseException;

    /**
     * Get the institutes for the search
     * @return The institutes for the search.
     */
    protected abstract Set getInstitutes() 
        throws BaseException;

    /**
     * Get the reference types for the search
     * @return The reference types for the search.
     */
    protected abstract Set getReferenceTypes() 
        throws BaseException;

    /**
     * Get the book codes for the search
     * @return The book codes for the search.
     */
    protected abstract Set getBookCodes() 
        throws BaseException;

    /**
     * Get the conference codes for the search
     * @return The conference codes for the search.
     */
    protected abstract Set getConferenceCodes() 
        throws BaseException;

    /**
     * Get the journal codes for the search
     * @return The journal codes for the search.
     */
    protected abstract Set getJournalCodes() 
        throws BaseException;

    /**
     * Get the report codes for the search
     * @return The report codes for the search.
     */
    protected abstract Set getReportCodes() 
        throws BaseException;

    /**
     * Get the work types for the search
     * @return The work types for the search.
     */
    protected abstract Set getWorkTypes() 
        throws BaseException;

    /**
     * Search for the entries matching the criteria specified in the 
     * given search parameters.
     * @param parameters The parameters for the search.
     * @return The results that match the criteria specified in
     * the given object.
     * @throws SearchException A problem occured when running the search.
     */
    public SearchResults search(SearchParameters parameters) 
        throws SearchException {
        // The cast makes overload resolution pick the protected abstract
        // search(CINDA_SearchParameters), so this does not recurse. Passing parameters of another
        // search type throws ClassCastException.
        return search((CINDA_SearchParameters)parameters);
    }

    /**
     * Count the number of entries that match the given search parameters
     * @param parameters The parameters for the search.
     * @return The number of entries that match these search parameters.
     * @throws SearchException A problem occured when running the search.
     */
    public int count(SearchParameters parameters) 
        throws BaseException, SearchException {
        // The cast selects the abstract count(CINDA_SearchParameters), which can throw only
        // SearchException, although this public form also declares BaseException. Non-CINDA
        // parameters throw ClassCastException.
        return count((CINDA_SearchParameters)parameters);
    }

    /**
     * Do the search somewhere between two points
     * @param parameters The parameters for this search.
     * @param startAt The search position to start the search.
     * @param count The number of results to bring back from the search
     * @return A page of lines that match the given search criteria.
     * @throws SearchException A problem occured when running the search
     */
    public SearchResultsPage search(SearchParameters parameters, 
                                    int startAt, int count) 
        throws SearchException {
        // startAt and count are passed through unchanged. Any range checking or paging rules
        // belong to the subclass implementation. The cast fails with ClassCastException for
        // parameters of another search type.
        return search((CINDA_SearchParameters)parameters, startAt, count);
    }

    /**
     * Search for all matches for the given search parameters
     * @param parameters The parameters for the search.
     * @return All the results that matched the search criteria.
     * @throws SearchException A problem occured when running the search
     */
    protected abstract CINDA_SearchResults search(CINDA_SearchParameters 
                                           parameters) throws SearchException;

    /**
     * Count the number of results that match these search parameters
     * @param parameters The parameters for the search.
     * @return The number of results that match the given search parameters.
     * @throws SearchException A problem occured when running the search
     */
    protected abstract int count(CINDA_SearchParameters parameters) 
        throws SearchException;
    
    /** 
     * Search for a page of data
     * @param parameters The parameters for the search.
     * @param startAt The start position for the search.
     * @param count The number of results to get.
     * @return A page of lines that match the given search criteria.
     * @throws SearchException A problem occured when running the search
     */
    protected abstract SearchResultsPage search(CINDA_SearchParameters 
                                                parameters, int startAt, 
                                                int count) 
        throws SearchException;

}
