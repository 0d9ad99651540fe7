/*
 * Defines the table layout shared by CINDA result pages: parallel arrays of twelve headers and
 * twelve column classes, aligned by index with CINDA_SearchResult.getValueAt.
 */
package janus.database.cinda;

import janus.data.StringCode;
import janus.database.MaterialId;
import janus.database.search.SearchResults;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.reference.CINDA_Reference;

/**
 * Results of a CINDA search: rows of {@link CINDA_SearchResult}. The column arrays follow the
 * order of CINDA_SearchResult.getValueAt.
 */
public interface CINDA_SearchResults extends SearchResults {
    /**
     * One header holds an embedded newline between its two words.
     */
    public static final String[] columnsHeaders = {
        "Material",
        "Incident",
        "Outgoing",
        "Quantity",
        "E min",
        "E max",
        "Work\ntype",
        "Institute",
        "Reference",
        "Comments",
        "Block",
        "Sequence"
    };

    /**
     * Must keep the same length and order as columnsHeaders; entry i is the type that getValueAt
     * returns for column i.
     */
    public static final Class[] columnsClasses = {
        MaterialId.class,
        String.class,
        String.class,
        StringCode.class,
        CINDA_Energy.class,
        CINDA_Energy.class,
        StringCode.class,
        StringCode.class,
        CINDA_Reference.class,
        String.class,
        String.class,
        Integer.class
    };
}
