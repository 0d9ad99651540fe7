/*
 * Strategy the map viewer uses to turn a cell value into a Color.
 */
package janus.view.map;

import janus.math.units.Value;

import java.awt.Color;

/**
 * Gives the colour of a map cell from its value.
 */
public interface MapColorMode {

    public Color colorFor(Value value);
}
