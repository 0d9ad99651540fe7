/*
 * Fixes the fourteen table columns of EXFOR search results as parallel arrays: columnsHeaders[i]
 * titles column i and columnsClasses[i] types its values. Target and Product share MaterialId, the
 * two energy bounds share Value, and author and title use LongString.
 */
package janus.database.exfor;

import janus.data.StringCode;
import janus.database.MaterialId;
import janus.database.search.SearchResults;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.gui.tools.renderers.LongString;
import janus.math.units.Value;

/**
 * Results of an EXFOR search: rows of {@link EXFOR_SearchResult}. The column arrays follow the
 * order of EXFOR_SearchResult.getValueAt.
 */
public interface EXFOR_SearchResults extends SearchResults
{
    public static final String[] columnsHeaders = {
        "Entry",
        "Target",
        "Product",
        "Reaction",
        "Quantity",
        "Detailed\nquantity",
        "Points",
        "E min",
        "E max",
        "Author",
        "Title",
        "Institute",
        "Reference\ntype",
        "Reference"
    };

    /**
     * Must keep the same length and order as columnsHeaders; a new column has to go into both
     * arrays at the same index and into EXFOR_SearchResult.getValueAt.
     */
    public static final Class[] columnsClasses = {
        EXFOR_DataId.class,
        MaterialId.class,
        MaterialId.class,
        String.class,
        StringCode.class,
        StringCode.class,
        Integer.class,
        Value.class,
        Value.class,
        LongString.class,
        LongString.class,
        StringCode.class,
        StringCode.class,
        EXFOR_Reference.class
    };
}
