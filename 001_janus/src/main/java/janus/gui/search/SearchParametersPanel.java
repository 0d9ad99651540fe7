package janus.gui.search;

import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;

/**
 * The panel where the criteria of one search type are typed (implementations are components).
 */
public interface SearchParametersPanel {

	/**
	 * @return empty parameters of the search type of this panel
	 */
	public SearchParameters newSearchParametersInstance();

	/**
	 * Shows the given parameters in the panel.
	 */
	public void initParametersWith(SearchParameters searchParameters);

	/**
	 * Offers the values the bases hold for the criteria.
	 */
	public void setLookupValues(SearchLookupValues lookupValues);

	/**
	 * @return the parameters typed in the panel
	 * @throws SearchParametersException a criteria typed cannot be read
	 */
	public SearchParameters buildParameters() throws SearchParametersException;

	/**
	 * Empties every criteria.
	 */
	public void reset();
}
