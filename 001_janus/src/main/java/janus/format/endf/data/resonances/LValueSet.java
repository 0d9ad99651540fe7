package janus.format.endf.data.resonances;

/**
 * L-value set.
 *
 */
public interface LValueSet {

    /**
     * Get the L-value.
     * @return		L-value.
     */
    public int getLValue();
}
