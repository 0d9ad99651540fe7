/*
 * Wraps another PlotProducer and memoizes its answers. Each range or plot request builds a key
 * object from its arguments and looks it up in the matching SoftHashMap. Only on a miss does it
 * forward the call to the wrapped producer, then store the result. Four map caches hold plots,
 * automatic X ranges, automatic Y ranges and Y ranges, each with its own key class whose equals
 * and hashCode combine the same fields. The default plot property and plot type are held in plain
 * fields filled on first use, and the wrapped producer is also passed to CachedProducer2D.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.CachedProducer2D;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.RenderingViewerParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;

import org.brametro.tools.SoftHashMap;

/**
 * Implement <code>PlotProducer</code> with caching.
 * 
 */
public class CachedPlotProducer extends CachedProducer2D implements PlotProducer {

    /**
     * The wrapped producer that does the actual work on every cache miss; the same object is
     * handed to the superclass in the constructor.
     */
    private PlotProducer pp;
    /**
     * Stays null until the first getDefaultPlotProperty call fills it from pp.
     */
    private PlotProperty cachedDefaultPlotProperty;
    private PlotType cachedPlotType;

    private SoftHashMap cacheAutomaticXRange;
    private SoftHashMap cacheAutomaticYRange;
    private SoftHashMap cachePlot;
    private SoftHashMap cacheYRange;

    /**
     * Key for getPlot: two requests share an entry when both parameter objects are equal. The key
     * stores newInstance() results of the arguments rather than the arguments themselves, so if
     * those are independent objects, later edits to the caller's parameters cannot change a key
     * already in the map.
     */
    private static class CacheKeyPlot {

        private PlottingPlotterParameters _plotterParameters;

        private PlottingDataParameters _dataParameters;

        public CacheKeyPlot(PlottingPlotterParameters plotterParameters,
                            PlottingDataParameters dataParameters) {
            _plotterParameters = (PlottingPlotterParameters) plotterParameters.newInstance();
            _dataParameters = (PlottingDataParameters) dataParameters.newInstance();
        }

        public boolean equals(Object o) {
            if (! (o instanceof CacheKeyPlot))
                return false;
            CacheKeyPlot other = (CacheKeyPlot) o;
            return _plotterParameters.equals(other._plotterParameters) &&
                _dataParameters.equals(other._dataParameters);
        }

        /**
         * Sums the two hashes; keys that are equal have equal fields and so equal sums, which
         * keeps hashCode consistent with equals.
         */
        public int hashCode() {
            return _plotterParameters.hashCode() + _dataParameters.hashCode();
        }
    }

    private static class CacheKeyAutomaticXRange {

        private PlottingPlotterParameters _plotterParameters;

        private RenderingDataParameters _dataParameters;

        public CacheKeyAutomaticXRange
            (PlottingPlotterParameters plotterParameters,
             RenderingDataParameters dataParameters) {
            _plotterParameters = (PlottingPlotterParameters) plotterParameters.newInstance();
            _dataParameters = dataParameters.newInstance();
            // Blanks both explicit ranges on the key's own parameter instance. Requests whose
            // plotter parameters differ only in the X or Y range they carry then compare equal, as
            // far as equals looks at those ranges, and share one cached automatic X range.
            _plotterParameters.setXRange(ValueRange.EMPTY);
            _plotterParameters.setYRange(ValueRange.EMPTY);
        }

        public boolean equals(Object o) {
            if (! (o instanceof CacheKeyAutomaticXRange))
                return false;
            CacheKeyAutomaticXRange other = (CacheKeyAutomaticXRange) o;
            return _plotterParameters.equals(other._plotterParameters) &&
                _dataParameters.equals(other._dataParameters);
        }

        public int hashCode() {
            return _plotterParameters.hashCode() + _dataParameters.hashCode();
        }
    }

    private static class CacheKeyAutomaticYRange {

        private PlotProducer plotProducer;
        private PlottingPlotterParameters _plotterParameters;

        private RenderingDataParameters _dataParameters;
        private ValueRange xRange;

        public CacheKeyAutomaticYRange
            (PlottingPlotterParameters plotterParameters,
             RenderingDataParameters dataParameters,
             ValueRange xRange) {
            _plotterParameters = (PlottingPlotterParameters) plotterParameters.newInstance();
            _dataParameters = dataParameters.newInstance();
            // The X range is kept as given and takes part in equals and hashCode, so the same data
            // with a different X range is a separate entry.
            this.xRange = xRange;
        }

        public boolean equals(Object o) {
            if (! (o instanceof CacheKeyAutomaticYRange))
                return false;
            CacheKeyAutomaticYRange other = (CacheKeyAutomaticYRange) o;
            return _plotterParameters.equals(other._plotterParameters) &&
                _dataParameters.equals(other._dataParameters)
                && xRange.equals(other.xRange);
        }

        public int hashCode() {
            return _plotterParameters.hashCode() + _dataParameters.hashCode() +
                xRange.hashCode();
        }
    }

    /**
     * Key for getYRange; built from viewer parameters instead of plotter parameters, and includes
     * the X range like the automatic Y key.
     */
    private static class CacheKeyYRange {

        private PlotProducer plotProducer;
        private RenderingViewerParameters viewerParameters;
        private RenderingDataParameters dataParameters;
        private ValueRange xRange;

        public CacheKeyYRange
            (RenderingViewerParameters viewerParameters,
             RenderingDataParameters dataParameters,
             ValueRange xRange) {
            this.viewerParameters = viewerParameters.newInstance();
            this.dataParameters = dataParameters;
            this.xRange = xRange;
        }

        public boolean equals(Object o) {
            if (! (o instanceof CacheKeyYRange))
                return false;
            CacheKeyYRange other = (CacheKeyYRange) o;
            return viewerParameters.equals(other.viewerParameters) &&
                dataParameters.equals(other.dataParameters)
                && xRange.equals(other.xRange);
        }

        public int hashCode() {
            return viewerParameters.hashCode() + dataParameters.hashCode() +
                xRange.hashCode();
        }
    }

    public CachedPlotProducer(PlotProducer pp) {
        super(pp);
        this.pp = pp;
        this.cacheAutomaticXRange = new SoftHashMap(5);
        this.cacheAutomaticYRange = new SoftHashMap(5);
        this.cachePlot = new SoftHashMap(5);
        this.cacheYRange = new SoftHashMap(5);
    }

    public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams,
                                         RenderingDataParameters dataParams)
        throws PlottingException {
        // On a miss the call below passes the caller's original parameters, not the key's blanked
        // instance, so the producer still sees the ranges the caller set.
        CacheKeyAutomaticXRange ck = new CacheKeyAutomaticXRange(plotterParams, dataParams);
        ValueRange result = (ValueRange) cacheAutomaticXRange.get(ck);
        // A null from pp is stored but still counts as a miss next time, because only a non-null
        // lookup returns early.
        if (result != null)
            return result;
        result = pp.getAutomaticXRange(plotterParams, dataParams);
        cacheAutomaticXRange.put(ck, result);
        return result;
    }

    public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams,
                                         RenderingDataParameters dataParams,
                                         ValueRange xRange)
        throws PlottingException {
        CacheKeyAutomaticYRange ck = new CacheKeyAutomaticYRange(plotterParams, dataParams, xRange);
        ValueRange result = (ValueRange) cacheAutomaticYRange.get(ck);
        if (result != null)
            return result;
        result = pp.getAutomaticYRange(plotterParams, dataParams, xRange);
        cacheAutomaticYRange.put(ck, result);
        return result;
    }

    public PlotProperty getDefaultPlotProperty()
        throws PlottingException {
        // Computed once and reused afterwards; if pp returns null, the next call asks pp again.
        if (cachedDefaultPlotProperty == null)
            cachedDefaultPlotProperty = pp.getDefaultPlotProperty();
        return cachedDefaultPlotProperty;
    }

    public Plot getPlot(PlottingPlotterParameters plotterParams,
                        PlottingDataParameters dataParams)
        throws PlottingException {
        CacheKeyPlot ck = new CacheKeyPlot(plotterParams, dataParams);
        Plot result = (Plot) cachePlot.get(ck);
        if (result != null)
            return result;
        // A PlottingException from pp propagates before put is reached, so a failed request leaves
        // no entry and is retried on the next call.
        result = pp.getPlot(plotterParams, dataParams);
        cachePlot.put(ck, result);
        return result;
    }

    public PlotType getPlotTypeNeeded()
        throws PlottingException {
        if (cachedPlotType == null)
            cachedPlotType = pp.getPlotTypeNeeded();
        return cachedPlotType;
    }

    public ValueRange getYRange(RenderingViewer2DParameters viewerParams,
                                RenderingDataParameters dataParams,
                                ValueRange xRange)
        throws RenderingException {
        CacheKeyYRange ck = new CacheKeyYRange(viewerParams, dataParams, xRange);
        ValueRange result = (ValueRange) cacheYRange.get(ck);
        if (result != null)
            return result;
        // As in the other caches, a RenderingException skips the put, so nothing is cached for a
        // failed call.
        result = pp.getYRange(viewerParams, dataParams, xRange);
        cacheYRange.put(ck, result);
        return result;
    }

}
