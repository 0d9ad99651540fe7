/*
 * Base for the EXFOR search type. getLookupValues calls each abstract lookup getter once and loads
 * the results into a new EXFOR_SearchLookupValues that fills the search form. The generic Search
 * methods cast their parameters to EXFOR_SearchParameters and delegate to typed protected
 * overloads that subclasses implement. Subclasses supply all data access; this class only
 * assembles the values and dispatches.
 */
package janus.database.exfor;

import janus.data.labs.CountriesSet;
import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;

import java.util.Map;
import java.util.Set;

public abstract class EXFOR_Search implements Search {

	public SearchType getType() {
		return SearchType.EXFOR;
	}
	
	/**
	 * @semantics Obtains the values on which this search type will depend.
	 * In particular, this method fills in its result the collection 
	 * of materialIds, references types, countries, areas, etc.
	 * 
	 * @return An Object containing collections of search values
	 * @throws BaseException If an error occurred in the operation
	 */
	public SearchLookupValues getLookupValues() throws BaseException {
		
		// The getters run in the order written. The first BaseException ends the method, and no
		// partial result is returned.
		EXFOR_SearchLookupValues result =
			new EXFOR_SearchLookupValues();	
		
		result.addTargetMaterials(getTargetMaterials());
		// The returned set fills the quantity/web-quantity pairs.
		// EXFOR_SearchLookupValues.getWebQuantities casts each element to QuantityWebQuantity, so
		// subclasses must return those pairs.
		result.addQuantityWebQuantities(getQuantities());
		result.addProductMaterials(getProductMaterials());
        result.addAreas(getAreas());
		CountriesSet countries = getCountries();
		result.addCountries(countries);
		result.addInstitutes(getInstitutes());
		result.addReferenceTypes(getReferenceTypes());
		result.addBooks(getBookCodes());
		result.addConferenceCodes(getConferenceCodes());
		result.addJournalCodes(getJournalCodes());
		result.addReportCodes(getReportCodes());
		// Must be a Map from KeywordCode to a Set of values, because addCodedKeywords casts each
		// key and value that way.
		result.addCodedKeywords(getCodedKeywords());
		result.addIncidentParticles(getIncidentParticles());
		result.addProcesses(getProcesses());
		
		return result;
	}
	
	protected abstract Set getTargetMaterials() throws BaseException;
    
    protected abstract Set getQuantities() throws BaseException;

	protected abstract Set getProductMaterials() throws BaseException;

	protected abstract Set getAreas() throws BaseException;
    
    protected abstract CountriesSet getCountries() throws BaseException;
    
    protected abstract Set getInstitutes() throws BaseException;

	protected abstract Set getReferenceTypes() throws BaseException;
    
    protected abstract Set getBookCodes() throws BaseException;

	protected abstract Set getConferenceCodes() throws BaseException;
	
	protected abstract Set getJournalCodes() throws BaseException;
    
    protected abstract Set getReportCodes() throws BaseException;
    
    protected abstract Map getCodedKeywords() throws BaseException;
	
	protected abstract Set getIncidentParticles() throws BaseException;
	
	protected abstract Set getProcesses() throws BaseException;

	public SearchResults search(SearchParameters parameters)
			throws BaseException, SearchException {
		// The cast makes Java choose the protected overload instead of calling this method again.
		// Parameters of another search type throw ClassCastException.
		return search((EXFOR_SearchParameters) parameters);
	}

	public int count(SearchParameters parameters)
			throws BaseException, SearchException {
		return count((EXFOR_SearchParameters) parameters);
	}
	
	public SearchResultsPage search(SearchParameters parameters, int offset, int pageSize)
			throws SearchException {
		// The paged variant declares only SearchException; offset and page size reach the subclass
		// unchanged.
		return search((EXFOR_SearchParameters) parameters, offset, pageSize);
	}
	
	protected abstract EXFOR_SearchResults search(
			EXFOR_SearchParameters parameters)
			throws SearchException;
	
	protected abstract int count(EXFOR_SearchParameters parameters)
			throws SearchException;
	
	/**
	 * Searches page of EXFOR data in database.
	 */
	protected abstract SearchResultsPage search(
			EXFOR_SearchParameters parameters,
			int offset,
			int pageSize) 
			throws SearchException;
}
