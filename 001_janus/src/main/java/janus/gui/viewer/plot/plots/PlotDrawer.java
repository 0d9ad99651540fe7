/*
 * Draws each kind of plot onto a Graphics2D as a PlotVisitor, with two Scale.Transform objects
 * turning values into pixels measured from the point (xLeft, yBottom). Every visit sets the colour
 * of the plot property and puts back any stroke it changes. When the property is not the subclass
 * a plot kind expects, that visit falls back to defaults. Those are a plain BasicStroke, a cross
 * mark and no error drawing.
 */
package janus.gui.viewer.plot.plots;

import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlot;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotVisitor;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.RaysPlot;
import janus.view.plot.RaysPlotProperty;
import janus.view.plot.Scale;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws plots in a plot area, after a plot property. Scale pixels grow upward from the bottom
 * side of the area and rightward from its left side.
 */
public class PlotDrawer implements PlotVisitor {

	/** Stroke of the error bars and error bands. */
	private static final Stroke ERRORS_STROKE = new BasicStroke(0.5f);

	private final Graphics2D g2d;
	private final Scale.Transform xTransform;
	private final Scale.Transform yTransform;
	private final int xLeft;
	private final int yBottom;
	private final PlotProperty plotProperty;

	/**
	 * @param xLeft screen x of the pixel 0 of the X transform
	 * @param yBottom screen y of the pixel 0 of the Y transform
	 */
	public PlotDrawer(Graphics2D g2d, Scale.Transform xTransform, Scale.Transform yTransform, int xLeft,
			int yBottom, PlotProperty plotProperty) {
		this.g2d = g2d;
		this.xTransform = xTransform;
		this.yTransform = yTransform;
		this.xLeft = xLeft;
		this.yBottom = yBottom;
		this.plotProperty = plotProperty;
	}

	private double screenX(Value v) {
		// The transform counts pixels from the left edge of the area, so xLeft shifts them to
		// screen coordinates.
		return xLeft + xTransform.valueToPixel(v);
	}

	private double screenY(Value v) {
		// Screen y grows downward, so the pixel is subtracted. For example, with yBottom = 300,
		// pixel 50 lands at screen y 250.
		return yBottom - yTransform.valueToPixel(v);
	}

	/**
	 * Screen x of a position: the middle of a range, or the value itself.
	 */
	private double screenX(AbstractValue v) {
		// The midpoint is taken in screen pixels after the transform, not in values.
		if (v.isRange()) {
			ValueRange r = v.getRange();
			return (screenX(r.getMin()) + screenX(r.getMax())) / 2;
		}
		return screenX(v.getValue());
	}

	private double screenY(AbstractValue v) {
		if (v.isRange()) {
			ValueRange r = v.getRange();
			return (screenY(r.getMin()) + screenY(r.getMax())) / 2;
		}
		return screenY(v.getValue());
	}

	/**
	 * The error as a magnitude: a range gives its largest bound.
	 */
	private static Value errorValue(AbstractValue[] errors, int i) {
		// A null array, a null entry or an empty value means no bar on that side.
		if ((errors == null) || (errors[i] == null) || errors[i].isEmpty()) {
			return null;
		}
		// A range error counts as its upper bound. For example, an error range [0.1, 0.3] draws a
		// bar of ±0.3.
		return errors[i].isRange() ? errors[i].getRange().getMax() : errors[i].getValue();
	}

	/**
	 * Draws the error bars of a point at position (x, y), the values in pixels being those of
	 * x - dx, x + dx, y - dy and y + dy.
	 */
	private void drawErrors(AbstractValue x, AbstractValue y, Value dx, Value dy) {
		Stroke oldStroke = g2d.getStroke();
		g2d.setStroke(ERRORS_STROKE);
		if (dx != null) {
			// The bar is built around the lower bound, then shifted by the pixel gap between the
			// point's centre and that bound, so it is centred on the drawn point. Example: x range
			// [2, 4], 10 px per unit, xLeft 0, dx 1 gives sx = 30 - 20 = 10, and the bar runs from
			// 10 + 10 = 20 to 10 + 30 = 40, centred on 30.
			Value xv = x.isRange() ? x.getRange().getMin() : x.getValue();
			double sy = screenY(y);
			double sx = screenX(x) - screenX(xv);
			g2d.draw(new Line2D.Double(sx + screenX(xv.subtract(dx)), sy, sx + screenX(xv.add(dx)), sy));
		}
		if (dy != null) {
			Value yv = y.isRange() ? y.getRange().getMin() : y.getValue();
			double sx = screenX(x);
			// The same shift on Y. Here the offset is usually negative, because the centre lies
			// above the lower bound on screen.
			double sy = screenY(y) - screenY(yv);
			g2d.draw(new Line2D.Double(sx, sy + screenY(yv.subtract(dy)), sx, sy + screenY(yv.add(dy))));
		}
		// Putting the stroke back keeps the following mark or ray from being drawn with the thin
		// error stroke.
		g2d.setStroke(oldStroke);
	}

	/**
	 * Each column is filled over the values the curve takes on it, at least one pixel high.
	 */
	public void visitContinuousPlot(ContinuousPlot plot) {
		g2d.setColor(plotProperty.getColor());
		ValueRange[] xRanges = plot.getXRanges();
		ValueRange[] yRanges = plot.getYRanges();
		for (int i = 0; i < xRanges.length; i++) {
			// A column without data on either axis is left blank.
			if (xRanges[i].isEmpty() || yRanges[i].isEmpty()) {
				continue;
			}
			// The rectangle starts at the screen y of the maximum, since larger values sit higher
			// on screen.
			double x0 = screenX(xRanges[i].getMin());
			double x1 = screenX(xRanges[i].getMax());
			double yTop = screenY(yRanges[i].getMax());
			double yBot = screenY(yRanges[i].getMin());
			// Math.max keeps flat columns visible. For example, a y range [3, 3] gives height 0,
			// which becomes a 1-pixel rectangle, and the same holds for width.
			g2d.fill(new Rectangle2D.Double(x0, yTop, Math.max(1, x1 - x0), Math.max(1, yBot - yTop)));
		}
	}

	private GeneralPath toScreen(ContinuousPlot2.Path path, ContinuousPlot2 plot) {
		int n = path.getNbSegments();
		// Whole coordinate arrays are converted at once in the plot's own units. Only the first n
		// entries are read.
		float[] xs = xTransform.doublesToPixels(path.getSegmentsXs(), plot.getXUnit());
		float[] ys = yTransform.doublesToPixels(path.getSegmentsYs(), plot.getYUnit());
		byte[] types = path.getSegmentsTypes();
		// The capacity is at least 1 because a path may have zero segments, which yields an empty
		// GeneralPath.
		GeneralPath result = new GeneralPath(GeneralPath.WIND_NON_ZERO, Math.max(1, n));
		for (int i = 0; i < n; i++) {
			float x = xLeft + xs[i];
			float y = yBottom - ys[i];
			// A path may not start with a lineTo.
			if ((i == 0) || (types[i] == ContinuousPlot2.Path.SEG_MOVETO)) {
				result.moveTo(x, y);
			} else {
				result.lineTo(x, y);
			}
		}
		return result;
	}

	/**
	 * The curve is drawn with the stroke of the property; the sides of the error band, when it is
	 * there and shown, with a thin stroke.
	 */
	public void visitContinuousPlot2(ContinuousPlot2 plot) {
		g2d.setColor(plotProperty.getColor());
		Stroke oldStroke = g2d.getStroke();
		ContinuousPlotProperty cpp = (plotProperty instanceof ContinuousPlotProperty) ?
				(ContinuousPlotProperty) plotProperty : null;
		// The band needs both side paths. It is drawn before the curve so the curve is painted
		// over it.
		if ((cpp != null) && cpp.isShowErrors() && (plot.getMinPath() != null) && (plot.getMaxPath() != null)) {
			g2d.setStroke(ERRORS_STROKE);
			g2d.draw(toScreen(plot.getMinPath(), plot));
			g2d.draw(toScreen(plot.getMaxPath(), plot));
		}
		// The curve stroke is set after the thin band stroke, so the band never uses it.
		g2d.setStroke((cpp != null) ? cpp.getStroke() : new BasicStroke());
		g2d.draw(toScreen(plot.getPath(), plot));
		g2d.setStroke(oldStroke);
	}

	public void visitPonctualPlot(PonctualPlot plot) {
		g2d.setColor(plotProperty.getColor());
		PonctualPlotProperty ppp = (plotProperty instanceof PonctualPlotProperty) ?
				(PonctualPlotProperty) plotProperty : null;
		AbstractValue[] xs = plot.getXPositions();
		AbstractValue[] ys = plot.getYPositions();
		for (int i = 0; i < xs.length; i++) {
			// A point with an empty position on either axis is not drawn.
			if (xs[i].isEmpty() || ys[i].isEmpty()) {
				continue;
			}
			if (ppp != null) {
				// The error bars go first so the mark is painted on top of them.
				drawErrors(xs[i], ys[i],
						ppp.isShowXErrors() ? errorValue(plot.getXErrors(), i) : null,
						ppp.isShowYErrors() ? errorValue(plot.getYErrors(), i) : null);
				ppp.getPlotMark().draw(g2d, screenX(xs[i]), screenY(ys[i]));
			} else {
				// Without a PonctualPlotProperty, each point gets a default cross of size 2.0 and
				// no error bars.
				new PlotMark(PlotMark.CROSS, 2.0f).draw(g2d, screenX(xs[i]), screenY(ys[i]));
			}
		}
	}

	/**
	 * A ray rises from zero, or from the bottom of the area when zero is below it, up to its
	 * value, where the mark of the property is drawn.
	 */
	public void visitRaysPlot(RaysPlot plot) {
		g2d.setColor(plotProperty.getColor());
		RaysPlotProperty rpp = (plotProperty instanceof RaysPlotProperty) ? (RaysPlotProperty) plotProperty : null;
		Value[] xs = plot.getXPositions();
		Value[] ys = plot.getYValues();
		Stroke oldStroke = g2d.getStroke();
		for (int i = 0; i < xs.length; i++) {
			double sx = screenX(xs[i]);
			double sy = screenY(ys[i]);
			// On a log axis zero goes to pixel 0, the bottom of the area.
			double base = yBottom - Math.max(0, yTransform.valueToPixel(new DoubleValue(0, ys[i].getUnit())));
			// Without a RaysPlotProperty, rays use a default BasicStroke and get neither error
			// bars nor marks.
			g2d.setStroke((rpp != null) ? rpp.getStroke() : new BasicStroke());
			g2d.draw(new Line2D.Double(sx, base, sx, sy));
			if (rpp != null) {
				drawErrors(xs[i], ys[i],
						rpp.isShowXErrors() ? errorValue(plot.getXErrors(), i) : null,
						rpp.isShowYErrors() ? errorValue(plot.getYErrors(), i) : null);
				rpp.getPlotMark().draw(g2d, sx, sy);
			}
		}
		// The stroke found on entry is put back once, after every ray.
		g2d.setStroke(oldStroke);
	}
}
