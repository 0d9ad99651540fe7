/*
 * Drives PlotterState and PlotterScales with the y = x producer from PlotterPainter2Test, whose
 * automatic ranges equal its [min, max], so each expected range can be read from the arguments.
 * Each test changes the producers, the fixed range or the scale type, calls computeScales and then
 * reads the plotter parameters, the assigned plot properties or the warning flag. popOldScales is
 * checked against the scales pushed by an earlier computation, so it is called only after at least
 * two computations.
 */
package janus.gui.viewer.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.Variable;
import janus.database.DataSetId;
import janus.db.AbsoluteRefs;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.ScaleType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plotter state, as the plotter drives it, with the scales, their undo stacks and the
 * properties of new plots.
 */
public class PlotterStateTest {

	/**
	 * Reuses the in-memory settings of PlotterPainter2Test.
	 */
	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	/**
	 * Refs to a data set of the given name, placed under empty root refs.
	 */
	public static AbsoluteRefs refs(String dataset) {
		return new AbsoluteRefs(new AbsoluteRefs(), new DataSetId(dataset));
	}

	@Test
	public void scalesComeFromTheDataAndCanBeUndone() throws Exception {
		PlotterState state = new PlotterState(new PlotType(Variable.E, PlotterPainter2Test.Y_DIMENSION));
		state.addPlotProducer(refs("A"), PlotterPainter2Test.identity(0, 10));
		state.computeScales();
		ValueRange auto = PlotterPainter2Test.range(0, 10, NuclearUnit.ELECTRONVOLT);
		// The producer's automatic X range, [0, 10] eV, becomes the plotter's X range.
		assertEquals(auto, state.getPlotterParameters().getXRange());

		state.setXRange(PlotterPainter2Test.range(2, 4, NuclearUnit.ELECTRONVOLT));
		state.computeScales();
		// A fixed range is kept by the computation, and going back restores the automatic one.
		assertEquals(PlotterPainter2Test.range(2, 4, NuclearUnit.ELECTRONVOLT), state.getPlotterParameters().getXRange());
		// Steps back to the scales from before the fixed range was set.
		state.popOldScales();
		assertEquals(auto, state.getPlotterParameters().getXRange());
	}

	@Test
	public void eachNewPlotGetsAColourNotYetUsed() throws Exception {
		PlotterState state = new PlotterState(new PlotType(Variable.E, PlotterPainter2Test.Y_DIMENSION));
		state.addPlotProducer(refs("A"), PlotterPainter2Test.identity(0, 10));
		state.addPlotProducer(refs("B"), PlotterPainter2Test.identity(0, 10));
		List colors = new ArrayList();
		for (int i = 0; i < 2; i++) {
			colors.add(((PlotProperty) state.getAssignedPlotProperties().get(i)).getColor());
		}
		// The order in which the two plots get colours is not checked; only the first two colours
		// of the scheme must both be used.
		Color[] scheme = state.getSettings().getPlotsPropertiesScheme().getColors();
		assertTrue(colors.contains(scheme[0]));
		assertTrue(colors.contains(scheme[1]));
	}

	@Test
	public void logScaleWarnsOfValuesItCannotShow() throws Exception {
		PlotterState state = new PlotterState(new PlotType(Variable.E, PlotterPainter2Test.Y_DIMENSION));
		// Data over [-5, 10] shows no warning on a linear axis, but it does on a log axis.
		state.addPlotProducer(refs("A"), PlotterPainter2Test.identity(-5, 10));
		state.computeScales();
		assertFalse(state.displayNegativeXWarning());
		state.setXScaleType(ScaleType.LOG_SCALE);
		state.computeScales();
		assertTrue(state.displayNegativeXWarning());
		// The range keeps only what a log axis can show.
		assertTrue(state.getPlotterParameters().getXRange().getMin().getSign() > 0);
	}

	@Test
	public void pointsGetRoomAtTheEndsOfTheXAxisAndNoDataGivesNoScales() {
		PlotterScales scales = new PlotterScales();
		PlottingPlotterParameters params = new PlottingPlotterParameters();
		params.setXVariable(Variable.E);
		// With no layers there is nothing to scale from, so the method returns false.
		assertFalse(scales.computeScales(new ArrayList(), params));

		List layers = new ArrayList();
		// A layer drawn as points, which is what adds the room on the X axis.
		layers.add(new PlotterScales.Layer(PlotterPainter2Test.identity(0, 10), null, new PonctualPlotProperty(false, false)));
		assertTrue(scales.computeScales(layers, params));
		// A tenth of the extent is added on each side of the X range only.
		assertEquals(PlotterPainter2Test.range(-1, 11, NuclearUnit.ELECTRONVOLT), scales.getXRange());
		assertEquals(PlotterPainter2Test.range(0, 10, NuclearUnit.BARN), scales.getYRange());
	}
}
