/*
 * Reuses the general three-part spectrum panel under its own title and settings key, with thermal
 * break 0.2 eV and kT 0.0499 eV (4 × 0.0499 ≈ 0.2).
 */
package janus.gui.weighting;

/**
 * The general spectrum of a pressurized water reactor: Maxwellian of the moderator at 306 degrees
 * Celsius (kT = 0.0499 eV), joining the 1/E part at 4 kT.
 */
public class SpectrumPWRPanel extends SpectrumGeneralPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	public SpectrumPWRPanel()
	{
		super("PWR", "spectrum.pwr", "0.2", "0.0499");
	}
}
