package janus.view.table;

import janus.math.DoubleRange;
import janus.math.units.Unit;
import janus.math.units.ValueRange;

/**
 * Gives x values at which a table is computed, on top of the x values of the data.
 */
public interface Sampler {

    /**
     * @return a sampler equal to this one, or this one when it has no state.
     */
    public Sampler newInstance();

    /**
     * Number of samples getSamples would give over the range.
     */
    public int estimateNumberOfSamples(ValueRange range);

    /**
     * The samples in the range, ascending, expressed in unit.
     * @throws TooManySamplesException when there would be too many samples to compute
     */
    public double[] getSamples(DoubleRange range, Unit unit) throws TooManySamplesException;
}
