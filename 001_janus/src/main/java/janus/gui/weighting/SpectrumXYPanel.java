/*
 * Lets the user type a table of (energy, value) pairs and pick an ENDF interpolation law, and
 * turns them into an ENDF_Spectrum backed by an ENDF_TAB1 record. The text and the law are saved
 * to and restored from Settings under two keys. The constructor calls initialValues after the
 * widgets are built, so saved values replace the defaults. createSpectrum tokenizes the text,
 * checks pair count, order and sign, fills the record, lets it check itself and wraps it as a
 * tabulated function of energy.
 */
package janus.gui.weighting;

import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.brametro.settings.Settings;

/**
 * A tabulated spectrum: points "E phi" (E in eV, ascending), one per line, joined with an ENDF
 * interpolation law.
 */
public class SpectrumXYPanel extends AbstractWeightingPanel implements SpectrumProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	/** ENDF interpolation laws 1 to 5 */
	private static final String[] LAWS = { "Histogram", "Lin-lin", "Lin-log", "Log-lin", "Log-log" };

	private static final String KEY_POINTS = "weighting.spectrum.xy.points";
	private static final String KEY_LAW = "weighting.spectrum.xy.law";

	/**
	 * The default table is a flat spectrum of value 1 from 1e-5 to 2e7 eV.
	 */
	private final JTextArea jTextAreaPoints = new JTextArea("1e-5 1\n2e7 1", 5, 20);
	private final JComboBox jComboBoxLaw = new JComboBox(LAWS);

	public SpectrumXYPanel()
	{
		super("XY", "spectrum.xy");
		// Index 1 selects law 2, lin-lin, unless a saved law replaces it.
		jComboBoxLaw.setSelectedIndex(1);
		addRow("Points (E phi)", new JScrollPane(jTextAreaPoints), "eV");
		addRow("Interpolation", jComboBoxLaw, null);
		initialValues();
	}

	public void saveValues()
	{
		Settings.setString(KEY_POINTS, jTextAreaPoints.getText());
		Settings.setInt(KEY_LAW, jComboBoxLaw.getSelectedIndex());
	}

	/**
	 * Each key is applied only when Settings holds it, so a first run keeps the defaults.
	 */
	public void initialValues()
	{
		if (Settings.hasValue(KEY_POINTS))
			jTextAreaPoints.setText(Settings.getString(KEY_POINTS));
		if (Settings.hasValue(KEY_LAW))
			jComboBoxLaw.setSelectedIndex(Settings.getInt(KEY_LAW));
	}

	/**
	 * The range is not used: the spectrum is defined on its points.
	 */
	public ENDF_Spectrum createSpectrum(DoubleRange range) throws BadSpectrumException
	{
		List points = new ArrayList();
		// Line breaks separate like blanks and commas, so pairs may also share one line; tokens
		// are taken two at a time in order.
		for (StringTokenizer st = new StringTokenizer(jTextAreaPoints.getText(), " \t\n\r,;"); st.hasMoreTokens();) {
			String token = st.nextToken();
			try {
				points.add(Double.valueOf(token));
			}
			catch (NumberFormatException e) {
				throw new BadSpectrumException("Not a number : [" + token + "]");
			}
		}
		// An odd count means an energy lacks its value: "1e-5 1 2e7" gives three tokens and is
		// refused.
		if (points.size() % 2 != 0)
			throw new BadSpectrumException("Each point needs an energy and a value");
		int nbPoints = points.size() / 2;
		if (nbPoints < 2)
			throw new BadSpectrumException("At least two points are needed");
		// In ENDF TAB1 layout the last two fields count one interpolation range and nbPoints
		// points, matching the single range added next.
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, nbPoints));
		// getSelectedIndex() + 1 turns the combo position into the ENDF law number, so LAWS must
		// keep the order of laws 1 to 5.
		tab1.addInterpolationRange(nbPoints, jComboBoxLaw.getSelectedIndex() + 1);
		double lastE = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < nbPoints; i++) {
			double e = ((Double) points.get(2 * i)).doubleValue();
			double phi = ((Double) points.get(2 * i + 1)).doubleValue();
			// Only a decrease is refused; equal successive energies pass. Because lastE starts at
			// minus infinity, the first point always passes.
			if (e < lastE)
				throw new BadSpectrumException("Energies must be ascending : " + lastE + " then " + e);
			// Zero values are allowed.
			if (phi < 0.0)
				throw new BadSpectrumException("Values must not be negative : " + phi);
			tab1.addData(e, phi);
			lastE = e;
		}
		try {
			// An ENDF_Exception from the record's own check is reported as BadSpectrumException,
			// like the other input errors.
			tab1.check();
		}
		catch (ENDF_Exception e) {
			throw new BadSpectrumException(e.getMessage());
		}
		return new ENDF_Spectrum("XY " + nbPoints + " points", new ENDF_Tabulated1(Variable.E, tab1));
	}
}
