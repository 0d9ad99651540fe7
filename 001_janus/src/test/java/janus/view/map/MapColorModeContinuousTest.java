/*
 * Checks the default matrix colour mode. It interpolates from blue at -1 through white at 0 to red
 * at 1, and clamps values past the last anchor.
 */
package janus.view.map;

import static org.junit.Assert.assertEquals;

import janus.math.units.DoubleValue;
import janus.math.units.Unit;

import java.awt.Color;

import org.junit.Test;

public class MapColorModeContinuousTest {

    /**
     * Wraps a number as a dimensionless value and asks the mode for its colour.
     */
    private static Color colorFor(MapColorMode mode, double v) {
	return mode.colorFor(new DoubleValue(v, Unit.DIMENSIONLESS));
    }

    @Test
    public void correlationsGoFromBlueThroughWhiteToRed() {
	MapColorMode mode = MapColorModeContinuous.defaultMatrixColorMode(1.0);
	assertEquals(Color.blue, colorFor(mode, -1));
	assertEquals(Color.white, colorFor(mode, 0));
	// 0.5 is halfway from white (255,255,255) to red (255,0,0): green and blue are each 127.5,
	// shown as 128.
	assertEquals(new Color(255, 128, 128), colorFor(mode, 0.5));
	// Beyond the last anchor the colour stays that of the anchor.
	assertEquals(Color.red, colorFor(mode, 2));
    }
}
