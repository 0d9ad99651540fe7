package janus.view.map;

/**
 * What a map plot producer gives the map viewer to draw.
 */
public abstract class MapPlot {

    /**
     * Double dispatch on the kind of map plot.
     */
    abstract public void accept(MapPlotVisitor visitor);
}
