package janus.view.plot;

import janus.math.units.ValueRange;
import janus.view.Producer2D;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;

/**
 * Data that can be drawn by a plotter.
 */
public interface PlotProducer extends Producer2D {

    /**
     * What the plotter showing this data must offer.
     */
    public PlotType getPlotTypeNeeded() throws PlottingException;

    /**
     * Property used to draw a new layer of this data.
     */
    public PlotProperty getDefaultPlotProperty() throws PlottingException;

    /**
     * The plot for the plotter's x variable, scales and ranges, the other variables being fixed
     * by dataParams.
     */
    public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
	throws PlottingException;

    /**
     * X range the plotter takes when its range is automatic.
     */
    public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams)
	throws PlottingException;

    /**
     * Y range the plotter takes over the given x range when its range is automatic.
     */
    public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams,
	    ValueRange xRange) throws PlottingException;

    /**
     * Range of the values over the given x range.
     */
    public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams,
	    ValueRange xRange) throws RenderingException;
}
