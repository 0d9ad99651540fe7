/*
 * Compare menu item whose searches are SearchOpenEXFORSearchParameters, so the selected materials
 * and reactions open their experimental data.
 */
package janus.gui.compare;

import janus.database.exfor.SearchOpenEXFORSearchParameters;
import janus.database.search.SearchParameters;

/**
 * Opens the experimental data (EXFOR search) of the materials and reactions selected.
 */
public class CompareWithExperimentalMenuItem extends AbstractCompareMenuItem
{
	private static final long serialVersionUID = 5350643909130537284L;

	protected SearchParameters newSearchOpenParameters()
	{
		return new SearchOpenEXFORSearchParameters();
	}
}
