package janus.view;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;

/**
 * Data rendered along one x axis, the other variables being fixed through the
 * {@link RenderingDataParameters} of each layer.
 */
public interface Producer2D {

    /**
     * Values the variable can take once the fixed variables of dataParams are taken into account.
     */
    public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v);

    /**
     * Value the variable is given by default, or null to leave it unfixed.
     */
    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v);

    /**
     * Range of the data along the x variable of the viewer.
     */
    public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams)
	throws RenderingException;
}
