/*
 * Contract for one kind of search: it reports its type and lookup values, and it can run fully,
 * count its matches, or return one page by offset and size.
 */
package janus.database.search;

import janus.database.BaseException;

public interface Search {
	SearchType getType();
	SearchLookupValues getLookupValues() throws BaseException;

	SearchResults search(SearchParameters parameters)
		throws BaseException, SearchException;
	int count(SearchParameters parameters)
		throws BaseException, SearchException;
	SearchResultsPage search(SearchParameters parameters, int offset, int pageSize)
		throws BaseException, SearchException;
}
