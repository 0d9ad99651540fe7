/*
 * Reads the two Watt parameters and wraps a SpectrumShape.Watt over the requested range in an
 * ENDF_Spectrum whose label shows both values. Reader errors become BadSpectrumException.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.math.DoubleRange;

import javax.swing.JTextField;

/**
 * A Watt fission spectrum exp(-E/a) sinh(sqrt(bE)), of thermal fission of U-235 by default.
 */
public class SpectrumFissionPanel extends AbstractWeightingPanel implements SpectrumProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final JTextField jTextFieldA;
	private final JTextField jTextFieldB;

	public SpectrumFissionPanel()
	{
		super("Fission", "spectrum.fission");
		// b is in 1/eV, so b·E inside the square root has no unit; a is in eV, so E/a has none
		// either.
		jTextFieldA = addField("Watt a", "a", "0.988e6", "eV");
		jTextFieldB = addField("Watt b", "b", "2.249e-6", "1/eV");
		initialValues();
	}

	public ENDF_Spectrum createSpectrum(DoubleRange range) throws BadSpectrumException
	{
		double a;
		double b;
		try {
			a = readPositive(jTextFieldA, "Watt a");
			b = readPositive(jTextFieldB, "Watt b");
		}
		catch (IllegalArgumentException e) {
			throw new BadSpectrumException(e.getMessage());
		}
		return new ENDF_Spectrum("Watt fission a=" + a + " eV b=" + b + " /eV", new SpectrumShape.Watt(range, a, b));
	}
}
