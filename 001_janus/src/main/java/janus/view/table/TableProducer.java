package janus.view.table;

import janus.math.units.AbstractValue;
import janus.view.Producer2D;

/**
 * Data that can be shown by a tabler.
 */
public interface TableProducer extends Producer2D {

    /**
     * What the tabler showing this data must offer.
     */
    public TableType getTableTypeNeeded() throws TablingException;

    /**
     * The x values of the data in the tabler's range, for the tabler's x variable; the tabler
     * merges those of all its data into its x values.
     */
    public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	throws TablingException;

    /**
     * The table for the tabler's x variable, range and x values; column 0 holds the x values.
     */
    public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	throws TablingException;
}
