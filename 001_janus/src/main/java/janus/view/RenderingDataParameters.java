/*
 * Holds an optional fixed value for each of a set of x variables, where a null value means the
 * variable is not fixed. It notifies listeners each time a value is fixed or unfixed. Subclasses
 * supply newInstance, and the copy constructor duplicates the map but not the listeners. isValid
 * checks that every variable not shown on an axis has a value. getVariableFixedValue asserts that
 * the variable is known and fixed before returning its value.
 */
package janus.view;

import janus.data.Variable;
import janus.debug.Assertion;
import janus.math.units.AbstractValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class RenderingDataParameters {

    /**
     * Keys start as the constructor's variables. fixVariableValue and unfixVariableValue put
     * without checking membership, so they can add further keys.
     */
    private HashMap                           fixedVariables;
    /**
     * Transient and created lazily by getEventSender. After the copy constructor or
     * deserialization it is null and is rebuilt on first use, with no earlier listeners.
     */
    private transient RenderingDataParametersEventSender eventSender = null;
    private static final Logger logger = Logger.getLogger(RenderingDataParameters.class);

    public RenderingDataParameters(final Variable[] xVariables) {
	this.fixedVariables = new HashMap();
	for (int i = 0; i < xVariables.length; i++) {
	    fixedVariables.put(xVariables[i], null);
	}
    }

    public RenderingDataParameters(final RenderingDataParameters toCopy) {
	// New map, same keys and values: later puts on either object do not affect the other, but the
	// value objects themselves are shared.
	this.fixedVariables = new HashMap(toCopy.fixedVariables);
    }

    abstract public RenderingDataParameters newInstance();

    @Override
	public boolean equals(final Object o) {
	// Only the maps are compared, so instances of different subclasses with equal maps are equal.
	if (! (o instanceof RenderingDataParameters))
	    return false;
	else {
	    final RenderingDataParameters other = (RenderingDataParameters)o;
	    return fixedVariables.equals(other.fixedVariables);
	}
    }

    @Override
	public int hashCode() {
	return fixedVariables.hashCode();
    }

    private RenderingDataParametersEventSender getEventSender() {
	if (eventSender == null)
	    eventSender = new RenderingDataParametersEventSender(this);
	return eventSender;
    }

    public void addListener(final RenderingDataParametersListener l) {
	getEventSender().addListener(l);
    }

    public void removeListener(final RenderingDataParametersListener l) {
	getEventSender().removeListener(l);
    }

    public Set getVariables() {
	return fixedVariables.keySet();
    }

    public void fixVariableValue(final Variable v, final AbstractValue newValue) {
	logger.debug("fixVariableValue(" + v + "," + newValue + ")");
	fixedVariables.put(v, newValue);
	getEventSender().fireVariableChanged();
    }

    public void unfixVariableValue(final Variable v) {
	logger.debug("unfixVariableValue(" + v + ")");
	// The key is kept with a null value, so the variable still appears in getVariables and isValid
	// still requires it unless it is on an axis.
	fixedVariables.put(v, null);
	getEventSender().fireVariableChanged();
    }

    public AbstractValue getVariableFixedValue(final Variable v) {
	// The list of known variables is built only when Assertion.enabled is set. The non-null check
	// below is passed to Assertion.verify on every call.
	if (Assertion.enabled && !fixedVariables.containsKey(v)) {
	    final StringBuffer sb = new StringBuffer();
	    for (final Iterator it = fixedVariables.keySet().iterator(); it.hasNext();) {
		sb.append(it.next() + " ");
	    }
	    Assertion.verify(false, (new StringBuffer()).append(v)
		    .append(" is not a variable of this data, variables are : [ ").append(sb.toString())
		    .append("]").toString());
	}
	final AbstractValue value = (AbstractValue)fixedVariables.get(v);
	Assertion.verify(value != null, (new StringBuffer()).append(v).append(" has no value set in map")
		.toString());
	return value;
    }

    public boolean isVariableFixed(final Variable v) {
	// Returns false both for a variable that is not in the map and for one mapped to null.
	return fixedVariables.containsKey(v) && fixedVariables.get(v) != null;
    }

    /**
     * Example: with variables {E, T} and axes [E], the result is true only if T has a value, while
     * E may stay null. An empty axis array requires every variable to be fixed.
     */
    public boolean isValid(final Variable[] xAxesVariables) {
	logger.debug("is2DValid(xAxesVariables=" + xAxesVariables + ")");
	// These fixed data is valid if there's fixed variables except variables on axes thru slice of values.
	for (final Iterator it = fixedVariables.keySet().iterator(); it.hasNext();) {
	    final Variable v = (Variable)it.next();
	    boolean isOnAxis = false;
	    for (int i = 0; i < xAxesVariables.length; i++) {
		if (v.equals(xAxesVariables[i])) {
		    isOnAxis = true;
		    break;
		}
	    }
	    if (!isOnAxis) {
		final Object value = fixedVariables.get(v);
		if (value == null)
		    return false;
	    }
	}
	return true;
    }

    @Override
	public String toString() {
	final StringBuffer sb = new StringBuffer();
	// Order follows HashMap iteration, not constructor order, and unfixed variables print as
	// "null". trim drops the trailing space, and an empty map gives "".
	for (final Iterator it = fixedVariables.keySet().iterator(); it.hasNext();) {
	    final Variable variable = (Variable)it.next();
	    final AbstractValue value = (AbstractValue)fixedVariables.get(variable);
	    sb.append(variable.getSymbol());
	    sb.append("=");
	    sb.append(value);
	    sb.append(" ");
	}
	return sb.toString().trim();
    }
}
