/*
 * Holds the values fixed on the variables of a plotted layer, with all state inherited from
 * RenderingDataParameters. newInstance returns a copy made by the copy constructor, so each caller
 * gets its own set.
 */
package janus.view.plot;

import janus.data.Variable;
import janus.view.RenderingDataParameters;

/**
 * Values fixed on the variables of a plotted layer.
 */
public class PlottingDataParameters extends RenderingDataParameters {

    public PlottingDataParameters(Variable[] xVariables) {
	super(xVariables);
    }

    public PlottingDataParameters(PlottingDataParameters toCopy) {
	super(toCopy);
    }

    public RenderingDataParameters newInstance() {
	return new PlottingDataParameters(this);
    }
}
