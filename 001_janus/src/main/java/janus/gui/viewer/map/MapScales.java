/*
 * Works out the scale types and value ranges of a map viewer's axes from the plot producer. For
 * each axis the automatic mode takes the scale type and range from the producer, and the fixed
 * mode keeps the current value. New values are built first and assigned only when every step
 * succeeds, so a failed computation leaves the scales unchanged.
 */
package janus.gui.viewer.map;

import janus.gui.viewer.common.ScalesSupport;
import janus.gui.viewer.plot.PlotterScales;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingPlotterParameters;
import janus.view.plot.ScaleType;

import org.apache.log4j.Logger;

/**
 * Computes the scale types and ranges of a map viewer from its producer, with the same modes as
 * the plotter scales: 1 (automatic) or 2 (fixed).
 */
public class MapScales extends PlotterScales {
	private static final Logger logger = Logger.getLogger(MapScales.class);

	/**
	 * Automatic scale types are the first ones the map plot type allows, automatic ranges those of
	 * the producer (a point being widened, a log axis keeping only positive values).
	 *
	 * @return false, leaving this object unchanged, when there is no producer or no range
	 */
	public boolean computeScales(MapPlotProducer mapPlotProducer, MapPlottingPlotterParameters mapParameters) {
		if (mapPlotProducer == null) {
			return false;
		}
		// The map plot type needed by the producer decides which scale types are allowed.
		MapPlotType mapPlotType = mapPlotProducer.getMapPlotTypeNeeded();
		// In automatic mode the first allowed type is taken, so the order of the allowed list
		// matters.
		ScaleType newXScaleType = (xScaleTypeMode == MODE_AUTOMATIC) ?
				(ScaleType) mapPlotType.getAllowedXScaleTypes().get(0) : xScaleType;
		ScaleType newYScaleType = (yScaleTypeMode == MODE_AUTOMATIC) ?
				(ScaleType) mapPlotType.getAllowedYScaleTypes().get(0) : yScaleType;

		// The chosen scale types are set on the object returned by newInstance, not on
		// mapParameters, so the producer's ranges follow the new types.
		MapPlottingPlotterParameters params = (MapPlottingPlotterParameters) mapParameters.newInstance();
		params.setXScaleType(newXScaleType);
		params.setYScaleType(newYScaleType);

		// In fixed mode the current range is kept as it is.
		ValueRange newXRange = xRange;
		ValueRange newYRange = yRange;
		try {
			if (xRangeMode == MODE_AUTOMATIC) {
				newXRange = automaticRange(mapPlotProducer.getXRange(params, null), newXScaleType);
			}
			if (yRangeMode == MODE_AUTOMATIC) {
				newYRange = automaticRange(mapPlotProducer.getYRange(params, null), newYScaleType);
			}
		} catch (RenderingException e) {
			logger.error(e);
			return false;
		}
		// A missing or empty range on either axis rejects the whole computation.
		if ((newXRange == null) || newXRange.isEmpty() || (newYRange == null) || newYRange.isEmpty()) {
			return false;
		}

		// Fields are assigned only here, after every check has passed.
		xScaleType = newXScaleType;
		yScaleType = newYScaleType;
		xRange = newXRange;
		yRange = newYRange;
		return true;
	}

	/**
	 * Adjusts a producer range for display: null is passed on, a single point is widened, and
	 * safeRange is applied with the log flag so that a log axis keeps only positive values.
	 */
	private static ValueRange automaticRange(ValueRange range, ScaleType scaleType) {
		if (range == null) {
			return null;
		}
		boolean log = ScaleType.LOG_SCALE.equals(scaleType);
		if (range.isPoint()) {
			range = ScalesSupport.enlargeRange(range, log);
		}
		return ScalesSupport.safeRange(range, log);
	}
}
