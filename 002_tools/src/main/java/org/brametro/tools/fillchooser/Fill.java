/*
 * A value object wrapping a fill color, compared and hashed by that color, so two Fills of the
 * same color are equal.
 */
package org.brametro.tools.fillchooser;

import java.awt.Color;

/**
 * How an area is filled: a plain color. An area without fill has a null Fill.
 */
public class Fill
{
  private final Color color;

  public Fill(Color color)
  {
    this.color = color;
  }

  public Color getColor()
  {
    return color;
  }

  public boolean equals(Object o)
  {
    return (o instanceof Fill) && color.equals(((Fill) o).color);
  }

  public int hashCode()
  {
    return color.hashCode();
  }
}
