/*
 * Wraps the searches that one search type yields across several bases. Lookup values are merged
 * across every wrapped search, while searching, counting and paging are passed to the first search
 * in the list.
 */
package janus.database.union;

import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;

import java.util.Iterator;
import java.util.List;

public class UnionSearch implements Search {

	private SearchType searchType;
	private List      searchesList;
	
	public UnionSearch(SearchType searchType, List searchesList) {
		this.searchType = searchType;
		this.searchesList = searchesList;
	}
	
	public SearchType getType() {
		return searchType;
	}

	public SearchLookupValues getLookupValues() throws BaseException {
		// Folds the list with unionWith, starting from the first search's values; an empty list
		// leaves null as the result.
		SearchLookupValues result = null;
		Iterator it = searchesList.iterator();
		while (it.hasNext()) {
			Search s = (Search) it.next();
			if (result == null) {
				result = s.getLookupValues();
			}
			else
				result = result.unionWith(s.getLookupValues());
		}
		return result;
	}

	public SearchResults search(SearchParameters parameters)
			throws BaseException, SearchException {
		// Uses index 0 alone; an empty list makes get throw IndexOutOfBoundsException.
		return ((Search) searchesList.get(0)).search(parameters);
	}

	public int count(SearchParameters parameters) throws BaseException,
			SearchException {
		return  ((Search) searchesList.get(0)).count(parameters);
	}

	public SearchResultsPage search(SearchParameters parameters, int offset,
			int pageSize) throws SearchException, BaseException {
		return  ((Search) searchesList.get(0)).search(parameters,offset,pageSize);
	}
}
