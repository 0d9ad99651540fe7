/*
 * Maps a value range onto an axis: subclasses chosen by createScale give a Transform between
 * values and pixels, while the static helpers compute new ranges by centring, extending and
 * scrolling. Those helpers convert the range to doubles in the unit of its minimum, map them to
 * axis positions (the values, or their log10 on a log axis), do the arithmetic there and map back
 * with fromAxis. A log range therefore moves by equal factors rather than equal amounts.
 */
package janus.view.plot;

import janus.math.DoubleRange;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

/**
 * A range shown along an axis, linearly or logarithmically. A scale gives the transform between
 * values and pixels, and the static methods move a range the way the axis shows it: on a log axis
 * a move of one tenth of the axis is a move of one tenth of its decades.
 */
public abstract class Scale {

    /**
     * Conversion between values and pixels of one axis. Pixel 0 is the range minimum and pixel
     * nbPixels - 1 the maximum.
     */
    public interface Transform {

	public float valueToPixel(Value value);

	public float[] valuesToPixels(Value[] values);

	public float doubleToPixel(double value, Unit unit);

	public float[] doublesToPixels(double[] values, Unit unit);

	public Value pixelToValue(int pixel);

	/**
	 * The values covered by one pixel.
	 */
	public ValueRange pixelToRange(int pixel);
    }

    /**
     * Fixed at construction; another range needs another Scale.
     */
    protected final ValueRange range;

    public Scale(ValueRange range) {
	this.range = range;
    }

    public ValueRange getRange() {
	return range;
    }

    abstract public ScaleType getType();

    /**
     * @param nbPixels length of the axis in pixels
     * @param preferredUnit unit the transform works in, or null for the unit of the range minimum
     */
    abstract public Transform getTransform(int nbPixels, Unit preferredUnit);

    /**
     * A log scale for LOG_SCALE, a linear one for LIN_SCALE and LIN_INT_SCALE.
     */
    public static Scale createScale(ScaleType type, ValueRange range) {
	if (ScaleType.LOG_SCALE.equals(type))
	    return new LogScale(range);
	else
	    return new LinScale(range);
    }

    /**
     * The range of the same extent centred on the given value.
     */
    public static ValueRange center(ScaleType type, ValueRange range, Value center) {
	// Empty ranges are returned unchanged, as in move, before the unit of the minimum is read.
	if (range.isEmpty())
	    return range;
	Unit unit = range.getMin().getUnit();
	DoubleRange dr = toAxis(type, range.doubleRange(unit));
	double half = (dr.getMax() - dr.getMin()) / 2;
	double c = toAxis(type, center.doubleValue(unit));
	// On a log axis, [1, 100] centred on 1000 gives logs [0, 2] with half 1 around 3, that is
	// [100, 10000].
	return fromAxis(type, c - half, c + half, unit);
    }

    /**
     * Moves the maximum by proportion of the extent: 0.5 makes [0,10] into [0,15].
     */
    public static ValueRange extendMax(ScaleType type, ValueRange range, double proportion) {
	return move(type, range, 0, proportion);
    }

    /**
     * Moves the minimum down by proportion of the extent: 0.5 makes [0,10] into [-5,10].
     */
    public static ValueRange extendMin(ScaleType type, ValueRange range, double proportion) {
	return move(type, range, -proportion, 0);
    }

    /**
     * Shifts both ends by proportion of the extent: 0.5 makes [0,10] into [5,15].
     */
    public static ValueRange scroll(ScaleType type, ValueRange range, double proportion) {
	return move(type, range, proportion, proportion);
    }

    /**
     * Moves the minimum and the maximum by the given parts of the extent, measured on the axis.
     */
    private static ValueRange move(ScaleType type, ValueRange range, double minPart, double maxPart) {
	if (range.isEmpty())
	    return range;
	Unit unit = range.getMin().getUnit();
	DoubleRange dr = toAxis(type, range.doubleRange(unit));
	double extent = dr.getMax() - dr.getMin();
	// On a log axis, scrolling [1, 1000] by 0.5 shifts logs [0, 3] by 1.5, giving [10^1.5,
	// 10^4.5], about [31.6, 31623].
	return fromAxis(type, dr.getMin() + minPart * extent, dr.getMax() + maxPart * extent, unit);
    }

    /**
     * Position of a value along the axis: the value itself, or its decimal logarithm.
     */
    private static double toAxis(ScaleType type, double value) {
	return ScaleType.LOG_SCALE.equals(type) ? Math.log10(value) : value;
    }

    private static DoubleRange toAxis(ScaleType type, DoubleRange dr) {
	return new DoubleRange(toAxis(type, dr.getMin()), toAxis(type, dr.getMax()));
    }

    private static ValueRange fromAxis(ScaleType type, double min, double max, Unit unit) {
	// Undoes toAxis; the result is in the unit of the input range minimum.
	if (ScaleType.LOG_SCALE.equals(type)) {
	    min = Math.pow(10, min);
	    max = Math.pow(10, max);
	}
	return ValueRange.fromDoubleRange(new DoubleRange(min, max), unit);
    }
}
