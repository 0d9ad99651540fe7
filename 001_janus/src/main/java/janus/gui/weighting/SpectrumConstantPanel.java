/*
 * Reads one value and wraps a flat spectrum shape of that height over the requested range in an
 * ENDF_Spectrum labelled with the value. A null range becomes SpectrumShape's default energy
 * range, and a field the reader rejects is reported as BadSpectrumException.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.math.DoubleRange;

import javax.swing.JTextField;

/**
 * A constant spectrum: plain averages of the cross sections over the groups.
 */
public class SpectrumConstantPanel extends AbstractWeightingPanel implements SpectrumProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final JTextField jTextFieldValue;

	public SpectrumConstantPanel()
	{
		super("Constant", "spectrum.constant");
		jTextFieldValue = addField("Value", "value", "1.0", null);
		initialValues();
	}

	public ENDF_Spectrum createSpectrum(DoubleRange range) throws BadSpectrumException
	{
		double value;
		try {
			value = readPositive(jTextFieldValue, "Value");
		}
		catch (IllegalArgumentException e) {
			throw new BadSpectrumException(e.getMessage());
		}
		return new ENDF_Spectrum("Constant " + value, new SpectrumShape.Constant(range, value));
	}
}
