/*
 * Fixes the four table columns of resonance results as parallel arrays: columnsHeaders[i] titles
 * column i and columnsClasses[i] types its values.
 */
package janus.database.endf;

import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.search.SearchResults;

/**
 * File: ResonancesSearchResults.java
 * Project: janus
 * Description: Results of a resonances search, rows of {@link ResonancesSearchResult}. The column
 * arrays follow the order of ResonancesSearchResult.getValueAt.
 */
public interface ResonancesSearchResults extends SearchResults {
    public static final String[] columnsHeaders =
        {"Particle", "Library", "Material", "Energy\n(eV)"};

    /**
     * Same length and order as columnsHeaders. The material column holds ResonanceMaterialId, so
     * the isotope can show beside the material.
     */
    public static final Class[] columnsClasses =
        {DataTypeId.class, DataSetId.class, ResonanceMaterialId.class, Double.class};
}
