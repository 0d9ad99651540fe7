package janus.view.table;

import janus.math.DoubleRange;
import janus.math.units.Unit;
import janus.math.units.ValueRange;

/**
 * Sampler that returns no samples.
 * It is used to represent a sampler that does not add any value to the input values.
 */
public class NullSampler implements Sampler {

    /**
     * Singleton with no state. newInstance returns this same object, so an identity comparison of
     * samplers still holds after a copy.
     */
    public static final NullSampler INSTANCE = new NullSampler();
    
    private NullSampler() { }
    
    /**
     * {@inheritDoc}
     */
    public Sampler newInstance() {
	return INSTANCE;
    }

    /**
     * Always return 0.
     * @param range unused.
     * @return 0, always.
     */
    public int estimateNumberOfSamples(ValueRange range) {
	return 0;
    }

    /**
     * @param range unused.
     * @param unit unused.
     * @return an empty array, always.
     */
    public double[] getSamples(DoubleRange range, Unit unit) {
        // A fresh empty array, so merging it with data values leaves them unchanged.
        return new double[0];
    }    
    
    /**
     * {@inheritDoc}
     */
    public String toString() {
	return "NullSampler";
    }
}
