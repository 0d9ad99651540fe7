/*
 * Maps a value to a Color by piecewise linear interpolation between anchors. The value is first
 * converted to the anchors' unit.
 */
package janus.view.map;

import janus.math.units.Unit;
import janus.math.units.Value;

import java.awt.Color;

/**
 * Colours varying continuously with the value: the colour is interpolated between the anchor
 * colours of the two anchor values around it. Values beyond the first or last anchor take its
 * colour.
 */
public class MapColorModeContinuous implements MapColorMode {

    /** Ascending values, in the unit of the values coloured. */
    private final double[] anchorValues;
    /**
     * One colour per anchor value, in the same order and of the same length as anchorValues.
     */
    private final Color[] anchorColors;
    private final Unit unit;

    public MapColorModeContinuous(double[] anchorValues, Color[] anchorColors, Unit unit) {
	this.anchorValues = anchorValues;
	this.anchorColors = anchorColors;
	this.unit = unit;
    }

    /**
     * The colours of a correlation matrix whose values lie within [-max, max]: blue for -max,
     * white for 0, red for max.
     */
    public static MapColorMode defaultMatrixColorMode(double max) {
	return new MapColorModeContinuous(
		new double[] { -max, 0, max },
		new Color[] { Color.blue, Color.white, Color.red },
		Unit.DIMENSIONLESS);
    }

    public Color colorFor(Value value) {
	// The value is converted into the anchors' unit before any comparison.
	double v = value.doubleValue(unit);
	int last = anchorValues.length - 1;
	if (v <= anchorValues[0])
	    return anchorColors[0];
	if (v >= anchorValues[last])
	    return anchorColors[last];
	// The two clamps above leave v strictly between the first and last anchors, so this scan stops
	// at the last index at most. A single anchor never reaches the scan.
	int i = 1;
	while (v > anchorValues[i])
	    i++;
	// v lies in ]anchorValues[i-1], anchorValues[i]]
	double t = (v - anchorValues[i - 1]) / (anchorValues[i] - anchorValues[i - 1]);
	Color c0 = anchorColors[i - 1], c1 = anchorColors[i];
	// Example: with defaultMatrixColorMode(1), the value 0.5 gives i = 2 and t = 0.5. Going from
	// white (255,255,255) to red (255,0,0) then yields (255,128,128).
	return new Color(
		(int)Math.round(c0.getRed() + t * (c1.getRed() - c0.getRed())),
		(int)Math.round(c0.getGreen() + t * (c1.getGreen() - c0.getGreen())),
		(int)Math.round(c0.getBlue() + t * (c1.getBlue() - c0.getBlue())));
    }
}
