/*
 * Works out the scale types and the X and Y ranges of a plotter from a list of Layer objects, each
 * pairing a producer, its data parameters and an optional property. computeScales settles the
 * scale types first, then the X range, then the Y range over that X range, and last the log-axis
 * warnings. Each result is set on a parameters object before the next producer call, so later
 * calls see the earlier results. Results go to the fields only at the end, so a failed run keeps
 * the previous state. The setters let a caller fix a value together with its mode.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.ScalesSupport;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Computes the scale types and ranges of a plotter from the plotted layers.
 * <p>
 * Each of the four values (X and Y scale types, X and Y ranges) has a mode: 1 (automatic) means
 * the next {@link #computeScales} works it out from the data, 2 (fixed) means it keeps the value
 * last set.
 * </p>
 */
public class PlotterScales {
	private static final Logger logger = Logger.getLogger(PlotterScales.class);

	/** Mode of a value computed from the data. */
	public static final int MODE_AUTOMATIC = 1;

	/** Mode of a value kept as set. */
	public static final int MODE_FIXED = 2;

	/**
	 * A valid layer of a plot data, as seen by the scales computation.
	 */
	public static class Layer {

		/**
		 * Every producer call receives the data parameters. The property may be null, and then the
		 * layer never asks for a margin on the X range.
		 */
		private final PlotProducer plotProducer;
		private final PlottingDataParameters dataParameters;
		private final PlotProperty plotProperty;

		public Layer(PlotProducer plotProducer, PlottingDataParameters dataParameters, PlotProperty plotProperty) {
			this.plotProducer = plotProducer;
			this.dataParameters = dataParameters;
			this.plotProperty = plotProperty;
		}

		public PlotProducer getPlotProducer() {
			return plotProducer;
		}

		public PlottingDataParameters getDataParameters() {
			return dataParameters;
		}

		public PlotProperty getPlotProperty() {
			return plotProperty;
		}
	}

	/**
	 * Every mode starts automatic, so a new object computes everything. Only the value
	 * MODE_AUTOMATIC is tested anywhere, so any other int acts as fixed.
	 */
	protected int xRangeMode = MODE_AUTOMATIC;
	protected int yRangeMode = MODE_AUTOMATIC;
	protected int xScaleTypeMode = MODE_AUTOMATIC;
	protected int yScaleTypeMode = MODE_AUTOMATIC;

	/**
	 * A mode fixed before any value is set keeps these defaults. An EMPTY range then makes
	 * computeScales return false.
	 */
	protected ScaleType xScaleType = ScaleType.LIN_SCALE;
	protected ScaleType yScaleType = ScaleType.LIN_SCALE;
	protected ValueRange xRange = ValueRange.EMPTY;
	protected ValueRange yRange = ValueRange.EMPTY;

	/**
	 * Replaced on every successful computation, and always false for an axis that is not
	 * logarithmic.
	 */
	protected boolean negativeXWarning = false;
	protected boolean negativeYWarning = false;

	/**
	 * Works out the automatic values from the layers (a list of {@link Layer}).
	 * <ul>
	 * <li>automatic scale types are those the plot type of the first layer prefers;</li>
	 * <li>the automatic X range covers the automatic X ranges of all layers, with a margin when
	 * the property of a layer asks for one (points, rays);</li>
	 * <li>the automatic Y range covers the automatic Y ranges of all layers over the X range;</li>
	 * <li>a range reduced to a point is widened, and a log axis keeps only positive values.</li>
	 * </ul>
	 * On a log axis a warning is raised when the data hold values that are not positive.
	 *
	 * @return false, leaving this object unchanged, when there is no layer or no range can be had
	 */
	public boolean computeScales(List layers, PlottingPlotterParameters plotterParameters) {
		// Also guards layers.get(0) below, which needs at least one layer.
		if (layers.isEmpty()) {
			return false;
		}

		// Starting from the current values lets a fixed mode keep its type untouched.
		ScaleType newXScaleType = xScaleType;
		ScaleType newYScaleType = yScaleType;
		// The producer is asked only when some type is automatic. A RenderingException here aborts
		// the whole run without touching any field.
		if ((xScaleTypeMode == MODE_AUTOMATIC) || (yScaleTypeMode == MODE_AUTOMATIC)) {
			try {
				// Only the first layer's producer decides the plot type, whatever the other layers
				// hold.
				PlotType plotType = ((Layer) layers.get(0)).getPlotProducer().getPlotTypeNeeded();
				if (xScaleTypeMode == MODE_AUTOMATIC) {
					newXScaleType = plotType.getXScaleType();
				}
				if (yScaleTypeMode == MODE_AUTOMATIC) {
					newYScaleType = plotType.getYScaleType();
				}
			} catch (RenderingException e) {
				logger.error(e);
				return false;
			}
		}
		boolean xLog = ScaleType.LOG_SCALE.equals(newXScaleType);
		boolean yLog = ScaleType.LOG_SCALE.equals(newYScaleType);

		// The producers are asked with the scale types being computed, so that they drop the
		// values a log axis cannot show.
		PlottingPlotterParameters params = (PlottingPlotterParameters) plotterParameters.newInstance();
		// The types must be set before any range is asked, since the range calls below read them
		// from params.
		params.setXScaleType(newXScaleType);
		params.setYScaleType(newYScaleType);

		ValueRange newXRange = xRange;
		if (xRangeMode == MODE_AUTOMATIC) {
			// The ranges are the union of all layers. A layer that throws or returns null is
			// logged or skipped, so one failing producer does not stop the others.
			ValueRange.Builder builder = new ValueRange.Builder(false);
			boolean enlarge = false;
			for (Iterator it = layers.iterator(); it.hasNext();) {
				Layer layer = (Layer) it.next();
				try {
					ValueRange r = layer.getPlotProducer().getAutomaticXRange(params, layer.getDataParameters());
					if (r != null) {
						builder.union(r);
					}
				} catch (RenderingException e) {
					logger.error(e);
				}
				// A single layer asking for a margin widens the whole union, not only its own
				// part.
				enlarge |= (layer.getPlotProperty() != null) && layer.getPlotProperty().isEnlargeXRange();
			}
			newXRange = builder.getResult();
			// A range that is a single point has no width. For example, all layers giving [5, 5]
			// is widened here even when no property asks for a margin.
			if (enlarge || newXRange.isPoint()) {
				newXRange = ScalesSupport.enlargeRange(newXRange, xLog);
			}
			// safeRange runs after the widening, so a margin that reaches below zero on a log axis
			// is still cut back to positive values.
			newXRange = ScalesSupport.safeRange(newXRange, xLog);
		}
		// This check also covers a fixed X mode, where a null or empty stored range ends the
		// computation.
		if ((newXRange == null) || newXRange.isEmpty()) {
			logger.debug("computeScales : no X range");
			return false;
		}
		// Set before the Y loop, so Y producers see the X range both through params and through
		// the argument.
		params.setXRange(newXRange);

		ValueRange newYRange = yRange;
		if (yRangeMode == MODE_AUTOMATIC) {
			ValueRange.Builder builder = new ValueRange.Builder(false);
			for (Iterator it = layers.iterator(); it.hasNext();) {
				Layer layer = (Layer) it.next();
				try {
					// Only the data inside newXRange counts toward the Y range.
					ValueRange r = layer.getPlotProducer().getAutomaticYRange(params, layer.getDataParameters(), newXRange);
					if (r != null) {
						builder.union(r);
					}
				} catch (RenderingException e) {
					logger.error(e);
				}
			}
			newYRange = builder.getResult();
			// Unlike X, Y has no margin request, so only a point range is widened.
			if (newYRange.isPoint()) {
				newYRange = ScalesSupport.enlargeRange(newYRange, yLog);
			}
			newYRange = ScalesSupport.safeRange(newYRange, yLog);
		}
		if ((newYRange == null) || newYRange.isEmpty()) {
			logger.debug("computeScales : no Y range");
			return false;
		}
		params.setYRange(newYRange);

		// The warnings test the full data ranges from getXRange and getYRange, not the automatic
		// ones. A layer that throws adds no warning.
		boolean newNegativeXWarning = false;
		boolean newNegativeYWarning = false;
		for (Iterator it = layers.iterator(); it.hasNext();) {
			Layer layer = (Layer) it.next();
			try {
				if (xLog) {
					newNegativeXWarning |= hasNonPositiveValues(
							layer.getPlotProducer().getXRange(params, layer.getDataParameters()));
				}
				if (yLog) {
					newNegativeYWarning |= hasNonPositiveValues(
							layer.getPlotProducer().getYRange(params, layer.getDataParameters(), newXRange));
				}
			} catch (RenderingException e) {
				logger.error(e);
			}
		}

		// All six fields are written together, and only once both ranges are valid.
		xScaleType = newXScaleType;
		yScaleType = newYScaleType;
		xRange = newXRange;
		yRange = newYRange;
		negativeXWarning = newNegativeXWarning;
		negativeYWarning = newNegativeYWarning;
		return true;
	}

	private static boolean hasNonPositiveValues(ValueRange r) {
		// A minimum whose sign is zero or negative cannot be shown on a log axis. For example,
		// [-1, 10] gives true, [0.5, 10] gives false, and a null or empty range gives false.
		return (r != null) && !r.isEmpty() && (r.getMin().getSign() <= 0);
	}

	/**
	 * True when the last computation found values the log X axis cannot show.
	 */
	public boolean displayNegativeXWarning() {
		return negativeXWarning;
	}

	public boolean displayNegativeYWarning() {
		return negativeYWarning;
	}

	public ScaleType getXScaleType() {
		return xScaleType;
	}

	/**
	 * With the X type mode automatic, the next computeScales overwrites this value. Set MODE_FIXED
	 * to keep it.
	 */
	public void setXScaleType(ScaleType xScaleType) {
		this.xScaleType = xScaleType;
	}

	public ScaleType getYScaleType() {
		return yScaleType;
	}

	public void setYScaleType(ScaleType yScaleType) {
		this.yScaleType = yScaleType;
	}

	public ValueRange getXRange() {
		return xRange;
	}

	/**
	 * Kept only when the X range mode is fixed. An empty or null range then makes computeScales
	 * return false.
	 */
	public void setXRange(ValueRange xRange) {
		this.xRange = xRange;
	}

	public ValueRange getYRange() {
		return yRange;
	}

	public void setYRange(ValueRange yRange) {
		this.yRange = yRange;
	}

	/**
	 * Takes MODE_AUTOMATIC or MODE_FIXED and is read at the next computeScales.
	 */
	public void setXRangeMode(int mode) {
		this.xRangeMode = mode;
	}

	public void setYRangeMode(int mode) {
		this.yRangeMode = mode;
	}

	public void setXScaleTypeMode(int mode) {
		this.xScaleTypeMode = mode;
	}

	public void setYScaleTypeMode(int mode) {
		this.yScaleTypeMode = mode;
	}
}
