/*
 * Holds the data plotted by one PlotProducer as a set of layers and merges the per-layer results
 * into overall X and Y ranges. The constructor takes its X variables from the producer's plot
 * type, and each newly created layer is registered as a listener on the plotter state. The four
 * public range methods share one loop that asks the producer for every valid layer's range and
 * unions the answers.
 */
package janus.gui.viewer.plot;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderDataLayered;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.layers.RenderingPaneMultipleLayers;
import janus.gui.viewer.plot.layers.PlotDataLayer;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;

import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Data to be plotted, associated with a <code>PlotProducer</code>.
 * 
 * <p>
 * Only layers whose Valid property is set contribute to the computed ranges.
 * </p>
 * 
 */
public class PlotData extends RenderDataLayered {

    /**
     * Holds the resolved Class for this type, filled through classForName the first time the
     * logger initializer runs.
     */
    static Class plotDataClass;
    private static final Logger logger = Logger.getLogger(plotDataClass == null ?
                                                          (plotDataClass = classForName("janus.gui.viewer.plot.PlotData")) :
                                                          plotDataClass);

    public PlotData(AbsoluteRefs dataRefs, PlotterState plotterState,
                    PlotProducer plotProducer)
        throws PlottingException {
        // The producer's plot type supplies the X variables for the superclass; a
        // PlottingException from getPlotTypeNeeded propagates and no object is built.
        super(dataRefs, plotterState, plotProducer,
              plotProducer.getPlotTypeNeeded().getXVariables());
    }

    public String toString() {
        return "PlotData " + getDataRefs();
    }

    protected RenderDataLayer createLayer() {
        PlotDataLayer result = new PlotDataLayer(this);
        // Registering here means every layer made through this method receives plotter state
        // changes without the caller wiring it up.
        getPlotterState().addPlotterListener(result);
        return result;
    }

    public JPanel getRenderingPane() {
        // Example: 3 producer variables and 2 axis variables leave 1 free choice, so a pane is
        // built; 2 and 2 leave 0 and the method returns null.
        if (getProducerVariables().length -
            getViewerAxesState().getAxesVariables().length <= 0)
            // No point in showing variable selection if there are no real
            // choices.
            return null;
        RenderingPaneMultipleLayers result = new RenderingPaneMultipleLayers
            (this, new PlotPropertyCellRenderer(true), new PlotPropertyCellEditor());
        return result;
    }

    public PlotDataLayer getPlotDataLayer(int index) {
        return (PlotDataLayer) getLayer(index);
    }

    public PlotProducer getPlotProducer() {
        return (PlotProducer) getProducer2D();
    }

    public PlotterState getPlotterState() {
        return (PlotterState) getViewerState();
    }

    /**
     * Returns null when there are no layers or none is valid, so callers must handle a null range.
     * Example: with three layers where the second is invalid, the result is the first layer's
     * range unioned with the third's. xRange is only passed on for Y ranges; the X callers give
     * null.
     */
    private ValueRange getGenericRange(PlottingPlotterParameters plotterParams,
                                       ValueRange xRange,
                                       boolean isX, boolean isAutomatic)
        throws RenderingException {
        ValueRange result = null;
        for (Iterator it = layers.iterator(); it.hasNext(); ) {
            PlotDataLayer layer = (PlotDataLayer) it.next();
            if (!layer.isValid())
                continue;
            PlottingDataParameters dataParams = layer.getPlottingDataParameters();
            ValueRange r;
            // isX picks the axis and isAutomatic picks the automatic variant, selecting one of the
            // four producer calls.
            if (isX) {
                if (isAutomatic)
                    r = getPlotProducer().getAutomaticXRange(plotterParams, dataParams);
                else
                    r = getPlotProducer().getXRange(plotterParams, dataParams);
            } else {
                if (isAutomatic)
                    r = getPlotProducer().getAutomaticYRange(plotterParams, dataParams, xRange);
                else
                    r = getPlotProducer().getYRange(plotterParams, dataParams, xRange);
            }
            // The first valid layer's range seeds the result, and each later valid layer's range
            // is unioned into it.
            result = result == null ? r : result.union(r);
        }
        return result;
    }

    public ValueRange getXRange(PlottingPlotterParameters plotterParams)
        throws RenderingException {
        return getGenericRange(plotterParams, null, true, false);
    }

    public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams)
        throws RenderingException {
        return getGenericRange(plotterParams, null, true, true);
    }

    public ValueRange getYRange(PlottingPlotterParameters plotterParams,
                                ValueRange xRange)
        throws RenderingException {
        return getGenericRange(plotterParams, xRange, false, false);
    }

    public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams,
                                         ValueRange xRange)
        throws RenderingException {
        return getGenericRange(plotterParams, xRange, false, true);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * method can be called from the static logger initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
