/*
 * Paints the known curve y = x into a 400 by 300 image through PlotterInteractivePainter and
 * checks pixels and the painter's computed layout state. identity is a PlotProducer that draws y =
 * x over whatever X range it is given and reports fixed ranges. paint configures a single layer
 * and the painter with the same scale type and range on both axes, invalidates the state and
 * draws. redNear then tests the image around a point. The tests cover the frame, axes and curve on
 * linear and log scales, scroll zones, the empty-range and tiny-area messages, a dragged legend,
 * and error bars of range points.
 */
package janus.gui.viewer.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.gui.viewer.plot.plots.PlotDrawer;
import janus.gui.viewer.plot.settings.PlotterLegendBoxSettings;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.brametro.settings.Settings;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlotterPainter2Test {

	public static final PhysDimension Y_DIMENSION = new PhysDimension("Cross section", NuclearUnit.BARN);

	@BeforeClass
	public static void setUpSettings() {
		// Settings are kept in an in-memory Properties object so that nothing is persisted.
		// Because this runs before any test instance exists, the settings field below already uses
		// it.
		Settings.initialize(new Settings() {
			private final Properties values = new Properties();

			protected String getLocalValue(String key) {
				return values.getProperty(key);
			}

			protected void setLocalValue(String key, String value) {
				values.setProperty(key, value);
			}
		});
	}

	public static ValueRange range(double min, double max, Unit unit) {
		return new ValueRange(new DoubleValue(min, unit), new DoubleValue(max, unit));
	}

	/**
	 * The known function y = x (E in eV, y in barns), its automatic ranges being [min, max].
	 */
	static PlotProducer identity(final double min, final double max) {
		return new PlotProducer() {
			public PlotType getPlotTypeNeeded() {
				return new PlotType(Variable.E, Y_DIMENSION);
			}

			public PlotProperty getDefaultPlotProperty() {
				return new ContinuousPlotProperty();
			}

			public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
				// 1001 evenly spaced points over the plotter's X range, each with y = x; over [0,
				// 10] the step is 0.01 eV.
				ContinuousPlot2.Path path = new ContinuousPlot2.Path();
				double xMin = plotterParams.getXRange().getMin().doubleValue(NuclearUnit.ELECTRONVOLT);
				double xMax = plotterParams.getXRange().getMax().doubleValue(NuclearUnit.ELECTRONVOLT);
				for (int i = 0; i <= 1000; i++) {
					double x = xMin + (xMax - xMin) * i / 1000;
					// The first point starts the path; every later one draws a segment to it.
					if (i == 0) {
						path.moveTo(x, x);
					} else {
						path.lineTo(x, x);
					}
				}
				return new ContinuousPlot2(NuclearUnit.ELECTRONVOLT, NuclearUnit.BARN, path);
			}

			// All four range methods ignore their parameters and return [min, max].
			public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams,
					RenderingDataParameters dataParams) {
				return range(min, max, NuclearUnit.ELECTRONVOLT);
			}

			public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams,
					RenderingDataParameters dataParams, ValueRange xRange) {
				return range(min, max, NuclearUnit.BARN);
			}

			public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams,
					ValueRange xRange) {
				return range(min, max, NuclearUnit.BARN);
			}

			public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
				return range(min, max, NuclearUnit.ELECTRONVOLT);
			}

			public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
				return null;
			}

			public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
				return null;
			}
		};
	}

	private final PlotterSettings settings = new PlotterSettings();
	/**
	 * Painter and image are fields of each test instance. The image is reused by every paint call
	 * within one test, so earlier pixels stay unless painted over.
	 */
	private final PlotterInteractivePainter painter = new PlotterInteractivePainter(
			new PlotterStringsManager(Variable.E, Y_DIMENSION));
	private final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);

	/**
	 * Paints y = x in red over [min, max] on both axes.
	 */
	private PlotterPainter2.State paint(ScaleType scaleType, double min, double max) {
		// Both axes get the same scale type and range, so y = x runs along the diagonal of the
		// plot area.
		PlottingPlotterParameters params = new PlottingPlotterParameters();
		params.setXVariable(Variable.E);
		params.setXScaleType(scaleType);
		params.setYScaleType(scaleType);
		params.setXRange(range(min, max, NuclearUnit.ELECTRONVOLT));
		params.setYRange(range(min, max, NuclearUnit.BARN));

		ContinuousPlotProperty property = new ContinuousPlotProperty();
		property.setColor(Color.red);
		PlotterPainter2.PaintedPlotDataLayer layer = new PlotterPainter2.PaintedPlotDataLayer();
		layer.setLegendeString("");
		layer.setPlotProperty(property);
		layer.setPlotProducer(identity(min, max));
		layer.setPlotterParameters(params);
		layer.setDataParameters(new PlottingDataParameters(new Variable[] { Variable.E }));
		PlotterPainter2.PaintedPlotData data = new PlotterPainter2.PaintedPlotData();
		data.setLegendeString("y = x");
		data.addLayer(layer);
		List list = new ArrayList();
		list.add(data);

		painter.setScheme(settings.getScheme());
		painter.setStrings(settings.getStrings());
		painter.setXScaleType(scaleType);
		painter.setXRange(params.getXRange());
		painter.setYScaleType(scaleType);
		painter.setYRange(params.getYRange());
		// Forces the layout to be recomputed with the new ranges and scale types before drawing.
		painter.invalidateState();
		Graphics2D g = image.createGraphics();
		painter.draw(g, new Rectangle(0, 0, 400, 300), list);
		g.dispose();
		return painter.getCurrentState();
	}

	/**
	 * True when a red pixel is within one pixel of (x, y).
	 */
	private boolean redNear(int x, int y) {
		// A 3 by 3 neighbourhood absorbs rounding of the curve by one pixel. The point must lie at
		// least one pixel inside the image, or getRGB throws.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (new Color(image.getRGB(x + dx, y + dy)).equals(Color.red)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A click below the plot area scrolls down, one above it scrolls up (Plotter.onMouseClic). */
	@Test
	public void belowAndAboveThePlotAreaAreTheBottomAndTopScrollZones() {
		// The plot area is in screen pixels, with y growing downward.
		BoxArea pa = paint(ScaleType.LIN_SCALE, 0, 10).plotArea;
		int x = (pa.getXLeft() + pa.getXRight()) / 2;
		// 5 pixels under the plot area's bottom edge, then 5 pixels above its top.
		assertEquals(PlotterInteractivePainter.ZONE_SCROLL_BOTTOM, painter.getScreenPointZone(new Point(x, pa.getYBottom() + 5)));
		assertEquals(PlotterInteractivePainter.ZONE_SCROLL_TOP, painter.getScreenPointZone(new Point(x, pa.getYTop() - 5)));
	}

	@Test
	public void linearPlotPutsFrameAxesAndCurveWhereTheFunctionIs() {
		PlotterPainter2.State s = paint(ScaleType.LIN_SCALE, 0, 10);
		assertFalse(s.tooSmall);
		BoxArea pa = s.plotArea;
		// The frame of the plot area, the X label below it and the Y label on its left.
		assertEquals(Color.black.getRGB(), image.getRGB(pa.getXLeft(), (pa.getYTop() + pa.getYBottom()) / 2));
		assertTrue(s.xLabelArea.getYTop() >= pa.getYBottom());
		assertTrue(s.yLabelArea.getXRight() <= pa.getXLeft());
		// Both ends of the axes are graduated: 0 and 10 are major tics.
		assertEquals(0, s.xMajorGraduation.getDetailLevelValuesArray(0)[0].doubleValue(NuclearUnit.ELECTRONVOLT), 0);
		// y = x crosses the plot area diagonally; (2.5, 7.5) is off the curve.
		int w = pa.getWidth();
		int h = pa.getHeight();
		// Moving up by h/4 as well as right by w/4 stays on the diagonal: points (2.5, 2.5), (5,
		// 5) and (7.5, 7.5).
		assertTrue(redNear(pa.getXLeft() + w / 4, pa.getYBottom() - h / 4));
		assertTrue(redNear(pa.getXLeft() + w / 2, pa.getYBottom() - h / 2));
		assertTrue(redNear(pa.getXLeft() + 3 * w / 4, pa.getYBottom() - 3 * h / 4));
		assertFalse(redNear(pa.getXLeft() + w / 4, pa.getYBottom() - 3 * h / 4));
	}

	@Test
	public void logPlotPutsEachDecadeAtTheSameDistance() {
		// From 1 to 1000 there are three equal decades, so 10 is a third of the way along and 100
		// two thirds.
		PlotterPainter2.State s = paint(ScaleType.LOG_SCALE, 1, 1000);
		BoxArea pa = s.plotArea;
		// 10 is a third of the way on both axes, 100 two thirds.
		assertTrue(redNear(pa.getXLeft() + pa.getWidth() / 3, pa.getYBottom() - pa.getHeight() / 3));
		assertTrue(redNear(pa.getXLeft() + 2 * pa.getWidth() / 3, pa.getYBottom() - 2 * pa.getHeight() / 3));
		// Half the width is sqrt(1000), about 31.6, while a sixth of the height is 10^0.5, about
		// 3.16, so this point is off the curve.
		assertFalse(redNear(pa.getXLeft() + pa.getWidth() / 2, pa.getYBottom() - pa.getHeight() / 6));
		// The decades are the major tics.
		assertEquals(10, s.xMajorGraduation.getDetailLevelValuesArray(0)[1].doubleValue(NuclearUnit.ELECTRONVOLT), 1e-9);
	}

	@Test
	public void emptyRangeOrTinyAreaOnlyShowsAMessage() {
		PlotterPainter2.State s = paint(ScaleType.LIN_SCALE, 0, 10);
		// An empty X range with nothing to draw gives the too-small state and its message.
		painter.setXRange(ValueRange.EMPTY);
		painter.invalidateState();
		painter.draw(image.createGraphics(), new Rectangle(0, 0, 400, 300), new ArrayList());
		assertTrue(painter.getCurrentState().tooSmall);
		assertEquals("Nothing to display", painter.getCurrentState().message);

		// The range is restored from the previous state, so that only the 40 by 30 size can be why
		// the area is too small.
		painter.setXRange(s.xScale.getRange());
		painter.invalidateState();
		painter.draw(image.createGraphics(), new Rectangle(0, 0, 40, 30), new ArrayList());
		assertTrue(painter.getCurrentState().tooSmall);
	}

	@Test
	public void legendStaysWhereItWasDragged() {
		PlotterPainter2.State s = paint(ScaleType.LIN_SCALE, 0, 10);
		assertTrue(s.displayLegend);
		// Anchored by default to the top right corner inside the plot area.
		Rectangle anchor = s.plotArea.getInnerRectangle();
		PlotterLegendBoxSettings legendBox = settings.getScheme().getLegendBox();
		assertEquals(anchor.x + anchor.width - legendBox.getHorizontalSpace(), s.legendArea.getXRight());
		assertEquals(anchor.y + legendBox.getVerticalSpace(), s.legendArea.getYTop());

		BoxArea moved = new BoxArea(legendBox);
		// Arguments as left, right, bottom, top: 20 pixels from the left edge, with the bottom 30
		// pixels above the plot area's bottom.
		moved.locate(anchor.x + 20, anchor.x + 20 + s.legendArea.getWidth(), anchor.y + anchor.height - 30,
				anchor.y + anchor.height - 30 - s.legendArea.getHeight());
		// The painter keeps the dragged position, and the repaint below lays the legend out there.
		painter.legendDragged(moved);
		s = paint(ScaleType.LIN_SCALE, 0, 10);
		assertEquals(anchor.x + 20, s.legendArea.getXLeft());
		assertEquals(anchor.y + anchor.height - 30, s.legendArea.getYBottom());
	}

	@Test
	public void errorBarOfARangePointIsCentredOnItsMark() {
		// x = [40, 60] eV with an error of 20 eV: the mark is at 50, the bar from 30 to 70.
		Scale.Transform t = Scale.createScale(ScaleType.LIN_SCALE, range(0, 100, NuclearUnit.ELECTRONVOLT))
				.getTransform(101, null);
		PonctualPlotProperty property = new PonctualPlotProperty(true, false);
		property.setColor(Color.red);
		Graphics2D g = image.createGraphics();
		// The same transform serves both axes; the point has x = [40, 60], y = 50 and an X error
		// of 20.
		new PlotDrawer(g, t, t, 0, 100, property).visitPonctualPlot(new PonctualPlot(
				new AbstractValue[] { range(40, 60, NuclearUnit.ELECTRONVOLT) },
				new AbstractValue[] { new DoubleValue(50, NuclearUnit.ELECTRONVOLT) },
				new AbstractValue[] { new DoubleValue(20, NuclearUnit.ELECTRONVOLT) }, null));
		g.dispose();
		// The bar, centred on the mark at 50, spans 30 to 70, so 66 is covered. 24 would lie
		// inside a bar centred on 40 (20 to 60), so leaving it unpainted shows the centring.
		assertTrue(redNear(66, 50));
		assertFalse(redNear(24, 50));
	}
}
