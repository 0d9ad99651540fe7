package janus.gui.weighting;

import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.math.DoubleRange;

/**
 * SpectrumProducer is an interface that should be implemented
 * to provide weighting spectrum to the weighting framework.
 *
 * @see janus.format.endf.data.weighting.ENDF_Spectrum
 * @see GroupProducer
 */
public interface SpectrumProducer {

    /**
     * @return a descriptive name of the spectrum that will be
     * created.
     */
    public String toString();

    /**
     * @return a spectrum for weighting purpose.
     * @param range is the energy range that the spectrum should
     * at least encompass. If <code>range</code> is <code>null</code>
     * then, it should be ignored.
     */
    public ENDF_Spectrum createSpectrum(DoubleRange range)
        throws BadSpectrumException;

    /**
     * Ask the SpectrumProducer to store a copy of the current values
     * of all the parameters
     */
    public void saveValues();

    /**
     * Give back previously the saved copy of all the parameters
     * values to the SpectrumProducer
     */
    public void initialValues();
}
