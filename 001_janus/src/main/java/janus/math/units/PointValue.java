/*
 * Marks values that are single points rather than ranges, answering isRange with false for every
 * subclass.
 */
package janus.math.units;

/**
 * A value that is not a range: a number with a unit, or no data.
 */
public abstract class PointValue extends AbstractValue {

	public static final long serialVersionUID = 5350643909130537284L;

	public boolean isRange() {
		return false;
	}

}
