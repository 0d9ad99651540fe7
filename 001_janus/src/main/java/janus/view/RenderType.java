/*
 * Describes the x variables of a producer's data and which of them a viewer may put on its x axis.
 * The axis list is derived on each call by filtering xVariables against the prohibited set.
 * Prohibiting a variable later therefore also removes it from getXAxisVariables and can change the
 * default preferred variable. Subclasses compare axes through isSameXAxis.
 */
package janus.view;

import janus.data.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What a producer needs from a viewer: the x variables of its data, which of them the viewer may
 * put on its x axis, the preferred one, and a title.
 */
public abstract class RenderType {

    /**
     * Kept as given, not copied, and returned as is by getXVariables.
     */
    private final Variable[] xVariables;
    /** Variables that must stay fixed, never on the x axis. */
    private final Set xAxisProhibitedVariables;
    /**
     * Null until set; getPreferedXVariable then falls back to the first axis variable.
     */
    private Variable preferedXVariable;
    private String title;

    public RenderType(Variable[] xVariables) {
	this.xVariables = xVariables;
	this.xAxisProhibitedVariables = new HashSet();
	this.preferedXVariable = null;
	this.title = "";
    }

    /**
     * All the variables of the data, axis or not.
     */
    public Variable[] getXVariables() {
	return xVariables;
    }

    /**
     * The variables the viewer may put on its x axis, in the order of getXVariables.
     */
    public Variable[] getXAxisVariables() {
	List result = new ArrayList();
	for (int i = 0; i < xVariables.length; i++) {
	    if (!xAxisProhibitedVariables.contains(xVariables[i]))
		result.add(xVariables[i]);
	}
	return (Variable[])result.toArray(new Variable[0]);
    }

    public void setXAxisProhibitedVariable(Variable v) {
	// Adding the same variable twice changes nothing, as this is a set. A variable absent from
	// xVariables is stored but has no effect.
	xAxisProhibitedVariables.add(v);
    }

    /**
     * The variable set with setPreferedXVariable, else the first axis variable.
     */
    public Variable getPreferedXVariable() {
	// A preferred variable that was set is returned even if it was prohibited afterwards.
	if (preferedXVariable != null)
	    return preferedXVariable;
	Variable[] axisVariables = getXAxisVariables();
	// Example: with variables a, b and c, and a prohibited, b is returned. If all are prohibited,
	// null is returned.
	return axisVariables.length > 0 ? axisVariables[0] : null;
    }

    public void setPreferedXVariable(Variable v) {
	this.preferedXVariable = v;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    /**
     * True when both types offer the same x axis variables, whatever their order.
     */
    protected boolean isSameXAxis(RenderType other) {
	// Comparing sets drops order and duplicates, so axis variables [a, b] and [b, a] count as the
	// same x axis.
	return new HashSet(Arrays.asList(getXAxisVariables()))
		.equals(new HashSet(Arrays.asList(other.getXAxisVariables())));
    }
}
