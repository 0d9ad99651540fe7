/*
 * Map variant of RenderingDataParameters. It adds no state, and newInstance copies through the
 * parent's copy constructor.
 */
package janus.view.map;

import janus.data.Variable;
import janus.view.RenderingDataParameters;

/**
 * Values fixed on the variables of a map plot.
 */
public class MapPlottingDataParameters extends RenderingDataParameters {

    /**
     * The x variables are passed on unchanged to the parent constructor.
     */
    public MapPlottingDataParameters(Variable[] xVariables) {
	super(xVariables);
    }

    public MapPlottingDataParameters(MapPlottingDataParameters toCopy) {
	super(toCopy);
    }

    public RenderingDataParameters newInstance() {
	return new MapPlottingDataParameters(this);
    }
}
