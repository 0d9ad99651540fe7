/*
 * Holds the x variable of a viewer with one x axis, and bases equality and hash on it alone. Two
 * such parameter objects with the same x variable therefore act as the same cache key.
 */
package janus.view;

import janus.data.Variable;

/**
 * Parameters of a viewer showing values along one x axis, whose variable is chosen by the viewer.
 */
public abstract class RenderingViewer2DParameters extends RenderingViewerParameters {

    /** Variable on the x axis, null until set. */
    private Variable xVariable;

    public RenderingViewer2DParameters() {
	xVariable = null;
    }

    public RenderingViewer2DParameters(RenderingViewer2DParameters toCopy) {
	xVariable = toCopy.xVariable;
    }

    public Variable getXVariable() {
	return xVariable;
    }

    public void setXVariable(Variable xVariable) {
	this.xVariable = xVariable;
    }

    public boolean equals(Object o) {
	if (!(o instanceof RenderingViewer2DParameters))
	    return false;
	Variable other = ((RenderingViewer2DParameters)o).xVariable;
	// Two unset variables count as equal; one set and one unset do not.
	return xVariable == null ? other == null : xVariable.equals(other);
    }

    public int hashCode() {
	// Consistent with equals: an unset variable hashes to 0.
	return xVariable == null ? 0 : xVariable.hashCode();
    }
}
