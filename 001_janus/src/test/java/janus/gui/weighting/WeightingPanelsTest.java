/*
 * Tests the weighting panels, which read their parameters from Settings. setUp installs user
 * settings held in a Properties map with the program's factory settings behind them, so each value
 * a test puts in that map overrides a default. The tests build group sets and spectra from the
 * panels and check: a weighted average against hand-computed numbers, exceptions for bad
 * parameters, the joins and normalization of spectra, and a full run of the weighting dialog on a
 * temporary cross-section base.
 */
package janus.gui.weighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.connection.pool.JanisReadConnectionsMux;
import janus.connection.pool.JanisWritableConnectionsPool;
import janus.data.Data;
import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.BadSpectrumException;
import janus.format.endf.data.weighting.ENDF_Spectrum;
import janus.format.endf.data.weighting.ENDF_WeightedData;
import janus.format.endf.data.weighting.ENDF_WeightedDataNode;
import janus.format.endf.data.weighting.GroupSet;
import janus.format.endf.data.weighting.WeightedCrossSectionProducer;
import janus.gui.chart.CrossSectionsBase;
import janus.gui.module.mframe.Renderer;
import janus.gui.viewer.plot.settings.dialog.PlotterSettingsDialogTest;
import janus.math.DoubleRange;

import java.awt.Frame;
import java.io.File;
import java.util.Properties;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.Settings;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeightingPanelsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Recreated before each test, so values set by one test never reach another.
	 */
	private Properties values;

	/** The user's values, then the program's defaults. */
	@Before
	public void setUp() {
		values = new Properties();
		Settings user = new Settings() {
			protected String getLocalValue(String key) {
				return values.getProperty(key);
			}

			protected void setLocalValue(String key, String value) {
				values.setProperty(key, value);
			}
		};
		user.setSuccessor(new FactorySettings("janis_default_settings"));
		Settings.initialize(user);
	}

	/** The group set and the spectrum of the panels, as the weighting dialog uses them. */
	@Test
	public void constantSpectrumAveragesAKnownCrossSection() throws Exception {
		// Two groups uniform in log over [1, 10000] eV give the bounds 1, 100 and 10000, each a
		// factor of 100 wide.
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
		// With a constant spectrum the average weights by energy width: [1, 100] has 9 eV at 2 b
		// and 90 eV at 4 b, which gives 378 / 99, about 3.818.
		assertEquals((2.0 * 9 + 4.0 * 90) / 99, weighted.getYValues()[0], 1e-6);
		// [100, 10000] has 900 eV at 4 b and 9000 eV at 8 b, which gives 75600 / 9900, about
		// 7.636.
		assertEquals((4.0 * 900 + 8.0 * 9000) / 9900, weighted.getYValues()[1], 1e-6);
	}

	@Test
	public void badParametersAreRefused() {
		// emin is above emax.
		values.setProperty("weighting.group.average.emin", "100");
		values.setProperty("weighting.group.average.emax", "1");
		try {
			new GroupAveragePanel().createGroupSet();
			fail("descending bounds");
		} catch (BadGroupException e) {
			// expected
		}
		// The number of groups is not whole.
		values.setProperty("weighting.group.uniform_in_log.nb_groups", "2.5");
		try {
			new GroupUniformInLogPanel().createGroupSet();
			fail("fractional number of groups");
		} catch (BadGroupException e) {
			// expected
		}
		// A spectrum that is constantly 0.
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
		// Just below 0.1 and just above 820.3e3 the spectrum equals 1/E at those points, 10 and
		// about 1.22e-6, so the parts on either side meet a 1/E part there.
		assertEquals(1 / 0.1, general.getY(0.1 * (1 - 1e-9)), 1e-6);
		assertEquals(1 / 820.3e3, general.getY(820.3e3 * (1 + 1e-9)), 1e-12);

		ENDF_Spectrum maxwell = new SpectrumMaxwellPanel().createSpectrum(new DoubleRange(1e-5, 20));
		// The Maxwell spectrum built over [1e-5, 20] integrates to 1 over that same range.
		assertEquals(1.0, maxwell.getIntegral(new DoubleRange(1e-5, 20), 1e-7), 1e-5);
	}

	/**
	 * A cross section of a data window weighted by OK in the dialog as it opens with the default
	 * settings: 50 groups uniform in log from 1e-5 eV to 20 MeV, constant spectrum (needs a
	 * display).
	 */
	@Test(timeout = 20000)
	public void theDialogWeightsWithTheDefaultSettings() throws Exception {
		// Creates a new base named "A" in the temporary folder, which JUnit deletes after the
		// test.
		SerializedBaseId id = CrossSectionsBase.newBase(new File(folder.getRoot(), "base"), "A");
		AbsoluteRefs datablockRefs = CrossSectionsBase.datablockRefs(id, CrossSectionsBase.U235);
		AbsoluteRefs xsRefs = new AbsoluteRefs(datablockRefs, ENDF_CrossSection.ID);
		JanisReadConnectionsMux mux = new JanisReadConnectionsMux();
		mux.addReadConnection(id.openConnection());
		Renderer renderer = new Renderer(mux);
		try {
			renderer.openRefs(xsRefs);
			new WeightingMenuItem().launchTool(renderer.getRendererToolsContext(), new AbsoluteRefsHashSet(xsRefs));
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof WeightingDialog && frames[i].isVisible())
					PlotterSettingsDialogTest.findButton((WeightingDialog) frames[i], "OK").doClick(0);

			// The node id is built from the descriptions of the default group set and spectrum, so
			// a change in those defaults changes the id to wait for.
			AbsoluteRefs resultRefs = new AbsoluteRefs(datablockRefs, new ENDF_WeightedDataNode.Id("50 groups uniform in log [1.0E-5, 2.0E7]", "Constant 1.0"));
			JanisWritableConnectionsPool rwConnections = renderer.getRendererToolsContext().getRwConnections();
			// Polls every 50 ms until the weighting writes its node; the test's 20 s timeout
			// bounds the wait.
			while (!rwConnections.isJanisNodePresent(resultRefs))
				Thread.sleep(50);
			Data[] datas = ((ENDF_WeightedDataNode) rwConnections.getJanisNode(resultRefs)).getDatas();
			// Takes whichever of the first two Data is the weighted one.
			ENDF_WeightedData weighted = (ENDF_WeightedData) (datas[0] instanceof ENDF_WeightedData ? datas[0] : datas[1]);
			// the last group, [1e-5 (2e12)^(49/50), 2e7] eV: the mean of the cross section, linear from
			// 10 b at 1e-5 eV to 1 b at 20 MeV, at its two ends
			double e49 = 1e-5 * Math.pow(2e12, 49 / 50.0);
			assertEquals(((10 - 9 * e49 / 2e7) + 1) / 2, ((HistogramFunction) weighted.getFunction()).getYValues()[49], 1e-4);
		}
		finally {
			// Runs even when an assertion fails.
			renderer.dispose();
		}
	}
}
