package janus.view.map;

/**
 * Visitor over the kinds of {@link MapPlot}.
 */
public interface MapPlotVisitor {

    public void visitMapPlotGrid(MapPlotGrid mapPlotGrid);
}
