/*
 * Checks Scale. The transform maps values to pixels and back on linear and logarithmic scales. The
 * static helpers scroll, centre and extend a range, moving by decades on a log scale and by the
 * range's width on a linear one.
 */
package janus.view.plot;

import static org.junit.Assert.assertEquals;

import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import org.junit.Test;

public class ScaleTest {

    private static ValueRange range(double min, double max) {
	return new ValueRange(new DoubleValue(min, Unit.DIMENSIONLESS), new DoubleValue(max, Unit.DIMENSIONLESS));
    }

    private static double min(ValueRange r) {
	return r.getMin().doubleValue(Unit.DIMENSIONLESS);
    }

    private static double max(ValueRange r) {
	return r.getMax().doubleValue(Unit.DIMENSIONLESS);
    }

    @Test
    public void transformGoesToPixelAndBack() {
	// 101 pixels over 0..100 put pixel p at value p, so 50 maps to pixel 50.
	Scale.Transform lin = Scale.createScale(ScaleType.LIN_SCALE, range(0, 100)).getTransform(101, null);
	assertEquals(50f, lin.valueToPixel(new DoubleValue(50, Unit.DIMENSIONLESS)), 1e-4);
	assertEquals(50, lin.pixelToValue(50).doubleValue(Unit.DIMENSIONLESS), 1e-9);

	// 4 pixels over 1..1000 put one decade per pixel, so 100, two decades up, is pixel 2.
	Scale.Transform log = Scale.createScale(ScaleType.LOG_SCALE, range(1, 1000)).getTransform(4, null);
	Value v = new DoubleValue(100, Unit.DIMENSIONLESS);
	assertEquals(2f, log.valueToPixel(v), 1e-4);
	assertEquals(100, log.pixelToValue(2).doubleValue(Unit.DIMENSIONLESS), 1e-9);
    }

    @Test
    public void logRangesMoveByDecades() {
	// Scrolling by half the width of two decades moves one decade: 1..100 becomes 10..1000.
	ValueRange scrolled = Scale.scroll(ScaleType.LOG_SCALE, range(1, 100), 0.5);
	assertEquals(10, min(scrolled), 1e-9);
	assertEquals(1000, max(scrolled), 1e-9);

	// Centring keeps the two-decade width around log 1000 = 3, giving 10^2..10^4.
	ValueRange centered = Scale.center(ScaleType.LOG_SCALE, range(1, 100), new DoubleValue(1000, Unit.DIMENSIONLESS));
	assertEquals(100, min(centered), 1e-9);
	assertEquals(10000, max(centered), 1e-9);
    }

    @Test
    public void linRangesMoveByTheirWidth() {
	// Half of the width 10 is added below the minimum, and the maximum stays.
	ValueRange extended = Scale.extendMin(ScaleType.LIN_SCALE, range(0, 10), 0.5);
	assertEquals(-5, min(extended), 0);
	assertEquals(10, max(extended), 0);
    }
}
