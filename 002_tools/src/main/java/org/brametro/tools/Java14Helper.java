/*
 * Static one-line wrappers over Component.setFocusable, a Boolean factory and Double.compare; each
 * forwards its arguments unchanged, except Boolean_valueOf, which picks between the two shared
 * constants.
 */
package org.brametro.tools;

import java.awt.Component;

/**
 * A helper class to deal with methods available only since Java 1.4
 */
public class Java14Helper
{
  private Java14Helper()
  {
    // Intentionally left empty
  }

  /**
   * Component.setFocusable.
   */
  public static void Component_setFocusable(Component component, boolean focusable)
  {
    component.setFocusable(focusable);
  }

  /**
   * Boolean.valueOf(boolean): the shared TRUE or FALSE instance.
   */
  public static Boolean Boolean_valueOf(boolean b)
  {
    return b ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Double.compare: -0.0 is below 0.0, and NaN above everything, itself included equal.
   */
  public static int Double_compare(double d1, double d2)
  {
    return Double.compare(d1, d2);
  }
}
