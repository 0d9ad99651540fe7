/*
 * Defines six fixed producer kinds, each a singleton that pairs a bit index from 0 to 5 with a
 * one-letter label. Equality and hash use only the bit index, so an instance carrying the same
 * index equals the constant. getFromLabel maps a label back to the shared instance.
 */
package janus.view;

import java.io.Serializable;

public class ProducerBit implements Serializable {

    public static final long   serialVersionUID           = 5350643909130537284L;
    public static final ProducerBit PLOT_PRODUCER_BIT        = new ProducerBit(0, "P");
    public static final ProducerBit TABLE_PRODUCER_BIT       = new ProducerBit(1, "T");
    public static final ProducerBit INFO_PRODUCER_BIT        = new ProducerBit(2, "I");
    public static final ProducerBit DECAYPATH_PRODUCER_BIT   = new ProducerBit(3, "D");
    public static final ProducerBit TABLESIMPLE_PRODUCER_BIT = new ProducerBit(4, "t");
    public static final ProducerBit MAPPLOT_PRODUCER_BIT     = new ProducerBit(5, "M");

    private final int bit;
    private final String label;

    private ProducerBit(final int bit, final String label) {
	this.bit = bit;
	this.label = label;
    }

    /**
     * Two instances with the same bit index are equal whatever their labels. This matches
     * hashCode, which returns the index itself.
     */
    @Override
	public boolean equals(final Object o) {
	if (o == this)
	    return true;
	else if (!(o instanceof ProducerBit))
	    return false;
	else
	    return ((ProducerBit)o).bit == bit;
    }

    @Override
	public int hashCode() {
	return bit;
    }

    @Override
	public String toString() {
    	return label;
        }

    /* (non-Javadoc)
     * Produces the singleton instance corresponding to the given label.
     * @param label identifies the desired producer bit
     * @return the singleton instance corresponding to the given label
     */
    static public ProducerBit getFromLabel(final String label) {
	// Labels are compared case-sensitively, so "t" yields TABLESIMPLE and "T" yields TABLE. A
	// label matching none of the six throws IllegalArgumentException, and a null label fails with
	// NullPointerException on the first equals call.
	if (label.equals(PLOT_PRODUCER_BIT.label))
	    return PLOT_PRODUCER_BIT;
	else if (label.equals(TABLE_PRODUCER_BIT.label))
	    return TABLE_PRODUCER_BIT;
	else if (label.equals(INFO_PRODUCER_BIT.label))
	    return INFO_PRODUCER_BIT;
	else if (label.equals(DECAYPATH_PRODUCER_BIT.label))
	    return DECAYPATH_PRODUCER_BIT;
	else if (label.equals(TABLESIMPLE_PRODUCER_BIT.label))
	    return TABLESIMPLE_PRODUCER_BIT;
	else if (label.equals(MAPPLOT_PRODUCER_BIT.label))
	    return MAPPLOT_PRODUCER_BIT;
	else
	    throw new IllegalArgumentException("Unexpected producer label : [" + label + "]");
    }

    public int getBit() {
	return bit;
    }

	public String getLabel() {
		return label;
	}

}
