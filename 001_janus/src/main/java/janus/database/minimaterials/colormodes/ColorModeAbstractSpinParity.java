/*
 * Colors a mini-material by a signed spin-parity value from the subclass's getSpinParity. An if
 * chain sorts the value into half-open ranges in legend order: negative bands, exact zero, then
 * positive bands. NaN takes index 8.
 */
package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;

import java.awt.Color;

/**
 *  See ColorMode class documentation for color mode description
 *
 */
public abstract class ColorModeAbstractSpinParity extends ColorMode {

    public static final long serialVersionUID = 5350643909130537284L;

    protected ColorModeAbstractSpinParity() {
        super("SPIN PARITY",
                new Color[] {
                    new Color(200, 100, 0), Color.red, Color.orange, Color.yellow, Color.black, Color.green, Color.blue, Color.magenta, Color.white
                },
                new String[] {"      X < -5", "-5 <= X < -3", "-3 <= X < -1", "-1 <= X <  0", "      X =  0", "0  <  X <  1", "1  <= X <  5", "5  <= X", "Unknown" }
        );
    }

    public Color getStateColor(MiniMaterialState matState) {
        
        double sp = getSpinParity(matState);

        // NaN goes first because it fails every comparison below and would otherwise drop into the
        // final else and take color 7.
        if (Double.isNaN(sp))
        {
            return getColor(8);
        }
        else if (sp < -5)
        {
            return getColor(0);
        }
        else if (-5 <= sp && sp < -3)
        {
            // For example, -3.5 lies in [-5, -3) and takes color 1.
            return getColor(1);
        }
        else if (-3 <= sp && sp < -1)
        {
            return getColor(2);
        }
        else if (-1 <= sp && sp < 0)
        {
            return getColor(3);
        }
        else if (sp == 0)
        {
            // Zero is caught here before the next test, whose 0 <= sp would also accept it, so
            // that branch only sees 0 < sp < 1.
            return getColor(4);
        }
        else if (0 <= sp && sp < 1)
        {
            return getColor(5);
        }
        else if (1 <= sp && sp < 5)
        {
            return getColor(6);
        }
        else
        {
            // Left for values of 5 and above, including positive infinity.
            return getColor(7);
        }
    }

    protected abstract double getSpinParity(MiniMaterialState matState);
}
