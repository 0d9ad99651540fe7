/*
 * Base for data functions that store no values and compute their function on demand. The function
 * field is transient, so it is null again after deserialization and is rebuilt on the next
 * request.
 */
package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.VariableDimension;
import janus.math.units.Unit;

/**
 * A DataFunction whose function is not stored but computed when asked, from other data
 * (links, computed data, equations).
 * The computed function is kept in the transient field function.
 */
public abstract class DataFunctionVirtual extends DataFunction {

	public final static long serialVersionUID = 5350643909130537284L;

	/** The computed function, null until computed. */
	protected transient Function function;

	protected DataFunctionVirtual(DataLeafId id, VariableDimension[] xDimensions, Unit yUnit) {
		super(id, xDimensions, yUnit);
	}

	/**
	 * Constructor for a function of one variable.
	 */
	protected DataFunctionVirtual(DataLeafId id, VariableDimension xDimension, Unit yUnit) {
		// Wraps the single dimension in a one-element array.
		this(id, new VariableDimension[] { xDimension }, yUnit);
	}
}
