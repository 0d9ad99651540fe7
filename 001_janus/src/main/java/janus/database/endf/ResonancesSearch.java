/*
 * Base for the resonance search type. It fixes the type as RESONANCES and builds the form's lookup
 * values from three sets that subclasses supply. Each generic Search entry point casts its
 * parameters to ResonancesSearchParameters and hands them to the typed protected overload.
 * Subclasses do all data access; the methods here only assemble and dispatch.
 */
package janus.database.endf;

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
 * File: ResonancesSearch.java
 * Project: janus
 * Description:
 */
public abstract class ResonancesSearch implements Search {
    /* (non-Javadoc)
     * @see janus.database.search.Search#getType()
     */
    public SearchType getType() {
        return SearchType.RESONANCES;
    }
    /* (non-Javadoc)
     * @see janus.database.search.Search#getLookupValues()
     */
	public SearchLookupValues getLookupValues() throws BaseException {

        // Each getter is called once, in order. A BaseException from any of them propagates, and
        // no partly filled result is returned.
        ResonancesSearchLookupValues result =
			new ResonancesSearchLookupValues();

        result.addDatatypes(getDatatypes());
        result.addLibraries(getLibraries());
        result.addMaterials(getMaterials());
		
		return result;
	}
	
    protected abstract Set getDatatypes() throws BaseException;
    
    protected abstract Set getLibraries() throws BaseException;

    protected abstract Set getMaterials() throws BaseException;

    /* (non-Javadoc)
     * @see janus.database.search.Search#search(janus.database.search.SearchParameters)
     */
    public SearchResults search(SearchParameters parameters)
        throws BaseException, SearchException {
        // The static type after the cast makes Java pick the protected abstract overload rather
        // than calling this method again. Parameters of any other class throw ClassCastException.
        return search((ResonancesSearchParameters) parameters);
    }
    /* (non-Javadoc)
     * @see janus.database.search.Search#count(janus.database.search.SearchParameters)
     */
    public int count(SearchParameters parameters)
        throws BaseException, SearchException {
        return count((ResonancesSearchParameters) parameters);
    }
    
    public SearchResultsPage search(SearchParameters parameters, int offset, int pageSize)
        throws SearchException {
        // Offset and page size are passed on unchanged to the subclass's paged query.
        return search((ResonancesSearchParameters) parameters, offset, pageSize);
    }

    /**
     * The typed search narrows the return type to ResonancesSearchResults, which still satisfies
     * the generic SearchResults signature.
     */
    protected abstract ResonancesSearchResults search(ResonancesSearchParameters parameters)
        throws SearchException;
    
    protected abstract int count(ResonancesSearchParameters parameters)
        throws SearchException;

    protected abstract SearchResultsPage search(ResonancesSearchParameters parameters, int offset, int pageSize)
        throws SearchException;
}
