/*
 * Paints a 2×2 matrix map onto a 300×300 image through MapViewerState and MapInteractivePainter.
 * The test checks the pixel colour at the centre of three cells of the plot area, then checks that
 * a screen point in the upper right cell converts back to an x above 1 eV. The painter takes its
 * scheme, strings, scale types and ranges from the state before draw. getCurrentState is read
 * after draw to learn where the plot area was placed.
 */
package janus.gui.viewer.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.gui.viewer.plot.BoxArea;
import janus.gui.viewer.plot.PlotterPainter2;
import janus.gui.viewer.plot.PlotterPainter2Test;
import janus.gui.viewer.plot.PlotterStateTest;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer3DParameters;
import janus.view.map.MapColorModeContinuous;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotGrid;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingDataParameters;
import janus.view.map.MapPlottingPlotterParameters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapPainterTest {

	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	/**
	 * A 2x2 matrix over [0,2] eV on both axes: 1 (red) in the lower left cell, -1 (blue) in the
	 * upper right one, 0 (white) elsewhere.
	 */
	private static final MapPlotType TYPE = new MapPlotType("x", new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT),
			"y", new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT));

	/**
	 * The map has no variables to fix, so the variable methods return null. Both ranges are [0,2]
	 * eV, matching the grid edges.
	 */
	private static final MapPlotProducer PRODUCER = new MapPlotProducer() {
		public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
			return null;
		}

		public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
			return null;
		}

		public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) {
			return PlotterPainter2Test.range(0, 2, NuclearUnit.ELECTRONVOLT);
		}

		public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) {
			return PlotterPainter2Test.range(0, 2, NuclearUnit.ELECTRONVOLT);
		}

		public MapPlotType getMapPlotTypeNeeded() {
			return TYPE;
		}

		public MapPlotProperty getDefaultMapPlotProperty() {
			return new MapPlotProperty(MapColorModeContinuous.defaultMatrixColorMode(1));
		}

		public MapPlot getMapPlot(MapPlottingPlotterParameters plotterParameters,
				MapPlottingDataParameters dataParameters) {
			// Edges 0, 1, 2 on each axis make two cells per axis. The off-diagonal values are both
			// 0, so the white-cell check holds whichever index of the value array is x.
			return new MapPlotGrid(NuclearUnit.ELECTRONVOLT, NuclearUnit.ELECTRONVOLT, new double[] { 0, 1, 2 },
					new double[] { 0, 1, 2 }, new double[][] { { 1, 0 }, { 0, -1 } });
		}
	};

	@Test
	public void matrixCellsArePaintedWhereTheirValuesAre() throws Exception {
		MapViewerState state = new MapViewerState(TYPE);
		state.addMapPlotProducer(PlotterStateTest.refs("A"), PRODUCER);
		// Scales must be computed before the ranges are read; the asserted x range is the one the
		// producer gives.
		state.computeScales();
		assertEquals(PlotterPainter2Test.range(0, 2, NuclearUnit.ELECTRONVOLT), state.getXRange());

		MapInteractivePainter painter = new MapInteractivePainter(state.getStringsManager());
		painter.setScheme(state.getSettings().getScheme());
		painter.setStrings(state.getSettings().getStrings());
		painter.setXScaleType(state.getXScaleType());
		painter.setXRange(state.getXRange());
		painter.setYScaleType(state.getYScaleType());
		painter.setYRange(state.getYRange());
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		painter.draw(g, new Rectangle(0, 0, 300, 300), state.getMapPlot(), state.getMapPlotProperty());
		g.dispose();

		PlotterPainter2.State s = painter.getCurrentState();
		BoxArea pa = s.plotArea;
		// A quarter and three quarters of the plot area's width fall in the middle of the first
		// and second cells when the edges 0, 1, 2 split [0,2] eV in even halves.
		int left = pa.getXLeft() + pa.getWidth() / 4;
		int right = pa.getXLeft() + 3 * pa.getWidth() / 4;
		// Heights are measured up from the bottom edge, since screen y grows downward: bottom
		// minus a quarter of the height lies in the lower cell.
		int bottom = pa.getYBottom() - pa.getHeight() / 4;
		int top = pa.getYBottom() - 3 * pa.getHeight() / 4;
		assertEquals(Color.red.getRGB(), image.getRGB(left, bottom));
		assertEquals(Color.blue.getRGB(), image.getRGB(right, top));
		// The upper left cell holds 0, which is painted white.
		assertEquals(Color.white.getRGB(), image.getRGB(left, top));

		// A click in the upper right cell is read back in its scale values.
		assertTrue(painter.convertScreenPointToScale(g, new Rectangle(0, 0, 300, 300), new java.awt.Point(right, top))
				.x.doubleValue(NuclearUnit.ELECTRONVOLT) > 1);
	}
}
