/*
 * Reads one temperature kT and wraps a SpectrumShape.Maxwell over the requested range in an
 * ENDF_Spectrum labelled with kT. A rejected field becomes BadSpectrumException.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.math.DoubleRange;

import javax.swing.JTextField;

/**
 * A Maxwellian spectrum E/kT^2 exp(-E/kT), thermal at room temperature by default.
 */
public class SpectrumMaxwellPanel extends AbstractWeightingPanel implements SpectrumProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final JTextField jTextFieldKT;

	public SpectrumMaxwellPanel()
	{
		super("Maxwell", "spectrum.maxwell");
		// 0.0253 eV is kT at about 293.6 K, and it is where the Maxwell shape peaks.
		jTextFieldKT = addField("Temperature kT", "kt", "0.0253", "eV");
		initialValues();
	}

	public ENDF_Spectrum createSpectrum(DoubleRange range) throws BadSpectrumException
	{
		double kT;
		try {
			kT = readPositive(jTextFieldKT, "Temperature kT");
		}
		catch (IllegalArgumentException e) {
			throw new BadSpectrumException(e.getMessage());
		}
		return new ENDF_Spectrum("Maxwell kT=" + kT + " eV", new SpectrumShape.Maxwell(range, kT));
	}
}
