/*
 * Compare menu item whose searches are SearchOpenENDFSearchParameters, so the selected materials
 * and reactions open their evaluated data.
 */
package janus.gui.compare;

import janus.database.endf.SearchOpenENDFSearchParameters;
import janus.database.search.SearchParameters;

/**
 * Opens the evaluated data (ENDF search) of the materials and reactions selected, from every
 * library of the bases.
 */
public class CompareWithEvaluatedMenuItem extends AbstractCompareMenuItem
{
	private static final long serialVersionUID = 5350643909130537284L;

	protected SearchParameters newSearchOpenParameters()
	{
		return new SearchOpenENDFSearchParameters();
	}
}
