/*
 * Holds the values fixed on a tabled layer's variables. newInstance returns a copy made through
 * the copy constructor, so the copy is still a TablingDataParameters.
 */
package janus.view.table;

import janus.data.Variable;
import janus.view.RenderingDataParameters;

/**
 * Values fixed on the variables of a tabled layer.
 */
public class TablingDataParameters extends RenderingDataParameters {

    public TablingDataParameters(Variable[] xVariables) {
	super(xVariables);
    }

    public TablingDataParameters(TablingDataParameters toCopy) {
	super(toCopy);
    }

    public RenderingDataParameters newInstance() {
	return new TablingDataParameters(this);
    }
}
