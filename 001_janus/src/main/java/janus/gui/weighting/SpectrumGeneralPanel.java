/*
 * Collects the four parameters of a three-part spectrum (thermal Maxwellian, 1/E, fission) and
 * builds a SpectrumShape.ThermalSlowingDownFission on the requested range. The package constructor
 * lets subclasses reuse the same fields under another title and settings key with other thermal
 * defaults, while the fission defaults stay fixed.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.math.DoubleRange;

import javax.swing.JTextField;

/**
 * A thermal Maxwellian, a 1/E slowing down and a fission spectrum joined at two break energies.
 */
public class SpectrumGeneralPanel extends AbstractWeightingPanel implements SpectrumProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final JTextField jTextFieldEb;
	private final JTextField jTextFieldTb;
	private final JTextField jTextFieldEc;
	private final JTextField jTextFieldTc;

	public SpectrumGeneralPanel()
	{
		this("General", "spectrum.general", "0.1", "0.0253");
	}

	/**
	 * @param thermalBreak default energy where the Maxwellian joins the 1/E part (eV)
	 * @param thermalTemperature default kT of the Maxwellian (eV)
	 */
	SpectrumGeneralPanel(String title, String key, String thermalBreak, String thermalTemperature)
	{
		super(title, key);
		jTextFieldEb = addField("Thermal break", "eb", thermalBreak, "eV");
		jTextFieldTb = addField("Thermal temperature kT", "tb", thermalTemperature, "eV");
		jTextFieldEc = addField("Fission break", "ec", "820.3e3", "eV");
		jTextFieldTc = addField("Fission temperature", "tc", "1.4e6", "eV");
		initialValues();
	}

	public ENDF_Spectrum createSpectrum(DoubleRange range) throws BadSpectrumException
	{
		double eb;
		double tb;
		double ec;
		double tc;
		try {
			eb = readPositive(jTextFieldEb, "Thermal break");
			tb = readPositive(jTextFieldTb, "Thermal temperature");
			ec = readPositive(jTextFieldEc, "Fission break");
			tc = readPositive(jTextFieldTc, "Fission temperature");
		}
		catch (IllegalArgumentException e) {
			throw new BadSpectrumException(e.getMessage());
		}
		// Without eb below ec, the 1/E part between the two breaks would be empty.
		if (ec <= eb)
			throw new BadSpectrumException("The fission break must be above the thermal break");
		// The label begins with the panel's toString() and then lists all four values.
		return new ENDF_Spectrum(toString() + " Eb=" + eb + " kTb=" + tb + " Ec=" + ec + " Tc=" + tc,
			new SpectrumShape.ThermalSlowingDownFission(range, eb, tb, ec, tc));
	}
}
