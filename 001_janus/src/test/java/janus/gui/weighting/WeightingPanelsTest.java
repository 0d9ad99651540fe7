package janus.gui.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.data.weighting.GroupSet;
import janus.format.endf.data.weighting.WeightedCrossSectionProducer;
import janus.math.DoubleRange;

import java.util.Properties;

import org.brametro.settings.Settings;
import org.junit.Before;
import org.junit.Test;

public class WeightingPanelsTest {

	private Properties values;

	@Before
	public void setUp() {
		values = new Properties();
		Settings.initialize(new Settings() {
			protected String getLocalValue(String key) {
				return values.getProperty(key);
			}

			protected void setLocalValue(String key, String value) {
				values.setProperty(key, value);
			}
		});
	}

	/** The group set and the spectrum of the panels, as the weighting dialog uses them. */
	@Test
	public void constantSpectrumAveragesAKnownCrossSection() throws Exception {
		values.setProperty("weighting.group.uniform_in_log.emin", "1");
		values.setProperty("weighting.group.uniform_in_log.emax", "10000");
		values.setProperty("weighting.group.uniform_in_log.nb_groups", "2");
		GroupSet groups = new GroupUniformInLogPanel().createGroupSet();
		ENDF_Spectrum spectrum = new SpectrumConstantPanel().createSpectrum(groups.getDefinitionRange());

		// 2 b on [1, 10], 4 b on [10, 1000], 8 b on [1000, 10000]
		HistogramFunction xs = new HistogramFunction(Variable.E, new double[] { 1, 10, 1000, 10000 }, new double[] { 2, 4, 8 });
		HistogramFunction weighted = WeightedCrossSectionProducer.weigth(xs, spectrum, groups, Variable.E, Variable.E, 1e-6, null);

		assertEquals(1.0, weighted.getXBounds()[0], 1e-12);
		assertEquals(100.0, weighted.getXBounds()[1], 1e-9);
		assertEquals(10000.0, weighted.getXBounds()[2], 1e-9);
		assertEquals((2.0 * 9 + 4.0 * 90) / 99, weighted.getYValues()[0], 1e-6);
		assertEquals((4.0 * 900 + 8.0 * 9000) / 9900, weighted.getYValues()[1], 1e-6);
	}

	@Test
	public void badParametersAreRefused() {
		values.setProperty("weighting.group.average.emin", "100");
		values.setProperty("weighting.group.average.emax", "1");
		try {
			new GroupAveragePanel().createGroupSet();
			fail("descending bounds");
		} catch (BadGroupException e) {
			// expected
		}
		values.setProperty("weighting.group.uniform_in_log.nb_groups", "2.5");
		try {
			new GroupUniformInLogPanel().createGroupSet();
			fail("fractional number of groups");
		} catch (BadGroupException e) {
			// expected
		}
		values.setProperty("weighting.spectrum.constant.value", "0");
		try {
			new SpectrumConstantPanel().createSpectrum(null);
			fail("null spectrum");
		} catch (BadSpectrumException e) {
			// expected
		}
	}

	@Test
	public void generalSpectrumIsContinuousAndMaxwellNormalized() throws Exception {
		SpectrumShape.ThermalSlowingDownFission general = new SpectrumShape.ThermalSlowingDownFission(null, 0.1, 0.0253, 820.3e3, 1.4e6);
		assertEquals(1 / 0.1, general.getY(0.1 * (1 - 1e-9)), 1e-6);
		assertEquals(1 / 820.3e3, general.getY(820.3e3 * (1 + 1e-9)), 1e-12);

		ENDF_Spectrum maxwell = new SpectrumMaxwellPanel().createSpectrum(new DoubleRange(1e-5, 20));
		assertEquals(1.0, maxwell.getIntegral(new DoubleRange(1e-5, 20), 1e-7), 1e-5);
	}
}
